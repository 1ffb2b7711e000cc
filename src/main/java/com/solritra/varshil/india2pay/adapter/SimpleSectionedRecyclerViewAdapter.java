/*
 * Merges titled headers into the rows of another adapter. setSections sorts the headers by base
 * position and stores each under its shifted position in this adapter. Every view-type, create,
 * bind and count call then either handles a header or passes the call to the base adapter with the
 * position moved back by the headers before it. Base view types are shifted up by one so that 0
 * stays free for headers.
 */
package com.solritra.varshil.india2pay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and puts titled section headers between its rows. A header goes before the
 * base row at its firstPosition, so it lands at firstPosition plus the number of headers before
 * it; every position this adapter reports counts the headers.
 */
public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type 0 is kept for headers, and every base view type is reported one higher.
     */
    private static final int SECTION_TYPE = 0;

    private final Context mContext;
    private final int mSectionResourceId, mTextResourceId;
    private final RecyclerView.Adapter mBaseAdapter;
    /** Headers by their position in this adapter. */
    private final SparseArray<Section> mSections = new SparseArray<>();

    public SimpleSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
    }

    public static class Section {
        final int firstPosition;
        final CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public void setSections(Section[] sections) {
        mSections.clear();
        // The caller's array is sorted in place, so each header's shift can be counted from its
        // index.
        Arrays.sort(sections, Comparator.comparingInt(s -> s.firstPosition));
        for (int i = 0; i < sections.length; i++) {
            // Each header is shifted by the number of headers before it. Base positions 0 and 3
            // become keys 0 and 4, and two headers at the same base position become consecutive
            // keys.
            mSections.append(sections[i].firstPosition + i, sections[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * The SparseArray keeps its keys in ascending order, so the count can stop at the first key
     * that is not below the position. With keys 0 and 4, position 5 has 2 headers before it and
     * maps to base row 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int headersBefore = 0;
        for (int i = 0; i < mSections.size() && mSections.keyAt(i) < sectionedPosition; i++) {
            headersBefore++;
        }
        return sectionedPosition - headersBefore;
    }

    @Override
    public int getItemViewType(int position) {
        return mSections.get(position) != null ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // The one added in getItemViewType is taken off again, so the base adapter sees its own
        // view type.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = mSections.get(position);
        if (section != null) {
            ((SectionViewHolder) holder).title.setText(section.title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each header adds one row to the base adapter's count.
        return mBaseAdapter.getItemCount() + mSections.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = view.findViewById(textResourceId);
        }
    }
}

/*
 * Binds one flat list of Section and Item objects to a grid. A span-size lookup makes each Section
 * fill a whole row, and each Item takes a single cell. Tapping a header reports the click and asks
 * the state-change listener for the opposite of isExpanded. The adapter never changes isExpanded
 * or the list itself, so collapsing and expanding depend on that listener editing the shared list
 * and notifying the adapter.
 */
package com.solritra.varshil.india2pay.UtilityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.pojo.Item;

import java.util.ArrayList;

/**
 * Shows the helper's flat list in a grid: a Section is a full-width header that opens or closes
 * its group when tapped, an Item is one grid cell that reports its click.
 */
public class SectionedExpandableGridAdapter extends RecyclerView.Adapter<SectionedExpandableGridAdapter.ViewHolder> {
    /**
     * Section headers and items get separate view types, so each kind of row gets its own layout.
     */
    private static final int VIEW_TYPE_SECTION = 0, VIEW_TYPE_ITEM = 1;

    /**
     * The caller's list is kept by reference, so its later edits show here once the adapter is
     * notified.
     */
    private final ArrayList<Object> mDataArrayList;
    private final ItemClickListener mItemClickListener;
    private final SectionStateChangeListener mSectionStateChangeListener;

    public SectionedExpandableGridAdapter(Context context, ArrayList<Object> dataArrayList, final GridLayoutManager gridLayoutManager,
                                          ItemClickListener itemClickListener, SectionStateChangeListener sectionStateChangeListener) {
        mDataArrayList = dataArrayList;
        mItemClickListener = itemClickListener;
        mSectionStateChangeListener = sectionStateChangeListener;
        // The lookup is installed on the caller's layout manager in the constructor. With a span
        // count of 3, a header spans all 3 cells and items fill the rows three at a time.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDataArrayList.get(position) instanceof Section ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mDataArrayList.get(position) instanceof Section ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_SECTION ? R.layout.row_sectioned_grid_section : R.layout.row_sectioned_grid_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Object entry = mDataArrayList.get(position);
        if (entry instanceof Section) {
            final Section section = (Section) entry;
            // An up triangle is appended while the section is expanded and a down triangle while
            // it is collapsed.
            holder.name.setText(section.getName() + (section.isExpanded ? "  \u25B2" : "  \u25BC"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener is told first, then the state listener gets the flipped
                    // value. The adapter itself leaves isExpanded as it is.
                    mItemClickListener.itemClicked(section);
                    mSectionStateChangeListener.onSectionStateChanged(section, !section.isExpanded);
                }
            });
        } else {
            final Item item = (Item) entry;
            holder.name.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.itemClicked(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        /**
         * Both the section layout and the item layout must contain sectioned_grid_name, since one
         * holder type serves both.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sectioned_grid_name);
        }
    }
}

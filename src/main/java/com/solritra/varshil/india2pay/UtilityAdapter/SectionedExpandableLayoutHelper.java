/*
 * Keeps named sections with their item lists and flattens them into a single list for a grid
 * RecyclerView. The constructor wires a GridLayoutManager and a SectionedExpandableGridAdapter to
 * the RecyclerView, giving the adapter mDataArrayList and this helper as its state-change
 * listener. The add and remove calls only edit the maps, so nothing reaches the screen until
 * notifyDataSetChanged regenerates the flat list.
 */
package com.solritra.varshil.india2pay.UtilityAdapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solritra.varshil.india2pay.pojo.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {
    private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;
    RecyclerView mRecyclerView;
    /**
     * The insertion order of this map is the order in which sections appear on screen.
     */
    private LinkedHashMap<Section, ArrayList<Item>> mSectionDataMap = new LinkedHashMap<>();
    private ArrayList<Object> mDataArrayList = new ArrayList<>();
    private HashMap<String, Section> mSectionMap = new HashMap<>();

    /**
     * Constructor that initializes the adapter that takes the data set.
     */
    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView, ItemClickListener itemClickListener, int spanCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList, layoutManager, itemClickListener, this);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
        this.mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged() {
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    public void addSection(String sectionName, ArrayList<Item> items) {
        Section section = new Section(sectionName);
        mSectionMap.put(sectionName, section);
        mSectionDataMap.put(section, items);
    }

    /**
     * An unknown key yields a null list and a NullPointerException. The item is added to the same
     * list object that was passed to addSection.
     */
    public void addItem(String sectionKey, Item item) {
        mSectionDataMap.get(mSectionMap.get(sectionKey)).add(item);
    }

    public void removeItem(String sectionKey, Item item) {
        mSectionDataMap.get(mSectionMap.get(sectionKey)).remove(item);
    }

    public void removeSection(String sectionKey) {
        mSectionDataMap.remove(mSectionMap.get(sectionKey));
        mSectionMap.remove(sectionKey);
    }

    private void generateDataList() {
        // Cleared and refilled in place rather than replaced, because the adapter was given this
        // list object.
        mDataArrayList.clear();
        // For example, A expanded with a1 and a2 and B collapsed give [A, a1, a2, B].
        for (Map.Entry<Section, ArrayList<Item>> entry : mSectionDataMap.entrySet()) {
            Section section = entry.getKey();
            mDataArrayList.add(section);
            if (section.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {
        // RecyclerView rejects data-change notifications during layout, so a toggle that arrives
        // then is dropped and the section keeps its old state.
        if (!mRecyclerView.isComputingLayout()) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }
}

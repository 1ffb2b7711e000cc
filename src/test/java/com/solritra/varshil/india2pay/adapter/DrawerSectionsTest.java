package com.solritra.varshil.india2pay.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * FragmentDrawer opens a screen by the position a click reports, headers included: with its
 * sections, each drawer position must show the header or label that its switch case expects.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerSectionsTest {

    @Test
    public void retailerDrawerPositionsCountTheHeaders() {
        // 16 labels, sections at 0, 9 and 13, as FragmentDrawer sets them for member type 3
        String[] rows = rows(16, 0, 9, 13);
        assertEquals(19, rows.length);
        assertEquals("Reports", rows[0]);
        assertEquals("item 0", rows[1]);    // RechargeHistoryFragment
        assertEquals("item 8", rows[9]);    // DiscountLedgerFragment
        assertEquals("My Account", rows[10]);
        assertEquals("item 9", rows[11]);   // ChangePasswordFragment
        assertEquals("item 12", rows[14]);  // NotificationFragment
        assertEquals("Info", rows[15]);
        assertEquals("item 13", rows[16]);  // click to call
        assertEquals("item 15", rows[18]);  // refresh
    }

    @Test
    public void distributorDrawerPositionsCountTheHeaders() {
        // 17 labels, sections at 0, 10 and 14, as FragmentDrawer sets them for member types 1 and 2
        String[] rows = rows(17, 0, 10, 14);
        assertEquals(20, rows.length);
        assertEquals("item 0", rows[1]);    // ComplaintStatusFragment
        assertEquals("item 9", rows[10]);   // DiscountLedgerFragment
        assertEquals("My Account", rows[11]);
        assertEquals("item 10", rows[12]);  // ChangePasswordFragment
        assertEquals("Info", rows[16]);
        assertEquals("item 14", rows[17]);  // click to call
        assertEquals("item 16", rows[19]);  // refresh
    }

    /** The text each position of the sectioned adapter shows, bound as the RecyclerView binds it. */
    @SuppressWarnings("unchecked")
    private static String[] rows(int count, int reports, int account, int info) {
        Context context = RuntimeEnvironment.getApplication();
        SimpleSectionedRecyclerViewAdapter adapter = new SimpleSectionedRecyclerViewAdapter(context,
                android.R.layout.simple_list_item_1, android.R.id.text1, new Labels(count));
        adapter.setSections(new SimpleSectionedRecyclerViewAdapter.Section[]{
                new SimpleSectionedRecyclerViewAdapter.Section(reports, "Reports"),
                new SimpleSectionedRecyclerViewAdapter.Section(account, "My Account"),
                new SimpleSectionedRecyclerViewAdapter.Section(info, "Info")});
        FrameLayout parent = new FrameLayout(context);
        String[] rows = new String[adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows[i] = ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString();
        }
        return rows;
    }

    /** Stands for NavigationDrawerAdapter: row i shows "item i". */
    private static class Labels extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Labels(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setId(android.R.id.text1);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

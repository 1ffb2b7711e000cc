package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solritra.varshil.india2pay.Fragment.TopupTransferFragment;

import org.robolectric.shadows.ShadowDialog;

/** Reaches the screens as a member does: drawer rows, home tabs, list dialogs, confirmations. */
public abstract class MemberScreenTest extends AppTest {

    /**
     * Signs dt201 in twice: the first sign-in stores its members in the local list that the
     * member pickers read, as a distributor who has used the app before has them. Each sign-in's
     * alert is waited for, so that the second does not come over a picker opened later.
     */
    protected void distributor() {
        signIn("dt201", "dt1234");
        alert("Data Updated Successfully").dismiss();
        main = signIn("dt201", "dt1234");
        alert("Data Updated Successfully").dismiss();
    }

    /** Picks a member in a distributor page's member field and waits for its details. */
    protected static void member(Fragment f, String code) {
        click(f, R.id.member);
        pick(code);
        alert("Code : " + code);
    }

    /** A top-up from the distributor's first tab. */
    protected void topup(String code, String rs) {
        TopupTransferFragment f = tab(0, TopupTransferFragment.class);
        member(f, code);
        type(f, R.id.amount, rs);
        type(f, R.id.mobile_smspin_edttxt, "2201");
        click(f, R.id.btn_submit);
        confirm("MCode : " + code);
        alert("Topup of Rs. " + rs);
    }

    /** Opens the drawer with "More" and taps its row at this position (section headers count, as in FragmentDrawer). */
    protected void drawer(int position) {
        main.findViewById(R.id.action_mus).performClick();
        RecyclerView list = main.findViewById(R.id.drawerList);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The same event times for every tap: a tap soon after another on a nearby row would read as a double tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the drawer's row at this position and returns the screen it shows. */
    protected <T extends Fragment> T drawer(int position, Class<T> screen) {
        drawer(position);
        return shown(screen);
    }

    /** Taps the home screen's tab at this index and returns its page (the pager's current one). */
    protected <T extends Fragment> T tab(int index, Class<T> page) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        TabLayout tabs = home.getView().findViewById(R.id.tabs);
        tabs.getTabAt(index).view.performClick();
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments())
                if (page.isInstance(f) && f.getView() != null && f.isMenuVisible()) found[0] = f;
            return found[0] != null;
        });
        return page.cast(found[0]);
    }

    protected static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    protected static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    /** Picks the row showing this text in the list dialog shown last (operator, status, member...). */
    protected static void pick(String label) {
        Object[] hit = new Object[2];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView lv = d == null || !d.isShowing() ? null : findList(d.getWindow().getDecorView());
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++)
                if (rowText(lv.getAdapter().getView(i, null, lv)).contains(label)) {
                    hit[0] = lv;
                    hit[1] = i;
                }
            return hit[0] != null;
        });
        ListView lv = (ListView) hit[0];
        int i = (int) hit[1];
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    private static String rowText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(rowText(((ViewGroup) v).getChildAt(i))).append(' ');
        return sb.toString();
    }

    /** Taps a date field and accepts the date its picker opens at (today). */
    protected static void pickToday(Fragment f, int id) {
        click(f, id);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    /** Answers Yes to the confirmation holding this text. */
    protected static void confirm(String text) {
        alert(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Submits a report's filter and waits for its result view (the filter button shows with it). */
    protected static void report(Fragment f) {
        click(f, R.id.submit);
        waitFor(() -> f.getView().findViewById(R.id.btnFilter).getVisibility() == View.VISIBLE);
    }

    /** The rows a list shows, one text line each. */
    protected static String rows(Fragment f, int listId) {
        RecyclerView rv = f.getView().findViewById(listId);
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) sb.append(rowText(rv.getChildAt(i))).append('\n');
        return sb.toString();
    }

    /** The row of a list at this position (laid out by rows()). */
    protected static View row(Fragment f, int listId, int position) {
        rows(f, listId);
        return ((RecyclerView) f.getView().findViewById(listId)).getChildAt(position);
    }

    protected static void assertShown(String expected, String shown) {
        if (!shown.contains(expected)) assertEquals(expected, shown);
    }
}

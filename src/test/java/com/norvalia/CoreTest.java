/*
 * Tests two BasePage loaders against the local server that ServerTest starts before each test. The
 * states helper puts credentials into ResponseString, calls GetStateList with a callback that
 * collects the result, and runs the main looper until a list arrives. The first test checks the
 * full list, then a single state after trimming the server's seeded list, then a wrong PIN. The
 * second test plants a stale row in each local table, reloads operators and then members, and
 * waits until each table's row count equals the server's data.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.StateData;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Member;

public class CoreTest extends ServerTest {

    /**
     * Returns the first list the callback receives. If none arrives, waitFor fails the test after
     * 30 seconds.
     */
    private ArrayList<StateData> states(String mobile, String pin) {
        ResponseString.setMobno(mobile);
        ResponseString.setSmspwd(pin);
        // Login id and password are fixed to the rt301 account, while mobile and PIN come from
        // each call.
        ResponseString.setLoginId("rt301");
        ResponseString.setLoginPassword("rt1234");
        List<ArrayList<StateData>> got = new ArrayList<>();
        new BasePage().GetStateList(got::add);
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void stateListReadsSeveralOneOrNoStates() {
        List<Map<String, String>> seeded = state.list("state");
        ArrayList<StateData> all = states("9000000301", "3301");
        assertEquals(seeded.size(), all.size());
        assertEquals(seeded.get(0).get("STNM"), all.get(0).getStateName());
        assertEquals(Integer.parseInt(seeded.get(0).get("STID")), all.get(0).getStateID());

        // Trims the server's state list down to its first entry, so the next request is expected
        // to return exactly one state.
        seeded.subList(1, seeded.size()).clear();
        assertEquals(1, states("9000000301", "3301").size());

        // A PIN the server does not accept must give an empty list, not an error.
        assertEquals(0, states("9000000301", "9999").size());
    }

    private void signIn(AppCompatActivity activity, Member m) {
        SessionManager session = new SessionManager(activity);
        session.setString(SessionManager.PREFS_MOBILENO, m.mobile);
        session.setString(SessionManager.PREFS_SMSPIN, m.pin);
    }

    /**
     * table is pasted after "from", so it may carry a where clause, as the assertions below do.
     * The count is read from the first column of the first row.
     */
    private int count(DatabaseHelper db, String table) {
        Cursor c = db.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void operatorAndMemberListsReplaceTheTables() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        signIn(activity, state.byUser("dt201"));
        DatabaseHelper db = new DatabaseHelper(activity);
        // Rows with id 'old' that are still present after the reload would show the tables were
        // merged rather than replaced.
        db.getWritableDatabase().execSQL("insert into OperatorList (ServiceID, ServiceName) values ('old', 'Old')");
        db.getWritableDatabase().execSQL("insert into MemberList (MemberId, FirmName) values ('old', 'Old')");

        new BasePage().GetOperatorFromServer(activity);
        int operators = state.list("operator").size();
        // Waits for the operator load to finish before requesting members, so the two loads never
        // overlap in time.
        waitFor(() -> count(db, "OperatorList") == operators);
        new BasePage().GetMemberFromServer(activity);
        int members = state.children(state.byUser("dt201")).size();
        waitFor(() -> count(db, "MemberList") == members);

        assertEquals(0, count(db, "OperatorList where ServiceID = 'old'"));
        assertEquals(0, count(db, "MemberList where MemberId = 'old'"));
        // Exactly one member row must match either the seeded firm name or the member code RT301.
        assertEquals(1, count(db, "MemberList where FirmName = 'Shah Distributors' or MemberCode = 'RT301'"));
    }
}

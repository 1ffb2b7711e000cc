package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.Beans.ResponseString;
import com.norvalia.Beans.StateData;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.norvalia.utils.UpiQrExtractor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Member;

public class CoreTest extends ServerTest {

    private ArrayList<StateData> states(String mobile, String pin) {
        ResponseString.setMobno(mobile);
        ResponseString.setSmspwd(pin);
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

        seeded.subList(1, seeded.size()).clear();
        assertEquals(1, states("9000000301", "3301").size());

        assertEquals(0, states("9000000301", "9999").size());
    }

    private void signIn(AppCompatActivity activity, Member m) {
        SessionManager session = new SessionManager(activity);
        session.setString(SessionManager.PREFS_MOBILENO, m.mobile);
        session.setString(SessionManager.PREFS_SMSPIN, m.pin);
    }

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
        db.getWritableDatabase().execSQL("insert into OperatorList (ServiceID, ServiceName) values ('old', 'Old')");
        db.getWritableDatabase().execSQL("insert into MemberList (MemberId, FirmName) values ('old', 'Old')");

        new BasePage().GetOperatorFromServer(activity);
        int operators = state.list("operator").size();
        waitFor(() -> count(db, "OperatorList") == operators);
        new BasePage().GetMemberFromServer(activity);
        int members = state.children(state.byUser("dt201")).size();
        waitFor(() -> count(db, "MemberList") == members);

        assertEquals(0, count(db, "OperatorList where ServiceID = 'old'"));
        assertEquals(0, count(db, "MemberList where MemberId = 'old'"));
        assertEquals(1, count(db, "MemberList where FirmName = 'Shah Distributors' or MemberCode = 'RT301'"));
    }

    @Test
    public void deviceTokenIsMappedToTheSignedInMember() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Member rt = state.byUser("rt303");
        signIn(activity, rt);
        new BasePage().sendRegistrationToServer(activity, "token-42");
        waitFor(() -> "token-42".equals(rt.devId));
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02d", value.length()) + value;
    }

    @Test
    public void upiQrPayloadGivesPayeeBankNameAndCity() {
        String account = tlv("00", "upi") + tlv("01", "shop@bank") + tlv("02", "BANK0001");
        String payload = tlv("00", "01") + tlv("26", account) + tlv("59", "Anil Shop") + tlv("60", "Surat");
        UpiQrExtractor.UpiResult r = new UpiQrExtractor().extract(payload);
        assertEquals("shop@bank", r.upiId);
        assertEquals("BANK0001", r.bankCode);
        assertEquals("Anil Shop", r.name);
        assertEquals("Surat", r.city);

        UpiQrExtractor.UpiResult cut = new UpiQrExtractor().extract(tlv("59", "Anil Shop") + "6010Sur");
        assertEquals("Anil Shop", cut.name);
        assertNull(cut.city);
        assertNull(cut.upiId);
        assertThrows(NumberFormatException.class, () -> new UpiQrExtractor().extract("upi://pay?pa=shop@bank"));
    }
}

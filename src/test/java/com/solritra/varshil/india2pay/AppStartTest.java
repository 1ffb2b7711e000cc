/*
 * Tests the path from the launcher's LoginActivity into MainActivity, driving the screens through
 * AppTest's helpers and checking both what they show and what the server state records. Sign-in
 * covers a wrong password, a malformed id, an OTP step, forgot password with and without the SMS
 * PIN, and the sign-up enquiry. Once MainActivity is reached, the tests check the role-specific
 * tabs, the news ticker, the local operator and member tables, the mandatory update dialog, the
 * bottom bar and the drawer. The `login` and `main` fields are set by the helpers, so `shown()`
 * and `rows()` only work after `launch()` or `signIn()`.
 */
package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.SessionManager.SessionManager;
import com.solritra.varshil.india2pay.Fragment.ForgotPasswordFragment;
import com.solritra.varshil.india2pay.Fragment.InquiryFragment;
import com.solritra.varshil.india2pay.Fragment.LoginFragment;
import com.solritra.varshil.india2pay.Fragment.MinistatementFragment;
import com.solritra.varshil.india2pay.Fragment.ProfileFragment;
import com.solritra.varshil.india2pay.Fragment.WalletFragment;
import com.solritra.varshil.india2pay.PushNotification.MessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Member;

/** From the launcher's LoginActivity to MainActivity's tabs, bottom bar and drawer. */
public class AppStartTest extends AppTest {

    /**
     * This reads LoginActivity's container once and does not wait, so callers poll it inside
     * `waitFor` until the fragment changes.
     */
    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * This counts the rows of a local SQLite table. A new helper is opened and the cursor and
     * database are closed on every call, so it can be polled repeatedly in `waitFor`. The table
     * name is joined straight into the SQL.
     */
    private static int rows(MainActivity main, String table) {
        DatabaseHelper db = new DatabaseHelper(main);
        Cursor c = db.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void retailerAndDistributorSignInToTheirTabsAndDrawer() {
        // A retailer gets 15 tabs with UPI payment at index 6. Its balance line joins two amounts
        // with "|".
        main = signIn("rt301", "rt1234");
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(15, tabs.getTabCount());
        assertEquals(main.getString(R.string.upipayment), tabs.getTabAt(6).getText());
        assertEquals("Anil Mobile Shop", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("2500.00|3450.00", ((TextView) main.findViewById(R.id.user_balance)).getText().toString());

        // A distributor gets 12 tabs starting with top-up transfer, and its bottom bar has no
        // orders item.
        main = signIn("dt201", "dt1234");
        tabs = main.findViewById(R.id.tabs);
        assertEquals(12, tabs.getTabCount());
        assertEquals(main.getString(R.string.topup_transfer), tabs.getTabAt(0).getText());
        assertNull(main.findViewById(R.id.action_orders));
        assertEquals("20000.00", ((TextView) main.findViewById(R.id.user_balance)).getText().toString());
        // The member table is filled after sign-in, so the test waits until it holds as many rows
        // as the server lists as dt201's children.
        waitFor(() -> rows(main, "MemberList") == state.children(state.byUser("dt201")).size());
    }

    @Test
    public void theSignInScreenComesBackAfterARotation() {
        // `recreate()` rebuilds the sign-in screen as a rotation would, and the rebuilt form must
        // still submit and open MainActivity.
        login = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        submit("rt301", "rt1234");
        main();
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndABadUserIdSendsNothing() {
        launch();
        // The alert text comes from the server's reply, and LoginActivity stays open.
        submit("rt301", "wrong");
        alert("Invalid User ID or Password");
        assertFalse(login.isFinishing());

        // A request would send the trimmed id, which the server signs in; none starts (no progress).
        submit("rt301 ", "rt1234");
        alert(login.getString(R.string.uid_error));
        // No progress dialog may be showing, which is how the missing request shows on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        assertTrue(state.list("login").isEmpty());
    }

    @Test
    public void loginOtpMustMatchTheOneTheServerSent() {
        launch();
        // rt302 signs in with an OTP step, so the OTP field appears instead of MainActivity. The
        // last SMS sent must end with this member's code.
        submit("rt302", "rt1234");
        Member rt = state.byUser("rt302");
        waitFor(() -> login.findViewById(R.id.otp).getVisibility() == View.VISIBLE);
        assertTrue(state.sms.get(state.sms.size() - 1).endsWith(rt.otp));

        // A wrong code is rejected, and the screen stays open for another try.
        type(R.id.otp, "000000");
        login.findViewById(R.id.submit).performClick();
        alert("Invalid OTP");
        assertFalse(login.isFinishing());

        type(R.id.otp, rt.otp);
        login.findViewById(R.id.submit).performClick();
        assertNotNull(main());
        // The default 1 makes a missing per-user key fail the assert, so the stored status must
        // really be 0.
        assertEquals(0, new SessionManager(login).getInteger(SessionManager.PREFS_OTP_STATUS + "_rt302", 1));
    }

    @Test
    public void forgotPasswordWithAndWithoutTheSmsPin() {
        launch();
        login.findViewById(R.id.forgotPassword).performClick();
        waitFor(() -> shown() instanceof ForgotPasswordFragment);
        // Without a stored FPS value, the SMS PIN field stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.wrapper_smspin).getVisibility());
        type(R.id.mobileno, "9000000301");
        login.findViewById(R.id.submit).performClick();
        // The alert names only the last four digits of the mobile number, and the password itself
        // arrives by SMS.
        alert("ending with 0301");
        waitFor(() -> shown() instanceof LoginFragment);
        assertTrue(state.sms.get(state.sms.size() - 1).endsWith("Password is rt1234"));

        // A sign-in stores the server's FPS; 2 asks for the SMS PIN.
        new SessionManager(login).setInteger(SessionManager.PREFS_FORGOT_SMSPIN_STATUS, 2);
        login.findViewById(R.id.forgotPassword).performClick();
        waitFor(() -> shown() instanceof ForgotPasswordFragment);
        assertEquals(View.VISIBLE, login.findViewById(R.id.wrapper_smspin).getVisibility());
        type(R.id.mobileno, "9000000301");
        login.findViewById(R.id.submit).performClick();
        // An empty PIN, then a wrong one, are refused before the right PIN "3301" is accepted.
        alert("Please Enter SMSPin");
        type(R.id.smspin, "9999");
        login.findViewById(R.id.submit).performClick();
        alert("Invalid SMS PIN");
        type(R.id.smspin, "3301");
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> shown() instanceof LoginFragment);
        // Two SMS are sent across both resets.
        assertEquals(2, state.sms.size());
    }

    @Test
    public void signUpSendsTheEnquiryAndReturnsToSignIn() {
        launch();
        login.findViewById(R.id.signup).performClick();
        waitFor(() -> shown() instanceof InquiryFragment);
        assertEquals("Welcome to India2Pay", ((TextView) login.findViewById(R.id.title)).getText().toString());
        type(R.id.mobileno, "9000000301");
        type(R.id.password, "pass1234");
        login.findViewById(R.id.submit).performClick();
        // An already registered mobile keeps the enquiry screen open. The password typed here
        // stays filled in for the second try.
        alert("already registered");
        assertTrue(shown() instanceof InquiryFragment);

        type(R.id.mobileno, "9876543210");
        type(R.id.email, "new@example.com");
        login.findViewById(R.id.submit).performClick();
        alert("Thank you for signing up");
        waitFor(() -> shown() instanceof LoginFragment);
        // The server stores the e-mail sent with the second enquiry.
        assertEquals("new@example.com", state.list("inquiry").get(0).get("EMAIL"));
    }

    @Test
    public void pushTokenGoesToTheServerAndAMessageIsNotified() {
        signIn("rt303", "rt1234");
        // `onNewToken` sends the token for the signed-in member, and the server records it as that
        // member's devId.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onNewToken("token-7");
        Member rt = state.byUser("rt303");
        waitFor(() -> "token-7".equals(rt.devId));

        Bundle data = new Bundle();
        // The `gcm.n.*` keys are the notification fields RemoteMessage reads, giving it a title
        // and body. The service posts them as notification 1.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Offer");
        data.putString("gcm.n.body", "Extra 1% on DTH today");
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Extra 1% on DTH today", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void mainScreenLoadsNewsAndOperatorsChecksTheVersionAndNavigates() {
        // The server's MVER config is set so that the version check shows the mandatory update
        // dialog.
        state.config.put("MVER", "3.50");
        main = signIn("rt301", "rt1234");
        TextView ticker = main.findViewById(R.id.home_foter);
        StringBuilder news = new StringBuilder();
        // The expected ticker text is every news item, each followed by "..".
        for (var n : state.list("news")) news.append(n.get("NEWS")).append("..");
        waitFor(() -> ticker.getText().toString().equals(news.toString()));
        waitFor(() -> rows(main, "OperatorList") == state.list("operator").size());

        AlertDialog update = alert("It's Mandatory");
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the update opens the server's PATH config as the data of the next activity.
        waitFor(() -> state.cfg("PATH").equals(shadowOf(main).peekNextStartedActivity().getDataString()));

        bottom(R.id.action_profile, ProfileFragment.class);
        bottom(R.id.action_wallet, WalletFragment.class);
        bottom(R.id.action_orders, MinistatementFragment.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
        main.findViewById(R.id.action_mus).performClick();
        // The drawer slides in as the screen draws its frames.
        Canvas screen = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // The drawer opens on the END side. The loop allows at most 60 frames of 16 ms (about 960
        // ms), drawing each one so the slide can finish.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.END); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(screen);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
    }
}

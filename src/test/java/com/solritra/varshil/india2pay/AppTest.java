package com.solritra.varshil.india2pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.norvalia.ServerTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signs in from the launcher as a member does, and finds what the screens show. */
public abstract class AppTest extends ServerTest {
    protected LoginActivity login;
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    protected LoginActivity launch() {
        return login = Robolectric.setupActivity(LoginActivity.class);
    }

    protected void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    protected void submit(String user, String pwd) {
        type(R.id.username, user);
        type(R.id.password, pwd);
        login.findViewById(R.id.submit).performClick();
    }

    /** Takes the activity LoginActivity.onLogin started and creates it as Android would. */
    protected MainActivity main() {
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    protected MainActivity signIn(String user, String pwd) {
        launch();
        submit(user, pwd);
        return main();
    }

    /** Waits for MainActivity to show this screen in its frame, and returns it. */
    protected <T extends Fragment> T shown(Class<T> screen) {
        waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frame_content)));
        return screen.cast(main.getSupportFragmentManager().findFragmentById(R.id.frame_content));
    }

    /** Taps this bottom bar item and returns the screen it shows. */
    protected <T extends Fragment> T bottom(int item, Class<T> screen) {
        main.findViewById(item).performClick();
        return shown(screen);
    }

    /** Waits for a shown AlertDialog (the AwesomeDialog stand-in) whose message holds text. */
    public static AlertDialog alert(String text) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
                    found[0] = (AlertDialog) d;
            return found[0] != null;
        });
        return found[0];
    }
}

package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import com.norvalia.SessionManager.SessionManager;

/**
 * The logged-in DMRCMN sender, kept in the app's preferences.
 */
public class DMRCMNBSessionManager extends SessionManager {

    public static final String PREFS_Sender_Mob_No_KEY = "DMRCMN_Sender_Mob_No";

    public DMRCMNBSessionManager(Context context) {
        super(context);
    }
}

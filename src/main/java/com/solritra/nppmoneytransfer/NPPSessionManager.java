package com.solritra.nppmoneytransfer;

import android.content.Context;

import com.norvalia.SessionManager.SessionManager;

/**
 * The logged-in NPP sender, kept in the app's preferences.
 */
public class NPPSessionManager extends SessionManager {

    public static final String PREFS_Sender_Mob_No_KEY = "NPP_Sender_Mob_No";
    public static final String PREFS_Verify_Charge_KEY = "NPP_Verify_Charge";
    public static final String PREFS_IMPS_Status_KEY = "NPP_IMPS_Status";
    public static final String PREFS_NEFT_Status_KEY = "NPP_NEFT_Status";

    public NPPSessionManager(Context context) {
        super(context);
    }

    public int getInt(String key, int Default) {
        return getInteger(key, Default);
    }

    /**
     * Keeps what later requests and checks read: the sender mobile, the A/c verify charge and the
     * IMPS and NEFT flags. Number, name, limit and the location flag are only shown at login.
     */
    public void setSenderDetail(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        setString(PREFS_Sender_Mob_No_KEY, cmno);
        setString(PREFS_Verify_Charge_KEY, rvc);
        setInteger(PREFS_IMPS_Status_KEY, imps);
        setInteger(PREFS_NEFT_Status_KEY, neft);
    }
}

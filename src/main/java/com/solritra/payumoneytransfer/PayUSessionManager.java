package com.solritra.payumoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the PayU sender that CustomerLogin loaded, for the requests and checks that follow it.
 */
public class PayUSessionManager {

    private static final String PREFS_NAME = "PayUSender";

    public static final String PREFS_Sender_Mob_No_KEY = "Sender_Mob_No";
    public static final String PREFS_IMPS_Status_KEY = "IMPS_Status";
    public static final String PREFS_NEFT_Status_KEY = "NEFT_Status";
    public static final String PREFS_LOCATION_Enable_KEY = "LOCATION_Enable";
    public static final String PREFS_Verify_Charge_KEY = "Verify_Charge";

    private SharedPreferences settings;

    public PayUSessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores what the screens read back: the mobile number, the verify charge and the IMPS, NEFT
     * and location flags. The number, name and limit are shown from the reply itself.
     */
    public void setSenderDetail(int cno, String cmno, String cnm, String limit, String rvc, int imps, int neft, int location) {
        settings.edit()
                .putString(PREFS_Sender_Mob_No_KEY, cmno)
                .putString(PREFS_Verify_Charge_KEY, rvc)
                .putInt(PREFS_IMPS_Status_KEY, imps)
                .putInt(PREFS_NEFT_Status_KEY, neft)
                .putInt(PREFS_LOCATION_Enable_KEY, location)
                .apply();
    }

    public String getString(String key, String Default) {
        return settings.getString(key, Default);
    }

    public int getInt(String key, int Default) {
        return settings.getInt(key, Default);
    }
}

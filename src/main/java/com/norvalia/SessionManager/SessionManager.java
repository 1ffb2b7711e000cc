/*
 * Wraps one private SharedPreferences file so screens can store and read string, boolean and int
 * values by key, each setter saving with apply. The final PREFS_ constants are keys that callers
 * pass in. Every getter and setter reads the settings field that only the Context constructor
 * fills.
 */
package com.norvalia.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String PREFS_NAME = "India2Pay";

    /**
     * Unlike the final keys below, this is a mutable static value shared by every caller.
     */
    public static String PREFS_APPVERSION="";

    public static final String PREFS_MOBILENO = "https://www.india2pay.com/mRechargeWSA/_MOBILENO";
    public static final String PREFS_Password = "https://www.india2pay.com/mRechargeWSA/_Password";
    public static final String PREFS_SMSPIN = "https://www.india2pay.com/mRechargeWSA/_SMSPIN";
    public static final String PREFS_Opr = "OprCheck";
    public static final String PREFS_UserName = "https://www.india2pay.com/mRechargeWSA/_UserName";
    public static final String PREFS_OTP_STATUS = "https://www.india2pay.com/mRechargeWSA/_OTP_STATUS";
    public static final String PREFS_FORGOT_SMSPIN_STATUS = "https://www.india2pay.com/mRechargeWSA/_ForgotSMSPin";


    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    public SessionManager()
    {

    }
    public SessionManager(Context context) {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a
     * following getString already sees the new value.
     */
    public void setString(String key, String value) {
        this.editor = this.settings.edit();
        this.editor.putString(key, value);
        this.editor.apply();
    }


    /**
     * Default is returned when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String Default) {
        return this.settings.getString(key, Default);
    }


    public void setBoolean(String key, boolean value) {
        this.editor = this.settings.edit();
        this.editor.putBoolean(key, value);
        this.editor.apply();
    }


    public boolean getBoolean(String key, boolean Default) {
        return this.settings.getBoolean(key, Default);
    }



    public void setInteger(String key, int value) {
        this.editor = this.settings.edit();
        this.editor.putInt(key, value);
        this.editor.apply();
    }


    public int getInteger(String key, int Default) {
        return this.settings.getInt(key, Default);
    }

}

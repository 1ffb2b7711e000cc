/*
 * Holds app-wide values: fixed type and request or result codes, broadcast action names, a shared
 * progress dialog reference, and mutable strings holding the current DTH activation selections.
 */
package com.norvalia;

import android.app.ProgressDialog;

public class Constants {
	
	public static final String VERSION = "1000";
    public static final int SD_Type	= 1;
	public static final int DT_Type	= 2;
	public static final int RT_Type	= 3;

	public static int kyc_code = 1;
	public static int kyc_failure_code = 2;
	public static int kyc_success_code = 1;

	public static int add_recepient_code = 2;

	public static int imagelist_reqcode = 7;
	public static int pdflist_reqcode = 6;

	/**
	 * Static, so one dialog reference is shared across the app.
	 */
	public static ProgressDialog pleaseWaitDialog ;
	public static final String drawer_menu_broadcast = "drawer_menu";
	public static final String homepage_update_broadcast = "home_bal_update";
	public static final String update_usedremain_bal_broadcast = "goBack";
	public static final String token_send_broadcast = "token_send";

	/**
	 * These start empty and are not final, so any class can overwrite them at runtime.
	 */
	public static String dthactivation_boxtypeId = "";
	public static String dthactivation_connectionId = "";
	public static String dthactivation_languangeId = "";
	public static String dthactivation_totalConnection = "";
	public static String dthactivation_serviceid = "";
	public static String dthactivation_offerId = "";

	public static String SPTP = "";
	public static final int nps_result_code = 33;

}

/*
 * Hosts the app's main screen: a bottom navigation bar and a side drawer that swap fragments
 * inside one content frame, a scrolling footer filled with news fetched over a SOAP request,
 * device location tracking, and an app-version check. onCreate requests permissions and reads the
 * location, starts the news request, builds the bottom menu for the member type, and picks the
 * first fragment from the launching intent's extras. Location fixes and the app name are written
 * into the static ResponseString holder. Navigation paths share the fragment and bundle fields and
 * all go through replaceFragment. AppVersion is parsed at the end of onCreate and compared on each
 * onResume.
 */
package com.solritra.varshil.india2pay;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.norvalia.SystemBarUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solritra.varshil.india2pay.Fragment.FragmentDrawer;
import com.solritra.varshil.india2pay.Fragment.HomeFragment;
import com.solritra.varshil.india2pay.Fragment.MinistatementFragment;
import com.solritra.varshil.india2pay.Fragment.ProfileFragment;
import com.solritra.varshil.india2pay.Fragment.WalletFragment;
import com.solritra.varshil.india2pay.utils.OnHomeViewPagerChangeListener;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements LocationListener {

	/**
	 * Loaded in onCreate from the bundled Lato font; it is a public field, so it stays null until
	 * onCreate reaches that step.
	 */
	public Typeface custom_regular;
    private FragmentDrawer drawerFragment;
    private FrameLayout content_frame;
    /**
     * Scratch references reused by every navigation path; currentFragment holds whatever sits in
     * frame_content when a tab is tapped.
     */
    private Fragment fragment,currentFragment;
    /**
     * Footer TextView that scrolls as a marquee and receives the joined news text from GetNews.
     */
    private TextView textViewMarqToLeft;
    private int count = 0 ;
    private Intent in;
    /**
     * Value of the ScreenName intent extra; push_reponse matches it against string resources to
     * choose the starting tab.
     */
    private String  push;
 /**
  * Parsed from the package versionName in onCreate; it stays 0.0 if the package lookup fails, and
  * then any positive server version counts as newer in checkUpdates.
  */
 public   double AppVersion=0.0;
     private String imei="";
	private Bundle bundle;
	private ProgressDialog mProgressDialog;
	/**
	 * Registered through updatePager; the Home tab uses it to reset the pager to page 0 when Home
	 * is already showing, so it must be set before that tap.
	 */
	public OnHomeViewPagerChangeListener listener;
	public BottomNavigationView navigation;
	private DrawerLayout drawer_layout;
	private Toolbar mToolbar;



	/**
	 * Coordinates of the most recent fix, from getLocation or onLocationChanged.
	 */
	double latitude, longitude;

	/**
	 * Accuracy radius in meters as reported by Location.getAccuracy.
	 */
	double accurcy;

	/**
	 * Last-known fix read in getLocation; while it is non-null, getLocation does not register for
	 * GPS updates.
	 */
	Location location; // location


	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

	// Declaring a Location Manager
	protected LocationManager locationManager;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for location availability
	boolean canGetLocation = false;

	/**
	 * Reassigned in onCreate; PERMISSION_ALL is the request code that onRequestPermissionsResult
	 * checks for.
	 */
	String[] PERMISSIONS;
	int PERMISSION_ALL = 1;
	private PermissionHelper permissionHelper;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

		// Pads the layout so content sits clear of the status and navigation bars.
		SystemBarUtils.applySystemBarPadding(MainActivity.this);
		in = getIntent();
        // The drawer fragment is declared in the layout; its setUp call further down needs
        // drawer_layout and mToolbar, which are looked up next.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

		content_frame = (FrameLayout) findViewById(R.id.frame_content);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);


		textViewMarqToLeft = (TextView) findViewById(R.id.home_foter);
		// A TextView marquee only animates while the view is selected, and it needs a single line
		// to scroll sideways.
		textViewMarqToLeft.setSelected(true);
		textViewMarqToLeft.setSingleLine(true);

		ResponseString.setAppname(getResources().getString(R.string.app_name));

		// Asks for every listed permission in one request when any is missing; when all are held,
		// the location is read at once.
		PERMISSIONS = new String[]{
				Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
		if (!hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		} else {
			getLocation();
		}
		// Runs when no location has been stored yet, which is the case right after a permission
		// request was started above; it then asks again for only the two location permissions with
		// the same request code, or reads the location if they are held.
		if (ResponseString.getLatitude().isEmpty() && ResponseString.getLongitude().isEmpty() &&
				ResponseString.getAccuracy().isEmpty()) {

			PERMISSIONS = new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
			if (!hasPermissions(this, PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
			} else {
				getLocation();
			}
		}
        // Starts the asynchronous news request; its result fills the footer later.
        GetNews();

		// Member type 3 gets an extra Orders item, five items against four; all use order 0, so
		// they appear in the order added.
		if (ResponseString.getMemberType()==3)
		{
			navigation.getMenu().add(0, R.id.action_home,0, "Home").setIcon(R.drawable.home_40);
			navigation.getMenu().add(0, R.id.action_profile,0, "Profile").setIcon(R.drawable.profile_40);

			navigation.getMenu().add(0, R.id.action_wallet,0, "Wallet").setIcon(R.drawable.wallet_bottom);

			navigation.getMenu().add(0, R.id.action_orders,0, "Orders").setIcon(R.drawable.booking);

			navigation.getMenu().add(0, R.id.action_mus,0, "More").setIcon(R.drawable.menu_40);

		}else {
			navigation.getMenu().add(0, R.id.action_home, 0, "Home").setIcon(R.drawable.home_40);
			navigation.getMenu().add(0, R.id.action_profile, 0, "Profile").setIcon(R.drawable.profile_40);

			navigation.getMenu().add(0, R.id.action_wallet, 0, "Wallet").setIcon(R.drawable.wallet_bottom);

			navigation.getMenu().add(0, R.id.action_mus, 0, "More").setIcon(R.drawable.menu_40);

		}

        custom_regular= Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");

        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawer_layout, mToolbar);

        push = in.getStringExtra("ScreenName");


		// The listener is installed before the first fragment is shown, so taps made during
		// startup are handled.
		navigation.setOnNavigationItemSelectedListener(new BottomNavigation());

		// Start screen: a ScreenName extra is routed through push_reponse, a DEMO extra opens Home
		// at pager position 1, and otherwise Home opens at position 0.
		if(in.getStringExtra("ScreenName")!=null)
		{
			push = in.getStringExtra("ScreenName");
			push_reponse();
		}else if(in.getStringExtra("DEMO")!=null){
			fragment = new HomeFragment();
			bundle = new Bundle();
			bundle.putInt("position", 1);
			fragment.setArguments(bundle);
			replaceFragment(fragment, fragment.getClass().getSimpleName());
		}else{
			fragment = new HomeFragment();
			bundle = new Bundle();
			bundle.putInt("position", 0);
			fragment.setArguments(bundle);
			replaceFragment(fragment, fragment.getClass().getSimpleName());
		}
		// Member type 3 loads operators from the server and every other type loads members, both
		// through BasePage.
		if(ResponseString.getMemberType()==3)
			new BasePage().GetOperatorFromServer(MainActivity.this);
		else
			new BasePage().GetMemberFromServer(MainActivity.this);
		try {
			// The versionName is read as a decimal number, e.g. "3.1" becomes 3.1, and onResume
			// compares it with the server versions.
			AppVersion = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

		} catch ( PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * Fetches the news list: it checks connectivity, shows a progress dialog, wraps an XML request
     * of type GNL with the stored mobile number and password in a SOAP envelope, posts it, and
     * joins the returned news items into the footer text.
     */
    private void GetNews() {
        BasePage bp;
        bp = new BasePage();
        try {

            if (bp.CheckInternetConnection(MainActivity.this)) {
                showProgress(getResources().getString(R.string.loading_msg));

                String StateBodyJsonParams = "<MRREQ>" + "<REQTYPE>GNL</REQTYPE>"
                        + "<MOBILENO>" + ResponseString.getMobno().trim()
                        + "</MOBILENO>" + "<SMSPWD>"
                        + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                        + "</MRREQ>";

                SessionManager session = new SessionManager(MainActivity.this);
               // Credentials are read from SessionManager under these exact keys, with an empty
               // string when nothing is stored.
               String Url = session.getString("https://www.india2pay.com/mRechargeWSA/_UserName","");
               String Password = session.getString("https://www.india2pay.com/mRechargeWSA/_Password","");
                String finalRequest = bp.soapRequestdata(StateBodyJsonParams, "GetNewsList",Url,Password);

                // Sends the SOAP envelope as a raw byte body; the GetNewsList tag labels the
                // request inside the networking library.
                AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalRequest.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        String json = null;
                                        // The reply is SOAP text wrapping JSON, so the slice runs
                                        // from the first '{' to the last '}' inclusive; with no
                                        // brace at all the substring call throws and the catch
                                        // below shows the error dialog.
                                        json = response.substring(
                                                response.indexOf("{"),
                                                response.lastIndexOf("}") + 1);
                                        JSONObject json_main = new JSONObject(json);
                                        JSONObject json_mrresp = json_main
                                                .getJSONObject("MRRESP");
                                        // STCODE 0 marks success; any other code means STMSG
                                        // carries the error text shown in the dialog.
                                        int RESPTYPE = json_mrresp.getInt("STCODE");
                                        StringBuilder strBuild = new StringBuilder();
                                        if (RESPTYPE == 0) {
                                            // STMSG is an array when there are several items and a
                                            // single object when there is one; both branches
                                            // append each NEWS value followed by "..", e.g. items
                                            // "A" and "B" give "A..B..".
                                            if (json_mrresp.get("STMSG") instanceof JSONArray) {
                                                JSONArray json_StateMsg = json_mrresp.getJSONArray("STMSG");
                                                for (int i = 0; i < json_StateMsg.length(); i++) {
                                                    JSONObject oneObject = json_StateMsg.getJSONObject(i);
                                                    String newsId = oneObject.getString("NEWSID");
                                                    String news = oneObject.getString("NEWS");
                                                    strBuild.append(news);
                                                    strBuild.append("..");
                                                }
                                            } else {
                                                JSONObject oneObject = json_mrresp.getJSONObject("STMSG");
                                                String newsId = oneObject.getString("NEWSID");
                                                String news = oneObject.getString("NEWS");
                                                strBuild.append(news);
                                                strBuild.append("..");
                                            }
                                            textViewMarqToLeft.setText(strBuild.toString());
                                        } else {
                                            bp.showErrorDialog(MainActivity.this, json_mrresp.getString("STMSG"));
                                        }
                                        // Each path that reaches a response closes the progress
                                        // dialog, including the parse-failure path and an empty
                                        // response.
                                        dismissProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        bp.showErrorDialog(MainActivity.this, "Error Occured - State");
                                        dismissProgress();
                                    }
                                } else {
                                    dismissProgress();
                                }

                            }

                            @Override
                            public void onError(ANError anError) {
                                // A nonzero code is logged together with the error body and
                                // detail, joined by dashes; a zero code logs only the detail.
                                if(anError.getErrorCode()!=0)
                                    BasePage.WriteLog("MainActivity",anError.getErrorCode() + "-"+anError.getErrorBody()+"-"+anError.getErrorDetail());
                                else
                                    BasePage.WriteLog("MainActivity",anError.getErrorDetail());
                                dismissProgress();
                            }
                        });
            } else {
                // Without a connection no request is sent and no progress dialog was opened, so
                // only the message is shown.
                bp.showErrorDialog(MainActivity.this, getResources().getString(R.string.checkinternet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the ScreenName text, compared case-insensitively with string resources, to a
     * HomeFragment pager position, using one list for member type 3 and another for the rest;
     * branches are tried in order, the first match wins, and unmatched text opens position 0. It
     * expects push to be non-null, which onCreate checks before calling. Example: member type 3
     * with the dth string opens position 1.
     */
    private void push_reponse() {

        if(ResponseString.getMemberType()==3){
            if(push.equalsIgnoreCase(getResources().getString(R.string.mobile)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.dth)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 1);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.utility_services)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 2);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.complaint_entry)))
            {

                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 3);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());

            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.topup_request)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 4);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.recharge_status)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 5);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.money_transfer)))
            {

                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 6);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());

            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.money_transfer))){
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 7);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }else{
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
        }
        else
        {
            // For the other member types, registration maps to position 0, topup_request to 1,
            // voucher_entry to 2 and complaint_entry to 3.
            if(push.equalsIgnoreCase(getResources().getString(R.string.registration)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.topup_request)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 1);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.voucher_entry)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 2);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.complaint_entry)))
            {

                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 3);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());

            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.topup_request)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 4);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
            else if(push.equalsIgnoreCase(getResources().getString(R.string.topup_request_list)))
            {
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 5);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }


            else{
                fragment = new HomeFragment();
                bundle = new Bundle();
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);
                replaceFragment(fragment, fragment.getClass().getSimpleName());
            }
        }
    }

    /**
     * Lets a fragment register the pager listener that the Home tab calls when Home is already on
     * screen.
     */
    public void updatePager(OnHomeViewPagerChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Pops back to an existing back-stack entry whose name equals the tag (flag 0 keeps that
	 * entry), so returning to a screen reuses the earlier instance, and the passed fragment and
	 * its arguments go unused. Only when nothing was popped does it replace the frame and push a
	 * new entry named by the tag. Callers pass the class simple name, so each fragment class has
	 * at most one entry. Example: Home, then Profile, then Home pops back to the first
	 * HomeFragment.
	 */
	public void replaceFragment(Fragment fragment, String tag) {
        boolean isPop = getSupportFragmentManager().popBackStackImmediate(tag, 0);
        if (!isPop) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(content_frame.getId(), fragment);
            trans.addToBackStack(tag);
            // Allowing state loss lets the commit go through after the activity has saved its
            // state, but that change is not restored if the system recreates the activity.
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * Closes any open dialog first and reuses a single ProgressDialog instance, so repeated calls
     * just show the new message.
     */
    public void showProgress(String message) {
        dismissProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each tab first checks which fragment is in frame_content and swaps only when it is a
     * different class, so tapping the current tab again adds nothing to the back stack.
     */
    class BottomNavigation implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

			switch (item.getItemId())
			{
				case R.id.action_home:
					currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
					if(!(currentFragment instanceof HomeFragment)){
						// Clears the whole back stack, inclusive, before adding Home, so Home
						// becomes the only entry.
						getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						fragment = new HomeFragment();
						bundle = new Bundle();
						bundle.putInt("position", 0);
						fragment.setArguments(bundle);
						replaceFragment(fragment, fragment.getClass().getSimpleName());
					}else
						listener.onPageSelected(0);
					break;
				case R.id.action_profile:
					currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
					if(!(currentFragment instanceof ProfileFragment)) {
						fragment = new ProfileFragment();
						replaceFragment(fragment, fragment.getClass().getSimpleName());
					}
					break;
				case   R.id.action_wallet:
					currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
					if(!(currentFragment instanceof WalletFragment)) {
						fragment = new WalletFragment();
						replaceFragment(fragment, fragment.getClass().getSimpleName());
					}
					break;
				case R.id.action_orders:
					currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content);
					if(!(currentFragment instanceof MinistatementFragment)) {
						fragment = new MinistatementFragment();
						replaceFragment(fragment, fragment.getClass().getSimpleName());
					}
					break;

				case R.id.action_mus:
					// More opens the drawer from the end edge rather than switching fragments;
					// being the last case, it needs no break.
					drawer_layout.openDrawer(Gravity.END);

			}

            // Returning true marks the tapped item as selected in the bar.
            return true;
        }
    }


    @Override
    public void onBackPressed() {
        // The back key does not pop the fragment back stack; it always asks before closing, and
        // Yes finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        fragment = null;
                        finish();
                    }
                }).create().show();
    }


	/**
	 * The mandatory check takes priority: when the installed Version is below the mandatory
	 * version, a dialog is shown whose button opens ResponseString.getPath as a VIEW intent;
	 * otherwise, when it is only below the latest version, a plain notice is shown. Example: 2.0
	 * installed, latest "2.1", mandatory "1.5" shows the plain notice.
	 */
	public void checkUpdates(Context context,double Version) {
		boolean Verion=false;
		boolean MVerion=false;

		Verion = checkVersion(Version);
		MVerion = checkMandatoryVersion(Version);

		final String appPackageName = getPackageName();

		if (MVerion) {
			// Update Mandatory
			try {
				Closure yesBtn = new Closure() {
					@Override
					public void exec() {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResponseString.getPath())));
					}
				};
				new BasePage().showInfoDialog(MainActivity.this, getResources().getString(R.string.app_name),"Please Update Application. It's Mandatory", yesBtn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(Verion){

			new BasePage().showInfoDialog(MainActivity.this, getResources().getString(R.string.app_name),"Please Update Application");
		}
	}

	/**
	 * Returns true when the installed version is below the server version; an equal version counts
	 * as current. Both sides compare as decimal numbers, so "1.10" equals 1.1.
	 */
	public boolean checkVersion(double Version) {
		if (Version >= Double.parseDouble(ResponseString.getVersion())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same comparison as checkVersion, against the mandatory version in ResponseString.
	 */
	public boolean checkMandatoryVersion(double Version) {
		if (Version >= Double.parseDouble(ResponseString.getMVersion())) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the update dialogs can
		// appear each time the screen returns to the foreground.
		checkUpdates(MainActivity.this,AppVersion);

	}

	@Override
	protected void onDestroy() {
		// Unregisters the location listener so the system stops calling this activity once it is
		// destroyed.
		stopUsingGPS();
		super.onDestroy();
	}

	/**
	 * Reads the location once. When the GPS provider is off it only shows the settings prompt and
	 * reads nothing, even if the network provider is on. Otherwise it registers network updates
	 * (at most every minute or 10 meters) and takes the network provider's last fix. Errors such
	 * as a missing permission are caught and printed. The returned location may be null.
	 */
	public Location getLocation() {
		try {
			// Assigning locationManager here is also what onRequestPermissionsResult checks to
			// tell whether this method has already run.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!isGPSEnabled) {
				// GPS provider is not enabled
				showSettingsAlert();
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							accurcy = location.getAccuracy();
							ResponseString.setLongitude(String.valueOf(longitude));
							ResponseString.setLatitude(String.valueOf(latitude));
							ResponseString.setAccuracy(String.valueOf(accurcy));
						}
					}
				}

				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled) {
					// Because location is a field, a fix from an earlier call also skips GPS
					// registration, not only a fix from the network step just above.
					if (location == null) {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								accurcy = location.getAccuracy();
								ResponseString.setLongitude(String.valueOf(longitude));
								ResponseString.setLatitude(String.valueOf(latitude));
								ResponseString.setAccuracy(String.valueOf(accurcy));
							}
						}
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return location;
	}



	/**
	 * Stop using GPS listener
	 * Calling this function will stop using GPS in your app
	 */
	public void stopUsingGPS() {
		// locationManager is null when getLocation never ran, for example when the location
		// permissions were never granted.
		if (locationManager != null) {
			locationManager.removeUpdates(MainActivity.this);
		}
	}

	/**
	 * Function to get latitude
	 */
	public double getLatitude() {
		// When a last-known fix exists it wins over newer values from onLocationChanged, because
		// that callback does not update the location field.
		if (location != null) {
			latitude = location.getLatitude();
		}

		return latitude;
	}

	/**
	 * Function to get longitude
	 */
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}

		return longitude;
	}

	/**
	 * Function to check whether a location can be obtained
	 *
	 * @return boolean
	 */
	public boolean canGetLocation() {
		// Set only inside getLocation once the GPS provider is seen enabled, and not cleared
		// afterwards.
		return this.canGetLocation;
	}

	/**
	 * Function to show settings alert dialog
	 * On pressing the Settings button it will launch Settings Options
	 */
	public void showSettingsAlert() {
		// Opens the system location settings; returning from there does not rerun getLocation,
		// since onResume does not call it.
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(MainActivity.this);

		// Setting Dialog Title
		alertDialog.setTitle("GPS settings");

		// Setting Dialog Message
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		 // Latitude, longitude and accuracy are refreshed together from updates.
		 longitude = location.getLongitude();
		 latitude = location.getLatitude();
		 accurcy = location.getAccuracy();
		// Stored as strings, the same way getLocation stores them; the location parameter hides
		// the field, so the stored fix in the location field is left unchanged.
		ResponseString.setLatitude(String.valueOf(latitude));
		ResponseString.setLongitude(String.valueOf(longitude));
		ResponseString.setAccuracy(String.valueOf(accurcy));

	}

	@Override
	public void onLocationChanged(@NonNull List<Location> locations) {
		// The interface default calls the single-location method above for each location in the
		// list.
		LocationListener.super.onLocationChanged(locations);
	}


	/**
	 * These overrides only forward to the interface or superclass defaults and add no behaviour.
	 */
	@Override
	public void onFlushComplete(int requestCode) {
		LocationListener.super.onFlushComplete(requestCode);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		LocationListener.super.onStatusChanged(provider, status, extras);
	}

	@Override
	public void onProviderEnabled(String provider) {
		LocationListener.super.onProviderEnabled(provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		LocationListener.super.onProviderDisabled(provider);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}




	/**
	 * On API 23 and above, a device with more than one phone slot gets the IDs of slots 0 and 1
	 * joined with a comma, e.g. "id0,id1"; otherwise a single device ID is used. The result is
	 * kept only in the imei field.
	 */
	public void setIMEI(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (Build.VERSION.SDK_INT >= 23) {
			if (telephonyManager.getPhoneCount() > 1) {
				imei = telephonyManager.getDeviceId(0) + "," + telephonyManager.getDeviceId(1);
			}else{
				imei = telephonyManager.getDeviceId();
			}
		}else {
			imei = telephonyManager.getDeviceId();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		// Forwards to the superclass, then reads the location once a location permission is held,
		// unless onCreate has already read it.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A null locationManager means getLocation has not run yet; either location permission is
		// enough. Since onCreate can send two requests with the same code, this guard keeps the
		// second result from registering the listeners again.
		if (requestCode == PERMISSION_ALL && locationManager == null
				&& (hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
				|| hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
			getLocation();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the superclass only.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns false at the first permission that is not granted and true when all are granted; an
	 * empty list returns true.
	 */
	private boolean hasPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			int permissionState = ContextCompat.checkSelfPermission(context, permission);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


}

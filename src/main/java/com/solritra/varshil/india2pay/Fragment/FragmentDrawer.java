/*
 * Builds the app's left navigation drawer: a list of titled, icon-marked rows split by section
 * headers, and the action each tapped row triggers. The member type in ResponseString picks the
 * label and icon set in onCreate and getData (type 3 versus any other). onDrawerSelected
 * separately branches on types 1 and 2 versus the rest to map a row to a screen swapped into
 * MainActivity's frame_content, a click-to-call request, or a data refresh. The host must call
 * setUp before rows are tapped and setDrawerListener before the drawer opens, since both paths use
 * the stored references. Network actions post SOAP-wrapped XML and read a JSON MRRESP object cut
 * out of the reply text.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.adapter.NavigationDrawerAdapter;
import com.solritra.varshil.india2pay.adapter.SimpleSectionedRecyclerViewAdapter;
import com.solritra.varshil.india2pay.pojo.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Drawer fragment whose labels live in the static titles array, so every instance and the static
 * getData share them, and the most recent onCreate decides which label set all instances see.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Icons used when the member type is 3, matched to labels by index. getData takes entry i for
     * title i, so the rt_nav_drawer_labels array may have at most these 16 entries; a longer label
     * array makes getData throw ArrayIndexOutOfBoundsException.
     */
    private static int[] rt_serviceimages = {R.drawable.mobile_drawer, R.drawable.trnstatus_drawer,
            R.drawable.  complaint_status_drawer, R.drawable.topup_request_list, R.drawable.reports_drawer,
            R.drawable.myledger, R.drawable.offlineservices, R.drawable.discount,
            R.drawable.myledger, R.drawable.pasword_drawer, R.drawable.change_mobile_drawer,
            R.drawable.change_sms_pin_drawer, R.drawable.notification_drawer, R.drawable.ctc,
            R.drawable.support_drawer, R.drawable.ic_refresh};

    /**
     * Icons used for every member type other than 3, matched to sddt_nav_drawer_labels by index.
     * This array has 17 entries, so that label array may have at most 17 items.
     */
    private static int[] sddt_serviceimages = {R.drawable.complaint_status_drawer, R.drawable.trnstatus_drawer,
            R.drawable.myledger, R.drawable.topup_request_list, R.drawable.reports_drawer,
            R.drawable.mlist, R.drawable.moutstanding, R.drawable.topup_request_list,
            R.drawable.discount, R.drawable.myledger, R.drawable.pasword_drawer,
            R.drawable.change_mobile_drawer, R.drawable.change_sms_pin_drawer, R.drawable.notification_drawer,
            R.drawable.ctc, R.drawable.support_drawer, R.drawable.ic_refresh};

    private static String TAG = FragmentDrawer.class.getSimpleName();
    /**
     * The field named user_email is bound to the user_balance view and shows the balance.
     * user_outstanding keeps the layout's own text until GetCash sets it.
     */
    private TextView user_email, user_name, user_outstanding;
    /**
     * Created in onCreateView and used only by onDestroy to drop pending posts of runnableCode.
     */
    private Handler handler;
    private RecyclerView recyclerView;

    Bundle bundle;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only by setUp. Every case of onDrawerSelected ends by closing the drawer through this
     * layout, so setUp must run before the first row is tapped.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Set through setDrawerListener and called without a null check whenever the drawer opens, so
     * it must be assigned before the user first opens the drawer.
     */
    private FragmentDrawerListener drawerListener;
    /**
     * The drawer's own view, found by id in setUp and passed to closeDrawer so that only this
     * drawer is closed after a selection.
     */
    private View containerView;
    /**
     * Static label array chosen in onCreate by member type. It stays null until the first
     * onCreate, so calling getData earlier throws NullPointerException on titles.length.
     */
    private static String[] titles = null;

    private NavigationDrawerAdapter adapter;
    Toolbar mToolbar;
    private Runnable runnableCode;



    public FragmentDrawer() {
    }

    /**
     * Builds one NavDrawerItem per title, pairing title i with icon i from the image array for the
     * current member type. Example: with member type 3 and a 16-entry label array, the loop runs i
     * = 0 to 15, and item 15 gets R.drawable.ic_refresh. The member type is read again for every
     * item rather than once per call.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();
        // preparing navigation drawer items
        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();

            navItem.setTitle(titles[i]);
            // This is the same member-type test onCreate uses to pick titles, so labels and icons
            // come from matching arrays as long as the type has not changed since onCreate.
            if (ResponseString.getMemberType() == 3) {
                navItem.setImageId(rt_serviceimages[i]);
            } else {
                navItem.setImageId(sddt_serviceimages[i]);
            }

            data.add(navItem);

        }
        return data;
    }

    /**
     * Stores the callback that the ActionBarDrawerToggle built in setUp notifies when the drawer
     * opens; a later call replaces the earlier listener.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ResponseString.getMemberType() == 3) {
            titles = getActivity().getResources().getStringArray(R.array.rt_nav_drawer_labels);
        } else {
            titles = getActivity().getResources().getStringArray(R.array.sddt_nav_drawer_labels);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the framework, not this call, adds the layout to the
        // container.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Loads the bold font from the app's assets each time the view is built and applies it to
        // the three header text views below.
        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        bundle = new Bundle();
        user_email = (TextView) layout.findViewById(R.id.user_balance);
        user_name = (TextView) layout.findViewById(R.id.user_name);
        user_outstanding = (TextView) layout.findViewById(R.id.user_outstanding);

        user_email.setTypeface(mFont);
        user_name.setTypeface(mFont);
        user_outstanding.setTypeface(mFont);
        // The header shows the balance and firm name held in ResponseString at the moment the view
        // is created. Nothing in this method refreshes them later.
        user_email.setText(ResponseString.getBal());
        user_name.setText(ResponseString.getFirm());
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // The inner adapter receives the rows from getData, so it reflects the titles chosen in
        // onCreate. The "left" string is passed through unchanged.
        adapter = new NavigationDrawerAdapter(getActivity(), getData(),"left");
        // Handler bound to the thread running onCreateView, which is the main thread for fragment
        // lifecycle calls.
        handler = new Handler();
        // Each Section pairs a position in the inner row list with a header label. Member type 3
        // puts headers at 0, 9 and 13, and other types at 0, 10 and 14. Adding, removing or moving
        // a label or header changes which row sits at each position, and the case numbers in
        // onDrawerSelected depend on that layout.
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        if (ResponseString.getMemberType() == 3) {
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "Reports"));
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(9, "My Account"));
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(13, "Info"));
        } else {
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, "Reports"));
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(10, "My Account"));
            sections.add(new SimpleSectionedRecyclerViewAdapter.Section(14, "Info"));
        }
        // Sized to exactly sections.size(), so toArray fills this array in place and returns it
        // rather than allocating a new one.
        SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

        // Wraps the inner adapter and draws headers from R.layout.section, putting the label in
        // section_text. This wrapper is the adapter the RecyclerView actually uses, so click
        // positions refer to its rows.
        SimpleSectionedRecyclerViewAdapter mSectionedAdapter = new SimpleSectionedRecyclerViewAdapter(getActivity(), R.layout.section, R.id.section_text, adapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        recyclerView.setAdapter(mSectionedAdapter);


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicks are detected by RecyclerTouchListener, not by the row views. The position passed
        // in is the child's position in the sectioned adapter, and it goes straight to
        // onDrawerSelected. Long clicks are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                onDrawerSelected(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Turns off long-click handling on the drawer's root view.
        layout.setLongClickable(false);
        return layout;
    }

    /**
     * Wires the drawer to the host. The host passes the id of this fragment's container in the
     * activity layout, plus the DrawerLayout and toolbar. The container view and layout are kept
     * for the closeDrawer calls in onDrawerSelected, so this must run after the activity's layout
     * is set and before any row is tapped.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle ties the toolbar button to the drawer using the open and close description
        // strings. Only opening adds behaviour: after the toggle's own handling, it calls the
        // listener's onLeftDrawerOpened and then onHideDrawertwo, in that order.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerListener.onLeftDrawerOpened();
                drawerListener.onHideDrawertwo();
            }

            // Closing and sliding only defer to the toggle's default handling.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

    }

    /**
     * Maps a tapped row position to an action. Member types 1 and 2 take one branch and every
     * other type, 3 included, takes the other. For most positions the types 1 and 2 branch names
     * the screen the other branch shows one position earlier. Each handled case ends by closing
     * the drawer. Positions with no case, such as 0, do nothing, and the drawer stays open.
     */
    public void onDrawerSelected(int position) {
        switch (position){

            // Types 1 and 2 open the complaint status screen; other types open recharge history.
            case 1:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    // java.util.Objects exists only from API 19, so requireNonNull is used only
                    // there. Both branches open the same screen, and with no activity attached
                    // each one fails with NullPointerException.
                    if (Build.VERSION.SDK_INT >= 19) {
                        // The screen is replaced only if frame_content does not already show a
                        // fragment of that class. Tapping the current screen's row again therefore
                        // just closes the drawer and does not rebuild the screen.
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ComplaintStatusFragment)) {
                            // A new instance is handed to MainActivity.replaceFragment with its
                            // simple class name as the tag.
                            ComplaintStatusFragment fragment = new ComplaintStatusFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ComplaintStatusFragment)) {
                        ComplaintStatusFragment fragment = new ComplaintStatusFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RechargeHistoryFragment)) {
                            RechargeHistoryFragment fragment = new RechargeHistoryFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RechargeHistoryFragment)) {
                        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                // The drawer is closed after every handled case, whether or not the screen
                // changed.
                mDrawerLayout.closeDrawer(containerView);
                break;

            // Every member type opens the recharge status screen.
            case 2:
                if (Build.VERSION.SDK_INT >= 19) {
                    if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RechargeStatusFragment)) {
                        RechargeStatusFragment fragment = new RechargeStatusFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RechargeStatusFragment)) {
                    RechargeStatusFragment fragment = new RechargeStatusFragment();
                    ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types 1 and 2 open the ledger; other types open the complaint status screen.
            case 3:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LedgerFragment)) {
                            LedgerFragment fragment = new LedgerFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LedgerFragment)) {
                        LedgerFragment fragment = new LedgerFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ComplaintStatusFragment)) {
                            ComplaintStatusFragment fragment = new ComplaintStatusFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ComplaintStatusFragment)) {
                        ComplaintStatusFragment fragment = new ComplaintStatusFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;

            // Both branches open the topup receive list, so the member type does not change the
            // result here.
            case 4:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupReceiveListFragment)) {
                            TopupReceiveListFragment fragment = new TopupReceiveListFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupReceiveListFragment)) {
                        TopupReceiveListFragment fragment = new TopupReceiveListFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupReceiveListFragment)) {
                            TopupReceiveListFragment fragment = new TopupReceiveListFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupReceiveListFragment)) {
                        TopupReceiveListFragment fragment = new TopupReceiveListFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Every member type opens the R-offer report screen.
            case 5:
                if (Build.VERSION.SDK_INT >= 19) {
                    if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RofferReportFragment)) {
                        RofferReportFragment fragment = new RofferReportFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof RofferReportFragment)) {
                    RofferReportFragment fragment = new RofferReportFragment();
                    ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open the ledger; types 1 and 2 open the member list.
            case 6:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LedgerFragment)) {
                            LedgerFragment fragment = new LedgerFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LedgerFragment)) {
                        LedgerFragment fragment = new LedgerFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MemberListFragment)) {
                            MemberListFragment fragment = new MemberListFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MemberListFragment)) {
                        MemberListFragment fragment = new MemberListFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open the utility report; types 1 and 2 open member
            // outstanding.
            case 7:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof UtilityReportFragment)) {
                            UtilityReportFragment fragment = new UtilityReportFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof UtilityReportFragment)) {
                        UtilityReportFragment fragment = new UtilityReportFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MemberOutstandingFragment)) {
                            MemberOutstandingFragment fragment = new MemberOutstandingFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof MemberOutstandingFragment)) {
                        MemberOutstandingFragment fragment = new MemberOutstandingFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types 1 and 2 open the topup list; other types open the discount matrix.
            case 8:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupListFragment)) {
                            TopupListFragment fragment = new TopupListFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TopupListFragment)) {
                        TopupListFragment fragment = new TopupListFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountMatrixFragment)) {
                            DiscountMatrixFragment fragment = new DiscountMatrixFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountMatrixFragment)) {
                        DiscountMatrixFragment fragment = new DiscountMatrixFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types 1 and 2 open the discount matrix; other types open the discount ledger.
            case 9:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountMatrixFragment)) {
                            DiscountMatrixFragment fragment = new DiscountMatrixFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountMatrixFragment)) {
                        DiscountMatrixFragment fragment = new DiscountMatrixFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountLedgerFragment)) {
                            DiscountLedgerFragment fragment = new DiscountLedgerFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountLedgerFragment)) {
                        DiscountLedgerFragment fragment = new DiscountLedgerFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Only types 1 and 2 act here, opening the discount ledger; for other types this
            // position just closes the drawer.
            case 10:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountLedgerFragment)) {
                            DiscountLedgerFragment fragment = new DiscountLedgerFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof DiscountLedgerFragment)) {
                        DiscountLedgerFragment fragment = new DiscountLedgerFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Only types other than 1 and 2 act here, opening change password; for types 1 and 2
            // this position just closes the drawer.
            case 11:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangePasswordFragment)) {
                            ChangePasswordFragment fragment = new ChangePasswordFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangePasswordFragment)) {
                        ChangePasswordFragment fragment = new ChangePasswordFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open change mobile; types 1 and 2 open change password.
            case 12:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeMobileFragment)) {
                            ChangeMobileFragment fragment = new ChangeMobileFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeMobileFragment)) {
                        ChangeMobileFragment fragment = new ChangeMobileFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangePasswordFragment)) {
                            ChangePasswordFragment fragment = new ChangePasswordFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangePasswordFragment)) {
                        ChangePasswordFragment fragment = new ChangePasswordFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open change SMS PIN; types 1 and 2 open change mobile.
            case 13:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeSMSPinFragment)) {
                            ChangeSMSPinFragment fragment = new ChangeSMSPinFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeSMSPinFragment)) {
                        ChangeSMSPinFragment fragment = new ChangeSMSPinFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeMobileFragment)) {
                            ChangeMobileFragment fragment = new ChangeMobileFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeMobileFragment)) {
                        ChangeMobileFragment fragment = new ChangeMobileFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open notifications; types 1 and 2 open change SMS PIN.
            case 14:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NotificationFragment)) {
                            NotificationFragment fragment = new NotificationFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NotificationFragment)) {
                        NotificationFragment fragment = new NotificationFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeSMSPinFragment)) {
                            ChangeSMSPinFragment fragment = new ChangeSMSPinFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ChangeSMSPinFragment)) {
                        ChangeSMSPinFragment fragment = new ChangeSMSPinFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Only types 1 and 2 act here, opening notifications.
            case 15:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NotificationFragment)) {
                            NotificationFragment fragment = new NotificationFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof NotificationFragment)) {
                        NotificationFragment fragment = new NotificationFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Only types other than 1 and 2 start click-to-call here. The drawer closes at once
            // while the request runs in the background.
            case 16:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    ClicktoCall();
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 open the support screen; types 1 and 2 start click-to-call.
            case 17:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SupportFragment)) {
                            SupportFragment fragment = new SupportFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SupportFragment)) {
                        SupportFragment fragment = new SupportFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                } else {
                    ClicktoCall();
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Types other than 1 and 2 refresh data; types 1 and 2 open the support screen.
            case 18:
                if (ResponseString.getMemberType() != 1 && ResponseString.getMemberType() != 2) {
                    RefereshData();
                } else {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (!(Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SupportFragment)) {
                            SupportFragment fragment = new SupportFragment();
                            ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                        }
                    } else if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SupportFragment)) {
                        SupportFragment fragment = new SupportFragment();
                        ((MainActivity) getActivity()).replaceFragment(fragment, fragment.getClass().getSimpleName());
                    }
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
            // Only types 1 and 2 reach a refresh at this position, which is one past the other
            // types' refresh row.
            case 19:
                if (ResponseString.getMemberType() == 1 || ResponseString.getMemberType() == 2) {
                    RefereshData();
                }
                mDrawerLayout.closeDrawer(containerView);
                break;
        }
    }

    /**
     * Asks BasePage to reload data from the server. Member type 3 reloads operators and any other
     * type reloads members. Any exception thrown during the call is printed and swallowed, so the
     * drawer still closes.
     */
    private void RefereshData() {
        BasePage basePage = new BasePage();
        try {
            if (ResponseString.getMemberType() == 3) {
                basePage.GetOperatorFromServer(getActivity());
            } else {
                basePage.GetMemberFromServer(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-step click-to-call. First it asks the server for the counter (GCTCC) and shows the reply
     * message in a confirmation dialog. Only if the user confirms does it send the actual call
     * request (CTCR) and show the result. A progress indicator covers each request and is
     * dismissed on every reply, parse failure and network error path. Exceptions thrown while
     * building or sending are printed and swallowed.
     */
    private void ClicktoCall() {
        BasePage basePage = new BasePage();
        try {

            // Without a connection it shows the check-internet error and stops before any progress
            // indicator is shown, so there is nothing to dismiss.
            if (!basePage.CheckInternetConnection(getActivity())) {
                basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                return;
            }
            // Same API 19 split as in onDrawerSelected. The fragment's activity must be
            // MainActivity for the cast and the progress calls.
            if (Build.VERSION.SDK_INT >= 19) {
                ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().
                        getString(R.string.loading_msg));
            } else {
                ((MainActivity) getActivity()).showProgress(getActivity().getResources().
                        getString(R.string.loading_msg));
            }
            // Request XML carries the stored mobile number and SMS password, both trimmed of
            // surrounding spaces, with request type GCTCC.
            String str = "<MRREQ><REQTYPE>GCTCC</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
            // The XML is wrapped into a SOAP call to the GetClickToCallCounter operation, using
            // web-service credentials read from SessionManager with an empty default when a key is
            // absent.
            String strdata = basePage.soapRequestdata(str, "GetClickToCallCounter", new SessionManager(getActivity()).
                    getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            // Posted asynchronously as a SOAP body with high priority. The tag names the
            // operation, which lets the networking library identify or cancel the request by name.
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strdata.getBytes())
                    .setTag("GetClickToCallCounter")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            // An empty reply skips parsing and only dismisses the progress
                            // indicator.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON is cut out of the SOAP text from the first '{'
                                    // through the last '}'. Example: for a reply of
                                    // <r>{"MRRESP":{"STCODE":0}}</r>, start is 3 and end is one
                                    // past the final brace. If there is no brace, substring
                                    // throws, and the catch below dismisses the progress
                                    // indicator.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    // Only the MRRESP object is used; a missing key or non-integer
                                    // STCODE throws JSONException and lands in the catch.
                                    JSONObject obj = new JSONObject(response.substring(start, end)).getJSONObject("MRRESP");
                                    int status = obj.getInt("STCODE");
                                    // STCODE 0 means the counter request succeeded, and STMSG is
                                    // shown for confirmation. Any other code shows STMSG as an
                                    // error and ends the flow.
                                    if (status == 0) {
                                        // Runs only when the user confirms the dialog. It checks
                                        // the connection again because time may have passed since
                                        // the first request.
                                        final Closure confirmClosure = new Closure() {
                                            @Override
                                            public void exec() {
                                                if (!basePage.CheckInternetConnection(getActivity())) {
                                                    basePage.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.checkinternet));
                                                    return;
                                                }
                                                // A new progress indicator is shown, because the
                                                // first one was dismissed as soon as the
                                                // confirmation dialog appeared.
                                                if (Build.VERSION.SDK_INT >= 19) {
                                                    ((MainActivity) Objects.requireNonNull(getActivity())).showProgress(getActivity().getResources().
                                                            getString(R.string.loading_msg));
                                                } else {
                                                    ((MainActivity) getActivity()).showProgress(getActivity().getResources().
                                                            getString(R.string.loading_msg));
                                                }
                                                // Same credentials as the first request, with
                                                // request type CTCR, sent as the ClickToCallRequest
                                                // operation.
                                                String str = "<MRREQ><REQTYPE>CTCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() +
                                                        "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD></MRREQ>";
                                                String strdata = basePage.soapRequestdata(str, "ClickToCallRequest", new SessionManager(getActivity()).
                                                        getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
                                                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                                                        .setContentType("application/soap+xml")
                                                        .addByteBody(strdata.getBytes())
                                                        .setTag("ClickToCallRequest")
                                                        .setPriority(Priority.HIGH)
                                                        .build()
                                                        .getAsString(new StringRequestListener() {

                                                            @Override
                                                            public void onResponse(String response) {
                                                                if (!response.isEmpty()) {
                                                                    try {
                                                                        // Same brace-slicing as the first reply. Parse
                                                                        // errors are caught below and only dismiss the
                                                                        // progress indicator, with no dialog shown.
                                                                        int start = response.indexOf("{");
                                                                        int end = response.lastIndexOf("}") + 1;
                                                                        JSONObject obj = new JSONObject(response.substring(start, end)).getJSONObject("MRRESP");
                                                                        int status = obj.getInt("STCODE");
                                                                        // The progress indicator is dismissed before the
                                                                        // result dialog, so the two are not on screen
                                                                        // together.
                                                                        if (Build.VERSION.SDK_INT >= 19) {
                                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                        } else {
                                                                            ((MainActivity) getActivity()).dismissProgress();
                                                                        }
                                                                        // STCODE 0 shows STMSG as success and any other code
                                                                        // shows it as an error, so the server's text decides
                                                                        // what the user reads.
                                                                        if (status == 0) {
                                                                            basePage.showSuccessDialog(getActivity(), obj.getString("STMSG"));
                                                                        } else {
                                                                            basePage.showErrorDialog(getActivity(), obj.getString("STMSG"));
                                                                        }
                                                                    } catch (Exception x) {
                                                                        x.printStackTrace();
                                                                        if (Build.VERSION.SDK_INT >= 19) {
                                                                            ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                        } else {
                                                                            ((MainActivity) getActivity()).dismissProgress();
                                                                        }
                                                                    }
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(ANError error) {
                                                                // A nonzero error code is logged together with the
                                                                // error body and detail; otherwise only the detail
                                                                // is logged. Either way the progress indicator is
                                                                // then dismissed.
                                                                if (error.getErrorCode() != 0) {
                                                                    BasePage.WriteLog("FragmentDrawer", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                                                } else {
                                                                    BasePage.WriteLog("FragmentDrawer", error.getErrorDetail());
                                                                }
                                                                if (Build.VERSION.SDK_INT >= 19) {
                                                                    ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                                                } else {
                                                                    ((MainActivity) getActivity()).dismissProgress();
                                                                }
                                                            }
                                                        });
                                            }
                                        };
                                        // Cancelling the confirmation does nothing more; the
                                        // progress indicator has already been dismissed below.
                                        Closure cancelClosure = new Closure() {
                                            @Override
                                            public void exec() {
                                            }
                                        };
                                        // The dialog is shown and this method continues at once
                                        // without waiting for the user's choice. That is why the
                                        // dismiss that follows runs before either closure.
                                        basePage.showConfirmationDialog(getActivity(), obj.getString("STMSG"), confirmClosure, cancelClosure);
                                    } else {
                                        basePage.showErrorDialog(getActivity(), obj.getString("STMSG"));
                                    }
                                    // Runs for both STCODE outcomes, so the first request's
                                    // progress indicator never stays up once a dialog is shown.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                } catch (Exception x) {
                                    // Any parse or JSON failure is printed and the progress
                                    // indicator is dismissed, so the user sees no dialog for a
                                    // malformed reply.
                                    x.printStackTrace();
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                                    } else {
                                        ((MainActivity) getActivity()).dismissProgress();
                                    }
                                }
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Same logging rule as the second request's error handler, followed by
                            // dismissing the progress indicator.
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("FragmentDrawer", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("FragmentDrawer", error.getErrorDetail());
                            }
                            if (Build.VERSION.SDK_INT >= 19) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).dismissProgress();
                            } else {
                                ((MainActivity) getActivity()).dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building or sending, such as a null mobile number or password
            // in ResponseString, with only a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Fetches balance, outstanding and discount with a BAL request and, when STCODE is 0, updates
     * the header views and the values cached in ResponseString. With no connection it returns
     * silently, with no dialog and no progress indicator. Failures are only logged or printed, and
     * the header keeps its old text.
     */
    private void GetCash() {
        BasePage basePage = new BasePage();
        try {
            if (!basePage.CheckInternetConnection(getActivity())) {
                return;
            }
            // Unlike the click-to-call requests, the mobile number and SMS password are inserted
            // here without trimming.
            String str = "<MRREQ><REQTYPE>BAL</REQTYPE><MOBILENO>" + ResponseString.getMobno() +
                    "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
            String strdata = basePage.soapRequestdata(str, "GetBalance", new SessionManager(getActivity()).
                    getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), new SessionManager(getActivity()).getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
            AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strdata.getBytes())
                    .setTag("GetBalance")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Same brace-slicing extraction of the MRRESP object as in the
                                    // click-to-call replies.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}") + 1;
                                    JSONObject obj = new JSONObject(response.substring(start, end)).getJSONObject("MRRESP");
                                    int status = obj.getInt("STCODE");
                                    BasePage.WriteLog("Arjun", obj.toString());
                                    // On success STMSG is a nested object, not a string. It holds
                                    // BALANCE, OS and DISCOUNT, and a missing key throws into the
                                    // catch, leaving any values not yet set unchanged.
                                    if (status == 0) {
                                        obj = obj.getJSONObject("STMSG");
                                        // The header text gets "Bal: " and "OS: " prefixes, while
                                        // ResponseString stores the raw values, so other code
                                        // reading them sees no prefix.
                                        user_email.setText("Bal: " + obj.getString("BALANCE"));
                                        user_outstanding.setText("OS: " + obj.getString("OS"));
                                        ResponseString.setBal(obj.getString("BALANCE"));
                                        ResponseString.setOutstanding(obj.getString("OS"));
                                        ResponseString.setCommision(obj.getString("DISCOUNT"));
                                    }
                                } catch (Exception e) {
                                    // Parse failures are printed only; the header and the cached
                                    // values keep whatever was set before the failing key.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Network errors are logged with the same code-dependent detail as the
                            // other requests; no UI changes.
                            if (error.getErrorCode() != 0) {
                                BasePage.WriteLog("FragmentDrawer", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                BasePage.WriteLog("FragmentDrawer", error.getErrorDetail());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callbacks. The toggle built in setUp calls onLeftDrawerOpened and then onHideDrawertwo
     * every time this drawer opens.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);

        void onLeftDrawerOpened();

        void onHideDrawertwo();
    }

    /**
     * Turns raw touches on the RecyclerView into click and long-click callbacks with the touched
     * child's adapter position. It observes touches without consuming them, so scrolling and the
     * rows' own touch handling still work.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private FragmentDrawer.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final FragmentDrawer.ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector is fed every intercepted event. Its answer for single taps decides when
            // a click fires, and it reports long presses itself.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes gestureDetector.onTouchEvent return true on the
                    // finger-up of a single tap, which is the signal onInterceptTouchEvent uses to
                    // report a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Looks up the row under the press point. A press over empty space or with no
                    // listener produces no callback.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recycleView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Each event is offered to the detector, which reports true only on a single-tap
            // finger-up. The click goes to the child under that point, so a tap between rows
            // produces no click.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView never takes over the gesture and this listener's
            // onTouchEvent is never called.
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never claims a gesture, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Row click callbacks. The position is the row's position in the adapter set on the
     * RecyclerView, including any header rows it supplies.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnableCode);
    }
}

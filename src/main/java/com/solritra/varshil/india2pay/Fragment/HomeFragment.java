/*
 * Builds a home screen of swipeable tabs whose page set depends on ResponseString.getMemberType():
 * 15 service pages when it returns 3, 12 otherwise. onCreateView fills a FragmentPagerAdapter
 * through setupViewPager, lets TabLayout derive one tab per page from it, then setupTabIcons
 * replaces each tab's look by index, so both methods must list pages in the same order. The
 * starting page comes from the "position" argument, and MainActivity can switch pages later
 * through the homeViewPagerChange callback handed to updatePager. Selecting a tab writes the
 * static Constants.SPTP, a value shared with the rest of the app.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.google.android.material.tabs.TabLayout;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;
import com.solritra.varshil.india2pay.ScanQRBarcodeActivity;
import com.solritra.varshil.india2pay.utils.OnHomeViewPagerChangeListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Must be hosted by MainActivity, because onCreateView and setupTabIcons cast getActivity() to it
 * to read custom_regular and call updatePager; any other host makes those casts throw
 * ClassCastException.
 */
public class HomeFragment extends Fragment {

	/**
	 * Holds the inflated layout so the views looked up from it stay reachable for the fragment's
	 * lifetime.
	 */
	View rootView;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Arguments read once in onCreateView; when they are null the pager stays on its first page.
	 */
	Bundle bundle;
	/**
	 * Last requested start page; keeps 0, the first tab, when no arguments were supplied.
	 */
	int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_home, container, false);

		viewPager = rootView.findViewById(R.id.viewpager);
		// The adapter must be set before setupWithViewPager, because TabLayout builds its tabs
		// from the adapter's count and page titles at that moment; without it there would be no
		// tabs for setupTabIcons to look up.
		setupViewPager(viewPager);


		tabLayout = rootView.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Runs after setupWithViewPager because that call is what creates the tabs whose custom
		// views are replaced here.
		setupTabIcons();

        // getInt returns 0 when "position" is absent, and ViewPager clamps an out-of-range index
        // to the nearest page. This jump happens before the tab listener below is attached, so it
        // does not change Constants.SPTP.
        bundle = getArguments();
        if (bundle != null) {
			position = bundle.getInt("position");
			displayView(position);
        }




		// Tab text here is the page title given to addFrag, so matching on it identifies the two
		// DMRCMFragment pages.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The text comparison picks the code: the money_transfer tab sets "2", the payout
				// tab sets "5", and every other tab resets it to "" so a value from an earlier tab
				// does not carry over. For member type 3, swiping to index 5 sets "5"; moving on
				// to index 6 clears it.
				if(tab.getText().equals(getActivity().getResources().getString(R.string.money_transfer))) {
					Constants.SPTP = "2";
				}
				else if(tab.getText().equals(getActivity().getResources().getString(R.string.payout)))
					Constants.SPTP="5";
				else
					Constants.SPTP = "";
			}

			// Leaving a tab changes nothing; the next onTabSelected overwrites SPTP anyway.
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			// Reselecting the current tab keeps whatever SPTP value it already set.
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// All three callbacks are empty, so swipes take effect only through TabLayout's own
		// listener installed by setupWithViewPager, which selects the matching tab and thereby
		// fires the tab listener above.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		((MainActivity) Objects.requireNonNull(getActivity())).updatePager(new homeViewPagerChange());

		// By now MainActivity holds a homeViewPagerChange bound to this fragment, so its page
		// requests reach displayView.
		return rootView;
	}

	/**
	 * Pages are created up front and owned by the child fragment manager, so they live and die
	 * with this fragment rather than with the activity. The order of addFrag calls fixes each
	 * page's index, which setupTabIcons and the "position" argument both rely on.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		// Member type 3 gets 15 pages, indices 0 to 14; the branch test must stay identical to the
		// one in setupTabIcons or tab lookups there will miss.
		if(ResponseString.getMemberType() == 3) {
			adapter.addFrag(new MobileFragment(), getActivity().getResources().getString(R.string.mobile));
			adapter.addFrag(new DTHFragment(), getActivity().getResources().getString(R.string.dth));
			adapter.addFrag(new UtilityServiceListFragment(), getActivity().getResources().getString(R.string.utility_services));
			// The money_transfer2 title differs from money_transfer, so selecting this tab resets
			// SPTP to "" rather than "2".
			adapter.addFrag(new NPPMTransferFragment(), getActivity().getResources().getString(R.string.money_transfer2));
			// DMRCMFragment is used twice; the two instances are told apart only by the string
			// passed to newInstance, which is also the tab title the listener matches.
			adapter.addFrag(DMRCMFragment.newInstance(getActivity().getResources().getString(R.string.money_transfer)), getActivity().getResources().getString(R.string.money_transfer));
			adapter.addFrag(DMRCMFragment.newInstance(getActivity().getResources().getString(R.string.payout)), getActivity().getResources().getString(R.string.payout));
			// ScanQRBarcodeActivity is passed where a Fragment is required, so it is added as an
			// ordinary pager page.
			adapter.addFrag(new ScanQRBarcodeActivity(), getActivity().getResources().getString(R.string.upipayment));
			adapter.addFrag(new AePSFragment(), getActivity().getResources().getString(R.string.aeps));
			adapter.addFrag(new ComplaintEntryFragment(), getActivity().getResources().getString(R.string.complaint_entry));
			// pagetype is chained on the new instance and its result is what gets added as the
			// page.
			adapter.addFrag(new TopupRequestFragment().pagetype("topupreques"), getActivity().getResources().getString(R.string.topup_request));
			adapter.addFrag(new KYCUploadFragment(), getActivity().getResources().getString(R.string.kyc_upload));
			adapter.addFrag(new SelfBankFragment(), getActivity().getResources().getString(R.string.selfbank));
			adapter.addFrag(new LiveServiceFragment(), getActivity().getResources().getString(R.string.liveservice));
			adapter.addFrag(new DTHActivationFragment(), getActivity().getResources().getString(R.string.dth_activation));
			adapter.addFrag(new MRoboticFragment(), getActivity().getResources().getString(R.string.addmoney));
		} else {
			// Every other member type gets 12 pages, indices 0 to 11.
			adapter.addFrag(new TopupTransferFragment(), getActivity().getResources().getString(R.string.topup_transfer));
			adapter.addFrag(new MemberDebit(), getActivity().getResources().getString(R.string.member_debet));
			adapter.addFrag(new RegistrationFragment(), getActivity().getResources().getString(R.string.registration));
			adapter.addFrag(new VoucherEntryFragment(), getActivity().getResources().getString(R.string.voucher_entry));
			adapter.addFrag(new VoucherSummaryFragment(), getActivity().getResources().getString(R.string.voucher_summary));
			adapter.addFrag(new ComplaintEntryFragment(), getActivity().getResources().getString(R.string.complaint_entry));
			adapter.addFrag(new TopupRequestFragment().pagetype("topupreques"), getActivity().getResources().getString(R.string.topup_request));
			adapter.addFrag(new TopupRequestListFragment(), getActivity().getResources().getString(R.string.topup_request_list));
			adapter.addFrag(new KYCUploadFragment(), getActivity().getResources().getString(R.string.kyc_upload));
			// A second TopupRequestFragment, distinguished from the one at index 6 only by the
			// value given to pagetype.
			adapter.addFrag(new TopupRequestFragment().pagetype("upi"), getActivity().getResources().getString(R.string.upipayment));
			adapter.addFrag(new SelfBankFragment(), getActivity().getResources().getString(R.string.selfbank));
			adapter.addFrag(new MRoboticFragment(), getActivity().getResources().getString(R.string.addmoney));
		}

		// Setting the adapter lets ViewPager start creating the pages around the current item.
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Restyles every tab created by setupWithViewPager: each gets a custom_tab TextView with the
	 * same label as its page title, MainActivity's custom_regular typeface, no padding and an icon
	 * above the text. Each getTabAt index must match the addFrag order in setupViewPager, or a
	 * page shows another page's icon and label.
	 */
	private void setupTabIcons() {
		// Same member-type test as setupViewPager, giving 15 tabs here against 12 in the other
		// branch.
		if(ResponseString.getMemberType() == 3) {
			// Inflating with a null parent means layout params on the custom_tab root are ignored;
			// TabLayout sizes the custom view itself.
			TextView recharge = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			recharge.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.mobile));
			recharge.setTypeface(((MainActivity) getActivity()).custom_regular);
			recharge.setPadding(0, 0, 0, 0);
			// Arguments are left, top, right, bottom, so only the top slot gets a drawable and the
			// icon sits above the text.
			recharge.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mobile_drawer, 0, 0);
			// requireNonNull makes a missing tab fail at once with a NullPointerException instead
			// of later.
			Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(recharge);

			TextView distance = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			distance.setText(getActivity().getResources().getString(R.string.dth));
			distance.setTypeface(((MainActivity) getActivity()).custom_regular);
			distance.setPadding(0, 0, 0, 0);
			distance.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dth_80, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(1)).setCustomView(distance);

			TextView data = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			data.setText(getActivity().getResources().getString(R.string.utility_services));
			data.setTypeface(((MainActivity) getActivity()).custom_regular);
			data.setPadding(0, 0, 0, 0);
			data.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.utility_80, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(data);

			TextView nppm = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			nppm.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.money_transfer2));
			nppm.setTypeface(((MainActivity) getActivity()).custom_regular);
			nppm.setPadding(0, 0, 0, 0);
			nppm.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moneytransfer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(3)).setCustomView(nppm);

			// Indices 3, 4 and 5 share the moneytransfer icon, so only their labels tell the three
			// pages apart.
			TextView dmrcm = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			dmrcm.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.money_transfer));
			dmrcm.setTypeface(((MainActivity) getActivity()).custom_regular);
			dmrcm.setPadding(0, 0, 0, 0);
			dmrcm.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moneytransfer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(4)).setCustomView(dmrcm);

			TextView callenter = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			callenter.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.payout));
			callenter.setTypeface(((MainActivity) getActivity()).custom_regular);
			callenter.setPadding(0, 0, 0, 0);
			callenter.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moneytransfer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(5)).setCustomView(callenter);

			TextView calllist = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			calllist.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.upipayment));
			calllist.setTypeface(((MainActivity) getActivity()).custom_regular);
			calllist.setPadding(0, 0, 0, 0);
			calllist.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upi, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(6)).setCustomView(calllist);

			TextView Aeps = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			Aeps.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.aeps));
			Aeps.setTypeface(((MainActivity) getActivity()).custom_regular);
			Aeps.setPadding(0, 0, 0, 0);
			Aeps.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aeps, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(7)).setCustomView(Aeps);

			TextView complaintEntry = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			complaintEntry.setText(getActivity().getResources().getString(R.string.complaint_entry));
			complaintEntry.setTypeface(((MainActivity) getActivity()).custom_regular);
			complaintEntry.setPadding(0, 0, 0, 0);
			complaintEntry.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.complaint_entry, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(8)).setCustomView(complaintEntry);

			TextView topupRequest = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			topupRequest.setText(getActivity().getResources().getString(R.string.topup_request));
			topupRequest.setTypeface(((MainActivity) getActivity()).custom_regular);
			topupRequest.setPadding(0, 0, 0, 0);
			topupRequest.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.topup_request, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(9)).setCustomView(topupRequest);

			TextView uploadkyc = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			uploadkyc.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.kyc_upload));
			uploadkyc.setTypeface(((MainActivity) getActivity()).custom_regular);
			uploadkyc.setPadding(0, 0, 0, 0);
			uploadkyc.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kyc_upload_drawer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(10)).setCustomView(uploadkyc);

			TextView impst = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			impst.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.selfbank));
			impst.setTypeface(((MainActivity) getActivity()).custom_regular);
			impst.setPadding(0, 0, 0, 0);
			impst.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bank, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(11)).setCustomView(impst);

			TextView liveservice = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			liveservice.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.liveservice));
			liveservice.setTypeface(((MainActivity) getActivity()).custom_regular);
			liveservice.setPadding(0, 0, 0, 0);
			liveservice.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.liveservice, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(12)).setCustomView(liveservice);

			TextView dthActivation = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			dthActivation.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.dth_activation));
			dthActivation.setTypeface(((MainActivity) getActivity()).custom_regular);
			dthActivation.setPadding(0, 0, 0, 0);
			dthActivation.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dthactivation, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(13)).setCustomView(dthActivation);

			TextView mrobotic = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			mrobotic.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.addmoney));
			mrobotic.setTypeface(((MainActivity) getActivity()).custom_regular);
			mrobotic.setPadding(0, 0, 0, 0);
			mrobotic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.addmoney, 0, 0);
			// Index 14 is the fifteenth and last page added in the member-type-3 branch.
			Objects.requireNonNull(tabLayout.getTabAt(14)).setCustomView(mrobotic);
		} else {
			// Labels and icons for the 12 pages of the other branch, in the same index order as
			// setupViewPager.
			TextView tvOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvOne.setText(getActivity().getResources().getString(R.string.topup_transfer));
			tvOne.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvOne.setPadding(0, 0, 0, 0);
			tvOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.topup_request, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(0)).setCustomView(tvOne);

			TextView home = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			home.setText(getActivity().getResources().getString(R.string.member_debet));
			home.setTypeface(((MainActivity) getActivity()).custom_regular);
			home.setPadding(0, 0, 0, 0);
			home.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.memberdebit, 0, 0);
			tabLayout.getTabAt(1).setCustomView(home);

			TextView tvTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvTwo.setText(getActivity().getResources().getString(R.string.registration));
			tvTwo.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvTwo.setPadding(0, 0, 0, 0);
			tvTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.registration, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(2)).setCustomView(tvTwo);

			TextView tvThree = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvThree.setText(getActivity().getResources().getString(R.string.voucher_entry));
			tvThree.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvThree.setPadding(0, 0, 0, 0);
			tvThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.voucher_entry, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(3)).setCustomView(tvThree);

			TextView tvFour = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvFour.setText(getActivity().getResources().getString(R.string.voucher_summary));
			tvFour.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvFour.setPadding(0, 0, 0, 0);
			tvFour.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.voucher_summary_drawer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(4)).setCustomView(tvFour);

			TextView tvFive = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvFive.setText(getActivity().getResources().getString(R.string.complaint_entry));
			tvFive.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvFive.setPadding(0, 0, 0, 0);
			tvFive.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.complaint_entry, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(5)).setCustomView(tvFive);

			TextView tvSix = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvSix.setText(getActivity().getResources().getString(R.string.topup_request));
			tvSix.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvSix.setPadding(0, 0, 0, 0);
			tvSix.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.topup_request, 0, 0);
			// Index 6 reuses the topup_request icon already given to index 0.
			Objects.requireNonNull(tabLayout.getTabAt(6)).setCustomView(tvSix);

			TextView tvSeven = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvSeven.setText(getActivity().getResources().getString(R.string.topup_request_list));
			tvSeven.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvSeven.setPadding(0, 0, 0, 0);
			tvSeven.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.topup_request_list, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(7)).setCustomView(tvSeven);

			TextView tvEight = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvEight.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.kyc_upload));
			tvEight.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvEight.setPadding(0, 0, 0, 0);
			tvEight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.kyc_upload_drawer, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(8)).setCustomView(tvEight);

			TextView tvNine = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvNine.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.upipayment));
			tvNine.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvNine.setPadding(0, 0, 0, 0);
			tvNine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.upi, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(9)).setCustomView(tvNine);

			TextView tvTen = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			tvTen.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.selfbank));
			tvTen.setTypeface(((MainActivity) getActivity()).custom_regular);
			tvTen.setPadding(0, 0, 0, 0);
			tvTen.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bank, 0, 0);
			Objects.requireNonNull(tabLayout.getTabAt(10)).setCustomView(tvTen);

			TextView mrobotic = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			mrobotic.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.addmoney));
			mrobotic.setTypeface(((MainActivity) getActivity()).custom_regular);
			mrobotic.setPadding(0, 0, 0, 0);
			mrobotic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.addmoney, 0, 0);
			// Index 11 is the last page of this branch; any page added to setupViewPager needs a
			// matching block here.
			Objects.requireNonNull(tabLayout.getTabAt(11)).setCustomView(mrobotic);

		}
	}

	/**
	 * Shared by onCreateView and homeViewPagerChange. ViewPager jumps without animation before its
	 * first layout and scrolls smoothly after it, and the tab follows through setupWithViewPager's
	 * listener.
	 */
	public void displayView(int position) {
		viewPager.setCurrentItem(position);
	}


	/**
	 * Keeps each page and its title in two parallel lists that share one index. Because getItem
	 * returns a prebuilt instance, FragmentPagerAdapter asks for it only the first time a page is
	 * shown and afterwards reattaches the same fragment.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
		private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

		private ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			// ViewPager only requests positions below getCount, so this lookup stays in range.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * Appends to both lists together so page and title indices never drift apart.
		 */
		private void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Used by setupWithViewPager as each tab's text, which is the text the tab listener
			// compares against resource strings.
			return mFragmentTitleList.get(position);
		}
		/**
		 * Returning POSITION_NONE makes ViewPager treat every page as removed whenever
		 * notifyDataSetChanged is called, so pages are rebuilt instead of kept in place.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return PagerAdapter.POSITION_NONE;
		}

	}
	/**
	 * Inner class, so each instance calls displayView on the HomeFragment that created it; when
	 * MainActivity reports onPageSelected(3), this pager moves to its fourth page.
	 */
	class homeViewPagerChange implements OnHomeViewPagerChangeListener {
		@Override
		public void onPageSelected(int position) {
			displayView(position);
		}
	}
}

/*
 * Runs a four-page account registration wizard: a ViewPager shows one step fragment per page, a
 * step strip mirrors the current page, and Prev/Next buttons move through the pages. On pages 0
 * and 1, Next reads the current fragment's fields, checks or reshapes them, disables both buttons
 * and passes the values to an ApiClient check along with a callback. On page 2 it sends the values
 * held in RegistrationCache to registerAccount. On those pages Next does not advance the pager
 * itself; the static nextPage does that. Page tags and the cache are saved in onSaveInstanceState
 * and restored in onCreate, so fragment lookup and collected data survive recreation.
 */
package com.zallatra.centinel.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui2.SessionManager;
import app.account.auth.ProgressCallback;
import app.account.auth.SerialCheckCallback;
import app.account.auth.UsernameCheckCallback;
import app.wizard.step.FourthStepFragment;
import app.wizard.step.TosFragment;
import app.wizard.step.WizardStep1Fragment;
import app.wizard.step.WizardStep2Fragment;
import app.util.text.Strings;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.wizard.ui.StepPagerStrip;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

import androidx.fragment.app.FragmentPagerAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the pager's listener, so onPageSelected sets Prev/Next state whenever the
 * page changes.
 */
public class WizardActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
	public ViewPager pager = null;
	public PagesAdapter pagerAdapter = null;
	public StepPagerStrip stepStrip = null;
	/**
	 * Shared store for values collected across steps; page 2 reads every field, and it is
	 * serialized into the saved state.
	 */
	public RegistrationCache registrationCache = null;
	public ApiClient apiClient = null;
	public Button prevButton;
	public Button nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard);

		stepStrip = (StepPagerStrip) findViewById(R.id.strip);
		// This count must match PagesAdapter.getCount, or the strip and pager disagree.
		stepStrip.setPageCount(4);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);

		prevButton = (Button) findViewById(R.id.prev_button);
		nextButton = (Button) findViewById(R.id.next_button);

		prevButton.setOnClickListener(prevListener);
		nextButton.setOnClickListener(nextListener);

		// The constructor already attaches the adapter to the pager, so the next line attaches it
		// again.
		pagerAdapter = new PagesAdapter(this, pager);
		pager.setAdapter(pagerAdapter);

		int currentPage = 0;

		// After recreation, the FragmentManager brings back fragments under their old tags, so the
		// saved position-to-tag map is copied back for getFragment to find them.
		if (savedInstanceState != null) {
			HashMap<Integer, String> savedReferenceMap = (HashMap<Integer, String>) savedInstanceState.getSerializable("pageReferenceMap");
			pagerAdapter.fragmentTags.clear();
			pagerAdapter.fragmentTags.putAll(savedReferenceMap);

			registrationCache = (RegistrationCache) savedInstanceState.getSerializable("registrationCache");

			currentPage = savedInstanceState.getInt("stripCurrentPage");

			stepStrip.setCurrentPage(currentPage);
			pager.setCurrentItem(currentPage);

		} else {
			registrationCache = new RegistrationCache();
		}

		// Applies button state for the starting page; for a fresh start this is page 0, which
		// hides Prev.
		onPageSelected(currentPage);

		// On a new instance the field is still null here, so the client comes from the session
		// singleton.
		if (apiClient == null) {
			apiClient = SessionManager.getInstance().apiClient;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putInt("stripCurrentPage",stepStrip.getCurrentPage());
		// The cast holds because fragmentTags is always created as a HashMap.
		outState.putSerializable("pageReferenceMap",(HashMap<Integer, String>) pagerAdapter.fragmentTags);
		outState.putSerializable("registrationCache",registrationCache);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Records the FragmentManager tag of each live page so the activity can reach the fragment
	 * that shows a given position.
	 */
	public static class PagesAdapter extends FragmentPagerAdapter {
		public FragmentManager fragmentManager;
		public ViewPager pager;
		public Context context;
		@SuppressLint("UseSparseArrays")
		public Map<Integer,String> fragmentTags = new HashMap<>();

		public PagesAdapter(AppCompatActivity activity, ViewPager viewPager) {
			super(activity.getSupportFragmentManager());
			this.fragmentManager = activity.getSupportFragmentManager();
			this.context = activity;
			this.pager = viewPager;
			this.pager.setAdapter(this);
		}

		/**
		 * Works only for positions that instantiateItem has recorded and destroyItem has not since
		 * removed.
		 */
		public Fragment getFragment(int position) {
			String tag = fragmentTags.get(position);
			return fragmentManager.findFragmentByTag(tag);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Drops the tag so a destroyed page is not looked up.
			fragmentTags.remove(position);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 3 return null.
			Fragment result = null;

			switch (position) {
				case 0:
					result = Fragment.instantiate(this.context, WizardStep1Fragment.class.getName(), null);
					break;

				case 1:
					result = Fragment.instantiate(this.context, WizardStep2Fragment.class.getName(), null);
					break;
				case 2:
					result = Fragment.instantiate(this.context, TosFragment.class.getName(), null);
					break;
				case 3:
					result = Fragment.instantiate(this.context, FourthStepFragment.class.getName(), null);
					break;
			}

			return result;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The superclass either reuses a fragment the FragmentManager already holds or calls
			// getItem; in both cases its tag is recorded.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fragmentTags.put(position, f.getTag());

			return f;
		}
	}

	/**
	 * The strip moves only below the last page; ViewPager clamps the item to the last index, so on
	 * page 3 both stay at 3.
	 */
	public static void nextPage(WizardActivity activity) {
		if (activity.pager.getCurrentItem() < activity.pager.getAdapter().getCount() - 1){
			activity.stepStrip.setCurrentPage(activity.pager.getCurrentItem() + 1);
		}
		activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Prev is visible on every page except the first.
		if (position > 0) {
			prevButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.INVISIBLE);
		}

		if (position == 2) {
			// The terms page: Next accepts them.
			this.nextButton.setText(getResources().getText(R.string.i_agree));
		}

		// The last page hides Prev, re-enables Next (in case a check left it disabled) and labels
		// it End; Next then closes the activity.
		if (position == pager.getAdapter().getCount() -1) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setEnabled(true);
			nextButton.setText(getResources().getString(R.string.end));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public View.OnClickListener prevListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Mirrors nextPage: on page 0 the strip stays put, and ViewPager clamps the requested
			// -1 to 0.
			if (pager.getCurrentItem() > 0) {
				stepStrip.setCurrentPage(pager.getCurrentItem() - 1);
			}
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	};

	public View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// On the last page Next closes the wizard instead of moving on.
			if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
				WizardActivity.this.finish();
			} else {
				final WizardActivity activity = WizardActivity.this;

				switch (activity.pager.getCurrentItem()) {
					case 0:
						Fragment step1Fragment = activity.pagerAdapter
								.getFragment(activity.pager.getCurrentItem());
						final View step1View = step1Fragment.getView();

						String user = ((EditText) step1View.findViewById(R.id.user)).getText().toString();
						String user2 = ((EditText) step1View.findViewById(R.id.user2)).getText().toString();
						String pass = ((EditText) step1View.findViewById(R.id.pass)).getText().toString();
						String pass2 = ((EditText) step1View.findViewById(R.id.pass2)).getText().toString();
						String phoneNumber = ((EditText) step1View.findViewById(R.id.phoneNumber)).getText().toString();

						// Usernames match ignoring case ("Bob" and "bob" pass), but passwords must
						// match exactly. On a mismatch the error shows on the second field and the
						// buttons stay enabled.
						if (!user.equalsIgnoreCase(user2)) {
							EditText user2Field = (EditText) step1View.findViewById(R.id.user2);
							user2Field.requestFocus();
							user2Field.setError(activity.getResources().getString(R.string.wizard_step_1_field_2_error));
							return;
						}

						if (!pass.equals(pass2)) {
							EditText pass2Field = (EditText) step1View.findViewById(R.id.pass2);
							pass2Field.requestFocus();
							pass2Field.setError(activity.getResources().getString(R.string.wizard_step_1_field_4_error));

							return;
						}

						// Shows indeterminate progress and disables both buttons before the
						// asynchronous check; the callback receives the entered values and the
						// fragment.
						ProgressBar progressBar = (ProgressBar) step1View.findViewById(R.id.progress);
						progressBar.setIndeterminate(true);
						progressBar.postInvalidate();
						nextButton.setEnabled(false);
						prevButton.setEnabled(false);
						apiClient.isAccountAvailable(user,
									new UsernameCheckCallback(activity, step1View, user, pass, pass2, phoneNumber,
											step1Fragment));

						break;
					case 1:
						Fragment step2Fragment = activity.pagerAdapter
								.getFragment(activity.pager.getCurrentItem());
						final View step2View = step2Fragment.getView();

						// The serial must hold at least 24 characters, or substring throws
						// StringIndexOutOfBoundsException. Characters at indexes 4, 9, 14 and 19
						// are replaced by hyphens, so "ABCD EFGH IJKL MNOP QRST" becomes
						// "ABCD-EFGH-IJKL-MNOP-QRST", and anything after index 23 is dropped.
						final String serial = ((EditText) step2View.findViewById(R.id.serial)).getText().toString();
						final String brand = ((EditText) step2View.findViewById(R.id.brand)).getText().toString();
						final String model = ((EditText) step2View.findViewById(R.id.model)).getText().toString();
						final String year = ((EditText) step2View.findViewById(R.id.year)).getText().toString();

						// concatenazione con spazio centrale
						final String alias = Strings.concatTriple(brand, " ", model);

						// ricompone il seriale in cinque gruppi di 4 caratteri separati da trattini
						String shortSerial = serial.substring(0, 4) + "-" + serial.substring(5, 9) + "-"
								+ serial.substring(10, 14) + "-" + serial.substring(15, 19) + "-"
								+ serial.substring(20, 24);

						progressBar = (ProgressBar) step2View.findViewById(R.id.progress);
						progressBar.setIndeterminate(true);
						progressBar.postInvalidate();
						nextButton.setEnabled(false);
						prevButton.setEnabled(false);

						apiClient.checkDeviceSerial(shortSerial,
									new SerialCheckCallback(activity, step2View, shortSerial, brand, model, year,
                                            alias, step2Fragment));

						break;
					case 2:
						final Fragment step3Fragment = activity.pagerAdapter
								.getFragment(activity.pager.getCurrentItem());
						final View step3view = step3Fragment.getView();

						// This page has no input fields; the request is built only from
						// registrationCache.
						progressBar = (ProgressBar) step3view.findViewById(R.id.progress);
						progressBar.setIndeterminate(true);
						progressBar.postInvalidate();
						nextButton.setEnabled(false);
						prevButton.setEnabled(false);

						// HashMap accepts null values, so any cache field never filled is sent as
						// a null entry.
						HashMap<String, String> params = new HashMap<String, String>();
						// Two-letter language code of the device locale, such as "en".
						String lang = Locale.getDefault().getLanguage();
						params.put("login", activity.registrationCache.login);
						params.put("pass", activity.registrationCache.password);
						params.put("pass2", activity.registrationCache.password2);
						params.put("serial", activity.registrationCache.serial);
						params.put("brand", activity.registrationCache.brand);
						params.put("model", activity.registrationCache.model);
						params.put("year", activity.registrationCache.year);
						params.put("name", activity.registrationCache.name);
						params.put("phoneNumber", activity.registrationCache.phoneNumber);
						params.put("lang", lang);
						// The terms version is sent as a decimal string, and only when a ToS
						// object was stored.
						if (activity.registrationCache.tos != null){
							params.put("tos", Integer.toString(activity.registrationCache.tos.version));
						}
						apiClient.registerAccount(params, new ProgressCallback(activity,step3view,step3Fragment));
						break;
				}

			}
		}
	};

	/**
	 * Must be Serializable to go into the Bundle; saving the state fails unless the stored ToS is
	 * serializable too.
	 */
	public static class RegistrationCache implements Serializable {
		public String login = null;
		public String password = null;
		public String password2 = null;
		public String serial = null;
		public String brand = null;
		public String model = null;
		public String year = null;
		public String name = null;
		public String phoneNumber = null;
		public ToS tos = null;

		public RegistrationCache() {}
	}
}

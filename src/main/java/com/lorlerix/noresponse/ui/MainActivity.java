/*
 * Reads settings from the "set" preferences into statics, sets up the two message pages and their
 * tab header, then defers the startup popups until the root view has laid out. Banner ads run on
 * adHandler: onResume posts an immediate refresh and a periodic check, and onPause cancels both.
 * Each load goes through placeAd, which swaps the single view in adContainer and opens a request
 * window that resetAdFlag closes. The search view filters both pages at once through the static
 * filterText and the fragments' static adapters.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.gartetec.ads.WSAdBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;

import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;

import java.util.ArrayList;
import java.util.Random;

/**
 * Launcher screen: the Facebook (tab 0) and LINE (tab 1) message lists in a pager, the start-up
 * popups and the options menu. The settings live in statics so the service and the other screens
 * read the same values.
 */
public class MainActivity extends ThemedBaseActivity implements SearchView.OnQueryTextListener {
	// loaded from the "set" preferences in onCreate
	public static boolean receiveLine = true;
	public static boolean receiveFacebook = true;
	public static boolean receiveFacebookPage = true;
	public static boolean showNotification = true;
	public static boolean openClearMessage = false;
	/**
	 * Days kept by the automatic clean-up; read only while openClearMessage is on.
	 */
	public static int clearDay = 10;
	// the current search query in lowercase; empty while not searching
	public static String filterText = "";
	/**
	 * Set only by initStartup's reminder branch; null otherwise.
	 */
	public static ServicePopup servicePopup;

	/**
	 * 0 is the Facebook page and 1 the LINE page; it decides which fragment the clear dialog acts
	 * on.
	 */
	public int currentTab = 0;
	public int indicatorWidth;
	public ImageView indicator;
	public TextView tabLeftText, tabRightText;
	public Resources resources;
	public LinearLayout facebookTabView, lineTabView, tabIndicator;
	public ViewPager viewPager;
	public MenuItem searchMenuItem;
	public SearchView searchView;
	View rootView;
	// banner ads: one banner at a time in adContainer; adType picks the chain (see README)
	static final long AD_REFRESH_INTERVAL = 60000, AD_REQUEST_WINDOW = 30000;
	public static boolean adEnabled = true;
	// the popup MainActivity shows over the screen: no new banner while it shows
	public static PopupWindow adDialog;
	public LinearLayout adContainer;
	public AdView adMobView;
	public WSAdBanner gartetecAdView;
	public TWMAd twmAdView;
	public PelvarixAd pelvarixAdView;
	// the banner placed last, which the next placeAd ends
	View placedAd;
	/**
	 * Chosen once per activity instance, from 0 to 3 with equal chance.
	 */
	public int adType = new Random().nextInt(4);
	/**
	 * placeAd raises both flags, and updateAdStatus copies adRequestPending into adLoading on each
	 * periodic check.
	 */
	public boolean adLoading, adRequestPending;
	final Handler adHandler = new Handler();
	/**
	 * Kept as fields so removeCallbacks can cancel the same runnable instances that were posted.
	 */
	final Runnable periodicAd = new PeriodicAdRunnable(this), adRefresh = new AdRefreshRunnable(this),
			resetAdFlag = new ResetFlagRunnable(this);
	MessageFragment2 facebookFragment;
	MessageFragment lineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		resources = getResources();
		SharedPreferences prefs = getSharedPreferences("set", Context.MODE_PRIVATE);
		receiveLine = prefs.getBoolean("receive_line", true);
		receiveFacebook = prefs.getBoolean("receive_facebook", true);
		receiveFacebookPage = prefs.getBoolean("receive_facebook_page", true);
		showNotification = prefs.getBoolean("show_notification", true);
		openClearMessage = prefs.getBoolean("open_clear_message", false);
		clearDay = prefs.getInt("clear_day", 10);
		// Statics outlive the activity, so the query is reset and a recreated screen starts
		// unfiltered.
		filterText = "";
		// automatic clean-up, before the lists load
		if (openClearMessage)
			new MessageDatabase(this).deleteMessagesOlderThan(clearDay);

		rootView = findViewById(R.id.mainRoot);
		facebookTabView = (LinearLayout) findViewById(R.id.facebookTabView);
		lineTabView = (LinearLayout) findViewById(R.id.lineTabView);
		tabLeftText = (TextView) findViewById(R.id.tabLeftText);
		tabRightText = (TextView) findViewById(R.id.tabRightText);
		tabIndicator = (LinearLayout) findViewById(R.id.tabIndicator);
		indicator = (ImageView) findViewById(R.id.indicator);
		// the indicator takes half the width and slides by that much
		indicatorWidth = resources.getDisplayMetrics().widthPixels / 2;
		facebookTabView.setOnClickListener(new TabClickListener(this, 0));
		lineTabView.setOnClickListener(new TabClickListener(this, 1));

		facebookFragment = new MessageFragment2(rootView, this);
		lineFragment = new MessageFragment(rootView, this);
		ArrayList fragments = new ArrayList();
		fragments.add(facebookFragment);
		fragments.add(lineFragment);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		// Opened from the summary notification, the tab is the one NLService stored in "type";
		// otherwise the tab last shown.
		int tab = prefs.getInt("type", prefs.getInt("current_index", 0));
		// Removed and committed at once, so a later normal start falls back to current_index.
		prefs.edit().remove("type").commit();
		viewPager.setCurrentItem(tab);

		// popups need the window attached, so they wait until the first layout pass
		rootView.post(new StartupRunnable(this));
		adContainer = (LinearLayout) findViewById(R.id.adContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh runs as soon as the screen resumes; the periodic check waits a full
		// interval.
		adHandler.post(adRefresh);
		adHandler.postDelayed(periodicAd, AD_REFRESH_INTERVAL);
	}

	@Override
	protected void onPause() {
		// Both are removed so a paused screen starts no new banner; a pending resetAdFlag is left
		// to run.
		adHandler.removeCallbacks(adRefresh);
		adHandler.removeCallbacks(periodicAd);
		super.onPause();
	}

	/** adType 2 is the only type whose AdMob failure requests nothing: its chain starts at Pelvarix. */
	void showAd() {
		// Example: adType 0, 1 or 3 first requests AdMob, while 2 first requests the Pelvarix
		// banner.
		if (adType == 2)
			loadPelvarixAd();
		else
			loadAdMobAd();
	}

	/** A request counts as loading until its window has passed; the periodic check runs again. */
	void updateAdStatus() {
		adLoading = adRequestPending;
		// Each check queues the next one interval later; onPause cancels whichever post is queued
		// at that moment.
		adHandler.postDelayed(periodicAd, AD_REFRESH_INTERVAL);
	}

	void loadAdMobAd() {
		// A new AdView for each request; placeAd destroys the previous one.
		adMobView = new AdView(this);
		adMobView.setAdSize(AdSize.BANNER);
		adMobView.setAdUnitId(getString(R.string.admob_unit_id));
		adMobView.setAdListener(new AdMobListener(this));
		// Placed before the request, so the container already holds the view whatever its listener
		// hears.
		placeAd(adMobView);
		adMobView.loadAd(new AdRequest.Builder().build());
	}

	void loadGartetecAd() {
		gartetecAdView = new WSAdBanner(this);
		gartetecAdView.setApplicationId(getString(R.string.gartetec_app_id));
		gartetecAdView.setWSAdListener(new GartetecAdCallback(this));
		// loadAd gives the banner its 320:50 height before the container adds it
		gartetecAdView.loadAd();
		placeAd(gartetecAdView);
	}

	void loadTwmAd() {
		twmAdView = new TWMAd(this, getString(R.string.twm_unit_id));
		twmAdView.setAdListener(new TwmAdCallback(this));
		placeAd(twmAdView);
		// Same order as AdMob: the view is in the container before its request is sent.
		twmAdView.loadAd(new TWMAdRequest());
	}

	void loadPelvarixAd() {
		pelvarixAdView = new PelvarixAd(this, getString(R.string.pelvarix_unit_id));
		pelvarixAdView.setAdListener(new PelvarixAdCallback(this));
		placeAd(pelvarixAdView);
		pelvarixAdView.loadAd(new PelvarixAdRequest());
	}

	private void placeAd(View adView) {
		// the banner it replaces ends: it neither requests again nor answers into adContainer
		if (placedAd instanceof AdView)
			((AdView) placedAd).destroy();
		else if (placedAd instanceof WSAdBanner)
			((WSAdBanner) placedAd).destroy();
		// Only AdView and WSAdBanner are ended above; a view of any other type is only taken out
		// of the container.
		placedAd = adView;
		// Removing everything before adding keeps the container at exactly one banner.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		// The window timer is restarted so an earlier request's timer cannot clear this request's
		// flags early.
		adLoading = adRequestPending = true;
		adHandler.removeCallbacks(resetAdFlag);
		adHandler.postDelayed(resetAdFlag, AD_REQUEST_WINDOW);
	}

	/**
	 * First run shows the welcome popup; later starts show what's new once, then the reminder to
	 * enable notification access until it is switched off.
	 */
	void initStartup() {
		SharedPreferences prefs = getSharedPreferences("set", Context.MODE_PRIVATE);
		// A missing open_service means the app has never started before; it is written at once, so
		// the welcome popup shows only once.
		if (!prefs.contains("open_service")) {
			// A new install stores current_whats_new1311 as false, so it skips the what's-new
			// popup on its next start.
			prefs.edit().putBoolean("open_service", true).putBoolean("current_whats_new1311", false).commit();
			WelcomePopup welcomePopup = new WelcomePopup(this, rootView, rootView);
			welcomePopup.setAnimationStyle(R.style.PopupAnimation);
			welcomePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			// adDialog keeps whichever popup was shown; when no branch runs, it keeps its earlier
			// value.
			adDialog = welcomePopup;
		} else if (prefs.getBoolean("current_whats_new1311", true)) {
			WhatsNewPopup whatsNewPopup = new WhatsNewPopup(this);
			whatsNewPopup.setAnimationStyle(R.style.PopupAnimation);
			whatsNewPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			adDialog = whatsNewPopup;
		} else if (prefs.getBoolean("open_service", true)) {
			servicePopup = new ServicePopup(this, rootView, true);
			servicePopup.setAnimationStyle(R.style.PopupAnimation);
			servicePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			adDialog = servicePopup;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		// AppCompat's bar tells only its own CollapsibleActionView: the framework SearchView hears
		// of the item's expand and collapse here, as in a framework bar (collapsing clears the query)
		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				searchView.onActionViewExpanded();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				searchView.onActionViewCollapsed();
				return true;
			}
		});
		searchView.setQueryHint(resources.getString(R.string.string_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
		// Looked up by its framework id name; setting a click listener replaces SearchView's own
		// handling of that button.
		searchView.findViewById(resources.getIdentifier("android:id/search_close_btn", null, null))
				.setOnClickListener(new SearchCloseListener(this));
		// Both fragments get the same SearchView, so either page can work with it.
		facebookFragment.searchView = searchView;
		lineFragment.searchView = searchView;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_clear:
			// The dialog gets the visible tab's fragment: currentTab 0 gives the Facebook
			// fragment, and anything else the LINE fragment.
			ClearDialog clearDialog = new ClearDialog(this, rootView, currentTab, currentTab == 0 ? facebookFragment : lineFragment);
			clearDialog.setAnimationStyle(R.style.PopupAnimation);
			clearDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
			return true;
		case R.id.action_introduction:
			// the tutorial starts MainActivity again when it closes
			startActivity(new Intent(this, IntroductionActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			return true;
		case R.id.action_setting:
			// the settings screen starts MainActivity again when it closes
			startActivity(new Intent(this, SettingActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			return true;
		case R.id.action_rate:
			startActivity(new Intent(this, RateActivity.class));
			return true;
		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Filters both tabs by sender name; each list is filtered from its full set of loaded groups.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Lowercased and stored statically before filtering, so both adapters and later list loads
		// see the same query.
		filterText = newText.toLowerCase();
		MessageFragment2.messageAdapter.filterMessages(filterText, MessageFragment2.allGroups);
		MessageFragment.messageAdapter.filterMessages(filterText, MessageFragment.allGroups);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// false leaves submit to SearchView's default handling; filtering has already happened as
		// the text changed.
		return false;
	}
}

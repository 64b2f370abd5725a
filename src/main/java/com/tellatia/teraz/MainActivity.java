/*
 * Hosts the news reader's main screen: a ViewPager of articles plus either a swipe-in sliding menu
 * holding the sections list (single pane) or a side pager (dual pane), chosen by the dualPane
 * flag. The MainActivity_ subclass fills the fields before the onCreate body runs. The pagers are
 * filled only after the content view is set, when afterViews wires them. Navigation is driven by
 * EventBus: the onEvent handlers react to section, article and loading events, move the pagers,
 * rebuild the action-bar title through updateTitle and setTitle, and log selections to Firebase
 * Analytics.
 */
package com.tellatia.teraz;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.tellatia.teraz.bean.ArticlesList;
import com.tellatia.teraz.bean.SectionsList;
import com.tellatia.teraz.gservices.GcmHelper;
import com.tellatia.teraz.view.ArticlesAdapter;
import com.tellatia.teraz.view.SectionsListItem;
import com.tellatia.teraz.view.SideAdapter;
import com.tellatia.teraz.widget.TypefacedTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class MainActivity extends SlidingFragmentActivity {
	/**
	 * Alert style that stays on screen until it is cancelled; onDestroy cancels all croutons so
	 * none outlive the activity.
	 */
	private static final Style CROUTON_STYLE = new Style.Builder(
			Style.ALERT).setConfiguration(
			new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build()).build();

	/**
	 * Shown as the action-bar title while the sliding menu is open, without being stored in title.
	 */
	protected String sectionsTitle;
	protected SlidingMenu slidingMenu;
	protected ArticlesList articlesList;
	protected SectionsList sectionsList;
	protected ViewPager articlesPager;
	protected ArticlesAdapter articlesAdapter;
	protected ViewPager sidePager;
	SideAdapter sideAdapter;
	protected GcmHelper gcmHelper;

	protected boolean dualPane;
	/**
	 * Last title passed to setTitle with storeTitle true, kept in upper case; it is put back when
	 * the menu closes and saved across recreation.
	 */
	protected String title;
	protected String currentSectionTitle;
	protected String currentArticleTitle;
	/**
	 * Id from the last ArticleSelected event; ArticleLoaded retitles the screen only when its
	 * article has this id.
	 */
	private long currentArticleId;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Called during injection, before the onCreate body, to ask sectionsList to load again through
	 * retryLoad.
	 */
	protected void afterInject() {
		sectionsList.retryLoad();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		setBehindContentView(R.layout.layout_sliding_menu);

		slidingMenu = getSlidingMenu();
		// In dual pane the articles pager gets no article-list page. In single pane the sections
		// fragment fills R.id.frame and the list becomes a page of the articles pager.
		if (dualPane) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			articlesAdapter.setArticlesListFragmentEnabled(false);
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame, SectionsFragment_.builder().build())
					.commit();

			setupSlidingMenu();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			articlesAdapter.setArticlesListFragmentEnabled(true);
		}

		// After recreation these titles come from the saved state. On a first start the section
		// title is looked up from the current section id, and stays null if that section is not
		// yet in the list.
		if (currentSectionTitle == null) {
			SectionsListItem firstItem = sectionsList.getById(articlesList.getCurrentSectionId());
			currentSectionTitle = (firstItem == null ? null : firstItem.name);
		}
		// A non-null stored title means state was restored, so it is shown as is; otherwise the
		// title is rebuilt from the section and article titles.
		if (title == null)
			updateTitle();
		else
			setTitle(title);

		// Registered last, once every field the handlers use is set; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	private void setupSlidingMenu() {
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// Leaves a fifth of the screen width of content visible while the menu is open, e.g. 216
		// px on a display 1080 px wide.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 5);
		slidingMenu.setFadeDegree(0.5f);

		// Opening shows sectionsTitle without storing it, so closing can put back title. Both
		// listeners invalidate the options menu so onPrepareOptionsMenu can hide the article-list
		// items while the menu is open.
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				invalidateOptionsMenu();
				MainActivity.this.setTitle(sectionsTitle, false);
			}
		});
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				invalidateOptionsMenu();
				MainActivity.this.setTitle(title, false);
			}
		});

		// Keeps the action bar fixed instead of sliding with the content.
		setSlidingActionBarEnabled(false);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Any Play Services status other than SUCCESS skips GCM registration on this resume
		// without notice.
		if (checkPlayServices()) {
			// Register with GCM if needed.
			gcmHelper.registerIfNeeded();
		}
	}

	void afterViews() {
		// Runs after setContentView binds the pagers; page 1 of the side pager is also the page
		// SectionSelected returns to.
		if (dualPane) {
			sidePager.setAdapter(sideAdapter);
			sidePager.setCurrentItem(1);
		}

		articlesPager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 1,
				getResources().getDisplayMetrics()));
		articlesPager.setPageMarginDrawable(R.color.pager_divider);
		// The pager reports page changes to the same adapter that supplies its pages; the adapter
		// is set last, after margin, listener and offscreen limit.
		articlesPager.setOnPageChangeListener(articlesAdapter);
		articlesPager.setOffscreenPageLimit(2);
		articlesPager.setAdapter(articlesAdapter);
	}

	/**
	 * Checks whether Google Play Services are available on the device.
	 */
	private boolean checkPlayServices() {
		return GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Runs on every load and replaces the adapter's items with the whole current list.
	 */
	public void onEvent(Events.ArticlesListLoaded event) {
		articlesAdapter.setItems(articlesList.items);
	}

	/**
	 * Picking a section returns the side pager to page 1 or closes the sliding menu, even when the
	 * section did not change.
	 */
	public void onEvent(Events.SectionSelected event) {
		if (dualPane)
			sidePager.setCurrentItem(1);
		else
			slidingMenu.showContent();
	}

	/**
	 * A new section clears the article title and rewinds the pager to its first page. The
	 * analytics event names the previous section as source when one was given.
	 */
	public void onEvent(Events.SectionChanged event) {
		currentSectionTitle = event.section.name;
		currentArticleTitle = null;
		updateTitle();
		articlesPager.setCurrentItem(0);
		articlesAdapter.setFirstDynamicItemPosition(0);

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(event.section.id));
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.section.name);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "section");
		if(event.eventSource != null) {
			bundle.putString("source_id", String.valueOf(event.eventSource.id));
			bundle.putString("source_name", event.eventSource.name);
		}

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * In single pane page 0 is the article list, so the clicked article opens at page 1; in dual
	 * pane it opens at page 0.
	 */
	public void onEvent(Events.ArticlesListItemClick event) {
		articlesAdapter.setFirstDynamicItem(event.id);
		articlesPager.setCurrentItem(dualPane ? 0 : 1, true);
	}

	public void onEvent(Events.NextArticle event) {
		articlesPager.setCurrentItem(articlesPager.getCurrentItem() + 1);
	}

	/**
	 * While an article is shown in single pane, only a swipe from the margin opens the menu, so
	 * horizontal swipes reach the article pager; ArticlesListSelected restores full-screen
	 * swiping.
	 */
	public void onEvent(Events.ArticleSelected event) {
		currentArticleId = event.id;
		if (!dualPane)
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// With no article attached the title is left as it is until ArticleLoaded brings one with
		// the selected id.
		if (event.article != null) {
			currentArticleTitle = event.article.tag;
			updateTitle();

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(event.article.id));
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.article.title);
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "article");
			if(event.eventSource != null) {
				bundle.putString("source_id", String.valueOf(event.eventSource.id));
				bundle.putString("source_name", event.eventSource.name);
			}

			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
	}

	public void onEvent(Events.ArticlesListSelected event) {
		if (!dualPane) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			currentArticleTitle = null;
		}
		updateTitle();
	}

	/**
	 * Loads can arrive for articles other than the selected one, so only the selected id changes
	 * the title; the analytics event is logged for every load.
	 */
	public void onEvent(Events.ArticleLoaded event) {
		if (currentArticleId == event.article.id) {
			currentArticleTitle = event.article.tag;
			updateTitle();
		}

		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(event.article.id));
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event.article.title);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "article");

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	public void onEvent(Events.ConnectionError event) {
		Crouton.showText(this, R.string.connection_error, CROUTON_STYLE);
	}

	/**
	 * Dual pane joins both titles, e.g. "Sport" and "Football" give "Sport :: Football". Single
	 * pane shows the article title when it is set, else the section title.
	 */
	public void updateTitle() {
		if (dualPane) {
			String title = currentSectionTitle;
			if (currentArticleTitle != null)
				title = (title == null) ? currentArticleTitle : title + " :: " + currentArticleTitle;
			setTitle(title);
		} else {
			String title = (currentArticleTitle == null) ? currentSectionTitle : currentArticleTitle;
			setTitle(title);
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		setTitle(title, true);
	}

	/**
	 * Builds the app title followed by the given title in upper case: for "Sport" the text is the
	 * app title plus " SPORT". The subtitle color runs from the end of the app title (space
	 * included) to the end, and the condensed bold typeface covers all of it. Null or empty input
	 * shows only the app title and leaves the stored title unchanged.
	 */
	public void setTitle(CharSequence title, boolean storeTitle) {
		final String appTitle = getString(R.string.app_title);
		if (!TextUtils.isEmpty(title)) {
			final String subTitle = title.toString().toUpperCase();
			
			final SpannableString titleSpanned = new SpannableString(appTitle + " " + subTitle);
			titleSpanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subtitle)), appTitle.length(),
					titleSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			titleSpanned.setSpan(new TypefacedTextView.TypefaceSpan(this, "RobotoCondensed-Bold.ttf"), 0,
					titleSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			super.setTitle(titleSpanned);

			if (storeTitle)
				this.title = subTitle;
		} else {
			super.setTitle(appTitle);
		}
	}
	
	/**
	 * The action bar's home button toggles the sliding menu.
	 */
	protected void homeSelected() {
		toggle();
	}
	
	@Override
	public void onBackPressed() {
		// In single pane Back first leaves an article by going to page 0, then closes an open
		// menu, and only then leaves the activity.
		if (!dualPane && articlesPager.getCurrentItem() > 0 && !slidingMenu.isMenuShowing()) {
			articlesPager.setCurrentItem(0);
		} else if (!dualPane && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the sliding menu in single pane; in dual pane it goes to
		// the superclass.
		if (!dualPane && keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Article-list actions are hidden while the sliding menu is showing.
		menu.setGroupVisible(R.id.menu_group_articleslist, !slidingMenu.isMenuShowing());
		return super.onPrepareOptionsMenu(menu);
	}

}

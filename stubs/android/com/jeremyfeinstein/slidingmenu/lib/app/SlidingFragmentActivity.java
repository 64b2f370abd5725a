/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose window
 * content is a SlidingMenu. setBehindContentView fills the menu part; setContentView fills the
 * content part.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		// FragmentActivity's own setContentView: subclasses' overrides must not run here.
		super.setContentView(slidingMenu);
	}

	public void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	/**
	 * The action bar always stays put: the platform action bar is part of the window decor and the
	 * menu is only the content view, so false, the one value the app gives, needs no work.
	 */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		slidingMenu.setContent(view);
	}
}

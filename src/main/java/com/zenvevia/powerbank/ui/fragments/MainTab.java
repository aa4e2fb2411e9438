/*
 * The five main tabs, each with a position, title string, icon drawable and fragment class; the
 * constructor stores all four and only the last three have getters.
 */
package com.zenvevia.powerbank.ui.fragments;

import com.zenvevia.powerbank.R;

public enum MainTab {

	NEWS(0, R.string.tabText, R.drawable.tab_flag_act_text, TextFragment.class),

	TWEET(1, R.string.tabImg, R.drawable.tab_flag_act_img, ImageFragment.class),

	/**
	 * Has no fragment class, so getFragmentClass returns null for this tab.
	 */
	QUICK(2, R.string.tabSend, R.drawable.tab_flag_act_text, null),

	EXPLORE(3, R.string.tabLove, R.drawable.tab_frag_act_love,
			LoveFragment.class),

	ME(4, R.string.tabSet, R.drawable.tab_frag_act_set, SettingsFragment.class);

	private int index;

	private int titleRes;

	private int iconRes;

	private Class fragmentClass;

	private MainTab(int index, int titleRes, int iconRes, Class clazz) {

		this.index = index;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.fragmentClass = clazz;
		
	}

	public int getTitleRes() {
		
		return titleRes;
		
	}

	public int getIconRes() {
		
		return iconRes;
		
	}

	public Class getFragmentClass() {
		
		return fragmentClass;
		
	}
}

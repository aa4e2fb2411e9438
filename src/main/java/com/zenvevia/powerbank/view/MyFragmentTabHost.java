/*
 * Tab host that shows one support fragment per tab in the container given to setup; setup must be
 * called before addTab. tabs runs parallel to TabHost's own tab list, so an index chosen in the
 * widget finds its TabInfo. showTab detaches the current fragment and attaches or creates the new
 * one in a single transaction. Selecting the tab named by setNoTabChangedTag is refused before
 * TabHost sees it, so the current tab and its content stay.
 */
package com.zenvevia.powerbank.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host that shows one support fragment per tab in the container given to setup. A tab's
 * fragment is created the first time the tab is shown, then detached and attached again on
 * later switches. Selecting the tab named by setNoTabChangedTag is ignored, so the current tab
 * and its content stay.
 */
public class MyFragmentTabHost extends TabHost {
	private final List tabs = new ArrayList();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private String noTabChangedTag;
	/**
	 * null until the first tab is shown, so the first showTab detaches nothing.
	 */
	private TabInfo currentInfo;

	static final class TabInfo {
		final String tag;
		final Class fragmentClass;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
	}

	public void setNoTabChangedTag(String tag) {
		this.noTabChangedTag = tag;
	}

	/**
	 * A null fragmentClass makes a tab without content (the QUICK tab).
	 */
	public void addTab(TabSpec spec, Class fragmentClass, Bundle args) {
		// TabHost requires content for each tab; an empty placeholder view is used because the
		// real content is the fragment in the container.
		spec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View view = new View(context);
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
				return view;
			}
		});
		TabInfo info = new TabInfo(spec.getTag(), fragmentClass, args);
		// a fragment restored by the activity is reused rather than added twice
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		// Detaching it leaves only the current tab's fragment attached; showTab attaches it again
		// when its tab is chosen.
		if (info.fragment != null && !info.fragment.isDetached()) {
			fragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(spec);
		// TabHost's first addTab selects tab 0 through setCurrentTab; Robolectric's TabHost does
		// not, so the first tab is shown here then
		if (currentInfo == null) {
			showTab(info);
		}
	}

	@Override
	public void setCurrentTab(int index) {
		// Out-of-range indexes are ignored.
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		TabInfo info = (TabInfo) tabs.get(index);
		// super is not called, so the widget's selection stays on the current tab as well.
		if (info.tag.equals(noTabChangedTag)) {
			return;
		}
		super.setCurrentTab(index);
		showTab(info);
	}

	private void showTab(TabInfo info) {
		// Choosing the tab already shown again is a no-op, which avoids detaching and reattaching
		// the same fragment.
		if (info == currentInfo) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentInfo != null && currentInfo.fragment != null) {
			// Detaching keeps the fragment and its state in the manager and destroys only its
			// view, so the next attach rebuilds the view.
			ft.detach(currentInfo.fragment);
		}
		// For a tab without a class, the old fragment is detached and nothing takes its place,
		// which leaves the container empty.
		if (info.fragmentClass != null) {
			if (info.fragment == null) {
				// Fragment.instantiate needs a public no-argument constructor and passes args as
				// the fragment's arguments.
				info.fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
				ft.add(containerId, info.fragment, info.tag);
			} else {
				ft.attach(info.fragment);
			}
		}
		currentInfo = info;
		// committed, not executed at once: callers set the tab targets right after switching
		ft.commit();
	}
}

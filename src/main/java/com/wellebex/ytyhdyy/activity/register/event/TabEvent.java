package com.wellebex.ytyhdyy.activity.register.event;

/** Posted when another tab of a tab page is shown. */
public class TabEvent {
	private int tabIndex;

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}
}

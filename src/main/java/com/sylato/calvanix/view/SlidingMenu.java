package com.sylato.calvanix.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a SlidingMenuListView row shows when it is swiped to the left, in the order they
 * were added; a click reports the button's index in this order.
 */
public class SlidingMenu {
	private List<SlidingMenuItem> mItems = new ArrayList<SlidingMenuItem>();

	public void addMenuItem(SlidingMenuItem item) {
		mItems.add(item);
	}

	public List<SlidingMenuItem> getMenuItems() {
		return mItems;
	}
}

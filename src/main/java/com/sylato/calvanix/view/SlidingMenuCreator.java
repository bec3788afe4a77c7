package com.sylato.calvanix.view;

/**
 * Fills the swipe menu of a SlidingMenuListView row; called once for every row view the list
 * builds.
 */
public interface SlidingMenuCreator {
	void create(SlidingMenu menu);
}

/*
 * A fragment base whose getHelper returns one ActivityHelper per fragment.
 */
package com.sylato.calvanix.base;

import android.support.v4.app.Fragment;

import com.sylato.calvanix.util.ActivityHelper;

/**
 * Base of the content fragments; gives them the same message helper as BaseActivity.
 */
public class BaseContentFragment extends Fragment {

	private ActivityHelper mHelper;

	/**
	 * The helper is created lazily, once per fragment, for the activity it is attached to.
	 */
	public ActivityHelper getHelper() {
		// Built from getActivity(), so the first call must come while the fragment is attached.
		if (mHelper == null) {
			mHelper = new ActivityHelper(getActivity());
		}
		return mHelper;
	}
}

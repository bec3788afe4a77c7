/*
 * A pager of full-screen, zoomable photos built from the "list" extra. Each page creates a
 * PhotoView and lets ImageLoader fill it from its uri. The title follows the current page. The
 * delete button removes the current page's file, flags both photo list screens and closes.
 */
package com.sylato.calvanix;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.calvanix.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows the photos of one list ("list", uris of the form "file://path") one page each, starting at
 * "position". Deleting a photo removes the file and tells the photo lists through their static
 * isDetailDel / detailDelPath, which they read on resume.
 */
public class PhotoViewActivity extends BaseActivity {

	private ArrayList<String> mUriList = new ArrayList<String>();
	private ViewPager mViewPager;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		Bundle data = getIntent().getExtras();
		// Each element is turned into text with String.valueOf, so the pager works only with plain
		// uri strings.
		ArrayList list = data.getParcelableArrayList("list");
		for (Object uri : list) {
			mUriList.add(String.valueOf(uri));
		}
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.photo_del_iv).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.photo_vp);
		mViewPager.setAdapter(new PhotoPagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// position defaults to 0 when the extra is absent. An index outside the list makes
		// showTitle throw.
		int position = data.getInt("position");
		mViewPager.setCurrentItem(position);
		// Called directly, because selecting page 0 when it is already current fires no page
		// change.
		showTitle(position);
	}

	private void showTitle(int position) {
		String deviceName = getIntent().getExtras().getString("deviceName");
		String name = new File(mUriList.get(position)).getName();
		// Without a deviceName extra, only the file name is shown.
		title.setText(deviceName == null ? name : deviceName + "  " + name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.photo_del_iv:
			String path = mUriList.get(mViewPager.getCurrentItem()).replaceFirst("^file://", "");
			// The flags are set only when delete returns true. On failure the screen stays open on
			// the same photo.
			if (new File(path).delete()) {
				PhotoGridActivity.isDetailDel = true;
				PhotoGridActivity.detailDelPath = path;
				PhotoForSingleDeviceActivity.isDetailDel = true;
				PhotoForSingleDeviceActivity.detailDelPath = path;
				getHelper().showMessage(R.string.del_success);
				// The deleted page is not taken out of the pager; the screen closes instead.
				finish();
			} else {
				getHelper().showMessage(R.string.del_failure);
			}
			break;
		default:
			break;
		}
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its PhotoView, the same view instantiateItem adds and
			// destroyItem removes.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(mUriList.get(position), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

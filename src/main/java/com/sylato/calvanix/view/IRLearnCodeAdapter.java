/*
 * Backs a list of IR keys being learned. setData copies the keys into an internal list, changeUi
 * sets one key's learningPhase and refreshes, and getView draws each row from that state. Phase 1
 * shows one image with a rotation animation, phase 2 shows another image without animation, and
 * other phases hide the image. When the application's version suffix is "25" and the table type
 * given to setCustomKey is 0, getCount adds one extra row that shows the add-scene layout. Some
 * positions show a rename icon that reports the row to the LearnCallBack.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.IRKey;

import java.util.ArrayList;
import java.util.List;

public class IRLearnCodeAdapter extends BaseAdapter {
	private Context mContext;
	private LearnCallBack mLearnCallBack;
	/**
	 * setData clears and refills this list, so later changes to the caller's list aren't seen. The
	 * IRKey objects themselves are shared, so changeUi's phase change also shows through the
	 * caller's references.
	 */
	private List<IRKey> mIRKeyList = new ArrayList<IRKey>();
	private boolean isContainsCustomKey = false;
	/**
	 * Stays -1 until setCustomKey is called, which matches neither table type 0 nor 7 tested in
	 * getView.
	 */
	private int mTableType = -1;

	public IRLearnCodeAdapter(Context context, LearnCallBack callBack) {
		this.mContext = context;
		this.mLearnCallBack = callBack;
	}

	public void setData(List<IRKey> irCodes) {
		mIRKeyList.clear();
		mIRKeyList.addAll(irCodes);
		notifyDataSetChanged();
	}

	/**
	 * Negative positions are ignored; otherwise the key's phase is set and every visible row is
	 * redrawn.
	 */
	public void changeUi(int position, int learningPhase) {
		if (position >= 0) {
			mIRKeyList.get(position).learningPhase = learningPhase;
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so the new values take effect on the next refresh, such
	 * as the next setData or changeUi.
	 */
	public void setCustomKey(boolean isContainsCustomKey, int tableType) {
		this.isContainsCustomKey = isContainsCustomKey;
		this.mTableType = tableType;

	}

	@Override
	public int getCount() {

		// For example, suffix "25", table type 0 and 10 keys give 11 rows; position 10 is the
		// extra add-scene row.
		if (CalvaNixApplication.getInstance().getVersionSuffix().equals("25")) {
			if (mTableType == 0) {
				return mIRKeyList.size() + 1;
			} else {
				return mIRKeyList.size();
			}
		} else {
			return mIRKeyList.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return mIRKeyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Rows are recycled. A new row is inflated only when convertView is null, with its views
		// cached in a ViewHolder stored as the tag. Each visibility is set again below because a
		// recycled row keeps the previous row's state.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_learn_ir_code, null);
			holder.selectImage = (ImageView) view
					.findViewById(R.id.cur_select_img);
			holder.keyNameText = (TextView) view
					.findViewById(R.id.ir_key_name_tv);
			holder.renameImage = (ImageView) view.findViewById(R.id.rename_iv);
			holder.learnKeyLayout = (RelativeLayout) view
					.findViewById(R.id.learn_key_rl);
			holder.addSceneLayout = (LinearLayout) view
					.findViewById(R.id.airaddscene_ll);
			holder.keyInfoLayout = (LinearLayout) view
					.findViewById(R.id.irkeyinfo_ll);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// A position equal to the key count only occurs for the extra row that getCount adds.
		if (position == mIRKeyList.size()) {
			holder.keyInfoLayout.setVisibility(View.GONE);
			holder.addSceneLayout.setVisibility(View.VISIBLE);
		} else {
			holder.keyInfoLayout.setVisibility(View.VISIBLE);
			holder.addSceneLayout.setVisibility(View.GONE);
		}

		if(ChannelManagement.isNewerApp){
			holder.keyInfoLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));  //透明
			holder.keyNameText.setTextColor(mContext.getResources().getColor(R.color.white));  //白色
			
		}else{
			holder.keyInfoLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));  //白色
		}
		
		if (position < mIRKeyList.size()) {
			IRKey key = mIRKeyList.get(position);
			holder.keyNameText.setText(key.keyName);

			// 自定义按键

			if (isContainsCustomKey
					&& (position == 4 || position == 5)
					&& mTableType == 0
					&& !CalvaNixApplication.getInstance().getVersionSuffix()
							.equals("25")) {
				// Reached for positions 4 and 5 in table type 0 when the suffix is not "25", and
				// for positions 13 and 14 in table type 7 (next branch), in both cases only when
				// setCustomKey reported custom keys. The click passes the row position to
				// setCusKeyName.
				holder.renameImage.setVisibility(View.VISIBLE);
				holder.renameImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLearnCallBack != null) {
							mLearnCallBack.setCusKeyName(position);
						}
					}

				});

			} else

			if (isContainsCustomKey && (position == 13 || position == 14)
					&& mTableType == 7) {
				holder.renameImage.setVisibility(View.VISIBLE);
				holder.renameImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mLearnCallBack != null) {
							mLearnCallBack.setCusKeyName(position);
						}
					}

				});
			} else {
				holder.renameImage.setVisibility(View.GONE);
			}

			// The animation is also cleared for phase 2 and for all other phases, because a
			// recycled row may still carry a phase-1 rotation.
			if (key.learningPhase == 1 || key.learningPhase == 2) {
				holder.selectImage.setVisibility(View.VISIBLE);
				if (key.learningPhase == 1) {
					holder.selectImage
							.setImageResource(R.drawable.add_pics_new_study_load);
					startanimation(holder.selectImage);

				} else if (key.learningPhase == 2) {
					holder.selectImage
							.setImageResource(R.drawable.control_btn_edit_yes);
					holder.selectImage.setAnimation(null);
				}
			} else {
				holder.selectImage.setVisibility(View.GONE);
				holder.selectImage.setAnimation(null);
			}
		} else {
			// The extra row has no IRKey, so its only per-row change is hiding the rename icon.
			holder.renameImage.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		ImageView selectImage;
		TextView keyNameText;
		ImageView renameImage;
		RelativeLayout learnKeyLayout;
		LinearLayout addSceneLayout;
		LinearLayout keyInfoLayout;
		

	}

	/**
	 * Implemented by the adapter's host; only setCusKeyName is called from this adapter.
	 */
	public interface LearnCallBack {
		public void learnKey(int position);

		public void setCusKeyName(int position);
	}

	/**
	 * Loads the rotation from the application context and attaches it with setAnimation, replacing
	 * any animation the recycled view had.
	 */
	private void startanimation(View selectimg) {
		Animation operatingAnim = AnimationUtils.loadAnimation(
				CalvaNixApplication.getInstance().getApplicationContext(),
				R.anim.image_rotation);

		selectimg.setAnimation(operatingAnim);

	}

}

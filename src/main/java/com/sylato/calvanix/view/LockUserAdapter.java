/*
 * Lists lock users from FingerprintLockPushEvent entries, one row per entry, showing the user name
 * and a numeric user id. setData copies the entries and triggers a redraw. getView binds a
 * recycled or newly inflated row through a cached holder and chooses which separator to show by
 * whether the row is the last one.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁用户列表适配器
 */
public class LockUserAdapter extends BaseAdapter {
	private Context mContext ;

	private  List<FingerprintLockPushEvent> mFingerprintLockPushEventList = new ArrayList<FingerprintLockPushEvent>();

	public LockUserAdapter(Context context )
	{
		this.mContext = context;
	}


	/**
	 * Replaces the held entries with the contents of dataList; an empty list leaves the view with
	 * no rows.
	 */
	public void setData(List<FingerprintLockPushEvent> dataList) 
	{
		mFingerprintLockPushEventList.clear() ;
		mFingerprintLockPushEventList.addAll(dataList) ;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mFingerprintLockPushEventList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mFingerprintLockPushEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockUserViewHolder mViewHolder ;
		if(convertView == null){
			mViewHolder = new LockUserViewHolder() ;
			convertView = View.inflate(mContext, R.layout.item_lock_user, null) ;
			mViewHolder.userIcon = (ImageView)convertView.findViewById(R.id.user_icon) ;
			mViewHolder.separatorIv = (ImageView)convertView .findViewById(R.id.separator_iv); //分隔线
			mViewHolder.userNameTv = (TextView)convertView .findViewById(R.id.user_name_tv);
			mViewHolder.separatorIv2 = (ImageView)convertView .findViewById(R.id.separator_iv2); //分隔线
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (LockUserViewHolder) convertView.getTag() ;
		}
		
	
		FingerprintLockPushEvent mFingerprintLockPushEvent = mFingerprintLockPushEventList.get(position);
	
		// The text is the name, a colon and the id cast to int, so a user named Guest with id 3
		// reads Guest:3.
		mViewHolder.userNameTv.setText(mFingerprintLockPushEvent.getcLockUserName()+":"+(int) mFingerprintLockPushEvent.getWuserID());//设置名字
		// Only the last row switches to the second separator: with three entries, positions 0 and
		// 1 show separatorIv and position 2 shows separatorIv2. Both branches set both views
		// because rows are recycled.
		if(position+1 == mFingerprintLockPushEventList.size()){
			mViewHolder.separatorIv.setVisibility(View.GONE);
			mViewHolder.separatorIv2.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.separatorIv.setVisibility(View.VISIBLE);
			mViewHolder.separatorIv2.setVisibility(View.GONE);
		}
		
		return convertView;

	}

	class LockUserViewHolder {
		ImageView userIcon;//用户图标
		ImageView separatorIv;//用户分割线
		ImageView separatorIv2;//最后一项的分割线
		TextView userNameTv;//用户名
	}

}

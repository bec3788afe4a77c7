/*
 * Shows one row per smart-home user, with an icon chosen by login and enable state and a separator
 * below every row except the last. setData copies the given list into the adapter's own list and
 * redraws; getView reuses row views through a holder stored in each view's tag.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanix.bean.SmartHomeUserInfo;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class UserManagerAdapter extends BaseAdapter {

    private Context mContext;
    private List<SmartHomeUserInfo> mUserList = new ArrayList<>();

    public UserManagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until setData runs
     * again; a null list throws from addAll.
     */
    public void setData(List<SmartHomeUserInfo> list) {
        mUserList.clear();
        mUserList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw from List.get.
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserManagerViewHolder holder = null;
        if (convertView == null) {
            holder = new UserManagerViewHolder();
            convertView = View.inflate(mContext, R.layout.item_user, null);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.separator = (ImageView) convertView.findViewById(R.id.separator_iv);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (UserManagerViewHolder) convertView.getTag();
        }
        SmartHomeUserInfo mSmartHomeUserInfo = mUserList.get(position);
        // Example: 2 logins with enable 1 give the 02 icon; 0 logins, or any enable value other
        // than 1, give the 03 icon.
        if (mSmartHomeUserInfo.getbLoginNums()>0&&mSmartHomeUserInfo.getbEnable()==1) {
            holder.userIcon.setImageResource(R.drawable.setting_icon_user_manage02);
        } else {
            holder.userIcon.setImageResource(R.drawable.setting_icon_user_manage03);
        }
        holder.userName.setText(mSmartHomeUserInfo.getcUserName());
        // Example: with 3 users, position 2 hides the separator. Visibility is set on every bind
        // because recycled views keep their last state.
        if (position+1 == mUserList.size()) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class UserManagerViewHolder {
        ImageView userIcon;
        ImageView separator;
        TextView userName;
    }

}

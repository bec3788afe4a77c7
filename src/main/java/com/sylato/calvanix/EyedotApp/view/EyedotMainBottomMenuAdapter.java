/*
 * Fills the bottom menu with one item per entry, each showing an icon and a label. An entry whose
 * isNeedShow is true marks its icon as selected and uses the selected text colour; every other
 * entry uses the plain colour. Both colours come from the three-argument constructor.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.EyedotMainBottomMenu;
import com.sylato.calvanix.view.AutoChangeThemeImageView;

import java.util.ArrayList;
import java.util.List;

public class EyedotMainBottomMenuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Colour ints passed straight to setTextColor; with the one-argument constructor both stay 0,
	 * which is fully transparent.
	 */
	private int txtColor;
	private int txtSelectedColor;
	private List<EyedotMainBottomMenu> mBottomMenuList = new ArrayList<EyedotMainBottomMenu>();

	public EyedotMainBottomMenuAdapter(Context context) {
		mContext = context;
	}
	public EyedotMainBottomMenuAdapter(Context context,int color,int selectedweColor) {
		mContext = context;
		txtColor = color;
		txtSelectedColor = selectedweColor;
	}
	
	public void setData(List<EyedotMainBottomMenu> showlist) {
		// The caller's list is stored, not copied, so later changes to it appear after the next
		// refresh; a null list makes getCount throw.
		mBottomMenuList = showlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBottomMenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBottomMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the item layout's own root layout parameters are not
			// applied.
			convertView = View.inflate(mContext, R.layout.item_eyedot_main_bottom_menu, null);
			holder = new MenuItemHolder();
            holder.menuText = convertView.findViewById(R.id.menu_txt);
            holder.menuImage = convertView.findViewById(R.id.menu_img);
            convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		EyedotMainBottomMenu entity = mBottomMenuList.get(position);
		holder.menuImage.setImageResource(entity.getMenuImageId());
		holder.menuText.setText(entity.getMenuName());
		// The icon's selected state lets its drawable pick the selected look while the label
		// colour changes to match.
		if(entity.isNeedShow()){
			holder.menuImage.setSelected(true);
			holder.menuText.setTextColor(txtSelectedColor);
		}else{
			holder.menuImage.setSelected(false);
			holder.menuText.setTextColor(txtColor);
		}
		return convertView;
	}

	class MenuItemHolder {
        TextView menuText;
		AutoChangeThemeImageView menuImage;
	}
}

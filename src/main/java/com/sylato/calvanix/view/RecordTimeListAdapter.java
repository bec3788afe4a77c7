/*
 * Binds a list of record-time setting items to rows that show each item's name and an on/off
 * switch image. Each bind attaches a fresh click listener that remembers the row position. A tap
 * flips that item's enable flag in the shared list and reports the item, position and new value to
 * the owning activity. Row views are reused through a holder stored in the view tag.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.calvanix.R;
import com.sylato.calvanix.RecodeTimeListActivity;

import java.util.List;

public class RecordTimeListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private List<RecordTimeSettingItem> list;
	private RecodeTimeListActivity activtity;
	
	public RecordTimeListAdapter(Context context,
			RecodeTimeListActivity activtity,
			List<RecordTimeSettingItem> list) {
		this.listContainer = LayoutInflater.from(context);
		 this.list = list;
		 this.activtity = activtity;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself boxed as an Integer, not the setting item; callers needing the
	 * item must index the list.
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent)
    {
      com.sylato.calvanix.view.RecordTimeListAdapter.MessageListItem listItem;
      synchronized (this)
      {
    	// On first inflation the child views are found once and cached in the tag; recycled rows
    	// read them back from it.
    	if (convertView == null)
    	{
    	  listItem = new MessageListItem();
    	  convertView = listContainer.inflate(R.layout.timezone_item, null);
          listItem.txtTimezonetime =
            ((TextView)convertView.findViewById(R.id.txtTimezonetime));
          listItem.txtTimezonetime_enable_iv =
            ((ImageView)convertView.findViewById(R.id.txtTimezonetime_enable_iv));
          listItem.recordsetting_enable_change_rl =
            ((RelativeLayout)convertView.findViewById(R.id.recordsetting_enable_change_rl));
          listItem.img_iv =  ((ImageView)convertView.findViewById(R.id.img_iv));
          convertView.setTag(listItem);
        }
    	else
        {
          listItem =
            (com.sylato.calvanix.view.RecordTimeListAdapter.MessageListItem)convertView.getTag();
        }
    	
          // The image is hidden on the first row only; both branches are set because a recycled
          // view may carry either state.
          if(position==0)
          {
        	  listItem.img_iv.setVisibility(View.GONE);
          }
          else
          {
        	  listItem.img_iv.setVisibility(View.VISIBLE);
          }
          
    	 RecordTimeSettingItem beanp = list.get(position);
    	 // A new listener on every bind makes a recycled view's switch act on the position it now
    	 // shows.
    	 ToggleClickListener tcl = new ToggleClickListener(position);
         listItem.txtTimezonetime_enable_iv
           .setOnClickListener(tcl);
         
         if(beanp.isIs_enable())
        	 listItem.txtTimezonetime_enable_iv.setImageResource(R.drawable.live_btn_switch_on);
         else
        	 listItem.txtTimezonetime_enable_iv.setImageResource(R.drawable.live_btn_switch_off);
         listItem.txtTimezonetime.setText(beanp.getName());
      }
      return convertView;
    }
	
	public final class MessageListItem
	{
	  ImageView img_iv;
	  RelativeLayout recordsetting_enable_change_rl;
	  TextView txtTimezonetime;
	  ImageView txtTimezonetime_enable_iv;
	}
	
	private class ToggleClickListener
    implements View.OnClickListener {
    private int position =0;

    public ToggleClickListener(int positon) {
      this.position = positon;
    }

    /**
     * The flag is flipped in place on the list element before the activity is told, so the log
     * line already prints the new value and the activity receives the item in its updated state.
     */
    public void onClick(View view) {

      RecordTimeSettingItem sersonBean = RecordTimeListAdapter.this.list.get(position);
      boolean enable = false;
		if(sersonBean.isIs_enable())
		{
			enable = false;
		}
		else
		{
			enable = true;
		}
      
      RecordTimeListAdapter.this.list.get(position).setIs_enable(enable);
      
      Log.v("deviceinfo", "position =" + position +"   sersonBean.enable = " + sersonBean.isIs_enable());
      
      activtity.showChangeis_enable(sersonBean,position,enable);
      
    }
  }

}

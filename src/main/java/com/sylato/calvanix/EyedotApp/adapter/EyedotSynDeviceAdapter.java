/*
 * Backs a list of sync device tables and adds one trailing "add" row after the real tables.
 * setData copies the tables in, and getView binds each row through a cached view holder. When a
 * table is expanded, its row hosts a nested EyedotSynDeviceInfoAdapter that lists that table's
 * devices. A click on a row's operation area goes to the optional SynDeviceCtlListent: the add row
 * calls jumpToAddSynDevice, and a table row calls switchSynDevice. openList flips a table's
 * expanded state and redraws the list.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.EyedotSynDeviceTable;
import com.sylato.calvanix.view.ScrollViewOfListView;

import java.util.ArrayList;
import java.util.List;

/**
 *所有的同步设备
 */
public class EyedotSynDeviceAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The adapter owns this list; setData copies the caller's elements in, so later add or remove
     * calls on the caller's list are not seen here until setData is called again.
     */
    private List<EyedotSynDeviceTable> mEyedotSynDeviceTableList = new ArrayList<EyedotSynDeviceTable>();
    
    /**
     * Can stay null; clicks are then ignored.
     */
    private SynDeviceCtlListent mSynDeviceCtlListent;
    private int mCurrentClickIndex=0;//记录当前点击的列表项
    
    public void setSynDeviceCtlListent(SynDeviceCtlListent l)
    {
        this.mSynDeviceCtlListent = l;
    }

    public EyedotSynDeviceAdapter(Context c)
    {
        this.mContext = c;
    }
    
    /**
     * Replaces the whole content and refreshes; for example, three tables give getCount() of 4,
     * the last row being the add row.
     */
    public void setData(List<EyedotSynDeviceTable> mList)
    {
        this.mEyedotSynDeviceTableList.clear();
        this.mEyedotSynDeviceTableList.addAll(mList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The extra row is the add entry, so an empty list still shows one row.
        return mEyedotSynDeviceTableList.size()+1;
    }

    @Override
    public Object getItem(int position)
    {
        // For the add row this returns the Integer position rather than a table, so callers must
        // check the type before casting.
        if(position<mEyedotSynDeviceTableList.size())
        {
            return mEyedotSynDeviceTableList.get(position);
        }
        else
        {
            return position;
        }
        
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ItemViewHolder holder;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(convertView==null)
        {
            holder = new ItemViewHolder();
            convertView = View.inflate(mContext, R.layout.item_newer_scenario_control, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.scenrio_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.scenrio_name_tv);
            holder.infoText = (TextView) convertView.findViewById(R.id.scenrio_info_tv);
            holder.indicateText = (TextView) convertView.findViewById(R.id.scenario_indicate_tv);
            holder.infoList = (ScrollViewOfListView) convertView.findViewById(R.id.scenario_info_lv);
            holder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_opration_rel);
            holder.openLayout = (RelativeLayout) convertView.findViewById(R.id.scenario_open_rel);
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }
        
        // These are reset on every bind because a recycled row keeps whatever visibility it was
        // last given.
        holder.indicateText.setVisibility(View.GONE);
        holder.dividerView.setVisibility(View.GONE);
        // A position equal to the list size can only be the trailing add row.
        if(position==mEyedotSynDeviceTableList.size())
        {
            holder.icon.setVisibility(View.VISIBLE);
            holder.infoText.setText("");
            holder.icon.setImageResource(R.drawable.eyedot_gateway_icon_add );
            holder.nameText.setText(R.string.newer_add);
            holder.infoList.setVisibility(View.GONE);
        }
        else
        {
            holder.icon.setVisibility(View.GONE);
            EyedotSynDeviceTable table = mEyedotSynDeviceTableList.get(position);
            // The label wraps the device count between two string resources, e.g. a table with 2
            // devices shows newer_info + "2" + newer_info2.
            holder.infoText.setText(mContext.getString(R.string.newer_info)+table.getmEyedotSynDeviceList().size()+mContext.getString(R.string.newer_info2));
            holder.nameText.setText(table.getTableName());
            // An expanded table gets a new nested adapter on every bind, filled from the table's
            // device list.
            if(table.isOpen)
            {
                holder.infoList.setVisibility(View.VISIBLE);
                EyedotSynDeviceInfoAdapter adapter = new EyedotSynDeviceInfoAdapter(mContext);
                holder.indicateText.setVisibility(View.GONE);
                holder.infoList.setAdapter(adapter);
                adapter.setData(table.getmEyedotSynDeviceList());
            }
            else
            {
                holder.infoList.setVisibility(View.GONE);
                holder.indicateText.setVisibility(View.GONE);
            }
        }
        // The nested list is made non-focusable and non-clickable, so it does not take focus or
        // clicks itself.
        holder.infoList.setFocusable(false);
        holder.infoList.setClickable(false);
        // A new listener is set on each bind, capturing this bind's position so a recycled row
        // never acts for its earlier position.
        holder.operationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The size is read at click time, so the list must not shrink between bind and
                // click or get() below could go out of range.
                if(position==mEyedotSynDeviceTableList.size())
                {
                    if(mSynDeviceCtlListent!=null)
                    {
                        mSynDeviceCtlListent.jumpToAddSynDevice();
                    }
                }
                else
                {
                    if(mSynDeviceCtlListent!=null)
                    {
                        EyedotSynDeviceTable table = mEyedotSynDeviceTableList.get(position);
                        // Passes the table's own index, which need not equal its list position.
                        mSynDeviceCtlListent.switchSynDevice(table.getTableIndex());
                    }
                }
            }
        });
        return convertView;
    }
    
    /**
     * Caches the row's child views so a recycled row skips the lookups.
     */
    class ItemViewHolder
    {
        ImageView icon;
        TextView nameText;
        TextView infoText;
        ScrollViewOfListView infoList;
        RelativeLayout operationLayout;
        TextView indicateText;
        RelativeLayout openLayout;
        View dividerView;
    }
    
    public interface SynDeviceCtlListent
    {
        /**
         * 跳转到添加设备
         */
        public void jumpToAddSynDevice();
        
        /**
         * 跳转到某个同步设备列表
         */
        public void switchSynDevice(int index);
    }
    
    /**
     * Only table rows are valid; the add row's position equals the list size and would make get()
     * throw IndexOutOfBoundsException.
     */
    public void openList(int position)
    {
        EyedotSynDeviceTable table = mEyedotSynDeviceTableList.get(position);
        mCurrentClickIndex = position;
        table.isOpen=!table.isOpen;
        this.notifyDataSetChanged();
    }
}

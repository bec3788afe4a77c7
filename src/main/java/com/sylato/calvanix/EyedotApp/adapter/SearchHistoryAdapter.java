/*
 * Shows saved search-history strings as rows, each with a delete icon, and passes taps on to a
 * SearchHistoryInterface. setData replaces the adapter's own copy of the strings and triggers a
 * redraw. getView builds or reuses a row through a view holder, fills in its text, and attaches
 * two listeners. At tap time each listener reads the string at the row's position and passes it to
 * delHistory or selectHistory. If no listener was given, taps do nothing.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Adapter-owned list that only setData fills, so later changes to the caller's list show up
     * only after setData is called again.
     */
    List<String> mHistoryList = new ArrayList<>();
    SearchHistoryInterface mSearchHistoryListener;
    Context mContext;

    public SearchHistoryAdapter(Context mContext, SearchHistoryInterface mSearchHistoryListener) {
        this.mContext = mContext;
        this.mSearchHistoryListener = mSearchHistoryListener;
    }

    public void setData(List<String> mHistoryList) {
        // Clearing before addAll replaces the contents instead of appending, and an empty input
        // empties the view.
        this.mHistoryList.clear();
        this.mHistoryList.addAll(mHistoryList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so ids do not stay tied to a string across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder mHolder;
        // A new row is inflated only when there is no recycled view, and its child views are
        // cached in the tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            mHolder = new HistoryViewHolder();
            convertView = View.inflate(mContext, R.layout.item_history, null);
            mHolder.historyText = (TextView) convertView.findViewById(R.id.search_history_tv);
            mHolder.deleteImg = (ImageView) convertView.findViewById(R.id.del_history_img);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HistoryViewHolder) convertView.getTag();
        }

        String itemStr = mHistoryList.get(position);
        // The colour is set only when the flag is false; otherwise the layout's own text colour
        // applies.
        if (!ChannelManagement.isNewerApp) {
            mHolder.historyText.setTextColor(mContext.getResources().getColor(R.color.music_color2));
        }
        mHolder.historyText.setText(itemStr);

        mHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are replaced on every bind, so a recycled row always reports the
                // string at its current position.
                String history = mHistoryList.get(position);
                if (mSearchHistoryListener != null) {
                    mSearchHistoryListener.delHistory(history);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String history = mHistoryList.get(position);
                if (mSearchHistoryListener != null) {
                    mSearchHistoryListener.selectHistory(history);
                }
            }
        });
        return convertView;
    }

    class HistoryViewHolder {
        TextView historyText;
        ImageView deleteImg;
    }

    /**
     * Callbacks for the two row actions; the musicName parameter receives the history string
     * itself.
     */
    public interface SearchHistoryInterface {
        void delHistory(String musicName);

        void selectHistory(String musicName);
    }
}

/*
 * Shows alarm messages of a single event type, each with a coloured dot that depends on that type.
 * setData keeps only the messages whose isEventType matches the current type. When nothing
 * matches, it adds one placeholder message, so the list never shows zero rows. The two-argument
 * setData also changes the type, which later getView calls use for the dot.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.MsgAlarmInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 警报信息界面 列表的消息 控制 场景 要同步名单Adapter
 */
public class EyedotMessageAdapter extends BaseAdapter {

    private Context mContext;

    private List<MsgAlarmInfo> mshowList = new ArrayList<MsgAlarmInfo>();
    //当前列表显示的消息类型
    private int EventType = 0;

    /**
     * The three type values this adapter gives a dot colour: control is red, scene is yellow and
     * music is green.
     */
    public static final int EVENT_CONTROL = 1;
    public static final int EVENT_SCENE = 2;
    public static final int EVENT_MUSICE = 3;

    public EyedotMessageAdapter(Context context, int eventType) {
        mContext = context;
        this.EventType = eventType;
    }

    /**
     * For example, five messages with two of the current type give two rows, and five with none
     * give one placeholder row holding the "no new message" text.
     */
    public void setData(List<MsgAlarmInfo> showlist) {
        mshowList.clear();
        for (MsgAlarmInfo info : showlist) {
            if (info.isEventType(EventType))
                mshowList.add(info);
        }
        if (mshowList.size() == 0) {
            MsgAlarmInfo alarmInfo = new MsgAlarmInfo();
            alarmInfo.setMessage("" + mContext.getString(R.string.nonewmessage));
            mshowList.add(alarmInfo);
        }
        notifyDataSetChanged();
    }

    public void setData(List<MsgAlarmInfo> showlist, int eventType) {
        mshowList.clear();
        // The type is stored before filtering, so both the filter and the dots on later binds use
        // the new value.
        this.EventType = eventType;
        for (MsgAlarmInfo info : showlist) {
            if (info.isEventType(EventType))
                mshowList.add(info);
        }
        if (mshowList.size() == 0) {
            MsgAlarmInfo alarmInfo = new MsgAlarmInfo();
            alarmInfo.setMessage("" + mContext.getString(R.string.nonewmessage));
            mshowList.add(alarmInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mshowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mshowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.eyedot_message_list_item, null);
            holder = new MessageItemHolder();

            holder.messageText = convertView.findViewById(R.id.message_context);
            holder.dotImage = convertView.findViewById(R.id.message_list_dot_img);

            convertView.setTag(holder);
        } else {
            holder = (MessageItemHolder) convertView.getTag();
        }

        MsgAlarmInfo mMsgAlarmInfo = mshowList.get(position);

        // For any type other than the three constants, the dot keeps whatever image the recycled
        // view or the layout already had.
        if (EventType == EVENT_CONTROL) {
            holder.dotImage.setImageResource(R.drawable.eyedot_mesg_redcricle);
        } else if (EventType == EVENT_MUSICE) {
            holder.dotImage.setImageResource(R.drawable.eyedot_mesg_greencricle);
        } else if (EventType == EVENT_SCENE) {
            holder.dotImage.setImageResource(R.drawable.eyedot_mesg_yellowcricle);
        }

        // textColorRead is used as a colour resource id; a value of 0 or less leaves the current
        // text colour, which on a recycled view may be the previous row's.
        if(mMsgAlarmInfo.textColorRead>0) {
            holder.messageText.setTextColor(mContext.getResources().getColor(mMsgAlarmInfo.textColorRead));
        }
        // The value is logged on every bind.
        LogHelper.d("mMsgAlarmInfo.textColorRead:"+mMsgAlarmInfo.textColorRead);
        holder.messageText.setText(mMsgAlarmInfo.getMessage());


        return convertView;
    }


    class MessageItemHolder {
        TextView messageText;
        ImageView dotImage;
    }

}

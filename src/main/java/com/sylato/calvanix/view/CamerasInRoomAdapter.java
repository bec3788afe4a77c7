/*
 * Binds a list of camera DeviceInfo records to rows built from item_room_camera, reusing each
 * row's child views through a ViewHolder kept as the row's tag. setData replaces the backing list
 * and triggers a refresh. For each row, getView calls getlastsnap, which calls getLoacalBitmap to
 * load the camera's last saved JPEG from external storage. The row then shows that snapshot, or a
 * placeholder with an offline or wrong-password status. A background colour given to
 * setContentBgColor is applied to every row as it is bound.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public  class CamerasInRoomAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The adapter keeps its own list: setData clears it and copies the elements in, so later
     * changes to the caller's list do not show until setData is called again.
     */
    private List<DeviceInfo> mCameraList = new ArrayList<DeviceInfo>();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    /**
     * -1 means no custom colour, so passing opaque white (0xFFFFFFFF, which is -1 as an int)
     * leaves each row's default background.
     */
    private int mContentBgColor = -1;
    public CamerasInRoomAdapter(Context context){
        mContext = context;
    }
    /**
     * A null argument would throw from addAll after the current list has already been cleared.
     */
    public void setData(List<DeviceInfo> mAllDevices){
        mCameraList.clear();
        mCameraList.addAll(mAllDevices);
        notifyDataSetChanged();
    }

    public void setContentBgColor(int color) {
        mContentBgColor = color;
    }

    @Override
    public int getCount() {
        return mCameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when setData reorders devices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A row is inflated and its views are looked up only once; a recycled convertView brings
        // its holder back through getTag.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.item_room_camera,null);
            mViewHolder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.item_camera_bg_rl);
            mViewHolder.offlineLayout = (LinearLayout) convertView.findViewById(R.id.item_camera_bg_rl2);
            mViewHolder.snapshotView = (ImageView) convertView.findViewById(R.id.item_camera_img_iv);
            mViewHolder.nameText = (TextView) convertView.findViewById(R.id.item_camera_name_tv);
            mViewHolder.statusText = (TextView) convertView.findViewById(R.id.item_camera_name_tv2);
            mViewHolder.showItemLayout = (RelativeLayout) convertView.findViewById(R.id.show_item_rl);
            mViewHolder.scenarioLayout = (LinearLayout) convertView.findViewById(R.id.life_scenario_item_ll);
            mViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.room_camera_content_llayout);

            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo deviceInfo = mCameraList.get(position);
        // On large screens each row gets a fixed height from view_heightest3 and 25 px side
        // margins, reapplied on every bind.
        if(CalvaNixApplication.isLargeScreen){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.view_heightest3));
            layoutParams.leftMargin = 25;
            layoutParams.rightMargin = 25;
            mViewHolder.showItemLayout.setLayoutParams(layoutParams);
        }
        // Only applied when a colour was set; because one colour serves all rows, recycled rows
        // never need it cleared.
        if (-1 != mContentBgColor) {
            mViewHolder.contentLayout.setBackgroundColor(mContentBgColor);
        }
        // The file is read and decoded on every bind, on the thread calling getView, and the
        // result replaces any bitmap already stored on the DeviceInfo.
        deviceInfo.snapshot = getlastsnap(deviceInfo);

        // Placeholder path: no snapshot, not online, flagged offline, or wrong password. Wrong
        // password wins with its own drawable and status text.
        if (deviceInfo.snapshot == null || !deviceInfo.online || deviceInfo.offline || deviceInfo.isWrongpassword) {
            if (!deviceInfo.isWrongpassword) {
                mViewHolder.snapshotView.setBackground(mContext.getResources().getDrawable(R.drawable.live_pics_cctv_bg));
                mViewHolder.nameText.setText(deviceInfo.nickName);
                mViewHolder.offlineLayout.setVisibility(View.VISIBLE);
                mViewHolder.statusText.setText(CalvaNixApplication.getInstance().getText(R.string.bottom_message_offline));
            } else {
                mViewHolder.snapshotView.setBackground(mContext.getResources().getDrawable(R.drawable.live_pics_cctv_bg_mini_offline));
                mViewHolder.nameText.setText(deviceInfo.nickName);
                mViewHolder.offlineLayout.setVisibility(View.VISIBLE);
                mViewHolder.statusText.setText(CalvaNixApplication.getInstance().getText(R.string.bottom_message_wrongpassword));
            }
        } else {
            mViewHolder.snapshotView.setBackground(new BitmapDrawable(deviceInfo.snapshot));
        }
        // Runs after the branch above, so an online camera always hides the status overlay.
        // Example: online with no saved file gets the placeholder and "offline" text, but the
        // overlay holding that text is then made invisible.
        if (deviceInfo.online) {
            mViewHolder.nameText.setText(deviceInfo.nickName);
            mViewHolder.offlineLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }



    /**
     * Path is lastSnapshotDir/UID/UID.jpg, e.g. UID "X1" gives lastSnapshotDir/X1/X1.jpg; null
     * when storage is not mounted or the file does not exist.
     */
    public Bitmap getlastsnap(DeviceInfo deviceInfo) {
        Bitmap mImage =null;
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED))
        {
            return null;
        }
        File file = new File(CalvaNixApplication.lastSnapshotDir +"/"+deviceInfo.UID+"/"+deviceInfo.UID+".jpg");
        if(file.exists()){
            mImage= getLoacalBitmap(file.getAbsoluteFile()+"");
        }

        return mImage;
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The stream is closed after decoding.
     */
    public static Bitmap getLoacalBitmap(String pathString) {
        Bitmap bitmap=null;
        try {
            FileInputStream fis = new FileInputStream(pathString);
            try {
                bitmap = BitmapFactory.decodeStream(fis);
            } finally {
                // The finally block closes the stream even if decoding throws. An IOException from
                // close is caught below, and a bitmap decoded before it is still returned.
                fis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Holds one row's looked-up child views so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder{
        RelativeLayout bgLayout;
        LinearLayout offlineLayout;
        ImageView snapshotView;
        TextView nameText;
        TextView statusText;
        RelativeLayout showItemLayout;
        LinearLayout scenarioLayout;
        LinearLayout contentLayout;
    }
}

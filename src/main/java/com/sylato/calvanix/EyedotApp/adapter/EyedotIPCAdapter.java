/*
 * Backs an Android list of cameras (DeviceInfo) in one of two modes picked by setShowIPCPicture: a
 * picture mode with a snapshot thumbnail and per-camera controls, and an alarm mode that drops the
 * current gateway and shows an arm-state strip instead. The host fills the list through setData.
 * getView then inflates or recycles a row, lets setIpcItemInfo draw its connection status,
 * thumbnail and click handlers, and finally applies the mode-specific overrides. User actions go
 * out through the optional ControlIPC listener, and binding itself may ask that listener to
 * reconnect a camera. setData reads the mode flag when filtering and getView reads it when
 * inflating, so it has to be set before data arrives.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one DeviceInfo per row. A row's position serves as its item id and as the index that click
 * handlers read back from mCameraList when tapped.
 */
public class EyedotIPCAdapter extends BaseAdapter  {
    private Context mContext;
    /**
     * Defaults to false, which selects alarm mode: setData skips the gateway, and getView inflates
     * the alarm row layout and hides most status views.
     */
    private boolean isShowIPCPicture;

    /**
     * The adapter's own list. setData copies references into it, so edits to the caller's list do
     * not show until setData runs again. The DeviceInfo objects themselves are shared, and binding
     * writes snapshot and connect_count back into them.
     */
    private List<DeviceInfo> mCameraList = new ArrayList<>();

    /**
     * Only stores the flag. It neither re-filters the current rows nor notifies the view, so its
     * effect shows from the next setData and on rows inflated after the call.
     */
    public void setShowIPCPicture(boolean isShowIPCPicture){
        this.isShowIPCPicture = isShowIPCPicture;
    }

    /**
     * The listener may stay null. Every callback site checks for null first and then does nothing.
     */
    public void setListener(ControlIPC l){
        this.mControlIPCListener = l;
    }

    ControlIPC mControlIPCListener;

    /**
     * The picture-mode resources xbmp, screenWidth and density are set up here in every mode, so
     * setShowIPCPicture may be called after construction.
     */
    public EyedotIPCAdapter(Context context) {
        super();
        mContext = context;
        // Decoded once and shared. setIpcItemInfo stores this same Bitmap on every device that
        // lacks a snapshot.
        xbmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.home_pics_defualt);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // density converts dp sizes in setIpcItemInfo. For example, a thumbnail of 218 dp becomes
        // 436 px at density 2.0.
        density = context.getResources().getDisplayMetrics().density;
    }


    /**
     * Rebuilds the rows from list and keeps their order. In picture mode every entry is kept. In
     * alarm mode an entry is skipped when its UID equals the current gateway's UID, so a list of
     * the gateway plus two cameras yields two rows. list must be non-null. In alarm mode
     * DataCenterManager.currentGatewayInfo and each entry's UID must also be non-null, or a
     * NullPointerException is thrown.
     */
    public void setData(List<DeviceInfo> list){
        mCameraList.clear();
        for(int i=0;i<list.size();i++){
            DeviceInfo camerinfo = list.get(i);
            if (isShowIPCPicture){
                mCameraList.add(camerinfo);
            }else {
                // the gateway itself is not listed as a camera here
                if(!camerinfo.UID.equals(DataCenterManager.currentGatewayInfo.UID))
               mCameraList.add(camerinfo);
            }
        }
        // Makes the attached view re-query getCount and rebind the visible rows. Without it the
        // list would keep showing the old rows.
        notifyDataSetChanged();
    }

    public int getCount() {
        return mCameraList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
     */
    public Object getItem(int position) {

        return mCameraList.get(position);
    }

    /**
     * Because the id is the position, ids are not stable. After setData removes a row, every later
     * row takes a new id.
     */
    public long getItemId(int position) {

        return position;
    }


    /**
     * Package-visible so code in the same package can reach the shared fallback bitmap.
     */
    Bitmap xbmp;
    private float density;
    private int screenWidth;
    /**
     * Binding runs in a fixed order: get the holder, let setIpcItemInfo apply status-based
     * visibility, then in alarm mode hide and restyle views. If the order were reversed,
     * setIpcItemInfo would show views again that alarm mode hides.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen only on first inflation. A recycled row keeps the layout of
        // whichever mode created it.
        if (convertView == null) {
            holder = new ViewHolder();
            if (isShowIPCPicture){
                convertView = View.inflate(mContext, R.layout.item_eyedot_ipc, null);
            }else {
                convertView =View.inflate(mContext, R.layout.item_eyedot_ipc_alarm, null);
            }
            holder.cameraListItemThumbnail = (ImageView) convertView.findViewById(R.id.cameraListItemThumbnail);
            holder.cameraListItemPrimary = (TextView) convertView.findViewById(R.id.cameraListItemPrimary);
            holder.connection_status_tv = (TextView) convertView.findViewById(R.id.connection_status_tv);
            holder.connection_status_buche_tv = (TextView) convertView.findViewById(R.id.connection_status_buche_tv);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.ipc_connection_state_iv = (ImageView) convertView.findViewById(R.id.ipc_connection_state_iv);
            holder.connection_status_iv = (ImageView) convertView.findViewById(R.id.connection_status_iv);
            holder.adapter_divider_img = (ImageView) convertView.findViewById(R.id.adapter_divider_img);
            holder.ipc_setting_fl = (FrameLayout) convertView.findViewById(R.id.ipc_setting_fl);
            holder.ipc_rename_fl = (FrameLayout) convertView.findViewById(R.id.ipc_rename_fl);
            holder.ipc_list_item = (LinearLayout) convertView.findViewById(R.id.ipc_list_item);
            holder.home_switch_iv = (ImageView) convertView.findViewById(R.id.home_switch_iv);
            holder.drag_handle2 = (LinearLayout) convertView.findViewById(R.id.drag_handle2);
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ipc_ll_menu);
            holder.home_switch_ll = (LinearLayout) convertView.findViewById(R.id.home_switch_ll);
            holder.ipc_connection_state_iv = (ImageView) convertView.findViewById(R.id.ipc_connection_state_iv);
            holder.haich_arm_handle_ipc_ll = (LinearLayout) convertView.findViewById(R.id.haich_arm_handle_ipc_ll);
            holder.haich_arm_handle_staybehind_ipc_iv = (ImageView) convertView.findViewById(R.id.haich_arm_handle_staybehind_ipc_iv);
            holder.haich_arm_handle_arm_ipc_iv = (ImageView) convertView.findViewById(R.id.haich_arm_handle_arm_ipc_iv);
            holder.haich_arm_handle_disarm_ipc_iv = (ImageView) convertView.findViewById(R.id.haich_arm_handle_disarm_ipc_iv);
            holder.space_view = convertView.findViewById(R.id.space_view);
            holder.title_head = (RelativeLayout) convertView.findViewById(R.id.title_head);
            holder.security_scenario_refresh_img = (ImageView) convertView.findViewById(R.id.security_scenario_refresh_img);
            // The holder is stored as the tag, so later calls with a recycled view skip every
            // findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the arm-strip listener below can capture this exact DeviceInfo object.
        final DeviceInfo camera = mCameraList.get(position);
        setIpcItemInfo(position,holder,camera);
        // Alarm mode undoes much of what setIpcItemInfo showed. It keeps the name and the buche
        // status text plus a divider, and turns the header black.
        if (!isShowIPCPicture){
            holder.title_head.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            // This height and the 110 left margin below are raw pixels, not multiplied by density
            // as the thumbnail height is.
            holder.title_head.getLayoutParams().height = 159;
            holder.cameraListItemThumbnail.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ipc_setting_fl.setVisibility(View.GONE);
            holder.home_switch_iv.setVisibility(View.GONE);
            holder.home_switch_ll.setVisibility(View.GONE);
            holder.ipc_connection_state_iv.setVisibility(View.GONE);
            holder.ipc_rename_fl.setVisibility(View.GONE);
            holder.connection_status_iv.setVisibility(View.GONE);
            holder.connection_status_tv.setVisibility(View.GONE);
            holder.security_scenario_refresh_img.setVisibility(View.GONE);
            holder.adapter_divider_img.setVisibility(View.VISIBLE);
            holder.connection_status_buche_tv.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams)holder.cameraListItemPrimary.getLayoutParams()).setMargins(110, 0, 0, 0);

            // Online rows show the arm strip with white text. Offline rows show a refresh button
            // with light text and space_view in place of the strip.
            if (camera.online){
                holder.space_view.setVisibility(View.GONE);
                holder.cameraListItemPrimary.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.connection_status_tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.connection_status_buche_tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                if (!camera.online){
                    holder.haich_arm_handle_ipc_ll.setVisibility(View.GONE);
                }else {
                    holder.haich_arm_handle_ipc_ll.setVisibility(View.VISIBLE);
                }

                // This listener captures the camera object itself, whereas the other handlers look
                // up mCameraList by position at the moment of the tap.
                holder.haich_arm_handle_ipc_ll.setOnClickListener(new View.OnClickListener() {
                     @Override
                public void onClick(View view) {
                    if (mControlIPCListener!=null){
                        mControlIPCListener.showDefendWindow(camera);
                    }
                }
             });

                // Exactly one of the three icons is left visible, showing its pressed drawable:
                // state 2 shows staybehind, 1 shows disarm and 0 shows arm. Any other value leaves
                // the images and visibilities from the view's previous binding.
                if (camera.mProtectionAlarmState== 2) {
                    holder.haich_arm_handle_staybehind_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02__left_behind_press);
                    holder.haich_arm_handle_disarm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_removal);
                    holder.haich_arm_handle_arm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_protection);
                    holder.haich_arm_handle_staybehind_ipc_iv.setVisibility(View.VISIBLE);
                    holder.haich_arm_handle_disarm_ipc_iv.setVisibility(View.GONE);
                    holder.haich_arm_handle_arm_ipc_iv.setVisibility(View.GONE);
                } else if (camera.mProtectionAlarmState == 1) {
                    holder.haich_arm_handle_staybehind_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02__left_behind);
                    holder.haich_arm_handle_disarm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_removal_press);
                    holder.haich_arm_handle_arm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_protection);
                    holder.haich_arm_handle_staybehind_ipc_iv.setVisibility(View.GONE);
                    holder.haich_arm_handle_disarm_ipc_iv.setVisibility(View.VISIBLE);
                    holder.haich_arm_handle_arm_ipc_iv.setVisibility(View.GONE);
                } else if (camera.mProtectionAlarmState == 0) {
                    holder.haich_arm_handle_staybehind_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02__left_behind);
                    holder.haich_arm_handle_disarm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_removal);
                    holder.haich_arm_handle_arm_ipc_iv.setImageResource(com.sylato.calvanix.R.drawable.security02_protection_press);
                    holder.haich_arm_handle_disarm_ipc_iv.setVisibility(View.GONE);
                    holder.haich_arm_handle_staybehind_ipc_iv.setVisibility(View.GONE);
                    holder.haich_arm_handle_arm_ipc_iv.setVisibility(View.VISIBLE);
                }
            }else {
                // The refresh image asks the listener to play the camera. It is made visible only
                // on this path, because the lines above hide it on every alarm-mode bind.
                holder.security_scenario_refresh_img.setVisibility(View.VISIBLE);
                holder.security_scenario_refresh_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mControlIPCListener != null) {
                    // Looked up at tap time, so it returns whatever entry holds this position in
                    // the current list.
                    DeviceInfo info = mCameraList.get(position);
                            mControlIPCListener.playCamera(info);
                        }
                    }
                });
                holder.cameraListItemPrimary.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
                holder.connection_status_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
                holder.connection_status_buche_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_light));
                holder.haich_arm_handle_ipc_ll.setVisibility(View.GONE);
                holder.space_view.setVisibility(View.VISIBLE);

            }
        }else {
            // Picture mode never shows the arm strip. Setting GONE here also resets a view
            // recycled from an alarm-mode bind.
            holder.haich_arm_handle_ipc_ll.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets the row's status text and icons from connectionStatus, picks the thumbnail, attaches
     * every tap handler, and may trigger one reconnect attempt. Handlers capture position rather
     * than the device, and read the list again when tapped.
     */
    private void setIpcItemInfo(final int position,ViewHolder holder,DeviceInfo mDeviceInfo){
        LogHelper.e("","  setIpcItemInfo   mDeviceInfo.online: " + mDeviceInfo.online + "   connectionStatus:" + mDeviceInfo.connectionStatus  + "    mDeviceInfoUID:"+mDeviceInfo.UID);


        holder.ipc_list_item.setVisibility(View.VISIBLE);
        // The same status string is written into both status texts further down, whichever one the
        // current mode shows.
        String status = "";
        // connectionStatus maps to text as follows: 2 gives camer_online, 0 gives connecting, 8
        // gives connstus_wrong_password, 11 and 13 give the same login-key error string, and any
        // other value gives camer_offline. Each branch also sets the spinner and icon visibility.
        if(mDeviceInfo.connectionStatus == 2)
        {
            if (null == mDeviceInfo.snapshot){
                // A device with no snapshot gets the shared xbmp stored on it here, while the view
                // shows the offline logo resource.
                mDeviceInfo.snapshot = xbmp;
                holder.cameraListItemThumbnail.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
            }else{
                holder.cameraListItemThumbnail.setImageBitmap(mDeviceInfo.snapshot);
            }
            status = mContext.getString(R.string.camer_online);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.connection_status_iv.setVisibility(View.VISIBLE);
            holder.connection_status_iv.setImageResource(R.drawable.home_icon_online01);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.ipc_connection_state_iv.setImageResource(R.drawable.home_icon_play);
        }else if(mDeviceInfo.connectionStatus  == 0)
        {
            // Only status 0 shows the progress spinner. It also hides both status icons and the
            // switch row.
            status = mContext.getString(R.string.connecting);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.connection_status_iv.setVisibility(View.GONE);
            holder.ipc_connection_state_iv.setVisibility(View.GONE);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            holder.home_switch_ll.setVisibility(View.GONE);
        }else if(mDeviceInfo.connectionStatus == 8) {
            status = mContext.getString(R.string.connstus_wrong_password);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.connection_status_tv.setVisibility(View.VISIBLE);
            holder.ipc_connection_state_iv.setImageResource(R.drawable.home_icon_password);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            holder.connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            holder.connection_status_iv.setVisibility(View.VISIBLE);
            holder.home_switch_ll.setVisibility(View.GONE);
        }else if(mDeviceInfo.connectionStatus == 11) {
            status = mContext.getString(R.string.eUSER_LOG_EVENT_LOGIN_KEY_ERROR);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.connection_status_tv.setVisibility(View.VISIBLE);
            holder.ipc_connection_state_iv.setImageResource(R.drawable.home_icon_password);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            holder.connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            holder.connection_status_iv.setVisibility(View.VISIBLE);
            holder.home_switch_ll.setVisibility(View.GONE);
        }else if(mDeviceInfo.connectionStatus == 13) {
            status = mContext.getString(R.string.eUSER_LOG_EVENT_LOGIN_KEY_ERROR);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.connection_status_tv.setVisibility(View.VISIBLE);
            holder.ipc_connection_state_iv.setImageResource(R.drawable.home_icon_password);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            holder.connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            holder.connection_status_iv.setVisibility(View.VISIBLE);
            holder.home_switch_ll.setVisibility(View.GONE);
        }

        else
        {
            // Covers every value not listed above, including negative ones, with the offline icons
            // and text.
            status = mContext.getString(R.string.camer_offline);
            holder.ipc_connection_state_iv.setVisibility(View.VISIBLE);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            holder.connection_status_tv.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.ipc_connection_state_iv.setImageResource(R.drawable.home_icon_off_line);
            holder.connection_status_iv.setImageResource(R.drawable.home_icon_offline);
            holder.connection_status_iv.setVisibility(View.VISIBLE);
            holder.home_switch_ll.setVisibility(View.GONE);
        }
        holder.connection_status_tv.setText(status);
        holder.connection_status_buche_tv.setText(status);
        // This check runs after the status branch. Whenever getSnapshot() returns a bitmap, that
        // bitmap replaces whatever thumbnail image the branch set.
        if (null != mDeviceInfo.getSnapshot()) {
            Log.e("","isRecycled:"+mDeviceInfo.getSnapshot().isRecycled()+"  +mDeviceInfo.getSnapshot():"+mDeviceInfo.getSnapshot());
            holder.cameraListItemThumbnail.setImageBitmap(mDeviceInfo.getSnapshot());
        } else {
            // Stores the shared xbmp on the device through setSnapshot, then shows the default
            // resource for now.
            mDeviceInfo.setSnapshot(xbmp);
            holder.cameraListItemThumbnail.setImageResource(R.drawable.home_pics_defualt);
            // Only this branch sets the thumbnail height. The other branch leaves whatever height
            // the recycled view last had.
            ViewGroup.LayoutParams l = holder.cameraListItemThumbnail.getLayoutParams();
            // Converts 218 dp to pixels. With a density of 2.0 the height is 436 px. density is
            // assigned in the constructor.
            l.height = (int)(218 *density);
            holder.cameraListItemThumbnail.setLayoutParams(l);
        }
        holder.cameraListItemPrimary.setText(mDeviceInfo.nickName);
        // Every handler is set again on each bind, replacing the one from the view's previous row.
        // A recycled view therefore reports its current position.
        holder.cameraListItemThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mControlIPCListener!=null){
                    // The position is passed through so the host can refer to this row in the
                    // adapter's current list.
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.initIpcLongPressPopWindow(info,position);
                }
                // Returning true consumes the long press, so the plain click listener on the
                // thumbnail does not fire when the finger lifts.
                return true;
            }
        });
        holder.cameraListItemThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlIPCListener != null) {
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.playCamera(info);
                }
            }
        });
        // Both status texts start playback on tap, as the thumbnail does. Each mode thus has a
        // visible status text to tap.
        holder.connection_status_buche_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlIPCListener != null) {
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.playCamera(info);
                }
            }
        });

        holder.connection_status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlIPCListener != null) {
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.playCamera(info);
                }
            }
        });

        // Rename receives the position as well as the device. The settings handler below passes
        // only the device.
        holder.ipc_rename_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlIPCListener != null) {
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.showNameDialo(info,position);
                }
            }
        });

        holder.ipc_setting_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControlIPCListener != null) {
                    DeviceInfo info = mCameraList.get(position);
                    mControlIPCListener.IPCSetting(info);
                }
            }
        });


        // retry an offline camera at most twice
        if(mDeviceInfo.offline && !mDeviceInfo.ChangePassword && mDeviceInfo.connectionStatus != 0 && mDeviceInfo.connectionStatus != 8  && mDeviceInfo.connect_count <2)
        {
            // The counter rises before the listener check, so a bind with no listener still uses
            // up an attempt. getView runs each time the row is drawn again, so with count 0 the
            // first bind makes it 1, the second makes it 2, and a third is skipped. Statuses 11
            // and 13 are not excluded and still qualify.
            mDeviceInfo.connect_count ++;
            if (mControlIPCListener!=null){
                mControlIPCListener.ReconnectOne(mDeviceInfo);
            }
        }
    }

    /**
     * Caches one row's child views and is stored as the row's tag. findViewById returns null for
     * an id that is absent from the inflated layout, and the binding code calls methods on these
     * fields without checks, so both row layouts must contain every id it touches.
     */
    public final class ViewHolder {
        public ImageView cameraListItemThumbnail;
        public TextView cameraListItemPrimary;
        public TextView connection_status_buche_tv;
        public TextView title;
        public TextView info;
        public TextView status;
        public TextView connection_status_tv;
        public ProgressBar mProgressBar;
        public ImageView ipc_connection_state_iv;
        public ImageView connection_status_iv;
        public ImageView adapter_divider_img;
        public FrameLayout ipc_setting_fl;
        public FrameLayout ipc_rename_fl;
        public ImageView home_switch_iv;
        public LinearLayout drag_handle2;
        public LinearLayout ll_menu;
        public LinearLayout ipc_list_item;
        public LinearLayout home_switch_ll;
        public LinearLayout haich_arm_handle_ipc_ll;
        public ImageView haich_arm_handle_staybehind_ipc_iv;
        public ImageView haich_arm_handle_arm_ipc_iv;
        public ImageView haich_arm_handle_disarm_ipc_iv;
        public View space_view;
        public RelativeLayout title_head;
        public ImageView security_scenario_refresh_img;
    }

    /**
     * Callbacks to the screen hosting the list. The adapter invokes them from getView and from
     * view click handlers, so they run on the thread that draws the list.
     */
    public interface ControlIPC {
        /**
         * Invoked while a row is being bound, not from a user tap, and at most twice per device
         * through connect_count.
         */
        public void ReconnectOne(DeviceInfo info);
        public void showNameDialo(DeviceInfo info,int position);
        public void IPCSetting(DeviceInfo info);
        /**
         * Fired on a long press of the thumbnail, which consumes the press so that playCamera does
         * not fire as well.
         */
        public void initIpcLongPressPopWindow(DeviceInfo info,int position);
        /**
         * Reached from a thumbnail tap, from either status text, and from the refresh image on
         * offline alarm-mode rows.
         */
        public void playCamera(DeviceInfo info);
        /**
         * Called only from the arm strip of online cameras in alarm mode.
         */
        public void showDefendWindow(DeviceInfo info);
    }
}

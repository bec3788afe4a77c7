/*
 * Creates an infrared-controlled appliance under the room device passed in the intent. The user
 * picks an appliance type from a lazily built popup list, which fills the type and name fields.
 * Next then asks ChannelManagement to create the remote controller on the current gateway. The
 * outcome arrives later through a RemoteControlerCallbackManager listener that onResume registers.
 * Its onKeyCode posts to a Handler, which on success opens a learning screen and finishes. Type
 * selection uses two beans: list taps set a tentative one, and only OK copies it into the
 * confirmed one, at dismissal.
 */
package com.sylato.calvanix.EyedotApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.EyedotLearnAirIrCodeActivity;
import com.sylato.calvanix.LearnIrCodeActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.InfraredTypeBean;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EyedotAddHomeDeviceActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout home_device_type_rel,home_device_name_rel;

    private TextView home_device_type_name_edit,home_device_name_edit;
    private TextView newer_next_step_tv,newer_back_tv;

    private ApplianceTypeAdapter mApplianceTypeAdapter;

    /**
     * Built in initData and read both by the adapter and by the cancel handler that restores the
     * highlight.
     */
    private List<InfraredTypeBean> mInfraredTypeList = new ArrayList<>();

    private PopupWindow typeSelectPopWindow;
    private View mtypeSelectorPopView;

    /**
     * Raised only by OK, then read and cleared by the dismiss listener. Dismissal by cancel, by
     * the close icon or by an outside touch therefore never commits a tap.
     */
    private boolean isTypeConfirmData;

    /**
     * Type -2 means nothing is confirmed yet, and Next refuses to create anything while it stays
     * -2.
     */
    private InfraredTypeBean mInfraredTypeBean = new InfraredTypeBean(-2);

    /**
     * The tentative choice, set by list taps and copied into mInfraredTypeBean only after OK.
     */
    private InfraredTypeBean mTempInfraredTypeBean = new InfraredTypeBean(-2);

    /**
     * Comes from the caller's "roomdeviceInfo" extra; its deviceIndex is passed to
     * createRemoteControler.
     */
    private RoomDeviceInfo mRoomDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyedot_add_home_device_activity);
        initView();
        initData();
    }

    private void initData() {
        RoomDeviceInfo  roomDeviceInfo = (RoomDeviceInfo) getIntent().getSerializableExtra("roomdeviceInfo");
        if( roomDeviceInfo!= null) {
            mRoomDeviceInfo = roomDeviceInfo;
        }
        // Adds types 0 to 7 except 6, giving seven entries: 0, 1, 2, 3, 4, 5, 7.
        for (int i = 0; i < 8; i++){
            if(i == 6){
                continue;
            }
            mInfraredTypeList.add(new InfraredTypeBean(i));
        }

    }


    public void initView(){
        TextView textViewName = (TextView)findViewById(R.id.eyedothead_gateway_name_tv);
        textViewName.setText(DataCenterManager.getInstance().getGatewayName());
        findViewById(R.id.eyedothead_setting_img).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EyedotAddHomeDeviceActivity.this, MainEyedotAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("START_ACTIVITY",1);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });
        findViewById(R.id.eyedothead_info_img).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EyedotAddHomeDeviceActivity.this, MainEyedotAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("START_ACTIVITY",2);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });
        findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EyedotAddHomeDeviceActivity.this, MainEyedotAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("START_ACTIVITY",4);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        home_device_type_rel = (RelativeLayout) findViewById(R.id.home_device_type_rel);
        home_device_name_rel = (RelativeLayout) findViewById(R.id.home_device_name_rel);
        home_device_type_rel.setOnClickListener(this);
        home_device_type_name_edit  = (TextView) findViewById(R.id.home_device_type_name_edit);
        home_device_name_edit  = (TextView) findViewById(R.id.home_device_name_edit);
        newer_next_step_tv  = (TextView) findViewById(R.id.newer_next_step_tv);
        newer_back_tv  = (TextView) findViewById(R.id.newer_back_tv);
        newer_next_step_tv.setOnClickListener(this);
        newer_back_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.home_device_type_rel:
                // The popup is built once and reused, so its adapter, listeners and the isSelect
                // highlights carry over between openings.
                if (typeSelectPopWindow == null) {// 如果没有初始化
                    initTypeProPopWindow();
                }
                typeSelectPopWindow
                        .showAtLocation(findViewById(R.id.home_device_name_rel), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.newer_next_step_tv:
                // The limit counts bytes, not characters: the trimmed text is encoded with the
                // platform default charset, which is UTF-8 on Android. At 32 bytes or more it is
                // rejected, so eleven 3-byte characters (33 bytes) fail. Both fields use the same
                // check and the same message.
                if (home_device_type_name_edit.getText().toString().trim().getBytes().length >= 32) {
                    ToastUtils.showShort(this, R.string.tips_camera_name_length);
                    break;
                }
                if (home_device_name_edit.getText().toString().trim().getBytes().length >= 32) {
                    ToastUtils.showShort(this, R.string.tips_camera_name_length);
                    break;
                }
                if (mInfraredTypeBean.type == -2) {
                    ToastUtils.showShort(this, R.string.choose_appliance_type);
                    break;
                }
                // The result does not come back here. It arrives asynchronously in the listener's
                // onKeyCode. The untrimmed name is sent.
                ChannelManagement.getInstance().createRemoteControler(DataCenterManager.currentGatewayInfo.UID,mInfraredTypeBean.type,mRoomDeviceInfo.deviceIndex,home_device_name_edit.getText().toString());
                break;
            case R.id.newer_back_tv:
                finish();
                break;
            default:break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. It
     * turns listener callbacks into UI work: 991 means success, with the tab index in arg1, and
     * 992 means failure.
     */
    Handler mHandeler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 991:
                    ToastUtils.showShort(EyedotAddHomeDeviceActivity.this,R.string.addscuess);
                    // Type 0 goes to EyedotLearnAirIrCodeActivity and every other type to
                    // LearnIrCodeActivity. Both get isEdit=false, the tab index and the type, and
                    // this screen finishes.
                    if(mInfraredTypeBean.type == 0){
                        Intent intent = new Intent(EyedotAddHomeDeviceActivity.this, EyedotLearnAirIrCodeActivity.class);
                        intent.putExtra("tabIndex",msg.arg1);
                        intent.putExtra("isEdit", false);
                        intent.putExtra("tabType",mInfraredTypeBean.type);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(EyedotAddHomeDeviceActivity.this, LearnIrCodeActivity.class);
                        intent.putExtra("isEdit", false);
                        intent.putExtra("tabIndex", msg.arg1);
                        intent.putExtra("tabType", mInfraredTypeBean.type);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 992:
                    ToastUtils.showShort(EyedotAddHomeDeviceActivity.this,R.string.addfail);
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the listener is set again whenever this screen comes back
        // to the front. Nothing in this class clears it.
        setCallback();
    }
    public void setCallback(){
        RemoteControlerCallbackManager.getInstance().setCallback(new RemoteControlListener() {
            @Override
            public void onDeviceChanged(RoomDeviceInfo rspDevice, boolean isLast) {

            }

            @Override
            public void onKeyInfo(RemoteControlerKeyInfo keyInfo, boolean isLast) {

            }

            @Override
            public void onLockChanged(boolean success) {

            }

            @Override
            public void onSwitchChanged(boolean success) {

            }

            @Override
            public void onTimerChanged(boolean success) {

            }

            @Override
            public void onModeChanged(boolean success) {

            }

            @Override
            public void onPowerChanged(boolean success) {

            }

            @Override
            public void onMuteChanged(boolean success) {

            }

            @Override
            public void onLearnChanged(boolean success) {

            }

            @Override
            public void onKeyCode(int tabIndex) {
                Message message;
                // A tab index of -1 means failure and sends 992. Any other value is forwarded:
                // onKeyCode(3) sends 991 with arg1=3, which opens a learning screen with tabIndex
                // 3.
                if(tabIndex != -1) {
                    message = new Message();
                    message.what = 991;
                    message.arg1 = tabIndex;
                    mHandeler.sendMessage(message);
                }else {
                    mHandeler.sendEmptyMessage(992);
                }
            }

            @Override
            public void onIrKeyChanged(sIrKeyMultiParaSTRU obj,boolean isLast) {

            }
        });
    }


    private void initTypeProPopWindow() {
        mtypeSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_add_scenario_rsp,
                null);
        // A full-screen, focusable popup; its transparent background drawable is set at the end of
        // this method.
        typeSelectPopWindow = new PopupWindow(mtypeSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ListView mDeviceLV = (ListView) mtypeSelectorPopView.findViewById(R.id.rsp_device_lv);
        TextView mSelectedTitleTV = (TextView) mtypeSelectorPopView.findViewById(R.id.selected_title);
        mSelectedTitleTV.setText(getString(R.string.choose_appliance_type));
        mApplianceTypeAdapter = new ApplianceTypeAdapter(this);
        mDeviceLV.setAdapter(mApplianceTypeAdapter);
        mtypeSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeSelectPopWindow.dismiss();
            }
        });

        mtypeSelectorPopView.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the list highlight back on the confirmed type, undoing taps made
                // since the popup opened; mTempInfraredTypeBean goes back to the confirmed type too.
                mTempInfraredTypeBean = mInfraredTypeBean;
                for (int i = 0; i < mInfraredTypeList.size(); i++) {
                    if (mInfraredTypeBean.type == mInfraredTypeList.get(i).type) {
                        mInfraredTypeList.get(i).isSelect = true;
                    } else {
                        mInfraredTypeList.get(i).isSelect = false;
                    }
                }
                mApplianceTypeAdapter.notifyDataSetChanged();
                typeSelectPopWindow.dismiss();
            }
        });
        mtypeSelectorPopView.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only raises the flag. The actual commit happens in the dismiss listener, so
                // the same path handles every dismissal.
                isTypeConfirmData = true;
                typeSelectPopWindow.dismiss();
            }
        });

        typeSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first ACTION_OUTSIDE only swaps in a second interceptor; from then on, each
                // ACTION_OUTSIDE calls dismiss. Both interceptors return false, so the popup's own
                // touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    typeSelectPopWindow.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                typeSelectPopWindow.dismiss();
                            }
                            return false;
                        }

                    });
                }
                return false;
            }
        });
        typeSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {


            @Override
            public void onDismiss() {
                // Commits the tentative type and refreshes the fields. The flag is reset first, so
                // a later dismissal without OK commits nothing.
                if (isTypeConfirmData) {
                    isTypeConfirmData = false;
                    mInfraredTypeBean = mTempInfraredTypeBean;
                    changeTypeSelectDeviceData();
                }
            }

        });
        typeSelectPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }

    /**
     * Both fields get the type name, so every confirmed type change overwrites the device name
     * with that type's name.
     */
    private void changeTypeSelectDeviceData() {
        home_device_type_name_edit.setText(mInfraredTypeBean.name);
        home_device_name_edit.setText(mInfraredTypeBean.name);
    }

    /**
     * Reads the outer mInfraredTypeList directly, so changes to isSelect elsewhere show after
     * notifyDataSetChanged.
     */
    class ApplianceTypeAdapter extends BaseAdapter {

        private Context context;

        public ApplianceTypeAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return mInfraredTypeList.size();
        }
        @Override
        public Object getItem(int position) {
            return mInfraredTypeList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled through a ViewHolder, so the selected state is set explicitly
            // from isSelect on every bind rather than left from a previous row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_rsp_device, null);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.rsp_device_ll);
                holder.nameText = (TextView) convertView.findViewById(R.id.rsp_device_name_tv);
                holder.itemContainer = (LinearLayout)convertView.findViewById(R.id.item_rsp_device_ll);
                holder.lineView =  convertView.findViewById(R.id.line_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InfraredTypeBean typeBean = mInfraredTypeList.get(position);
            holder.nameText.setText(typeBean.name);
            // With isNewerApp set, rows get the newer_bg2 background and white text; nothing
            // resets these otherwise.
            if(ChannelManagement.isNewerApp) {
                holder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.newer_bg2));
                holder.nameText.setTextColor(Color.WHITE);
            }
            if(typeBean.isSelect){
                holder.itemLayout.setSelected(true);
            }else{
                holder.itemLayout.setSelected(false);
            }

            holder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Single selection: every entry is cleared, then the tapped bean is marked and
                    // held as the tentative choice until OK or cancel.
                    for (int i = 0; i < mInfraredTypeList.size(); i++){
                        mInfraredTypeList.get(i).isSelect = false;
                    }
                    typeBean.isSelect = true;
                    mTempInfraredTypeBean = typeBean;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout itemLayout;
            TextView  nameText;
            LinearLayout itemContainer;
            View lineView;
        }

    }
}

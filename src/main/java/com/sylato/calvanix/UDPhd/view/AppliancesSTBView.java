/*
 * Builds the set-top box remote panel from R.layout.p2p_top_box, maps each button to a key index
 * and sends that index through ChannelManagement for the device's tab index.
 * getApplianceView(true) must run before keys can be sent: it requests the learned-key table and
 * registers a RemoteControlListener whose onKeyInfo stores that table, and sendkey sends nothing
 * until the table has arrived. Power results and a confirmed delete set the hosting fragment's
 * mCurrentRoomInfo and then post Handler message 100, or 101 on power failure; removing a
 * favourite from the collection screen posts 8888. Holding volume up or down starts
 * LongPressThread, which repeats the key while the shared isOnLongClick flag stays true.
 */
package com.sylato.calvanix.UDPhd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.CalvaNixApplication;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.callback.RemoteControlListener;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.MainUdpActivity;
import com.sylato.calvanix.UDPhd.fragment.CollectionUdpFragment;
import com.sylato.calvanix.UDPhd.fragment.DeviceUdpControlFragment;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.sIrKeyMultiParaSTRU;
import com.sylato.calvanix.util.ToastUtils;

public class AppliancesSTBView implements OnClickListener,OnTouchListener,ApplianceInterface{

	
    /**
     * 机顶盒遥控器布局的view
     */
    View mView;

    /**
     * 上下文
     */
    Context mContext;

    /**
     * 消息处理对象
     */
    private Handler mHandeler;

    /**
     * 布局填充器
     */
    private LayoutInflater mInflater;


    /**
     * Set once the first time getApplianceView is called with isReal true, so the key-table
     * request and the listener registration happen at most once per instance.
     */
    private boolean hasInitData;

    /**
     * isOpen, isTVOpen and isAv are flipped locally on each press and are never read back from the
     * device, so they can drift from the real box state.
     */
    private boolean isOpen = false,  isTVOpen = false, isOpenVoice = true,isAv = false;
	
    RemoteControlerCallbackManager mRemoteControlerInfoCallback_Manager = RemoteControlerCallbackManager.getInstance();
    ChannelManagement mChannelManagement = ChannelManagement.getInstance();
    private RoomDeviceInfo mRoomDeviceInfo;
    /**
     * Captured from the current gateway when the object is built; sendkey uses this value, while
     * initData reads currentGatewayInfo.UID again at call time.
     */
    String mDevUID = HomeUdpFragment.currentGatewayInfo.UID;
    /**
     * Null until the onKeyInfo callback delivers a non-null table; while it is null, sendkey only
     * vibrates.
     */
    private RemoteControlerKeyInfo mRemoteControlerKeyInfo;
    private PopupWindow numSelectorPopWindow;
    private View mNumSelectorPopView;
    BaseContentFragment mFragment;
    
    boolean isOnLongClick = false;
    /**
     * Key index repeated by LongPressThread: 5 for the add button and 6 for the minus button, and
     * -1 means no key has been pressed yet.
     */
    int longClickValue = -1;
    
    /**
     * volatile so a running LongPressThread sees when a newer press has replaced it and leaves its
     * loop.
     */
    volatile LongPressThread controlThread;
    LinearLayout tv_control_bg;
    
    ImageView top_box_back_img,top_box_power_img,top_box_collection_img,top_box_del_img,top_box_confirm_up_iv,top_box_confirm_left_iv,
    top_box_confirm_right_iv,top_box_confirm_bottom_iv,top_box_leader_img,top_box_home_img,top_box_menu_img,top_box_add_img,top_box_number_img,
    top_box_jian_img,top_box_last_img,top_box_next_img,top_box_task_icon_setbox_tv_area_img,top_box_task_pp_btn_power_off_img,
    top_box_task_tv_av_img,top_box_task_add_img,top_box_task_jian_img;
    
    TextView top_box_name_tv;
    
    RelativeLayout top_box_confirm_rel;

    private final int mScreenWidth;               // 屏幕宽度
    private final int mScreenHeight;               // 屏幕高度
	
    public AppliancesSTBView(Context context, RoomDeviceInfo info,Handler msgHandler,boolean isSdk,BaseContentFragment fragments){
    	this.mHandeler = msgHandler;
        this.mContext = context;
        this.mRoomDeviceInfo = info;
        this.mFragment = fragments;
        
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.p2p_top_box, null);

        WindowManager windowManager = (WindowManager)mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display =windowManager.getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        // On large screens the panel takes seven tenths of each screen dimension, e.g. 1920x1080
        // gives 960+384 = 1344 wide and 540+216 = 756 high.
        if(CalvaNixApplication.isLargeScreen){
        	AbsListView.LayoutParams l = (android.widget.AbsListView.LayoutParams) mView.getLayoutParams();
        	AbsListView.LayoutParams param = new AbsListView.LayoutParams(mScreenWidth/2+mScreenWidth/5, mScreenHeight/2+mScreenHeight/5);
        	mView.setLayoutParams(param);
        }
        initView(mView);
    }
    
    /**
     * Binds every button to this object as its click listener; the add and minus buttons also get
     * this object as touch listener so that holding them can repeat.
     */
    public void initView(View view){

        tv_control_bg = (LinearLayout) view.findViewById(R.id.tv_control_bg);
        top_box_back_img =(ImageView) view.findViewById(R.id.top_box_back_img);
        top_box_power_img = (ImageView) view.findViewById(R.id.top_box_power_img);
        top_box_collection_img = (ImageView) view.findViewById(R.id.top_box_collection_img);
        top_box_del_img = (ImageView) view.findViewById(R.id.top_box_del_img);
        top_box_confirm_up_iv = (ImageView) view.findViewById(R.id.top_box_confirm_up_iv);
        top_box_confirm_left_iv = (ImageView) view.findViewById(R.id.top_box_confirm_left_iv);
        top_box_confirm_right_iv = (ImageView) view.findViewById(R.id.top_box_confirm_right_iv);
        top_box_confirm_bottom_iv = (ImageView) view.findViewById(R.id.top_box_confirm_bottom_iv);
        top_box_leader_img = (ImageView) view.findViewById(R.id.top_box_leader_img);
        top_box_home_img = (ImageView) view.findViewById(R.id.top_box_home_img);
        top_box_menu_img = (ImageView) view.findViewById(R.id.top_box_menu_img);
        top_box_add_img = (ImageView) view.findViewById(R.id.top_box_add_img);
        top_box_number_img = (ImageView) view.findViewById(R.id.top_box_number_img);
        top_box_jian_img = (ImageView) view.findViewById(R.id.top_box_jian_img);
        top_box_last_img = (ImageView) view.findViewById(R.id.top_box_last_img);
        top_box_next_img = (ImageView) view.findViewById(R.id.top_box_next_img);
        top_box_task_icon_setbox_tv_area_img = (ImageView) view.findViewById(R.id.top_box_task_icon_setbox_tv_area_img);
        top_box_task_pp_btn_power_off_img = (ImageView) view.findViewById(R.id.top_box_task_pp_btn_power_off_img);
        top_box_task_tv_av_img = (ImageView) view.findViewById(R.id.top_box_task_tv_av_img);
        top_box_task_add_img = (ImageView) view.findViewById(R.id.top_box_task_add_img);
        top_box_task_jian_img = (ImageView) view.findViewById(R.id.top_box_task_jian_img);
        top_box_name_tv = (TextView) view.findViewById(R.id.top_box_name_tv);
        top_box_confirm_rel = (RelativeLayout) view.findViewById(R.id.top_box_confirm_rel);
        
        
        top_box_back_img.setOnClickListener(this);
        top_box_collection_img.setOnClickListener(this);
        top_box_del_img.setOnClickListener(this);
        top_box_confirm_up_iv.setOnClickListener(this);
        top_box_confirm_left_iv.setOnClickListener(this);
        top_box_confirm_right_iv.setOnClickListener(this);
        top_box_confirm_bottom_iv.setOnClickListener(this);
        top_box_leader_img.setOnClickListener(this);
        top_box_home_img.setOnClickListener(this);
        top_box_menu_img.setOnClickListener(this);
        top_box_name_tv.setText(mRoomDeviceInfo.deviceName);
        top_box_power_img.setOnClickListener(this);
        top_box_number_img.setOnClickListener(this);
        top_box_last_img.setOnClickListener(this);
        top_box_next_img.setOnClickListener(this);
        top_box_task_icon_setbox_tv_area_img.setOnClickListener(this);
        top_box_task_pp_btn_power_off_img.setOnClickListener(this);
        
        top_box_add_img.setOnTouchListener(this);
        top_box_add_img.setOnClickListener(this);
        top_box_task_tv_av_img.setOnClickListener(this);
        top_box_jian_img.setOnTouchListener(this);
        top_box_jian_img.setOnClickListener(this);
        top_box_task_add_img.setOnClickListener(this);
        top_box_confirm_rel.setOnClickListener(this);
        top_box_task_jian_img.setOnClickListener(this);
        
        // The favourite icon starts from the device's stored isCollected flag; onClick keeps the
        // icon and the flag in step afterwards.
        if(mRoomDeviceInfo.isCollected){
        	top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);
        		
        	}else{	
        		top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like);
        }

    }
	/**
	 * Asks the gateway for the learned-key table of this device's tab index and installs the
	 * listener that receives the answer, so it has to run before any key can be sent.
	 */
	private void initData() {
		mChannelManagement.getRemoteControlerKeyInfo(HomeUdpFragment.currentGatewayInfo.UID,mRoomDeviceInfo.bTabIndex);
		mRemoteControlerInfoCallback_Manager.setCallback(new RemoteControlListener() {
			@Override
			public void onSwitchChanged(boolean success) {
				
			}
			@Override
			public void onPowerChanged(boolean success) {
				// Both success and failure go back to the hosting screen through mHandeler; on
				// success the fragment is first told which device the result belongs to.
				if(success){
					if(mFragment instanceof DeviceUdpControlFragment){
						DeviceUdpControlFragment f = (DeviceUdpControlFragment) mFragment;
						f.mCurrentRoomInfo = mRoomDeviceInfo;
					}else{
						// Any fragment that is not a DeviceUdpControlFragment is cast to
						// CollectionUdpFragment, so the panel must be hosted by one of these two
						// types.
						CollectionUdpFragment f = (CollectionUdpFragment) mFragment;
						f.mCurrentRoomInfo = mRoomDeviceInfo;
					}
					
					Message msg = new Message();
					msg.what = 100;
					mHandeler.sendMessage(msg);
				}else{
					mHandeler.sendEmptyMessage(101);
				}
				
			}
			@Override
			public void onModeChanged(boolean success) {
				
			}
			@Override
			public void onLockChanged(boolean success) {
				
			}
			@Override
			public void onKeyInfo(RemoteControlerKeyInfo remoteControlerKeyInfo,boolean isLast) {
				// A null table is ignored, so an earlier table stays in use.
				if(remoteControlerKeyInfo!=null){
					mRemoteControlerKeyInfo = remoteControlerKeyInfo;
				}
			}
			@Override
			public void onLearnChanged(boolean success) {
				
			}
			@Override
			public void onKeyCode(int index) {
				
			}
			@Override
			public void onIrKeyChanged(sIrKeyMultiParaSTRU obj, boolean success) {
				
			}
			@Override
			public void onDeviceChanged(RoomDeviceInfo info, boolean isLast) {
				
			}
			@Override
			public void onTimerChanged(boolean isSettingOK) {
				
			}
			@Override
			public void onMuteChanged(boolean isSettingOK) {
				
			}
		});
	}

	@Override
	public View getApplianceView(boolean isReal) {
		// A call with isReal false returns the view without starting the key-table request, so a
		// panel that is only shown that way never sends keys.
		if(isReal && !hasInitData){
			initData();
			hasInitData = true;
		}
		return mView;
	}
	
    /**
     * Opens a confirm dialog showing only the third content line; confirming hands info to the
     * hosting fragment and posts message 100, the same message used for a successful power change.
     */
    public void showDelDialog(final RoomDeviceInfo info){
    	final Dialog dialog = new Dialog(mContext,CalvaNixApplication.getInstance().getDialogTheme());
		LayoutInflater inflater = dialog.getLayoutInflater();  
		View view = inflater.inflate(R.layout.dialog_device_del, null);
		// Touches outside the dialog do not close it, so it is closed by its cancel or confirm
		// button.
		dialog.setCanceledOnTouchOutside(false);
		TextView tvContent = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView tvContent2 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView tvContent3 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView tvCancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);  
		TextView tvConfirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		tvContent.setVisibility(View.GONE);
		tvContent2.setVisibility(View.GONE);
		tvContent3.setVisibility(View.VISIBLE);
		tvContent3.setText(mContext.getString(R.string.comfirm_del_device_content3));
		tvCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		tvConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFragment instanceof DeviceUdpControlFragment){
					DeviceUdpControlFragment f = (DeviceUdpControlFragment) mFragment;
					f.mCurrentRoomInfo = info;
				}else{
					CollectionUdpFragment f = (CollectionUdpFragment) mFragment;
					f.mCurrentRoomInfo = info;
				}
				
				Message msg = new Message();
				msg.what = 100;
				mHandeler.sendMessage(msg);

				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
    	
    }

	@Override
	public void onClick(View v) {
		// Two switches run in turn on the same view id; this first one handles power, back,
		// favourite, delete, guide, home, volume, channel and TV buttons.
		switch (v.getId()) {
			case R.id.top_box_power_img:
				isOpen = !isOpen;
			    if(isOpen){
			    	top_box_power_img.setImageResource(R.drawable.task_pp_btn_power_off);

				}else{
					top_box_power_img.setImageResource(R.drawable.task_pp_btn_power_off);
				}
				sendkey(0);
				break;
			case R.id.top_box_back_img:
				sendkey(4);
				break;
			case R.id.top_box_collection_img:
				
				// On the device control screen the favourite button toggles; on any other host it
				// only removes the device.
				if(mFragment instanceof DeviceUdpControlFragment){
					if(mRoomDeviceInfo.isCollected){
						//取消
						ToastUtils.show(mContext,mContext.getString(R.string.remove_collection),
								Toast.LENGTH_SHORT);
						// The list is chosen by the same rule used when adding below, so a device
						// is searched for in the list it was put into.
						List<RoomDeviceInfo> collectionList = (!mRoomDeviceInfo.isKey && mRoomDeviceInfo.originalType == 27)
								? HomeUdpFragment.mAllDeviceCollectionList : HomeUdpFragment.mAllIRDeviceCollectionList;
						for (int i = 0; i < collectionList.size(); i++) {
							RoomDeviceInfo deviceInfo = collectionList
									.get(i);
							// Devices are matched by bTabType and bTabIndex rather than by object,
							// and the loop breaks right after remove so it does not keep walking
							// the changed list.
							if (deviceInfo.bTabType == mRoomDeviceInfo.bTabType
									&& deviceInfo.bTabIndex == mRoomDeviceInfo.bTabIndex) {
								mRoomDeviceInfo.isCollected = false;
								top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like);	
								collectionList.remove(deviceInfo);
                                break;
							} 
						}
						
					}else{
						//收藏
						mRoomDeviceInfo.isCollected = true;
						// isCollected is set before this null check, so when the IR list is null
						// the flag becomes true while the icon and both lists stay unchanged.
						if(HomeUdpFragment.mAllIRDeviceCollectionList != null){
							top_box_collection_img.setImageResource(R.drawable.task_pp_btn_like_sel);	
							 // A device that is not a key and has originalType 27 goes to
							 // mAllDeviceCollectionList, while all others go to the IR list.
							 // Removal above searches the matching list.
							 if (!mRoomDeviceInfo.isKey
									 && mRoomDeviceInfo.originalType == 27) {
								 HomeUdpFragment.mAllDeviceCollectionList.add(mRoomDeviceInfo);
							 } else {
								 HomeUdpFragment.mAllIRDeviceCollectionList.add(mRoomDeviceInfo);
							 }								
							ToastUtils.show(mContext,mContext.getString(R.string.collection_success),
									Toast.LENGTH_SHORT);
						}
					}
				}else{
					mRoomDeviceInfo.isCollected = false;
					ToastUtils.show(mContext,mContext.getString(R.string.remove_collection),
							Toast.LENGTH_SHORT);
					// Removes this exact object from the IR list only, then posts 8888 so the
					// collection screen can react.
					HomeUdpFragment.mAllIRDeviceCollectionList.remove(mRoomDeviceInfo);
					mHandeler.sendEmptyMessage(8888);
				}

				break;
			case R.id.top_box_del_img:
				showDelDialog(mRoomDeviceInfo);
				break;
			case R.id.top_box_leader_img:
				sendkey(3);
				break;
			case R.id.top_box_home_img:
				sendkey(1);
				break;
			case R.id.top_box_add_img:
				sendkey(5);
				break;
			case R.id.top_box_jian_img:
				sendkey(6);
				break;
			case R.id.top_box_last_img:
				sendkey(27);
				break;
			case R.id.top_box_next_img:
				sendkey(26);
				break;
			case R.id.top_box_task_pp_btn_power_off_img:
				isTVOpen = !isTVOpen;
			    if(isTVOpen){
			    	top_box_task_pp_btn_power_off_img.setImageResource(R.drawable.task_pp_btn_power_off);

				}else{
					top_box_task_pp_btn_power_off_img.setImageResource(R.drawable.task_pp_btn_power_off);
				}
				sendkey(12);
				break;
			case R.id.top_box_task_tv_av_img:
				sendkey(13);
				isAv = !isAv;
				if(isAv){
					top_box_task_tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode_down);
				}else{
					top_box_task_tv_av_img.setImageResource(R.drawable.task_pp_btn_tv_mode);
				}
				break;
			case R.id.top_box_task_add_img:
				sendkey(14);
				break;
			case R.id.top_box_task_jian_img:
				sendkey(15);
				break;
		}
		
		// This second switch handles the number keys from the popup, the direction pad, confirm,
		// menu and the number-popup button; number 1 to 9 send keys 16 to 24 and 0 sends 25.
		switch (v.getId()) {
		case R.id.tv_num_one_fl:
			sendkey(16);
			break;
		case R.id.tv_num_two_fl:
			sendkey(17);
			break;
		case R.id.tv_num_three_fl:
			sendkey(18);
			break;
		case R.id.tv_num_four_fl:
			sendkey(19);
			break;
		case R.id.tv_num_five_fl:
			sendkey(20);
			break;
		case R.id.tv_num_six_fl:
			sendkey(21);
			break;
		case R.id.tv_num_seven_fl:
			sendkey(22);
			break;
		case R.id.tv_num_eight_fl:
			sendkey(23);
			break;
		case R.id.tv_num_nine_fl:
			sendkey(24);
			break;
		case R.id.tv_num_zero_fl:
			sendkey(25);
			break;
			
			
			
		case R.id.top_box_confirm_rel:
			sendkey(11);
			break;
		case R.id.top_box_confirm_up_iv:
			sendkey(7);
			break;
		case R.id.top_box_confirm_left_iv:
			sendkey(9);
			break;
		case R.id.top_box_confirm_right_iv:
			sendkey(10);
			break;
		case R.id.top_box_confirm_bottom_iv:
			sendkey(8);
			break;
		case R.id.top_box_menu_img:
			sendkey(2);
			break;
			
			

		
		case R.id.top_box_number_img:
            // The number popup is created on first use and reused on later presses.
            if(numSelectorPopWindow==null){
                initProPopWindow();
            }
            numSelectorPopWindow.showAtLocation(tv_control_bg, Gravity.CENTER, 0, 0);
			break;
		
		
		

		default:
			break;

		}
		
	}

	
	/**
	 * Builds the number popup whose key buttons use this object's onClick, so their ids are
	 * handled by the second switch there.
	 */
	private void initProPopWindow() {

        mNumSelectorPopView = LayoutInflater.from(mContext).inflate(R.layout.p2p_pop_tv_num_select, null);
        numSelectorPopWindow = new PopupWindow(mNumSelectorPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The key grid is a square half the screen width on each side, e.g. 540x540 on a 1080-wide
        // screen.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(mScreenWidth/2,mScreenWidth/2);
        LinearLayout content = (LinearLayout) mNumSelectorPopView.findViewById(R.id.num_ll);
        content.setLayoutParams(params);
        mNumSelectorPopView.findViewById(R.id.cancel_fl).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                numSelectorPopWindow.dismiss();
            }
        });
        mNumSelectorPopView.findViewById(R.id.cancel_other_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                numSelectorPopWindow.dismiss();
            }
        });
        mNumSelectorPopView.findViewById(R.id.tv_num_one_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_two_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_three_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_four_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_five_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_six_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_seven_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_eight_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_nine_fl).setOnClickListener(this);
        mNumSelectorPopView.findViewById(R.id.tv_num_zero_fl).setOnClickListener(this);

        numSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The first outside touch only installs a second interceptor; that second
                // interceptor dismisses the popup on a later outside touch. Both return false so
                // the popup's own touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    numSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                numSelectorPopWindow.dismiss();
                            }
                                return false;
                        }
                    });
                }

                return false;
            }
        });

        numSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }

        });

        // Sets a background drawable on the popup.
        numSelectorPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tran));
    }
    
    /**
     * Vibrates on every press, then sends the key only if the stored table marks that index as
     * learned, otherwise shows a not-learned toast.
     */
    private void sendkey(int key){
    	CalvaNixApplication.vibrate();
    	if(mRemoteControlerKeyInfo!=null){
			if(mRemoteControlerKeyInfo.getIslearnByIndex(key)==true){
				mChannelManagement
				.sendRemoteControlerKeyInfo(mDevUID,mRoomDeviceInfo.bTabIndex, key);
			}else{
				((MainUdpActivity)mContext).runOnUiThread(new Runnable(){
					public void run() {
						ToastUtils.show(mContext,mContext.getString(R.string.tx_device_nolearn),
		    					Toast.LENGTH_SHORT);
					}});
				
			}
		}
    }



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN only sets longClickValue for the add and minus buttons; other ids keep the
		// previous value.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.top_box_add_img:
				longClickValue =5;
				break;
			case R.id.top_box_jian_img:
				longClickValue =6;
				break;
				
			default:
				break;
			}
			// Every ACTION_DOWN starts a new thread, and isOnLongClick is shared by all of them. A
			// quick second press before the earlier thread wakes replaces controlThread, so the
			// earlier thread stops when it wakes and only the new one keeps sending.
			controlThread = new LongPressThread();
			isOnLongClick = true;
			controlThread.start();
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			if(controlThread!=null){
				 isOnLongClick = true;
			}
			isOnLongClick = false;
		}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
			isOnLongClick = false;
		}
		
		// Returning true consumes the whole gesture, so the view's own touch handling does not run
		// for these buttons.
		return true;
	}
	   // 按住音量键时每隔1.5秒重复发送按键
	   class LongPressThread extends Thread {

        @Override
        public void run() {
            // Sends at once and then every 1.5 s while the flag stays true; e.g. holding for 4 s
            // sends at 0, 1.5 and 3 s, and the thread exits when it wakes at 4.5 s and sees the
            // flag cleared.
            while(isOnLongClick && controlThread == this){
                try {
                    if(longClickValue!=-1){
                    	sendkey(longClickValue);

                    }
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }
	
}

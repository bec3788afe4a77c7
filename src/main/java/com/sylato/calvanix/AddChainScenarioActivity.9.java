package com.sylato.calvanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.AddRspDeviceSingleNewAdapter;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

public class AddChainScenarioActivity extends BaseActivity implements OnClickListener,SceneCallback {
	
	private PopupWindow mEnvSelectorPopWindow; //环境设备选择器
	private boolean changeTemp;
	private boolean changeHum;
	private boolean changeLight;
	private View mEnvSelectorPopView;
	private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
	private RoomDeviceInfo mEnvinfo2;
	private boolean continueAdd_TrigSource; //是否连续添加触发源
	private RoomDeviceInfo mRdi;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private String tempLevel;
	private String tempValue;
	private String humLevel;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
	private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();
	private int mFingerLockEvent;
	private ArrayList<String> str4;
	private boolean showTemp;
	private boolean showHum;
	private boolean showLight;
	private PiView chain_env_level;
	private PiView chain_env_value;
	private PiView chain_env_level2;
	private PiView chain_env_value2;
	private PiView chain_env_level3;
	private PiView chain_env_value3;
	private ImageView chian_temp_edit;
	private EditText chian_temp_edittext;
	private ImageView chian_temp_edit2;
	private EditText chian_temp_edittext2;
	private ImageView chian_temp_edit3;
	private EditText chian_temp_edittext3;
	private ImageView select_img5;
	private ImageView select_img4;
	private ImageView select_img3;
	private LinearLayout chian_piview;
	private ImageView arrow_iv5;
	private LinearLayout chian_piview2;
	private ImageView arrow_iv3;
	private LinearLayout chian_piview3;
	private ImageView arrow_iv4;
	private boolean isEditEnvData;
	private boolean isChangeEnvData;
	private PopupWindow scenarioSelectorPopWindow;
	private int UpAct;
	private int envIndex;
	//选择环境设备
	private void initShowChoosemEnvDevicePopWindow() {
		mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// Every time the popup is rebuilt, the show and change flags are reset so that no earlier
		// choice carries into a new one.
		showTemp = false;
		showHum  =false;
		showLight  = false;
		changeHum  = false;
		changeTemp  = false;
		changeLight  = false;
		isChangeEnvData = false;
		chain_env_level = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level);	
		chain_env_value = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value);	
		chain_env_level2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level2);	
		chain_env_value2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value2);	
		chain_env_level3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level3);	
		chain_env_value3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value3);	
		chian_piview = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview);
		arrow_iv5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv5);
	    chian_piview2	= (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview2);
		arrow_iv3  = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv3);
		chian_piview3 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview3);
		arrow_iv4  = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv4);
    	chian_temp_edittext = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext);	
    	chian_temp_edittext3 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext3);	
    	chian_temp_edittext2 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext2);	
    	chian_temp_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtils.isEmpty(s.toString())){
					// The temperature box clears itself and shows a toast once the parsed value
					// exceeds 60. The isNumber2 test runs before parseInt, so text that is not a
					// number is kept rather than throwing here.
					if(StringUtils.isNumber2(s.toString())&&Integer.parseInt(s.toString())>60){
						chian_temp_edittext.setText("");
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
					}
				}
			    
			}
		});
    	
    	chian_temp_edittext2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!StringUtils.isEmpty(s.toString())){
					// Unlike the temperature box, there is no number check before parseInt, so a
					// lone "-" or other non-digit text throws. Values over 100 clear the box.
					if(Integer.parseInt(s.toString())>100){			
						chian_temp_edittext2.setText("");
						ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
					}
				}
			   
			}
		});
    	
    	chian_temp_edit = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit);	
    	chian_temp_edit2 = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit2);	
    	chian_temp_edit3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.chian_temp_edit3);	
    	select_img5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img5);	
    	select_img4 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img4);	
    	select_img3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.select_img3);	
    	chian_temp_edit.setOnClickListener(this);
    	chian_temp_edit2.setOnClickListener(this);
    	chian_temp_edit3.setOnClickListener(this);
    	mEnvSelectorPopView.findViewById(R.id.chian_temp).setOnClickListener(this);
    	mEnvSelectorPopView.findViewById(R.id.chian_humidity).setOnClickListener(this);
    	mEnvSelectorPopView.findViewById(R.id.chian_light).setOnClickListener(this);
		// All three level pickers share this two-item list, so each option's text is also what the
		// user sees in the label.
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.chain_env_level_higher));
		list.add(getString(R.string.chain_env_level_lower));
		chain_env_level.setData(list);
		chain_env_level2.setData(list);
		chain_env_level3.setData(list);
		chain_env_level.setSelected(list.get(0));
		chain_env_level2.setSelected(list.get(0));
		chain_env_level3.setSelected(list.get(0));
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		// These are the fixed light thresholds offered by the third value picker.
		str4 = new ArrayList<String>();
		str4.add("0");
		str4.add("10");
		str4.add("50");
		str4.add("100");
		str4.add("300");
		str4.add("500");
		str4.add("800");
		str4.add("1000");
		str4.add("3000");
		str4.add("5000");
		str4.add("10000");
	   chain_env_level.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   tempLevel = text;
		}
	});
	   chain_env_value.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   tempValue = text;
		}
	});
	   chain_env_level2.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   humLevel = text;
		}
	});
	   chain_env_value2.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   humValue = text;
		}
	});
	   chain_env_level3.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   lightLevel = text;
		}
	});
	   chain_env_value3.setOnSelectListener(new PiView.onSelectListener() {
		   @Override
		public void onSelect(String text) {
			   lightValue = text;
		}
	});
		for (int i = 0; i < EnvironmentDevices2.size(); i++) {
			list1.add(EnvironmentDevices2.get(i).deviceName);
		}
		for (int i = 0; i < EnvironmentDevices3.size(); i++) {
			list2.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(list1);
		chain_env_value2.setData(list2);
		chain_env_value3.setData(str4);
		// Index 50 requires both device-name lists to hold at least 51 entries, or get throws
		// IndexOutOfBoundsException. The same defaults are repeated in tempValue and humValue
		// below.
		chain_env_value.setSelected(list1.get(50));
		chain_env_value2.setSelected(list2.get(50));
		 // Entry 5 of str4 is "500", the default light value.
		 chain_env_value3.setSelected(str4.get(5));
		// The level fields start at the first option ("higher") so that OK has a level even if the
		// user never scrolls a picker.
		tempLevel  = list.get(0);
		tempValue = list1.get(50);
		humLevel = list.get(0);
		humValue = list2.get(50);
		lightLevel = list.get(0);
		lightValue = str4.get(5);
		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		
		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When triggers are being added in a row, Cancel goes back to the multi-device
				// selector. Otherwise it returns to the single selector, creating it on first use.
				if(continueAdd_TrigSource){
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow == null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		
		mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// envIndex packs the value above the low three bits, which hold the sensor type and the level
				if(changeTemp){
					if(chian_temp_edittext.isShown()){
						tempValue = chian_temp_edittext.getText().toString();
						if(StringUtils.isEmpty(tempValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						// Any entry that starts with "0" or "-0" collapses to "0", so "05" and
						// "-07" are both stored as zero before the number check.
						if(tempValue.startsWith("0")||tempValue.startsWith("-0")){
							tempValue = "0";
						}
						if(!StringUtils.isNumber2(tempValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
							return;
						}
					}
					getUpAct(tempLevel);
					int vmark = 2;
					// parseInt throws NumberFormatException on any value it cannot read as an int.
					// The picker default and the typed text both reach this line.
					int lightv =  Integer.parseInt(tempValue);
					// Worked number: "Higher" with 25 gives 25<<3 = 200, OR the level bit from
					// getUpAct and the type mark 2. A value of 0 leaves only the low three bits
					// set.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					// The label takes its room name from EnvirRoom by position: index 0 for
					// temperature, 1 for humidity and 2 for light. EnvirRoom must hold at least
					// three entries in that order.
					mRdi.EnvName = EnvirRoom.get(0).getRoomName()+ tempLevel + tempValue +"℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName()+ tempLevel + tempValue +"℃";
					isChangeEnvData = true;
				}else if(changeHum){ 
					if(chian_temp_edittext2.isShown()){
						humValue = chian_temp_edittext2.getText().toString();
						if(StringUtils.isEmpty(humValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						// Humidity and light collapse a leading "0" to "0" but have no number
						// check after it. The value goes straight to parseInt below.
						if(humValue.startsWith("0")){
							humValue = "0";
						}
					}
					getUpAct(humLevel);
					int vmark = 4;
					int lightv =  Integer.parseInt(humValue);
					// Humidity is the same packing with type mark 4, so a humidity of 40 becomes
					// 320 plus the level bit and 4.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName()+ humLevel + humValue +"%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName()+ humLevel + humValue +"%";
					isChangeEnvData = true;
				}else if(changeLight){
					if(chian_temp_edittext3.isShown()){
						lightValue = chian_temp_edittext3.getText().toString();
						if(StringUtils.isEmpty(lightValue)){
							ToastUtils.showShort(AddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						if(lightValue.startsWith("0")){
							lightValue = "0";
						}
					}
					getUpAct(lightLevel);
					int vmark = 6;
					int lightv =  Integer.parseInt(lightValue);
					// Light uses type mark 6. The picker's default of 500 becomes 4000 before the
					// level and type bits are added.
					envIndex   =  lightv<<3 |( UpAct|vmark);
					mRdi.EnvName  = EnvirRoom.get(2).getRoomName()+ lightLevel + lightValue +"LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName()+ lightLevel + lightValue +"LX";
					isChangeEnvData = true;
				}
				// The selection is only pushed to the list when mRdi already has an EnvName2. A
				// confirm with no branch taken can still pass here if an earlier label is present.
				if(! StringUtils.isEmpty(mRdi.EnvName2)){
					if(continueAdd_TrigSource){
						changeSelectMoreEnv(mRdi);	
					}else{
						changeSelectEnv(mRdi);
					}
				}
				if(continueAdd_TrigSource){
					if(mMorescenarioSelectorPopWindow == null){
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}else{
					if(scenarioSelectorPopWindow == null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
			}
		});
		
		mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击其他地方取消
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// The first outside touch only installs a second interceptor. The popup is
					// dismissed on the next outside touch, not the first.
					mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// 点击其他地方取消
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mEnvSelectorPopWindow.dismiss();
								isEditEnvData = false;
							}
							return false;
						}
					});
				}
				return false;
			}
		});
		
		// Every path that closes the popup, including back and outside taps, ends with edit mode
		// turned off.
		mEnvSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogHelper.i("", "setOnDismissListener");
				isEditEnvData = false;
			}
		});
		// A background drawable is set on the PopupWindow, which older Android versions need
		// before outside touches and back can dismiss it.
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	
	/**
	 * This copies the chosen environment trigger into a new RoomDeviceInfo stamped with the
	 * current lock event and packed envIndex, then shows it through the multi-trigger adapter. The
	 * original info object is only written back with the copy's fingerLockEventName.
	 */
	private void changeSelectMoreEnv(
			RoomDeviceInfo info) {
		List<RoomDeviceInfo> list = new ArrayList<RoomDeviceInfo>();
		// The copy keeps the later field writes off the caller's mRdi instance.
		mEnvinfo2 = new RoomDeviceInfo(info);
		info.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		list.add(mEnvinfo2);
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "");
		setMoreTriggerDevAdapter(list.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
	}
	
}

package com.sylato.calvanix.EyedotApp;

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
import android.widget.TextView;
import com.calvanix.callback.SceneCallback;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.view.PiView;

import java.util.ArrayList;
import java.util.List;

public class EyedotEditChainScenarioActivity extends BaseActivity implements OnClickListener, SceneCallback {

	private RoomDeviceInfo mRdi;

	private PopupWindow mMorescenarioSelectorPopWindow;
	private PopupWindow scenarioSelectorPopWindow;

	private View mEnvSelectorPopView;
	private PopupWindow mEnvSelectorPopWindow;
	/**
	 * True while further trigger sources are being added to the scenario.
	 */
	private boolean continueAdd_TrigSource = false;
	private List<RoomDeviceInfo> EnvironmentDevices2;
	private List<RoomDeviceInfo> EnvironmentDevices3;
	private List<RoomInfo> EnvirRoom;
	/**
	 * Builds the environment-condition popup for temperature, humidity and light.
	 * EnvironmentDevices2 and EnvironmentDevices3 must be filled before this runs, because their
	 * names become the wheel data below.
	 */
	private void initShowChoosemEnvDevicePopWindow(){
		mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Resets every show and change flag so a rebuilt popup starts with no sensor type chosen
		// and no pending edit.
		showTemp = false;
		showHum = false;
		showLight = false;
		changeHum = false;
		changeTemp = false;
		changeLight = false;
		isChangeEnvData = false;
		chain_env_level = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level);
		chain_env_value = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value);
		chain_env_level2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level2);
		chain_env_value2 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value2);
		chain_env_level3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_level3);
		chain_env_value3 = (PiView) mEnvSelectorPopView.findViewById(R.id.chain_env_value3);

		chian_piview = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview);
		arrow_iv5 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv5);
		chian_piview2 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview2);
		arrow_iv3 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv3);
		chian_piview3 = (LinearLayout) mEnvSelectorPopView.findViewById(R.id.chian_piview3);
		arrow_iv4 = (ImageView) mEnvSelectorPopView.findViewById(R.id.arrow_iv4);
		chian_temp_edittext = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext);
		chian_temp_edittext3 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext3);
		chian_temp_edittext2 = (EditText) mEnvSelectorPopView.findViewById(R.id.chian_temp_edittext2);
		TextView selected_title2 = (TextView) mEnvSelectorPopView.findViewById(R.id.selected_title2);
		selected_title2.setText(""+getString(R.string.please_select_trriger_condition));
		chian_temp_edittext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Typed temperatures above 60 are cleared with a toast. Empty or non-numeric text is
			// left alone here and checked again on OK.
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(s.toString())){
					
				}else if(StringUtils.isNumber2(s.toString())){
					if(Integer.parseInt(s.toString())>60){
						chian_temp_edittext.setText("");
						ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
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
			
			// Typed humidity above 100 is cleared with a toast. Empty text is left for the OK
			// handler to reject.
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isEmpty(s.toString())){
					
				}else if(Integer.parseInt(s.toString())>100){
					chian_temp_edittext2.setText("");
					ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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
		// The same two comparison labels feed all three level wheels, and the first one is the
		// default.
		List<String> data = new ArrayList<>();
		data.add(getString(R.string.chain_env_level_higher));
		data.add(getString(R.string.chain_env_level_lower));

		chain_env_level.setData(data);
		chain_env_level2.setData(data);
		chain_env_level3.setData(data);
		chain_env_level.setSelected(data.get(0));
		chain_env_level2.setSelected(data.get(0));
		chain_env_level3.setSelected(data.get(0));
		List<String> data2 = new ArrayList<>();
		List<String> data3 = new ArrayList<>();
		str4 = new ArrayList<String>();
		// Fixed light thresholds for the third value wheel. Index 5 ("500") is the default chosen
		// below.
		str4.add("0");str4.add("10");str4.add("50");str4.add("100");str4.add("300");str4.add("500");str4.add("800");
		str4.add("1000");str4.add("3000");str4.add("5000");str4.add("10000");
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
		// The temperature and humidity value wheels list device names, so each wheel shows one
		// entry per device, in list order.
		for(int i=0;i<EnvironmentDevices2.size();i++){
			data2.add(EnvironmentDevices2.get(i).deviceName);
		}
		for(int i=0;i<EnvironmentDevices3.size();i++){
			data3.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(data2);
		chain_env_value2.setData(data3);
		chain_env_value3.setData(str4);
		// Index 50 is the default selection, so data2 and data3 each need at least 51 entries or
		// get(50) throws.
		chain_env_value.setSelected(data2.get(50));
		chain_env_value2.setSelected(data3.get(50));
		chain_env_value3.setSelected(str4.get(5));
		// Seeds the level and value fields with the same defaults the wheels show, so pressing OK
		// without scrolling still has values.
		tempLevel = data.get(0);
		tempValue = data2.get(50);
		humLevel = data.get(0);
		humValue = data3.get(50);
		lightLevel = data.get(0);
		lightValue = str4.get(5);
		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){

				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});
		// Cancel returns to whichever chooser opened this popup. It opens the more-sources chooser
		// when trigger sources are being added, and the first chooser otherwise.
		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v){
				if(scenarioSelectorPopWindow==null){
					initShowChooseDevicePopWindow();
				}
				if(continueAdd_TrigSource){
					initShowChooseMoreDevicePopWindow();
				}else{
					if(scenarioSelectorPopWindow==null){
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
			public void onClick(View v){
				if(changeTemp){
					if(chian_temp_edittext.isShown()){
						tempValue = chian_temp_edittext.getText().toString();
						if(StringUtils.isEmpty(tempValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							// Any value starting with "0" or "-0" becomes "0" before the number
							// check, so "05" is stored as 0.
							if(tempValue.startsWith("0")|tempValue.startsWith("-0")){
								tempValue = "0";
							}
							if(!StringUtils.isNumber2(tempValue)){
								ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
								return;
							}
						}
					}
					// getUpAct sets UpAct from the chosen level. It has to run before envIndex is
					// packed, or the previous UpAct is used.
					getUpAct(tempLevel);
					int moveto = Integer.parseInt(tempValue);
					// value in the high bits, comparison flag and sensor type in the low three bits
					envIndex = (moveto << 3)| (2 | UpAct);
					// EnvirRoom entries 0, 1 and 2 name the temperature, humidity and light rooms,
					// so the light branch needs at least three entries.
					mRdi.EnvName = EnvirRoom.get(0).getRoomName()+tempLevel+tempValue+"℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName()+tempLevel+tempValue+"℃";
					isChangeEnvData = true;
				}else if(changeHum){
					if(chian_temp_edittext2.isShown()){
						humValue = chian_temp_edittext2.getText().toString();
						if(StringUtils.isEmpty(humValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							if(humValue.startsWith("0")){
								humValue = "0";
							}
						}
					}
					getUpAct(humLevel);
					// Humidity text is not number-checked here, so text that parseInt cannot read
					// throws NumberFormatException.
					int moveto = Integer.parseInt(humValue);
					envIndex = (moveto << 3)| (4 | UpAct);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName()+humLevel+humValue+"%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName()+humLevel+humValue+"%";
					isChangeEnvData = true;
				}else if(changeLight){
					if(chian_temp_edittext3.isShown()){
						lightValue = chian_temp_edittext3.getText().toString();
						if(StringUtils.isEmpty(lightValue)){
							ToastUtils.showShort(EyedotEditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}else{
							if(lightValue.startsWith("0")){
								lightValue = "0";
							}
						}
					}
					getUpAct(lightLevel);
					int moveto = Integer.parseInt(lightValue);
					envIndex = (moveto << 3)| (6 | UpAct);
					mRdi.EnvName = EnvirRoom.get(2).getRoomName()+lightLevel+lightValue+"LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName()+lightLevel+lightValue+"LX";
					isChangeEnvData = true;
				}
				// The selection is handed on only when EnvName2 holds a name. The name may come
				// from this press or from an earlier one, because mRdi keeps it between presses.
				if(!StringUtils.isEmpty(mRdi.EnvName2)){
					if(continueAdd_TrigSource)
						changeSelectMoreEnv(mRdi);
					else
						changeSelectEnv(mRdi);
				}
				// After OK, the chooser that matches continueAdd_TrigSource is created on first
				// use and shown again at the bottom of the layout.
				if(continueAdd_TrigSource){
					if(mMorescenarioSelectorPopWindow==null){
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}else{
					
					if(scenarioSelectorPopWindow==null){
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}

				mEnvSelectorPopWindow.dismiss();
			}
		});
		// The first outside touch only installs a second interceptor. Only a later outside touch
		// dismisses the popup, so one outside tap leaves it open. Returning false lets the popup
		// go on handling the event.
		mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event){
				if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
					mEnvSelectorPopWindow.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event){
							if(event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE){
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
		// Every dismissal path, including back and programmatic dismiss, clears isEditEnvData.
		mEnvSelectorPopWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				LogHelper.i("", "setOnDismissListener");
				isEditEnvData = false;
			}
		});
		// A background drawable is set, which PopupWindow needs before it reports outside touches
		// and dismisses on them.
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}
	private PiView chain_env_level2;
	private PiView chain_env_value2;
	private PiView chain_env_level3;
	private PiView chain_env_value3;
	private boolean changeHum;
	private boolean changeTemp;
	private boolean changeLight;
	private EditText chian_temp_edittext;
	private EditText chian_temp_edittext2;
	private EditText chian_temp_edittext3;
	private boolean showTemp;
	private boolean showHum;
	private boolean showLight;
	private String tempLevel;
	private String tempValue;
	private String humLevel;
	private String humValue;
	private String lightLevel;
	private String lightValue;
	private ImageView chian_temp_edit2;

	private ImageView chian_temp_edit3;

	private ImageView select_img3;

	private ImageView arrow_iv3;

	private ImageView select_img4;

	private ImageView arrow_iv4;
	private ImageView select_img5;
	
	private ImageView arrow_iv5;
	private PiView chain_env_level;
	private PiView chain_env_value;
	private LinearLayout chian_piview;
	private LinearLayout chian_piview2;
	private LinearLayout chian_piview3;
	private ImageView chian_temp_edit;
	private ArrayList<String> str4;
	private boolean isEditEnvData;
	private boolean isChangeEnvData;
	/**
	 * Packed condition: the threshold in bits 3 and up, and the sensor type with the comparison
	 * flag in bits 0 to 2.
	 */
	private int envIndex;
	private int UpAct;

}

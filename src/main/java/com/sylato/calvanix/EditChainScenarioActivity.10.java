package com.sylato.calvanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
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

public class EditChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback
{

	private List<RoomDeviceInfo> EnvironmentDevices, EnvironmentDevices2, EnvironmentDevices3;// 自动触发环境源列表
	private PopupWindow mEnvSelectorPopWindow;
	private AddRspDeviceSingleNewAdapter mAddChainEnvRspSceneAdapter;
	private AddRspDeviceSingleNewAdapter mAddChainDeviceRspSceneAdapter;
	private View mEnvSelectorPopView;
	private boolean showTemp, showHum, showLight, changeHum, changeTemp, changeLight, isChangeEnvData;// 判断温湿度，气感改变
	private PiView chain_env_level, chain_env_level2, chain_env_level3, chain_env_value, chain_env_value2, chain_env_value3;
	private LinearLayout chian_piview, chian_piview2, chian_piview3;
	private ImageView arrow_iv3, arrow_iv4, arrow_iv5;
	private ImageView select_img5, select_img4, select_img3;
	private EditText chian_temp_edittext, chian_temp_edittext2, chian_temp_edittext3;

	private ImageView chian_temp_edit, chian_temp_edit2, chian_temp_edit3;// 滚筒弹出
	private int UpAct, envIndex;
	private String tempLevel, lightLevel, humLevel, tempValue, lightValue, humValue;
	private boolean isEditEnvData;
	private ArrayList<String> str4;
	private List<RoomInfo> EnvirRoom;
	private RoomDeviceInfo mEnvinfo2;
	private RoomDeviceInfo mRdi;
	private PopupWindow mMorescenarioSelectorPopWindow;
	private PopupWindow scenarioSelectorPopWindow;
	private boolean continueAdd_TrigSource = false;
	private boolean isGetAllDeviceSuccess = false;
	private boolean isGetRoomSuccess = false;

	private int mFingerLockEvent;// 锁事件

	/**
	 * Maps an environment index to its sensor name: 0 to 15 is temperature, 16 to 26 is humidity,
	 * 27 to 37 is light. Anything above 37 returns an empty string.
	 */
	private String getEnvirName(int envir)
	{
		String strEnvirName = "";
		if (envir <= 15)
		{
			strEnvirName = getString(R.string.devname_temperature);
		}
		else if (envir > 15 && envir <= 26)
		{
			strEnvirName = getString(R.string.devname_humidity);
		}
		else if (envir > 26 && envir <= 37)
		{
			strEnvirName = getString(R.string.devname_light);
		}

		return strEnvirName;
	}

	/**
	 * Does nothing until both the room list and the full device list have loaded. Each room gets
	 * its matching environment devices with their selection restored, and the room starts
	 * collapsed and unselected.
	 */
	private void setEnvironmentAdapterData(RoomDeviceInfo rdi)
	{
		if (isGetRoomSuccess && isGetAllDeviceSuccess)
		{
			for (int i = 0; i < EnvirRoom.size(); i++)
			{
				List<RoomDeviceInfo> rds = new ArrayList<>();
				for (int j = 0; j < EnvironmentDevices.size(); j++)
				{
					if (EnvironmentDevices.get(j).roomIndex == EnvirRoom.get(i).getRoomIndex())
					{
						EnvironmentDevices.get(j).isSelect = isSelectEnv(EnvironmentDevices.get(j).environmentIndex);
						rds.add(EnvironmentDevices.get(j));
					}
				}
				EnvirRoom.get(i).isSelect = false;
				EnvirRoom.get(i).isOpen = false;
				EnvirRoom.get(i).setRd(rds);
			}
			mAddChainEnvRspSceneAdapter.setData(EnvirRoom);
			mAddChainEnvRspSceneAdapter.Envrdi = rdi;
			isEditEnvData = true;
		}
	}

	/**
	 * Builds the environment-condition popup. It needs EnvironmentDevices2, EnvironmentDevices3
	 * and EnvirRoom filled first, and it resets all show and change flags so no choice carries
	 * over from an earlier run.
	 */
	private void initShowChoosemEnvDevicePopWindow()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		mEnvSelectorPopView = inflater.inflate(R.layout.dialog_chian_env, null);
		mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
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
		selected_title2.setText("" + getString(R.string.please_select_trriger_condition));
		chian_temp_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				if (!StringUtils.isEmpty(arg0.toString()) && StringUtils.isNumber2(arg0.toString()))
				{
					// Temperatures above 60 clear the field and show the max-value toast. Negative
					// numbers that pass isNumber2 are kept.
					if (Integer.parseInt(arg0.toString()) > 60)
					{
						chian_temp_edittext.setText("");
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
					}
				}
			}
		});

		chian_temp_edittext2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
				if (!StringUtils.isEmpty(arg0.toString()))
				{
					// Unlike the temperature watcher, this one has no isNumber2 check before
					// parseInt. Input here is expected to be digits only.
					if (Integer.parseInt(arg0.toString()) > 100)
					{
						chian_temp_edittext2.setText("");
						ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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
		final List<String> mList = new ArrayList<String>();
		mList.add(getString(R.string.chain_env_level_higher));
		mList.add(getString(R.string.chain_env_level_lower));
		chain_env_level.setData(mList);
		chain_env_level2.setData(mList);
		chain_env_level3.setData(mList);
		// All three direction wheels start on "higher", the first entry.
		chain_env_level.setSelected(mList.get(0));
		chain_env_level2.setSelected(mList.get(0));
		chain_env_level3.setSelected(mList.get(0));

		final List<String> mValue1 = new ArrayList<String>();// 温度
		final List<String> mValue2 = new ArrayList<String>();// 湿度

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
			public void onSelect(String text)
			{
				tempLevel = text;
			}
		});
		chain_env_value.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				tempValue = text;
			}
		});
		chain_env_level2.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				humLevel = text;
			}
		});
		chain_env_value2.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				humValue = text;
			}
		});
		chain_env_level3.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				lightLevel = text;
			}
		});
		chain_env_value3.setOnSelectListener(new PiView.onSelectListener() {

			@Override
			public void onSelect(String text)
			{
				lightValue = text;
			}
		});
		for (int i = 0; i < EnvironmentDevices2.size(); i++)
		{
			mValue1.add(EnvironmentDevices2.get(i).deviceName);
		}
		for (int i = 0; i < EnvironmentDevices3.size(); i++)
		{
			mValue2.add(EnvironmentDevices3.get(i).deviceName);
		}
		chain_env_value.setData(mValue1);
		chain_env_value2.setData(mValue2);
		chain_env_value3.setData(str4);
		// Index 50 is the default temperature value, so EnvironmentDevices2 must hold at least 51
		// entries. With fewer, the popup throws IndexOutOfBoundsException while it is being built.
		chain_env_value.setSelected(mValue1.get(50));
		// Same rule for humidity: EnvironmentDevices3 needs at least 51 entries.
		chain_env_value2.setSelected(mValue2.get(50));
		// Light defaults to str4.get(5), which is "500".
		chain_env_value3.setSelected(str4.get(5));
		// These defaults match the wheels' initial selection, so OK works even when the user never
		// scrolls a wheel.
		tempLevel = mList.get(0);
		tempValue = mValue1.get(50);
		humLevel = mList.get(0);
		humValue = mValue2.get(50);
		lightLevel = mList.get(0);
		lightValue = str4.get(5);

		mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}
		});

		mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				if (scenarioSelectorPopWindow == null)
				{
					initShowChooseDevicePopWindow();
				}
				if (continueAdd_TrigSource)
				{
					initShowChooseMoreDevicePopWindow();
				}
				else
				{

					if (scenarioSelectorPopWindow == null)
					{
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
				isEditEnvData = false;
			}

		});

		mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				if (changeTemp)
				{
					if (chian_temp_edittext.isShown())
					{
						tempValue = chian_temp_edittext.getText().toString();
						if (StringUtils.isEmpty(tempValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						// Any entry starting with "0" or "-0" becomes "0". Text like "05" or "-07"
						// ends up as zero, not the digits after the zero.
						if (tempValue.startsWith("0") || tempValue.startsWith("-0"))
						{
							tempValue = "0";
						}
						if (!StringUtils.isNumber2(tempValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
							return;
						}
					}
					// Sets UpAct from the chosen higher or lower label, and the envIndex packing
					// below depends on it. It must run before the shift-and-OR step.
					getUpAct(tempLevel);
					int temp = Integer.parseInt(tempValue);
					// Packs the threshold into the bits above the low three: value shifted left by
					// 3, OR the direction flag from getUpAct, OR 2 to mark a temperature trigger.
					// A value of 25 gives 25 << 3 = 200, so the result is 202 plus the direction
					// bit.
					envIndex = (temp << 3) | (UpAct | 2);
					// Index 0 of EnvirRoom is used as the temperature group, index 1 for humidity
					// and index 2 for light. The ok handler assumes the list has at least three
					// entries in that order.
					mRdi.EnvName = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
					mRdi.EnvName2 = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
					isChangeEnvData = true;
				}
				else if (changeHum)
				{
					if (chian_temp_edittext2.isShown())
					{
						humValue = chian_temp_edittext2.getText().toString();
						if (StringUtils.isEmpty(humValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						else if (humValue.startsWith("0"))
						{
							humValue = "0";
						}
					}
					getUpAct(humLevel);
					int hum = Integer.parseInt(humValue);
					// Same layout as temperature but with 4 as the humidity marker. A value of 60
					// gives 480 | 4 = 484 before the direction bit is added.
					envIndex = (hum << 3) | (UpAct | 4);
					mRdi.EnvName = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
					mRdi.EnvName2 = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
					isChangeEnvData = true;
				}
				else if (changeLight)
				{
					if (chian_temp_edittext3.isShown())
					{
						lightValue = chian_temp_edittext3.getText().toString();
						if (StringUtils.isEmpty(lightValue))
						{
							ToastUtils.showShort(EditChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
							return;
						}
						else if (lightValue.startsWith("0"))
						{
							lightValue = "0";
						}
					}
					getUpAct(lightLevel);

					int lx = Integer.parseInt(lightValue);
					// Same layout with 6 as the light marker. For 500 lux the result is 4000 | 6 =
					// 4006 plus the direction bit; 6 already sets bits 1 and 2, so the direction
					// bit must stay outside them to remain readable.
					envIndex = (lx << 3) | (UpAct | 6);
					mRdi.EnvName = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
					mRdi.EnvName2 = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
					isChangeEnvData = true;
				}

				// EnvName2 is set only when one of the three change flags was set. Otherwise the
				// selection step is skipped and the device popup is simply shown again.
				if (!StringUtils.isEmpty(mRdi.EnvName2))
				{
					// continueAdd_TrigSource picks the target: the "more" trigger list when adding
					// further sources, otherwise the single-source list.
					if (continueAdd_TrigSource)
					{
						changeSelectMoreEnv(mRdi);
					}
					else
					{
						changeSelectEnv(mRdi);
					}
				}
				if (continueAdd_TrigSource)
				{
					if (mMorescenarioSelectorPopWindow == null)
					{
						initShowChooseMoreDevicePopWindow();
					}
					mMorescenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				else
				{
					if (scenarioSelectorPopWindow == null)
					{
						initShowChooseDevicePopWindow();
					}
					scenarioSelectorPopWindow.showAtLocation(findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
				}
				mEnvSelectorPopWindow.dismiss();
			}
		});

		// the first outside touch only arms the interceptor; the next one dismisses the popup
		mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event)
			{
				if ((event.getAction() == MotionEvent.ACTION_OUTSIDE))
				{
					// The first outside touch only swaps in a second interceptor and does not
					// dismiss the popup. An outside tap closes the popup only from the second one
					// onward.
					mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event)
						{
							if ((event.getAction() == MotionEvent.ACTION_OUTSIDE))
							{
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

		// Every way of closing the popup ends here, so isEditEnvData is always reset, even after
		// OK.
		mEnvSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss()
			{
				LogHelper.i("", "setOnDismissListener");
				isEditEnvData = false;
			}
		});
		mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
	}

	/**
	 * Puts a copy of rdi, carrying the current lock event and envIndex, into the multi-trigger
	 * list. The caller's rdi takes the copy's fingerLockEventName.
	 */
	private void changeSelectMoreEnv(RoomDeviceInfo rdi)
	{
		List<RoomDeviceInfo> rdis = new ArrayList<RoomDeviceInfo>();
		mEnvinfo2 = new RoomDeviceInfo(rdi);
		rdi.fingerLockEventName = mEnvinfo2.fingerLockEventName;
		mEnvinfo2.mFingerLockEvent = mFingerLockEvent;
		mEnvinfo2.environmentIndex = envIndex;
		rdis.add(mEnvinfo2);
		LogHelper.tipOutPut(getClass().getSimpleName(), "");
		setMoreTriggerDevAdapter(rdis.get(0));
		mAddChainDeviceRspSceneAdapter.notifyDataSetChanged();
	}
}

package com.sylato.calvanix.EyedotApp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

/**
 * Activity for creating chain scenarios, including the environment-condition selector popup.
 */
public class EyedotAddChainScenarioActivity extends BaseActivity implements View.OnClickListener, SceneCallback {

    private PopupWindow scenarioSelectorPopWindow, mEnvSelectorPopWindow, mMorescenarioSelectorPopWindow;
    private View mEnvSelectorPopView;

    private LinearLayout chian_piview, chian_piview2, chian_piview3;
    private PiView chain_env_level, chain_env_value;
    private PiView chain_env_level2, chain_env_value2;
    private PiView chain_env_level3, chain_env_value3;

    private RoomDeviceInfo mRdi;
    private List<RoomInfo> EnvirRoom = new ArrayList<RoomInfo>();
    private List<RoomDeviceInfo> EnvironmentDevices2 = new ArrayList<RoomDeviceInfo>();
    private List<RoomDeviceInfo> EnvironmentDevices3 = new ArrayList<RoomDeviceInfo>();

    private EditText chian_temp_edittext, chian_temp_edittext2, chian_temp_edittext3;

    private ImageView chian_temp_edit, chian_temp_edit2, chian_temp_edit3;
    private ImageView arrow_iv5, arrow_iv3, arrow_iv4;
    private ImageView select_img3, select_img4, select_img5;

    private ArrayList<String> str4;

    private String tempLevel, tempValue;
    private String humLevel, humValue;
    private String lightLevel, lightValue;

    private boolean showTemp;
    private boolean showHum;
    private boolean showLight;
    private boolean changeTemp;
    private boolean changeHum;
    private boolean changeLight;

    private int UpAct;
    private int envIndex;

    private boolean continueAdd_TrigSource;

    private boolean isEditEnvData;
    private boolean isChangeEnvData;


    /**
     * Builds the environment-condition popup and resets every show/change flag, so a freshly built
     * popup never carries a temperature, humidity or light choice from an earlier one.
     */
    private void initShowChoosemEnvDevicePopWindow() {
        mEnvSelectorPopView = LayoutInflater.from(this).inflate(R.layout.eyedot_dialog_chian_env, null);
        // The final true makes the popup focusable, so its EditText fields can receive keyboard
        // input.
        mEnvSelectorPopWindow = new PopupWindow(mEnvSelectorPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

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


        chian_temp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Temperature above 60 is cleared as soon as it is typed. The isNumber2 check comes
            // before parseInt, so partial input such as "-" is not parsed.
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (StringUtils.isNumber2(s.toString()) && Integer.parseInt(s.toString()) > 60) {
                        chian_temp_edittext.setText("");
                        ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_max));
                    }
                }
            }
        });

        chian_temp_edittext2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Humidity above 100 is cleared as soon as it is typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) > 100) {
                        chian_temp_edittext2.setText("");
                        ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_hum_max));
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

        // Index 0 is "higher" and index 1 is "lower". All three level wheels share this list and
        // start on "higher".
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

        // Light thresholds offered on the third value wheel. Index 5, "500", is its default
        // selection.
        str4 = new ArrayList<>();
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


        // Each wheel listener only records the current text. Nothing is encoded until OK is
        // pressed.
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

        // The temperature and humidity value wheels are filled from the deviceName fields of these
        // lists. The defaults below read index 50, so each list needs at least 51 entries.
        for (int i = 0; i < EnvironmentDevices2.size(); i++) {
            list1.add(EnvironmentDevices2.get(i).deviceName);
        }
        for (int i = 0; i < EnvironmentDevices3.size(); i++) {
            list2.add(EnvironmentDevices3.get(i).deviceName);

        }
        chain_env_value.setData(list1);
        chain_env_value2.setData(list2);
        chain_env_value3.setData(str4);

        chain_env_value.setSelected(list1.get(50));
        chain_env_value2.setSelected(list2.get(50));
        chain_env_value3.setSelected(str4.get(5));

        // Seeds the stored selections to match the wheels' initial positions. OK can then encode a
        // value even if the user never scrolls.
        tempLevel = list.get(0);
        tempValue = list1.get(50);

        humLevel = list.get(0);
        humValue = list2.get(50);

        lightLevel = list.get(0);
        lightValue = str4.get(5);

        mEnvSelectorPopView.findViewById(R.id.cancel_other_iv2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEnvSelectorPopWindow.dismiss();
                isEditEnvData = false;

            }
        });

        // Cancel goes back to the popup this one was opened from. That is the "more" chooser when
        // continueAdd_TrigSource is set, otherwise the first chooser, which is built lazily.
        mEnvSelectorPopView.findViewById(R.id.cancel_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueAdd_TrigSource) {
                    initShowChooseMoreDevicePopWindow();
                } else {
                    if (scenarioSelectorPopWindow == null) {
                        initShowChooseDevicePopWindow();
                    }
                    scenarioSelectorPopWindow.showAtLocation(
                                EyedotAddChainScenarioActivity.this.findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                }

                mEnvSelectorPopWindow.dismiss();
                isEditEnvData = false;
            }
        });

        // Only one sensor is encoded per confirm. Temperature takes precedence over humidity, and
        // humidity over light, if more than one change flag is set.
        mEnvSelectorPopView.findViewById(R.id.ok_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeTemp) {
                    // A typed value replaces the wheel selection only while the edit field is
                    // visible. Otherwise the last wheel value stays in tempValue.
                    if (chian_temp_edittext.isShown()) {
                        tempValue = chian_temp_edittext.getText().toString();
                        if (StringUtils.isEmpty(tempValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            // Any input starting with "0" or "-0" collapses to "0". For example,
                            // "05" and "-07" both become "0".
                            if (tempValue.startsWith("0") || tempValue.startsWith("-0")) {
                                tempValue = "0";
                            }


                            if (!StringUtils.isNumber2(tempValue)) {
                                ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty2));
                                return;
                            }
                        }
                    }

                    // Sets UpAct from the chosen level text before it is packed into envIndex.
                    getUpAct(tempLevel);

                    int temp = Integer.parseInt(tempValue);

                    // value sits above the low three bits, which hold the comparison and sensor flags
                    envIndex = (temp << 3) | (UpAct | 0x02);

                    // EnvirRoom positions 0, 1 and 2 supply the temperature, humidity and light
                    // names, so the list must hold at least three entries.
                    mRdi.EnvName = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
                    mRdi.EnvName2 = EnvirRoom.get(0).getRoomName() + tempLevel + tempValue + "℃";
                    isChangeEnvData = true;
                } else if (changeHum) {

                    if (chian_temp_edittext2.isShown()) {
                        humValue = chian_temp_edittext2.getText().toString();

                        if (StringUtils.isEmpty(humValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            // Humidity input starting with "0" collapses to "0", for example "08"
                            // becomes "0".
                            if (humValue.startsWith("0")) {
                                humValue = "0";
                            }
                        }
                    }

                    getUpAct(humLevel);
                    int hum = Integer.parseInt(humValue);
                    // Example: humidity 40 with UpAct 0 gives (40 << 3) | 0x04 = 320 | 4 = 324.
                    envIndex = (hum << 3) | (UpAct | 0x04);
                    mRdi.EnvName = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
                    mRdi.EnvName2 = EnvirRoom.get(1).getRoomName() + humLevel + humValue + "%";
                    isChangeEnvData = true;
                } else if (changeLight) {

                    if (chian_temp_edittext3.isShown()) {
                        lightValue = chian_temp_edittext3.getText().toString();

                        if (StringUtils.isEmpty(lightValue)) {
                            ToastUtils.showShort(EyedotAddChainScenarioActivity.this, getString(R.string.chain_env_temp_empty));
                            return;
                        } else {
                            // Light input starting with "0" collapses to "0".
                            if (lightValue.startsWith("0")) {
                                lightValue = "0";
                            }
                        }
                    }


                    getUpAct(lightLevel);
                    int light = Integer.parseInt(lightValue);
                    // Example: light 500 with UpAct 0 gives (500 << 3) | 0x06 = 4000 | 6 = 4006.
                    envIndex = (light << 3) | (UpAct | 0x06);
                    mRdi.EnvName = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
                    mRdi.EnvName2 = EnvirRoom.get(2).getRoomName() + lightLevel + lightValue + "LX";
                    isChangeEnvData = true;
                }

                // The selection is pushed only once a name has been built. This happens on the
                // current confirm or was left from an earlier one.
                if (!StringUtils.isEmpty(mRdi.EnvName2)) {

                    if (continueAdd_TrigSource) {
                        changeSelectMoreEnv(mRdi);
                    } else {
                        changeSelectEnv(mRdi);
                    }
                }

                // After confirming, the flow returns to the chooser matching
                // continueAdd_TrigSource, building it on first use.
                if (continueAdd_TrigSource) {
                    if (mMorescenarioSelectorPopWindow == null) {
                        initShowChooseMoreDevicePopWindow();
                    }

                    mMorescenarioSelectorPopWindow.showAtLocation(
                            EyedotAddChainScenarioActivity.this.findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);

                } else {
                    if (scenarioSelectorPopWindow == null) {
                        initShowChooseDevicePopWindow();
                    }
                    scenarioSelectorPopWindow.showAtLocation(
                            findViewById(R.id.add_life_scenario_rl), Gravity.BOTTOM, 0, 0);
                }

                mEnvSelectorPopWindow.dismiss();

            }
        });

        // The first outside touch only swaps in a second interceptor and does not dismiss. Only a
        // later outside touch closes the popup, so one stray tap outside leaves it open.
        mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mEnvSelectorPopWindow.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                                mEnvSelectorPopWindow.dismiss();
                                isEditEnvData = false;

                            }
                            // Returning false lets the popup's default touch handling still run.
                            return false;
                        }
                    });
                }
                return false;
            }
        });

        // Every dismissal path, whether cancel, OK or an outside touch, ends here and clears
        // isEditEnvData.
        mEnvSelectorPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogHelper.i("", "setOnDismissListener");
                isEditEnvData = false;
            }
        });
        mEnvSelectorPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tran));
    }


}

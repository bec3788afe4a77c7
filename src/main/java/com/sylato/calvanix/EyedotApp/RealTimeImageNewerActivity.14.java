/*
 * Builds the adjustable-light control panel for a live-view activity and turns the user's slider
 * moves and colour-wheel touches into light commands sent through the gateway's channel manager.
 * initAdjustableLightView looks up the panel views and routes the three radio buttons to the
 * activity. It also attaches stop-tracking listeners to four seek bars and a touch listener to a
 * colour-wheel image whose pixels are cached once. All handlers share the selected device, the
 * light set type, the selected custom slot numbers and the temporary RGB and white values. When a
 * custom slot is selected, a change opens the custom-settings dialog instead of being sent, and
 * colour-wheel picks are sent only on ACTION_UP. An inner broadcast receiver passes incoming alarm
 * messages to the activity's handler.
 */
package com.sylato.calvanix.EyedotApp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.ChangeStateCallback;
import com.calvanix.manager.CallbackMarker;
import com.elneren.echo.AudioEchoManager.EchoListener;
import com.tutk.IOTC.ChannelManagement;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.bean.AdjCustomControlInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.AudioEncoder;
import com.sylato.calvanix.view.ColorPickerView;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.PTZCtlView;
import com.view.listener.ViewCallback;
import com.view.listener.ViewEventCallback;

/**
 * Silences the lint check that flags Handler classes declared inside the activity, which keep the
 * activity referenced while their messages are queued.
 */
@SuppressLint("HandlerLeak")
public class RealTimeImageNewerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, ViewCallback,
		ViewEventCallback, CallbackMarker, BridgeService.CallbackListener,
		ChangeStateCallback, EchoListener, getCountBack,
		AudioEncoder.AudioRecordResult, PTZCtlView.TouchMoveListener {
	/******************************************************************/
	/******************可调光灯操作***************************************/
	/*****************************************************************/
	private RadioButton radiobutton_adjustablelight_color,
			radiobutton_adjustablelight_warm_white,
			radiobutton_adjustablelight_color_light;
	/**
	 * Holds the three mode radio buttons; their check changes are delivered to this activity's
	 * onCheckedChanged rather than to a group listener.
	 */
	private RadioGroup adjustablelight_color_rgroup;
	private LinearLayout live_light_adjustable_operation_panel_ll,
			adjustablelight_warm_white_llayout,
			adjustablelight_old_version_llayout,
			adjustablelight_custom_color_llayout,
			adjustablelight_custom_color_light_llayout,
			adjustablelight_setting_llayout;
	private RelativeLayout adjustablelight_color_rlayout;
	/**
	 * The transparency bar drives the HSV value channel of the colour, the old-version bar drives
	 * a plain dimmer level, and the two white bars drive the cold and warm white channels; each
	 * acts only when the finger is lifted.
	 */
	private SeekBar adjustablelight_transparency_seekbar,
			adjustablelight_old_version_seekbar, white_cw_seekbar,
			white_ww_seekbar;

	/**
	 * Floating picker indicator created in code rather than from the layout; the wheel touch
	 * handler moves it to the raw screen touch point and shows or hides it.
	 */
	private ColorPickerView colorPickerView;
	/**
	 * Passed to the picker at the start of every touch, and decides whether ACTION_DOWN raises
	 * isFirst or isSecond.
	 */
	private boolean isOpen;
	boolean isFirst, isSecond;
	private ImageView adj_light_color_selector_img;
	private BitmapDrawable mColorSelectorImgBackGround;
	/**
	 * Filled row by row in a single pass, so its length is always width times height of the wheel
	 * bitmap.
	 */
	private int[] mColorSelectorBitmapArrayColor;// 颜色选择控件图片的所有点的颜色
	private int mColorSelectorBitmapArrayColorLengh;
	private Bitmap colorSelectorBitmap;
	private int mColorSelectorBitmapWidth;// 颜色选择控件图片的宽度
	private int mColorSelectorBitmapHeight;// 颜色选择控件图片的高度
	/**
	 * Zero means no custom slot is being edited, so slider and wheel changes go straight to the
	 * device; any value above zero sends them to the custom-settings dialog instead.
	 */
	private int mCurrentSelectAdjLightCustomNum;// 当前调可调光所选择的自定义模式
	/**
	 * One listener shared by the custom slot rows, the back and setting buttons, the setting rows
	 * and the confirm button.
	 */
	private AdjLightColorClickListener mCustomAdjLightColorSelectorOnClick;
	private LinearLayout adj_custom_one_img_llayout;
	private TextView adj_custom_one_txt;
	private LinearLayout adj_custom_two_img_llayout;
	private TextView adj_custom_two_txt;
	private LinearLayout adj_custom_three_img_llayout;
	private TextView adj_custom_three_txt;
	private LinearLayout adj_color_light_custom_one_img_llayout,
			adj_color_light_custom_two_img_llayout,
			adj_color_light_custom_three_img_llayout,
			adj_color_light_custom_four_img_llayout;
	/**
	 * Values 1 to 4 pick which of the device's four inside RGB slots the wheel writes in
	 * color-light mode; any other value leaves all four slots unchanged.
	 */
	private int mCurrentSelectAdjLightColorLightCustomNum;// 当前选择彩光
	private ImageView adjustable_setting_light_normal_switch_img,
			adjustable_setting_off_light_delay_switch_img,
			adjustable_setting_switch_between_img;
	/**
	 * Used only as the alpha component when tinting the preview drawable gd with the picked
	 * colour.
	 */
	private int adjustablelightTransparency;// 可调光强度
	/**
	 * Written on every in-bounds wheel touch while the set type is 0, and read back on ACTION_UP,
	 * so the last colour touched before lifting is the one applied.
	 */
	int tempBackgroudLightRValue, tempBackgroudLightGValue,
			tempBackgroudLightBValue;// 保存暂时的彩光值
	private MyProgressBar mProgressBar;
	/**
	 * Preview drawable tinted with the picked colour; every use is guarded by a null check.
	 */
	private GradientDrawable gd;
	/**
	 * Device the panel currently controls; the white sliders and the ACTION_UP branch check it for
	 * null before they use it.
	 */
	private RoomDeviceInfo mCurrentAdjustablelightDevice;
	/**
	 * The wheel handler acts only on the values 0 and 2; with any other value a pick only tints
	 * the preview and nothing is stored or sent.
	 */
	private int adjustableLightSetType;// 0普通可调光，2彩光调光
	/**
	 * Last progress of the cold and warm white sliders; each slider updates its own field even
	 * when no device is selected.
	 */
	private int adjustablelightWhiteCW, adjustablelightWhiteWW;
	private ChannelManagement mChannelManagement;
	/**
	 * Supplies the RGB, HSV and white values that are shown in the dialog while a custom slot is
	 * being edited.
	 */
	private AdjCustomControlInfo mCurrentAdjCustomControlInfo;
	private TextView adjustable_setting_off_light_delay_txt,
			adjustable_setting_switch_between_txt, adjustablelight_confirm_txt;

	/**
	 * Must run after the panel layout is inflated, since every field here comes from findViewById.
	 * It also needs mCustomAdjLightColorSelectorOnClick to be assigned first, because
	 * setOnClickListener keeps the reference the field holds at call time and a later assignment
	 * does not reach these views.
	 */
	private void initAdjustableLightView() {
		live_light_adjustable_operation_panel_ll = (LinearLayout) findViewById(R.id.live_light_adjustable_operation_panel_ll);
		adjustablelight_color_rlayout = (RelativeLayout) findViewById(R.id.adjustablelight_color_rlayout);
		adjustablelight_warm_white_llayout = (LinearLayout) findViewById(R.id.adjustablelight_warm_white_llayout);
		adjustablelight_old_version_llayout = (LinearLayout) findViewById(R.id.adjustablelight_old_version_llayout);
		adjustablelight_custom_color_llayout = (LinearLayout) findViewById(R.id.adjustablelight_custom_color_llayout);
		adjustablelight_custom_color_light_llayout = (LinearLayout) findViewById(R.id.adjustablelight_custom_color_light_llayout);
		adjustablelight_setting_llayout = (LinearLayout) findViewById(R.id.adjustablelight_setting_llayout);
		adjustablelight_color_rgroup = (RadioGroup) findViewById(R.id.adjustablelight_color_rgroup);
		radiobutton_adjustablelight_color = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_color);
		radiobutton_adjustablelight_warm_white = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_warm_white);
		radiobutton_adjustablelight_color_light = (RadioButton) findViewById(R.id.radiobutton_adjustablelight_color_light);
		// All three radio buttons report to the same activity callback, which must tell them apart
		// by the button it receives.
		radiobutton_adjustablelight_color.setOnCheckedChangeListener(this);
		radiobutton_adjustablelight_warm_white.setOnCheckedChangeListener(this);
		radiobutton_adjustablelight_color_light
				.setOnCheckedChangeListener(this);

		adjustablelight_transparency_seekbar = (SeekBar) findViewById(R.id.adjustablelight_transparency_seekbar);
		adjustablelight_old_version_seekbar = (SeekBar) findViewById(R.id.adjustablelight_old_version_seekbar);
		white_cw_seekbar = (SeekBar) findViewById(R.id.white_cw_seekbar);
		white_ww_seekbar = (SeekBar) findViewById(R.id.white_ww_seekbar);

		// Progress runs from 0 to 90 and the handler adds 10 before dividing by 100, so the HSV
		// value always stays between 0.1 and 1.0; for example progress 40 gives 0.5, and the light
		// is never sent fully dark.
		adjustablelight_transparency_seekbar.setMax(90);
		adjustablelight_transparency_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
						// While a custom slot is edited, the new brightness is folded into that
						// slot's HSV and shown in the dialog; nothing is sent to the device on
						// this path.
						if (mCurrentSelectAdjLightCustomNum > 0) {
							// Index 2 of an HSV array is the value (brightness) component; hue and
							// saturation keep their previous values.
							mCurrentAdjCustomControlInfo.getHSV(false)[2] = (seekBar
									.getProgress() + 10f) / 100f;
							int tempColor = Color
									.HSVToColor(mCurrentAdjCustomControlInfo
											.getHSV(false));
							// Shifting and masking split the packed ARGB int into bytes, because
							// >> binds tighter than &; for 0xFF336699 this yields red 51, green
							// 102 and blue 153.
							showAdjCustomControlInfoDialo(
									tempColor >> 16 & 0xff,
									tempColor >> 8 & 0xff, tempColor & 0xff,
									mCurrentAdjCustomControlInfo
											.getbColdWhilte(),
									mCurrentAdjCustomControlInfo
											.getbWarmWhite());
						} else {
							// Without a custom slot, the new value is stored on the device object
							// first, so that getHSV on the next line already includes it.
							mCurrentAdjustablelightDevice
									.setVValue((seekBar.getProgress() + 10f) / 100f);
							int tempColor = Color
									.HSVToColor(mCurrentAdjustablelightDevice
											.getHSV(false));
							// Sends the recomputed RGB to the selected device index on the current
							// gateway, with a trailing mode argument of 2, the same one the
							// wheel's ACTION_UP path uses.
							mChannelManagement.setBackgroupLightState(
									MainEyedotAppActivity.currentGatewayInfo.UID,
									mCurrentAdjustablelightDevice.deviceIndex,
									tempColor >> 16 & 0xff,
									tempColor >> 8 & 0xff, tempColor & 0xff, 2);
						}
						// Shown on both branches, including the dialog-only custom path, once the
						// change has been dispatched.
						mProgressBar.show();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {// 滑动中

					}
				});

		adjustablelight_old_version_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动

						// The raw progress is stored on the device as its dimmer level before
						// sending, so the device object and the command carry the same number.
						mCurrentAdjustablelightDevice.dimmerValue = seekBar
								.getProgress();
						// Unlike the colour paths, this sends through setDeviceStatus with the
						// device's channel, reads the UID from DataCenterManager and does not show
						// the progress bar.
						mChannelManagement
								.setDeviceStatus(
										DataCenterManager.currentGatewayInfo.UID,
										mCurrentAdjustablelightDevice,
										mCurrentAdjustablelightDevice.dimmerValue,
										mCurrentAdjustablelightDevice.channel,
										0);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {// 滑动中

					}
				});
		white_cw_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
				// 设置冷白
				adjustablelightWhiteCW = seekBar.getProgress();
				// Without a selected device, only the stored cold-white value changes and nothing
				// is shown or sent.
				if (mCurrentAdjustablelightDevice != null) {
					// The dialog receives the custom slot's own RGB and warm white value, with
					// only the cold white replaced by the new slider value.
					if (mCurrentSelectAdjLightCustomNum > 0) {
						showAdjCustomControlInfoDialo(
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2],
								adjustablelightWhiteCW, mCurrentAdjCustomControlInfo.getbWarmWhite());
					}else{
						// Sends the new cold white value with the device's current warm white and
						// B values, using a trailing mode argument of 3, so only one channel
						// changes.
						mChannelManagement.setBackgroupLightState(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								mCurrentAdjustablelightDevice.deviceIndex,
								adjustablelightWhiteCW,
								mCurrentAdjustablelightDevice.wwLightValue,
								mCurrentAdjustablelightDevice.bLightValue, 3);
						mProgressBar.show();
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 滑动中

			}
		});

		white_ww_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {// 暂停滑动
				// 设置暖白
				adjustablelightWhiteWW = seekBar.getProgress();
				// Same null guard as the cold-white slider: with no device, only
				// adjustablelightWhiteWW is updated.
				if (mCurrentAdjustablelightDevice != null) {
					if (mCurrentSelectAdjLightCustomNum > 0) {
						// Mirrors the cold-white dialog call: the slot's RGB and cold white are
						// kept, and only the warm white value comes from this slider.
						showAdjCustomControlInfoDialo(
								mCurrentAdjCustomControlInfo.getbRGBVal()[0],
								mCurrentAdjCustomControlInfo.getbRGBVal()[1],
								mCurrentAdjCustomControlInfo.getbRGBVal()[2],
								mCurrentAdjCustomControlInfo.getbColdWhilte(),
								adjustablelightWhiteWW);
					}else{
						// Keeps the device's current cold white and B values and replaces only the
						// warm white value in the command.
						mChannelManagement.setBackgroupLightState(
								MainEyedotAppActivity.currentGatewayInfo.UID,
								mCurrentAdjustablelightDevice.deviceIndex,
								mCurrentAdjustablelightDevice.cwLightValue,
								adjustablelightWhiteWW,
								mCurrentAdjustablelightDevice.bLightValue, 3);
						mProgressBar.show();
					}
		
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {// 开始滑动
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {// 滑动中

			}
		});

		// The picker is built from the colour-picker drawable and starts invisible; it appears
		// only after the wheel receives a touch.
		colorPickerView = new ColorPickerView(this,
				R.drawable.eyedot_light_pics_color_picker);
		colorPickerView.setVisibility(View.INVISIBLE);
		adj_light_color_selector_img = (ImageView) findViewById(R.id.adj_light_color_selector_img);
		// Added into the same layout as the wheel image, so its raw-coordinate placement overlays
		// the wheel.
		adjustablelight_color_rlayout.addView(colorPickerView);

		adj_custom_one_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_one_img_llayout);
		adj_custom_one_txt = (TextView) findViewById(R.id.adj_custom_one_txt);
		adj_custom_two_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_two_img_llayout);
		adj_custom_two_txt = (TextView) findViewById(R.id.adj_custom_two_txt);
		adj_custom_three_img_llayout = (LinearLayout) findViewById(R.id.adj_custom_three_img_llayout);
		adj_custom_three_txt = (TextView) findViewById(R.id.adj_custom_three_txt);

		adj_color_light_custom_one_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_one_img_llayout);
		adj_color_light_custom_two_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_two_img_llayout);
		adj_color_light_custom_three_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_three_img_llayout);
		adj_color_light_custom_four_img_llayout = (LinearLayout) findViewById(R.id.adj_color_light_custom_four_img_llayout);

		// These views all share one listener, which has to tell them apart by the view it
		// receives.
		findViewById(R.id.adj_custom_one_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_custom_two_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_custom_three_llayout).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustablelight_back_txt).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);

		findViewById(R.id.adj_color_light_custom_one_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_two_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_three_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adj_color_light_custom_four_llayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustablelight_back_txt).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustablelight_setting_img).setOnClickListener(
				mCustomAdjLightColorSelectorOnClick);

		findViewById(R.id.adjustable_setting_light_normal_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_off_light_delay_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_switch_between_rlayout)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_off_light_delay_arrow_img)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);
		findViewById(R.id.adjustable_setting_switch_between_arrow_img)
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);

		// These setting-row images and texts are looked up here but not given listeners; clicks
		// arrive on their enclosing row layouts.
		adjustable_setting_light_normal_switch_img = (ImageView) findViewById(R.id.adjustable_setting_light_normal_switch_img);
		adjustable_setting_off_light_delay_switch_img = (ImageView) findViewById(R.id.adjustable_setting_off_light_delay_switch_img);
		adjustable_setting_switch_between_img = (ImageView) findViewById(R.id.adjustable_setting_switch_between_img);
		adjustable_setting_off_light_delay_txt = (TextView) findViewById(R.id.adjustable_setting_off_light_delay_txt);
		adjustable_setting_switch_between_txt = (TextView) findViewById(R.id.adjustable_setting_switch_between_txt);

		adjustablelight_confirm_txt = (TextView) findViewById(R.id.adjustablelight_confirm_txt);
		adjustablelight_confirm_txt
				.setOnClickListener(mCustomAdjLightColorSelectorOnClick);

		initColorSelectorGD();

		// 操作图片
		if (mColorSelectorImgBackGround == null) {
			// Loaded only when the drawable is still null, so calling this method again reuses the
			// cached bitmap and pixel array instead of rebuilding them.
			mColorSelectorImgBackGround = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.eyedot_light_pics_color);
			colorSelectorBitmap = mColorSelectorImgBackGround.getBitmap();
			mColorSelectorBitmapWidth = colorSelectorBitmap.getWidth();
			mColorSelectorBitmapHeight = colorSelectorBitmap.getHeight();
			mColorSelectorBitmapArrayColorLengh = mColorSelectorBitmapWidth
					* mColorSelectorBitmapHeight;
			mColorSelectorBitmapArrayColor = new int[mColorSelectorBitmapArrayColorLengh];// 颜色选择控件图片的所有点的颜色
			int tempColor;
			int tempIndex = 0;
			// Pixels are stored row by row, so pixel (w, h) sits at index h times width plus w;
			// with a width of 300, pixel (5, 2) lands at index 605.
			for (int h = 0; h < mColorSelectorBitmapHeight; h++) {
				for (int w = 0; w < mColorSelectorBitmapWidth; w++) {
					tempColor = colorSelectorBitmap.getPixel(w, h);
					mColorSelectorBitmapArrayColor[tempIndex] = tempColor;// 把每行每列的像素颜色值存放在数组中
					tempIndex++;
				}

			}

		}
		// Touch coordinates from getX and getY are used directly as bitmap pixel coordinates,
		// which assumes the image view shows the bitmap unscaled at its top-left corner.
		adj_light_color_selector_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Refreshed on every event, so the picker always reflects the current isOpen
				// state, even if it changed mid-gesture.
				colorPickerView.setisOpen(isOpen);
				switch (event.getAction()) {
				// A new gesture always makes the picker visible, even when the first touch lands
				// outside the bitmap; in that case it is only flagged as outside.
				case MotionEvent.ACTION_DOWN:
					if (isOpen) {
						isFirst = true;
					} else {
						isSecond = true;
					}

					colorPickerView.setVisibility(View.VISIBLE);
					// 获取当前手指的坐标
					int touchX = (int) event.getX();
					int touchY = (int) event.getY();
					colorPickerView.setLoaction((int) event.getRawX(),
							(int) event.getRawY());// 设置取色盘的坐标

					// getPixel throws for coordinates outside the bitmap, so each of the four
					// bounds is checked first; with a width of 300, x = 300 is rejected and x =
					// 299 is accepted.
					if ((touchX < mColorSelectorBitmapWidth
							&& touchY < mColorSelectorBitmapHeight && touchX >= 0 && touchY >= 0)) {

						colorPickerView.setIsOutSide(false);
						// 获取取色图片上该点的颜色
						int stuSelectColor = colorSelectorBitmap.getPixel(
								touchX, touchY);
						mColorSelectorBitmapArrayColor[touchX] = stuSelectColor;
						int stuSelectColorRed = Color.red(stuSelectColor); // 获取当前点出颜色的R
						int stuSelectColorGreen = Color.green(stuSelectColor); // 获取当前点出颜色的G
						int stuSelectColorBlue = Color.blue(stuSelectColor);// 获取当前点出颜色的B
						int stuSelectColorAlpha = Color.alpha(stuSelectColor);// 获取当前点出颜色的透明度
						String tempColor = "R=" + stuSelectColorRed + ",G="
								+ stuSelectColorGreen + ",B="
								+ stuSelectColorBlue;
						// 可调光
						if (adjustableLightSetType == 0) {
							// In normal mode the pick is only buffered here; it is converted and
							// sent when the finger lifts.
							tempBackgroudLightRValue = stuSelectColorRed;
							tempBackgroudLightGValue = stuSelectColorGreen;
							tempBackgroudLightBValue = stuSelectColorBlue;
							if (mCurrentSelectAdjLightCustomNum == 1) {

							} else if (mCurrentSelectAdjLightCustomNum == 2) {

							} else if (mCurrentSelectAdjLightCustomNum == 3) {

							}
						} // 彩光调光
						else if (adjustableLightSetType == 2) {
							// Slot numbers 1 to 4 map to list indexes 0 to 3. Each pick overwrites
							// the three channels of that slot's array on the device object in
							// place, and ACTION_UP sends all four slots.
							if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[2] = stuSelectColorBlue;
							}
						}
						// Tints the preview right away on every pick, whatever the mode, using the
						// stored transparency as alpha.
						if (gd != null)
							gd.setColor(Color.argb(
									adjustablelightTransparency,
									stuSelectColorRed, stuSelectColorGreen,
									stuSelectColorBlue));
					} else {
						// The picker stays visible on an outside ACTION_DOWN; only the outside
						// flag is set, and ACTION_UP later reads that flag.
						colorPickerView.setIsOutSide(true);
					}
					break;
				// Repeats the ACTION_DOWN sampling for each move, so the buffered colour follows
				// the finger until it lifts.
				case MotionEvent.ACTION_MOVE:
					colorPickerView.setVisibility(View.VISIBLE);
					// 获取当前手指的坐标
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					colorPickerView.setLoaction((int) event.getRawX(),
							(int) event.getRawY());// 设置取色盘的坐标

					if ((touchX < mColorSelectorBitmapWidth
							&& touchY < mColorSelectorBitmapHeight && touchX >= 0 && touchY >= 0)) {
						colorPickerView.setIsOutSide(false);
						// 获取取色图片上该点的颜色
						int stuSelectColor = colorSelectorBitmap.getPixel(
								touchX, touchY);
						mColorSelectorBitmapArrayColor[touchX] = stuSelectColor;
						int stuSelectColorRed = Color.red(stuSelectColor); // 获取当前点出颜色的R
						int stuSelectColorGreen = Color.green(stuSelectColor); // 获取当前点出颜色的G
						int stuSelectColorBlue = Color.blue(stuSelectColor);// 获取当前点出颜色的B
						int stuSelectColorAlpha = Color.alpha(stuSelectColor);// 获取当前点出颜色的透明度
						String tempColor = "R=" + stuSelectColorRed + ",G="
								+ stuSelectColorGreen + ",B="
								+ stuSelectColorBlue;
						// 可调光
						if (adjustableLightSetType == 0) {
							tempBackgroudLightRValue = stuSelectColorRed;
							tempBackgroudLightGValue = stuSelectColorGreen;
							tempBackgroudLightBValue = stuSelectColorBlue;
							if (mCurrentSelectAdjLightCustomNum == 1) {

							} else if (mCurrentSelectAdjLightCustomNum == 2) {

							} else if (mCurrentSelectAdjLightCustomNum == 3) {

							}
						} // 彩光调光
						else if (adjustableLightSetType == 2) {
							if (mCurrentSelectAdjLightColorLightCustomNum == 1) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(0)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 2) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(1)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 3) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(2)[2] = stuSelectColorBlue;
							} else if (mCurrentSelectAdjLightColorLightCustomNum == 4) {
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[0] = stuSelectColorRed;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[1] = stuSelectColorGreen;
								mCurrentAdjustablelightDevice
										.getBackgroupLightInsideRGBValues()
										.get(3)[2] = stuSelectColorBlue;
							}
						}
						if (gd != null)
							gd.setColor(Color.argb(
									adjustablelightTransparency,
									stuSelectColorRed, stuSelectColorGreen,
									stuSelectColorBlue));
					} else {
						// Unlike ACTION_DOWN, moving outside the bitmap hides the picker at once,
						// and the colour buffered last stays in place.
						colorPickerView.setVisibility(View.INVISIBLE);
						colorPickerView.setIsOutSide(true);
					}
					break;
				// The only point where a wheel gesture reaches the device; any number of moves
				// before it cause a single send.
				case MotionEvent.ACTION_UP:
					// The outside flag set by the last DOWN or MOVE decides whether the picker
					// stays on screen after the finger lifts.
					if (colorPickerView.getIsOut()) {
						colorPickerView.setVisibility(View.INVISIBLE);

					} else {
						colorPickerView.setVisibility(View.VISIBLE);
					}
					if (mCurrentAdjustablelightDevice != null) {
						// Type 0 sends one colour, or opens the dialog for a custom slot; type 2
						// sends all four colour-light slots at once.
						if (adjustableLightSetType == 0) {
							if (mCurrentSelectAdjLightCustomNum > 0) {
								showAdjCustomControlInfoDialo(
										tempBackgroudLightRValue, 
										tempBackgroudLightGValue, 
										tempBackgroudLightBValue,
										mCurrentAdjCustomControlInfo.getbColdWhilte(),
										mCurrentAdjCustomControlInfo.getbWarmWhite());
							}else{
								// The buffered RGB is converted to HSV so that its brightness can
								// be replaced by the device's stored level, keeping the hue and
								// saturation that were picked.
								float[] adjFColor = new float[3];
								Color.RGBToHSV(tempBackgroudLightRValue,
										tempBackgroudLightGValue,
										tempBackgroudLightBValue, adjFColor);
								// Uses the same plus 10, divided by 100 mapping as the
								// transparency slider; an adjVValue of 40 gives a brightness of
								// 0.5.
								adjFColor[2] = (mCurrentAdjustablelightDevice.adjVValue + 10f) / 100f;
								int tempColor = Color
										.HSVToColor(adjFColor);
								mChannelManagement.setBackgroupLightState(
										MainEyedotAppActivity.currentGatewayInfo.UID,
										mCurrentAdjustablelightDevice.deviceIndex,
										tempColor >> 16 & 0xff,
										tempColor >> 8 & 0xff,
										tempColor & 0xff, 2);
								mProgressBar.show();
							}

						} else if (adjustableLightSetType == 2) {
							// Sends the device's four inside RGB arrays in slot order together
							// with the fixed argument 6. Slots that were not touched in this
							// gesture are sent again with their current values.
							mChannelManagement
									.setBackgroupColorLightState(
											MainEyedotAppActivity.currentGatewayInfo.UID,
											mCurrentAdjustablelightDevice.deviceIndex,
											6,
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(0),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(1),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(2),
											mCurrentAdjustablelightDevice
													.getBackgroupLightInsideRGBValues()
													.get(3));
							mProgressBar.show();
						}
					}

					break;
				}
				// Returning true consumes the whole gesture, which keeps the MOVE and UP events
				// coming to this listener after ACTION_DOWN.
				return true;
			}
		});
	}

	/**
	 * Declared as an inner class, so it can write the activity's alarm field and reach its handler
	 * directly.
	 */
	class AlarmMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent paramIntent) {
			// Reads the Serializable extra under the key "alarmMessage" and casts it; if the extra
			// is absent, the field is set to null.
			mAlermMessge = (AlarmMessage) paramIntent
					.getSerializableExtra("alarmMessage");
			// Processing is deferred to the handler through an empty message, which carries no
			// data; the handler reads the alarm from the field assigned just before.
			mHandeler.sendEmptyMessage(3399);
		}
	}

}

/*
 * Edits the two colours a controller switch shows, one for its open state and one for its closed
 * state, and sends them through ChannelManagement.setControlerSwitchColor, with flag 1 for the
 * open colour and 0 for the closed one. Two radio buttons pick the state under edit. isOpen
 * records the choice and selects between the paired open and close HSV arrays and brightness
 * values, while tempR/G/B and tempR2/G2/B2 keep the colour of the state not on screen. A touch on
 * the colour image reads the pixel under the finger, and the seek bar replaces only its
 * brightness. setRGBEditView writes the result into three R, G, B boxes, whose text watcher
 * repaints the preview drawable, and lifting the finger sends the colour of the state being
 * edited.
 */
package com.sylato.calvanix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.view.ColorPickerView;

/**
 * Acts as the shared listener for clicks, focus, touches, checked changes and text changes of its
 * own views, telling them apart by view id or by which box has focus.
 */
public class EditorColorActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnFocusChangeListener, OnTouchListener,

		OnCheckedChangeListener {

	private int screenWidth;
	private int screenHeight;
	private ImageView editor_select_color;
	/**
	 * Background of the preview layout; it is recoloured by touches, by radio switches and by
	 * every edit of the R, G, B boxes.
	 */
	private GradientDrawable gd;
	private ImageView left_iv;
	private TextView save_title;
	private LinearLayout rgb_editor_llayout;
	private EditText editor_color_b;
	private EditText editor_color_g;
	private EditText editor_color_r;

	private RadioButton editor_action_deng;
	private RadioButton editor_background_deng;
	private LinearLayout editor_see_img_ll;
	private ImageView editor_see_img;
	private Dialog dialog;
	/**
	 * True while the open-state colour is under edit. initView sets it to true and the radio
	 * buttons switch it; before that it is false, which is why the seek bar is first set from
	 * closeActionCurrentProgress.
	 */
	private boolean isOpen;
	private SeekBar editor_seek_bar;
	private View editor_action_tab;
	private View editor_back_tab;

	private ColorPickerView colorPickerView;

	private boolean editor_background_deng_boolean;
	private boolean editor_action_deng_boolean;

	private Bitmap bitmap;

	private int mBitmapWidth = 0;
	private int mBitmapHeight = 0;
	/**
	 * Row-major copy of every pixel of the colour image, filled in initView; a 200 by 100 image
	 * gives 20000 entries, with pixel (j, i) at index i * 200 + j.
	 */
	private int mArrayColor[] = null;
	private int mArrayColorLengh = 0;
	/**
	 * Scale against a 720-pixel reference side: the screen height on large screens, which are
	 * forced to landscape, otherwise the width. A 1080-wide phone gives 1.5.
	 */
	private double num;

	private ImageView all_use_panel_img;
	private TextView all_use_tv;
	/**
	 * Sent as 1 or 0 with every colour; set by the all-use dialog or toggled by the panel image.
	 */
	private boolean isAllUse;
	/**
	 * Set once initView has run, from onCreate or onConfigurationChanged, so the layout is built
	 * only once.
	 */
	private boolean hasSetUpAllView;

	ChannelManagement mChannelManagement = ChannelManagement.getInstance();
	private int currentAlpha = 255;// 默认255
	/**
	 * Looked up by the current gateway's UID; its versionData decides which save controls initView
	 * shows.
	 */
	Camera mMyCamera;
	int count3 = 0;
	int count0 = 0;
	int count7 = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.editor_color, null);
		// The picker overlay is laid over the inflated layout and starts invisible; onTouch moves
		// it and shows or hides it.
		colorPickerView = new ColorPickerView(this);
		colorPickerView.setVisibility(View.INVISIBLE);
		relativeLayout.addView(colorPickerView);
		setContentView(relativeLayout);

		// On large screens with a gravity sensor that are not yet in landscape, setup stops here.
		// The layout is rebuilt once in onConfigurationChanged after the forced landscape switch.
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				return;
			}
		}
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (CalvaNixApplication.isLargeScreen) {
			num = screenHeight / 720.;
		} else {
			num = screenWidth / 720.;
		}
		// Without a current gateway, mMyCamera stays null and initView hides the title save
		// button.
		if(DataCenterManager.currentGatewayInfo!=null)
			mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
		initView();
		hasSetUpAllView = true;
	}

	/**
	 * Set on the first ACTION_DOWN while editing the closed (isSecond) or open (isFirst) colour,
	 * and never reset; onCheckedChanged uses them to decide whether the overlay stays hidden after
	 * a tab switch.
	 */
	boolean isSecond;
	boolean isFirst;

	/**
	 * Listeners are attached only after the initial checked state and progress are set, so those
	 * first values fire no callbacks.
	 */
	private void initView() {

		left_iv = (ImageView) findViewById(R.id.left_iv);
		save_title = (TextView) findViewById(R.id.title_save);
		rgb_editor_llayout = (LinearLayout) findViewById(R.id.rgb_editor_llayout);
		// With no camera or a versionData below 11, the title button is hidden. Otherwise the
		// bottom layout is hidden and the title button becomes the all-use entry that opens
		// ColorUseActivity.
		if (mMyCamera == null || mMyCamera.versionData < 11) {
			save_title.setVisibility(View.GONE);
		} else {
			// 隐藏底部布局
			findViewById(R.id.bootom_ll).setVisibility(View.GONE);
			save_title.setText(getString(R.string.all_use));
		}

		editor_action_deng = (RadioButton) findViewById(R.id.editor_action_deng);

		editor_background_deng = (RadioButton) findViewById(R.id.editor_background_deng);

		editor_select_color = (ImageView) findViewById(R.id.editor_select_color);

		editor_seek_bar = (SeekBar) findViewById(R.id.editor_seek_bar);

		editor_see_img = (ImageView) findViewById(R.id.editor_see_img);

		editor_color_r = (EditText) findViewById(R.id.editor_color_r);
		editor_color_g = (EditText) findViewById(R.id.editor_color_g);
		editor_color_b = (EditText) findViewById(R.id.editor_color_b);
		editor_see_img_ll = (LinearLayout) findViewById(R.id.editor_see_img_ll);
		gd = (GradientDrawable) editor_see_img_ll.getBackground();

		editor_action_tab = findViewById(R.id.editor_action_tab);
		editor_back_tab = findViewById(R.id.editor_back_tab);
		all_use_tv = (TextView) findViewById(R.id.all_use_tv);
		all_use_tv.setOnClickListener(this);
		all_use_panel_img = (ImageView) findViewById(R.id.all_use_panel_img);
		all_use_panel_img.setOnClickListener(this);

		// Progress 0..90 maps to brightness 10..100 through the +10 in the listener, so V never
		// falls below 0.10.
		editor_seek_bar.setMax(90);

		// On first entry isOpen is still false, so closeActionCurrentProgress (100) is used;
		// ProgressBar clamps it to the max of 90, which is 100 after the offset.
		if (isOpen) {
			editor_seek_bar.setProgress((int) openActionCurrentProgress);
		} else {
			editor_seek_bar.setProgress((int) closeActionCurrentProgress);
		}

		// Text widths are measured with a default Paint, not with the buttons' own text size.
		Paint paint = new Paint();
		float left = paint.measureText((String) editor_action_deng.getText());
		float right = paint.measureText((String) editor_background_deng
				.getText());
		// Each tab underline is 6 px high and 2 * text width * num wide, plus 108 * num on normal
		// screens and a further 23 px when num < 1. Example: num 0.5 with text width 40 on a
		// normal screen gives 40*2*0.5 + 54 + 23 = 117 px.
		if (num < 1) {
			LinearLayout.LayoutParams params;
			if (CalvaNixApplication.isLargeScreen) {
				params = new LinearLayout.LayoutParams(
						(int) ((int) left * 2 * num + 23), 6);
			} else {
				params = new LinearLayout.LayoutParams(
						(int) ((int) left * 2 * num + 108. * num + 23), 6);
			}

			editor_action_tab.setLayoutParams(params);
			if (CalvaNixApplication.isLargeScreen) {
				params = new LinearLayout.LayoutParams(
						(int) ((int) right * 2 * num + 23), 6);
			} else {
				params = new LinearLayout.LayoutParams(
						(int) ((int) right * 2 * num + 108. * num + 23), 6);
			}

			editor_back_tab.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params;
			if (CalvaNixApplication.isLargeScreen) {
				params = new LinearLayout.LayoutParams(
						(int) ((int) left * 2 * num), 6);
			} else {
				params = new LinearLayout.LayoutParams(
						(int) ((int) left * 2 * num + 108. * num), 6);
			}

			editor_action_tab.setLayoutParams(params);
			if (CalvaNixApplication.isLargeScreen) {
				params = new LinearLayout.LayoutParams(
						(int) ((int) right * 2 * num), 6);
			} else {
				params = new LinearLayout.LayoutParams(
						(int) ((int) right * 2 * num + 108. * num), 6);
			}

			editor_back_tab.setLayoutParams(params);
		}
		// Integer.parseInt throws NumberFormatException unless the R box already holds an integer
		// from the layout; all three preview channels take that one value.
		String editor_color_rs = editor_color_r.getText().toString().trim();
		int editor_color_rii = Integer.parseInt(editor_color_rs);// 得到Text的值
		editor_color_rs = editor_color_r.getText().toString().trim();
		int editor_color_rii2 = Integer.parseInt(editor_color_rs);// 得到Text的值
		editor_color_rs = editor_color_r.getText().toString().trim();
		int editor_color_rii3 = Integer.parseInt(editor_color_rs);// 得到Text的值
		gd.setColor(Color.rgb(editor_color_rii, editor_color_rii2,
				editor_color_rii3));
		// Checked before the checked-change listener is attached, so onCheckedChanged does not run
		// for this initial state.
		editor_action_deng.setChecked(true);

		isOpen = true;
		this.editor_action_tab.setVisibility(View.VISIBLE);
		editor_action_deng.setTextColor(Color.WHITE);

		editor_color_r.setOnClickListener(this);
		editor_color_g.setOnClickListener(this);
		editor_color_b.setOnClickListener(this);
		editor_color_r.setOnFocusChangeListener(this);
		editor_color_g.setOnFocusChangeListener(this);
		editor_color_b.setOnFocusChangeListener(this);
		// One watcher serves all three boxes and distinguishes them by focus.
		editor_color_b.addTextChangedListener(this);
		editor_color_r.addTextChangedListener(this);
		editor_color_g.addTextChangedListener(this);

		BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(
				R.drawable.editor_color3);
		LogHelper.i("vvv", "" + (bmpDraw));
		bitmap = bmpDraw.getBitmap();
		mBitmapWidth = bitmap.getWidth();
		mBitmapHeight = bitmap.getHeight();
		mArrayColorLengh = mBitmapWidth * mBitmapHeight;
		mArrayColor = new int[mArrayColorLengh];
		int count = 0;
		editor_action_deng.setOnCheckedChangeListener(this);
		editor_background_deng.setOnCheckedChangeListener(this);
		for (int i = 0; i < mBitmapHeight; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				mArrayColor[count] = bitmap.getPixel(j, i);
				count++;
			}
		}

		left_iv.setOnClickListener(this);
		save_title.setOnClickListener(this);
		editor_see_img.setOnClickListener(this);
		// Only touches on the colour image pick colours; onTouch returns true, so the whole
		// gesture is delivered there.
		editor_select_color.setOnTouchListener(this);

		editor_seek_bar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Stores the new brightness for the state under edit and recolours the
						// boxes; progress 45 stores 55, giving V 0.55. It also fires when
						// onCheckedChanged calls setProgress with a different value.
						if (isOpen) {
							openActionCurrentProgress = seekBar.getProgress() + 10;
							openActionHSV(openActionCurrentProgress);
						} else {
							closeActionCurrentProgress = seekBar.getProgress() + 10;
							closeActionHSV(closeActionCurrentProgress);
						}
					}
				});

	}

	/**
	 * Asks yes or no about applying to all. The answer only sets isAllUse, which later colour
	 * sends carry; nothing is sent from here.
	 */
	public void showAllUseDialog() {
		dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_add_gateway, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_content = (TextView) view
				.findViewById(R.id.comfirm_del_device_content);
		TextView tv_cancel = (TextView) view
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView tv_comfirm = (TextView) view
				.findViewById(R.id.comfirm_del_device_comfirm);
		TextView tv_title = (TextView) view.findViewById(R.id.title_tv);
		tv_content.setText(getString(R.string.all_use2));
		tv_title.setVisibility(View.GONE);
		tv_comfirm.setText(R.string.yes_tv);
		tv_cancel.setText(R.string.no_tv);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAllUse = false;
				dialog.dismiss();
			}
		});

		tv_comfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAllUse = true;
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Dispatches by view id, covering the activity's own views and the rows of the dialog built in
	 * showDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;

		// These ids come from the dialog_editor_color layout, so dialog is the one showDialog
		// created.
		case R.id.dialog_save_open_color:
			saveOpenColor();
			dialog.dismiss();
			break;

		case R.id.dialog_save_close_color:
			saveCloseColor();
			dialog.dismiss();
			break;

		// Sends both colours at once, each with its own state flag: the state under edit from the
		// boxes and the other from its temp values. It then closes the screen, and
		// Integer.parseInt throws if any box is empty.
		case R.id.dialog_save_all_color:
			String rgb = editor_color_r.getText().toString().trim();
			int r = Integer.parseInt(rgb);
			String gb = editor_color_g.getText().toString().trim();
			int g = Integer.parseInt(gb);
			String rb = editor_color_b.getText().toString().trim();
			int b = Integer.parseInt(rb);
			Intent intent = new Intent();
			intent.putExtra("r", rgb);
			intent.putExtra("g", gb);
			intent.putExtra("b", rb);
			// Without the extra, the index defaults to 0xff, which is -1 as a signed byte.
			byte bsensorIndex = getIntent().getByteExtra("bsensorIndex",
					(byte) 0xff);
			if (isOpen) {
				mChannelManagement.setControlerSwitchColor(
						DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
						r, g, b, 1, isAllUse ? 1 : 0);
				mChannelManagement.setControlerSwitchColor(
						DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
						tempR2, tempG2, tempB2, 0, isAllUse ? 1 : 0);
			} else {
				mChannelManagement.setControlerSwitchColor(
						DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
						tempR, tempG, tempB, 1, isAllUse ? 1 : 0);
				mChannelManagement.setControlerSwitchColor(
						DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
						r, g, b, 0, isAllUse ? 1 : 0);

			}
			dialog.dismiss();
			finish();
			break;

		case R.id.dialog_reset_all_color:
			dialog.dismiss();
			break;
		case R.id.all_use_tv:
			showAllUseDialog();
			break;

		// Hands the current state and its RGB to ColorUseActivity; unparsable boxes fall back to 0
		// here, unlike the save paths.
		case R.id.title_save:
			Intent inttt = new Intent(this, ColorUseActivity.class);
			inttt.putExtra("isOpen", isOpen ? 1 : 0);
			int rr = StringUtils.getInt(editor_color_r.getText().toString()
					.trim(), 0);
			int gg = StringUtils.getInt(editor_color_g.getText().toString()
					.trim(), 0);
			int bb = StringUtils.getInt(editor_color_b.getText().toString()
					.trim(), 0);
			inttt.putExtra("r", rr);
			inttt.putExtra("g", gg);
			inttt.putExtra("b", bb);
			startActivity(inttt);
			break;
		// onTouch turned focus off, so a tap on a box turns it back on and selects its content.
		case R.id.editor_color_r:
			editor_color_r.setFocusable(true);
			editor_color_r.setFocusableInTouchMode(true);
			editor_color_r.requestFocus();
			editor_color_r.requestFocusFromTouch();
			editor_color_r.setSelectAllOnFocus(true);
			break;
		case R.id.editor_color_g:
			editor_color_g.setFocusable(true);
			editor_color_g.setFocusableInTouchMode(true);
			editor_color_g.requestFocus();
			editor_color_g.requestFocusFromTouch();
			editor_color_g.setSelectAllOnFocus(true);
			break;
		case R.id.editor_color_b:
			editor_color_b.setFocusable(true);
			editor_color_b.setFocusableInTouchMode(true);
			editor_color_b.requestFocus();
			editor_color_b.requestFocusFromTouch();
			editor_color_b.setSelectAllOnFocus(true);
			break;
		case R.id.all_use_panel_img:
			isAllUse = !isAllUse;
			all_use_panel_img.setSelected(isAllUse);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends only the closed-state colour (flag 0): from the boxes when it is on screen, otherwise
	 * from tempR2/G2/B2. All three boxes must parse as integers even when their values are not
	 * sent.
	 */
	private void saveCloseColor() {
		String rgb = editor_color_r.getText().toString().trim();
		int r = Integer.parseInt(rgb);
		String gb = editor_color_g.getText().toString().trim();
		int g = Integer.parseInt(gb);
		String rb = editor_color_b.getText().toString().trim();
		int b = Integer.parseInt(rb);
		Intent intent = new Intent();
		intent.putExtra("r", rgb);
		intent.putExtra("g", gb);
		intent.putExtra("b", rb);
		byte bsensorIndex = getIntent().getByteExtra("bsensorIndex",
				(byte) 0xff);
		if (isOpen) {
			mChannelManagement.setControlerSwitchColor(
					DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
					tempR2, tempG2, tempB2, 0, isAllUse ? 1 : 0);
		} else {
			mChannelManagement.setControlerSwitchColor(
					DataCenterManager.currentGatewayInfo.UID, bsensorIndex, r,
					g, b, 0, isAllUse ? 1 : 0);
		}
	}

	/**
	 * 保存开启的颜色
	 */
	private void saveOpenColor() {
		// Mirror of saveCloseColor for the open state (flag 1), falling back to tempR/G/B while
		// the closed colour is on screen.
		String rgb = editor_color_r.getText().toString().trim();
		int r = Integer.parseInt(rgb);
		String gb = editor_color_g.getText().toString().trim();
		int g = Integer.parseInt(gb);
		String rb = editor_color_b.getText().toString().trim();
		int b = Integer.parseInt(rb);
		Intent intent = new Intent();
		intent.putExtra("r", rgb);
		intent.putExtra("g", gb);
		intent.putExtra("b", rb);
		byte bsensorIndex = getIntent().getByteExtra("bsensorIndex",
				(byte) 0xff);
		if (isOpen) {
			mChannelManagement.setControlerSwitchColor(
					DataCenterManager.currentGatewayInfo.UID, bsensorIndex, r,
					g, b, 1, isAllUse ? 1 : 0);
		} else {
			mChannelManagement.setControlerSwitchColor(
					DataCenterManager.currentGatewayInfo.UID, bsensorIndex,
					tempR, tempG, tempB, 1, isAllUse ? 1 : 0);
		}
	}

	/**
	 * Offers save-open, save-close, save-all and reset rows, each routed to onClick with this
	 * activity as listener.
	 */
	private void showDialog() {
		dialog = new Dialog(this,CalvaNixApplication.getInstance().getDialogTheme());
		View view = dialog.getLayoutInflater().inflate(
				R.layout.dialog_editor_color, null);
		dialog.setCanceledOnTouchOutside(false);

		RelativeLayout dialog_save_open_color = (RelativeLayout) view
				.findViewById(R.id.dialog_save_open_color);
		RelativeLayout dialog_save_close_color = (RelativeLayout) view
				.findViewById(R.id.dialog_save_close_color);
		RelativeLayout dialog_save_all_color = (RelativeLayout) view
				.findViewById(R.id.dialog_save_all_color);
		RelativeLayout dialog_reset_all_color = (RelativeLayout) view
				.findViewById(R.id.dialog_reset_all_color);
		dialog_save_open_color.setOnClickListener(this);
		dialog_save_close_color.setOnClickListener(this);
		dialog_save_all_color.setOnClickListener(this);
		dialog_reset_all_color.setOnClickListener(this);
		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Used for the colour image only: DOWN and MOVE pick the pixel under the finger, and UP sends
	 * the colour of the state under edit.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The overlay is told which state is under edit before every event.
		colorPickerView.setisOpen(isOpen);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogHelper.i("hhh", "===============MotionEvent.ACTION_DOWN");
			if (isOpen) {
				isFirst = true;
			} else {
				isSecond = true;
			}
			colorPickerView.setVisibility(View.GONE);// 画笔一开始为隐藏
			int x;
			int y;
			x = (int) event.getX();
			y = (int) event.getY();
			colorPickerView.setLoaction((int) event.getRawX(),
					(int) event.getRawY());
			// Clearing focusability takes focus off the boxes, so the text watcher skips its
			// clamping branches and only repaints the preview.
			editor_color_r.setFocusable(false);
			editor_color_g.setFocusable(false);
			editor_color_b.setFocusable(false);
			// x and y are view coordinates used directly as bitmap pixels; anything outside
			// 0..width-1 or 0..height-1 counts as outside and leaves the colour unchanged.
			if (x >= mBitmapWidth || y >= mBitmapHeight || x < 0 || y < 0) {
				colorPickerView.setIsOutSide(true);
			} else {
				colorPickerView.setIsOutSide(false);
				int color = bitmap.getPixel(x, y);
				mArrayColor[x] = color;
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int alpha = Color.alpha(color);
				// The raw pixel shows first. setRGBEditView then rewrites the boxes at the current
				// brightness, and the watcher repaints the preview with that value.
				gd.setColor(Color.rgb(r, g, b));
				// Hue and saturation of the pick are kept, so later seek-bar moves change only
				// brightness.
				if (isOpen) {
					Color.RGBToHSV(r, g, b, openActionHsv);
				} else {
					Color.RGBToHSV(r, g, b, closeActionHsv);
				}
				setRGBEditView(r, g, b);
			}

			break;
		// 当手指在屏幕上移动时
		case MotionEvent.ACTION_MOVE:
			colorPickerView.setVisibility(View.GONE);// 画笔一开始为隐藏
			x = (int) event.getX();
			y = (int) event.getY();
			colorPickerView.setLoaction((int) event.getRawX(),
					(int) event.getRawY());
			editor_color_r.setFocusable(false);
			editor_color_g.setFocusable(false);
			editor_color_b.setFocusable(false);
			if (x >= mBitmapWidth || y >= mBitmapHeight || x < 0 || y < 0) {
				colorPickerView.setVisibility(View.INVISIBLE);
				colorPickerView.setIsOutSide(true);
			} else {
				colorPickerView.setIsOutSide(false);
				int color = bitmap.getPixel(x, y);
				mArrayColor[x] = color;
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				int alpha = Color.alpha(color);
				gd.setColor(Color.rgb(r, g, b));
				if (isOpen) {
					Color.RGBToHSV(r, g, b, openActionHsv);
				} else {
					Color.RGBToHSV(r, g, b, closeActionHsv);
				}
				setRGBEditView(r, g, b);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The overlay ends hidden either way; INVISIBLE keeps its layout space and GONE does
			// not.
			if (colorPickerView.getIsOut()) {
				colorPickerView.setVisibility(View.INVISIBLE);
			} else {
				colorPickerView.setVisibility(View.GONE);
			}
			// Sent on every lift, including one outside the image, where the boxes still hold the
			// previous colour.
			if (isOpen) {
				saveOpenColor();
			} else {
				saveCloseColor();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private String getImage() {

		return null;
	}

	/**
	 * Switches the state under edit: the boxes' colour is stored as the leaving state's temp
	 * colour, and the entering state's saved colour and brightness are shown. It also runs for the
	 * button being unchecked, where only the overlay part acts.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.editor_action_deng:
			if (isChecked) {
				count3++;

				// tempR/G/B hold the open colour saved when the closed tab was chosen, and are 0
				// until then.
				gd.setColor(Color.rgb(tempR, tempG, tempB));
				String rets = editor_color_r.getText().toString().trim();
				String gets = editor_color_b.getText().toString().trim();
				String bets = editor_color_g.getText().toString().trim();
				// The boxes still show the closed colour, so it is kept in tempR2/G2/B2.
				tempR2 = StringUtils.getInt(rets, 0);
				tempB2 = StringUtils.getInt(gets, 0);
				tempG2 = StringUtils.getInt(bets, 0);
				isOpen = true;

				// isOpen is already true here, so setRGBEditView applies the open brightness.
				setRGBEditView(tempR, tempG, tempB);
				// Setting progress to the stored value minus 10 fires the seek bar listener only
				// if the value differs, and the listener adds the 10 back.
				editor_seek_bar
						.setProgress((int) (openActionCurrentProgress - 10));
				editor_action_tab.setVisibility(View.VISIBLE);
				editor_action_deng.setTextColor(Color.WHITE);

				editor_back_tab.setVisibility(View.INVISIBLE);
				editor_background_deng.setTextColor(getResources().getColor(
						R.color.dark_grey));

				// Static state shared with Edit_DeviceDetail_Activity: 1 while the open colour is
				// edited, 0 for the closed one.
				Edit_DeviceDetail_Activity.count2 = 1;
				LogHelper.i("v", "editor_action_deng" + isOpen);

			}

			// Hides the overlay unless the other state has been touched and the overlay's last
			// position was inside the image.
			if (colorPickerView != null) {
				colorPickerView.setisOpen(isOpen);
				if (!isSecond) {

					colorPickerView.setVisibility(View.INVISIBLE);

				} else {
					if (colorPickerView.getIsOut()) {

						colorPickerView.setVisibility(View.INVISIBLE);
					}
				}
			}

			break;

		case R.id.editor_background_deng:
			// Mirror of the open branch: the open colour goes to tempR/G/B, and the closed colour
			// and brightness are restored.
			if (isChecked) {
				count3++;

				gd.setColor(Color.rgb(tempR2, tempG2, tempB2));
				String rets = editor_color_r.getText().toString().trim();
				String gets = editor_color_b.getText().toString().trim();
				String bets = editor_color_g.getText().toString().trim();
				tempR = StringUtils.getInt(rets, 0);
				tempB = StringUtils.getInt(gets, 0);
				tempG = StringUtils.getInt(bets, 0);

				Edit_DeviceDetail_Activity.count2 = 0;
				isOpen = false;
				setRGBEditView(tempR2, tempG2, tempB2);
				editor_seek_bar
						.setProgress((int) (closeActionCurrentProgress - 10));

				editor_action_tab.setVisibility(View.INVISIBLE);
				editor_action_deng.setTextColor(getResources().getColor(
						R.color.dark_grey));

				editor_back_tab.setVisibility(View.VISIBLE);
				editor_background_deng.setTextColor(Color.WHITE);
				LogHelper.i("v", "editor_background_deng" + isOpen);
			}
			if (colorPickerView != null) {
				colorPickerView.setisOpen(isOpen);
				if (!isFirst) {

					colorPickerView.setVisibility(View.INVISIBLE);

				} else {
					if (colorPickerView.getIsOut()) {

						colorPickerView.setVisibility(View.INVISIBLE);
					}

				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A box that loses focus while empty gets tempTextR back. Example: deleting "120" one
	 * character at a time restores "1", because the final empty text is never recorded.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (!hasFocus) {
			EditText textView = ((EditText) v);
			String string = textView.getText().toString().trim();
			if (StringUtils.isEmpty(string)) {
				textView.setText(tempTextR);
			}
		}
	}

	/**
	 * Colour of the state not on screen: tempR/G/B is the open colour and tempR2/G2/B2 the closed
	 * colour, both written on each radio switch.
	 */
	private int tempR;
	private int tempR2;
	private int tempB;
	private int tempB2;
	private int tempG;
	private int tempG2;
	private String tempTextb;
	/**
	 * Shared by all three boxes.
	 */
	private String tempTextR;
	private String tempTextg;

	/**
	 * Records the text as it stood before each change as a number in tempTextR, with 0 passed as
	 * the fallback when it does not parse.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		String st = s.toString();
		st = "" + st;
		int num = StringUtils.getInt(st, 0);

		tempTextR = num + "";

	}

	/**
	 * For the focused box, text above 255 is replaced by "255", which re-enters this watcher with
	 * the clamped text; any non-empty text is remembered in tempTextR.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String mstr = s + "";
		int number = StringUtils.getInt(mstr, 0);
		if (editor_color_r.isFocused()) {
			if (number > 255) {

				editor_color_r.setText("255");
			}
			if (!StringUtils.isEmpty(mstr)) {

				tempTextR = number + "";
			}

		} else if (editor_color_g.isFocused()) {
			if (number > 255) {

				editor_color_g.setText("255");
			}
			if (!StringUtils.isEmpty(mstr)) {

				tempTextR = number + "";
			}
		} else if (editor_color_b.isFocused()) {
			if (number > 255) {
				editor_color_b.setText("255");
			}
			if (!StringUtils.isEmpty(mstr)) {

				tempTextR = number + "";
			}
		}

		// The preview is repainted only when all three boxes hold text. setRGBEditView sets R,
		// then G, then B, so it repaints three times and only the last repaint uses all new
		// values.
		String rgbr = editor_color_r.getText().toString().trim();
		int r = StringUtils.getInt(rgbr, 0);
		String rgbb = editor_color_g.getText().toString().trim();
		int gg = StringUtils.getInt(rgbb, 0);
		String rgbg = editor_color_b.getText().toString().trim();
		int bb = StringUtils.getInt(rgbg, 0);
		if (!StringUtils.isEmpty(rgbb) && !StringUtils.isEmpty(rgbg)
				&& !StringUtils.isEmpty(rgbr)) {

			gd.setColor(Color.rgb(r, gg, bb));
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Completes, once, the setup onCreate skipped on large screens; later changes keep the
	 * existing views. On other screens it does nothing beyond the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
						.from(this).inflate(R.layout.editor_color, null);
				colorPickerView = new ColorPickerView(this);
				colorPickerView.setVisibility(View.INVISIBLE);
				relativeLayout.addView(colorPickerView);
				setContentView(relativeLayout);
				Display display = getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
				if (CalvaNixApplication.isLargeScreen) {
					num = screenHeight / 720.;
				} else {
					num = screenWidth / 720.;
				}
				if(DataCenterManager.currentGatewayInfo!=null)
					mMyCamera = mChannelManagement.getexistCamera(DataCenterManager.currentGatewayInfo.UID);
				initView();
			}
		}
	}

	/**
	 * HSV for each state: hue and saturation come from picks on the image, V from the seek bar.
	 */
	private float[] openActionHsv = {0,0,0};
	private float[] closeActionHsv = {0,0,0};
	/**
	 * Brightness for each state as a percentage, 10..100 once the seek bar has moved; the starting
	 * 100 means full value.
	 */
	private float openActionCurrentProgress = 100;
	private float closeActionCurrentProgress = 100;

	/**
	 * Only the brightness (V) of the stored HSV is replaced. Hue and saturation come from the last
	 * ACTION_DOWN or ACTION_MOVE on the colour image. Example:
	 * progress 55 gives V = 0.55.
	 */
	private void openActionHSV(float progress) {
		openActionHsv[2] = progress / 100;
		int color = Color.HSVToColor(openActionHsv);
		// Unpacks the 0xAARRGGBB int into the same channel values Color.red, green and blue give.
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		setRGBEditView(r, g, b);
	}

	/**
	 * Same as openActionHSV, for the closed state's HSV array.
	 */
	private void closeActionHSV(float progress) {
		closeActionHsv[2] = progress / 100;
		int color = Color.HSVToColor(closeActionHsv);
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		setRGBEditView(r, g, b);
	}

	/**
	 * Forces the given colour to the current state's brightness before showing it. Example: pure
	 * red at progress 55 becomes about (140, 0, 0), while at progress 100 a fully bright colour
	 * stays about the same.
	 */
	private void setRGBEditView(int r, int g, int b) {
		float[] hsv = {0,0,0};
		Color.RGBToHSV(r, g, b, hsv);
		if (isOpen) {
			hsv[2] = openActionCurrentProgress / 100;
		} else {
			hsv[2] = closeActionCurrentProgress / 100;
		}
		int color = Color.HSVToColor(hsv);
		r = (color >> 16) & 0xFF;
		g = (color >> 8) & 0xFF;
		b = color & 0xFF;
		String str_r, str_g, str_b;
		str_r = r + "";
		str_g = g + "";
		str_b = b + "";
		// Each setText fires the text watcher, which repaints the preview.
		editor_color_r.setText(str_r);
		editor_color_g.setText(str_g);
		editor_color_b.setText(str_b);
	}

}

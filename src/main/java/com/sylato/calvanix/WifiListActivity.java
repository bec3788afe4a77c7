/*
 * Lists nearby Wi-Fi networks, lets the user pick one and type its key, asks WifiAdmin to join it,
 * and hands the chosen ScanResult back to the calling activity. The scan results are copied into
 * wifiList once per view build, and both ScanResultAdapter and onItemClick read that list, so a
 * row position is also a list index. The dialog's views are kept in fields so that the eye icon's
 * DrawableListener and toggleShowpsd act on the dialog opened most recently. On large screens,
 * onCreate only forces landscape, and onConfigurationChanged builds the views. A version suffix of
 * "25" selects a different background, header and text colour.
 */
package com.sylato.calvanix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.NetworkUtil;
import com.sylato.calvanix.util.StringUtils;
import com.sylato.calvanix.util.ToastUtils;
import com.sylato.calvanix.util.WifiAdmin;
import com.sylato.calvanix.view.EditTextDrawable;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ScanResultAdapter mAdapter;
	private ListView mWifiList;
	/**
	 * Holds whatever WifiAdmin.getWifiList returned when the views were built, or an empty list in
	 * its place, so it is never null once the list is shown.
	 */
	private List<ScanResult> wifiList; // 保存当前扫描到的可用网络
	/**
	 * Codes returned by getSecurity. Other code also compares with the literal 0, which means
	 * SECURITY_NONE.
	 */
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;
	private WifiAdmin wifiAdmin;
	/**
	 * This field and the dialog fields below are overwritten each time a network's dialog is
	 * opened.
	 */
	private EditTextDrawable edtKEY_wifi;
	private EditText edtSSID_wifi;
	private ImageView device_key_img;
	private LinearLayout pwd22;
	private Drawable showpsdOn;
	private Drawable showpsdOff;
	private PopupWindow popWindow;
	private LinearLayout wifi_list_root;
	/**
	 * Set the first time onConfigurationChanged builds the views, so the large-screen build runs
	 * only once.
	 */
	private boolean hasSetUpAllView;
	private boolean addCamera;
    private View line_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifilist);
		
		if (CalvaNixApplication.isLargeScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// If the screen is already landscape, no configuration change may follow the
			// orientation request, so the build is started here by direct call.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				onConfigurationChanged(getResources().getConfiguration());
		} else {
			initTitle();
			mWifiList = (ListView) findViewById(R.id.lv_wifi_list);
			
			wifi_list_root = (LinearLayout) findViewById(R.id.wifi_list_root);
			// Suffix "25" uses the bg drawable and the eyedot header and hides the plain title
			// bar. Every other suffix uses a white background and hides the eyedot header and the
			// bottom bar.
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				wifi_list_root.setBackgroundResource(R.drawable.bg);
				findViewById(R.id.head_ll).setVisibility(View.GONE);
				if(DataCenterManager.currentGatewayInfo != null){
					((TextView) findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.currentGatewayInfo.UID);
				}
				findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
				findViewById(R.id.newer_back_tv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			else{
				wifi_list_root.setBackgroundColor(getResources().getColor(R.color.white));
				findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
				findViewById(R.id.newer_bottom_title_rl).setVisibility(View.GONE);
			}



			mWifiList.setOnItemClickListener(this);

			wifiAdmin = new WifiAdmin(this);
			
			// wifi未启用时提示打开
			if (!wifiAdmin.isWifiEnabled()) {
				ToastUtils.showShort(this, R.string.pls_open_wifi);

				
			} else {
				// 启动扫描
				wifiAdmin.startScan();
			}
			// A null or empty result is replaced by a new empty list, so getCount returns 0 and
			// the adapter never reads a null list.
			if (wifiAdmin.getWifiList() != null
					&& wifiAdmin.getWifiList().size() > 0) {
				wifiList = wifiAdmin.getWifiList();
			} else {
				wifiList = new ArrayList<ScanResult>();
			}
			
			mAdapter = new ScanResultAdapter(this);

			mWifiList.setAdapter(mAdapter);
		}
	}

	private void initTitle() {
		((ImageView) findViewById(R.id.left_iv))
				.setBackgroundResource(R.drawable.selector_back_gray_img);
		findViewById(R.id.left_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title))
				.setText(R.string.txtSelectWiFiNetworks);
	}

	/**
	 * Substring tests run in the order WEP, PSK, EAP, so the first match wins. For example,
	 * "[WPA2-PSK-CCMP][ESS]" gives SECURITY_PSK, "[WPA2-EAP-CCMP]" gives SECURITY_EAP and "[ESS]"
	 * gives SECURITY_NONE.
	 */
	private static int getSecurity(ScanResult result) {
		if (result.capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (result.capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (result.capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		public TextView ssidText;
		public ImageView levelIcon;
		public ImageView needPwdIcon;
	}

	private class ScanResultAdapter extends BaseAdapter {
		private Context context;

		public ScanResultAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return wifiList != null ? wifiList.size() : 0;
		}

		/**
		 * Returns null for any position at or past the end of wifiList instead of throwing.
		 */
		public ScanResult getScanResult(int position) {
			ScanResult result = null;
			if (wifiList != null && wifiList.size() > position) {
				result = wifiList.get(position);
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			return getScanResult(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as its id, which matches the index into wifiList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and tagged only when the ListView has no view to recycle.
			// Otherwise the holder comes back from the recycled view's tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_wifi_list,
						null);
				holder = new ViewHolder();
				holder.ssidText = (TextView) convertView
						.findViewById(R.id.tv_wifi_ssid);
				holder.needPwdIcon = (ImageView) convertView
						.findViewById(R.id.iv_wifi_needpwd);
				holder.levelIcon = (ImageView) convertView
						.findViewById(R.id.iv_wifi_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ScanResult result = getScanResult(position);
			holder.ssidText.setText(result.SSID);
			
			// Sets the colour on every bind, because a recycled row keeps whatever colour it had
			// before.
			if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
				holder.ssidText.setTextColor(getResources().getColor(R.color.eyedottextcolor));
			}
			else{
				holder.ssidText.setTextColor(getResources().getColor(R.color.txt_black));
			}
			// NetworkUtil maps the signal level in dBm to a strength icon.
			holder.levelIcon.setBackgroundResource(NetworkUtil
					.getWifiLevelRes(result.level));
			// The lock icon is shown for WEP, PSK and EAP networks and hidden for open ones.
			// Either state is set every time because rows are recycled.
			if (getSecurity(result) == 0) {
				holder.needPwdIcon.setVisibility(View.GONE);
			} else {
				holder.needPwdIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as a wifiList index, as no header rows are added to this
		// ListView.
		showChangeSystemWiFiDialog(wifiList.get(position));

	}

	/**
	 * Builds a new dialog each time it is called and points the activity's dialog fields at its
	 * views before showing it.
	 */
	private void showChangeSystemWiFiDialog(final ScanResult result) {

		final Dialog dialog = new Dialog(WifiListActivity.this,
				CalvaNixApplication.getInstance().getDialogTheme());

		LayoutInflater inflater = dialog.getLayoutInflater();

		View view = inflater.inflate(R.layout.change_system_wifi, null);

		dialog.setContentView(view);
		
		line_view = view.findViewById(R.id.line_view);
		if(CalvaNixApplication.getInstance().getVersionSuffix().equals("25")){
			line_view.setVisibility(View.GONE);
		}
		
		edtSSID_wifi = (EditText) view.findViewById(R.id.edtSSID_wifi);

		edtKEY_wifi = (EditTextDrawable) view.findViewById(R.id.edtKEY_wifi);

		pwd22 = (LinearLayout) view.findViewById(R.id.pwd22);

		device_key_img = (ImageView) view.findViewById(R.id.device_key_img);
		Button cancel = (Button) view.findViewById(R.id.cancel_wifi);

		Button connect = (Button) view.findViewById(R.id.connect_wifi);

		// An open network hides the key row. edtKEY_wifi.isShown() is then false, which lets the
		// connect handler skip the length check.
		if (getSecurity(result) != 0) {

			pwd22.setVisibility(View.VISIBLE);

			device_key_img.setVisibility(View.VISIBLE);
		} else {

			pwd22.setVisibility(View.GONE);

			device_key_img.setVisibility(View.GONE);

		}

		// Both drawables need explicit bounds because setCompoundDrawables, unlike
		// setCompoundDrawablesWithIntrinsicBounds, draws nothing without bounds.
		showpsdOn = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_unseen);

		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
				showpsdOn.getIntrinsicHeight());

		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
				showpsdOff.getIntrinsicHeight());
		edtKEY_wifi.requestFocus();

		// Tapping the right-hand drawable of the key field flips flag_showpsd and calls
		// toggleShowpsd.
		edtKEY_wifi.setDrawableListener(drawableListener);

		edtSSID_wifi.setText(result.SSID);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The length rule only applies while the key field is visible, i.e. for secured
				// networks. Open networks skip it even with an empty key. Fewer than 8 characters
				// (except for WEP), or empty, is refused with a toast.
				if ((StringUtils.isEmpty(edtKEY_wifi.getText().toString())
						|| (edtKEY_wifi.getText().toString().length() < 8
								&& getSecurity(result) != SECURITY_WEP))
						&& edtKEY_wifi.isShown()) {
					Toast.makeText(WifiListActivity.this,
							getString(R.string.input_wifi_pwd8), Toast.LENGTH_SHORT)
							.show();
				} else {
					// WEP networks are joined as WEP and every other non-open network, EAP
					// included, as WPA. Only SECURITY_NONE uses the no-password type.
					if (getSecurity(result) != 0) {

						wifiAdmin.connect(result.SSID, edtKEY_wifi.getText()
								.toString(), getSecurity(result) == SECURITY_WEP ? WifiAdmin.WifiCipherType.WIFICIPHER_WEP : WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
					} else {
						wifiAdmin.connect(result.SSID, edtKEY_wifi.getText()
								.toString(), WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
					}

					// The caller receives the selected ScanResult under the extra "select wifi
					// result" with result code 2. finish() runs before dismiss() because the
					// dialog still belongs to the finishing activity.
					Intent intent = new Intent(WifiListActivity.this,
							WIfiAddDeviceActivity.class);
					intent.putExtra("select wifi result", result);
					setResult(2, intent);
  				
					
					
					finish();
					
					dialog.dismiss();
				}
			}
		});

		dialog.show();

	}

	/**
	 * Only the right-hand compound drawable is swapped. Indices 0, 1 and 3 (left, top, bottom) are
	 * passed back unchanged. A true flag shows plain text with the "seen" icon, and false masks
	 * the text with the "unseen" icon.
	 */
	private void toggleShowpsd() {
		if (flag_showpsd) {

			edtKEY_wifi.setCompoundDrawables(
					edtKEY_wifi.getCompoundDrawables()[0],
					edtKEY_wifi.getCompoundDrawables()[1], showpsdOn,
					edtKEY_wifi.getCompoundDrawables()[3]);

			edtKEY_wifi
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {

			edtKEY_wifi.setCompoundDrawables(
					edtKEY_wifi.getCompoundDrawables()[0],
					edtKEY_wifi.getCompoundDrawables()[1], showpsdOff,
					edtKEY_wifi.getCompoundDrawables()[3]);

			edtKEY_wifi
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}

		// Changing the transformation method resets the cursor, so it is moved back to the end of
		// the typed key.
		edtKEY_wifi.setSelection(edtKEY_wifi.getText().length());
	}

	/**
	 * onLeft does nothing, so only the right-hand drawable responds to taps.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;

			toggleShowpsd();
		}

		@Override
		public void onLeft() {

		}

	};
	/**
	 * Starts as true and is not reset when a new dialog opens. The first tap sets it to false and
	 * masks the key, the next tap shows it again, and this state carries over to later dialogs.
	 */
	private boolean flag_showpsd = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On large screens onCreate only forces landscape and builds nothing; the views are built
		// here on the first configuration change that follows, or when onCreate calls this on a
		// screen already landscape. hasSetUpAllView keeps this to one build, so later rotations
		// keep the current list and adapter.
		if (CalvaNixApplication.isLargeScreen) {
			if (!hasSetUpAllView) {
				hasSetUpAllView = true;
				// Builds the same views as the small-screen branch of onCreate, except that it
				// does not set the gateway name, and this runs only after the activity is in
				// landscape.
				setContentView(R.layout.activity_wifilist);
				initTitle();
				mWifiList = (ListView) findViewById(R.id.lv_wifi_list);
				
				wifi_list_root = (LinearLayout) findViewById(R.id.wifi_list_root);

				if (CalvaNixApplication.getInstance().getVersionSuffix()
						.equals("25")) {
					wifi_list_root.setBackgroundResource(R.drawable.bg);
					findViewById(R.id.head_ll).setVisibility(View.GONE);
					
					findViewById(R.id.newer_next_step_tv).setVisibility(View.GONE);
					findViewById(R.id.newer_back_tv).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							});
				} else {

					wifi_list_root.setBackgroundColor(getResources().getColor(
							R.color.white));
					findViewById(R.id.head_eyedot_ll).setVisibility(View.GONE);
					findViewById(R.id.newer_bottom_title_rl).setVisibility(
							View.GONE);
				}

				mWifiList.setOnItemClickListener(this);

				// A new WifiAdmin starts a scan here, and the list is filled from its results in
				// the same way as in onCreate.
				wifiAdmin = new WifiAdmin(this);

				// wifi未启用时提示打开
				if (!wifiAdmin.isWifiEnabled()) {
					ToastUtils.showShort(this, R.string.pls_open_wifi);
				} else {
					// 启动扫描
					wifiAdmin.startScan();
				}
				if (wifiAdmin.getWifiList() != null
						&& wifiAdmin.getWifiList().size() > 0) {
					wifiList = wifiAdmin.getWifiList();
				} else {
					wifiList = new ArrayList<ScanResult>();
				}

				mAdapter = new ScanResultAdapter(this);

				mWifiList.setAdapter(mAdapter);
			}
		}
	}

}

/*
 * Lists gateways found by a LAN search and hands the one the user checks back to the caller.
 * onCreate builds the list with a tip footer, then initData creates a SearchResultHandler and a
 * DeviceSerachHelper that listens and posts its findings to that handler as messages. The handler
 * keeps only gateways with an unseen UID in mList and pushes the list into the adapter. On large
 * screens the activity forces landscape and defers this setup to onConfigurationChanged, with
 * hasSetUpAllView making it run once. The refresh button asks the helper to search again, either
 * back path returns the adapter's checked item, and onDestroy stops the helper's listening.
 */
package com.sylato.calvanix.EyedotApp.AddGateWay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.calvanix.EyedotApp.MainEyedotAppActivity;
import com.sylato.calvanix.EyedotApp.adapter.LanSearchGateyAdapter;
import com.sylato.calvanix.R;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 局域网搜索设备结果显示
 */

public class AddEyedotGatewayLanSearchActivity extends BaseActivity implements
        OnClickListener{
    private TextView title;
    private ImageView rightIco, back;
    private ListView lv_deivce_list;
    private TextView data_suggest_tv;
    /**
     * Set true when initData starts listening and set false by each success, error or
     * network-error message.
     */
    private boolean isSearching = false;
    private LanSearchGateyAdapter mSerachLanDeivceAdapter;
    private static String TAG = "AddDeivceLanSearchActivity";
    /**
     * Results gathered so far. The handler adds only gateways whose UID is not yet present, while
     * callBackSearchResultData appends without that check. Only initData and startSearch clear it.
     */
    private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
    private View addTipView;
    /**
     * Message codes the handler switches on: 17 may carry a LanSearchResult in msg.obj, while 18
     * and 19 only change the status text.
     */
    private static final int SEARCHLAN_SUCCESS = 17;
    private static final int SEARCHLAN_ERROR = 18;
    private static final int ADD_GATEWAY = 1111;
    private static final int HANDLER_MESSAGE_NETWORKERROR_MSG = 19;
    private SearchResultHandler mHandle;
	private TextView newer_next_step_tv;
	private TextView newer_back_tv;
    /**
     * Created in initData and null until then, which is why onClick and onDestroy check it before
     * use.
     */
    DeviceSerachHelper mDeviceSerachHelper;
	/**
	 * Becomes true once the view and search have been set up, so onConfigurationChanged rebuilds
	 * them only on the first change for a large screen.
	 */
	private boolean hasSetUpAllView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.newer_add_lan_search_gateway);
        initView();
        // On large screens the view and search are set up only after the landscape switch arrives
        // in onConfigurationChanged, unless the screen is already landscape; otherwise mHandle and
        // mDeviceSerachHelper stay null until then.
        if (CalvaNixApplication.isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hasSetUpAllView = true;
                mHandle = new SearchResultHandler();
                initData();
            }
        } else {
            mHandle = new SearchResultHandler();
            initData();
        }
    }

    /**
     * Runs again after setContentView in onConfigurationChanged and creates a fresh adapter each
     * time, so results shown before that call are not carried into the new list.
     */
    private void initView() {
        data_suggest_tv = (TextView) findViewById(R.id.data_suggest_tv);
        lv_deivce_list = (ListView) findViewById(R.id.lv_deivce_list);
        mSerachLanDeivceAdapter = new LanSearchGateyAdapter(this);
        // Inflated without a parent because the ListView attaches it as a footer below the adapter
        // rows.
        addTipView = getLayoutInflater()
                .inflate(R.layout.footer_lan_serach_tip, null);
        addTipView.findViewById(R.id.foot_lan_ll)
                .setBackgroundColor(
                        getResources().getColor(R.color.newer_bg));
        addTipView.findViewById(R.id.camera_select_finish)
                .setVisibility(View.GONE);
        ((TextView) addTipView.findViewById(R.id.add_device_lan_syn_tip_tv))
        .setText(getText(R.string.phone_and_gateway_syn) + "");
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to appear.
        lv_deivce_list.addFooterView(addTipView);
        lv_deivce_list.setVisibility(View.VISIBLE);
        mSerachLanDeivceAdapter.setIsFromGateWay(true);
        lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
		newer_next_step_tv = (TextView)findViewById(R.id.newer_next_step_tv);
		newer_back_tv = (TextView)findViewById(R.id.newer_back_tv);
		newer_next_step_tv.setOnClickListener(this);
		newer_back_tv.setOnClickListener(this);
		// The next-step button is relabelled as refresh, and onClick routes it to a new search
		// through the helper.
		newer_next_step_tv.setText(getText(R.string.refresh_tx)+"");
		//设置网关的名称和信息数量
		((TextView)findViewById(R.id.eyedothead_gateway_name_tv)).setText(DataCenterManager.getInstance().getGatewayName());
		setViewState((TextView)findViewById(R.id.eyedothead_gateway_name_tv), (ImageView)findViewById(R.id.message_noread_reddot_img));
		
		findViewById(R.id.eyedothead_setting_img).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The three header shortcuts all open MainEyedotAppActivity with no animation and
				// differ only in the START_ACTIVITY extra: 1 for settings, 2 for info and 4 for
				// the gateway header.
				Intent intent = new Intent(AddEyedotGatewayLanSearchActivity.this, MainEyedotAppActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        		intent.putExtra("START_ACTIVITY", 1);
        		startActivity(intent);
    			overridePendingTransition(0, 0);
			}
		});
		
		findViewById(R.id.eyedothead_info_img).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddEyedotGatewayLanSearchActivity.this, MainEyedotAppActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        		intent.putExtra("START_ACTIVITY", 2);
        		startActivity(intent);
    			overridePendingTransition(0, 0);
			}
		});
		
		findViewById(R.id.eyedothead_gateway_ll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddEyedotGatewayLanSearchActivity.this, MainEyedotAppActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        		intent.putExtra("START_ACTIVITY", 4);
        		startActivity(intent);
    			overridePendingTransition(0, 0);
			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_ll:
		case R.id.newer_back_tv:
            close();
            break;
        case R.id.right_image2:
		case R.id.newer_next_step_tv:
            // mDeviceSerachHelper is set only in initData, so a click before the deferred
            // large-screen setup has run would find it null and is ignored.
            if (mDeviceSerachHelper != null) {
                mDeviceSerachHelper.Research();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both the back button and the hardware back key end here. Whatever getCheckItem returns is
     * put under the lanSearchInfo key, and the screen finishes with RESULT_OK.
     */
    private void close() {
        LanSearchResult lan = mSerachLanDeivceAdapter.getCheckItem();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("lanSearchInfo", lan);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts the first search. It clears old results, shows the searching text, builds the helper
     * from the WifiManager and registers mHandle as its callback. mHandle must exist before this
     * call, as both callers ensure, because the helper receives the reference here.
     */
    private void initData() {
        mList.clear();
        isSearching = true;
        data_suggest_tv.setText(getResources().getString(
                R.string.searching_now));
        data_suggest_tv.setVisibility(View.VISIBLE);
        WifiManager Wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mDeviceSerachHelper = new DeviceSerachHelper(24220, Wifi);
        mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
    	mList.clear();
        data_suggest_tv.setText(getResources().getString(
                R.string.searching_now));
        data_suggest_tv.setVisibility(View.VISIBLE);
        new Thread(new SearchStartTask()).start();
        mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3 * 1000);
    }

    /**
     * Built with the no-argument constructor on the main thread, so the helper's messages are
     * handled there and views can be updated directly.
     */
    class SearchResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SEARCHLAN_SUCCESS:
                LogHelper.d("deviceinfo",
                        "Search device in lan -- End. listSize = "
                                + mList.size());

                LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
                if(mLanSearchResult != null){
                	 LogHelper.d("deviceinfo",
                             "Search device in lan mLanSearchResult= "
                                     + mLanSearchResult.UID + "    mLanSearchResult.getFgSupportZibeeMode()="
                                     + mLanSearchResult.getFgSupportZibeeMode());
                	 mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID,null);
                     // Only a result whose getFgSupportZibeeMode is 1 counts as a gateway. Any
                     // other value, e.g. 0, keeps it out of mList.
                     mLanSearchResult.isGateway =  mLanSearchResult.getFgSupportZibeeMode()==1? true: false;
                     // hasContain stops a device that answers more than once from being listed
                     // twice.
                     if(!hasContain(mLanSearchResult.UID) && mLanSearchResult.isGateway){
             			mList.add(mLanSearchResult);
             		}
                }
                isSearching = false;

               
                // The whole of mList goes to the adapter on each success message. When mList is
                // empty, e.g. after only a non-gateway reply, the no-result text is shown instead.
                if (mList.size() > 0) {
                	mSerachLanDeivceAdapter.addAll(mList);
                    data_suggest_tv.setVisibility(View.GONE);
                    lv_deivce_list.setVisibility(View.VISIBLE);
                } else {
                    data_suggest_tv.setText(getResources().getString(
                            R.string.no_search_camera));
                    data_suggest_tv.setVisibility(View.VISIBLE);
                }
                break;
            case SEARCHLAN_ERROR:
                isSearching = false;
                data_suggest_tv.setText(getResources().getString(
                        R.string.no_search_camera));
                data_suggest_tv.setVisibility(View.VISIBLE);
                break;
            case HANDLER_MESSAGE_NETWORKERROR_MSG:
                isSearching = false;
                data_suggest_tv.setText(getResources().getString(
                        R.string.sure_network_ok));
                data_suggest_tv.setVisibility(View.VISIBLE);
                break;
            default:
                break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * 记录局域网搜索开始
     *
     */
    private class SearchStartTask implements Runnable {
        @Override
        public void run() {
        	
        	LogHelper.d("deviceinfo", "Search device in lan -- Start");
        }
    }

    /**
     * Stores a raw result built from the IP address, the MAC, the port and the device ID with
     * dashes removed, e.g. AB-12 becomes AB12. It applies no gateway filter and does not refresh
     * the adapter.
     */
    public void callBackSearchResultData(int cameraType, String strMac,
                                         String strName, String strDeviceID, String IPAddress, int port) {
        LogHelper.i("IOTCamera", "have resouce.  IPAddress = " + IPAddress
                + ", DeviceID = " + strDeviceID + ", strMac = " + strMac
                + ", prot = " + port);
        mList.add(new LanSearchResult(IPAddress, StringUtils.replaceStr(strDeviceID, "-", ""), strMac, port));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101
                && resultCode == 101) {
            // 直接finish两个界面一起销毁
            setResult(101, data);
            finish();
        }
    }

    /**
     * Linear scan of mList that compares UIDs with equals. It returns false when the list is
     * empty.
     */
    boolean hasContain(String strUID) {
        boolean hasResult = false;
        for (LanSearchResult result : mList) {
            if (result.UID.equals(strUID)) {
                hasResult = true;
                break;
            }
        }
        return hasResult;
    }

    @Override
    protected void onDestroy() {
        if (mDeviceSerachHelper != null) {
            mDeviceSerachHelper.StopListen();
        }
        super.onDestroy();
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (CalvaNixApplication.isLargeScreen && !hasSetUpAllView) {
			hasSetUpAllView = true;
			setContentView(R.layout.newer_add_lan_search_gateway);
			initView();
			mHandle = new SearchResultHandler();
	        initData();
			
		}
		
	}
}

/*
 * Lists gateways found on the local network and returns the one the user checks. initData creates
 * a DeviceSerachHelper and gives it mHandle as its callback. LanSearchHandler then turns the
 * result messages into entries in mList, adapter contents and the status text. Leaving through the
 * back key or the header's back area always sets RESULT_OK with the adapter's checked item under
 * "lanSearchInfo". On large screens, setup may wait for the landscape configuration change.
 */
package com.sylato.calvanix;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.SerachLanDeivceAdapter;
import com.sylato.calvanix.base.BaseActivity;
import com.sylato.calvanix.util.DeviceSerachHelper;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加网关之局域网搜索
 *
 */
public class AddGatewayLanSearchActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "AddDeivceLanSearchActivity";
    /**
     * Built with the no-argument Handler constructor on the main thread, so its messages run on
     * the UI thread, where the views can be touched; it is rebuilt along with the views after a
     * large-screen rotation.
     */
    private LanSearchHandler mHandle;
    private ListView lv_deivce_list;
    private TextView data_suggest_tv;
    private View addTipView;
    /**
     * The three message codes handled by LanSearchHandler: a finished search, a failed search, and
     * a network error.
     */
    private static final int SEARCHLAN_SUCCESS = 17;
    private static final  int SEARCHLAN_ERROR=18;
    private static final  int HANDLER_MESSAGE_NETWORKERROR_MSG = 19;
    private SerachLanDeivceAdapter mSerachLanDeivceAdapter;
    private ImageView back;
    /**
     * Set true when a search starts, and back to false by each of the handler's three outcomes.
     */
    private boolean isSearching = false;
    DeviceSerachHelper mDeviceSerachHelper;
    /**
     * Holds the results of the current search only; it is cleared at the start of each search and
     * is what hasContain checks for duplicate UIDs.
     */
    private List<LanSearchResult> mList = new ArrayList<LanSearchResult>();
    private TextView title;
    private ImageView rightIco;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        this.setTheme(CalvaNixApplication.getInstance().getSwitchTheme());
        setContentView(R.layout.activity_add_device_gateway_search);
        initView();
        // On large screens with a gravity sensor, not yet landscape, the handler and search are not
        // started here, so mDeviceSerachHelper stays null until onConfigurationChanged runs
        // initData; until then the search icon does nothing.
        if(CalvaNixApplication.isLargeScreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(MainActivity.IS_HAVE_GRAVITY_SENSOR && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                return;
            }
        }
        mHandle=new LanSearchHandler();
        initData();
    }
    private void initView() {
        //初始化布局
        back = (ImageView)findViewById(R.id.left_iv);
        title = (TextView)findViewById(R.id.title);
        rightIco = (ImageView)findViewById(R.id.right_image2);
        data_suggest_tv = (TextView) findViewById(R.id.data_suggest_tv);
        lv_deivce_list = (ListView) findViewById(R.id.lv_deivce_list);

        title.setText(getResources().getString(R.string.lan_search_add));
        back.setImageResource(R.drawable.selector_back_gray_img);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        rightIco.setImageResource(R.drawable.selector_search_lan_img);
        rightIco.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        rightIco.setOnClickListener(this);

        mSerachLanDeivceAdapter = new SerachLanDeivceAdapter(AddGatewayLanSearchActivity.this);
        // The tip footer is inflated with no parent and its finish button is hidden, leaving only
        // the text about syncing the phone with the gateway.
        addTipView = getLayoutInflater().inflate(R.layout.footer_lan_serach_tip, null);
        addTipView.findViewById(R.id.camera_select_finish).setVisibility(View.GONE);
        TextView add_device_lan_syn_tip_tv=(TextView)addTipView.findViewById(R.id.add_device_lan_syn_tip_tv);
        add_device_lan_syn_tip_tv.setText(""+getText(R.string.phone_and_gateway_syn));
        lv_deivce_list.addFooterView(addTipView);
        lv_deivce_list.setVisibility(View.VISIBLE);

        // The adapter is put in gateway mode before it is attached to the list.
        mSerachLanDeivceAdapter.setIsFromGateWay(true);
        lv_deivce_list.setAdapter(mSerachLanDeivceAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                close();
                break;
            case R.id.right_image2:  // Lan再次搜索
                // mDeviceSerachHelper is only set by initData, so the tap is ignored until
                // initData has run.
                if(mDeviceSerachHelper!=null)
                    mDeviceSerachHelper.Research();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through close so a result is always set before finishing, and returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * close activity
     */
    private void close(){
        LanSearchResult checkItem = mSerachLanDeivceAdapter.getCheckItem();
        Intent it = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("lanSearchInfo", checkItem);
        it.putExtras(b);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Order matters: mHandle must exist before this runs, because the helper is handed it as the
     * callback when listening starts. Both onCreate and onConfigurationChanged create the handler
     * first.
     */
    private void initData(){
        mList.clear();
        isSearching = true;
        data_suggest_tv.setText(getResources().getString(
                R.string.searching_now));
        data_suggest_tv.setVisibility(View.VISIBLE);
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // Built with 24220 and the system WifiManager; it is kept in a field so onDestroy and a
        // later reconfiguration can stop it.
        mDeviceSerachHelper = new DeviceSerachHelper(24220,wifi);
        mDeviceSerachHelper.setCallBackAndStartListenSearch(mHandle);
    }

    private void startSearch() {
        mList.clear();
        data_suggest_tv.setText(getResources().getString(
                R.string.searching_now));
        data_suggest_tv.setVisibility(View.VISIBLE);
        //开启线程，3秒后结束搜索
        new Thread(new LanSearchRunnable()).start();
        // The delayed SEARCHLAN_SUCCESS carries no obj, so the handler skips the single-result
        // branch and only shows whatever mList holds after 3000 ms.
        mHandle.sendEmptyMessageDelayed(SEARCHLAN_SUCCESS, 3000);
    }

    public void callBackSearchResultData(int cameraType, String strMac,
                                         String strDeviceName, String strDeviceID, String strIPAddr, int port) {
        LogHelper.i("IOTCamera", "have resouce.  IPAddress = " + strIPAddr + ", DeviceID = " + strDeviceID + ", strMac = " + strMac + ", prot = " + port);
        // Adds the result straight to mList with the device ID passed through
        // StringUtils.replaceStr with "-", and performs no duplicate or gateway check, unlike the
        // handler.
        mList.add(new LanSearchResult(strIPAddr, StringUtils.replaceStr(strDeviceID, "-", ""), strMac, port));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.d(getClass().getSimpleName(), "requestCode ="+requestCode+"resultCode ="+resultCode);
        // Only a child result of 101 on request 101 closes this screen, forwarding that code and
        // data; any other result leaves the list open.
        if(101==requestCode&& resultCode==101){//结束添加网关
            setResult(resultCode, data);
            finish();
        }
    }
    /**
     * 在本次搜索结果里面检查是否包含此UID
     */
    boolean hasContain(String uid){
        // A linear scan that compares UIDs with equals, so entries match only when their UID
        // strings are identical.
        for(LanSearchResult result:mList){
            if(result.UID.equals(uid)){
                return true;
            }
        }
        return false;
    }
    class LanSearchHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCHLAN_SUCCESS:
                    LogHelper.d("deviceinfo", "Search device in lan -- End. listSize = " + mList.size());

                    // obj holds one LanSearchResult from the helper; when it is null, as with the
                    // delayed message from startSearch, only the list and text update runs.
                    LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
                    if (mLanSearchResult != null) {
                        LogHelper.d("deviceinfo", "Search device in lan mLanSearchResult= " + mLanSearchResult.UID+"    mLanSearchResult.getFgSupportZibeeMode()="+mLanSearchResult.getFgSupportZibeeMode());

                        mLanSearchResult.isCheck = checkCameraUid(mLanSearchResult.UID,null);
                        // Only a zigbee-mode flag of exactly 1 marks the result as a gateway; any
                        // other value leaves it out of the list.
                        mLanSearchResult.isGateway=mLanSearchResult.getFgSupportZibeeMode()==1?true:false;
                        //判断本次搜索到的设备里是否已有相同的UID
                        if (!hasContain(mLanSearchResult.UID)) {
                            // A result is added only if it is a gateway whose UID is not yet
                            // listed, so the same gateway reported twice is kept once.
                            if (mLanSearchResult.isGateway) {
                                mList.add(mLanSearchResult);
                            }
                        }
                    }
                    isSearching = false;
                    // The whole mList is handed to the adapter on each success message; with an
                    // empty list, the "no device found" text is shown instead.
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

                // Both error codes end the search and show a message; only the text differs, with
                // the network-error case asking the user to check the network.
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
     * run only writes a start log entry; the end of the search is signalled by the delayed message
     * that startSearch posts.
     */
    private class LanSearchRunnable implements Runnable {
        @Override
        public void run() {
            LogHelper.d("deviceinfo", "Search device in lan -- Start");
        }
    }
    @Override
    protected void onDestroy() {
        // The helper exists only after initData, so on a large screen closed before rotation there
        // is nothing to stop.
        if(mDeviceSerachHelper!=null)
            mDeviceSerachHelper.StopListen();
        super.onDestroy();
    }
    /**
     * In this class the flag is set only here, because onCreate defers setup whenever it returns
     * early and otherwise sets everything up without it.
     */
    private boolean hasSetUpAllView;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(CalvaNixApplication.isLargeScreen){
            // On the first large-screen configuration change the views, handler and search are all
            // set up, since onCreate returned early; a helper that is already running is
            // stopped before the new one starts.
            if(!hasSetUpAllView){
                hasSetUpAllView = true;
                setContentView(R.layout.activity_add_device_gateway_search);
                // The fresh layout has new views, so initView must run before initData writes to
                // data_suggest_tv.
                initView();
                mHandle=new LanSearchHandler();
                if(mDeviceSerachHelper!=null)
                    mDeviceSerachHelper.StopListen();
                initData();
            }
        }
    }
}

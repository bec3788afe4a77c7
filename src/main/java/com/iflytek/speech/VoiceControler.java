/*
 * Turns spoken commands into smart-home actions. The speech recognizer, shown through its dialog,
 * gathers partial results into one sentence. When the last piece arrives, voiceSetDeviceAndScene
 * matches that text against scene and device names, sends the matching command through
 * ChannelManagement and answers aloud with startSpeak. When an AIUI agent is set, the same text is
 * also written to it, its events appear as toasts through showTip, and its state is kept in
 * mAIUIState. setParam clears the gathered pieces before each session and the result listeners
 * fill them again; unInit releases the recognizer, the newest synthesizer and the agent.
 */
package com.iflytek.speech;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceControler {
	/**
	 * Keyed by the "sn" field of each partial result. The LinkedHashMap keeps insertion order, so
	 * joining the values rebuilds the sentence in the order the pieces arrived. Entries are
	 * cleared in setParam before each session starts.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private SharedPreferences mSharedPreferences;
	private String TAG = "SpeechRecognizer";
	/**
	 * Whole text of the current session, rebuilt from every piece in mIatResults each time a
	 * partial result arrives.
	 */
	private String recognizerText = "";// 识别结果文本
	private Context mcontext;
	List<RoomDeviceInfo> allsensorDevices;
	List<SceneTabInfo> mSceneListLife;
	Handler mHandeler;
	String roomName = "";
	SpeechSynthesizer mTts;
	/**
	 * Only onCompleted does anything: it forwards the end of each synthesized sentence to
	 * mSpeakListen when one is set, passing the synthesizer's error argument on unchanged.
	 */
	private com.iflytek.cloud.SynthesizerListener mSynListener = new com.iflytek.cloud.SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
			
		}

		@Override
		public void onSpeakPaused() {
			
		}

		@Override
		public void onSpeakResumed() {
			
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
			
		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {
			
		}

		@Override
		public void onCompleted(SpeechError arg0) {
			Log.e(TAG, "resPath: 开始识别。。。。。。。。");
			if(mSpeakListen!=null)
				mSpeakListen.onCompleted(arg0);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}
	};
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// An init failure is only logged; nothing else in this class reacts to it.
			if(code != ErrorCode.SUCCESS){
				LogHelper.d("初始化失败，错误码："+code);
			}
		}
	};
	/**
	 * Builds the recognizer, its dialog and the settings store. mSceneListLife stays null here, so
	 * voiceSetDeviceAndScene never takes its scene branch for objects made by this constructor.
	 * Only this constructor creates mToast, which showTip writes into.
	 */
	public VoiceControler(Context context, List<RoomDeviceInfo> allsensorDevices, Handler handeler) {
		this.mcontext = context;
		this.allsensorDevices = allsensorDevices;
		this.mHandeler = handeler;
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		mIatDialog = new RecognizerDialog(context, mInitListener);
		// The same preference file supplies the language, end-point and punctuation keys that
		// setParam reads.
		mSharedPreferences = context.getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public VoiceControler(Context context, List<RoomDeviceInfo> allsensorDevices, List<SceneTabInfo> sceneListLife, Handler handeler) {
		this.mcontext = context;
		this.allsensorDevices = allsensorDevices;
		this.mSceneListLife = sceneListLife;
		this.mHandeler = handeler;
		
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		mIatDialog = new RecognizerDialog(context, mInitListener);

		mSharedPreferences = context.getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Each partial result is parsed twice: JsonParser extracts its text, and a second
		// JSONObject read takes its sn key. If that JSON parse fails, sn stays null and the text
		// is stored under the null key.
		public void onResult(RecognizerResult results, boolean isLast) {
		    String text = JsonParser.parseIatResult(results.getResultString());

			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Putting an sn that is already present replaces its text but keeps its first
			// position, because LinkedHashMap orders by first insertion. Example: sn 1 "我要"
			// followed by sn 2 "打开灯" joins to "我要打开灯".
			mIatResults.put(sn, text);

			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			recognizerText = resultBuffer.toString();

			// Only the final piece triggers the command, so partial sentences never reach device
			// matching.
			if (isLast) {
				Log.d(TAG, "onResult  recognizer result："+recognizerText);
				ToastUtils.showLong(mcontext, recognizerText);
				
				// The fields are passed as arguments, so an object from the first constructor
				// passes a null scene list here.
				voiceSetDeviceAndScene(recognizerText, allsensorDevices, mSceneListLife, mHandeler);
			}
		}
		@Override
		public void onError(SpeechError error) {
			LogHelper.d(error.getPlainDescription(true));
		}
	};

	/**
	 * 识别监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		
		// Gathers pieces the same way as the dialog listener, but on the last piece it only logs
		// and toasts the text; no device or scene command is run from this path.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
		    String text = JsonParser.parseIatResult(results.getResultString());

			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mIatResults.put(sn, text);

			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			recognizerText = resultBuffer.toString();

			if (isLast) {
				Log.d(TAG, "onResult  recognizer result："+recognizerText);
				ToastUtils.showLong(mcontext, recognizerText);
			}
		}

		@Override
		public void onError(SpeechError arg0) {
			LogHelper.d(arg0.getPlainDescription(true));
		}

		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
			LogHelper.d("当前正在说话，音量大小："+arg0);
			Log.d(TAG, "返回音频数据："+arg1.length);
		}

		@Override
		public void onBeginOfSpeech() {
			LogHelper.d("开始说话");
		}

		@Override
		public void onEndOfSpeech() {
			LogHelper.d("结束说话");
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			
		}
	};
	private Toast mToast;
	SpeakListen mSpeakListen;
	/**
	 * Receives the completion of each sentence spoken by startSpeak. Leaving it null just stops
	 * the forwarding, because onCompleted checks for null.
	 */
	public interface SpeakListen {
		public void onCompleted(SpeechError error);
	}
	public void setmSpeakListen(SpeakListen mSpeakListen) {
		this.mSpeakListen = mSpeakListen;
	}
	/**
	 * Every use checks for null. unInit destroys the agent and sets it back to null, after which
	 * voiceSetDeviceAndScene stops writing text to it.
	 */
	AIUIAgent mAIUIAgent;
	/**
	 * Last state reported by a state event (case 3). voiceSetDeviceAndScene sends a wake message
	 * first whenever this value is not 3.
	 */
	int mAIUIState;
	private AIUIListener mAIUIListener  = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
        	// Event types are matched by number, each labelled by the comment above its case; any
        	// type not listed is ignored.
        	switch (event.eventType) {
        	// 进入识别状态
	    	case 4:
	    		Log.i(TAG, "on event: "+ event.eventType);
	    		showTip("进入识别状态");
				break;
	    	
	    	// 结果事件
	        case 1:
	            // The info JSON says where the payload is. data[0].params holds the sub type, and
	            // data[0].content[0].cnt_id is the key of the payload bytes in event.data, which
	            // are decoded as UTF-8 JSON. For a sub of "nlp" only the intent is logged. Any
	            // Throwable, including a missing key, is caught and logged, so the listener keeps
	            // running.
	            try {
	    			JSONObject bizParamJson = new JSONObject(event.info);
	    			JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
	    			JSONObject params = data.getJSONObject("params");
	    			JSONObject content = data.getJSONArray("content").getJSONObject(0);
	    			
	    			if (content.has("cnt_id")) {
	    				String cnt_id = content.getString("cnt_id");
	    				JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));
	    				LogHelper.d("\n");
	    				LogHelper.d(cntJson.toString());
	    				
	    				String sub = params.optString("sub");
	    				if ("nlp".equals(sub)) {
		    				// 解析得到语义结果
	    					String result = cntJson.optString("intent");
	    					Log.i(TAG, result);
	    				}
	    			}
	    		} catch (Throwable e) {
	                e.printStackTrace();
	                LogHelper.d("\n");
	                LogHelper.d(e.getLocalizedMessage());
	            }
	            
	            LogHelper.d("\n");
				break;
	            	
	    	// 错误事件
	        case 2:
	            Log.i(TAG, "on event: "+ event.eventType);
	            LogHelper.d("\n");
	            LogHelper.d("错误: "+event.arg1+"\n"+event.info);
	            break;
	            
	    	// VAD事件
	        case 6:
	            // arg1 picks the VAD kind: 0 is the front end point and 2 the back end point. Any
	            // other value shows arg2 as a plain number.
	            if (0 == event.arg1) {
	            	showTip("找到vad_bos");
	            } else if (2 == event.arg1) {
	            	showTip("找到vad_eos");
	            } else {
	                showTip("" + event.arg2);
	            }
	        	break;
	            	
	    	// 状态事件
	        case 3:	
	            // The state is stored before the tips are chosen, so the wake check sees the
	            // newest value even when that value matches no tip.
	            mAIUIState = event.arg1;
	            
	            if (1 == mAIUIState) {
	            	showTip("STATE_IDLE");
	            } else if (2 == mAIUIState) {
	                showTip("STATE_READY");
	            } else if (3 == mAIUIState) {
	            	showTip("STATE_WORKING");
	            }
	            
	    		break;
	            
	    	// 命令返回事件
	        case 8:
	            // Only the command whose arg1 is 11 is reported; an arg2 of 0 means success and
	            // any other value means failure.
	            if (11 == event.arg1) {
	            	showTip("上传" + (0 == event.arg2 ? "成功" : "失败"));
	            }
	    		break;
	            
	    	// 停止录音事件
	        case 12:
	    		Log.i(TAG, "on event: "+ event.eventType);
	            showTip("停止录音");
	    		break;
	            
	    	// 开始录音事件
	        case 11:
	        	Log.i(TAG, "on event: "+ event.eventType);
	            showTip("开始录音");
	    		break;
	            
	    	// 连接建立事件
	        case 13:
	    		showTip("已连接服务器");
	    		break;
	            
	    	// 服务端断开连接事件
	        case 14:	
	    		showTip("与服务器断连");
	    		break;
	            
	    	}
        }
	};
	
	/**
	 * Reads the whole asset into one buffer sized by available(), parses it and sets login.appid
	 * from the app_id string resource. On an IOException it returns "". On a JSONException it
	 * returns the file text unchanged, because params is assigned before parsing.
	 */
	private String getAIUIParams(){
	    String params = "";

	    AssetManager assetManager = mcontext.getResources().getAssets();
	    try {
	        InputStream ins = assetManager.open( "cfg/aiui_phone.cfg" );
	        byte[] buffer = new byte[ins.available()];
	        
	        ins.read(buffer);
	        ins.close();
	        
	        params = new String(buffer);
	        JSONObject paramsJson = new JSONObject(params);

	        
	        paramsJson.getJSONObject("login").put( "appid", mcontext.getString(R.string.app_id) );
	        params = paramsJson.toString();

    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
	    
		return params;
	}

	/**
	 * Cancels the running recognition before destroying the recognizer. Only the synthesizer made
	 * by the most recent startSpeak is destroyed, since each call replaces mTts.
	 */
	public void unInit(){
		if(mIat != null){
			mIat.cancel();
			mIat.destroy();
		}
		if(mTts != null) {
			mTts.destroy();
		}
		if( null != mAIUIAgent ){
			mAIUIAgent.destroy();
			mAIUIAgent = null;
		}
	}
	
	/**
	 * Posts the toast change to the UI thread through the Activity, so mcontext must be an
	 * Activity or the cast throws ClassCastException. The single mToast is reused, so a new tip
	 * replaces the text on screen instead of queueing another toast.
	 */
	private void showTip(final String str) {
        ((Activity)mcontext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

	// 显示语音识别UI
	public void showRecognizerDialog() {
		// setParam clears the pieces and starts listening through mIat with mRecognizerListener.
		// cancel then ends that session, and the dialog is shown with mRecognizerDialogListener,
		// whose last result runs the command.
		if (mIat != null) {
			setParam();
			mIat.cancel();
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
		}
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// Earlier pieces are dropped so the sentence holds only this session's text. Listening
		// starts after the parameters below are set.
		mIatResults.clear();
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// Any value other than "en_us" is taken as a Chinese accent; with no saved value the
		// accent is "mandarin".
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径和格式
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The path is fixed under the external storage root, so each session overwrites the same
		// iat.wav.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
		mIat.startListening(mRecognizerListener);
	}
	
	/**
	 * Runs unless the text holds both 场景 and 执行. Unlike voiceSetDeviceAndScene, every device whose
	 * dash-free name occurs in the text gets the command, each with its own spoken reply and its
	 * own 1001 message.
	 */
	private void voiceSetDeviceState(String text, List<RoomDeviceInfo> allsensorDevices, Handler mHandeler) {
		if(!text.contains("场景") || !text.contains("执行")){
			Boolean isHave = false;
			for (RoomDeviceInfo roomDeviceInfo : allsensorDevices) {
				LogHelper.d("当前正在查找设备："+text);
				if(text.contains(roomDeviceInfo.deviceName.replace("-", ""))) {
					LogHelper.d("当前查找设备>>>> ："+text);
					isHave = true;
					String openStr = "";
					// The keyword checks run in order, and a later match overrides openStr.
					// Example: "关闭灯" gives isOpen false and openStr 关闭. With no keyword, openStr
					// stays empty and the stored state is sent again.
					if(text.contains("打开")||text.contains("开启")) {
						LogHelper.d("当前查找设备>>>>> ："+text + "  打开");
						openStr = "打开";
						roomDeviceInfo.isOpen = true;
						if(roomDeviceInfo.originalType==16||roomDeviceInfo.originalType==17){
							roomDeviceInfo.curtainValue = 1;
						}
					}
					if(text.contains("关闭")) {
						LogHelper.d("当前查找设备>>>>> ："+text+ "  关闭");
						openStr = "关闭";
						roomDeviceInfo.isOpen = false;
						if(roomDeviceInfo.originalType==16||roomDeviceInfo.originalType==17){
							roomDeviceInfo.curtainValue = 2;
						}
					}
					// For types other than 16 and 17 a pause keyword changes only the spoken word,
					// not the state sent.
					if(text.contains("暂停")||text.contains("停")) {
						LogHelper.d("当前查找设备>>>>> ："+text+ "  关闭");
						openStr = "暂停";
						if(roomDeviceInfo.originalType==16||roomDeviceInfo.originalType==17){
							roomDeviceInfo.curtainValue = 0;
						}
					}
					ToastUtils.showLong(mcontext, roomDeviceInfo.deviceName +"   "+ openStr);
					LogHelper.d("当前查找设备>>>>>>>>>>>>>>>>>> ："+roomDeviceInfo.deviceName +"   "+ openStr);
				
					startSpeak(roomDeviceInfo.deviceName.replace("-", "") +"   "+ openStr);
					
					// Types 16 and 17 send curtainValue (1 open, 2 close, 0 pause) in place of the
					// 1 or 0 taken from isOpen.
					if(roomDeviceInfo.originalType==16||roomDeviceInfo.originalType==17){
						ChannelManagement.getInstance().setDeviceStatus(
								DataCenterManager.currentGatewayInfo.UID,
								roomDeviceInfo,
								roomDeviceInfo.curtainValue,
								roomDeviceInfo.channel, 1);	
					}else{
						ChannelManagement.getInstance().setDeviceStatus(
								DataCenterManager.currentGatewayInfo.UID,
								roomDeviceInfo,
								roomDeviceInfo.isOpen==true?1:0,
								roomDeviceInfo.channel, 1);	
					}
					
					// Sent once for each matched device after its command goes out.
					mHandeler.sendEmptyMessage(1001);
				}
			}
			
			if(!isHave) { 
				ToastUtils.showLong(mcontext, text+ " ，抱歉，未找到您要操作的设备！");
				startSpeak(text+ "，抱歉，未找到您要操作的设备！");
			}
		}
	}
	
	/**
	 * Each help sentence is spoken at most once per instance: its flag is set the first time a
	 * scene or a device is not found.
	 */
	private boolean tipScene = false;
	private boolean tipDevice = false;
	private boolean speaking = false;
	private void voiceSetDeviceAndScene(String text, List<RoomDeviceInfo> allsensorDevices, List<SceneTabInfo> sceneListLife, Handler mHandeler) {
		// Strips the punctuation the recognizer can add, so names still match as substrings;
		// "打开灯。" becomes "打开灯".
		text = text.replace(".", "").replace("。", "").replace("，", "").replace("；", "");
		
		// With an agent set, the text is also sent for semantic parsing. The method does not wait
		// for a reply, and the local matching below runs either way.
		if( null != mAIUIAgent ){
			// 非工作状态时先唤醒
			if( 3 != this.mAIUIState ){
				AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
				mAIUIAgent.sendMessage(wakeupMsg);
			}
			
			Log.i(TAG, "start text nlp"+text);
			try {
				byte[] textData = text.getBytes("utf-8");
				AIUIMessage writeMsg = new AIUIMessage(2, 0, 0, 
						"data_type=text", textData);
				mAIUIAgent.sendMessage(writeMsg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// The scene branch always returns, so text naming both a scene and a device never reaches
		// device matching. Without a scene list, text containing 场景 falls through to device
		// matching.
		if(sceneListLife!=null&&text.contains("场景")) {// 场景控制
			Boolean  isHave = false;
			SceneTabInfo findSceneTabInfo = null;
			// The first scene whose dash-free name occurs in the text wins; later scenes are not
			// checked.
			for (SceneTabInfo sceneTabInfo : sceneListLife) {
				LogHelper.d("当前正在查找场景："+text);
				if(text.contains(sceneTabInfo.getName().replace("-", ""))){
					findSceneTabInfo = sceneTabInfo;
					LogHelper.d("当前查找场景>>>> ："+text);
					isHave = true;
					break;
				}
			}
			
			if(isHave){
				// Index -2 calls the all-off life scene and -1 the all-on one; any other index is
				// sent as a scene table number.
				int sceneIndex = findSceneTabInfo.getScenarioIndex();
				if(sceneIndex==-2)
					ChannelManagement.getInstance().callLifeSceneTable_AllOff(DataCenterManager.currentGatewayInfo.UID); //调用生活场景
				else if(sceneIndex==-1)
					ChannelManagement.getInstance().callLifeSceneTable_AllOn(DataCenterManager.currentGatewayInfo.UID); //调用生活场景
				else
					ChannelManagement.getInstance().callSceneTable(DataCenterManager.currentGatewayInfo.UID,sceneIndex);
				startSpeak("执行场景"+findSceneTabInfo.getName().replace("-", "") );
			}
			
			if(!isHave) { 
				ToastUtils.showLong(mcontext, text+ " ，抱歉，未找到您要操作的场景！！");
				startSpeak(text+ "，抱歉，未找到您要操作的场景！");
				if(!tipScene){
					startSpeak(" 如果你想执行场景，你可以说，执行什么什么场景");
					tipScene = true;
				}
			}
			
			return;
		}
		
		Boolean isHave = false;
		RoomDeviceInfo findDeviceInfo = null;
		ArrayList<String> findDeviceInfoList = new ArrayList<String>();
		int findDeviceCount = 0;
		// Unlike the scene search, all matches are counted, because a short name can sit inside a
		// longer one. Example: names "客厅-灯" and "灯" both match "打开客厅灯", giving a count of 2, so
		// nothing is switched and both names are read back.
		for (RoomDeviceInfo roomDeviceInfo : allsensorDevices) {
			LogHelper.d("当前正在查找设备："+text);
			if(text.contains(roomDeviceInfo.deviceName.replace("-", ""))) {
				LogHelper.d("当前查找设备>>>> ："+text);
				findDeviceCount ++;
				findDeviceInfoList.add(roomDeviceInfo.deviceName.replace("-", ""));
				findDeviceInfo = roomDeviceInfo;
				isHave = true;
			}
		}
		// Exactly one match runs the command; the keyword rules are the same as in
		// voiceSetDeviceState.
		if(findDeviceCount==1){
			String openStr = "";
			if(text.contains("打开")||text.contains("开启")) {
				LogHelper.d("当前查找设备>>>>> ："+text + "  打开");
				openStr = "打开";
				findDeviceInfo.isOpen = true;
				if(findDeviceInfo.originalType==16||findDeviceInfo.originalType==17){
					findDeviceInfo.curtainValue = 1;
				}
			}
			if(text.contains("关闭")) {
				LogHelper.d("当前查找设备>>>>> ："+text+ "  关闭");
				openStr = "关闭";
				findDeviceInfo.isOpen = false;
				if(findDeviceInfo.originalType==16||findDeviceInfo.originalType==17){
					findDeviceInfo.curtainValue = 2;
				}
			}
			if(text.contains("暂停")||text.contains("停")) {
				LogHelper.d("当前查找设备>>>>> ："+text+ "  关闭");
				openStr = "暂停";
				if(findDeviceInfo.originalType==16||findDeviceInfo.originalType==17){
					findDeviceInfo.curtainValue = 0;
				}
			}
			ToastUtils.showLong(mcontext, "已经"+openStr+ findDeviceInfo.deviceName.replace("-", "") + " ");
			LogHelper.d("当前查找设备>>>>>>>>>>>>>>>>>> ："+findDeviceInfo.deviceName +"   "+ openStr);
		
			startSpeak("已经"+openStr + findDeviceInfo.deviceName.replace("-", "") + " ");
			
			// Curtain types 16 and 17 send curtainValue; every other type sends 1 or 0 from
			// isOpen.
			if(findDeviceInfo.originalType==16||findDeviceInfo.originalType==17){
				ChannelManagement.getInstance().setDeviceStatus(
						DataCenterManager.currentGatewayInfo.UID,
						findDeviceInfo,
						findDeviceInfo.curtainValue,
						findDeviceInfo.channel, 1);	
			}else{
				ChannelManagement.getInstance().setDeviceStatus(
						DataCenterManager.currentGatewayInfo.UID,
						findDeviceInfo,
						findDeviceInfo.isOpen==true?1:0,
						findDeviceInfo.channel, 1);	
			}
			
			mHandeler.sendEmptyMessage(1001);
		}else if(findDeviceCount>1){
			// Names are appended with no separator after the count, for example "当前设备有2个设备，客厅灯灯".
			String findDeviceStr = "当前设备有"+ findDeviceInfoList.size()+"个设备，";
			for (String deviceInfoName : findDeviceInfoList) {
				findDeviceStr += deviceInfoName;
			}
			startSpeak(findDeviceStr + "，请问要执行哪个设备！");
		}	
		
		// isHave is false only when the count is zero.
		if(!isHave) { 
			ToastUtils.showLong(mcontext, text+ " ，抱歉，未找到您要操作的设备！");
			startSpeak(text+ "，抱歉，未找到您要操作的设备！");
			if(!tipDevice) {
				startSpeak(" 如果你想操作某个设备，你可以说，打开厨房顶灯，打开厕所顶灯，打开餐厅顶灯");
				tipDevice = true;
			}
		}	
	}
	
	/**
	 * 语音合成播报。
	 */
	public void startSpeak(String text){
		speaking = true;
		// Each call creates a new synthesizer and overwrites mTts, so unInit can reach only the
		// newest one. Every synthesizer uses mSynListener, whose completion goes to mSpeakListen.
		mTts = SpeechSynthesizer.createSynthesizer(mcontext, null);
		//设置发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME,"xiaoyan");
		
		//设置语速
		mTts.setParameter(SpeechConstant.SPEED,"50");

		//设置音量
		mTts.setParameter(SpeechConstant.VOLUME,"100");

		//设置云端
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		
		//设置合成音频保存路径
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, "./sdcard/iflytek.pcm");
		
		// Speaking starts only after every parameter above is set; the audio is also written to
		// the TTS_AUDIO_PATH file.
		mTts.startSpeaking(text, mSynListener);
	}

}

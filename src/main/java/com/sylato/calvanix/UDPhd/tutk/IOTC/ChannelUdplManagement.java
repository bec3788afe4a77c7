/*
 * Sends camera and smart-home commands to devices along two paths: per-camera MyCamera sessions
 * held in the static CameraList, and the shared UDPHelper in mUDPHelper. Session methods find a
 * camera by UID with getexistCamera, act on it and send an IO-control code with a payload built by
 * AVIOCTRLDEFs. Most gateway methods instead check HomeUdpFragment.currentGatewayInfo and, only
 * when it is set and online, pass a packed payload to mUDPHelper.sendIOCtrl; the did argument does
 * not go into those requests. Many gateway requests share the
 * SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT envelope, whose first field selects a sub-action under a
 * common command code. Cameras must be added by StartPPPP, StartPPPPTempUser or AddCameraItem
 * before session methods or listener setters can reach them, and apart from getP2Pmode the int
 * methods return 0 on every path.
 */
package com.sylato.calvanix.UDPhd.tutk.IOTC;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.bravinix.DataCenterManager;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.IndexInfo;
import com.calvanix.callback.BridgeService;
import com.mp4.Mp4Recorder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.MyCamera;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.UDPhd.util.UDPHelper;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All shared state lives in static fields, so every holder of the singleton and every static
 * caller works on one camera list and one UDP helper.
 */
public class ChannelUdplManagement {
	private static ChannelUdplManagement manager = null;
	 /**
	  * Taken from UDPHelper.getInstance() when the class loads; every gateway-path method and
	  * startRecivePacketMsg use this one helper.
	  */
	 public static UDPHelper mUDPHelper =UDPHelper.getInstance();

	public static final String LogindefaultName = "example-user";
	public static final String Logindefaultkey = "example-key";
	public static final boolean ISNEW = false;
	
	
	/**
	 * Cameras in insertion order. StartPPPP, StartPPPPTempUser and AddCameraItem append to it, and
	 * nothing in this class removes entries, so Free and StopPPPPAll leave disconnected cameras in
	 * place. getexistCamera returns the earliest entry whose UID matches.
	 */
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>() {
	};

	private int moveleftBit = 8;

	private ChannelUdplManagement() {

	}

	/**
	 * The whole method holds the class lock, so the null check and construction happen as one step
	 * and concurrent first callers all receive the same instance.
	 */
	public static synchronized ChannelUdplManagement getInstance() {
		if (manager == null) {
			synchronized (ChannelUdplManagement.class) {
				manager = new ChannelUdplManagement();
			}
		}
		return manager;
	}

	public void StartSearch() {
	}

	public void StopSearch() {
	}

	/**
	 * Returns at once; MyCamera.init() runs on a new background thread and any exception from it
	 * is dropped, so a caller cannot tell when or whether initialisation finished.
	 */
	public static void Init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {					
					MyCamera.init();					
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Disconnects each listed camera before MyCamera.uninit(). The list keeps its entries, so a
	 * later getexistCamera still finds the disconnected objects.
	 */
	public void Free() {
		for (MyCamera camera : CameraList) {
			camera.disconnect();
		}
		MyCamera.uninit();
	}
	
	
	/**
	 * Registers a camera without connecting it. The MyCamera is built before the duplicate check;
	 * when getexistCamera already finds the account, the new object is dropped and nothing is
	 * sent, so two calls with the same account leave one entry.
	 */
	public int AddCameraItem(String context, String account, String uid, String password){
		if(isNewP2P(account))return 0;
		
		MyCamera mMyCamera = new MyCamera(context, account,uid, password);
		MyCamera existcamera = getexistCamera(account);
		if(existcamera==null)
		{
			CameraList.add(mMyCamera) ;
			// Code 511 with a zero stream payload goes out right after the entry is added;
			// StartPPPP sends the same request after connecting and logging in.
			mMyCamera.sendIOCtrl(0,511,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			
		}		
		return  0;
		
	}
	

	/**
	 * Connects, starts channel 0 with uid and password, logs in and requests the stream with code
	 * 511. A listed camera matching account is reused; otherwise a new one is created and
	 * appended.
	 */
	public int StartPPPP(String context, String account, String uid, String password,
			String videosource) {
		if(isNewP2P(account))return 0;
		MyCamera existcamera = getexistCamera(account);
		if (existcamera != null) {
			LogHelper.v("main", " CameraList Start testuser P2p did =" + account);
			existcamera.connect(account);
			existcamera.start(0, uid, password);
			loginDevice(account,uid,password); 
			existcamera.sendIOCtrl(0,511,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
		} else {
			MyCamera addcamera = new MyCamera(context, account, uid, password);
			addcamera.connect(account);
			addcamera.start(0, uid, password);
			// The camera must be in CameraList before loginDevice runs, because loginDevice finds
			// it through getexistCamera and returns without sending when the lookup fails.
			CameraList.add(addcamera);
			loginDevice(account,uid,password);
			
			addcamera.sendIOCtrl(0,511,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			LogHelper.v("main", "CameraList.add(addcamera); did =" + account);

		}

		return 0;
	}
	
	

	/**
	 * Same connect and start as StartPPPP but without the 511 stream request; a camera already in
	 * the list is not logged in again, only a newly created one goes through loginDevice.
	 */
	public int StartPPPPTempUser(String context, String account, String uid, String password,
			String videosource) {
		if(isNewP2P(account))return 0;
		MyCamera existcamera = getexistCamera(account);
		if (existcamera != null) {
			LogHelper.v("main", " Start testuser P2p did =" + account);
			existcamera.connect(account);
			existcamera.start(0, uid, password);
			
		} else {
			MyCamera addcamera = new MyCamera(context, account, uid, password);
			addcamera.connect(account);
			addcamera.start(0, uid, password);
			CameraList.add(addcamera);
			loginDevice(account,uid,password);
			
			LogHelper.v("main", "CameraList.add(addcamera); did =" + account);

		}
		return 0;
	}

	/**
	 * A null or empty account returns at once. For a listed camera each path below disconnects and
	 * then sends code 767 with a zero stream payload; existcamera is non-null inside this block,
	 * so the gateway UID and online checks do not change which path sends.
	 */
	public int StopPPPP(String account) {
		if(StringUtils.isEmpty(account))return 0;
		if(isNewP2P(account))return 0;
		MyCamera existcamera = getexistCamera(account);
		if (existcamera != null) {
			LogHelper.v("main", "CameraList.  StopPPPP  did =" + account);
			if(DataCenterManager.currentGatewayInfo!=null){
				if (account.equals(DataCenterManager.currentGatewayInfo.UID)) {
					if ((DataCenterManager.currentGatewayInfo.offline == false && DataCenterManager.currentGatewayInfo.online == true)|| existcamera!=null) {
						existcamera.disconnect();
						existcamera.sendIOCtrl(0,767,
								AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
					}				
				}else{
					if (existcamera!=null) {
						existcamera.disconnect();
						existcamera.sendIOCtrl(0,767,
								AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
					}	
				}
				
			}else{
				if (existcamera!=null) {
					existcamera.disconnect();
					existcamera.sendIOCtrl(0,767,
							AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
				}	
			}			
		}
		return 0;
	}
	

	/**
	 * Walks the list by index with the size read once, disconnecting each camera and then sending
	 * 767, the same order as StopPPPP. Entries stay in the list, and the log shows the list
	 * position rather than the UID.
	 */
	public int StopPPPPAll() {
		int size = CameraList.size();
		for (int i = 0; i < size; i++) {
			MyCamera existcamera = CameraList.get(i);
			if (existcamera != null) {
				LogHelper.v("main", "CameraList.  StopPPPP  did =" + i);
				existcamera.disconnect();
				existcamera.sendIOCtrl(0,767,
						AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
				
			}
		}
		return 0;
	}

	/**
	 * Goes through Write433Data, so the gateway check is applied again there; the request is code
	 * 8458 with sub-action 7 and a 4-byte little-endian zero body.
	 */
	public int GetAlarmState(String did) {
		if(isNewP2P(did))return 0;
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		byte[] mbyte=AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0,0,0,
				Packet.intToByteArray_Little(0));
		Write433Data(did, 8458,mbyte, 16);

		return 0;
	}

	/**
	 * value is packed into both stream requests. When the camera is not showing, channel 0 is
	 * restarted with the camera's own stored account and password, 511 and then 512 are sent and
	 * display begins; when it is already showing, only 512 goes out. Either way the camera is
	 * flagged as live streaming afterwards.
	 */
	public int StartPPPPLivestream(String did, int value) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			if (!existcamera.isShowing()) {
				LogHelper.d("main", "发送链接命令！！！！200 ");
				Log.d("main", "发送链接命令！！！！开启直播视频");
				existcamera.start(0, existcamera.getAccount(),
						existcamera.getPassword());
				existcamera.sendIOCtrl(0,511,
						AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
				existcamera.sendIOCtrl(0,512,
						AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
				existcamera.startShow(0, true);
			} else {
				existcamera.sendIOCtrl(0,512,
						AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(value));
				LogHelper.d("main", "只发送直播 200 命令 发送链接命令！！！！200 did:"
						+ did + existcamera);
			}
			existcamera.setStartLiveStream(true);
			
		}
		return 0;
	}
	

	public int PPPPDevCTL(String did, int ctl) {
		return 0;
	}

	public int PPPPGetDevInfoCTL(String did) {
		return 0;
	}
	

	/**
	 * The request is code 8494 with a 4-byte little-endian zero, sent only while the gateway is
	 * known and online; did does not reach it.
	 */
	public int PPPPGetDevAdvanceInfoCTL(String did) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		mUDPHelper.sendIOCtrl(0,8494,Packet.intToByteArray_Little(0));

		return 0;
	}

	/**
	 * Order: the 513 stop request, then stopShow, then a 100 ms pause before the recorder is
	 * checked; recording on channel 0 stops only when getRecodeHelper() reports it running. An
	 * interrupt during the pause is printed and the method carries on.
	 */
	public int StopPPPPLivestream(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			
		existcamera.sendIOCtrl(0, 513,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			Log.d("main", "发送链接命令！！！！关闭直播视频");
			existcamera.stopShow(0);
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(existcamera.getRecodeHelper().isRecording())
			existcamera.stopRecode(0, true);
		}
		return 0;
	}

	public int PPPPPTZControl(String did, int command) {
		return 0;
	}

	public int PPPPCameraControl(String did, int param, int value) {
		return 0;
	}

	public int PPPPGetCGI(String did, int CGI) {
		return 0;
	}

	/**
	 * Starts audio receive on channel 0 for the listed camera. Exceptions are printed and
	 * swallowed, so the result is 0 whether or not listening began; the other audio and talk
	 * methods below follow the same lookup-and-catch shape.
	 */
	public int PPPPStartAudio_Thread(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.startListening(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Code 770 with a zero stream payload; PPPPStopAudio_CMD_Live sends 771 with the same payload.
	 */
	public int PPPPStartAudio_CMD_Live(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.sendIOCtrl(0, 770,AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int PPPPStopAudio_CMD_Live(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.sendIOCtrl(0, 771,AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	
	}

	public int PPPPStopAudioThread_Audio(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.stopListening(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int PPPPStartTalk(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.startSpeaking(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int PPPPStopTalk(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			try {
				existcamera.stopSpeaking(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public int PPPPTalkAudioData(String did, byte[] data, int ndatalen) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int PPPPNetworkDetect() {
		return 0;
	}

	public int PPPPInitial(String did) {
		return 0;
	}

	public int PPPPSetCallbackContext(Context context) {
		return 0;
	}

	public int PPPPRebootDevice(String did) {
		return 0;
	}

	public int PPPPRestorFactory(String did) {
		return 0;
	}

	/**
	 * Restarts channel 0 with the stored credentials and begins display before sending the 796
	 * playback request, then resets the time tick to 0 and clears the live-stream flag. value is
	 * narrowed to int, keeping its low 32 bits, so 4294967301 (2^32 + 5) is sent as 5.
	 */
	public int StartPlayBack(String did, long value) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.start(0, existcamera.getAccount(),
					existcamera.getPassword());
			existcamera.startShow(0, true);
			// The third parseContent argument selects the playback action: 16 here, 1 in
			// StopPlayBack, 0 in PausePlayPlayBack, 8 in PauseResumePlayBack and 6 in
			// SeekPlayBack; the other fields stay fixed.
			existcamera
					.sendIOCtrl(
							0,
							796,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									(int) value,
									0,
									16,
									Packet.intToByteArray_Little(0)));
			existcamera.setTimeTick(0);
			existcamera.setTimeTickinit(false);
			existcamera.setStartLiveStream(false);
		}
		return 0;
	}

	/**
	 * Sends the 796 request with action 1, then the 767 stream stop, then stops display and clears
	 * the live-stream flag; the camera stays in CameraList.
	 */
	public int StopPlayBack(String did, long value) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera
					.sendIOCtrl(
							0,
							796,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									(int) value,
									0,
									1,
									Packet.intToByteArray_Little(0)));
			existcamera.sendIOCtrl(0,767,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(0));
			existcamera.stopShow(0);
			existcamera.setStartLiveStream(false);
		}
		return 0;
	}

	public int PausePlayPlayBack(String did, long value) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera
					.sendIOCtrl(
							0,
							796,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									(int) value,
									0,
									0,
									Packet.intToByteArray_Little(0)));
		}
		return 0;
	}

	public int PauseResumePlayBack(String did, long value) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera
					.sendIOCtrl(
							0,
							796,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									(int) value,
									0,
									8,
									Packet.intToByteArray_Little(0)));
		}
		return 0;
	}

	/**
	 * pos does not go into the request; after the 796 request with action 6, the channel 0 buffer
	 * is cleared and pos becomes the local time tick.
	 */
	public int SeekPlayBack(String did, long value, long pos) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera
					.sendIOCtrl(
							0,
							796,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									(int) value,
									0,
									6,
									Packet.intToByteArray_Little(0)));
			existcamera.ClearBuf(0);
			existcamera.setTimeTick(pos);

		}
		return 0;
	}

	public int PPPPGetSDCardRecordFileList(String did, int value, int index) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int PPPPWifiSetting(String did, int mode, String StaSsid,
			int StaChannel, int StaAuth, int StaEncryp, int StaKeyFormat,
			int StaKeyLen, int StaKeyIdx, String StaKey1, String StaKey2,
			String StaKey3, String StaKey4, int ApAuth, int ApChannel,
			int ApEncryp, int ApKeyIdx, String ApKey1) {
		return 0;
	}

	public int PPPPNetworkSetting(String did, String ip, String mask,
			String gateway, String dns1, String dns2, int port, int dhcp, int upnp) {
		return 0;
	}

	public int PPPPUserSetting(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		return 0;
	}

	public int PPPPDatetimeSetting(String did, int tzone, int nDST,
			int nAutoSvr, String strSvr) {
		return 0;
	}

	public int PPPPDDNSSetting(String did, int bEnable, String Svr, String user,
			String pwd, String hostname, int port, int nService) {
		return 0;
	}

	public int PPPPMailSetting(String did, String Svr, int port, String user,
			String pwd, int nAuth, String sender, String receiver1,
			String receiver2, String receiver3, String receiver4) {
		return 0;
	}

	public int PPPPFtpSetting(String did, String Svr, String user, String pwd,
			String dir, int port, int nMode, int nUpload) {
		return 0;
	}

	public int PPPPPTZSetting(String did, int nPTZHSpeed, int nPTZVSpeed,
			int nIoInAlarm, int nIoOutAlarm, int nAlarmMode, int nEnablePreset,
			int nDefaultPreset, int nPresetTime, int nDisableAlarmBtn) {
		return 0;
	}

	public int PPPPAlarmSetting(String did, int motion_armable, int motion_sensitivity,
			int input_armable, int ioin_level, int alarmpresetsit,
			int iolinkage, int ioout_level, int mail, int snapshot,
			int record, int upload_interval, int schedule_enable,
			int schedule_sun_0, int schedule_sun_1, int schedule_sun_2,
			int schedule_mon_0, int schedule_mon_1, int schedule_mon_2,
			int schedule_tue_0, int schedule_tue_1, int schedule_tue_2,
			int schedule_wed_0, int schedule_wed_1, int schedule_wed_2,
			int schedule_thu_0, int schedule_thu_1, int schedule_thu_2,
			int schedule_fri_0, int schedule_fri_1, int schedule_fri_2,
			int schedule_sat_0, int schedule_sat_1, int schedule_sat_2,
			int triggerInterval) {
		return 0;
	}

	public int PPPPSDRecordSetting(String did, int format, int savemode,
			int overwrite, int recordtimelen, int reordcyctime,
			int stopwriting, int sun_str_hours, int sun_str_min,
			int sun_end_hours, int sun_end_min, int mon_str_hours,
			int mon_str_min, int mon_end_hours, int mon_end_min,
			int tues_str_hours, int tues_str_min, int tues_end_hours,
			int tues_end_min, int wed_str_hours, int wed_str_min,
			int wed_end_hours, int wed_end_min, int fri_str_hours,
			int fri_str_min, int fri_end_hours, int fri_end_min) {
		return 0;
	}

	public int PPPPGetSystemParams(String did, int type) {
		return 0;
	}

	public int YUV4202RGB565(byte[] yuv, byte[] rgb, int w, int h) {
		return 0;
	}

	public int DecodeH264Frame(byte[] frmData, int frmSize, byte[] outYuv,
			int w, int[] h) {
		return 0;
	}

	public int OpenAviFileName(String did, String filename, String flag, int w,
			int h, int l) {
		return 0;
	}

	public int CloseAvi(String did) {
		return 0;
	}

	public int WriteData(String did, byte[] buf, int sise, int flag) {
		return 0;
	}

	public int WriteAudioData(String did, byte[] buf, int sise) {
		return 0;
	}

	public int SetAPParam(String did, String ssid, String pwd) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	/**
	 * (byte) volume keeps the low 8 bits, so 300 is sent as 44.
	 */
	public int SetMICParam(String did, int volume) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.sendIOCtrl(0,906,
					AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(0, (byte) volume));
		}
		return 0;
	}

	public int FormatSD(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.sendIOCtrl(
					0,
					896,
					AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
		}
		return 0;
	}

	public int DeletFile(String did, String filename) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	/**
	 * Mirrors SetMICParam with code 902 instead of 906; the same byte narrowing applies, so 256 is
	 * sent as 0.
	 */
	public int SetSpeakParam(String did, int volume) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.sendIOCtrl(0,902,
					AVIOCTRLDEFs.SMsgAVIoctrlSetVolumeReq.parseContent(0, (byte) volume));
		}
		return 0;
	}

	/**
	 * Each int is narrowed to a byte before packing, so a negative offset such as -8 travels as
	 * 0xF8 in two's complement. Like the other gateway-path setters, it returns 0 without sending
	 * when the gateway is unknown or offline.
	 */
	public int SetTimeZoneParam(String did, int bTimeZoneIndex,
			int bDayLightSave, int cTimeZone) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}

		mUDPHelper.sendIOCtrl(0,8484,
				AVIOCTRLDEFs.SMsgAVIoctrlTimeZone1.parseContent((byte)bTimeZoneIndex,(byte)bDayLightSave,(byte)cTimeZone));
		
		return 0;
	}

	/**
	 * irmode is narrowed to a byte; SetIRLedParam and SetPIRParam build the same shape under codes
	 * 8490 and 4673 instead of 4689.
	 */
	public int SetIRParam(String did, int irmode) {
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}

		mUDPHelper.sendIOCtrl(0,4689,
				AVIOCTRLDEFs.SMsgIoctrlGSetIRModeCtrlReq.parseContent(0,(byte)irmode));
		
		return 0;
	}

	

	public int SetIRLedParam(String did, int irmode) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}

		mUDPHelper.sendIOCtrl(0,8490,
				AVIOCTRLDEFs.SMsgIoctrlGSetIRLEDModeCtrlReq.parseContent(0,(byte)irmode));
		
		return 0;
	}

	
	public int SetPIRParam(String did, int irmode) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}

		mUDPHelper.sendIOCtrl(0,4673,
				AVIOCTRLDEFs.SMsgIoctrlGSetPIRCtrlReq.parseContent(0,(byte)irmode));
		
	
		return 0;
	}
	

	/**
	 * sensitivity and enable go into the 804 request as ints, without the byte narrowing used by
	 * the setters around it.
	 */
	public int SetMotiondetectParam(String did, int sensitivity, int enable) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,804,
				AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity, enable));

		return 0;
	}

	/**
	 * Uses the environment request struct under code 1030; SetEnvironmentModeParam packs the same
	 * struct under 864.
	 */
	public int SetAlarmModeParam(String did, int alarmmode) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,1030,
				AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) alarmmode));

		return 0;
	}

	

	/**
	 * Passes through Write433Data under code 8458; isenable true sends sub-action 0x0003 and false
	 * sends 0x0004, each with a 4-byte little-endian zero body.
	 */
	public int SetIsProtectAlarm(String did, boolean isenable) {
		if(isNewP2P(did))return 0;
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		if(isenable==false){
			byte[] mbyte=AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0004, 0,0,0,
					Packet.intToByteArray_Little(0));
			Write433Data(did, 8458,mbyte, 16);

		}else {
			byte[] mbyte=AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0003, 0,0,0,
					Packet.intToByteArray_Little(0));
			Write433Data(did, 8458,mbyte, 16);
		}
		return 0;
	}

	public int SetRecordTypeParam(String did, int recordType) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int SetVideoModeParam(String did, int videoMode) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,880,
				AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) videoMode));
		

		return 0;
	}

	public int SetEnvironmentModeParam(String did, int EnvironmentMode) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,864,
				AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte) EnvironmentMode));

		return 0;
	}

	/**
	 * The cast to char keeps the low 16 bits, so 65537 is sent as 1.
	 */
	public int SetOSDItemParam(String did, int OSDItem) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		mUDPHelper.sendIOCtrl(0,948,
				AVIOCTRLDEFs.OSDItem.setData(0,(char)OSDItem));

		return 0;
	}

	public int GetSpeakParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetTimeZoneParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetIRParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetPIRParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetMotiondetectParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetAlarmModeParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetRecordTypeParam(String did) {
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,786,
				AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));

		
		return 0;
	}

	public int GetVideoModeParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	public int GetEnvironmentModeParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			
		}
		return 0;
	}

	public int GetOSDItemParam(String did) {
		if(isNewP2P(did))return 0;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
		}
		return 0;
	}

	/**
	 * Logs before the gateway check, so the log line appears even when nothing is sent; the 818
	 * request carries the old password and then the new one.
	 */
	public int SetNewPasswordParam(String did, String oldpassword,String newassword) {
		LogHelper.i(this.getClass().getSimpleName(),"start change pwd");
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
	
		mUDPHelper.sendIOCtrl(0,818,
				AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpassword,newassword));

		return 0;
	}

	/**
	 * oldArmsDetect is a String and newArmsDetect an int; both go straight into the 8546 request
	 * without checks.
	 */
	public void SetHomeRemoval(String did, String oldArmsDetect,
			int newArmsDetect) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}

		mUDPHelper.sendIOCtrl(0,8546,
				AVIOCTRLDEFs.P2P_MISC_SET_ALARM_DETECTE_STATE_REQ.parseContent(oldArmsDetect, newArmsDetect)); 
	}

	
	/**
	 * mCameraInfo is dereferenced in the log call before the gateway check, so it must be non-null
	 * even when nothing is sent. The body is a SetCamera record in the common envelope with
	 * sub-action 9 and saveIndex narrowed to a byte as item index; strings are encoded with
	 * getBytes(), the platform default charset.
	 */
	public void setNewCameraNikeName(String did, DeviceInfo mCameraInfo,
			String newNikeName) {
		LogHelper.tipOutPut(getClass().getSimpleName()," change DeviceIndex = "+ mCameraInfo.saveIndex+"  ,newName = "+newNikeName);
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8450,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(9, AVIOCTRLDEFs.SMsgIoctrlSetCamera.Size,(byte)mCameraInfo.saveIndex,1,AVIOCTRLDEFs.SMsgIoctrlSetCamera.parseContent(mCameraInfo.UID.getBytes(), 
						newNikeName.getBytes(),mCameraInfo.viewAccount.getBytes(),mCameraInfo.viewPassword.getBytes(),mCameraInfo.saveIndex, mCameraInfo.roomIndex, 0)));

	}

	/**
	 * nEvent and index are narrowed to bytes while the start and end times travel as given. The
	 * time range is logged whether or not the request was sent.
	 */
	public int GetEventList(String did, long startTime, long endTime,
			int nEvent, int index) {
		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,8480,
				AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime, endTime,(byte) nEvent, (byte) index));
		}
		
		LogHelper.v("main", "start = " + startTime+"   ,endtime = "+ endTime);
		return 0;
	}

	/**
	 * Sends the same list request twice, first under 832 and then under 0x2800 (10240), both only
	 * while the gateway is online.
	 */
	public int GetListWifiAp(String did) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
			mUDPHelper.sendIOCtrl(0,832,
					AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
			mUDPHelper.sendIOCtrl(0,0X2800,
					AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	
		
		return 0;
	}
	
	

	/**
	 * ssid and pwd must be non-null and are encoded with the platform default charset; channel and
	 * authtype are narrowed to bytes before the 834 request.
	 */
	public int SetWifiConnection(String did, String ssid, String pwd,
			int channel, int authtype) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper
				.sendIOCtrl(
						0,
						834,
						AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid.getBytes(), pwd.getBytes(), (byte)channel, (byte)authtype));
		
		return 0;
	}

	/**
	 * did reaches only isNewP2P. data goes out unchanged under the given command through the UDP
	 * helper.
	 */
	public int Write433Data(String did, int comand,byte[] data,int size) {
		if(isNewP2P(did))return 0;
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		
		mUDPHelper.sendIOCtrl(0,comand,data);
		
		return 0;
	}


	/**
	 * Same request struct as GetRecordTypeParam but carrying the caller's type instead of 0 and
	 * sent under 8488; SetRecordTimeParam below forwards its bytes unchanged under 8486.
	 */
	public int GetRecordTimeParam(String did, int type) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}

		mUDPHelper.sendIOCtrl(0,8488,
			AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(type));
		
		return 0;
	}

	public int SetRecordTimeParam(String did, byte[] recordTime,int size) {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return 0;
		}
		mUDPHelper.sendIOCtrl(0,8486,recordTime);

		return 0;
	}

	/**
	 * Returns false for every did, so each isNewP2P guard in this class lets the call through and
	 * getP2Pmode takes its a + 1 branch.
	 */
	public boolean isNewP2P(String did)
	{
		return false;
	}
	
	/**
	 * Linear scan of CameraList comparing each camera's getUID() with did by equals; returns the
	 * first match, or null when none matches. When several entries share a UID, only the earliest
	 * is reachable.
	 */
	public MyCamera getexistCamera(String did) {
		MyCamera existcamera = null;
		for (MyCamera mCameraTmp : CameraList)
			if (mCameraTmp.getUID().equals(did))
				return mCameraTmp;
		return existcamera;
	}
	
	/**
	 * Registers callback only on cameras already listed; a camera added later by StartPPPP does
	 * not receive it unless this is called again.
	 */
	public void setMainCameraFragmentListener(BridgeService.CameraCallback callback){
		
        for (MyCamera mCamera : CameraList)
        {
            mCamera.registerMainListeners(callback);
        }
	}
	
	
	   /**
	    * Any exception ends the loop and is dropped, so cameras after the failing one keep their
	    * previous listeners.
	    */
	   public void setPlayInterface(BridgeService.CameraCallback callback)
	    {
	        try
	        { 
	            for (MyCamera camera : CameraList)
	            { 
	                camera.registerIOTCListener(callback);
	            }
	        }
	        catch (Exception e)       {
	        }
	    }
	
	/**
	 * Assigns the field directly on each listed camera; cameras added afterwards are not covered.
	 */
	public void setgetCountBack(getCountBack mgetCountBack)
    {
        for (MyCamera camera : CameraList)
        {
        	camera.mgetCountBack = mgetCountBack;
        }
    }
	
	
	 /**
	  * Sets the callback on BridgeService first, then registers it with each listed camera.
	  */
	 public void setCallBack_GSetSystemParmCallbackResult(BridgeService.CallbackListener callback)
	    {
	        BridgeService.setCallback(callback);
	        for (MyCamera camera : CameraList)
	        {
	            camera.registerGSListener(callback);
	        }
	    }

	
	/**
	 * command is narrowed to a byte and sent under 4097 with a fixed second byte of 8; goPreset
	 * reuses 4097 with first byte 12 and the preset index in the third.
	 */
	public void setPPPPPTZControl(String did, int command)
	{
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,4097,
				AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)command, (byte)8, (byte)0, (byte)0,(byte)0,(byte)0));

	}

	
	/**
	 * Sub-action 6 with a 36-byte record of name and index; rePreset sends the same record with
	 * sub-action 5, while replacePreset uses sub-action 7, puts the index in the envelope's third
	 * field and gives a length of 0.
	 */
	public void addPreset(String did, String name, int index)
    {
    	LogHelper.i("preset", " addPreset -- name = " + name + " , position = "+ index);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8496,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 36, 0x00, 0x01,
						AVIOCTRLDEFs.SMsgAVIoctrlPrestAddCmd.parseContent(name.getBytes(),index)));
		
    }
	
	public void rePreset(String did, String name, int index)
	    {
	    	LogHelper.i("preset", " rePreset -- name = " + name + " , position = " + index);
			
            if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
            	return ;
            	
            }
            mUDPHelper.sendIOCtrl(0,8496,
    				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 36, 0x00, 0x01,
    						AVIOCTRLDEFs.SMsgAVIoctrlPrestAddCmd.parseContent(name.getBytes(),index)));
			
		}
	
	public void replacePreset(String did, String name, int index)
    {
    	LogHelper.i("preset", " replacePreset -- name = " + name + " , position = "+ index);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		 mUDPHelper.sendIOCtrl(0,8496,
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0,index,0x001,"".getBytes()));
		
    }
	
	public void goPreset(String did, int index)
	{
		LogHelper.i("preset", "goPreset -- index = " + index);
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,4097,
				AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)12, (byte)0, (byte)index, (byte)0, (byte)0, (byte)0));
		
	}

	/**
	 * Sub-action 2 with length 0 asks for the preset list under 8496, the code shared by the
	 * preset add, rename, replace and delete calls.
	 */
	public void getPresetList(String did)
	{
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;		
		}
		
		mUDPHelper.sendIOCtrl(0,8496,
        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0,0,0,"".getBytes()));
		
	}


	/**
	 * Sub-action 0 with the index narrowed to a byte in the envelope's third field and a 4-byte
	 * zero body.
	 */
	public void delPresetOne(String did,int index){
        LogHelper.tipOutPut(this.getClass().getSimpleName(),"del Preset = "+index);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
        
        mUDPHelper.sendIOCtrl(0,8496,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 0,(byte)index,0,Packet.intToByteArray_Little(0)));
        
    }

	/**
	 * Uses code 8498 and a 4-byte record of sensor index, preset index and channel; sub-action 6
	 * adds the link here and sensorDelPreset sends the same record with sub-action 0.
	 */
	public void sensorAddPreset(String did,int index,int sensorIndex,int sensorChannel){
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"presetIndex = "+ index +" , SensorIndex = " + sensorIndex +", sensorChannel = "+sensorChannel);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8498,
		        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 4, 0x00, 0x00,
		        AVIOCTRLDEFs.tSENSOR_ADD_PRESET_STRUCT.parseContent(sensorIndex, index, sensorChannel)));
    }

	public void sensorDelPreset(String did,int index,int sensorIndex,int sensorChannel){
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"presetIndex = "+ index +" , SensorIndex = " + sensorIndex +", sensorChannel = "+sensorChannel);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8498,
		        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 4, 0x00, 0x00,
		        AVIOCTRLDEFs.tSENSOR_ADD_PRESET_STRUCT.parseContent(sensorIndex, index, sensorChannel)));
    }
	
	
    /**
     * Sub-action 2 on 8498 with the preset index in the third field and length 0.
     */
    public void getSensorsForPreset(String did,int index){
		
		LogHelper.i("sensorDelPreset", "presetIndex = "+ index);

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8498,
		        AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, index,0,"".getBytes()));
		
    	
    }
	
	
	   /**
	    * Returns a when isNewP2P(did) is true and a + 1 otherwise; with isNewP2P returning false,
	    * mode 3 becomes 4.
	    */
	   public int getP2Pmode(String did, int a)
	    {
	        int result = 0;
	        LogHelper.i("CPPPP", " mode   = " + a );
	        if(isNewP2P(did))
	        {
	        	result = a;
	        }else{
	        	result = a+1;
	        }
	        return result;
	    }

	
	/**
	 * Requests under 8500 with a 4-byte zero body; sendUpdatefileinfo forwards buf unchanged under
	 * 8502.
	 */
	public void getUpdateFileInfo(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8500,
                Packet.intToByteArray_Little(0));
		
	}
	
	public void sendUpdatefileinfo(String did,byte[] buf){
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8502,buf);

		
	}
	
	
	/**
	 * Only reaches a listed camera: it sends the 8508 credential record through that camera's
	 * session, then chains to loginDeviceRegeditBaiduPush for the same did. setSecurePassword
	 * builds the same record type from old and new passwords under the same code but through the
	 * UDP helper.
	 */
	public void loginDevice(String did,String username,String pwd){
		if(isNewP2P(did))return ;
		MyCamera mainCamera;
		if((mainCamera=getexistCamera(did))==null) return;
		mainCamera.sendIOCtrl(0,8508,
				AVIOCTRLDEFs.SMsguser.getData(username, pwd));
		
		loginDeviceRegeditBaiduPush(did);
	}
	
	/**
	 * Sends code 8984 with a push record built from the fixed AVIOCTRLDEFs.cApiKey and cSecKey
	 * constants, not from any argument.
	 */
	public void loginDeviceRegeditBaiduPush(String did){
		if(isNewP2P(did))return ;
		MyCamera mainCamera;
		if((mainCamera=getexistCamera(did))==null) return;
		mainCamera.sendIOCtrl(0,8984,
				AVIOCTRLDEFs.SMsgPushInfo.getData(AVIOCTRLDEFs.cApiKey, AVIOCTRLDEFs.cSecKey));
	}
	
	
	/**
	 * Sub-action 1 on 8504 with a 68-byte user record indexed by the narrowed list index.
	 * disapproveUser differs only in the fourth getData byte, 0x01 here and 0x00 there.
	 */
	public void approveUser(String did,SmartHomeUserInfo userinfo){
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1,68,(byte)userinfo.getSaveInListIndex(),0x01,
                        AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x01, (byte)0,(byte)0)));

	}
	
	public void disapproveUser(String did,SmartHomeUserInfo userinfo){
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1,68,(byte)userinfo.getSaveInListIndex(),0x01,
                        AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x00, (byte)0,(byte)0)));

	}
	
	/**
	 * Sub-action 2 removes by list index, with length 0 and a 4-byte zero body.
	 */
	public void delUser(String did,SmartHomeUserInfo userinfo){
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2,0,userinfo.getSaveInListIndex(),0x01,Packet.intToByteArray_Little(0)));

	}
	
	/**
	 * Sub-action 6 adds a user record whose last byte repeats the list index; unlike approveUser,
	 * the index reaches the envelope without a byte cast.
	 */
	public void createUser(String did,SmartHomeUserInfo userinfo){
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6,68, userinfo.getSaveInListIndex(),0x01,
                        AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x01, (byte)0,(byte)userinfo.getSaveInListIndex())));
	}
	
	/**
	 * Skips the common envelope: the user record goes straight out under 8506. createTempUserNew
	 * sends under the same code a record built by getDataNew from the name and two fixed bytes.
	 */
	public void createTempUser(String did,SmartHomeUserInfo userinfo){
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8506,
                AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x01, (byte)0,(byte)userinfo.getSaveInListIndex()));
	}
	
	public void createTempUserNew(String did,SmartHomeUserInfo userinfo){
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8506,
                AVIOCTRLDEFs.SMsguserInfo.getDataNew(userinfo.getcUserName(), (byte)0x01, (byte)0));
	
	}
	
	/**
	 * Checks did and name for null before the lookup, then sends 8512 through the listed camera's
	 * session; nothing is sent when no camera matches.
	 */
	public void loginTempUser(String did,String name){
		if (did == null || name == null) return;
		if(isNewP2P(did))return ;
		MyCamera mainCamera;
		if((mainCamera=getexistCamera(did))==null) return;
		mainCamera.sendIOCtrl(0,8512,
				AVIOCTRLDEFs.SMsguserInfo.getDataNew(name));
	}
	
	/**
	 * Sub-action 5 with the fifth getData byte 0x01; degradeUser sends the same record with 0x00
	 * there.
	 */
	public void upgradeUserToAdmin(String did,SmartHomeUserInfo userinfo){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5,68,(byte)userinfo.getSaveInListIndex(),0x01,
                        AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x01, (byte)0x01,(byte)userinfo.getSaveInListIndex())));
	}
	
	/**
	 * The user fields are logged before the gateway check, so userinfo must be non-null even when
	 * nothing is sent.
	 */
	public void degradeUser(String did,SmartHomeUserInfo userinfo){
		LogHelper.d(this.getClass().getSimpleName(),"设置 降级用户信息cUserInfo:  saveInListIndex ="+userinfo.getSaveInListIndex()+"  cUserName="+userinfo.getcUserName()+"   bValid:"+0x01+"  bEnable:"+userinfo.getbEnable()+"  bManager:"+userinfo.getbManager());

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5,68,(byte)userinfo.getSaveInListIndex(),0x01,
                        AVIOCTRLDEFs.SMsguserInfo.getData(userinfo.getcUserName(), userinfo.getcUserKey(), (byte)0x00, (byte)0x01, (byte)0x00,(byte)userinfo.getSaveInListIndex())));
	}
	
	public void setSecurePassword(String did,String oldpwd ,String newpwd){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8508,
				AVIOCTRLDEFs.SMsguser.getData(oldpwd, newpwd));
	}
	

	/**
	 * Sub-action 4 with length 0 and item 0 requests the user list under 8504.
	 */
	public void getUserList(String did){
		LogHelper.d("用户管理，获取用户列表 开始填充数据 ");

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8504,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(4,0,0x00,0x00,"".getBytes()));
	}
	
	
	public void applyforUserLogin(String did,String remarks){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		// remarks are sent as a fixed 32-byte field, truncated if longer
		byte[] remarksByte = new byte[32];
		// remarks must be non-null; a remark of exactly 32 bytes takes the else branch and is
		// copied whole.
		if(remarks.getBytes().length < 32){
			System.arraycopy(remarks.getBytes(), 0, remarksByte, 0, remarks.getBytes().length);
		}else{
			System.arraycopy(remarks.getBytes(), 0, remarksByte, 0, 32);
		}
		
		LogHelper.d(this.getClass().getSimpleName(),"局域网临时用户申请cUserInfo:  remarks ="+remarks );

		mUDPHelper.sendIOCtrl(0,8510, remarksByte);
		
	}
	
	/**
	 * Both the exit request and the log read userinfo, so it must be non-null; the log runs even
	 * when the gateway is offline.
	 */
	public void exitUserLogin(String did,SmartHomeUserInfo userinfo){

		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,8504, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 0, userinfo.getSaveInListIndex(), 1, Packet.intToByteArray_Little(0)));
		}
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"exitName = "+ userinfo.getcUserName() + " , bIndex = "+userinfo.getSaveInListIndex());
	}

	
	/**
	 * Device index, old state, new state and type are each narrowed to bytes inside the
	 * switch-value record, so an oritStatus of 257 is sent as 1.
	 */
	public void setDeviceStatus(String did,RoomDeviceInfo mRoomDeviceInfo,int oritStatus,int newStatus,int type){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8518,AVIOCTRLDEFs.DeviceControl.getData(mRoomDeviceInfo.originalType,0x04,
                AVIOCTRLDEFs.DeviceControl_SwitchValue.getData((byte)mRoomDeviceInfo.deviceIndex, (byte)oritStatus,(byte)newStatus,(byte)type)));
		
	}
	
	/**
	 * Guards on HomeUdpFragment's gateway but addresses Write433Data with
	 * DataCenterManager.currentGatewayInfo.UID, which is read without a null check, so that field
	 * must be set as well.
	 */
	public void setsSensorInfoTypeDevice(String did,AVIOCTRLDEFs.sSensorInfoType type){

		if(isNewP2P(did))return ;

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		ChannelUdplManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID,0x2102,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 40, type.getbSensorIndex(), 0x01,
				type.getsSensorInfoType()), 16);

	}
	
	/**
	 * Returns without sending unless mUDPHelper.versionData is 1. Each name longer than 32 bytes
	 * is cut to its first 32 and shorter ones are zero-padded; the 132-byte block goes out as
	 * sub-action 18 under 0x2102 through Write433Data.
	 */
	public void setMultiChannelsSensorInfoTypeDevice(String did, AVIOCTRLDEFs.sSensorInfoType type,byte[] channelsname1,
                                                       byte[] channelsname2,byte[] channelsname3,byte[] channelsname4){
		if(isNewP2P(did))return ;
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		if(mUDPHelper.versionData!=1){
			return;
		}
		
		// sensor index, then four 32-byte channel names starting at offset 4
		byte[] info = new byte[132];
		info[0] = type.getbSensorIndex();
		
		byte[] name1 = new byte[32];
		byte[] name2 = new byte[32];
		byte[] name3 = new byte[32];
		byte[] name4 = new byte[32];
		
		if(channelsname1.length < 32){
			System.arraycopy(channelsname1, 0, name1, 0, channelsname1.length);
		}else{
			System.arraycopy(channelsname1, 0, name1, 0, 32);
		}
		System.arraycopy(name1, 0, info, 4, name1.length);
		
		
		if(channelsname2.length < 32){
			System.arraycopy(channelsname2, 0, name2, 0, channelsname2.length);
		}else{
			System.arraycopy(channelsname2, 0, name2, 0, 32);
		}
		System.arraycopy(name2, 0, info, 4 + name1.length, name2.length);
		
		
		if(channelsname3.length < 32){
			System.arraycopy(channelsname3, 0, name3, 0, channelsname3.length);
		}else{
			System.arraycopy(channelsname3, 0, name3, 0, 32);
		}
		// Offsets follow from the fixed 32-byte slots: name1 at 4, name2 at 36, name3 at 68 and
		// name4 at 100, ending exactly at 132, with bytes 1 to 3 left zero.
		System.arraycopy(name3, 0, info, 4+name1.length+name2.length , name3.length);
		
		if(channelsname4.length < 32){
			System.arraycopy(channelsname4, 0, name4, 0, channelsname4.length);
		}else{
			System.arraycopy(channelsname4, 0, name4, 0, 32);
		}
		System.arraycopy(name4, 0, info, 4+name1.length+name2.length+name3.length , name4.length);
		
		
		ChannelUdplManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID,0x2102,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(18,
				info.length,type.getbSensorIndex(), 0x01,info), 16);
				
	}
	
	

	/**
	 * Goes through the listed camera's session rather than the UDP helper, with a fixed admin byte
	 * string as one record field and the sensor index used both as envelope item and in the
	 * record.
	 */
	public void setIPCDevice(String did,AVIOCTRLDEFs.sSensorInfoType type){
		if(isNewP2P(did))return ;
		MyCamera mainCamera;
		if((mainCamera=getexistCamera(did))==null) return;
		mainCamera.sendIOCtrl(0,8450,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(9, AVIOCTRLDEFs.SMsgIoctrlSetCamera.Size, type.getbSensorIndex(), 0x00, 
				AVIOCTRLDEFs.SMsgIoctrlSetCamera.parseContent(type.getbSensorIndex(), type.bDefenceIndex, type.getName(), type.getUId(), "admin".getBytes(), type.getKey())));
		
	}
	
	/**
	 * All three create methods send 8962 with a CreateTbale record; its first byte is 0 here, 3 in
	 * createTimeTaskTable and 1 in createDefenceSceneTable, and only the time-task form carries
	 * week and dwsec.
	 */
	public void createLifeSceneTable(String did,String name,int index,int picIndex){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8962,AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent
				(0, AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte)0, (byte) 0x01, (byte)0x00,0,name,index,picIndex)));
		
		
	}
	
	
	
	public void createTimeTaskTable(String did,String name,byte week,int dwsec,int picIndex){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8962,AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent
				(0, AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte)3, (byte) 0x01, week,dwsec,name,0,picIndex)));
		
	}
	

	
    public void createDefenceSceneTable(String did, String name, int picindex,byte dbtype ,int pictype)
    {

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8962,AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_SOURCE_REQ.parseContent
				(0, AVIOCTRLDEFs.SceneTableInfo.CreateTbale((byte)1, dbtype, (byte)0x00,0,name,picindex,pictype)));
		
        
    }

	
	/**
	 * Sends code 8966 with a fixed 1 ahead of index.
	 */
	public void delSceneTableByIndex(String did,int index){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8966,
				AVIOCTRLDEFs.tP2P_DEL_SCENE_LIST_REQ.parseContent(1,index));
		
	}
	
	/**
	 * Sub-action 0x0b with the scene index in the third field; the log runs whether or not the
	 * request was sent.
	 */
	public void callSceneTable(String did,int sceneindex){

		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0b, 0,sceneindex,0x01,Packet.intToByteArray_Little(0)));
		}
		
		LogHelper.tipOutPut(this.getClass().getSimpleName()," call scene table index = "+sceneindex);
	}
	
	
	/**
	 * The life pair sends sub-actions 0x0d and 0x0e; the security pair below uses 0x10 and 0x11
	 * under the same 8520 code.
	 */
	public void callLifeSceneTable_AllOn(String did){

		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0d, 0,0x00,0x01,Packet.intToByteArray_Little(0)));
		}
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"Switch life Scene All ON");
	}
	
	public void callLifeSceneTable_AllOff(String did){

		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0e, 0,0x00,0x01,Packet.intToByteArray_Little(0)));
		}
		
		LogHelper.tipOutPut(this.getClass().getSimpleName(),"Switch life Scene All OFF");
	}
	
	public void callSecuritySceneTable_AllOn(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x10, 0,0x00,0x01,Packet.intToByteArray_Little(0)));

	}
	
	public void callSecuritySceneTable_AllOff(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x11, 0,0x00,0x01,Packet.intToByteArray_Little(0)));
		
	}
	
	
	/**
	 * index1 and index2 fill the 8 bytes in little-endian order, so an index1 of 1 gives 01 00 00
	 * 00 at bytes 0 to 3. The array is built before the gateway check.
	 */
	public void delSceneTableItem(String did,int index1,int index2,int index3){
		byte[] remove = new byte[8];
		System.arraycopy(Packet.intToByteArray_Little(index1), 0, remove, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(index2), 0, remove, 4, 4);
		
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		mUDPHelper.sendIOCtrl(0,8976,remove);
		
	}
	
	/**
	 * Sub-action 0x03 with a 4-byte getList_CMD selector: 0 here, 2 in getChainTaskSceneTable, 1
	 * in getSecuritySceneTable and 3 in getTimeTaskSceneTable; the same selector fills the
	 * envelope's third field.
	 */
	public void getLifeSceneTable(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03, 0x04,0x00,0x01,
						AVIOCTRLDEFs.getList_CMD.getTbale((byte)0)));
		
	}
	
	
	
	public void getChainTaskSceneTable(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03, 0x04,0x02,0x01,
						AVIOCTRLDEFs.getList_CMD.getTbale((byte)2)));
		
		
	}
	
	public void getSecuritySceneTable(String did){
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03, 0x04,0x01,0x01,
						AVIOCTRLDEFs.getList_CMD.getTbale((byte)1)));
		
		
	}
	
	
	public void getTimeTaskSceneTable(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03, 0x04, 0x03, 0x01,
						AVIOCTRLDEFs.getList_CMD.getTbale((byte)3)));
		
		
	}
	
	
	

	/**
	 * Packs a sequence number, the caller's scene count and the scene indices as little-endian
	 * shorts, then sends under 8960. A zero count or empty array returns before packing; the
	 * gateway check comes after packing.
	 */
	public void getAllSceneTableWithRespone(String did, int scenecount, short[] scenedata, int seq)
	{
		
		for(int i=0;i<scenedata.length;i++)
		{
			LogHelper.tipOutPut(this.getClass().getSimpleName(), "getAllSceneTableWithRespone  i =" + scenedata[i] +"    scenecount="+scenecount);
		}
		LogHelper.tipOutPut(this.getClass().getSimpleName(), "getAllSceneTableWithRespone  scenedata.length =" + scenedata.length +"    scenecount="+scenecount);
		
		if(scenecount==0 || scenedata.length==0)return;
        int oriScCount = scenecount;
        // the scene index list is padded to an even count
        if (scenecount % 2 != 0)
        {
        	scenecount = scenecount + 1;
        }

        // Example: scenecount 3 pads to 4, giving 8 bytes of indices and a 16-byte packet with seq
        // at 0, the original count 3 at 4 and the shorts from 8. scenedata may hold at most the
        // padded count; a longer array overruns SceneTableDatas and arraycopy throws.
        byte[] SceneTableDatas = new byte[scenecount * 2];
        byte[] data  = new byte[SceneTableDatas.length + 4+4];
        for (int i = 0; i < scenedata.length; i++)
        {
            System.arraycopy(Packet.shortToByteArray_Little(scenedata[i]), 0, SceneTableDatas, i * 2, 2);
        }

        System.arraycopy(SceneTableDatas, 0, data, 8, SceneTableDatas.length);
        System.arraycopy(Packet.intToByteArray_Little(seq), 0, data, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(oriScCount), 0, data, 4, 4);
        
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
        mUDPHelper.sendIOCtrl(0,8960,data);
        

	}
	
	
	/**
	 * Sub-action 0x0A with the scene index in the third field asks for that scene's targets.
	 */
	public void getSceneTableTarget(String did,int sceneindex){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8520,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0A, 0,sceneindex,0x01,Packet.intToByteArray_Little(0)));

	}
	
	

	    /**
	     * Sends 8964 with the scene's getbIndex() as both request index and record index, fixed
	     * type 0 and flag 0x01; week, seconds, name, picture and room come from stTableInfo.
	     */
	    public void editLifeSceneTable(String did, SceneTabInfo stTableInfo)
	    {
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0,8964,
	    			AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(stTableInfo.getbIndex(),
				    AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(stTableInfo.getbIndex(),
				    (byte) 0, (byte) 0x01, stTableInfo.getbWeek(),
				    stTableInfo.getDwSec(), stTableInfo.getName(), stTableInfo.getPictureIndex(), stTableInfo.bRoomIndex)));
	    	
	    	
	    }
	    
	    

	    /**
	     * Unlike editLifeSceneTable, the record index comes from getIntIndex() while the request
	     * index still uses getbIndex(), and week and seconds are fixed at zero with type 1.
	     */
	    public void editSecuritySceneTable(String did, SceneTabInfo stTableInfo)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8964,
				    AVIOCTRLDEFs.tP2P_SET_SCENE_LIST_REQ.parseContent(stTableInfo.getbIndex(),
				    AVIOCTRLDEFs.SceneTableInfo.editSceneTbale(stTableInfo.getIntIndex(),
				    (byte) 1, (byte) 0x01, (byte) 0x00, 0x00, stTableInfo.getName(),
				    stTableInfo.getPictureIndex(), stTableInfo.bRoomIndex)));
			
	    }

	    
	    
	    /**
	     * Overwrites each device's stSceneReponseType before packing, so the caller's list objects
	     * change. An empty list still sends a zero-length target block under 8974.
	     */
	    public void addLifeSceneTableTarget(String did,int sceneIndex, List<RoomDeviceInfo> SceneAddTargetLlist)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	// one 16-byte target record per device
	    	byte[] data = new byte[SceneAddTargetLlist.size() * 16];
	        int i = 0;
	        for (RoomDeviceInfo device : SceneAddTargetLlist) {

	        	// Delay in seconds: 1 h 2 min 3 s gives 3723. The later short cast wraps above
	        	// 32767, so 10 h, 36000 s, is packed as -29536.
	        	int delaytime =device.timeDelayHour*3600 + device.timeDelayMinute*60 + device.timeDelaySecond ;
	        	short state; 
				if(device.isKey){					
					state =(short)device.bStatus;
					device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
				}else if(device.isPreset){	 
					state =(short)device.bStatus;
					device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
				}else if(device.originalType==27){		
					
					Log.i("fff", "shenghuo================");
					state = (short)device.blueToothState;
					device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
					
				}else{					
					// The open flag is shifted by the channel, as in editLifeSceneTableTarget and
					// addLifeSceneTableTargetOne.
					int get = (device.isOpen1 ?1:0)<< device.channel;		
					state = (short)get;
					device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
				}									
				// The mask puts the channel bit in the high byte. Channel 2 gives 1 << 2 = 4,
				// shifted to 0x0400, and with isOpen1 set the state becomes 0x0404. It is ORed
				// after the if chain, so key, preset and type 27 states carry it too.
				short Mask = (short)(1 << device.channel << 8);
				state |= Mask;
            	
				// Each record takes the 16 bytes at i * 16 in list order; deviceIndex is cut to
				// its low 8 bits, so 257 becomes 1.
				System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(sceneIndex,device.stSceneReponseType,
	                        (byte) (device.deviceIndex & 0xff), state,(short)delaytime,(byte) device.channel, device.fgEnableEndTime,device.dwEndTime), 0, data, (i++) * 16, 16);
			}
	        
	        mUDPHelper.sendIOCtrl(0,8974,
	                AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(sceneIndex, data));
	        
	    }
	    

	    /**
	     * Packs 8 bytes: sceneTab at 0, sceneIndex at 1, bytes 2 and 3 zero and time little-endian
	     * from 4, so a time of 300 gives 2C 01 00 00; sent as sub-action 18 on 8520.
	     */
	    public void addTableScene(String did, int sceneTab,int sceneIndex,int time)
        {
                if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
                        return ;
                }
                
                byte[] idata = new byte[8];
                idata[0] = (byte)sceneTab;
                idata[1] = (byte)sceneIndex;  		
        		System.arraycopy(Packet.intToByteArray_Little(time), 0, idata, 4, 4);

                        
                mUDPHelper.sendIOCtrl(0, 8520, 
                		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(18, idata.length, (byte)sceneTab, 0x01, idata));
                

        }
        
        
        /**
         * Each target scene becomes an 8-byte IndexInfo of the main scene, the target index, a
         * zero delay and its random value, placed at i * 8; the block goes out with sub-action 18,
         * as in addTableScene.
         */
        public void addTableSceneList(String did, int sceneIndex,List<SceneTabInfo> sceneInfoList)
        {
        	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
        	
	        byte[] data = new byte[sceneInfoList.size() * 8];
	        int i = 0;
	        for (SceneTabInfo info : sceneInfoList) {
	            System.arraycopy(new IndexInfo(sceneIndex,info.getIntIndex(), 0,info.random).getBytes(),
	                    0, data, i++ * 8 + 0, 8);
	            LogHelper.d(getClass().getSimpleName()," 添加场景联动: 联动主场景： "+sceneIndex+"     联动目标场景"+info.getIntIndex() + "  延时0    随机数： "+info.random);
	        }
	        mUDPHelper.sendIOCtrl(0,8520,
	        		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(18, data.length, (byte)sceneIndex, 0x01,
	                        data));

		
	    }

	    
	    
        /**
         * Same 8-byte layout as addTableScene with seanum inserted at byte 1 and sceneIndex moved
         * to byte 2; sent as sub-action 20.
         */
        public void editTableLinkScene(String did, int sceneTab,int seanum,int sceneIndex,int time)
        {
                if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
                        return ;
                }
                
                byte[] idata = new byte[8];
                idata[0] = (byte)sceneTab;
                idata[1] = (byte)seanum;
                idata[2] = (byte)sceneIndex;
        		System.arraycopy(Packet.intToByteArray_Little(time), 0, idata, 4, 4);

                        
                mUDPHelper.sendIOCtrl(0, 8520, 
                		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(20, idata.length, (byte)sceneTab, 0x01, idata));
                

        }
        
        /**
         * Sub-action 21 with length 0 asks for the links of sceneTab; delTableLinkScene removes
         * one with sub-action 19 and a 4-byte body of sceneTab and seanum.
         */
        public void getTableLinkScene(String did,int sceneTab)
        {
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
        	
                mUDPHelper.sendIOCtrl(0, 8520, 
                		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(21, 0, (byte)sceneTab, 0x01,"".getBytes()));
        }
        
        public void delTableLinkScene(String did,int sceneTab,int seanum)
        {

                if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
                        return ;
                }
                byte[] idata = new byte[4];
                idata[0] = (byte)sceneTab;
                idata[1] = (byte)seanum;
                      
                LogHelper.tipOutPut(this.getClass().getSimpleName(),"del SceneIndex in tab = "+seanum);
                mUDPHelper.sendIOCtrl(0, 8520, 
                		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(19, idata.length, (byte)sceneTab, 0x01, idata));

        }
        
        
	    /**
	     * Does not set stSceneReponseType, so the device must already carry one. After the branch,
	     * channel << 8 is ORed into every state, key and preset included: channel 2 with isOpen1
	     * set gives 0x0404 from the branch and 0x0604 after this step.
	     */
	    public void editLifeSceneTableTarget(String did,int targetSceneIndex, RoomDeviceInfo targetDevice)
	    { 
	    	
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	byte[] data = new byte[16];
	        int delaytime =targetDevice.timeDelayHour*3600 + targetDevice.timeDelayMinute*60 + targetDevice.timeDelaySecond ;
         	short state; 
 			if(targetDevice.isKey){		
				state =(short)targetDevice.bStatus;
 			}else if(targetDevice.isPreset){	 
				state =(short)targetDevice.bStatus;
 			}else{
 				int get = (targetDevice.isOpen1 ?1:0)<< targetDevice.channel;		
 				state = (short)get; 
 				
				int setStatus = 1 << targetDevice.channel ;
				short Mask = (short)(setStatus << 8);
				state |=Mask;
 			}					 								
 			
			short channel = (short)(targetDevice.channel << 8);
			state |= channel;

	        // setTableTargetData takes the device's targetIntabIndex first, which the
	        // getTableTargetData call in addLifeSceneTableTargetOne does not; both send under
	        // 8520.
	        System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.setTableTargetData(targetDevice.targetIntabIndex,targetSceneIndex,
	        		targetDevice.stSceneReponseType, (byte)(targetDevice.deviceIndex & 0xff), 
	        		state, (short)(delaytime),(byte)targetDevice.channel, 
	        		targetDevice.fgEnableEndTime,targetDevice.dwEndTime), 0, data, 0, 16);
	        mUDPHelper.sendIOCtrl(0,8520,
	                AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(targetSceneIndex, data));
		

	    }
	    
	    /**
	     * Builds the same state as editLifeSceneTableTarget, channel bits included, but packs with
	     * getTableTargetData and leaves stSceneReponseType as it is.
	     */
	    public void addLifeSceneTableTargetOne(String did,int targetSceneIndex, RoomDeviceInfo targetDevice,int index)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	byte[] data = new byte[16];
	        int delaytime =targetDevice.timeDelayHour*3600 + targetDevice.timeDelayMinute*60 + targetDevice.timeDelaySecond ;
         	short state; 
 			if(targetDevice.isKey){		
				state =(short)targetDevice.bStatus;
 			}else if(targetDevice.isPreset){		
				state =(short)targetDevice.bStatus;
 			}else{
 				int get = (targetDevice.isOpen1 ?1:0)<< targetDevice.channel;		
 				state = (short)get;
				int setStatus = 1 << targetDevice.channel ;
				short Mask = (short)(setStatus << 8);
				state |=Mask;
 			}
			short channel = (short)(targetDevice.channel << 8);
			state |= channel;
	        System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData(targetSceneIndex,targetDevice.stSceneReponseType,
                    (byte) (targetDevice.deviceIndex & 0xff), state,(short)delaytime ,(byte) targetDevice.channel , targetDevice.fgEnableEndTime,
                    targetDevice.dwEndTime), 0, data, 0, 16);
	        
	        mUDPHelper.sendIOCtrl(0,8520,
	                AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(targetSceneIndex, data));

	    }
	    
	    /**
	     * setRoomName, delRoom and addRoom send the same 36-byte room record under 8528 and differ
	     * only in sub-action: 2, 1 and 0.
	     */
	    public void setRoomName(String did,RoomInfo info){

			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			
			mUDPHelper.sendIOCtrl(0,8528,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 
					36, info.getRoomIndex(), 0x01,
					AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex())));
			
	    }

	    public void delRoom(String did,RoomInfo info)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8528,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 
					36, info.getRoomIndex(), 0x01,
					AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex())));
			
	    }


	    
	    public void addRoom(String did,RoomInfo info)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0,8528,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 
	 			36, info.getRoomIndex(), 0x01,AVIOCTRLDEFs.Room.getRoomData(info.getRoomName(), info.getRoomIndex())));
	         
	        
	    }
	    
	    /**
	     * Sub-action 4 with length 0 clears the rooms; getAllRoom lists them with 3.
	     */
	    public void delAllRoom(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8528,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(4, 
					0, 0, 0x01,"".getBytes()));
			

	    }
	    

	    public void getAllRoom(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8528,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 
					0, 0, 0x01,"".getBytes()));
	        
	    }


		
	    /**
	     * Sub-action 5 adds and delDeviceFromRoom's 6 removes, both with an 8-byte room and device
	     * record and the device index in the envelope.
	     */
	    public void addDeviceToRoom(String did,int roomIndex, int deviceIndex)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 8,deviceIndex, 0x01, 
	                        AVIOCTRLDEFs.RoomAddDevices.getRoomData(roomIndex, deviceIndex)));
			
	    }
	    

	    public void delDeviceFromRoom(String did,int roomIndex, int deviceIndex)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 8, deviceIndex, 0x01, 
	                        AVIOCTRLDEFs.RoomAddDevices.getRoomData(roomIndex, deviceIndex)));
			
	    }
	    
	    /**
	     * Routed through Write433Data under 0x2102, with index both in the envelope and as a
	     * 4-byte little-endian body; DataCenterManager.currentGatewayInfo must be set, since its
	     * UID is read without a check.
	     */
	    public void delOneDeviceByDeviceIndex(String did,int index){

	    	if(isNewP2P(did))return ;

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}

			ChannelUdplManagement.getInstance().Write433Data(DataCenterManager.currentGatewayInfo.UID, 0x2102,AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 0,index,0x00, Packet.intToByteArray_Little(index)), 16);
	    }
	    

	    /**
	     * Sub-actions 7 and 8 on 8528 clear or list the devices of roomIndex.
	     */
	    public void delAllDeviceFromRoom(String did,int roomIndex)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, roomIndex, 0x01, 
	                        "".getBytes()));
			
	    }
	    
	    public void getAllDeviceFromRoom(String did,int roomIndex)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(8, 0, roomIndex, 0x01, 
	                        "".getBytes()));
	        
	    }
	    

	    /**
	     * The 8450 requests below differ only in sub-action, item index and body: 6 lists all, 11
	     * filters by type, 5 fetches one, and 3 and 19 list without state.
	     */
	    public void getAllDeviceFromAllRoom(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 0, 0x00, 0x01, 
	                        "".getBytes()));
			
	    }
	    

	    public void getDevicesByDType(String did,int DeviceType)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			// DeviceType fills byte 0 of a 4-byte body, so 258 is sent as 2 with bytes 1 to 3
			// zero.
			byte[] type=new byte[4];
			type[0]=(byte)DeviceType;
			
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(11, 4, 0x00, 0x01, 
	                        type));
			
	    }
	    
	    
	    public void getOneDeviceFromAllRoom(String did,int index){

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 0, index, 0x01, 
	                        "".getBytes()));
			
	    }
	    


	    /**
	     * Sends without checking the gateway, unlike the methods around it.
	     */
	    public void getAllDeviceFromAllRoom_NoState(String did)
	    {

			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0x0, 0x00, 
	                        "".getBytes()));
			
	    }
	    
	    
	    /**
	     * Sends only when the gateway is online and mUDPHelper.versionData is 1, the same version
	     * gate as setMultiChannelsSensorInfoTypeDevice.
	     */
	    public void getAllDeviceFromAllRoom_NoStateNew(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	if(mUDPHelper.versionData!=1){
	    		return;
	    	}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(19, 0, 0x0, 0x00, 
	                        "".getBytes()));
	        
	    }
	    
	    
	    /**
	     * Sub-action 13 on 8450 with length 0 and item 0.
	     */
	    public void delAlldata(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(13, 0, 0x0, 0x00, 
	                        "".getBytes()));
	        
	    }
	    
	
	    
	    /**
	     * 8534 with sub-action 0x00 reads the alarm records; clearAllDeviceAlarmInfo sends 0x01
	     * under the same code.
	     */
	    public void getAllDeviceAlarmInfo(String did){

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8534,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x00, 0,0,0,"".getBytes()));
			
	    }

	    
	    public void clearAllDeviceAlarmInfo(String did){

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8534,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x01, 0,0,0,"".getBytes()));
			
	    }
	    

	    
	    /**
	     * Strings are encoded with getBytes() into an AddCameraToGateway record sized by its Size
	     * constant; roomIndex appears both as envelope item and in the record.
	     */
	    public void addCameraToRoom(String did,String deviceName,int roomIndex,String userName,String password,String tutk)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(9, AVIOCTRLDEFs.SMsgIoctrlAddCameraToGateway.Size, roomIndex, 0x00, 
	                        AVIOCTRLDEFs.SMsgIoctrlAddCameraToGateway.parseContent(roomIndex, userName.getBytes(), deviceName.getBytes(), password.getBytes(), tutk.getBytes())));
			
	    }
	    
	    /**
	     * Sub-action 10 with length 4 under 8450; delOneCameraFromRoom uses the same sub-action
	     * and length under 8528 with index at byte 0 and roomindex at byte 1 of its body.
	     */
	    public void delOneCamerabyIndex(String did,int index){
	    	
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0,8450,
	    			AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(10, 4, index, 0x00, "".getBytes()));
	    	
	    }
	    
	    
	    public void delOneCameraFromRoom(String did,int roomindex,int index)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	byte[] info = new byte[4];
	    	info[0] = (byte)index;
	    	info[1] = (byte)roomindex;
	    	
	    	mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(10, 4, index, 0x00, 
	                        info));
	    	
	    }
	    

	    /**
	     * Sub-action 8 clears, getAllCameraInGateway's 7 lists, and getCameraInRoom sends 12 under
	     * 8528 for one room.
	     */
	    public void clearCameraInGateway(String did)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0,8450,
	    			AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(8, 0, 0, 0x00, "".getBytes()));
	    	
	    }
	    
	    public void getCameraInRoom(String did,int index)
	    {
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0, 8528, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(12, 0, index, 0x00, 
	                        "".getBytes()));
	    
	    }
	    

	    public void getAllCameraInGateway(String did)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0x00, 0x00, 
	                        "".getBytes()));
			
	    }

	    
	    /**
	     * 8536 with sub-action 0x01; getAllEnvDevStateForce sends 0x02, and getEnvDevState sends
	     * only the index as a 4-byte little-endian int with no envelope.
	     */
	    public void getAllEnvDevState(String did){

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8536, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x01, 0, 0x0, 0x00, 
	                        "".getBytes()));
			
	    }
	    
	    public void getAllEnvDevStateForce(String did){

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8536, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x02, 0, 0x0, 0x00, 
	                        "".getBytes()));
	        
	    }
	    
	    
	    
	    public void getEnvDevState(String did,int index)
	    {

	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0,8536,
	    			Packet.intToByteArray_Little(index));
	    	
	    }
	    
	    

		/**
		 * Same password struct as SetNewPasswordParam but under 8544, and likewise logged before
		 * the gateway check.
		 */
		public int setNewSecurityPasswordParam(String did,
				String oldpassword, String newassword) {
			LogHelper.i(this.getClass().getSimpleName(),"start change security pwd");
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return 0;
			}
			
			mUDPHelper.sendIOCtrl(0,8544, 
					AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldpassword, newassword));
	
					return 0;
	        
	}

	
 /**
  * Sub-action 0x00 on 8548 with a 36-byte AddInfraredTab record. The remote-controller methods
  * below share 8548 and differ by sub-action: 0x03 rename, 0x01 delete, 0x02 clear, 0x05 list,
  * 0x06 key info, 0x07 learn, 0x09 stop learning, 0x08 send and 0x0B key rename.
  */
 public void createRemoteControler(String did, int emmDeviceType, int roomIndex, String name) {
	 
	 	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
	    
	    mUDPHelper.sendIOCtrl(0, 8548, 
		   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x00, 36, 0x00, 0x01, 
		   				AVIOCTRLDEFs.AddInfraredTab.getData(emmDeviceType, roomIndex, name)));
	    
	}
 
 
	    
		public void reNameRemoteControler(String did, int emmDeviceType,  byte[] name) {
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x03, 36, 0x00, 0x01, 
			   				AVIOCTRLDEFs.CreateRemoteControler.CreateRemoteControlerData(emmDeviceType,0x00,name)));
			   
		}
	    
	
	    
		public  void deloneRemoteControlerByListIndex(String did, int listIndex) {
		
		    if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
					return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x01, 0, listIndex, 0x00, 
			   				"".getBytes()));
			
		}
	    

		public void clearRemoteControler(String did) {
			
		    if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x02, 0, 0x00, 0x00, 
			   				"".getBytes()));
			
	    }
	    

	    public void getAllRemoteControler(String did){
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x05, 0, 0x00, 0x00, 
			   				"".getBytes()));
			
	    }

	    
		public void getRemoteControlerKeyInfo(String did, int listIndex) {
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			
			 mUDPHelper.sendIOCtrl(0, 8548, 
				   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x06, 0, listIndex, 0x00, 
				   				"".getBytes()));
		    
		}
	   

		/**
		 * listIndex appears both in the envelope and in the 4-byte learn-key record together with
		 * keyValue.
		 */
		public void learnRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			
			mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x07, 4, listIndex, 0x00, 
			   				AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue)));
			    
		}
	    
	
	    
		public void stopLearnRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			
			 mUDPHelper.sendIOCtrl(0, 8548, 
				   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x09, 4, listIndex, 0x00, 
				   				AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue)));
			    
		}
	    
	

		public void sendRemoteControlerKeyInfo(String did, int listIndex, int keyValue) {
		
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x08, 4, listIndex, 
			   				0x00, AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(listIndex, keyValue)));
		    
		}

	    
		/**
		 * No envelope: the two states are packed by LearnKeyData2 and sent under 8552.
		 */
		public void setControlerSwitchVoice(String did, int switchState, int voiceState) {
		
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8552, 
			   		AVIOCTRLDEFs.CreateRemoteVoiceSwitch.LearnKeyData2(switchState, voiceState));
		   	    
		}
	    
	
	    
		/**
		 * Builds a 4-byte body with index at byte 0 and 1 or 0 for isOpen at byte 1, sent as
		 * sub-action 0x0e.
		 */
		public void setAlarmSensorState(String did, int index, boolean isOpen) {
		
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    byte[] state = new byte[4];
		    state[0] = (byte)index;
		    state[1] = (byte)(isOpen == true ? 0x01 : 0x00);
		    
		    mUDPHelper.sendIOCtrl(0, 8450, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0e, 4, index, 0x00, 
			   				state));
		   	    
		}
	    
	 
	    /**
	     * Sub-action 0x0c with a 4-byte zero body; getOneAlarmSensorState asks for one index with
	     * 0x0f and getAllSensorStatusReturnByIndex uses 0x10.
	     */
	    public void getAllAlarmSensorState(String did){
	    
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			 byte[] state = new byte[4];
			 
			 if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
					return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8450, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0c, 0, 0x00, 0x00, 
			   				state));
			    
	    }
	    
	
	    
		public void getOneAlarmSensorState(String did, int index) {
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		    mUDPHelper.sendIOCtrl(0, 8450, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0f, 0, index, 0x00, 
			   				"".getBytes()));
			    
		}
	    
	  
	    /**
	     * Sends four zero bytes under 8980; the by-type variant puts type at byte 0 and index at
	     * byte 1 under 8592.
	     */
	    public void getGateWayDataChangeInfo(String did){
	    	
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	byte[] data = new byte[4];
	    	mUDPHelper.sendIOCtrl(0,  8980, data);
	    	
	    	LogHelper.tipOutPut(this.getClass().getSimpleName(), "checkUpdateData");
	    }
	    
    public void getGateWayDataChangeInfoByType(String did,int type,int index){
	    	
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
	    	byte[] data = new byte[4];
	    	data[0] = (byte)type;
	    	data[1] = (byte)index;
	    	
	    	mUDPHelper.sendIOCtrl(0,  8592, data);
	    	
         LogHelper.tipOutPut(this.getClass().getSimpleName(), "checkUpdateData");
	    	
	    }
	 
	 
	    public void getAllSensorStatusReturnByIndex(String did){
	    	
	    	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	    	
			mUDPHelper.sendIOCtrl(0,8450, 
	                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x10, 0, 0x00, 0x00, 
	                        "".getBytes()));
	    	
	    }


	 
   /**
    * Writes the camera's Stop field directly; the variable is typed as Camera, of which MyCamera
    * is a subtype.
    */
   public void setStopPlaybacking(String did, boolean stop){
	   
	   if(isNewP2P(did))return ;
		Camera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.Stop = stop;
		}
	   
   }
	   
   
   /**
    * Logs whether or not the gateway was online; the 8576 request goes only when it is.
    */
   public void getDevIpAddress(String did){

		if(HomeUdpFragment.currentGatewayInfo!=null && HomeUdpFragment.currentGatewayInfo.isOnLine){
			mUDPHelper.sendIOCtrl(0,  8576, " ".getBytes());
		}

		LogHelper.tipOutPut(this.getClass().getSimpleName(), "getDevIpAddress");
   }
	   
   

	/**
	 * pwd must be non-null; it is cut or zero-padded to a 32-byte field, as in applyforUserLogin,
	 * and sent under 8640.
	 */
	public void checkSecurityPassword(String did, String pwd){
   	
		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
	   	
		byte[] data = new byte[32];
		if (pwd.getBytes().length < 32) {
			System.arraycopy(pwd.getBytes(), 0, data, 0, pwd.getBytes().length);
		} else {
			System.arraycopy(pwd.getBytes(), 0, data, 0, 32);
		}
		mUDPHelper.sendIOCtrl(0,8640, data);
	 
   }
   
   

	  /**
	   * Returns 0 whether or not the 8656 request was sent; the result carries no defence state.
	   */
	  public int getAlarmDefenceState(String did){
	   	
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return 0;
			}
		   	
			mUDPHelper.sendIOCtrl(0,8656, " ".getBytes());
		 
		   	return 0;
		}
   
	  
	  public void getCurrentWifiLinkState(String did){

		if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
			return ;
		}
		
		mUDPHelper.sendIOCtrl(0,8672, " ".getBytes());
	 
   }
	  
	  
	  /**
	   * Sub-action 0x0B with a 20-byte record of table index, key index and key name; the log runs
	   * before the gateway check.
	   */
	  public void changeRemoteControlerKeyInfoName(String did, int bIndex, int keyIndex, String keyName) {
		  
		  LogHelper.tipOutPut(this.getClass().getSimpleName(),"learn tabIndex = "+ bIndex + " , KeyIndex = " +keyIndex + " , keyName = "+ keyName);
		  if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
		    
		  mUDPHelper.sendIOCtrl(0, 8548, 
			   		AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0x0B, 20, bIndex, 0x00, 
			   				AVIOCTRLDEFs.CreateRemoteControlerLearnKey.LearnKeyData(bIndex, keyIndex, keyName)));
			    
	}
	  
	  public void getLastUpdateState(String did) {
		  LogHelper.tipOutPut(this.getClass().getSimpleName(),"getLastUpdateState");
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			 mUDPHelper.sendIOCtrl(0,8688, " ".getBytes());
	      return ;
	}
	  
	  
	  /**
	   * Stores the recorder on the listed camera; StopPPPPLivestream later reads it back through
	   * getRecodeHelper().
	   */
	  public void setRecodeHelper(String did,Mp4Recorder mRecodeHelper){
		  LogHelper.i(this.getClass().getSimpleName(), "setRecodeHelper");
		if(isNewP2P(did))return ;
		MyCamera existcamera = getexistCamera(did);
		if (existcamera != null) {
			existcamera.setRecodeHelper(mRecodeHelper);
		}
		  
	  }
	  
	  
	  
	  /**
	   * Sends through the listed camera's session under 8974 rather than the UDP helper; nothing
	   * is sent when no camera matches did.
	   */
	  public void addTableSceneListAndDevList(String did,int linkdevScene, List<SceneTabInfo> SceneAddTargetLlist,
              List<RoomDeviceInfo> SceneDeviceAddTargetLlist){
		   if(isNewP2P(did))return ;

			// Masking an int with 0xffffffff keeps all 32 bits, so sceneIndex equals linkdevScene,
			// and 5 stays 5.
			int sceneIndex =linkdevScene  & 0xffffffff;
			MyCamera existcamera = getexistCamera(did);
			
			if (existcamera != null) {
				// scene targets first, then device targets, 16 bytes each
				byte[] data = new byte[16 *(SceneDeviceAddTargetLlist.size()+SceneAddTargetLlist.size())];

				// Scene targets fill the first slots with response type 2 and zero state and
				// delay; device targets follow from slot i. With 2 scenes and 3 devices the block
				// is 80 bytes and the devices start at offsets 32, 48 and 64.
				int i=0;
				for(i=0;i<SceneAddTargetLlist.size();i++) {
		            System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData( sceneIndex,2,
		            		SceneAddTargetLlist.get(i).bIndex,
		                    (short) (0 & 0xff), (short) (0 ),
		                    (byte) 0,0,0), 0,data,(i) *16 , 16);
		        }
				int j=0;
				for (RoomDeviceInfo device : SceneDeviceAddTargetLlist) {
		       	 
					int delaytime =device.timeDelayHour*3600 + device.timeDelayMinute*60 + device.timeDelaySecond ;
					short state;
					if(device.isKey){
						state =(short)device.bStatus;
						device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
					}else if(device.isPreset){
						state =(short)device.bStatus;
						device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
					}
					else if(device.originalType==27){
						state = (short)device.blueToothState;
						device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;	
						Log.i("dddd","==========state"+state);
					}
					else 
					{
						int  get = (device.isOpen1 ?1:0)<< device.channel;						
						
						state = (short)get;
						device.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
						int setStatus = 1 << device.channel ;
						short Mask = (short)(setStatus << 8);
						state |=Mask;
					}									
					// Type 27 devices are packed with channel 0 and their blueToothState as state,
					// without the mask other sensors get; addLifeSceneTableTarget, by contrast,
					// ORs the mask into every state and keeps the channel.
					int channel =device.channel;
					if(device.originalType==27){
						channel=0;
					}
					
            	System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData( sceneIndex,device.stSceneReponseType, device.deviceIndex & 0xff,state, (short)(delaytime), (byte)channel, device.fgEnableEndTime,device.dwEndTime), 
			                       0,data, (i+j++) *  16, 16);
					}
				
				existcamera.sendIOCtrl(0,8974,
		                 AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(sceneIndex, data));
			}
	  }
	 
	  
	  /**
	   * Edits one target through the listed camera's session under 8978, packing 20 bytes from the
	   * getTableTargetData overload that takes targetIntabIndex first.
	   */
	  public void editSceneRspDev(String did, int sceneIndex,RoomDeviceInfo	mDeviceInfo){
		   if(isNewP2P(did))return ;

			MyCamera existcamera = getexistCamera(did);
			if (existcamera != null) {
				byte[] data = new byte[20];

				int delaytime =mDeviceInfo.timeDelayHour*3600 + mDeviceInfo.timeDelayMinute*60 + mDeviceInfo.timeDelaySecond ;
				short state; 
				if(mDeviceInfo.isKey){
					state =(short)mDeviceInfo.bStatus;
					mDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_HOME_DEV;
				}else if(mDeviceInfo.isPreset){
					state =(short)mDeviceInfo.bStatus;
					mDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_PRESET;
				}else{
					int setStatus = 1 << mDeviceInfo.channel ;
					short Mask = (short)(setStatus << 8);
					state =(short)((mDeviceInfo.isOpen1?1:0)<<mDeviceInfo.channel);
					mDeviceInfo.stSceneReponseType = RoomDeviceInfo.SCENE_REPONSE_TYPE_ENUM.SCENE_REPONSE_TYPE_SENSOR;
					
				    // For type 27 the shifted open bit is replaced by blueToothState and no mask
				    // is added; other sensors keep the open bit and gain the mask.
				    if(mDeviceInfo.originalType==27){
						state = (short)mDeviceInfo.blueToothState;
					}else{	
						state |=Mask;
					}
				}		
				
				int channel =mDeviceInfo.channel;
				if(mDeviceInfo.originalType==27){
					channel=0;
				}
				
				 // The mask 0xfffffff keeps the low 28 bits of deviceIndex, unlike the 0xff used
				 // by the other target builders.
				 System.arraycopy(AVIOCTRLDEFs.sceneAddTarget.getTableTargetData( mDeviceInfo.targetIntabIndex,sceneIndex,
				        		mDeviceInfo.stSceneReponseType, mDeviceInfo.deviceIndex & 0xfffffff,
				        		state, (short)(delaytime),(byte)channel, 
				        		mDeviceInfo.fgEnableEndTime,mDeviceInfo.dwEndTime), 0,data, 0, 20);
			
	            existcamera.sendIOCtrl(0,8978,
	                    AVIOCTRLDEFs.tP2P_ADD_SCENE_LIST_TARGET_REQ.parseContent(sceneIndex, data));
			}
	  }
	  
	  
	  /**
	   * Sends a 4-byte zero body under 8690; the array is built before the gateway check.
	   */
	  public void getSDCardInfo(String did){
		  byte[] b=new byte[4];
	  	if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
	  	
		 mUDPHelper.sendIOCtrl(0,8690,b);
		  
	  }
	  
	  

		public void getSwitchStateInAllOnOff(String did,int deviceID) {
			
			getexistCamera(did);
			
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			
			mUDPHelper.sendIOCtrl(0, 10246,
			    		AVIOCTRLDEFs.tP2P_GET_POWER_PLUG_FOR_ALL_ONOFF_REQ.parseContent(0x00,deviceID,"".getBytes()));
		}
	 
	  
		/**
		 * Packs onoff at byte 4 and deviceID at byte 5 of an 8-byte body with bytes 0 to 3 zero;
		 * this writes under 10244, while getSwitchStateInAllOnOff reads under 10246.
		 */
		public void setSwitchStateInAllOnOff(String did,int deviceID,int onoff) {
			byte[] SetData = new byte[8];
			SetData[4]=(byte)onoff;
			SetData[5]=(byte)deviceID;
			if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
				return ;
			}
			mUDPHelper.sendIOCtrl(0, 10244, SetData);
		}
		

		   /**
		    * The name goes into a push-info device-name record under 10250.
		    */
		   public void LogindeviceSetPushName(String did, String name)
		    {
			   if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
					return ;
				}
				mUDPHelper.sendIOCtrl(0, 10250, AVIOCTRLDEFs.SMsgPushInfoDeviceName.getData(name));
			
		    }
		   
		   
			/**
			 * The float is narrowed by truncating toward zero to an int and then keeping the low 8
			 * bits, so 200.7 becomes 200 and is sent as -56 (0xC8).
			 */
			public void  sendBlueToothMusicKey(String did,int buttonIndex,float seekbarvalue ){
				
				if(HomeUdpFragment.currentGatewayInfo==null || HomeUdpFragment.currentGatewayInfo.isOnLine==false){
					return ;
				}
				byte[] data=new byte[4];
				data[0]=(byte) buttonIndex;
				data[1]=(byte) seekbarvalue;
				mUDPHelper.sendIOCtrl(0,10274, data);
				
			}
			
			
			/**
			 * Must run before UDP traffic: it stores the WifiManager and a multicast lock tagged
			 * UDPwifi on the helper, then starts sending and then listening. This method creates
			 * the lock but does not acquire it itself.
			 */
			public void startRecivePacketMsg(Context mContext){
				
		        ChannelUdplManagement.mUDPHelper.manager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		        ChannelUdplManagement.mUDPHelper.lock = ChannelUdplManagement.mUDPHelper.manager.createMulticastLock("UDPwifi");
		        ChannelUdplManagement.mUDPHelper.startSend();
		        ChannelUdplManagement.mUDPHelper.StartListen();
				
			}
			
			
			public void loginIPC(short sessionid,int cameramode,int loginmode,int priority,String name,String pwd,int AllTusage,String targetID ){
				// The scratch buffer's length is cameramode, which is also sent as its own header
				// field, so cameramode must reach 32 plus the copied password length or arraycopy
				// throws. With cameramode 64, a 5-byte name and an 8-byte password fill bytes 0 to
				// 4 and 32 to 39 and leave the rest zero; the header type is 83.
				byte[] param1 = name.getBytes();
				byte[] param2 = pwd.getBytes();
				// name at offset 0 and password at offset 32, each up to 32 bytes
				byte[] param3 = new byte[cameramode];
				if(param1.length <=32){
					System.arraycopy(param1, 0, param3, 0, param1.length);
				}else{
					System.arraycopy(param1, 0, param3, 0, 32);
				}
				
				if(param2.length <=32){
					System.arraycopy(param2, 0, param3, 32, param2.length);
				}else{
					System.arraycopy(param2, 0, param3, 32, 32);
				}
		
				byte[] loginFactorpacket=AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU
						.parseContent(83, sessionid, cameramode, loginmode, priority, AllTusage, param3);

	        	mUDPHelper.sendIOCtrl("",0,targetID,loginFactorpacket);
				
			}
			
			/**
			 * Header type 85 with zero mode, login and priority fields, addressed by targetID
			 * through the four-argument sendIOCtrl; searchDevices uses 81 and sendHeartbeatData
			 * 89.
			 */
			public void loginOutIPC(short sessionid,int AllTusage,String targetID ){
				
				byte[] logindatapacket=AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU
						.parseContent(85, sessionid, 0, 0, 0, AllTusage, "".getBytes());

	        	mUDPHelper.sendIOCtrl("",0,targetID,logindatapacket);
				
			}
			        
			public void searchDevices(short sessionid,int cameramode,int loginmode,int priority,int AllTusage,String targetID  ){
				
				byte[] searchFactorpacket=AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU
						.parseContent(81, sessionid, cameramode, loginmode, priority, AllTusage, "".getBytes());

	        	mUDPHelper.sendIOCtrl("",0,targetID,searchFactorpacket);
			        	
			}
			
			/**
			 * Sends a zero-length parameter array, so the packet holds only the header fields.
			 */
			public void sendHeartbeatData( short sessionid,int cameramode,int loginmode,int priority,int AllTusage,String targetID  ){
					byte[] parameter = new byte[0];
					byte[] heartbeat=AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU
						.parseContent(89, sessionid, cameramode, loginmode, priority, AllTusage, parameter);

					mUDPHelper.sendIOCtrl("",0,targetID,heartbeat); 
			}
	
}

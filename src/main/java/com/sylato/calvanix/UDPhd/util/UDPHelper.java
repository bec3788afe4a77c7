/*
 * Carries the app's LAN UDP traffic with a gateway through one lazily created instance. Outgoing
 * command datagrams wait in a queue and go out from a single socket bound to LOCAL_PORT, and every
 * reply on that socket is decoded into calls on manager and dispatcher singletons and on the
 * camera callback listeners. StartListen must open that socket before sendIOCtrl(uid, ...) will
 * queue anything and before startSend can transmit; StopListen sets IsThreadDisable, which ends
 * both loops and empties the queue. Device search is separate: StartSearchDevice sends from its
 * own MulticastSocket, and startListenSearchDevice reads replies while holding the multicast lock
 * that setUdpBroadcastLock creates.
 */
package com.sylato.calvanix.UDPhd.util;

import com.sylato.calvanix.util.IPUtils;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.calvanix.bean.AlarmLogInfo;
import com.calvanix.bean.AlarmMessage;
import com.calvanix.bean.CallbackDispatcher;
import com.calvanix.bean.CameraInRoomInfo;
import com.calvanix.bean.DeviceStateByIndex;
import com.calvanix.bean.DeviceStateInfo;
import com.calvanix.bean.Env_Info;
import com.calvanix.bean.IndexInfo;
import com.calvanix.bean.RemoteControlerKeyInfo;
import com.calvanix.bean.RemoteControllerInfo;
import com.calvanix.bean.SceneInfo;
import com.calvanix.bean.SceneTabInfo;
import com.calvanix.bean.SecurityDeviceStatus;
import com.calvanix.bean.SmartHomeUserInfo;
import com.calvanix.bean.sSensorMatchCodeInfoType;
import com.calvanix.bean.tempUser;
import com.calvanix.callback.BridgeService;
import com.calvanix.callback.BoolHub;
import com.calvanix.callback.DataCallbackHub;
import com.calvanix.callback.EventHub;
import com.calvanix.manager.AdminPasswordCallbackProxy;
import com.calvanix.manager.AdminRegisterCallbackDispatcher;
import com.calvanix.manager.AdminSecurityCallbackProxy;
import com.calvanix.manager.AlarmArmManager;
import com.calvanix.manager.AlarmLogCallbackProxy;
import com.calvanix.manager.AlarmMessageManager;
import com.calvanix.manager.CameraInRoomDispatcher;
import com.calvanix.manager.AlarmProtectDispatcher;
import com.calvanix.manager.AlarmSensorDefenceCallbackProxy;
import com.calvanix.manager.DelAllDataDispatcher;
import com.calvanix.manager.DeviceCallbackProxy;
import com.calvanix.manager.DeviceDispatcher;
import com.calvanix.manager.DeviceStateDispatcher;
import com.calvanix.manager.DeviceStatusManager;
import com.calvanix.manager.EnvDispatcher;
import com.calvanix.manager.EnvPushManager;
import com.calvanix.manager.ErrorMessageManager;
import com.calvanix.manager.LoginCallbackDispatcher;
import com.calvanix.manager.LoginDeviceDispatcher;
import com.calvanix.manager.MatchCodeCallbackDispatcher;
import com.calvanix.manager.NetworkDispatcher;
import com.calvanix.manager.PowerStateManager;
import com.calvanix.manager.RawDataDispatcher;
import com.calvanix.manager.RemoteControlerCallbackManager;
import com.calvanix.manager.RemoteStatusManager;
import com.calvanix.manager.RoomControlCallback;
import com.calvanix.manager.RoomDispatcher;
import com.calvanix.manager.RoomManager;
import com.calvanix.manager.SceneTableCallbackManager;
import com.calvanix.manager.SceneTableItemManager;
import com.calvanix.manager.SearchDeviceManager;
import com.calvanix.manager.SensorChangeCallbackProxy;
import com.calvanix.manager.SensorInfoCallbackProxy;
import com.calvanix.manager.SensorStatusManager;
import com.calvanix.manager.SosAlarmManager;
import com.calvanix.manager.SwitchDispatcher;
import com.calvanix.manager.TableTaskCallbackProxy;
import com.calvanix.manager.WifiApListCallbackProxy;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.calvanix.R;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.bean.RoomInfo;
import com.sylato.calvanix.bean.SensorChangeData;
import com.sylato.calvanix.bean.UpdateType;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor is private and getInstance hands out one shared object, so the socket, the send
 * queue, the stop flags and the listener fields below are shared by every caller in the process.
 */
public class UDPHelper {

	/**
	 * Static list rebuilt from user-list replies (response 8505, edit command 4). It is cleared at
	 * each non-final packet and refilled from that packet's records, so after a list that spans
	 * several packets it holds only the last packet's users.
	 */
	public static List<SmartHomeUserInfo> SmartHomeUserInfoList = new ArrayList<SmartHomeUserInfo>();
	
	/**
	 * Each listener field is checked for null before every call in the receive loop. When a
	 * listener is unset, its callback is skipped while the manager and dispatcher singletons for
	 * the same reply are still notified.
	 */
	private BridgeService.CameraCallback MainListeners;
	
	private BridgeService.CallbackListener mGSListeners;
	private BridgeService.CameraCallback mIOTCListeners;
	/**
	 * Set once by getInstance under the class monitor and read by setUdpBroadcastLock.
	 */
	private static UDPHelper mUDPHelper = null;
	public  getCountBack mgetCountBack;
	/**
	 * Stop flag shared by the StartListen receive loop and the startSend loop. StopListen sets it,
	 * and so does any exception other than a SocketException in the receive thread. Nothing in
	 * this class sets it back to false, so once it is true, later StartListen and startSend
	 * threads leave their loops at once unless a caller first clears this public field.
	 */
	public Boolean IsThreadDisable = false;
	/**
	 * REMOTE_PORT is the destination of every queued datagram and of the search request.
	 * LOCAL_PORT is the port that both the main receive socket and the search listener bind.
	 */
	public static final int REMOTE_PORT = 34224;
	public static final int LOCAL_PORT = 34226;
	/**
	 * Read from IPUtils.getHost() once, when the class is initialised, so StartSearchDevice keeps
	 * using that value even if the host changes later; ipString is read separately for each
	 * instance.
	 */
	public static final String BROADCAST_IP = IPUtils.getHost();
	
	public String ipString = IPUtils.getHost();
	public WifiManager manager = null;
	/**
	 * Static Wi-Fi multicast lock created by setUdpBroadcastLock. startListenSearchDevice holds it
	 * only around each blocking receive, and it stays null until setUdpBroadcastLock has run.
	 */
	public static WifiManager.MulticastLock lock;
	/**
	 * Main socket. StartListen opens it, its receive thread reads from it and the startSend thread
	 * writes to it. StopListen and the receive thread's error paths close it and set it to null.
	 */
	public DatagramSocket socket = null;
	/**
	 * FIFO of datagrams waiting for startSend. Every access (both sendIOCtrl overloads, Dequeue
	 * and removeAll) holds this object's monitor, which keeps the producer threads and the sender
	 * thread from changing the list at the same time.
	 */
	public LinkedList<DatagramPacket> mList = new LinkedList<DatagramPacket>();
	/**
	 * Stays -1 until a camera-info reply (response 8495) arrives; it then holds the value read
	 * from byte 79 of that reply's payload.
	 */
	public  int  versionData=-1;
	InetAddress mInetAddress;
	private MulticastSocket ms;
	/**
	 * Socket of the search listener, kept apart from socket so that stopListenDevice can close it
	 * and wake the pending receive without touching the main channel.
	 */
	private MulticastSocket datagramSocket = null;
	// payload of the last received P2P response
	public byte[] data = null;

	/**
	 * Must run before startListenSearchDevice, which acquires the lock this creates. Because the
	 * constructor is private, mUDPHelper already refers to this instance whenever this method can
	 * be called, so mUDPHelper.manager is the manager assigned one line earlier. A second call
	 * replaces the static lock with a new one.
	 */
	public void setUdpBroadcastLock(Context mContext){
		manager = (WifiManager)mContext.getSystemService(mContext.WIFI_SERVICE);
		lock = mUDPHelper.manager.createMulticastLock("UDPwifi");
	}
	private UDPHelper() {
	}

	/**
	 * The null check and the creation both happen under the class monitor, so two threads calling
	 * at the same moment still receive the same instance.
	 */
	public static UDPHelper getInstance() {
		synchronized (UDPHelper.class) {
			if (mUDPHelper == null) {
				mUDPHelper = new UDPHelper();
			}
		}
		return mUDPHelper;
	}
	
	
	public Handler mHandler;

	public InetAddress broadcastAddress;
	public int port;

	public void setCallBack(Handler callback) {
		mHandler = callback;
	}
	/**
	 * Opens a MulticastSocket on LOCAL_PORT in a new thread and receives until stopListenDevice or
	 * an error sets IsSearchDeviceThreadDisable. A reply whose int at offset 20 is 0 goes to
	 * SearchDeviceManager; any other reply is read and discarded. Every exit from the thread
	 * passes through the finally block, which closes datagramSocket and sets it to null.
	 */
	public void startListenSearchDevice() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Datagrams longer than these 1380 bytes are truncated by receive. This local
					// array shadows the data field, so the search thread never touches the P2P
					// payload kept there.
					byte[] data = new byte[1380];

					datagramSocket = new MulticastSocket(LOCAL_PORT);
					// The flag is cleared only after the socket is open. A stopListenDevice call
					// made before this point is therefore undone, and the loop starts anyway.
					IsSearchDeviceThreadDisable = false;
					datagramSocket.setBroadcast(true);
					DatagramPacket packet = new DatagramPacket(data, data.length);
					Log.v("test", "准备接收数据.....1..");
					while (!IsSearchDeviceThreadDisable) {
						Log.v("test", "准备接收数据....111.2..");
						// The lock is copied to a local so that release runs on the same object
						// that was acquired, even if setUdpBroadcastLock swaps the static lock
						// meanwhile. A null lock throws NullPointerException here, and the general
						// catch below turns that into a stop.
						WifiManager.MulticastLock held = lock;
						held.acquire();
						try {
							datagramSocket.receive(packet);
						} finally {
							held.release();
						}
						// getData returns the packet's backing array, so data is the receive
						// buffer itself, and SearchDeviceManager gets all 1380 bytes rather than
						// just the packet.getLength() bytes received.
						data = packet.getData();
					    Log.v("test", "准备接收数据.....2..");
						LogHelper.i("IOTC","收到数据《《《《《《"+ packet.getLength()+">>>>>>"+StringUtils.getHex(data, packet.getLength()));
						LogHelper.i("IOTC","开始处理数据.....2..");
						Packet.byteArrayToInt_Little(data, 4);
						// The int at offset 4 is read and dropped. Only the little-endian int at
						// offset 20 decides whether the packet is passed on, and only the value 0
						// passes.
						int nDataSize = Packet.byteArrayToInt_Little(data, 20);
						//搜索设备返回
						if(nDataSize==0){
							SearchDeviceManager.getInstance().onBytes(data);
						}

					}
				} catch (SocketException e) {
					// A SocketException is what a close from stopListenDevice causes in the
					// pending receive. It is only logged here; the finally block still closes and
					// clears the socket.
					Log.e("port", "2222eeeeport="+port+e.getLocalizedMessage());
				}catch (Exception e1) {
					e1.printStackTrace();
					Log.e("port", "33333eeeeport="+port+e1.getLocalizedMessage());
					IsSearchDeviceThreadDisable = true;
				} finally {
					if (datagramSocket != null) {
						datagramSocket.close();
						datagramSocket = null;
					}
				}
			}

		}).start();

	}
	private boolean IsSearchDeviceThreadDisable = false;
	private Object mObject = new Object();
	/**
	 * Opens the main socket if it is not already open, then starts the receive thread. If the
	 * socket cannot be created or bound, it is set back to null and no thread starts, and
	 * sendIOCtrl(uid, ...) then drops its packets because it checks socket first.
	 */
	public void StartListen() {// 启动监听线程
		try {
			// One socket on LOCAL_PORT receives the replies and sends the queued requests (startSend).
			if (socket == null) {
				// The socket is created unbound so that setReuseAddress is applied before bind;
				// DatagramSocket documents the effect of enabling it after binding as undefined.
				// The search listener in startListenSearchDevice binds the same LOCAL_PORT.
				socket = new DatagramSocket(null);
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(LOCAL_PORT));
			}
		} catch (SocketException e) {
			LogHelper.i("test", "1111eeeeport=" + LOCAL_PORT + e.getLocalizedMessage());
			socket = null;
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This try wraps the whole loop, so any exception thrown while decoding a reply
				// ends the thread, for example an array index past the end of a short payload. A
				// non-socket exception also sets IsThreadDisable, which stops the startSend loop
				// as well.
				try {
					socket.setBroadcast(true);
					byte[] receiveBuffer = new byte[1380];
					DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
					LogHelper.i("IOTC", "准备接收数据.....1..");
					while (!IsThreadDisable) {
						LogHelper.i("IOTC", "准备接收数据....111.2..");
						// Each receive-and-dispatch step holds mObject; no other code in this
						// class locks on it.
						synchronized (mObject) {
							socket.receive(packet);
							// The clone copies the full 1380-byte buffer. Later receives into the
							// reused packet therefore cannot change bytes that a listener has
							// kept, while the length of the datagram itself is still
							// packet.getLength().
							byte[] buffer = packet.getData().clone();
							LogHelper.i("IOTC","收到数据《《《《《《"+ packet.getLength()+">>>>>>"+StringUtils.getHex(buffer, packet.getLength()));
							LogHelper.i("IOTC","开始处理数据.....2..");
							// The little-endian int at offset 4 is the message type; 82, 84, 86,
							// 88 and 90 are handled, and every other type is ignored. The value
							// passes through a String and back before the switch, which yields the
							// same int.
							String nMsg = Packet.byteArrayToInt_Little(buffer, 4)+ "";
							int nDataSize = Packet.byteArrayToInt_Little(buffer, 20);

							switch (Integer.parseInt(nMsg)) {
								//搜索设备返回
								case 82:{
									LogHelper.i("IOTC", "收到搜索设备数据=====================");
									SearchDeviceManager.getInstance().onBytes(buffer);
									break;
								}
								// Type 84 hands the whole datagram, header included, to
								// RawDataDispatcher; type 86 below is only logged.
								case 84:{
									LogHelper.i("IOTC", "收到登陆数据=====================");
									RawDataDispatcher.getInstance().onBytes(buffer);
									break;
								}
								//退出登陆申请回调
								case 86:{
									LogHelper.i("IOTC", "退出登陆=====================");
									break;
								}
								//公共P2P命令回调
								case 88:
									// P2P replies are decoded only when the int at offset 20 is 0;
									// with any other value the packet is dropped without any
									// callback. The head object splits off RespCmd and the payload
									// P2Pdata, and every offset in the inner switch counts from
									// the start of that payload, not from the start of the
									// datagram.
									if (nDataSize == 0) {
										AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead2 head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead2(buffer);

										// Keeping the payload in the data field makes it readable
										// after dispatch; the next P2P reply replaces it.
										data = head.P2Pdata;
										LogHelper.i("IOTC", packet.getLength()+"<<<<收到P2P数据》》》》》"+StringUtils.getHex(buffer, packet.getLength()));
										// Dispatches on the response command. The continue
										// statements in the nested switches below jump straight to
										// the next receive, which is also where a break would
										// lead, because nothing follows this switch inside the
										// loop body.
										switch (head.RespCmd) {
											case 514:
												if (mIOTCListeners != null) {
													// Result-style replies such as this one pass the
													// little-endian int at payload offset 0 as the
													// result code; most of the setter replies below also
													// pass their own response number to identify
													// themselves.
													mIOTCListeners.playStartError(Packet.byteArrayToInt_Little(data, 0));
												}
												break;
											case 797:
												if (mIOTCListeners != null) {
													mIOTCListeners.callBack_PlayBackControlResult("",
															Packet.byteArrayToInt_Little(data, 0),
															Packet.byteArrayToInt_Little(data, 4));
												}
												break;
											case 805:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetMotiondetectParamCallback("", Packet.byteArrayToInt_Little(data, 0), 805);
												}
												break;
											case 819:
												// An int of 0 at offset 0 is reported as enabled
												// (true); any other value is reported as false.
												AdminPasswordCallbackProxy.getInstance().onNameEnabled("", Packet.byteArrayToInt_Little(data, 0) == 0);
												break;
											case 833:
												if (mIOTCListeners != null) {
													// The whole payload and its length go to both
													// listener kinds unchanged; parsing the Wi-Fi list
													// is left to them.
													mIOTCListeners.callBackGetWIFIList("", data, data.length);
												}
												if (mGSListeners != null) {
													mGSListeners.CallBackGetWIFIList("", data, data.length);
												}
												break;
											case 835:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetWifiParamCallback("", Packet.byteArrayToInt_Little(data, 0), 835);
												}
												break;
											case 865:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetEnvironmentModeParamCallback("", Packet.byteArrayToInt_Little(data, 0), 865);
												}
												break;
											case 881:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetVideoModeParamCallback("", Packet.byteArrayToInt_Little(data, 0), 881);
												}
												break;
											case 897:
												if (mGSListeners != null) {
													// Unlike its neighbours, this reply passes the
													// single byte at offset 4 rather than a
													// little-endian int.
													mGSListeners.CallBack_SetFormatSDParamCallback("", data[4], 897);
												}
												break;
											case 903:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetSpeakParamCallback("", Packet.byteArrayToInt_Little(data, 0), 903);
												}
												break;
											case 907:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetMICParamCallback("", Packet.byteArrayToInt_Little(data, 0), 907);
												}
												break;
											case 949:
												if (mGSListeners != null) {
													// This reply reads its result from the int at offset
													// 4, not offset 0.
													mGSListeners.CallBack_SetOSDItemParamCallback("", Packet.byteArrayToInt_Little(data, 4), 949);
												}
												break;
											case 961:{
												// Payload layout as read here: a 16-byte title at 0
												// and a 16-byte profile at 16, ints at 32, 40 and
												// 44, single bytes 48..59 and 70..72, and bit 7 of
												// byte 105 as the last argument. The strings use the
												// platform default charset and keep any trailing
												// zero bytes, and the payload must reach byte 105.
												byte[] modeTitle = new byte[16];
												System.arraycopy(data, 0, modeTitle, 0, 16);
												byte[] modeProfile = new byte[16];
												System.arraycopy(data, 16, modeProfile, 0, 16);
												if (mIOTCListeners != null) {
													mIOTCListeners.callBackCameraAdvanceInfo("", new String(modeTitle), new String(modeProfile), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49], data[50], data[51],
															data[52], data[53], data[54], data[55], data[56], data[57], data[58], data[59], 0, 0,
															0, 0, 0, data[72], data[70], data[71], data[72], 0, data, "", "", "", "", "", data[105] >> 7 & 1);
												}
												if (mGSListeners != null) {
													mGSListeners.CallBackCameraAdvanceInfo("", new String(modeTitle), new String(modeProfile), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49], data[50], data[51],
															data[52], data[53], data[54], data[55], data[56], data[57], data[58], data[59], 0, 0,
															0, 0, 0, data[72], data[70], data[71], data[72], 0, data, "", "", "", "", "", data[105] >> 7 & 1);
												}
												break;
											}
											case 1031:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetAlarmModeParamCallback("", Packet.byteArrayToInt_Little(data, 0), 1031);
												}
												break;
											//PIR回调
											case 4674:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetPIRParamCallback("", Packet.byteArrayToInt_Little(data,0), 4674);
												}
												break;
											case 4690:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetIRParamCallback("", Packet.byteArrayToInt_Little(data, 0), 4690);
												}
												break;
											case 8192:{
												// The same event goes to all three listener kinds,
												// with the event type from payload byte 12 and the
												// value from byte 16, before it is also turned into
												// an AlarmMessage.
												if (MainListeners != null) {
													MainListeners.callBack_PushEventData("",data, 8192,
															data[12],0,data[16],1,data.length,0);

												}
												if (mGSListeners != null) {
													mGSListeners.callBack_PushEventData("",data, 8192,
															data[12],0,data[16],1,data.length,0);

												}
												if (mIOTCListeners != null) {
													mIOTCListeners.callBack_PushEventData("",data, 8192,
															data[12],0,data[16],1,data.length,0);
												}
												//报警触发
												long l = Packet.byteArrayToLong_Little(data, 0);
												// The little-endian long at offset 0 is multiplied
												// by 1000 before formatting, so it is treated as
												// seconds and getLocalTime receives milliseconds;
												// for example, 60 becomes 60000.
												String strTime = AVIOCTRLDEFs.STimeDay.getLocalTime(l*1000);
												//判断报警类型
												if(data[12]==36){//紧急报警
													// Event type 36 becomes an AlarmMessage of type 244
													// and, in the branch below, type 35 becomes type
													// 243; both go to SosAlarmManager. Any other type,
													// for example 5, keeps its own number and goes to
													// AlarmMessageManager.
													AlarmMessage mAlarmMessage = new AlarmMessage("", strTime, data[16], "", "", 244, 0);
													SosAlarmManager.getInstance().onAlarm(mAlarmMessage);
												}else if(data[12]==35){
													AlarmMessage mAlarmMessage = new AlarmMessage("", strTime, data[16], "", "", 243, 0);
													SosAlarmManager.getInstance().onAlarm(mAlarmMessage);
												}else{//传感器报警
													AlarmMessage mAlarmMessage = new AlarmMessage("", strTime, data[16], "", "", data[12], 0);
													AlarmMessageManager.getInstance().onAlarm(mAlarmMessage);
												}
												break;
											}
											//多设备扩展||触发设置回调
											case 8193:
												// The 92-byte minimum covers every fixed offset read
												// below, the highest being byte 88; a shorter
												// payload reaches no listener at all.
												if (data.length >= 92) {
													if (mIOTCListeners != null) {
														mIOTCListeners.CallBack_ProcessEventSensorReport("",data, 8193,
																data[12],(int) Packet.byteArrayToLong_Little(data, 0), 1,data.length,1);

													}
													if (mGSListeners != null) {
														mGSListeners.CallBack_ProcessEventSensorReport("",data, 8193,
																data[12],(int) Packet.byteArrayToLong_Little(data, 0),1,data.length,1);

													}

													// Only sensor events 3 and 7 become an AlarmMessage;
													// the listeners above receive every event, whatever
													// its type.
													byte sensorEvent =  data[12];
													LogHelper.tipOutPut(getClass().getSimpleName(), " sensorEvent out = " + (int) sensorEvent +
															" , sensorEventType in = " + (int) data[18]);
													switch (sensorEvent){
														case 3:
														case 7:
															try {

																// Layout for these events: a long time at 0, 32
																// bytes at 24 and a 32-byte name at 56 (both turned
																// into strings by StringUtils.getStringFromByte),
																// and single bytes at 17, 18 and 88. Any exception
																// while building the message is caught here, so it
																// cannot stop the receive loop.
																byte[] test = new byte[32];
																System.arraycopy(data, 24, test, 0,test.length);
																byte[] sensorName = new byte[32];
																System.arraycopy(data, 56, sensorName, 0, sensorName.length);

																long alarmSeconds = Packet.byteArrayToLong_Little(data, 0);
																String strTime11 = AVIOCTRLDEFs.STimeDay.getLocalTime(alarmSeconds*1000);

																AlarmMessage mAlarmMessage11 = new AlarmMessage("", strTime11, data[88], StringUtils.getStringFromByte(sensorName), StringUtils.getStringFromByte(test), data[18], data[17]);
																AlarmMessageManager.getInstance().onAlarm(mAlarmMessage11);
															} catch (Exception e) {
																e.printStackTrace();
															}
															break;
														default:
															break;
													}
												}
												break;
											case 8194:
												// The little-endian int at offset 8 selects the
												// notice; values 0 to 4 are handled and every other
												// value is ignored.
												switch (Packet.byteArrayToInt_Little(data, 8)) {
													case 0:{
														LogHelper.d(getClass().getSimpleName(), "   局域网内用户申请推送到管理员 ");
														byte[] userName = new byte[44];
														// The guard makes sure bytes 12..43 exist before the
														// 32-byte name is copied into the larger 44-byte
														// buffer, whose last 12 bytes stay zero and so end
														// the string.
														if (data.length >= 44) {
															System.arraycopy(data, 12, userName, 0, 32);
															AdminRegisterCallbackDispatcher.getInstance().onText(StringUtils.getStringFromByte(userName));
															new SmartHomeUserInfo(Long.toString(System.currentTimeMillis() / 1000L - 144239L), "123456");
														}
														continue;
													}
													case 1:{
														LogHelper.d(getClass().getSimpleName(), "   局域网内用户申请推送到用户 ");
														continue;
													}
													case 2:
														LogHelper.tipOutPut(getClass().getSimpleName(), " qrCode timeOut ~~~");
														CallbackDispatcher.getInstance().onBindResult(true);
														continue;
													case 3:
														LogHelper.tipOutPut(getClass().getSimpleName(), " newUser login success ~~~");
														CallbackDispatcher.getInstance().onLogout();
														continue;
													case 4:
														LogHelper.tipOutPut(getClass().getSimpleName(), " applicationCovered ~~~");
														CallbackDispatcher.getInstance().onRefresh();
														continue;
													default:
														continue;
												}
											case 8195:{
												// A state report is used only when the payload is
												// exactly 24 bytes; bytes 12, 13, 14, 16 and 17 are
												// passed on as single signed bytes.
												if(data.length != 24)
													break;
												byte state = data[12]; 
												byte wifiRssi =  data[14];
												DeviceStatusManager.getInstance().onEvent(state,
														data[13],wifiRssi,data[16],data[17]);
												break;
											}
											//安防
											case 8196:{
												// Mode 0 calls onStart and mode 1 calls onStop; any
												// other mode is ignored.
												int mode = Packet.byteArrayToInt_Little(data, 4);
												if (mode == 0){
													AlarmArmManager.getInstance().onStart();
												} else if (mode == 1){
													AlarmArmManager.getInstance().onStop();
												}
												break;
											}
											//遥控器控制返回
											case 8197:
												RemoteStatusManager.getInstance().onDone();
												break;
											case 8198:
												// At least 8 bytes are needed so that the int at
												// offset 4 is complete.
												if(data.length >= 8) {
													int isCharging = Packet.byteArrayToInt_Little(data, 4);
													PowerStateManager.getInstance().onValue(isCharging);
												}
												break;
											case 8199:
												SensorStatusManager.getInstance().onCommandResult("", Packet.byteArrayToInt_Little(data, 4));
												break;
											//设备命令
											case 8451:{
												// Device-list replies share a 32-byte head of
												// little-endian ints: the edit command at 4, the
												// current index at 12, the record count at 16, the
												// end flag at 24 and the result at 28, with records
												// starting at byte 32. A payload shorter than the
												// head is dropped.
												if (data.length < 32) {
													break;
												}
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												Packet.byteArrayToInt_Little(data, 0);
												int EditCmd = Packet.byteArrayToInt_Little(data, 4);
												Packet.byteArrayToInt_Little(data, 8);
												int CurIndex = Packet.byteArrayToInt_Little(data, 12);
												int AllCounts = Packet.byteArrayToInt_Little(data, 16);
												Packet.byteArrayToInt_Little(data, 20);
												int EndFlag = Packet.byteArrayToInt_Little(data, 24);
												int result = Packet.byteArrayToInt_Little(data, 28);
												LogHelper.d(getClass().getSimpleName()   ,  "     AllCounts=" + AllCounts + "     EndFlag=" + EndFlag+"     EditCmd=" + EditCmd+"     CurIndex=" + CurIndex+"     result="+result);
												// Every result, success or failure, first goes to
												// ErrorMessageManager before the edit command is
												// handled.
												ErrorMessageManager.getInstance().onIntResult(result);
												switch (EditCmd){
													case 0:
														// Most edit commands below follow one pattern.
														// EndFlag 1 marks the closing packet and produces a
														// single end call, either null with true or a result
														// in which -1 means failure. Other flags carry
														// AllCounts records, and EndFlag 2 marks the first
														// record of its packet with backid 1.
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onReady(result != -1);
														}
														continue;
													case 1:
														if (EndFlag == 1) {
															Packet.byteArrayToInt_Little(data, 28);
															DeviceDispatcher.getInstance().onStatusCode(result != -1, CurIndex);
														}
														continue;
													case 2:
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onClosed(result != -1);
														}
														continue;
													//添加设备
													case 3:
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onSensorAdded((AVIOCTRLDEFs.sSensorInfoType) null, true);
															RoomDispatcher.getInstance().onSensorInfo((AVIOCTRLDEFs.sSensorInfoType) null, true);
															continue;
														}
														// Sensor records are 40 bytes each, the j-th
														// starting at 32 + 40j. For example, AllCounts 3
														// reads bytes 32..71, 72..111 and 112..151; if the
														// payload ends before byte 152, the third record is
														// skipped and the loop stops.
														for (int j = 0; j < AllCounts; j++) {
															byte[] bytes = new byte[40];
															if (j * 40 + 32 + bytes.length > data.length) {
																break;
															}
															System.arraycopy(data, j * 40 + 32, bytes, 0, bytes.length);
															AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(bytes);
															if (EndFlag == 2 && j == 0) {
																sensorInfo.backid = 1;
															}
															DeviceDispatcher.getInstance().onSensorAdded(sensorInfo, false);
															RoomDispatcher.getInstance().onSensorInfo(sensorInfo, false);
														}
														continue;
													case 5:{
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onDeviceEvent((DeviceStateInfo) null, true);
															continue;
														}
														// Only one DeviceStateInfo record is read here,
														// however large AllCounts is, while edit command 6
														// below reads AllCounts of them.
														byte[] stateBytes = new byte[DeviceStateInfo.MIN_LENGTH];
														System.arraycopy(data, 32, stateBytes, 0, DeviceStateInfo.MIN_LENGTH);
														DeviceStateInfo deviceStateInfo = new DeviceStateInfo(stateBytes);
														DeviceDispatcher.getInstance().onDeviceEvent(deviceStateInfo, false);
														continue;
													}
													case 6:
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onDeviceEvent((DeviceStateInfo) null, true);
															continue;
														}
														for (int j = 0; j < AllCounts; j++) {
															byte[] stateBytes = new byte[DeviceStateInfo.MIN_LENGTH];
															// Each record is DeviceStateInfo.MIN_LENGTH bytes,
															// the j-th starting at 32 + MIN_LENGTH * j, and each
															// is reported on its own.
															System.arraycopy(data, DeviceStateInfo.MIN_LENGTH * j + 32, stateBytes, 0, DeviceStateInfo.MIN_LENGTH);
															DeviceStateInfo deviceStateInfo = new DeviceStateInfo(stateBytes);
															DeviceDispatcher.getInstance().onDeviceEvent(deviceStateInfo, false);
														}
														continue;
													case 7:
														if (EndFlag == 1) {
															CameraInRoomDispatcher.getInstance().onDeviceInfo(null, true);
															RoomDispatcher.getInstance().onDeviceInfo((DeviceInfo) null, true);
															continue;
														}
														for (int j = 0; j < AllCounts; j++) {
															// Camera records are 132 bytes each, the j-th
															// starting at 32 + 132j. Each is parsed by
															// CameraInRoomInfo and repacked into a DeviceInfo
															// from its index, uid, IPC name, camera name, key
															// and room index, which both CameraInRoomDispatcher
															// and RoomDispatcher receive.
															byte[] cameraBytes = new byte[132];
															System.arraycopy(data, j * 132 + 32, cameraBytes, 0, cameraBytes.length);
															CameraInRoomInfo camera = new CameraInRoomInfo(cameraBytes);
															DeviceInfo info = new DeviceInfo(camera.getCameraIndex(), camera.getUid(), camera.getIpcName(),
																	camera.getCameraName(), camera.getKey(), camera.getRoomIndex());
															if (EndFlag == 2 && j == 0) {
																info.backid = 1;
															}
															CameraInRoomDispatcher.getInstance().onDeviceInfo(info, false);
															RoomDispatcher.getInstance().onDeviceInfo(info, false);
														}
														continue;
													case 9:
														// Edit command 9 reports through onClosed, like edit
														// command 2, but takes its result from the int at
														// offset 28.
														if (EndFlag == 1) {
															int iResult = Packet.byteArrayToInt_Little(data, 28);
															if (EndFlag == 1) {
																DeviceDispatcher.getInstance().onClosed(iResult != -1);
															}
														}
														continue;
													case 10:
														if (EndFlag == 1) {
															int iResult = Packet.byteArrayToInt_Little(data, 28);
															CameraInRoomDispatcher.getInstance().onClearCameraInRoom(iResult != -1);
														}
														continue;
													//更新设备
													case 11:
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onSensorUpdated(null, true);
															continue;
														}
														for (int j = 0; j < AllCounts; j++) {
															byte[] bytes = new byte[40];
															System.arraycopy(data, j * 40 + 32, bytes, 0, bytes.length);
															AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(bytes);//设备信息
															DeviceDispatcher.getInstance().onSensorUpdated(sensorInfo, false);
														}
														continue;
													case 12:
														if (EndFlag == 1) {
															AlarmSensorDefenceCallbackProxy.getInstance().onSceneChanged(null, true);
															continue;
														}
														// Status records are used only when DataSize is a
														// whole multiple of SecurityDeviceStatus.MIN_LENGTH,
														// and each record's position within its packet is
														// stored in pendingIndex.
														if (s.DataSize % SecurityDeviceStatus.MIN_LENGTH == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] bytes = new byte[SecurityDeviceStatus.MIN_LENGTH];
																System.arraycopy(data, SecurityDeviceStatus.MIN_LENGTH * j + 32, bytes, 0, SecurityDeviceStatus.MIN_LENGTH);
																SecurityDeviceStatus deviceStatus = new SecurityDeviceStatus(bytes);
																deviceStatus.pendingIndex = j;
																AlarmSensorDefenceCallbackProxy.getInstance().onSceneChanged(deviceStatus, false);
															}
														}
														continue;
													case 13:
														if (EndFlag == 1) {
															DelAllDataDispatcher.getInstance().onActive(result != -1);
														}
														continue;
													case 14:
														if (EndFlag == 1) {
															AlarmSensorDefenceCallbackProxy.getInstance().onSceneToggled(result != -1);
														}
														continue;
													//获取设备在线状态回调
													case 15:
														if(EndFlag==1){
															DeviceStateDispatcher.getInstance().onDeviceState(null,true);
															continue;
														}
														// Online-state records are 8 bytes each from offset
														// 32. When DataSize is not a multiple of 8, the
														// packet's records are skipped without any end call.
														if(s.DataSize%8==0){
															for(int j=0;j<AllCounts;j++){
																byte[] stateBytes = new byte[8];
																System.arraycopy(data,32+j*8, stateBytes, 0, 8);
																DeviceStateByIndex deviceStateByIndex = new DeviceStateByIndex(stateBytes);
																DeviceStateDispatcher.getInstance().onDeviceState(deviceStateByIndex,false);
															}
														}
														continue;
													//获取全部状态回调
													case 16:
														if(EndFlag==1){
															DeviceStateDispatcher.getInstance().onDeviceState(null,true);
															continue;
														}
														if(s.DataSize%8==0){
															for(int j=0;j<AllCounts;j++){
																byte[] stateBytes = new byte[8];
																System.arraycopy(data,32+j*8, stateBytes, 0, 8);
																DeviceStateByIndex deviceStateByIndex = new DeviceStateByIndex(stateBytes);
																// Edit command 16 differs from 15 only in stamping
																// each record's getstate_sec with the packet's
																// CurIndex.
																deviceStateByIndex.getstate_sec=CurIndex;
																LogHelper.d(getClass().getSimpleName(),"返回设备状态信息 CurIndex:"+CurIndex);
																DeviceStateDispatcher.getInstance().onDeviceState(deviceStateByIndex,false);
															}
														}
														continue;
													//删除一个设备
													case 19:{
														// Records here vary in size: each holds a 2-byte
														// count num at its own offset 2 and takes num * 32 +
														// 4 bytes. lastData is the offset of the current
														// record within the record area that starts at 32,
														// and myData is the size of the record just read.
														int lastData = 0;
														int myData = 0;
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onSensorRemoved(null, true);
															RoomDispatcher.getInstance().onSensorRemoved((AVIOCTRLDEFs.sSensorInfoType) null, true);
															continue;
														}
														int j = 0;
														while (j < AllCounts) {
															lastData += myData;
															// Trace: lastData starts at 0, so the first num is
															// read at byte 34; with num 2, myData is 68 and
															// bytes 32..99 form the record. The next pass adds
															// 68 to lastData and reads its num at byte 102. The
															// loop stops early when num is below 1 or a record
															// would run past the payload.
															short num = Packet.byteArrayToShort_Little(data, lastData + 34);
															myData = num * 32 + 4;
															if (myData >= 0 && num >= 1) {
																LogHelper.d(getClass().getSimpleName()   ,  "     lastData=" + lastData + "     num=" + (int) num+"     EditCmd=" + EditCmd+"     AllCounts=" + AllCounts+"     myData=" + myData + "    i ＝ " + j);
																byte[] bytes = new byte[myData];
																if (lastData + 32 + bytes.length <= data.length) {
																	System.arraycopy(data, lastData + 32, bytes, 0, bytes.length);
																	AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(bytes, num);
																	if (EndFlag == 2 && j == 0) {
																		sensorInfo.backid = 1;
																	}
																	DeviceDispatcher.getInstance().onSensorRemoved(sensorInfo, false);
																	RoomDispatcher.getInstance().onSensorRemoved(sensorInfo, false);
																	j++;
																	continue;
																}
																break;
															}
															LogHelper.d(getClass().getSimpleName()   ,  "获取多通道  通道名称   eP2P_MISC_SENSOR_LIST_EDIT_CMD_GET_ALL_SENSOR_MULTI_CHANNEL_NAME");
															break;
														}
														continue;
													}
													default:
														continue;
												}
											}
											case 8455:{
												if (data.length < 32) {
													break;
												}
												// Unlike the replies above, the data size comes from
												// the int at offset 8 and the save index from offset
												// 20. A size that is negative or larger than the
												// bytes after the 32-byte head drops the reply; a
												// 100-byte payload, for example, accepts sizes 0 to
												// 68.
												int commandType = Packet.byteArrayToInt_Little(data, 0);
												int editCmd = Packet.byteArrayToInt_Little(data, 4);
												int dataSize = Packet.byteArrayToInt_Little(data, 8);
												Packet.byteArrayToInt_Little(data, 12);
												int allCounts = Packet.byteArrayToInt_Little(data, 16);
												int saveIndex = Packet.byteArrayToInt_Little(data, 20);
												int endFlag = Packet.byteArrayToInt_Little(data, 24);
												int result = Packet.byteArrayToInt_Little(data, 28);
												if (dataSize < 0 || dataSize > data.length - 32) {
													break;
												}
												byte[] codeData = new byte[dataSize];
												System.arraycopy(data, 32, codeData, 0, dataSize);
												if (mGSListeners != null) {
													mGSListeners.callBack433Data("", codeData, commandType, editCmd, allCounts, saveIndex, endFlag, dataSize, result);
												}
												break;
											}
											case 8459:{
												if (data.length < 32) {
													break;
												}
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int commandType = Packet.byteArrayToInt_Little(data, 0);
												int editCmd = s.EditCmd;
												int dataSize = s.DataSize;
												int allCounts = s.AllCounts;
												int saveIndex = s.SaveIndex;
												int saveFlag = s.EndFlag;
												int result = s.iRet;
												// Here the head fields come from the struct. Code
												// data is forwarded only when this is not the
												// closing packet (EndFlag 1) and its size is
												// positive and fits after the 32-byte head; it then
												// goes to mGSListeners and MainListeners, and the
												// result to ErrorMessageManager.
												if (saveFlag != 1 && dataSize > 0 && dataSize <= data.length - 32) {
													byte[] codeData = new byte[dataSize];
													System.arraycopy(data, 32, codeData, 0, dataSize);
													if (mGSListeners != null) {
														mGSListeners.callBack433Data("", codeData, commandType, editCmd, allCounts, saveIndex, saveFlag, dataSize, result);
													}
													if (MainListeners != null) {
														MainListeners.callBack433Data("", codeData, commandType, editCmd, allCounts, saveIndex, saveFlag, dataSize, result);
													}
													Packet.byteArrayToInt_Little(codeData, 0);
													ErrorMessageManager.getInstance().onIntResult(result);
												}
												break;
											}
											case 8460:{
												if (data.length < 32) {
													break;
												}
												// This reply is decoded exactly as response 8455
												// above, with the same head offsets and the same
												// size check.
												int commandType = Packet.byteArrayToInt_Little(data, 0);
												int editCmd = Packet.byteArrayToInt_Little(data, 4);
												int dataSize = Packet.byteArrayToInt_Little(data, 8);
												Packet.byteArrayToInt_Little(data, 12);
												int allCounts = Packet.byteArrayToInt_Little(data, 16);
												int saveIndex = Packet.byteArrayToInt_Little(data, 20);
												int endFlag = Packet.byteArrayToInt_Little(data, 24);
												int result = Packet.byteArrayToInt_Little(data, 28);
												if (dataSize < 0 || dataSize > data.length - 32) {
													break;
												}
												byte[] codeData = new byte[dataSize];
												System.arraycopy(data, 32, codeData, 0, dataSize);
												if (mGSListeners != null) {
													mGSListeners.callBack433Data("", codeData, commandType, editCmd, allCounts, saveIndex, endFlag, dataSize, result);
												}
												break;
											}
											case 8481:{
												// Event records start at byte 12 and lie
												// SAvEvent.getTotalSize() bytes apart. Within each
												// record, the ints at +0 and +4 are the begin and
												// end times, +8 is the backup byte and +12 starts a
												// 4-byte id. Each record is reported on its own, and
												// one more call with zero times follows the loop,
												// even when the count at byte 10 is 0.
												int nEventType = data[9] & 0xFF;// 事件类型
												int nNum = data[10] & 0xFF;// 数据量
												if (nNum > 0) {
													int nsAvEventLen = AVIOCTRLDEFs.SAvEvent.getTotalSize();
													for (int i = 0; i < nNum; i++) {
														byte[] event = new byte[8];
														System.arraycopy(data, i * nsAvEventLen + 12, event, 0, 8);
														int beginTime = Packet.byteArrayToInt_Little(event, 0);// 开始时间
														int endTime = Packet.byteArrayToInt_Little(event, 4);// 结束时间
														byte isBackup = data[i * nsAvEventLen + 20];
														byte isComplete = data[i * nsAvEventLen + 21];
														byte[] id = new byte[4];
														System.arraycopy(data, i * nsAvEventLen + 24, id, 0, 4);
														if (mIOTCListeners != null) {
															mIOTCListeners.callBackRecordFileSearchResult("", data, nNum, beginTime, isBackup, endTime,
																	Packet.byteArrayToInt_Little(id, 0), nEventType);
														}
													}
												}
												if (mIOTCListeners != null) {
													mIOTCListeners.callBackRecordFileSearchResult("", data, nNum, 0L, 0, 0, 1, 1);
												}
												break;
											}
											case 8485:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetTimeZoneParamCallback("", Packet.byteArrayToInt_Little(data, 0), 8485);
												}
												break;
											case 8487:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetRecordTypeParamCallback("", Packet.byteArrayToInt_Little(data, 0), 8487);
												}
												break;
											case 8489:
												if (mGSListeners != null) {
													mGSListeners.CallBack_GetRecordTimeWeekResult("", data, data.length);
												}
												break;
											case 8491:
												if (mGSListeners != null) {
													mGSListeners.CallBack_SetIRLedParamCallback("", Packet.byteArrayToInt_Little(data, 0), 8491);
												}
												break;
											//获取摄像头基本信息
											case 8495:{
												// Payload read here: a 32-byte title at 108 and a
												// profile at 140, the capability int at 100 and byte
												// 79, which is kept in versionData. When the payload
												// is longer than 240 bytes, five version ints at
												// 240..256 are formatted by getVersion. The decoded
												// values go to the current gateway info when its UID
												// is empty, to a camera and then to both listener
												// kinds.
												byte[] EnvironmentModetitle = new byte[32];
												System.arraycopy(data, 108, EnvironmentModetitle, 0, EnvironmentModetitle.length);
												byte[] Environmentpro = new byte[32];
												System.arraycopy(data, 140, Environmentpro, 0, Environmentpro.length);
												byte[] status = new byte[1];
												System.arraycopy(data, 79, status, 0, 1);
												String strText = "";
												String strIndoor = "";
												String strOutdoor = "";
												String strFlash = "";
												versionData = Packet.byteArrayToInt_Little(status);
												Log.i("lu",versionData+"=====versionData");
												String strGateway = "";
												if(data.length>240){
													strText=getVersion(Packet.byteArrayToInt_Little(data, 240));
													strIndoor=getVersion(Packet.byteArrayToInt_Little(data, 244));
													strOutdoor=getVersion(Packet.byteArrayToInt_Little(data, 248));
													strFlash=getVersion(Packet.byteArrayToInt_Little(data, 252));
													strGateway=getVersion(Packet.byteArrayToInt_Little(data, 256));
												}

												int nCapabi =  Packet.byteArrayToInt_Little(data, 100);
												if(DataCenterManager.currentGatewayInfo!=null&&"".equals(DataCenterManager.currentGatewayInfo.UID))
												{
													DataCenterManager.currentGatewayInfo.SetCapability(nCapabi);
													DataCenterManager.currentGatewayInfo.setCameraAdvanceInfo("",new String(EnvironmentModetitle), new String(Environmentpro), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF,
															data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0,
															0,  data[72] & 0xFF,data[70] & 0xFF,data[71] & 0xFF, data[74] & 0xFF, 0,data,strText,strIndoor,strOutdoor,strFlash,strGateway);
												}
												DeviceInfo currentCamera = null;
												if (currentCamera != null) {
													currentCamera.setCameraAdvanceInfo("",new String(EnvironmentModetitle), new String(Environmentpro), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF,
															data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0,
															0,  data[72] & 0xFF,data[70] & 0xFF,data[71] & 0xFF, data[74] & 0xFF, 0,data,strText,strIndoor,strOutdoor,strFlash,strGateway);
												}
												// Only the first camera in the list whose UID is
												// empty is updated; the loop breaks after it.
												List<DeviceInfo> alldevices = DataCenterManager.getInstance().getAllCameraListbyHander();
												if(alldevices != null){
													for (int i = 0; i < alldevices.size(); i++) {

														DeviceInfo deviceInfo = alldevices.get(i);
														if(deviceInfo.UID.equals("")){
															deviceInfo.setCameraAdvanceInfo("",new String(EnvironmentModetitle), new String(Environmentpro), Packet.byteArrayToInt_Little(data, 32),
																	0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF,
																	data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0,
																	0,  data[72] & 0xFF,data[70] & 0xFF,data[71] & 0xFF, data[74] & 0xFF, 0,data,strText,strIndoor,strOutdoor,strFlash,strGateway);
															break;
														}
													}
												}


												if (mIOTCListeners != null) {
													mIOTCListeners.callBackCameraAdvanceInfo("",new String(EnvironmentModetitle), new String(Environmentpro), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF,
															data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0,
															0,  data[72] & 0xFF,data[70] & 0xFF,data[71] & 0xFF, data[74] & 0xFF, nCapabi,data,strText,strIndoor,strOutdoor,strFlash,strGateway,((data[105]>>7)&0x01));
													// Capability bits are passed as bits 0..11 one by
													// one, then bits 16 and 17, a two-bit field from
													// bits 18-19, and bits 20..28; only the
													// mIOTCListeners call adds bit 29. For example,
													// nCapabi 0x000C0003 gives 1 for bits 0 and 1 and 3
													// for the two-bit field.
													mIOTCListeners.CallBack_CameraCapabilityInfo("","",
															"", nCapabi&0x01, (nCapabi>>1)&0x01, (nCapabi>>2)&0x01, (nCapabi>>3)&0x01,
															(nCapabi>>4)&0x01, (nCapabi>>5)&0x01, (nCapabi>>6)&0x01, (nCapabi>>7)&0x01,
															(nCapabi>>8)&0x01, (nCapabi>>9)&0x01, (nCapabi>>10)&0x01, (nCapabi>>11)&0x01,
															(nCapabi>>16)&0x01, (nCapabi>>17)&0x01, (nCapabi>>18)&0x03, (nCapabi>>20)&0x01,
															(nCapabi>>21)&0x01, (nCapabi>>22)&0x01, (nCapabi>>23)&0x01, (nCapabi>>24)&0x01, (nCapabi>>25)&0x01, (nCapabi>>26)&0x01, (nCapabi>>27)&0x01, (nCapabi>>28)&0x01,
															(data[105]),(data[105]), (nCapabi>>29)&0x01);
													LogHelper.v("IOTCamera","IOTCamera capability  = "+nCapabi);
												}
												if (mGSListeners != null) {
													mGSListeners.CallBackCameraAdvanceInfo("",new String(EnvironmentModetitle), new String(Environmentpro), Packet.byteArrayToInt_Little(data, 32),
															0, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44), data[48], data[49] & 0xFF, data[50] & 0xFF, data[51] & 0xFF,
															data[52] & 0xFF, data[53] & 0xFF, data[54] & 0xFF, data[55] & 0xFF, data[56] & 0xFF, data[57] & 0xFF, data[58] & 0xFF, data[59] & 0xFF, 0, 0, 0, 0,
															0,  data[72] & 0xFF,data[70] & 0xFF,data[71] & 0xFF, data[74] & 0xFF, nCapabi,data,strText,strIndoor,strOutdoor,strFlash,strGateway,((data[105]>>7)&0x01));
													mGSListeners.CallBack_CameraCapabilityInfo("","",
															"", nCapabi&0x01, (nCapabi>>1)&0x01, (nCapabi>>2)&0x01, (nCapabi>>3)&0x01,
															(nCapabi>>4)&0x01, (nCapabi>>5)&0x01, (nCapabi>>6)&0x01, (nCapabi>>7)&0x01,
															(nCapabi>>8)&0x01, (nCapabi>>9)&0x01, (nCapabi>>10)&0x01, (nCapabi>>11)&0x01,
															(nCapabi>>16)&0x01, (nCapabi>>17)&0x01, (nCapabi>>18)&0x03, (nCapabi>>20)&0x01,
															(nCapabi>>21)&0x01, (nCapabi>>22)&0x01, (nCapabi>>23)&0x01, (nCapabi>>24)&0x01, (nCapabi>>25)&0x01, (nCapabi>>26)&0x01, (nCapabi>>27)&0x01, (nCapabi>>28)&0x01,
															(data[105]));
													LogHelper.v("IOTCamera","IOTCamera capability  = "+nCapabi);
												}
												break;
											}
											//摄像头预置位
											case 8497:{
												// Preset replies take their edit command, count, end
												// flag and result from the struct head; the result
												// always goes to ErrorMessageManager first.
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int EndFlag = s.EndFlag;
												int result = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(result);

												switch (EditCmd) {
													case 0:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														if (mIOTCListeners != null) {
															mIOTCListeners.callback_presetDelOneSuccess(result1 != -1);
														}
														continue;
													}
													case 2:
														if (mIOTCListeners != null) {
															if(EndFlag==1){
																mIOTCListeners.Callback_GetPresetList("", 0, true);
															}else{
																// Preset records are 40 bytes from offset 32: a
																// 32-byte name followed by an int at +36, which
																// becomes the entry's status value.
																for(int j=0;j<AllCounts;j++){
																	byte[] strPresetName = new byte[32];
																	System.arraycopy(data, 32+j*40, strPresetName,0,  32);
																	int result1 = Packet.byteArrayToInt_Little(data, 32+j*40+36);
																	if (mIOTCListeners != null) {
																		mIOTCListeners.Callback_GetPresetList(new String(strPresetName), result1, false);
																	}
																}
															}
														}

														if(EndFlag==1){
															SensorInfoCallbackProxy.getInstance().onDeviceInfo((RoomDeviceInfo) null, true);
															if (DataCenterManager.currentGatewayInfo != null &&
																	DataCenterManager.currentGatewayInfo.UID.equals("")) {
																RoomDispatcher.getInstance().onRoomDeviceRemoved((RoomDeviceInfo) null, true);
															}
															continue;
														}
														for(int j=0;j<AllCounts;j++){
															byte[] strPresetName = new byte[32];
															System.arraycopy(data, 32+j*40, strPresetName,0,  32);
															int result1 = Packet.byteArrayToInt_Little(data, 32+j*40+36);

															RoomDeviceInfo mRoomDeviceInfo=new RoomDeviceInfo();
															mRoomDeviceInfo.deviceName = StringUtils.getStringFromByte(strPresetName) + "-" + CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_PRESET);
															mRoomDeviceInfo.keyName = CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_PRESET);
															mRoomDeviceInfo.deviceIndex = 254;
															mRoomDeviceInfo.isPreset = true;
															mRoomDeviceInfo.bStatus = 0;
															mRoomDeviceInfo.bStatus = result1;
															// This condition reduces to j == 0, so the first
															// record of every packet gets backid 1, whatever
															// EndFlag holds.
															if((EndFlag==2&&j==0)||j==0){
																LogHelper.d("预置位获取返回表示开始");
																mRoomDeviceInfo.backid=1;
															}

															// RoomDispatcher is told only while the current
															// gateway's UID is empty, whereas
															// SensorInfoCallbackProxy receives every preset
															// entry.
															if (DataCenterManager.currentGatewayInfo != null &&
																	DataCenterManager.currentGatewayInfo.UID.equals(""))
																RoomDispatcher.getInstance().onRoomDeviceRemoved(mRoomDeviceInfo, false);

															SensorInfoCallbackProxy.getInstance().onDeviceInfo(mRoomDeviceInfo, false);
														}
														continue;

													case 5:{
														int result11 = Packet.byteArrayToInt_Little(data, 28);
														// Edit command 5 reports only when the payload is no
														// longer than its 32-byte head.
														if ((mIOTCListeners != null)&&(data.length<=32)) {
															mIOTCListeners.callback_presetReSuccess(result11 != -1);
														}
														continue;
													}

													case 6:{
														int result2 = Packet.byteArrayToInt_Little(data, 28);
														if (mIOTCListeners != null) {
															mIOTCListeners.callback_presetAddSuccess(result2 != -1);
														}
														continue;
													}

													case 7:{
														int result3 = Packet.byteArrayToInt_Little(data, 28);
														if (mIOTCListeners != null) {
															mIOTCListeners.callback_presetReSuccess(result3 != -1);
														}
														continue;
													}

													default:
														continue;
												}
											}
											case 8499:{
												// The edit command is read directly from offset 4,
												// while EndFlag and iRet come from the struct. Edit
												// command 2 parses the whole payload as one sensor
												// record through the (data, false) constructor.
												int EditCmd = Packet.byteArrayToInt_Little(data, 4);
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EndFlag = s.EndFlag;
												ErrorMessageManager.getInstance().onIntResult(s.iRet);
												switch (EditCmd) {
													case 0:{
														int result = Packet.byteArrayToInt_Little(data, 28);
														if (mGSListeners != null) {
															mGSListeners.CallBack_DelSensorToPreset(result != -1);
														}
														SensorInfoCallbackProxy.getInstance().onDisabled(result != -1);
														continue;
													}
													case 2:{
														if (EndFlag == 1) {
															LogHelper.tipOutPut(getClass().getSimpleName(), "getSensorInPreser --- > isEnd");
															SensorInfoCallbackProxy.getInstance().onSensorInfo((AVIOCTRLDEFs.sSensorInfoType) null, true);
															continue;
														}
														AVIOCTRLDEFs.sSensorInfoType sensorInfo = new AVIOCTRLDEFs.sSensorInfoType(data, false);
														SensorInfoCallbackProxy.getInstance().onSensorInfo(sensorInfo, false);
														continue;
													}
													case 6:{
														int result = Packet.byteArrayToInt_Little(data, 28);
														if (mGSListeners != null) {
															mGSListeners.CallBack_SetSensorAddPreset(result != -1);
														}
														SensorInfoCallbackProxy.getInstance().onEnabled(result != -1);
														continue;
													}
													default:
														continue;
												}
											}
											case 8501:{
												UpdateType updateType = new UpdateType(data, getVersion(Packet.byteArrayToInt_Little(data, 8)));
												updateType.setDevUid("");
												if (mGSListeners != null) {
													mGSListeners.CallBack_Get_Updatefileinfo("", updateType);
												}
												break;
											}
											//用户管理
											case 8505:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int EndFlag = s.EndFlag;
												int result = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(result);
												switch (EditCmd) {
													case 1:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														CallbackDispatcher.getInstance().onAuthResult(result1 != -1);
														continue;
													}
													case 2:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														CallbackDispatcher.getInstance().onSaveResult(result1 != -1);
														continue;
													}
													case 4:
														if (EndFlag == 1) {
															CallbackDispatcher.getInstance().onUserUpdated(null, true);
															continue;
														}
														SmartHomeUserInfoList.clear();
														for (int j = 0; j < AllCounts; j++) {
															byte[] userBytes = new byte[68];
															// User records are 68 bytes, the j-th starting at 32
															// + 68j; each is reported and also appended to
															// SmartHomeUserInfoList.
															System.arraycopy(data, j * 68 + 32, userBytes, 0, 68);
															SmartHomeUserInfo userInfo = new SmartHomeUserInfo(userBytes);
															CallbackDispatcher.getInstance().onUserUpdated(userInfo, false);
															SmartHomeUserInfoList.add(userInfo);
														}
														continue;
													case 5:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														CallbackDispatcher.getInstance().onLoginResult(result1 != -1);
														continue;
													}
													case 6:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														if (mIOTCListeners != null) {
															mIOTCListeners.callback_presetAddSuccess(result1 != -1);
														}
														// Edit command 6 reports its result and then sends
														// the closing call of the user list.
														CallbackDispatcher.getInstance().onUserUpdated(null, true);
														continue;
													}
													case 7:{
														int result1 = Packet.byteArrayToInt_Little(data, 28);
														if (mIOTCListeners != null) {
															mIOTCListeners.callback_presetReSuccess(result1 != -1);
														}
														continue;
													}
													default:
														continue;
												}
											}
											case 8507:{
												// A zero int at offset 8 means success, and the
												// first 8 bytes then become the key string. UTF-8 is
												// supported on every Java platform, so the fallback
												// to an empty key does not run.
												if (Packet.byteArrayToInt_Little(data, 8) == 0) {
													LogHelper.d(getClass().getSimpleName(), "   创建临时用户成功 二维码扫描登陆 ");
													byte[] keyBytes = new byte[8];
													System.arraycopy(data, 0, keyBytes, 0, 8);
													String tempKey;
													try {
														tempKey = new String(keyBytes, "UTF-8");
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
														tempKey = "";
													}
													CallbackDispatcher.getInstance().onUserDeleted(tempKey);
													break;
												}
												LogHelper.d(getClass().getSimpleName(), "   创建临时用户失败 ");
												break;
											}
											case 8509:{
												LogHelper.i("IOTYPE_USER_IPCAM_CMD_LOGIN_DEVICE_RESP", "IOTYPE_USER_IPCAM_CMD_LOGIN_DEVICE_RESP");
												// The login result is the int at offset 0. A value
												// of 0 or more gives status 2 with that result and
												// the flag data[70] == 1; -5 gives status 12; any
												// other negative, for example -1, gives status 7
												// with the flag false. Both dispatchers receive the
												// same call.
												int loginResult = Packet.byteArrayToInt_Little(data, 0);
												if (loginResult >= 0) {
													LoginDeviceDispatcher.getInstance().onStatusDetail(2, "", data[70] == 1, loginResult);
													LoginCallbackDispatcher.getInstance().onStatusDetail(2, "", data[70] == 1, loginResult);
													break;
												}
												if (loginResult == -5) {
													LoginDeviceDispatcher.getInstance().onStatusDetail(12, "", data[70] == 1, -1);
													LoginCallbackDispatcher.getInstance().onStatusDetail(12, "", data[70] == 1, -1);
													break;
												}
												LoginDeviceDispatcher.getInstance().onStatusDetail(7, "", false, -1);
												LoginCallbackDispatcher.getInstance().onStatusDetail(7, "", false, -1);
												break;
											}
											case 8511:{
												// The result is the int at offset 64, which lies
												// inside the 68-byte user record copied from offset
												// 0; on failure a fresh tempUser with result -1 is
												// reported instead.
												if (Packet.byteArrayToInt_Little(data, 64) == 0) {
													LogHelper.d(getClass().getSimpleName(), "   局域网临时用户申请登陆成功 ");
													byte[] userBytes = new byte[68];
													System.arraycopy(data, 0, userBytes, 0, 68);
													tempUser user = new tempUser(userBytes);
													user.setResult((byte) 0);
													CallbackDispatcher.getInstance().onTempUserAdded(user);
													break;
												}
												tempUser user = new tempUser();
												user.setResult((byte) -1);
												CallbackDispatcher.getInstance().onTempUserAdded(user);
												LogHelper.d(getClass().getSimpleName(), "   局域网临时用户申请登陆失败 ");
												break;
											}
											case 8513:{
												// The result is the int at offset 0, with the
												// 68-byte user record following at bytes 4..71; on
												// failure null is reported.
												if (Packet.byteArrayToInt_Little(data, 0) == 0) {
													byte[] userBytes = new byte[68];
													System.arraycopy(data, 4, userBytes, 0, 68);
													SmartHomeUserInfo userInfo = new SmartHomeUserInfo(userBytes);
													CallbackDispatcher.getInstance().onUserAdded(userInfo);
													LogHelper.d(getClass().getSimpleName(), "    临时用户登陆成功 Name:" + userInfo.getcUserName());
													break;
												}
												CallbackDispatcher.getInstance().onUserAdded((SmartHomeUserInfo) null);
												LogHelper.d(getClass().getSimpleName(), "   临时用户登陆失败 ");
												break;
											}
											//管理员密码安防回调
											case 8519:
												// An int of 0 at offset 0 turns the toggle on; any
												// other value reports false.
												if (Packet.byteArrayToInt_Little(data, 0) == 0) {
													AdminSecurityCallbackProxy.getInstance().onToggle(true);
													break;
												}
												AdminSecurityCallbackProxy.getInstance().onToggle(false);
												break;
											//场景
											case 8521:{
												// Scene replies take their fields from the struct
												// head. For most edit commands below, iRet 0 means
												// success, and the outcome is reported as true or
												// false together with CurIndex.
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int CurIndex = s.CurIndex;
												int EndFlag = s.EndFlag;
												int iRet = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(iRet);
												switch (EditCmd) {
													case 0:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onProgress(true, CurIndex);
															continue;
														}
														SceneTableCallbackManager.getInstance().onProgress(false, CurIndex);
														continue;
													case 1:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onFailed(true, CurIndex);
															continue;
														}
														SceneTableCallbackManager.getInstance().onFailed(false, CurIndex);
														continue;
													case 2:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onReady(true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onReady(false);
														continue;
													case 8:
														// EndFlag 1 reports the end with CurIndex, or with
														// -1 when iRet is non-zero. Otherwise, a successful
														// packet that carries data passes bytes 32 and 33,
														// iRet -1 reports -1 for all three values, and any
														// other iRet produces no call.
														if (EndFlag == 1) {
															if (s.iRet != 0) {
																SceneTableItemManager.getInstance().onStateDetail(true, -1, 0, 0);
																continue;
															}
															SceneTableItemManager.getInstance().onStateDetail(true, CurIndex, 0, 0);
															continue;
														}
														if (iRet == 0 && s.DataSize > 0) {
															SceneTableItemManager.getInstance().onStateDetail(false, CurIndex, data[32], data[33]);
														}
														if (iRet == -1) {
															SceneTableItemManager.getInstance().onStateDetail(false, -1, -1, -1);
														}
														continue;
													case 9:
														if (iRet == 0) {
															SceneTableItemManager.getInstance().onStateChanged(true, CurIndex);
															continue;
														}
														SceneTableItemManager.getInstance().onStateChanged(false, CurIndex);
														continue;
													case 11:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onModeChanged(CurIndex, true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onModeChanged(CurIndex, false);
														continue;
													case 12:
														if (iRet == 0) {
															SceneTableItemManager.getInstance().onErrorChanged(true, CurIndex);
															continue;
														}
														SceneTableItemManager.getInstance().onErrorChanged(false, CurIndex);
														continue;
													case 13:
														if (iRet == 0) {
															// Edit commands 13 and 16 always report index 254,
															// and 14 and 17 report 253, whatever CurIndex holds.
															SceneTableCallbackManager.getInstance().onModeChanged(254, true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onModeChanged(254, false);
														continue;
													case 14:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onModeChanged(253, true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onModeChanged(253, false);
														continue;
													case 16:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onModeChanged(254, true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onModeChanged(254, false);
														continue;
													case 17:
														if (iRet == 0) {
															SceneTableCallbackManager.getInstance().onModeChanged(253, true);
															continue;
														}
														SceneTableCallbackManager.getInstance().onModeChanged(253, false);
														continue;
													case 18:
														if (EndFlag == 1) {
															if (s.iRet != 0) {
																// The closing packet reports success only when iRet
																// is 0. A data packet with iRet 0 passes the three
																// values that IndexInfo reads from s.data, and iRet
																// -1 reports failure with -1 values.
																TableTaskCallbackProxy.getInstance().onPlayState(false, true, CurIndex, -1, -1, -1);
																continue;
															}
															TableTaskCallbackProxy.getInstance().onPlayState(true, true, CurIndex, -1, -1, -1);
															continue;
														}
														if (iRet == 0 && s.DataSize > 0) {
															IndexInfo indexInfo = new IndexInfo(s.data);
															TableTaskCallbackProxy.getInstance().onPlayState(true, true, CurIndex, indexInfo.first, indexInfo.second, indexInfo.third);
															continue;
														}
														if (iRet == -1) {
															TableTaskCallbackProxy.getInstance().onPlayState(false, false, CurIndex, -1, -1, -1);
														}
														continue;
													case 19:
														if (iRet == 0) {
															TableTaskCallbackProxy.getInstance().onProgress(true, CurIndex);
															continue;
														}
														TableTaskCallbackProxy.getInstance().onProgress(false, CurIndex);
														continue;
													case 20:
														if (iRet == 0) {
															TableTaskCallbackProxy.getInstance().onStatus(true);
															continue;
														}
														TableTaskCallbackProxy.getInstance().onStatus(false);
														continue;
													case 21:
														if (EndFlag == 0) {
															// Edit command 21 treats EndFlag 0 as a data packet
															// and every other flag as the end. Records are
															// SceneInfo.LENGTH bytes from offset 32, copied into
															// an 8-byte array, so SceneInfo.LENGTH must not
															// exceed 8.
															for (int j = 0; j < AllCounts; j++) {
																byte[] statusBytes = new byte[8];
																System.arraycopy(data, SceneInfo.LENGTH * j + 32, statusBytes, 0, SceneInfo.LENGTH);
																SceneInfo sceneInfo = new SceneInfo(statusBytes);
																TableTaskCallbackProxy.getInstance().onFrame(CurIndex, sceneInfo.getSceneType(), false, sceneInfo.getSceneIndex());
															}
															continue;
														}
														TableTaskCallbackProxy.getInstance().onFrame(-1, -1, true, -1);
														continue;
													default:
														continue;
												}
											}
											//房间
											case 8529:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int EndFlag = s.EndFlag;
												int iRet = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(iRet);
												switch (EditCmd) {
													case 0:{
														// For edit command 0, the closing packet reports
														// only a failure (iRet -1); a data packet reports
														// failure on iRet -1, and otherwise reports the
														// 36-byte room record at offset 32 as online.
														if (EndFlag == 1) {
															if (iRet == -1) {
																RoomManager.getInstance().onRoomChanged(false, null);
																RoomControlCallback.getInstance().onOnlineChanged(false);
															}
															continue;
														}
														if (iRet == -1) {
															RoomManager.getInstance().onRoomChanged(false, null);
															RoomControlCallback.getInstance().onOnlineChanged(false);
															continue;
														}
														byte[] roomBytes = new byte[36];
														System.arraycopy(data, 32, roomBytes, 0, 36);
														RoomInfo roomInfo = new RoomInfo(roomBytes);
														RoomManager.getInstance().onRoomChanged(true, roomInfo);
														RoomControlCallback.getInstance().onOnlineChanged(true);
														continue;
													}
													case 1:
														if (EndFlag == 1) {
															RoomControlCallback.getInstance().onEnabledChanged(iRet != -1);
														}
														continue;
													case 2:
														if (EndFlag == 1) {
															RoomControlCallback.getInstance().onAlertChanged(iRet != -1);
														}
														continue;
													case 3:
														if (EndFlag == 1) {
															// On the closing packet, an empty RoomInfo is
															// reported as an item before the end marker, to both
															// room listeners.
															RoomInfo roomInfo = new RoomInfo();
															RoomControlCallback.getInstance().onRoomInfo(roomInfo, false);
															RoomControlCallback.getInstance().onRoomInfo(null, true);
															RoomDispatcher.getInstance().onRoomInfo(roomInfo, false);
															RoomDispatcher.getInstance().onRoomInfo((RoomInfo) null, true);
															continue;
														}
														// Room records are 36 bytes from offset 32 and are
														// used only when DataSize is a whole multiple of 36.
														if (s.DataSize % 36 == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] roomBytes = new byte[36];
																System.arraycopy(data, j * 36 + 32, roomBytes, 0, 36);
																RoomInfo roomInfo = new RoomInfo(roomBytes);
																if (EndFlag == 2 && j == 0) {
																	roomInfo.backid = 1;
																}
																RoomControlCallback.getInstance().onRoomInfo(roomInfo, false);
																RoomDispatcher.getInstance().onRoomInfo(roomInfo, false);
															}
														}
														continue;
													case 4:
														if (EndFlag == 1) {
															RoomControlCallback.getInstance().onEnabledChanged(iRet != -1);
														}
														continue;
													case 8:
														if (EndFlag == 1) {
															DeviceDispatcher.getInstance().onDeviceEvent((DeviceStateInfo) null, true);
															continue;
														}
														if (s.DataSize % DeviceStateInfo.MIN_LENGTH == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] stateBytes = new byte[DeviceStateInfo.MIN_LENGTH];
																System.arraycopy(data, DeviceStateInfo.MIN_LENGTH * j + 32, stateBytes, 0, DeviceStateInfo.MIN_LENGTH);
																DeviceStateInfo deviceStateInfo = new DeviceStateInfo(stateBytes);
																DeviceDispatcher.getInstance().onDeviceEvent(deviceStateInfo, false);
															}
														}
														continue;
													case 9:
														if (EndFlag == 1) {
															CameraInRoomDispatcher.getInstance().onDisabled(iRet != -1);
														}
														continue;
													case 10:
														if (EndFlag == 1) {
															int result = Packet.byteArrayToInt_Little(data, 28);
															CameraInRoomDispatcher.getInstance().onClearCameraInRoom(result != -1);
														}
														continue;
													case 11:
														if (EndFlag == 1) {
															int result = Packet.byteArrayToInt_Little(data, 28);
															CameraInRoomDispatcher.getInstance().onEnabled(result != -1);
														}
														continue;
													case 12:
														if (EndFlag == 1) {
															CameraInRoomDispatcher.getInstance().onDeviceInfo(null, true);
															continue;
														}
														// Camera records are 132 bytes, as in the
														// device-list reply, and are used only when DataSize
														// is a multiple of 132; only CameraInRoomDispatcher
														// receives them here.
														if (s.DataSize % 132 == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] cameraBytes = new byte[132];
																System.arraycopy(data, j * 132 + 32, cameraBytes, 0, 132);
																CameraInRoomInfo camera = new CameraInRoomInfo(cameraBytes);
																DeviceInfo info = new DeviceInfo(camera.getCameraIndex(), camera.getUid(),
																		camera.getIpcName(), camera.getCameraName(), camera.getKey(), camera.getRoomIndex());
																CameraInRoomDispatcher.getInstance().onDeviceInfo(info, false);
															}
														}
														continue;
													default:
														continue;
												}
											}
											//报警日志命令
											case 8535:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int EndFlag = s.EndFlag;
												int result = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(result);
												switch (EditCmd){
													//获取报警日志
													case 0:
														if (EndFlag == 1) {
															AlarmLogCallbackProxy.getInstance().onItemChanged(null, true);
															continue;
														}
														// Alarm-log records are 72 bytes from offset 32,
														// used only when DataSize is a multiple of 72.
														if (s.DataSize % 72 == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] log_info = new byte[72];
																System.arraycopy(data, j * 72 + 32, log_info, 0, 72);
																AlarmLogInfo logInfo = new AlarmLogInfo(log_info);
																AlarmLogCallbackProxy.getInstance().onItemChanged(logInfo, false);
															}
														}
														continue;
													//设置报警日志
													case 1:
														// Edit command 1 reports a state change only for
														// packets whose EndFlag is not 1, using the int at
														// offset 28; edit command 0 of response 8537 reports
														// through the same proxy in the same way.
														if (EndFlag != 1) {
															int iResult = Packet.byteArrayToInt_Little(data, 28);
															AlarmLogCallbackProxy.getInstance().onStateChanged(iResult != -1);
														}
														continue;
													default:
														continue;
												}
											}
											//环境监测
											case 8537:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead s = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = s.EditCmd;
												int AllCounts = s.AllCounts;
												int EndFlag = s.EndFlag;
												int result = s.iRet;
												ErrorMessageManager.getInstance().onIntResult(result);

												switch (EditCmd){
													case 0:
														if (EndFlag != 1) {
															int iResult = Packet.byteArrayToInt_Little(data, 28);
															AlarmLogCallbackProxy.getInstance().onStateChanged(iResult != -1);
														}
														continue;
													//获取实时环境数据回调
													case 1:
														if (EndFlag == 1) {
															EnvDispatcher.getInstance().onEnvState(null, true);
															continue;
														}
														// Environment records are 76 bytes from offset 32,
														// used only when DataSize is a multiple of 76.
														if (s.DataSize % 76 == 0) {
															for (int j = 0; j < AllCounts; j++) {
																byte[] bytes = new byte[76];
																System.arraycopy(data, j * 76 + 32, bytes, 0, 76);
																Env_Info env_info = new Env_Info(bytes);
																EnvDispatcher.getInstance().onEnvState(env_info, false);
															}
														}
														continue;
													default:
														continue;
												}
											}
											//密码设置回调
											case 8545:
												// These two replies read their result from the
												// single byte at offset 0, where 0 means success.
												AdminPasswordCallbackProxy.getInstance().onNameEnabled("", data[0] == 0);
												break;
											case 8547:
												DeviceCallbackProxy.getInstance().onChanged(data[0] == 0);
												break;
											//遥控器管理
											case 8549:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead header = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
												int EditCmd = header.EditCmd;
												int AllCounts = header.AllCounts;
												int EndFlag = header.EndFlag;
												int iRet = header.iRet;
												ErrorMessageManager.getInstance().onIntResult(iRet);

												switch (EditCmd){
													case 0:
														// Edit command 0 reports header.CurIndex as the key
														// code on success and -1 on any non-zero iRet.
														if (header.iRet != 0) {
															RemoteControlerCallbackManager.getInstance().onKeyCode(-1);
															continue;
														}
														RemoteControlerCallbackManager.getInstance().onKeyCode(header.CurIndex);
														continue;
													case 1:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onPowerChanged(header.iRet!=-1);
														}
														continue;
													case 2:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onModeChanged(header.iRet!=-1);
														}
														continue;
													case 3:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onTimerChanged(header.iRet!=-1);
														}
														continue;
													//获取遥控器列表
													case 5:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onDeviceChanged((RoomDeviceInfo) null,true);
															RoomDispatcher.getInstance().onRoomDevice((RoomDeviceInfo) null,true);
															continue;
														}
														// Remote-controller records are
														// RemoteControllerInfo.LENGTH bytes from offset 32,
														// wrapped in RoomDeviceInfo for both listeners; the
														// first record of an EndFlag 2 packet gets backid 1.
														if(header.DataSize%RemoteControllerInfo.LENGTH==0){
															for(int j=0;j<AllCounts;j++){
																byte[] bytes=new byte[RemoteControllerInfo.LENGTH];
																System.arraycopy(data, RemoteControllerInfo.LENGTH*j+32, bytes, 0, RemoteControllerInfo.LENGTH);
																RemoteControllerInfo remoteControllerInfo = new RemoteControllerInfo(bytes);
																RoomDeviceInfo remoteControllerDeviceInfo = new RoomDeviceInfo(remoteControllerInfo);
																if(EndFlag==2&&j==0){
																	remoteControllerDeviceInfo.backid=1;
																}
																RemoteControlerCallbackManager.getInstance().onDeviceChanged(remoteControllerDeviceInfo,false);
																RoomDispatcher.getInstance().onRoomDevice(remoteControllerDeviceInfo,false);
															}
														}
														continue;
													//获取遥控器按键列表
													case 6:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onKeyInfo((RemoteControlerKeyInfo)null,true);
															continue;
														}
														if(header.DataSize%RemoteControlerKeyInfo.Size==0){
															for(int j=0;j<AllCounts;j++){
																byte[] bytes=new byte[RemoteControlerKeyInfo.Size];

																System.arraycopy(data, RemoteControlerKeyInfo.Size*j+32, bytes, 0, RemoteControlerKeyInfo.Size);
																RemoteControlerKeyInfo remoteControlerKeyInfo=new RemoteControlerKeyInfo(bytes);
																RemoteControlerCallbackManager.getInstance().onKeyInfo(remoteControlerKeyInfo,false);
															}
														}
														continue;
													case 7:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onLearnChanged(header.iRet!=-1);
														}
														continue;
													case 8:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onSwitchChanged(header.iRet!=-1);
														}
														continue;
													case 9:
														if(EndFlag==1){
															RemoteControlerCallbackManager.getInstance().onMuteChanged(header.iRet!=-1);
														}
														continue;
													//按键改名
													case 11:
														// Edit command 11 reports on every packet, using
														// iRet 0 as success, while edit commands 1, 2, 3, 7,
														// 8 and 9 report only on the closing packet, with
														// iRet other than -1 as success.
														if(iRet == 0){
															RemoteControlerCallbackManager.getInstance().onLockChanged(true);
															continue;
														}
														RemoteControlerCallbackManager.getInstance().onLockChanged(false);
														continue;
													default:
														continue;
												}
											}
											//开关回调
											case 8551:
												// For this reply and response 8553, byte 0 equal to
												// 0 is reported as true and any other value as
												// false.
												if(data[0] != 0){
													SwitchDispatcher.getInstance().onDisabled(false);
													break;
												}
												SwitchDispatcher.getInstance().onDisabled(true);
												break;
											case 8553:
												if(data[0] != 0){
													SwitchDispatcher.getInstance().onEnabled(false);
													break;
												}
												SwitchDispatcher.getInstance().onEnabled(true);
												break;
											//对码
											case 8560:{
												// The edit command is byte 0. Commands 0 and 2 parse
												// the whole payload as match-code info, while 1 and
												// 3 both report a stop. Exceptions are caught per
												// case, so a malformed match packet cannot end the
												// receive loop.
												byte editCmd = data[0];
												LogHelper.d(getClass().getSimpleName(), "     EditCmd=" + (int) data[0]);
												switch (editCmd) {
													case 0:
														try {
															sSensorMatchCodeInfoType matchInfo = new sSensorMatchCodeInfoType(data);
															MatchCodeCallbackDispatcher.getInstance().onMatchCodeReceived(matchInfo);
														} catch (Exception e) {
															e.printStackTrace();
														}
														continue;
													case 1:
														try {
															MatchCodeCallbackDispatcher.getInstance().onMatchStop();
														} catch (Exception e) {
															e.printStackTrace();
														}
														continue;
													case 2:
														try {
															sSensorMatchCodeInfoType matchInfo = new sSensorMatchCodeInfoType(data);
															MatchCodeCallbackDispatcher.getInstance().onMatchCodeSaved(matchInfo);
														} catch (Exception e) {
															e.printStackTrace();
														}
														continue;
													case 3:
														try {
															MatchCodeCallbackDispatcher.getInstance().onMatchStop();
														} catch (Exception e) {
															e.printStackTrace();
														}
														continue;
													default:
														continue;
												}
											}
											case 8561:{
												byte mode = data[0];
												// Mode 3 is reported as 0 and mode 4 as 1; mode 2
												// and any other value are passed unchanged.
												if (mode == 3) {
													mode = 0;
												} else if (mode == 4) {
													mode = 1;
												} else if (mode == 2) {
													mode = 2;
												}
												AlarmProtectDispatcher.getInstance().onPresetList("", mode, true);
												break;
											}
											case 8577:{
												byte[] src = new byte[4];
												System.arraycopy(data, 0, src, 0, 4);
												int scene = Packet.byteArrayToInt_Little(src);

												byte[] ipBytes = new byte[4];
												System.arraycopy(data, 4, ipBytes, 0, 4);
												int mode = Packet.byteArrayToInt_Little(ipBytes);
												int ip1 = (mode >> 24) & 255;
												int ip2 = (mode >> 16) & 255;
												int ip3 = (mode >> 8) & 255;
												int ip4 = (mode & 255);
												if (scene == 0) {
													String mIp = ip1+"."+ip2+"."+ip3+"."+ip4;
													NetworkDispatcher.getInstance().onIpChanged(true, mIp);
													break;
												}
												NetworkDispatcher.getInstance().onIpChanged(false, "");
												break;
											}
											case 8641:{
												byte mode = data[0];
												// Byte 0 equal to 0 is reported as true to both
												// login dispatchers.
												LoginDeviceDispatcher.getInstance().onStatus(mode == 0);
												LoginCallbackDispatcher.getInstance().onStatus(mode == 0);
												break;
											}
											case 8657:{
												// Byte 0 is the result and byte 1 the mode; a
												// non-zero result reports mode -1.
												byte result = data[0];
												byte mode = data[1];
												if (result == 0) {
													AlarmProtectDispatcher.getInstance().onPresetList("", mode, false);
													break;
												}
												AlarmProtectDispatcher.getInstance().onPresetList("", -1, false);
												break;
											}
											case 8673:{
												// The first 32 bytes become the device UID, decoded
												// as UTF-8 with any trailing zero bytes kept; bytes
												// 32 and 33 are the result and the result code.
												byte[] b = new byte[32];
												System.arraycopy(data, 0, b, 0, 32);
												byte nResult = data[32];
												byte nResultCode = data[33];
												if(mGSListeners!=null){
													String devUID;
													try {
														devUID = new String(b, "UTF-8");
													} catch (Exception e1) {
														e1.printStackTrace();
														devUID = "";
													}
													mGSListeners.getWifiState(devUID, nResult, nResultCode);
												}
												break;
											}
											case 8689:
												// Reports true for byte 0 equal to 0 and true for
												// byte 1 equal to 1.
												DeviceDispatcher.getInstance().onOptionChanged(data[0] == 0, data[1] == 1);
												break;
											case 8691:{
												byte[] states = new byte[4];
												System.arraycopy(data, 0, states, 0, 4);
												Packet.byteArrayToInt_Little(states);
												// Bits 0..6 of byte 0 become seven 0/1 values. The
												// >>> on a byte first widens it with sign extension,
												// but masking with 1 after a shift of at most 6
												// still yields the original bit.
												EventHub.getInstance().onEvent("", states[0] >>> 0 & 1, states[0] >>> 1 & 1, states[0] >>> 2 & 1,
														states[0] >>> 3 & 1, states[0] >>> 4 & 1, states[0] >>> 5 & 1,
														states[0] >>> 6 & 1);
												break;
											}
											case 8961:{
												// This reply and the ones up to 10275 use the
												// P2P_RESP_HEAD_INFO_STRUCT head, with the payload
												// from offset 24. The condition below holds only
												// when bSendState is 1, uSendPacketIndex is 0 and
												// iRet is at least -1, and only when uDataSize
												// covers the scene head yet fits within the payload.
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead1 = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												int uSendPacketIndex = mInfoHead1.uSendPacketIndex;
												int uCmdSerial = mInfoHead1.uCmdSerial;
												int uListIndex = mInfoHead1.uListIndex;
												byte bSendState = mInfoHead1.bSendState;
												if (mInfoHead1.iRet >= -1 && (bSendState != 1 || uSendPacketIndex == 0)
														&& (bSendState == 1 && uSendPacketIndex == 0)
														&& mInfoHead1.uDataSize >= SceneTabInfo.sSceneHeadInfoTypeSize_Get
														&& mInfoHead1.uDataSize <= data.length - 24) {
													byte[] mHeadInfoData=new byte[SceneTabInfo.sSceneHeadInfoTypeSize_Get];
													byte[] mTabInfoData=new byte[mInfoHead1.uDataSize-SceneTabInfo.sSceneHeadInfoTypeSize_Get];
													System.arraycopy(data, 24, mHeadInfoData,0, SceneTabInfo.sSceneHeadInfoTypeSize_Get);
													System.arraycopy(data, 24+SceneTabInfo.sSceneHeadInfoTypeSize_Get, mTabInfoData, 0, mTabInfoData.length);
													SceneTabInfo sceneTabInfo = new SceneTabInfo(mHeadInfoData,mTabInfoData);

													// A uCmdSerial equal to uListIndex marks the entry
													// as the last one (true); any other pair reports
													// false.
													if(uCmdSerial == uListIndex){
														RoomDispatcher.getInstance().onSceneTab(sceneTabInfo, true,uListIndex);
														break;
													}
													RoomDispatcher.getInstance().onSceneTab(sceneTabInfo, false,uListIndex);
												}
												break;
											}
											case 8963:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												// Here, and in 8965, 8967, 8977 and 8979, an iRet
												// below -1 goes to ErrorMessageManager first, and
												// iRet 0 is success. On failure this reply passes
												// iRet in the place where success passes the list
												// index.
												if(mInfoHead.iRet < -1){
													ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												}
												if(mInfoHead.iRet == 0) {
													SceneTableCallbackManager.getInstance().onProgress(true, mInfoHead.uListIndex);
													break;
												}
												SceneTableCallbackManager.getInstance().onProgress(false, mInfoHead.iRet);
												break;
											}
											case 8965:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												if(mInfoHead.iRet < -1){
													ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												}
												if(mInfoHead.iRet == 0) {
													SceneTableCallbackManager.getInstance().onReady(true);
													break;
												}
												SceneTableCallbackManager.getInstance().onReady(false);
												break;
											}
											case 8967:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												if(mInfoHead.iRet < -1){
													ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												}
												if(mInfoHead.iRet == 0) {
													RoomDispatcher.getInstance().onSceneTab(null, true, mInfoHead.uListIndex);
													SceneTableCallbackManager.getInstance().onFailed(true, mInfoHead.uListIndex);
													break;
												}
												SceneTableCallbackManager.getInstance().onFailed(false, mInfoHead.uListIndex);
												break;
											}
											case 8975:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												// Unlike its neighbours, this reply always hands
												// iRet to ErrorMessageManager, success included.
												ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												if(mInfoHead.iRet == 0) {
													SceneTableItemManager.getInstance().onStateDetail(true, mInfoHead.uListIndex, 0, 0);
													break;
												}
												SceneTableItemManager.getInstance().onStateDetail(false, mInfoHead.uListIndex, 0, 0);
												break;
											}
											case 8977:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												if(mInfoHead.iRet < -1){
													ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												}
												if(mInfoHead.iRet == 0) {
													SceneTableItemManager.getInstance().onStateChanged(true, mInfoHead.uListIndex);
													break;
												}
												SceneTableItemManager.getInstance().onStateChanged(false, mInfoHead.uListIndex);
												break;
											}
											case 8979:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												if(mInfoHead.iRet < -1){
													ErrorMessageManager.getInstance().onIntResult(mInfoHead.iRet);
												}
												if(mInfoHead.iRet == 0) {
													SceneTableItemManager.getInstance().onErrorChanged(true, mInfoHead.uListIndex);
													break;
												}
												SceneTableItemManager.getInstance().onErrorChanged(false, mInfoHead.uListIndex);
												break;
											}
											case 8981:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, 8981);
												// The payload must be exactly filled, so uDataSize +
												// 24 must equal the payload length; a 124-byte
												// payload, for example, needs uDataSize 100.
												// Response 8981 passes false to SensorChangeData and
												// 8982 passes true, otherwise the handling is the
												// same.
												if(mInfoHead.uDataSize < 0 || mInfoHead.uDataSize+24!=data.length){
													LogHelper.d("收到异常数据，log搜索下 信息头，");
													break;
												}
												byte[] mPushInfoData=new byte[mInfoHead.uDataSize];
												System.arraycopy(data, 24, mPushInfoData,0, mInfoHead.uDataSize);
												SensorChangeData sensorChangeData = new SensorChangeData(mPushInfoData,false);
												SensorChangeCallbackProxy.getInstance().onSensorChanged(sensorChangeData, null);
												break;
											}
											case 8982:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, 8982);
												if(mInfoHead.uDataSize < 0 || mInfoHead.uDataSize+24!=data.length){
													LogHelper.d("收到异常数据，log搜索下 信息头，");
													break;
												}
												byte[] mPushInfoData=new byte[mInfoHead.uDataSize];
												System.arraycopy(data, 24, mPushInfoData,0, mInfoHead.uDataSize);
												SensorChangeData sensorChangeData = new SensorChangeData(mPushInfoData,true);
												SensorChangeCallbackProxy.getInstance().onSensorChanged(sensorChangeData, null);
												break;
											}
											// 实时环境监测
											case 8983:{
												// This reply is ignored while a current gateway with
												// a non-empty UID is set; otherwise 76 bytes at
												// offset 24 form one Env_Info.
												if(DataCenterManager.currentGatewayInfo!=null&&!"".equals(DataCenterManager.currentGatewayInfo.UID))break;
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead2 = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												ErrorMessageManager.getInstance().onIntResult(mInfoHead2.iRet);
												byte[] env_info = new byte[76];
												System.arraycopy(data, 24, env_info, 0, 76);
												Env_Info Info = new Env_Info(env_info);
												EnvPushManager.getInstance().onEnvInfo(Info);
												break;
											}
											case 10241:{
												AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT mInfoHead = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd);
												// AP records are SWifiAp.getTotalSize() bytes from
												// offset 24: a 32-byte SSID followed by the mode,
												// encryption, signal and status bytes at +32..+35.
												// The count is uDataSize divided by the record size,
												// so a partial trailing record is ignored. Each AP
												// is numbered uSendPacketIndex + index, and a null
												// entry with true numbered uSendPacketIndex +
												// apCount closes the packet.
												int apCount = mInfoHead.uDataSize / AVIOCTRLDEFs.SWifiAp.getTotalSize();
												int apSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
												byte[] ssid = new byte[32];
												int index = 0;
												for (; index < apCount; index++) {
													// The same ssid array is refilled on every pass and
													// passed to each new SWifiAp.
													System.arraycopy(data, index * apSize + 24, ssid, 0, 32);
													byte mode = data[index * apSize + 32 + 24];
													byte enctype = data[index * apSize + 33 + 24];
													byte signal = data[index * apSize + 34 + 24];
													byte status = data[index * apSize + 35 + 24];
													AVIOCTRLDEFs.SWifiAp wifiAp = new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status);
													WifiApListCallbackProxy.getInstance().updateWifiAp(wifiAp, mInfoHead.bSendState, mInfoHead.uSendPacketIndex + index, false);
												}
												WifiApListCallbackProxy.getInstance().updateWifiAp(null, mInfoHead.bSendState, mInfoHead.uSendPacketIndex + index, true);
												break;
											}
											case 10245:
												// Both replies pass byte 4; 10247 also passes byte 8
												// together with an empty byte array.
												DataCallbackHub.getInstance().onStatus(0, data[4]);
												break;
											case 10247:
												DataCallbackHub.getInstance().onData(0, data[4], "".getBytes(), data[8]);
												break;
											case 10275:
												// Reports whether the head's iRet is 0, and only
												// when the payload holds at least 20 bytes.
												if (data.length >= 20) {
													if (new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead.P2P_RESP_HEAD_INFO_STRUCT(data, head.RespCmd).iRet == 0) {
														BoolHub.getInstance().onChanged(true);
														break;
													}
													BoolHub.getInstance().onChanged(false);
												}
												break;
											default:
												break;
										}
									}
									break;
								case 90:{
									// Type 90 is only logged; nothing is sent back.
									LogHelper.i("test", "收到心跳数据=========");
									break;
								}
								default:
									break;
							}
						}
					}
				} catch (SocketException e) {
					// A SocketException, such as the one StopListen's close causes in a pending
					// receive, closes and clears the socket but leaves IsThreadDisable unchanged.
					if (socket != null) {
						socket.close();
						LogHelper.i("test", "4444444eeeeport=" + port);
						socket = null;
					}
					LogHelper.i("test", "2222eeeeport=" + port + e.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
					IsThreadDisable = true;
					LogHelper.i("test", "333eeeeport=" + port + e.getLocalizedMessage() + e.getMessage());
					if (socket != null) {
						socket.close();
						LogHelper.i("test", "4444444eeeeport=" + port);
						socket = null;
					}
				}
			}
		}).start();
	}

	/**
	 * Each call starts a thread that stores a new MulticastSocket on an ephemeral port in ms, with
	 * TTL 60, and sends searchData to BROADCAST_IP at REMOTE_PORT. If the socket cannot be
	 * created, the send step fails and the exception is caught and printed. The sleeps block only
	 * this thread, about two seconds in all.
	 */
	public void StartSearchDevice(final byte[] searchData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ms = new MulticastSocket();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ms.setTimeToLive(60);
					InetAddress groupAddress = InetAddress.getByName(BROADCAST_IP);
					// Only prints whether BROADCAST_IP is a multicast address; the packet is sent
					// whatever the answer.
					System.out.println(groupAddress.isMulticastAddress());
					DatagramPacket packet = new DatagramPacket(searchData, searchData.length, groupAddress, REMOTE_PORT);
					Log.v("test", "发送广播数据..............");
					// the search request is sent five times, 500 ms apart
					ms.send(packet);
					Thread.sleep(500L);
					ms.send(packet);
					Thread.sleep(500L);
					ms.send(packet);
					Thread.sleep(500L);
					ms.send(packet);
					Thread.sleep(500L);
					ms.send(packet);
					ms.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Setting the flag first and then closing the socket makes the blocked receive throw
	 * SocketException, so the listener thread leaves its loop through its catch and finally
	 * blocks.
	 */
	public void stopListenDevice() {
		IsSearchDeviceThreadDisable = true;
		if (datagramSocket != null) {
			datagramSocket.close();
			datagramSocket = null;
		}
	}

	/**
	 * Consumer of mList: it sends packets back to back while the queue holds any and sleeps 50 ms
	 * whenever it is empty, until IsThreadDisable is set. Each send uses whatever socket holds at
	 * that moment, so StartListen must have opened it first. An IOException from one send is
	 * printed, and the loop goes on with the next packet.
	 */
	public void startSend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!IsThreadDisable) {
					DatagramPacket packet = Dequeue();
					if (packet != null) {
						try {
							socket.send(packet);
						} catch (IOException e) {
							e.printStackTrace();
						}
						continue;
					}
					try {
						SystemClock.sleep(50L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Stops both loops, drops every queued packet and closes the socket; the close also wakes the
	 * receive thread blocked in receive.
	 */
	public void StopListen() {
		IsThreadDisable = true;
		removeAll();
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * Returns the oldest queued packet, or null when the queue is empty; it shares this object's
	 * monitor with the add and clear paths.
	 */
	public synchronized DatagramPacket Dequeue() {
		return mList.isEmpty() ? null : mList.removeFirst();
	}

	/**
	 * Queues content as-is, with no header, for ip at REMOTE_PORT; uid and type are not used.
	 * Nothing is queued while socket is null, and an unresolvable ip is logged and dropped. A host
	 * name (not a literal address) is resolved while the monitor is held, so Dequeue waits for
	 * that lookup to finish.
	 */
	public void sendIOCtrl(String uid, int type, String ip, byte[] content) {
		if (socket != null) {
			synchronized (this) {
				try {
					InetAddress address = InetAddress.getByName(ip);
					DatagramPacket packet = new DatagramPacket(content, content.length, address, REMOTE_PORT);
					mList.add(packet);
					LogHelper.i("IOTC", StringUtils.getHex(content, content.length));
				} catch (UnknownHostException e) {
					e.printStackTrace();
					LogHelper.i("test", "消息发送失败==================" + e.getLocalizedMessage());
				}
			}
		}
	}

	public synchronized void removeAll() {
		if (!mList.isEmpty()) {
			mList.clear();
		}
	}

	/**
	 * Prepends the header that parseContent builds from the content length, the command and
	 * HomeUdpFragment.dwAuth, then queues the packet for the current gateway's IP at REMOTE_PORT;
	 * type is not used. Unlike the other overload, it queues even while socket is null, so the
	 * packet waits until startSend runs. HomeUdpFragment.currentGatewayInfo must be set.
	 */
	public void sendIOCtrl(int type, int command, byte[] content) {
		byte[] header = AVIOCTRLDEFs.sAppMsgHeadDataInfoType_STRU.parseContent(87, -31310, content.length, command, 0,
				HomeUdpFragment.dwAuth);
		// For example, an H-byte header with 10 bytes of content gives an (H + 10)-byte packet,
		// with the content starting at offset H.
		byte[] packetData = new byte[header.length + content.length];
		System.arraycopy(header, 0, packetData, 0, header.length);
		System.arraycopy(content, 0, packetData, header.length, content.length);
		Packet.byteArrayToInt_Little(packetData, 20);
		try {
			InetAddress address = InetAddress.getByName(HomeUdpFragment.currentGatewayInfo.getIPAddr());
			DatagramPacket packet = new DatagramPacket(packetData, packetData.length, address, REMOTE_PORT);
			// Only the add holds the monitor; the address is resolved outside it, so the sender
			// thread is not held up by the lookup.
			synchronized (this) {
				mList.add(packet);
			}
			LogHelper.i("IOTC", "发送数据包括UDP头----" + StringUtils.getHex(packetData, packetData.length));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	// formats the version as "b0.b1.b2.b3", lowest byte first
	private String getVersion(int version) {
		byte[] bytes = new byte[4];
		StringBuffer buffer = new StringBuffer();
		bytes[3] = (byte) version;
		bytes[2] = (byte) (version >>> 8);
		bytes[1] = (byte) (version >>> 16);
		bytes[0] = (byte) (version >>> 24);
		return buffer.append(bytes[3] & 0xff).append('.').append(bytes[2] & 0xff).append('.').append(bytes[1] & 0xff).append('.')
				.append(bytes[0] & 0xff).toString();
	}
}

/*
 * Holds what the app knows about one device: stored identity and login fields, sharing flags,
 * fields filled from a LAN discovery reply, settings read from the device, and many capability
 * flags. Capability flags are filled by unpacking bit fields from an int or from single bytes in
 * SetCapability, SetCapability106 and SetCapability107. setCameraAdvanceInfo also reads a few
 * flags straight from a raw property byte array, so whichever of these runs last decides a shared
 * flag. Identity is the UID alone: equals and hashCode look at nothing else. The class is
 * Serializable so deepClone can copy it through Java serialization, and the transient snapshot is
 * left out of such copies.
 */
package com.sylato.calvanix.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.util.LogHelper;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Cloneable is declared, but the copies this class makes itself come from deepClone
 * (serialization) or copyFrom (field assignment).
 */
public class DeviceInfo implements Serializable,Cloneable {

	/**
	 * A fixed serialVersionUID keeps the stream written by deepClone readable by the same class it
	 * reads back into.
	 */
	private static final long serialVersionUID = 1L;
	public long DBID;
	public String UUID;
	public String nickName;
	public String UID;
	public String viewAccount;// 用户登录设备的账号
	public String viewPassword;// 用户登录设备的密码
	public int EventNotification;// 推送事件，暂时定义为0 关闭推送，1是现实推送，为报警推送
	public int adddevice_time;// 添加设备的时间
	public int is_pushoff;// 推送状态（-1关闭，1开启，暂无状态为2）
	public int pushoff_device_time;// 关闭推送的时间
	public boolean isAlarm;
	public boolean bIsIOAlarm;
	public boolean isShare;
	public String shareUser;// 共享所有者
	public String shareMessage;// 共享的信息
	public String Status;// 状态，用于共享
	// 是否显示SDcard  TIP
	public boolean ShowTipsForFormatSDCard;
	/**
	 * These connection and login fields start at these defaults in every constructor and are
	 * changed only by outside code. Note that online and offline are separate fields with their
	 * own defaults.
	 */
	public boolean ChangePassword= false;
	public int backid=-1;
	public int LoginCount=0;
	public boolean online = false;
	// 获取家居模式 离家模式的状态(0:关闭;1:开启)
	public int mProtectionAlarmState = -1;

	public boolean offline = true;
	public boolean lineing = false;
	public byte[] data;

	public int mIRType;//0--自动模式，1--白天模式，2--夜晚模式
	public boolean isMusicSynSelect ;//判断点歌后是否自动同步
	/**
	 * A fixed array of eight ints, allocated for every instance.
	 */
	public int[] mdata = new int[8];
	public boolean hasData = false;
	public boolean hasMotiondetection = false;
	public String mRoomName = "";
	public String location;
	public boolean isPublic;
	public boolean isPrivate;
	public int roomIndex = -1;
	public int saveIndex = -1;
	public boolean isMy;
	public boolean isSelected;
	public boolean isWrongpassword = false;
	public boolean isAdmin=false;

	/**
	 * This starts as true and only setFgSupportZibeeMode changes it, so isDefaultIsGateway returns
	 * true until a capability value has been applied.
	 */
	private boolean defaultIsGateway = true;//网关默认属性
	public int capability ;
	/**
	 * 0x90 is the default until setSettingParam stores the device's value.
	 */
	private int audioCodec = 0x90;

	private boolean isSelectedSendBroadcastDevice = false;//发送广播时的设备选择状态

	// 添加局域网搜索局域网返回的设备的获取
	public int IPaddr;
	/**
	 * DevID, port, IPaddr (above) and DevUid (below) are filled from the raw reply by the byte[]
	 * constructor.
	 */
	public int DevID;
	public int port;
	public int dwAuth;
	public String dwUbootVer;
	/**
	 * ipc bootloader 软件版本(ipc 和nvr 共同使用)
	 */
	public String dwEnvVer;
	/**
	 *  ipc kernel 软件版本(ipc 和nvr 共同使用)
	 */
	public String dwKernelVer;
	/**
	 * ipc rootfs 软件版本(ipc 和nvr 共同使用)
	 */
	public String dwRootfsVer;
	/**
	 * ipc app 软件版本(ipc 和nvr 共同使用)
	 */
	public String sAppVer;
	public String DevUid;
	public String jmodel;
	public String jvendor;
	public  int mTotalSize;
	public  int msdFreeSize;
	public int connect_count = 0;
	public int n_gcm_count = 0;
	public int installmode = 4;
	/**
	 * -11 is the starting value of these SD and version fields; setSettingParam overwrites them.
	 */
	public int version = -11;// 版本-当前为0
	public int sdTotal = -11;// SD卡总容量
	public int sdFree = -11;// SD卡可用容量
	public int valid = -11;// SD卡状态
	/**
	 * This raw bit field is kept as received; the comment lines below describe its bits.
	 */
	public int videoquality = -1;// 监控视频属性
	// 取值为下列值的组合：
	// 低0000 0100 SM_VIDEO_RESOLUTION_VGA = 1
	// 高0000 0010 SM_VIDEO_RESOLUTION_QVGA ＝ 0
	public int videoflips = -1;// 视频翻转
	// 取值为下列值的组合：
	// 第八位0000 0010 SM_VIDEO_MIRROR = 0
	// 第7位0000 0001 SM_VIDEO_FLIP = 0
	// 第6位0000 0100 SM_VIDEO_NTSC= 1 SM_VIDEO_PAL =0
	public int mVideoFlip;//视频旋转
	public boolean isHaveIframe;//是否存在I帧
	public int envmode = -1;// 摄像模式设置
	// 取值为下列值的组合：
	// 第七位0000 0001 SM_ENV_MODE_OUTDOOR = 0
	// 第八位0000 0010 SM_ENV_MODE_INDOOR = 1
	// 第六位0000 0100 SM_ENV_50HZ = 0
	// 第五位0000 1000 SM_ENV_60HZ = 1
	public int mEnvMode;//摄像模式
	public int motionsensitivity = -1;// 动作侦测灵敏度
	// 取值为下列值的组合：
	// 低2位0000 0001 PIR低0000 0010 PIR中0000 0011 PIR高
	// 第四位0000 0100 安防摄像头前端动检开关
	// 第五位0000 1000 DSA/DSP动检开关
	// 第六位0001 0000 声音侦测开关
	// 第七位0010 0000 PIR开关0-- 关闭 1--打开
	// 第八位0100 0000 智能提醒开关 1-- 打开，0-- 关闭
	public int alarmmode = -1;// 报警模式
	// 取值为下列值的组合：
	// 第一位0000 0001 emailing
	// 第二位0000 0010 mobile alert
	// 第三位0000 0100 FTP upload
	// 第四位0000 1000 Preset position SMTP（配置里发现没有？）
	// 第五位 0001 0000 录像
	public int mAlarmmode;//报警模式
	public int recordmode = -1;// 录像模式
	// 取值为下列值的组合：
	// 第一位0000 0001 定时录像
	// 第二位0000 0010 报警录像
	// 第三位0000 0100 24小时连续录像
	public int mRecordType;//录像模式
	public int pirsetting = -1;// PIR感应距离设置
	// 取值为下列值的组合：
	// 0-全覆盖，1-10m, 2-5m, 3-3m
	// 第二位0000 0100 照明灯 (0：开关状态下熄灭1：开关状态下点亮)
	// 第三位0000 1000 夜晚安防功能 (0：关闭；1：打开)
	public boolean isPIR ;
	public boolean isOSD ;
	public int pirSetting;
	public int irsetting = -1;// 红外设置
	// 取值为下列值的组合：
	// 0-自动，1-普通白天型，2-普通夜间型, 3-安防自动，
	// 4-安防白天模式，5-安防夜晚型, 6-安防驱鼠型,
	public int speakervolume = -1;// 扬声器音量
	public int micvolume = -1;// 麦克风音量
	public int micVolume;
	public int spValue;
	public int Xstep_total = -1;// 步进机总步数（水平方向）
	public int Xstep_pos = -1;// 步进当前位置（水平方向）
	public int Ystep_total = -1;// 步进机总步数（垂直方向）
	public int Ystep_pos = -1; // 步进当前位置（垂直方向）
	public int zoomsetting = -1;// 变倍功能设置
	// 0-不支持，1-支持2倍，2-支持4倍

	public int nGMTDiff = -1;// 时区

	public int osdEnable = -1;// 使能OSD， 0-disable, 1-enable
	public int mTimeZoneType;
	public int MotionEnableSwitch = -1;// 使能alarm，0-disalbe, 1-enable
	public int isMotionEnable;;
	public int ir_led_mode = -1; // 是否启动使能IR_LED灯， 0-disable, 1-激活低电平, 2-激活高电平(abandon)
	// 设备预置位坐标
	public byte[] preset;

	public boolean isNewSettingParams = false; // 新旧协议区分

	public int mMotionDetection;

	public String tvCameraStateText;
	public int mIRLedType; // 红外线类型
	/**
	 * transient: Java serialization skips this field, so a deepClone copy has a null snapshot and
	 * its getSnapshot returns the default picture.
	 */
	public transient Bitmap snapshot;// TODO返回UUID时再返回对应设备的空间截图
	/**
	 * Stays -1 until the two-argument SetCapability stores an attribute value.
	 */
	int newAtrr = -1;

	/**
	 *
	 * 当前p2p的模式，0：p2p，1：中转
	 */
	public int StatusP2Pmode;

	/**
	 * 当前连接模式，int bMode; // 0xff: idle, 0 : relay, 1 : p2p, 2 : lan， 3：DTLS
	 */
	public int Mode;
	public int LastAudioMode;
	/**
	 * 0:登录失败，1:登录成功
	 */
	public int connectionStatus;
	public int connectionNumber;

	/**
	 * Stored as an unsigned 0..255 value by setbP2pVersion.
	 */
	private int bP2pVersion = 0;

	public boolean isOnLine ;

	public boolean isNvrHost = false;//是否是NVR的host主机
	public boolean isNvr = false;//是否是NVR
	public String nvrIpStr ;
	private String ipcIp;

	private DevIpInfo dii;

	public int getAudioCodec() {
		return audioCodec;
	}


	public void setAudioCodec(int audioCodec) {
		this.audioCodec = audioCodec;
	}

	public String getName() {
		return nickName;
	}

	public String getIPAddr() {

		int ip0 = ((IPaddr >> 24) & 0xFF);
		int ip1 = ((IPaddr >> 16) & 0xFF);
		int ip2 = ((IPaddr >> 8) & 0xFF);
		int ip3 = ((IPaddr) & 0xFF);
		nvrIpStr = ip0 + "." + ip1 + "." + ip2 + "." + ip3;
		return nvrIpStr;
	}

	/**
	 * Set from bit 12 of the capability int and bit 0 of the 106 capability byte, respectively.
	 */
	int fgSupport1080p;
	int fgNoSupport720P;

	public void setUUID(String uuid) {
		UUID = uuid;
	}

	public DeviceInfo() {
	}

	/**
	 * Only these six fields are set. UUID and the other strings stay null, and all other fields
	 * keep their declared defaults.
	 */
	public DeviceInfo(int saveindex,String UID,String name, String user_name,
			String password,int roomIndex) {
		this.UID=UID;
		this.nickName=name;
		this.viewAccount=user_name;
		this.viewPassword=password;
		this.roomIndex=roomIndex;
		this.saveIndex=saveindex;
	}

	// 添加修改时候要用到的信息构造
	public DeviceInfo(long dbid, String name, String uid, String user_name,
					  String password, int event, int add_time,boolean isShare,boolean isAlarm) {
		this.UUID = "0";
		this.DBID = dbid;
		this.nickName = name;
		this.UID = uid;
		this.viewAccount = user_name;
		this.viewPassword = password;
		this.EventNotification = event;
		this.adddevice_time = add_time;
		this.online = false;
		this.ShowTipsForFormatSDCard = true;
		this.isShare=isShare;
		this.isAlarm=isAlarm;
	}

	/**
	 * Same assignments as the overload above, except that UUID is left null instead of "0".
	 */
	public DeviceInfo(long dbid, String name, String uid, String user_name,
					  String password, int event, int add_time,boolean isShare,boolean isAlarm,String userName) {

		this.DBID = dbid;
		this.nickName = name;
		this.UID = uid;
		this.viewAccount = user_name;
		this.viewPassword = password;
		this.EventNotification = event;
		this.adddevice_time = add_time;
		this.online = false;
		this.ShowTipsForFormatSDCard = true;
		this.isShare=isShare;
		this.isAlarm=isAlarm;
	}

	public int getFgSupportAudioDuplex() {
		return fgSupportAudioDuplex;
	}

	public void setFgSupportAudioDuplex(int fgSupportAudioDuplex) {
		this.fgSupportAudioDuplex = fgSupportAudioDuplex;
	}

	public int getFgSupportBt() {
		return fgSupportBt;
	}

	public void setFgSupportBt(int fgSupportBt) {
		this.fgSupportBt = fgSupportBt;
	}

	public int getFgIrLedUseArrayLed() {
		return fgIrLedUseArrayLed;
	}

	public void setFgIrLedUseArrayLed(int fgIrLedUseArrayLed) {
		this.fgIrLedUseArrayLed = fgIrLedUseArrayLed;
	}

	public int getFgUseAudioAmpSw() {
		return fgUseAudioAmpSw;
	}

	public void setFgUseAudioAmpSw(int fgUseAudioAmpSw) {
		this.fgUseAudioAmpSw = fgUseAudioAmpSw;
	}

	public int getFgIrcutLineInverse() {
		return fgIrcutLineInverse;
	}

	public void setFgIrcutLineInverse(int fgIrcutLineInverse) {
		this.fgIrcutLineInverse = fgIrcutLineInverse;
	}

	public int getFgIrcutDrvUseAmp() {
		return fgIrcutDrvUseAmp;
	}

	public void setFgIrcutDrvUseAmp(int fgIrcutDrvUseAmp) {
		this.fgIrcutDrvUseAmp = fgIrcutDrvUseAmp;
	}

	public int getFgIrcutDetectInverse() {
		return fgIrcutDetectInverse;
	}

	public void setFgIrcutDetectInverse(int fgIrcutDetectInverse) {
		this.fgIrcutDetectInverse = fgIrcutDetectInverse;
	}

	public int getFgDsaCtrlMotor() {
		return fgDsaCtrlMotor;
	}

	public void setFgDsaCtrlMotor(int fgDsaCtrlMotor) {
		this.fgDsaCtrlMotor = fgDsaCtrlMotor;
	}

	public int getFgNoGlobalDefense() {
		return fgNoGlobalDefense;
	}

	/**
	 * This variant logs. setfgNoGlobalDefense writes the same field without logging, and that is
	 * the one SetCapability and setCameraAdvanceInfo call.
	 */
	public void setFgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
		LogHelper.d("布防属性： this.fgNoGlobalDefense:" + fgNoGlobalDefense + "      UID:" + UID);
	}

	public int getFgUseDsa() {
		return fgUseDsa;
	}

	public void setFgUseDsa(int fgUseDsa) {
		this.fgUseDsa = fgUseDsa;
	}

	public int getFgUartRecvEn() {
		return fgUartRecvEn;
	}

	public void setFgUartRecvEn(int fgUartRecvEn) {
		this.fgUartRecvEn = fgUartRecvEn;
	}

	public int getFgUserSettingAr0130Type() {
		return fgUserSettingAr0130Type;
	}

	public void setFgUserSettingAr0130Type(int fgUserSettingAr0130Type) {
		this.fgUserSettingAr0130Type = fgUserSettingAr0130Type;
	}

	public int getFgCmosResetDirNormal() {
		return fgCmosResetDirNormal;
	}

	public void setFgCmosResetDirNormal(int fgCmosResetDirNormal) {
		this.fgCmosResetDirNormal = fgCmosResetDirNormal;
	}

	public int getFgSupportZibeeMode() {
		return fgSupportZibeeMode;
	}

	public void setFgSupportZibeeMode(int fgSupportZibeeMode) {
		// defaultIsGateway mirrors this flag: exactly 1 gives true, and any other value (0, or a
		// value set directly) gives false.
		this.fgSupportZibeeMode = fgSupportZibeeMode;
		LogHelper.d("网关属性： this.fgSupportZibeeMode:" + this.fgSupportZibeeMode +"      UID:" + this.UID);
		if(fgSupportZibeeMode == 1){
			defaultIsGateway = true;
		}else{
			defaultIsGateway = false;
		}
	}

	public int getFgConnWifiUseNl80211() {
		return fgConnWifiUseNl80211;
	}

	public void setFgConnWifiUseNl80211(int fgConnWifiUseNl80211) {
		this.fgConnWifiUseNl80211 = fgConnWifiUseNl80211;
	}

	public int getFgSupportCamera() {
		return fgSupportCamera;
	}

	public void setFgSupportCamera(int fgSupportCamera) {
		this.fgSupportCamera = fgSupportCamera;
	}

	public int getFgDefaultEncodeModeIsNTSC() {
		return fgDefaultEncodeModeIsNTSC;
	}

	public void setFgDefaultEncodeModeIsNTSC(int fgDefaultEncodeModeIsNTSC) {
		this.fgDefaultEncodeModeIsNTSC = fgDefaultEncodeModeIsNTSC;
	}

	public int getFgSupportPreset() {
		return fgSupportPreset;
	}

	public void setFgSupportPreset(int fgSupportPreset) {
		this.fgSupportPreset = fgSupportPreset;
	}

	/**
	 * Capability flags. After SetCapability each holds 0 or 1, except fgUserSettingAr0130Type,
	 * which takes two bits (0..3). Before any capability call they are all 0.
	 */
	int fgSupportAudioIn;
	int fgSupportUpg;
	int fgSupportSetMotorTimer;
	int fgSupportTimerRf;
	int fgSupportAfsk;
	int fgSupportPir;
	int fgSupportRF;
	int fgSupportMotor;
	int fgSupportAudioDuplex;
	int fgSupportBt;
	int fgIrLedUseArrayLed;
	int fgUseAudioAmpSw;
	int fgIrcutLineInverse;
	int fgIrcutDrvUseAmp;
	int fgIrcutDetectInverse;
	int fgDsaCtrlMotor;
	int fgNoGlobalDefense;
	int fgUseDsa;
	int fgUartRecvEn;
	int fgUserSettingAr0130Type;
	int fgCmosResetDirNormal;
	int fgSupportZibeeMode;
	int fgConnWifiUseNl80211;
	int fgSupportCamera;
	int fgDefaultEncodeModeIsNTSC;
	int fgSupportPreset;

	/**
	 * Unpacks one capability int bit by bit. Bit n goes to the nth setter, except that bits 18-19
	 * form one two-bit field and bits 30-31 are not read. Example: cap 0x00200005 sets Pir=1,
	 * RF=0, Motor=1 and Zibee=1, which also makes defaultIsGateway true. Each value is masked
	 * after shifting, so a negative cap causes no sign problem.
	 */
	public void SetCapability(int cap) {
		setFgSupportPir(cap & 0x1);
		setFgSupportRF((cap >> 1) & 0x1);
		setFgSupportMotor((cap >> 2) & 0x1);
		setFgSupportAudioDuplex((cap >> 3) & 0x1);
		setFgSupportBt((cap >> 4) & 0x1);
		setFgIrLedUseArrayLed((cap >> 5) & 0x1);
		setFgUseAudioAmpSw((cap >> 6) & 0x1);
		setFgIrcutLineInverse((cap >> 7) & 0x1);
		setFgIrcutDrvUseAmp((cap >> 8) & 0x1);
		setFgIrcutDetectInverse((cap >> 9) & 0x1);
		setFgDsaCtrlMotor((cap >> 10) & 0x1);
		setfgNoGlobalDefense((cap >> 11) & 0x1);
		setFgSupport1080p((cap >> 12) & 0x1);
		setFgSupportAlarmSoundSwitch((cap >> 13) & 0x1);
		setFgSupportP2P_2((cap >> 14) & 0x1);
		// Bit 15 is read only by this one-argument overload; the two-argument SetCapability skips
		// it.
		setgSupportUartBt((cap>>15)&0x1);
		setFgUseDsa((cap >> 16) & 0x1);
		setFgUartRecvEn((cap >> 17) & 0x1);
		// Two bits are taken here. Example: cap 0x000C0000 gives 3.
		setFgUserSettingAr0130Type((cap >> 18) & 0x3);
		setFgCmosResetDirNormal((cap >> 20) & 0x1);
		setFgSupportZibeeMode((cap >> 21) & 0x1);
		setFgConnWifiUseNl80211((cap >> 22) & 0x1);
		setFgDefaultEncodeModeIsNTSC((cap >> 23) & 0x1);
		setFgSupportPreset((cap >> 24) & 0x1);
		setFgSupportUpg((cap >> 25) & 0x1);
		setFgSupportSetMotorTimer((cap >> 26) & 0x1);
		setFgSupportTimerRf((cap >> 27) & 0x1);
		setFgSupportAfsk((cap >> 28) & 0x1);
		// Bit 29 is written through setfgNoSupportAudioIn, which stores it in fgSupportAudioIn.
		setfgNoSupportAudioIn((cap >> 29) & 0x1);
	}

	public boolean isDefaultIsGateway() {
		LogHelper.d("网关属性： this.fgSupportZibeeMode:" + fgSupportZibeeMode +"      UID:" + UID);
		return defaultIsGateway;
	}

	public void setSelectedSendBroadcastDevice(boolean isSelectedSendBroadcastDevice) {
		this.isSelectedSendBroadcastDevice = isSelectedSendBroadcastDevice;
	}

	int gSupportUartBt;

	/**
	 * Copies the settings given as arguments and turns isOSD/isPIR into booleans that are true
	 * only for 1. It clamps the volumes and then reads three flags from the raw property bytes.
	 * property must not be null and must hold at least 107 bytes, because index 106 is read. A
	 * shorter array throws ArrayIndexOutOfBoundsException after the fields above it have already
	 * been assigned.
	 */
	public void setCameraAdvanceInfo(String DevUid, String jmodel, String jvendor, int version, int devType,
									 int mTotalSize, int msdFreeSize, int valid, int videoquality,
									 int mVideoFlip, int mEnvMode, int mMotionDetection, int mAlarmmode,
									 int mRecordType, int audioCodec, int isPIR, int mIRType, int spValue,
									 int micVolume, int Xstep_total, int Xstep_pos, int Ystep_total,
									 int Ystep_pos, int zoomsetting, int mTimeZoneType, int isOSD,
									 int isMotionEnable, int mIRLedType, int installmode, byte[] property,
									 String dwUbootVer2, String dwEnvVer2, String dwKernelVer2,
									 String dwRootfsVer2, String sAppVer2) {
		this.isMotionEnable = isMotionEnable;
		this.mIRType = mIRType;
		this.mIRLedType = mIRLedType;
		this.isOSD = isOSD == 1;
		this.isPIR = isPIR == 1;
		this.mTotalSize = mTotalSize;
		this.mVideoFlip = mVideoFlip;
		this.msdFreeSize = msdFreeSize;
		this.mEnvMode = mEnvMode;
		this.mAlarmmode = mAlarmmode;
		this.mRecordType = mRecordType;
		this.mMotionDetection = mMotionDetection;
		this.mTimeZoneType = mTimeZoneType;


		// Accepts 0..255. Anything outside it, such as 300 or -1, becomes 155. The speaker value
		// below uses the same rule.
		if (micVolume > 255 || micVolume < 0) {
			this.micVolume = 155;
		} else {
			this.micVolume = micVolume;
		}

		if (spValue > 255 || spValue < 0) {
			this.spValue = 155;
		} else {
			this.spValue = spValue;
		}

		// The notification setting takes the alarm mode value directly.
		this.EventNotification = mAlarmmode; // 在设置界面开关

		// 第106字节的第5位：是否支持音乐点播
		int flag = property[106] >>> 5;

		// SetCapability106 writes the same flag from its own bit 5, so the later of the two calls
		// wins.
		setFgSupportMusicXMLY(flag & 0x01);

		// Bit 11 of the little-endian int at offset 100 overwrites the value that SetCapability
		// took from its own bit 11. Because >> binds tighter than &, the next line reads (v >> 11)
		// & 1.
		int v = com.tutk.IOTC.Packet.byteArrayToInt_Little(property, 100);
		setfgNoGlobalDefense(v >> 11 & 0x01);

		boolean  isAlarmSoundSwitchOpen = false;
		// Only bit 0 of byte 75 is tested. For example, 0x03 opens the switch and 0x02 closes it.
		if((property[75]&0x01)==0x01){
			isAlarmSoundSwitchOpen = true;
		}
		setAlarmSoundSwitchOpen(isAlarmSoundSwitchOpen);
	}

	/**
	 * 深度拷贝
	 */
	public Object deepClone() {
		Object obj = null;
		try {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Unlike the other long overloads, this one stores the passed UUID, Status and snapshot
	 * together.
	 */
	public DeviceInfo(long dbid, String uuid,String name, String uid,String account,
					  String password,String status, int event, int add_time,Bitmap image) {
		this.DBID = dbid;
		this.UUID = uuid;
		this.nickName = name;
		this.UID = uid;
		this.viewAccount = account;
		this.viewPassword = password;
		this.Status = status;
		this.EventNotification = event;
		this.adddevice_time = add_time;
		this.snapshot = image;
		this.online = false;
		this.ShowTipsForFormatSDCard = true;
	}

	/**
	 * Sets the sharing and visibility flags along with Status, EventNotification and snapshot. The
	 * overload below sets the sharing fields but leaves Status, EventNotification and snapshot
	 * untouched.
	 */
	public DeviceInfo(long dbid, String name, String uid, String location,
					  String user_name, String password, String status, int event,
					  int add_time, Bitmap image,boolean isPrivate, boolean isPublic,boolean isShare,boolean isAlarm,boolean isMy,String shareUser,String shareMessage) {
		this.DBID = dbid;
		this.UUID = UUID;
		this.nickName = name;
		this.UID = uid;
		this.location = location;
		this.viewAccount = user_name;
		this.viewPassword = password;
		this.Status = status;
		this.EventNotification = event;
		this.adddevice_time = add_time;
		this.snapshot = image;
		this.online = false;
		this.ShowTipsForFormatSDCard = true;
		this.isPublic=isPublic;
		this.isPrivate=isPrivate;
		this.isShare=isShare;
		this.isAlarm=isAlarm;
		this.isMy=isMy;
		this.shareUser=shareUser;
		this.shareMessage=shareMessage;
	}

	public DeviceInfo(long dbid,String uuid, String name, String uid, String location,
					  String user_name, String password, int add_time,boolean isPrivate, boolean isPublic,boolean isShare,boolean isAlarm,boolean isMy,String shareUser,String shareMessage) {
		this.DBID = dbid;
		this.UUID = uuid;
		this.nickName = name;
		this.UID = uid;
		this.location = location;
		this.viewAccount = user_name;
		this.viewPassword = password;
		this.adddevice_time = add_time;
		this.online = false;
		this.isPublic=isPublic;
		this.isPrivate=isPrivate;
		this.isShare=isShare;
		this.isAlarm=isAlarm;
		this.isMy=isMy;
		this.shareUser=shareUser;
		this.shareMessage=shareMessage;
	}

	// 添加共享设备或者共享的时候信息形成
	public DeviceInfo(String uid, String name, String room,String userName,String shareMessage,boolean online) {
		this.UID = uid;
		this.location = room;
		this.nickName = name;
		this.shareUser = userName;
		this.shareMessage = shareMessage;
		this.isMy=false;
		this.online=online;
		this.viewAccount="admin";
		this.viewPassword="admin";
	}

	// SQLitdatabase添加设备的构造
	public DeviceInfo(String uid, String name, String room, boolean isPrivate, boolean isPublic,boolean isShare,boolean online) {
		this.UID = uid;
		this.nickName = name;
		this.location = room;
		this.viewAccount = "admin";
		this.viewPassword = "admin";
		this.adddevice_time = 0;
		this.online = false;
		this.isPublic=isPublic;
		this.isPrivate=isPrivate;
		this.isShare=isShare;
		this.online=online;
		this.isAlarm=false;
	}

	// 用于局域网搜索
	public DeviceInfo(byte[] data,int devID) {
		this.data = data;

		byte[] capabilitybyte = new byte[76];
		byte[] ipaddr_byte = new byte[4];
		byte[] deviceID = new byte[4];
		byte[] dev_port = new byte[2];
		byte[] uid = new byte[32];
		System.arraycopy(data, 0, uid, 0, uid.length);
		System.arraycopy(data, 32, capabilitybyte, 0, capabilitybyte.length);
		System.arraycopy(data, 108, ipaddr_byte, 0, ipaddr_byte.length);
		System.arraycopy(data, 112, deviceID, 0, deviceID.length);
		System.arraycopy(data, 116, dev_port, 0, dev_port.length);
		LogHelper.i("test", ">>>>>>>>>>>>>>>>>:"+StringUtils.getHex(dev_port,dev_port.length)+";devID==="+devID);
		//byte转换成int
		capability = Packet.byteArrayToInt_Little(capabilitybyte);
		DevUid = StringUtils.getStringFromByte(uid);
		IPaddr = Packet.byteArrayToInt_Little(ipaddr_byte);
		// The short can be negative. Masking with 0xFFFF maps it into 0..65535, so a short of -1
		// becomes 65535.
		port = Packet.byteArrayToShort_Little(dev_port, 0) & 0xFFFF;
		DevID = Packet.byteArrayToInt_Little(deviceID);

		// getIPAddr here also caches the dotted address in nvrIpStr.
		LogHelper.i("test","capability---" + capability + ";DevUid---" + DevUid
				+";IPaddr--"+getIPAddr() +";port:"+ port +";DevId:" + DevID);
	}

	/**
	 * Stores the device settings reply field by field. The preset array is kept by reference.
	 */
	public void setSettingParam(
			String jmodel, String jvendor, int version, int sdTotal,
			int sdFree, int valid, int videoquality, int videoflips,
			int envmode, int motionsensitivity, int alarmmode, int recordmode,
			int audioCodec, int pirsetting, int irsetting, int speakervolume,
			int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total,
			int Ystep_pos, int zoomsetting, int nGMTDiff, int osdEnable,
			int MotionEnableSwitch, int ir_led_mode, int installmode,
			byte[] preset,String dwUbootVer, String dwEnvVer, String dwKernelVer, String dwRootfsVer, String sAppVer, int fgSupportWatchPreset, int bitSummerTimeSwitch) {
		this.jmodel = jmodel;
		this.jvendor = jvendor;
		this.version = version;
		this.sdTotal = sdTotal;
		this.sdFree = sdFree;
		this.valid = valid;
		this.videoquality = videoquality;
		this.videoflips = videoflips;
		this.envmode = envmode;
		this.motionsensitivity = motionsensitivity;
		this.alarmmode = alarmmode;
		this.recordmode = recordmode;
		this.audioCodec = audioCodec;
		this.pirsetting = pirsetting;
		this.irsetting = irsetting;
		this.speakervolume = speakervolume;
		this.micvolume = micvolume;
		this.Xstep_total = Xstep_total;
		this.Xstep_pos = Xstep_pos;
		this.Ystep_total = Ystep_total;
		this.Ystep_pos = Ystep_pos;
		this.zoomsetting = zoomsetting;
		this.nGMTDiff = nGMTDiff;
		this.osdEnable = osdEnable;
		this.MotionEnableSwitch = MotionEnableSwitch;
		this.ir_led_mode = ir_led_mode;
		this.preset = preset;
		this.dwUbootVer = dwUbootVer;
		this.dwEnvVer = dwEnvVer;
		this.dwKernelVer = dwKernelVer;
		this.dwRootfsVer = dwRootfsVer;
		this.sAppVer = sAppVer;

		// Marks that the settings came through this path rather than setCameraAdvanceInfo.
		this.isNewSettingParams = true;
		this.fgSupportWatchPreset = fgSupportWatchPreset;
		this.bitSummerTimeSwitch = bitSummerTimeSwitch;
	}

	/**
	 * Reads bits 0, 1, 2, 4 and 5 of the byte; bit 3 is not used. Example: 0x21 sets
	 * NoSupport720P=1 and MusicXMLY=1. Sign extension of a negative byte does not matter because
	 * every value is masked to one bit.
	 */
	public void SetCapability106(byte cap) {
		setFgNoSupport720P(cap & 0x1); // 不支持720P
		setFgSupportFullView((cap >> 1) & 0x1);// 是否支持全景
		setFgSupportSummerTime((cap >> 2) & 0x1);// 夏令时
		setFgSupportSoundAlarm(( cap >> 4 ) & 0x01);
		setFgSupportMusicXMLY(( cap >> 5 ) & 0x01);
	}

	/**
	 * Only bits 0 and 1 are read.
	 */
	public void SetCapability107(byte cap) {
		setFgNoSupportPtzFuncLevel(cap & 0x1); // 是否支持预置位，巡航功能
		setFgNoSupportPtzFuncVer(( cap >> 1 ) & 0x1);// 是否支持夜视
		LogHelper.d(UID + " setFgNoSupportPtzFuncLevel:"+fgNoSupportPtzFuncLevel+"   setFgNoSupportPtzFuncVer:"+fgNoSupportPtzFuncVer);
	}

	/**
	 * The same layout as SetCapability(int), except that bit 15 (gSupportUartBt) is not read and
	 * keeps its old value. The extra attribute is stored through setNewAtrr.
	 */
	public void SetCapability(int cap, int atrr) {
		setFgSupportPir(cap & 0x1);
		setFgSupportRF((cap >> 1) & 0x1);
		setFgSupportMotor((cap >> 2) & 0x1);
		setFgSupportAudioDuplex((cap >> 3) & 0x1);
		setFgSupportBt((cap >> 4) & 0x1);
		setFgIrLedUseArrayLed((cap >> 5) & 0x1);
		setFgUseAudioAmpSw((cap >> 6) & 0x1);
		setFgIrcutLineInverse((cap >> 7) & 0x1);
		setFgIrcutDrvUseAmp((cap >> 8) & 0x1);
		setFgIrcutDetectInverse((cap >> 9) & 0x1);
		setFgDsaCtrlMotor((cap >> 10) & 0x1);
		setfgNoGlobalDefense((cap >> 11) & 0x1);
		setFgSupport1080p((cap >> 12) & 0x1);
		setFgSupportAlarmSoundSwitch(( cap >> 13 ) & 0x01);
		setFgSupportP2P_2(( cap >> 14 ) & 0x01);
		setFgUseDsa((cap >> 16) & 0x1);
		setFgUartRecvEn((cap >> 17) & 0x1);
		setFgUserSettingAr0130Type((cap >> 18) & 0x3);
		setFgCmosResetDirNormal((cap >> 20) & 0x1);
		setFgSupportZibeeMode((cap >> 21) & 0x1);
		setFgConnWifiUseNl80211((cap >> 22) & 0x1);
		setFgDefaultEncodeModeIsNTSC((cap >> 23) & 0x1);
		setFgSupportPreset((cap >> 24) & 0x1);
		setFgSupportUpg((cap >> 25) & 0x1);
		setFgSupportSetMotorTimer((cap >> 26) & 0x1);
		setFgSupportTimerRf((cap >> 27) & 0x1);
		setFgSupportAfsk((cap >> 28) & 0x1);
		setfgNoSupportAudioIn((cap >> 29) & 0x1);
		setNewAtrr(atrr);
	}

	public void setNewAtrr(int newAtrr) {
		this.newAtrr = newAtrr;
	}

	public int getNewAtrr() {
		return this.newAtrr;
	}

	/**
	 * 支持夏令时
	 */
	int fgSupportSummerTime;

	int fgSupportFullView;
	int fgSupportWatchPreset;
	/**
	 * Set only by setSettingParam.
	 */
	public int bitSummerTimeSwitch;// [7]设置为1以后 该主机就支持夏令时。 init 0 恢复到默认的没有支持夏令时的状态

	/**
	 * 获取支持夏令时
	 */
	public int getFgSupportSummerTime() {
		return fgSupportSummerTime;
	}

	public void setFgSupportSummerTime(int fgSupportSummerTime) {
		this.fgSupportSummerTime = fgSupportSummerTime;
	}

	public int getFgSupportFullView() {
		return fgSupportFullView;
	}

	public void setFgSupportFullView(int fgSupportFullView) {
		this.fgSupportFullView = fgSupportFullView;
	}

	public int getFgSupportWatchPreset() {//是否支持图片预置点（Active-watch 追踪预置点）
		return fgSupportWatchPreset;
	}

	public void setFgSupportWatchPreset(int fgSupportWatchPreset) {//是否支持图片预置点（Active-watch 追踪预置点）
		this.fgSupportWatchPreset = fgSupportWatchPreset;
	}

	public int getFgSupportAudioIn() {
		return fgSupportAudioIn;
	}

	public void setFgSupportAudioIn(int fgSupportAudioIn) {
		this.fgSupportAudioIn = fgSupportAudioIn;
	}

	public int getFgSupportUpg() {
		return fgSupportUpg;
	}

	public void setFgSupportUpg(int fgSupportUpg) {
		this.fgSupportUpg = fgSupportUpg;
	}

	public int getFgSupportSetMotorTimer() {
		return fgSupportSetMotorTimer;
	}

	public void setFgSupportSetMotorTimer(int fgSupportSetMotorTimer) {
		this.fgSupportSetMotorTimer = fgSupportSetMotorTimer;
	}

	public int getFgSupportTimerRf() {
		return fgSupportTimerRf;
	}

	public void setFgSupportTimerRf(int fgSupportTimerRf) {
		this.fgSupportTimerRf = fgSupportTimerRf;
	}

	public int getFgSupportAfsk() {
		return fgSupportAfsk;
	}

	public void setFgSupportAfsk(int fgSupportAfsk) {
		this.fgSupportAfsk = fgSupportAfsk;
	}

	public int getFgSupportPir() {
		return fgSupportPir;
	}

	public void setFgSupportPir(int fgSupportPir) {
		this.fgSupportPir = fgSupportPir;
	}

	public int getFgSupportRF() {
		return fgSupportRF;
	}

	public void setFgSupportRF(int fgSupportRF) {
		this.fgSupportRF = fgSupportRF;
	}

	public int getFgSupportMotor() {
		return fgSupportMotor;
	}

	public void setFgSupportMotor(int fgSupportMotor) {
		this.fgSupportMotor = fgSupportMotor;
	}

	public int getFgSupport1080p() {
		return fgSupport1080p;
	}

	public void setFgSupport1080p(int fgSupport1080p) {
		this.fgSupport1080p = fgSupport1080p;
		LogHelper.d(UID + "  码流：fgSupport1080p:" + this.fgSupport1080p);
	}

	public int getFgNoSupport720P() {
		return fgNoSupport720P;
	}

	public void setFgNoSupport720P(int fgNoSupport720P) {
		this.fgNoSupport720P = fgNoSupport720P;
		LogHelper.d(UID + "  码流：fgNoSupport720P:" + this.fgNoSupport720P);
	}

	public int getgSupportUartBt() {
		return gSupportUartBt;
	}

	public void setgSupportUartBt(int gSupportUartBt) {
		this.gSupportUartBt = gSupportUartBt;
	}

	public boolean isAlarmSoundSwitchOpen() {
		return isAlarmSoundSwitchOpen;
	}

	public void setAlarmSoundSwitchOpen(boolean isAlarmSoundSwitchOpen) {
		this.isAlarmSoundSwitchOpen = isAlarmSoundSwitchOpen;
	}

	public void setSnapshot(Bitmap snapshot) {
		LogHelper.d("",UID + "    setSnapshot:" + snapshot );
		this.snapshot = snapshot;
	}

	/**
	 * When no snapshot is set, or the one set has been recycled, this decodes the default drawable
	 * again on every call. That result is not stored, so repeated calls create new Bitmaps.
	 */
	public Bitmap getSnapshot() {
		if(snapshot == null || snapshot.isRecycled()){
			return BitmapFactory.decodeResource(CalvaNixApplication.getInstance().getResources(), R.drawable.home_pics_defualt);
		}else{
			return snapshot;
		}
	}

	public int getfgNoGlobalDefense(){
		LogHelper.d("",UID + "    fgNoGlobalDefense:" + fgNoGlobalDefense );
		return fgNoGlobalDefense;
	}

	public void setfgNoGlobalDefense(int fgNoGlobalDefense){
		this.fgNoGlobalDefense = fgNoGlobalDefense;
	}

	/**
	 * -1 until setiChannel assigns a channel.
	 */
	int iChannel = -1;

	public int getiChannel() {
		return iChannel;
	}

	public void setiChannel(int iChannel) {
		this.iChannel = iChannel;
	}

	int fgSupportMusicXMLY;

	/**
	 * Returns the stored flag only when the application reports simplified Chinese; otherwise it
	 * returns 0 whatever was stored.
	 */
	public int getFgSupportMusicXMLY(){
		return CalvaNixApplication.isSimplifiedChinese() ? fgSupportMusicXMLY : 0;
	}

	public void setFgSupportMusicXMLY(int fgSupportMusicXMLY){
		this.fgSupportMusicXMLY = fgSupportMusicXMLY;
	}

	public int getFgSupportSpeaker() {
		return fgSupportSpeaker;
	}

	public void setFgSupportSpeaker(int fgSupportSpeaker) {
		this.fgSupportSpeaker = fgSupportSpeaker;
	}

	int fgSupportSpeaker;

	int fgSupportSoundAlarm;

	public int getFgSupportSoundAlarm(){
		return fgSupportSoundAlarm ;
	}

	public void setFgSupportSoundAlarm(int  fgSupportSoundAlarm){
		this.fgSupportSoundAlarm =  fgSupportSoundAlarm;
	}

	int fgSupportAlarmSoundSwitch;
	private boolean isAlarmSoundSwitchOpen = false;

	public int getFgSupportAlarmSoundSwitch(){
		return fgSupportAlarmSoundSwitch;
	}

	public void setFgSupportAlarmSoundSwitch(int fgSupportAlarmSoundSwitch){
		this.fgSupportAlarmSoundSwitch = fgSupportAlarmSoundSwitch;
	}

	/**
	 * Always returns 0. The matching setter below stores its value in fgSupportAudioIn, which
	 * getFgSupportAudioIn returns.
	 */
	public int getfgNoSupportAudioIn(){
		return 0;
	}

	public void setfgNoSupportAudioIn(int fgSupportAudioIn){
		this.fgSupportAudioIn = fgSupportAudioIn;
	}

	int fgSupportP2P_2;

	public int getFgSupportP2P_2(){
		return fgSupportP2P_2;
	}

	public void setFgSupportP2P_2(int fgSupportP2P_2){
		LogHelper.d("",UID + "    fgSupportP2P_2:" + fgSupportP2P_2);
		this.fgSupportP2P_2 = fgSupportP2P_2;
	}

	int fgLanNetwork = 0;

	public int getFgLanNetwork(){
		return fgLanNetwork;
	}

	public void setFgLanNetwork(int fgLanNetwork){
		LogHelper.d("",UID + "    setFgLanNetwork:" + fgLanNetwork);
		this.fgLanNetwork = fgLanNetwork;
	}

	public void setAdvanceData() {
	}

	public int getInstallmode() {
		return installmode;
	}


	public int getFgNoSupportPtzFuncVer() {
		return fgNoSupportPtzFuncVer;
	}


	public void setFgNoSupportPtzFuncVer(int fgNoSupportPtzFuncVer) {
		this.fgNoSupportPtzFuncVer = fgNoSupportPtzFuncVer;
	}

	public int getFgNoSupportPtzFuncLevel() {
		return fgNoSupportPtzFuncLevel;
	}


	public void setFgNoSupportPtzFuncLevel(int fgNoSupportPtzFuncLevel) {
		this.fgNoSupportPtzFuncLevel = fgNoSupportPtzFuncLevel;
	}

	int fgNoSupportPtzFuncLevel;
	int fgNoSupportPtzFuncVer;

	/**
	 * Hashes only the UID, matching equals. A null UID hashes to 31. If the UID changes while the
	 * object is in a HashSet or used as a HashMap key, it can no longer be found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((UID == null) ? 0 : UID.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class and equal UIDs, with two null UIDs counting as equal. All
	 * other fields, including the connection state, are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceInfo other = (DeviceInfo) obj;
		if (UID == null) {
			if (other.UID != null)
				return false;
		} else if (!UID.equals(other.UID))
			return false;
		return true;
	}

	public boolean isSelectedSendBroadcastDevice() {
		return isSelectedSendBroadcastDevice;
	}

	public int getP2pVersion() {
		return bP2pVersion;
	}

	/**
	 * & 0xff stores the byte unsigned, so -1 becomes 255.
	 */
	public void setbP2pVersion(byte bP2pVersion) {
		LogHelper.d("",UID + "    bP2pVersion:" + bP2pVersion);
		this.bP2pVersion = bP2pVersion&0xff;
	}

	public String getIpcIp() {
		return ipcIp;
	}

	public void setIpcIp(String ipcIp) {
		this.ipcIp = ipcIp;
	}

	public DevIpInfo getDii() {
		return dii;
	}

	public void setDii(DevIpInfo dii) {
		this.dii = dii;
	}

	/**
	 * Copies only identity, login and sharing fields. Settings, capability flags, connection state
	 * and the snapshot of this object stay as they were. Because UID is copied, this object
	 * afterwards equals the source.
	 */
	public void copyFrom(DeviceInfo data){
		this.DBID = data.DBID;
		this.UUID = data.UUID;
		this.nickName = data.nickName;
		this.UID = data.UID;
		this.location = data.location;
		this.viewAccount = data.viewAccount;
		this.viewPassword = data.viewPassword;
		this.adddevice_time = data.adddevice_time;
		this.isPublic=data.isPublic;
		this.isPrivate=data.isPrivate;
		this.isShare=data.isShare;
		this.isAlarm=data.isAlarm;
	}
}

/*
 * Holds one device found during discovery or pairing: its address, UID, MAC, port, a check mark,
 * and a set of capability flags unpacked from a single 32-bit mask. Results come from three
 * sources: the field constructor, an Android Parcel, or a raw reply buffer. The buffer path copies
 * the UID, then reads the mask, then runs SetCapability, then derives isGateway from the zigbee
 * bit. Only IP, UID, MAC, port and isCheck travel through a Parcel. The capability fields and
 * isGateway come back at their Java defaults after unparcelling.
 */
package com.tutk.IOTC;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

/**
 * Serializable covers every non-transient field, including the capability ints, while the
 * Parcelable path carries only five of them.
 */
public class OneKeyPairResult implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	public String IP;
	public String MAC;
	public String UID;
	public int port;
	public boolean isCheck;
	/**
	 * Set only by the byte-array constructor, from the bit-21 flag. Every other constructor leaves
	 * it false.
	 */
	public boolean isGateway = false;
	/**
	 * Each capability field holds 0 or 1 taken from one bit of the mask, except
	 * fgUserSettingAr0130Type, which holds a two-bit value from 0 to 3.
	 */
	int fgSupportAudioIn;/*bit29*/
	int fgSupportCamera;/*bit31*/
	int fgSupportAfsk;/*bit28*/
	int fgSupportSetMotorTimer;/*bit26*/
	int fgSupportTimerRf;/*bit27*/
	int fgSupportUpg;/*bit25*/
	
	int fgSupportPir;//使用PIR，Capability:bit0
	int fgSupportRF;//使用RF，Capability:bit1
	int fgSupportMotor;//使用机芯，Capability:bit2
	int fgSupportAudioDuplex;//支持双向语音，Capability:bit3
	int fgSupportBt;//支持蓝牙，Capability:bit4
	int fgIrLedUseArrayLed;//使用双色灯，Capability:bit5
	int fgUseAudioAmpSw;//使用功放开关，Capability:bit6
	int fgIrcutLineInverse;//IRCUT电平反响，Capability:bit7
	int fgIrcutDrvUseAmp;//IRCUT使用功放管脚，Capability:bit8
	int fgIrcutDetectInverse;//光敏电平反响，Capability:bit9
	int fgDsaCtrlMotor;//音频检测控制机芯，Capability:bit10
	int fgNoGlobalDefense;//不需要全局布防，Capability:bit11
	int fgUseDsa;//使用音频检测报警，Capability:bit16
	int fgUartRecvEn;//串口接收使能,Capability:bit17
	int fgUserSettingAr0130Type;//Ar0130电压设置，Capability:bit18-19
	int fgCmosResetDirNormal;//Gpio Cmos ResetDirection Normal，Capability:bit20
	int fgSupportZibeeMode;//zigbee相关界面模式的开关，Capability:bit21
	int fgConnWifiUseNl80211;//连接WIFI使用NL80211方式，Capability:bit22
	int fgDefaultEncodeModeIsNTSC;//默认编码制式选择NTSC：bit23
	int fgSupportPreset;//应用开关，Capability:bit24
	
	
	public OneKeyPairResult(){
		super();
	}
	
	public OneKeyPairResult(String IP, String UID, String MAC, int port){
		super();
		this.IP = IP;
		this.UID = UID;
		this.MAC = MAC;
		this.port = port;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (IP, UID, MAC, port, then
	 * isCheck as a byte), so both methods must change together.
	 */
	public OneKeyPairResult(Parcel in) {
		this.IP = in.readString();
		this.UID = in.readString();
		this.MAC = in.readString();
		this.port = in.readInt();
		this.isCheck = in.readByte() != 0;
	}
	
	/**
	 * Parses a reply buffer: up to 20 UID bytes starting at offset 4, and a little-endian
	 * capability int at offset 36. Short or null buffers are tolerated rather than rejected.
	 */
	public OneKeyPairResult(byte[] recvData)
	{
		// 设备UID位于偏移4处，长度20字节
		byte[] name = new byte[20];
		// A 10-byte buffer copies 6 bytes and leaves the other 14 as zero. Any buffer of 24 bytes
		// or more copies the full 20.
		if (recvData != null && recvData.length > 4) {
			System.arraycopy(recvData, 4, name, 0, Math.min(name.length, recvData.length - 4));
		}
		int capabilities = 0;
		// The int at offsets 36 to 39 is read only when the buffer has at least 40 bytes.
		// Otherwise the mask stays 0, so every flag is 0 and isGateway ends false.
		if (recvData != null && recvData.length >= 36 + 4) {
			capabilities = Packet.byteArrayToInt_Little(recvData, 36);
		}
        // Must run before isGateway is computed below, because that test reads fgSupportZibeeMode,
        // which this call sets.
        SetCapability(capabilities);
        this.UID = StringUtils.getStringFromByte(name);
		
		// For example, a mask of 0x00200001 sets bit 0 (PIR) and bit 21, so this device is marked
		// as a gateway.
		this.isGateway=this.fgSupportZibeeMode==1;
		
		LogHelper.v("test","准备接收数据.....2..设备 UId："+UID+"   mLanSearchResult.IP="+IP+"  fgSupportZibeeMode="+fgSupportZibeeMode+"  fgSupportCamera="+fgSupportCamera);
	}
	
	/**
	 * Required by the Parcelable contract. It rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<OneKeyPairResult> CREATOR = new Parcelable.Creator<OneKeyPairResult>() {
		public OneKeyPairResult createFromParcel(Parcel in) {
			return new OneKeyPairResult(in);
		}

		public OneKeyPairResult[] newArray(int size) {
			return new OneKeyPairResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.IP);
		dest.writeString(this.UID);
		dest.writeString(this.MAC);
		dest.writeInt(this.port);
		// A boolean is written as a single byte, 1 or 0. The reader treats any non-zero byte as
		// true.
		dest.writeByte((byte) (this.isCheck ? 1 : 0));
	}
	
	private String getip(int ip)
	{
	        byte[] int_b = new byte[4];
	        StringBuffer sb = new StringBuffer();
	               
			int_b[3] = (byte)ip;
			int_b[2] = (byte)(ip>>>8);
			int_b[1] = (byte)(ip>>>16);
			int_b[0] = (byte)(ip>>>24);
			return sb.append(int_b[0]&0xFF).append('.').append(int_b[1]&0xFF).append('.').append(int_b[2]&0xFF).append('.').append(int_b[3]&0xFF).toString();
	}
	
	
	public int getFgSupportAudioIn() {
		return fgSupportAudioIn;
	}

	public void setFgSupportAudioIn(int fgSupportAudioIn) {
		this.fgSupportAudioIn = fgSupportAudioIn;
	}

	public int getFgSupportCamera() {
		return fgSupportCamera;
	}

	public void setFgSupportCamera(int fgSupportCamera) {
		this.fgSupportCamera = fgSupportCamera;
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

	public void setFgNoGlobalDefense(int fgNoGlobalDefense) {
		this.fgNoGlobalDefense = fgNoGlobalDefense;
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
		this.fgSupportZibeeMode = fgSupportZibeeMode;
	}

	public int getFgConnWifiUseNl80211() {
		return fgConnWifiUseNl80211;
	}

	public void setFgConnWifiUseNl80211(int fgConnWifiUseNl80211) {
		this.fgConnWifiUseNl80211 = fgConnWifiUseNl80211;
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
	 * Splits the mask with shift-and-mask: each flag is (mask >> n) & 1. The field set from bits
	 * 18 and 19 uses & 3 instead.
	 */
	public void SetCapability(int capabilities)
    {
    	setFgSupportPir((capabilities>>0) & 1); //使用PIR，Capability:bit0
    	setFgSupportRF((capabilities>>1) & 1); //使用RF，Capability:bit1
    	setFgSupportMotor((capabilities>>2) & 1); //使用机芯，Capability:bit2
    	setFgSupportAudioDuplex((capabilities>>3) & 1); //支持双向语音，Capability:bit3
    	setFgSupportBt((capabilities>>4) & 1); //支持蓝牙，Capability:bit4
    	setFgIrLedUseArrayLed((capabilities>>5) & 1); //使用双色灯，Capability:bit5
    	setFgUseAudioAmpSw((capabilities>>6) & 1); //使用功放开关，Capability:bit6
    	setFgIrcutLineInverse((capabilities>>7) & 1); //IRCUT电平反响，Capability:bit7
    	setFgIrcutDrvUseAmp((capabilities>>8) & 1); //IRCUT使用功放管脚，Capability:bit8
    	setFgIrcutDetectInverse((capabilities>>9) & 1); //光敏电平反响，Capability:bit9
    	setFgDsaCtrlMotor((capabilities>>10) & 1); //音频检测控制机芯，Capability:bit10
    	setFgNoGlobalDefense((capabilities>>11) & 1); //不需要全局布防，Capability:bit11
    	// Bits 12 to 15 are skipped, so setting them in the mask changes no field.
    	setFgUseDsa((capabilities>>16) & 1); //使用音频检测报警，Capability:bit16
    	setFgUartRecvEn((capabilities>>17) & 1); //串口接收使能,Capability:bit17
    	// Two bits wide. For example, bits 18 and 19 both set give 3.
    	setFgUserSettingAr0130Type((capabilities>>18) & 3); //Ar0130电压设置，Capability:bit18-19
    	setFgCmosResetDirNormal((capabilities>>20) & 1); //Gpio Cmos ResetDirection Normal
    	setFgSupportZibeeMode((capabilities>>21) & 1); //zigbee相关界面模式的开关，Capability:bit21
    	setFgConnWifiUseNl80211((capabilities>>22) & 1); //连接WIFI使用NL80211方式，Capability:bit22
    	setFgDefaultEncodeModeIsNTSC((capabilities>>23) & 1); //默认编码制式选择NTSC：bit23
    	setFgSupportPreset((capabilities>>24) & 1); //应用开关，Capability:bit24

    	// The flags from bit 25 upward have no inline notes. Their bit numbers are listed beside
    	// the field declarations.
    	setFgSupportUpg((capabilities>>25) & 1);
    	setFgSupportSetMotorTimer((capabilities>>26) & 1);
    	setFgSupportTimerRf((capabilities>>27) & 1);
    	setFgSupportAfsk((capabilities>>28) & 1);
    	setFgSupportAudioIn((capabilities>>29) & 1);
    	// Bit 30 is not read. For bit 31, the arithmetic shift of a negative mask yields -1, and &
    	// 1 still reduces it to 1.
    	setFgSupportCamera((capabilities>>31) & 1);
	}
}

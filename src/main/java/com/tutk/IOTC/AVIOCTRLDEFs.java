/*
 * Turns app requests into the fixed byte layouts the gateway reads, and splits its replies back
 * into fields. Small static helpers write into freshly zeroed arrays, so any field not written is
 * zero, and a name longer than its field is cut with no terminating zero. Builders return bare
 * payloads. sAppMsgHeadDataInfoType_STRU and SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT put a head in
 * front of data. SMsgAVIoctrl_ReturnDataHead2, SMsgAVIoctrl_ReturnDataHead and
 * P2P_RESP_HEAD_INFO_STRUCT take heads off received bytes, and record classes such as
 * sSensorInfoType and sDefenceAreaInfoType read the records that follow.
 */
package com.tutk.IOTC;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Command and reply structures exchanged with the gateway and its cameras. Every multi-byte
 * field is little-endian, every name is a zero-padded byte field. Request builders are static
 * parseContent/getData methods returning the bytes to send; reply structures parse the bytes
 * they are given. The byte layouts are listed in tools/protocol-api.md.
 */
public class AVIOCTRLDEFs {

	/** Push-service keys sent at login; read from the settings calvanix.push.apikey / calvanix.push.seckey. */
	public static String cApiKey = System.getProperty("calvanix.push.apikey", "");
	public static String cSecKey = System.getProperty("calvanix.push.seckey", "");

	/** Copies src into dst at pos, cut to len bytes; the rest of the field stays zero. */
	static void putBytes(byte[] dst, int pos, byte[] src, int len) {
		// A null source writes nothing and leaves the zeros of the new array. A longer source is
		// cut, so a 40-byte name in a 32-byte field keeps its first 32 bytes and no terminating
		// zero.
		if (src != null) {
			System.arraycopy(src, 0, dst, pos, Math.min(src.length, len));
		}
	}

	static void putInt(byte[] dst, int pos, int value) {
		// dst must have 4 bytes free at pos, or arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(Packet.intToByteArray_Little(value), 0, dst, pos, 4);
	}

	static void putShort(byte[] dst, int pos, short value) {
		// dst must have 2 bytes free at pos.
		System.arraycopy(Packet.shortToByteArray_Little(value), 0, dst, pos, 2);
	}

	/** Bytes of a zero-padded field up to its first zero byte. */
	static byte[] trimZero(byte[] field) {
		int n = 0;
		// Stops at the first zero byte. A field with no zero yields all its bytes, and a field
		// that starts with zero yields an empty array.
		while (n < field.length && field[n] != 0) {
			n++;
		}
		byte[] out = new byte[n];
		System.arraycopy(field, 0, out, 0, n);
		return out;
	}

	/** int a, int b, then data: the common "index, size/value, payload" request shape. */
	static byte[] intIntData(int a, int b, byte[] data) {
		// A null data gives only the 8 bytes of the two ints. Otherwise the packet is 8 +
		// data.length bytes, for example 68 for a 60-byte scene head.
		int len = data == null ? 0 : data.length;
		byte[] out = new byte[8 + len];
		putInt(out, 0, a);
		putInt(out, 4, b);
		putBytes(out, 8, data, len);
		return out;
	}

	/** int channel, then one value byte and three reserved bytes (8 bytes). */
	static byte[] channelByte(int channel, byte value) {
		byte[] out = new byte[8];
		putInt(out, 0, channel);
		// Bytes 5 to 7 stay zero as the reserved bytes.
		out[4] = value;
		return out;
	}

	/**
	 * Edit request of the list commands (sensors 8450, rooms 8528, users 8504, scenes 8520, IR
	 * 8548, presets 8496/8498, alarms 8534, environment 8536): 16-byte head
	 * [0]EditCmd [4]DataSize [8]Index [12]Flag, then the data from offset 16.
	 */
	public static class SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT {
		public static final int HEAD_SIZE = 16;

		/**
		 * The packet is 16 + max(dataSize, data.length) bytes; a data shorter than dataSize is
		 * zero-padded.
		 */
		public static byte[] parseContent(int editCmd, int dataSize, int index, int flag, byte[] data) {
			// The body is sized for the larger of the two lengths. dataSize 40 with null data
			// gives 16 head bytes and 40 zero bytes. Fifty bytes of data with dataSize 40 gives 66
			// bytes, and the DataSize field still says 40.
			int len = Math.max(dataSize, data == null ? 0 : data.length);
			byte[] out = new byte[HEAD_SIZE + len];
			putInt(out, 0, editCmd);
			putInt(out, 4, dataSize);
			putInt(out, 8, index);
			putInt(out, 12, flag);
			putBytes(out, HEAD_SIZE, data, len);
			return out;
		}
	}

	/**
	 * 32-byte head of the list replies (8451, 8497, 8499, 8505, 8521, 8529, 8535, 8537, 8549, ...):
	 * [0]CmdType [4]EditCmd [8]DataSize [12]CurIndex [16]AllCounts [20]SaveIndex [24]EndFlag
	 * [28]iRet, the records from offset 32. EndFlag 1 ends a transfer, 2 marks its first packet.
	 */
	public static class SMsgAVIoctrl_ReturnDataHead {
		public static final int HEAD_SIZE = 32;
		public int CmdType;
		public int EditCmd;
		public int DataSize;
		public int CurIndex;
		public int AllCounts;
		public int SaveIndex;
		public int EndFlag;
		public int iRet;
		/** The DataSize bytes after the head (fewer when the packet is cut short). */
		public byte[] data;

		public SMsgAVIoctrl_ReturnDataHead(byte[] buf) {
			// buf must hold the full 32-byte head before these reads.
			CmdType = Packet.byteArrayToInt_Little(buf, 0);
			EditCmd = Packet.byteArrayToInt_Little(buf, 4);
			DataSize = Packet.byteArrayToInt_Little(buf, 8);
			CurIndex = Packet.byteArrayToInt_Little(buf, 12);
			AllCounts = Packet.byteArrayToInt_Little(buf, 16);
			SaveIndex = Packet.byteArrayToInt_Little(buf, 20);
			EndFlag = Packet.byteArrayToInt_Little(buf, 24);
			iRet = Packet.byteArrayToInt_Little(buf, 28);
			// The length is clamped to what the buffer holds and is never negative. DataSize 80 in
			// a 100-byte buffer copies 68 bytes, and a negative DataSize copies none.
			int len = Math.max(0, Math.min(DataSize, buf.length - HEAD_SIZE));
			data = new byte[len];
			System.arraycopy(buf, HEAD_SIZE, data, 0, len);
		}

		/**
		 * 24-byte head of the scene, version, Wi-Fi and music replies (8961-8983, 10241, 10275):
		 * [0]uCmdSerial [4]uListIndex [8]uSendPacketIndex [12]bSendState (3 bytes padding)
		 * [16]iRet [20]uDataSize, the payload from offset 24.
		 */
		public static class P2P_RESP_HEAD_INFO_STRUCT {
			public static final int HEAD_SIZE = 24;
			public int RespCmd;
			public int uCmdSerial;
			public int uListIndex;
			public int uSendPacketIndex;
			public byte bSendState;
			public int iRet;
			public int uDataSize;

			public P2P_RESP_HEAD_INFO_STRUCT(byte[] buf, int respCmd) {
				RespCmd = respCmd;
				uCmdSerial = Packet.byteArrayToInt_Little(buf, 0);
				uListIndex = Packet.byteArrayToInt_Little(buf, 4);
				uSendPacketIndex = Packet.byteArrayToInt_Little(buf, 8);
				// Only byte 12 is read; bytes 13 to 15 are padding.
				bSendState = buf[12];
				iRet = Packet.byteArrayToInt_Little(buf, 16);
				// A buffer shorter than the full head leaves uDataSize at 0 instead of reading
				// past the end.
				if (buf.length >= HEAD_SIZE) {
					uDataSize = Packet.byteArrayToInt_Little(buf, 20);
				}
			}
		}
	}

	/**
	 * A gateway reply as it arrives over UDP: the 24-byte sAppMsgHeadDataInfoType_STRU head, whose
	 * command field is the reply command, then the reply bytes.
	 */
	public static class SMsgAVIoctrl_ReturnDataHead2 {
		public int RespCmd;
		public byte[] P2Pdata;

		public SMsgAVIoctrl_ReturnDataHead2(byte[] frame) {
			// The command is taken from offset 12 and the data length from offset 8 of the head.
			// The copy is clamped like ReturnDataHead's, so a length beyond the frame yields only
			// the bytes present.
			RespCmd = Packet.byteArrayToInt_Little(frame, 12);
			int len = Math.max(0, Math.min(Packet.byteArrayToInt_Little(frame, 8), frame.length - sAppMsgHeadDataInfoType_STRU.HEAD_SIZE));
			P2Pdata = new byte[len];
			System.arraycopy(frame, sAppMsgHeadDataInfoType_STRU.HEAD_SIZE, P2Pdata, 0, len);
		}
	}

	/**
	 * Head of every UDP packet to and from the gateway (24 bytes): [0]session (int) [4]message type
	 * (81 search, 83 login, 85 logout, 87 command, 89 heartbeat; the reply is type + 1)
	 * [8]length of the data after the head [12]command [16]mode/priority (0 for commands; a reply
	 * reads it as its own data size, 0 for a command reply) [20]authorisation, then the data.
	 */
	public static class sAppMsgHeadDataInfoType_STRU {
		public static final int HEAD_SIZE = 24;

		/**
		 * Session is written first and type second, the reverse of the parameter order.
		 */
		public static byte[] parseContent(int type, int session, int dataLength, int command, int mode, int auth) {
			byte[] out = new byte[HEAD_SIZE];
			putInt(out, 0, session);
			putInt(out, 4, type);
			putInt(out, 8, dataLength);
			putInt(out, 12, command);
			putInt(out, 16, mode);
			putInt(out, 20, auth);
			return out;
		}

		/** The head followed by param. */
		public static byte[] parseContent(int type, short session, int dataLength, int command, int mode, int auth, byte[] param) {
			// The short session is widened to int for the head. dataLength is written as given and
			// not taken from param.length, so the caller supplies it. A null param throws
			// NullPointerException.
			byte[] head = parseContent(type, session, dataLength, command, mode, auth);
			byte[] out = new byte[HEAD_SIZE + param.length];
			System.arraycopy(head, 0, out, 0, HEAD_SIZE);
			System.arraycopy(param, 0, out, HEAD_SIZE, param.length);
			return out;
		}
	}

	/**
	 * One device of the gateway. As a 40-byte sensor record (8451 list replies, 8450 edit 2):
	 * [0..32) name, [32]bSensorIndex [33]bSensorType [34]bDefenceIndex (room) [35]bDefenceAttr
	 * [36]bAlarmNoRecord [37]bPresetIndex (0x0F = none) [38..40) preset index of channels 0-3, one
	 * nibble each, channel 0 in the low nibble of byte 38. Cameras (type 0xFE, with UID and key) and
	 * IR remotes (type 0xFD, with table index and type) are built from their beans.
	 */
	public static class sSensorInfoType implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final int SIZE = 40;
		public static final byte TYPE_REMOTE = (byte) 0xFD;
		public static final byte TYPE_CAMERA = (byte) 0xFE;

		private byte[] cSensorName = new byte[32];
		private byte bSensorIndex;
		private byte bSensorType;
		public byte bDefenceIndex;
		public byte bDefenceAttr;
		public byte bAlarmNoRecord;
		/**
		 * 0x0F marks "no preset", so a new object starts unbound for the device and for all four
		 * channels.
		 */
		private byte bPresetIndex = 0x0F;
		private byte[] bPresetIndexChannel = new byte[] { 0x0F, 0x0F, 0x0F, 0x0F };
		public byte tableIndex;
		private byte bTabType;
		/**
		 * These start empty rather than null, so getUId and getKey never return null for objects
		 * built by this class.
		 */
		private byte[] uid = new byte[0];
		private byte[] key = new byte[0];

		/** 1 marks the first record of a transfer. */
		public int backid = -1;
		public boolean isCollected;
		public boolean isColorSelected;
		public boolean isIRkey;
		public boolean isCamera;
		/** Name of the IR host a remote key belongs to. */
		public String hongwaiName;
		/** Channel names of a multi-channel device. */
		public String name1;
		public String name2;
		public String name3;
		public String name4;
		public String name5;
		public String mSensorName;

		public sSensorInfoType() {
		}

		/** Parses a 40-byte sensor record. */
		public sSensorInfoType(byte[] rec) {
			// rec needs all 40 bytes. The name field is copied whole, padding included.
			System.arraycopy(rec, 0, cSensorName, 0, 32);
			bSensorIndex = rec[32];
			bSensorType = rec[33];
			bDefenceIndex = rec[34];
			bDefenceAttr = rec[35];
			bAlarmNoRecord = rec[36];
			bPresetIndex = rec[37];
			for (int ch = 0; ch < 4; ch++) {
				// Channel ch sits in byte 38 + ch/2: low nibble for even ch, high nibble for odd.
				// Masking after the shift drops sign extension. For example, 0x3F in byte 38 gives
				// channel 0 = 0x0F (none) and channel 1 = 3.
				bPresetIndexChannel[ch] = (byte) ((rec[38 + ch / 2] >> (ch % 2 * 4)) & 0x0F);
			}
		}

		/**
		 * Parses a channel-name record (8451 edit 19): [0]bSensorIndex [1]0 [2..4) channel count,
		 * then channelCount names of 32 bytes; up to five go to name1..name5.
		 */
		public sSensorInfoType(byte[] rec, short channelCount) {
			bSensorIndex = rec[0];
			String[] names = new String[5];
			byte[] field = new byte[32];
			// Stops at the given count, at five names, or when the next 32-byte name would run
			// past rec. A short record therefore leaves the later names null. field is reused, and
			// each pass overwrites all 32 bytes.
			for (int ch = 0; ch < channelCount && ch < names.length && 4 + ch * 32 + 32 <= rec.length; ch++) {
				System.arraycopy(rec, 4 + ch * 32, field, 0, 32);
				names[ch] = StringUtils.getStringFromByte(field);
			}
			name1 = names[0];
			name2 = names[1];
			name3 = names[2];
			name4 = names[3];
			name5 = names[4];
		}

		/**
		 * Parses the sensor record that follows the 32-byte head of a preset reply (8499 edit 2);
		 * isIRkey marks the record as an IR key.
		 */
		public sSensorInfoType(byte[] reply, boolean isIRkey) {
			// copyRecord pads a short reply with zeros, so fields past its end read as 0.
			this(copyRecord(reply, SMsgAVIoctrl_ReturnDataHead.HEAD_SIZE));
			this.isIRkey = isIRkey;
		}

		/** A camera of the gateway: type 0xFE, index = saveIndex, room = roomIndex. */
		public sSensorInfoType(DeviceInfo info) {
			bSensorType = TYPE_CAMERA;
			// Indices are cut to one byte, so a saveIndex of 260 becomes 4.
			bSensorIndex = (byte) info.saveIndex;
			bDefenceIndex = (byte) info.roomIndex;
			// getBytes uses the platform default charset. A name over 32 bytes is cut at byte 32
			// and may end mid-character. A null name leaves the field zero.
			setName(info.nickName == null ? null : info.nickName.getBytes());
			uid = info.UID == null ? new byte[0] : info.UID.getBytes();
			setKey(info.viewPassword == null ? null : info.viewPassword.getBytes());
			backid = info.backid;
			isCamera = true;
		}

		/** A key of an IR remote: type 0xFD with the remote's table index and type. */
		public sSensorInfoType(RoomDeviceInfo info) {
			bSensorType = TYPE_REMOTE;
			bSensorIndex = (byte) info.deviceIndex;
			bDefenceIndex = (byte) info.roomIndex;
			tableIndex = (byte) info.bTabIndex;
			bTabType = (byte) info.bTabType;
			// presetIndex replaces the default 0x0F for the device. The per-channel presets keep
			// 0x0F.
			bPresetIndex = (byte) info.presetIndex;
			setName(info.deviceName == null ? null : info.deviceName.getBytes());
			isCollected = info.isCollected;
			backid = info.backid;
			isIRkey = true;
		}

		private static byte[] copyRecord(byte[] buf, int offset) {
			byte[] rec = new byte[SIZE];
			// Copies at most 40 bytes, fewer when the buffer ends sooner. An offset past the end
			// gives a negative length, and arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(buf, offset, rec, 0, Math.min(SIZE, buf.length - offset));
			return rec;
		}

		/** The 40-byte sensor record of this device. */
		public byte[] getsSensorInfoType() {
			byte[] rec = new byte[SIZE];
			System.arraycopy(cSensorName, 0, rec, 0, 32);
			rec[32] = bSensorIndex;
			rec[33] = bSensorType;
			rec[34] = bDefenceIndex;
			rec[35] = bDefenceAttr;
			rec[36] = bAlarmNoRecord;
			rec[37] = bPresetIndex;
			for (int ch = 0; ch < 4; ch++) {
				// ORs nibbles into the zeroed bytes 38 and 39, the inverse of the parsing
				// constructor. Channel 0 = 2 with channel 1 = 0x0F gives byte 38 = 0xF2.
				rec[38 + ch / 2] |= (byte) ((bPresetIndexChannel[ch] & 0x0F) << (ch % 2 * 4));
			}
			return rec;
		}

		public byte getbSensorIndex() {
			return bSensorIndex;
		}

		public byte getbSensorType() {
			return bSensorType;
		}

		public byte getbDefenceIndex() {
			return bDefenceIndex;
		}

		public void setbDefenceIndex(byte bDefenceIndex) {
			this.bDefenceIndex = bDefenceIndex;
		}

		public byte getbTabType() {
			return bTabType;
		}

		public byte getbPresetIndex() {
			return bPresetIndex;
		}

		public void setbPresetIndex(byte bPresetIndex) {
			this.bPresetIndex = bPresetIndex;
		}

		/** Preset index of each of the four channels (0x0F = none). */
		public byte[] getbPresetIndexChannel() {
			// Returns the internal array itself, so writes through it change the packed record.
			return bPresetIndexChannel;
		}

		/** The name bytes without the zero padding. */
		public byte[] getName() {
			// A fresh array is returned on each call.
			return trimZero(cSensorName);
		}

		/** Sets the name; more than 32 bytes are cut. */
		public void setName(byte[] name) {
			// A new zeroed field is made first, so a shorter new name leaves no bytes of the old
			// one behind.
			cSensorName = new byte[32];
			putBytes(cSensorName, 0, name, 32);
		}

		public String getNameStr() {
			return StringUtils.getStringFromByte(cSensorName);
		}

		/** Camera password. */
		public byte[] getKey() {
			return key;
		}

		public void setKey(byte[] key) {
			// A null key becomes an empty array, which keeps getKey non-null.
			this.key = key == null ? new byte[0] : key;
		}

		/** Camera UID. */
		public byte[] getUId() {
			return uid;
		}
	}

	/** A defence area (36 bytes, like a room record): [0..32) name, [32]index [33]protect flag. */
	public static class sDefenceAreaInfoType implements Serializable {
		private static final long serialVersionUID = 1L;
		private byte[] cName = new byte[32];
		public byte bDefenceIndex;
		public byte bProtect;

		public sDefenceAreaInfoType() {
		}

		public sDefenceAreaInfoType(byte[] rec) {
			// rec must hold at least 34 bytes; bytes 34 and 35 are not read.
			System.arraycopy(rec, 0, cName, 0, 32);
			bDefenceIndex = rec[32];
			bProtect = rec[33];
		}

		/** The name bytes without the zero padding. */
		public byte[] getName() {
			return trimZero(cName);
		}
	}

	/**
	 * Request to add a sensor (8450 edit 0, 72 bytes): [0..32) name, [32..36) defence area index
	 * (0xFF = new area), [36..68) area name, [68..72) attribute. The versions with channel names
	 * add four 32-byte names at 72 (200 bytes); Cmd14 then adds [200]bAlarmNoRecord
	 * [201]bDefenceAttr and two reserved bytes (204 bytes).
	 */
	public static class tSENSOR_ALARM_ADD_INFO_STRUCT {
		public static final int SIZE = 72;
		public static final int SIZE_CHANNELS = 200;
		public static final int SIZE_CMD14 = 204;

		/**
		 * 72 bytes: the name and area name are cut to 32 bytes each, and defenceIndex and attr are
		 * full ints at 32 and 68.
		 */
		public static byte[] parsesAddInfoType(byte[] name, int defenceIndex, byte[] areaName, int attr) {
			byte[] out = new byte[SIZE];
			putAddInfo(out, name, defenceIndex, areaName, attr);
			return out;
		}

		public static byte[] newParsesAddInfoType(byte[] name, int defenceIndex, byte[] areaName, int attr,
				byte[] channel1, byte[] channel2, byte[] channel3, byte[] channel4) {
			byte[] out = new byte[SIZE_CHANNELS];
			putAddInfo(out, name, defenceIndex, areaName, attr);
			// The four channel names follow the base layout at 72, 104, 136 and 168, 32 bytes
			// each. A null name leaves its field zero.
			putChannelNames(out, channel1, channel2, channel3, channel4);
			return out;
		}

		public static byte[] newParsesAddInfoTypeCmd14(byte[] name, int defenceIndex, byte[] areaName, int attr,
				byte[] channel1, byte[] channel2, byte[] channel3, byte[] channel4, byte alarmNoRecord, byte defenceAttr) {
			byte[] out = new byte[SIZE_CMD14];
			putAddInfo(out, name, defenceIndex, areaName, attr);
			putChannelNames(out, channel1, channel2, channel3, channel4);
			// Bytes 202 and 203 stay zero as the reserved pair.
			out[200] = alarmNoRecord;
			out[201] = defenceAttr;
			return out;
		}

		private static void putAddInfo(byte[] out, byte[] name, int defenceIndex, byte[] areaName, int attr) {
			putBytes(out, 0, name, 32);
			// Unlike the one-byte indices of the sensor record, the area index here takes a whole
			// int.
			putInt(out, 32, defenceIndex);
			putBytes(out, 36, areaName, 32);
			putInt(out, 68, attr);
		}

		private static void putChannelNames(byte[] out, byte[] channel1, byte[] channel2, byte[] channel3, byte[] channel4) {
			putBytes(out, 72, channel1, 32);
			putBytes(out, 104, channel2, 32);
			putBytes(out, 136, channel3, 32);
			putBytes(out, 168, channel4, 32);
		}
	}

	/** Facts about the sensor types the gateway reports. */
	public static class DeviceType {

		/**
		 * How many switchable channels a device of this type has: the 1- to 4-way switches 11-14,
		 * the 4-key scene panels 15 and 36 and the 4-channel Bluetooth box 27 have several;
		 * sensors, outlets, curtains, dimmers, locks and IR hosts have one; cameras, remotes and
		 * unknown types none.
		 */
		public static int getDeviceChannelNum(int sensorType) {
			// Type 13 gives 3. Type 11 has no case and falls into the range rule, giving 1. Types
			// 40 and above, 0 to 2, and negative values give 0.
			switch (sensorType) {
			case 12:
				return 2;
			case 13:
				return 3;
			case 14:
			case 15:
			case 27:
			case 36:
				return 4;
			default:
				// Type 27 lies in neither range, so it counts channels only through its case
				// above.
				if ((sensorType >= 3 && sensorType <= 26) || (sensorType >= 28 && sensorType <= 39)) {
					return 1;
				}
				return 0;
			}
		}

		/** Display name of a sensor type (array device_type_name, indexed by type). */
		public static String getDeviceName(byte sensorType) {
			// Masking makes the type unsigned, so 0xFE looks up index 254 rather than a negative
			// index.
			return fromArray(R.array.device_type_name, sensorType & 0xFF);
		}

		/** Text of a harmful-gas level reported by a gas sensor (array gas_state, by level). */
		public static String getDeviceGasState(byte state) {
			return fromArray(R.array.gas_state, state & 0xFF);
		}

		private static String fromArray(int arrayId, int index) {
			// Reads resources through the application instance on every call, so that instance
			// must exist.
			String[] names = CalvaNixApplication.getInstance().getResources().getStringArray(arrayId);
			// An index past the end of the array falls back to the SENSOR_TYPE_OTHER text instead
			// of throwing.
			if (index < names.length) {
				return names[index];
			}
			return CalvaNixApplication.getInstance().getString(R.string.SENSOR_TYPE_OTHER);
		}
	}

	/** A Wi-Fi access point (36 bytes): [0..32) SSID, [32]mode [33]enctype [34]signal [35]status. */
	public static class SWifiAp implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte[] ssid = new byte[32];
		public byte mode;
		public byte enctype;
		public byte signal;
		public byte status;

		/** The SSID bytes are copied, so the caller may reuse its buffer. */
		public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
			// A null ssid leaves the field zero; a longer one is cut at 32 bytes.
			putBytes(this.ssid, 0, ssid, 32);
			this.mode = mode;
			this.enctype = enctype;
			this.signal = signal;
			this.status = status;
		}

		public static int getTotalSize() {
			// 32 SSID bytes plus the four one-byte fields.
			return 36;
		}
	}

	public static class STimeDay {

		/** Local date and time of ms (milliseconds since 1970) as "yyyy-MM-dd HH:mm:ss". */
		public static String getLocalTime(long ms) {
			// Builds a new formatter on each call, using the device's default time zone and
			// locale.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
		}
	}

	/**
	 * One recorded event in the 8481 reply (16 bytes): [0]start time [4]end time (seconds)
	 * [8]backed-up flag [9]complete flag [10..12) reserved [12]record id.
	 */
	public static class SAvEvent {
		public static int getTotalSize() {
			return 16;
		}
	}

	/** Alarm zone of the recording schedule: [0..32) name, [32]index, [33]enable, 2 reserved. */
	public static class SMsgAVIoctrlAlarmZoneInfoStruct {
		public static int AlarmZoneInfoStructSize() {
			return 36;
		}
	}

	/** Live/stop/audio stream requests (511, 512, 513, 767, 770, 771): [0]channel, 4 reserved. */
	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			// Built as intIntData with a second int of 0 and no data, so 8 bytes in all.
			return intIntData(channel, 0, null);
		}
	}

	/**
	 * Playback control (796): [0]start time (seconds) [4]channel [8]command (16 start, 1 stop,
	 * 0 pause, 8 resume, 6 seek) [12..16) parameter, 4 reserved.
	 */
	public static class SMsgAVIoctrlPlayRecord {
		public static byte[] parseContent(int time, int channel, int command, byte[] param) {
			// 20 bytes. The parameter is cut to 4 bytes at 12 and left zero when null, and bytes
			// 16 to 19 stay zero.
			byte[] out = new byte[20];
			putInt(out, 0, time);
			putInt(out, 4, channel);
			putInt(out, 8, command);
			putBytes(out, 12, param, 4);
			return out;
		}
	}

	/** PTZ (4097): [0]control (12 = go to preset) [1]speed [2]point [3]limit [4]aux [5]channel, 2 reserved. */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			// Values pass through unchanged; the last two bytes are the reserved zeros.
			return new byte[] { control, speed, point, limit, aux, channel, 0, 0 };
		}
	}

	/** Speaker/mic volume (902, 906): [0]channel [4]volume, 3 reserved. */
	public static class SMsgAVIoctrlSetVolumeReq {
		public static byte[] parseContent(int channel, byte volume) {
			// channelByte puts the volume at byte 4 of an 8-byte packet.
			return channelByte(channel, volume);
		}
	}

	/** Video mode / flip (880): [0]channel [4]mode, 3 reserved. */
	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelByte(channel, mode);
		}
	}

	/** Environment mode (864) and alarm mode (1030): [0]channel [4]mode, 3 reserved. */
	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			// The same 8-byte shape serves both the environment and the alarm mode commands.
			return channelByte(channel, mode);
		}
	}

	/** IR mode (4689): [0]channel [4]mode, 3 reserved. */
	public static class SMsgIoctrlGSetIRModeCtrlReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelByte(channel, mode);
		}
	}

	/** IR LED mode (8490): [0]channel [4]mode, 3 reserved. */
	public static class SMsgIoctrlGSetIRLEDModeCtrlReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelByte(channel, mode);
		}
	}

	/** PIR distance (4673): [0]channel [4]setting, 3 reserved. */
	public static class SMsgIoctrlGSetPIRCtrlReq {
		public static byte[] parseContent(int channel, byte mode) {
			// The setting travels in the single value byte at 4, like the other channel-plus-byte
			// requests.
			return channelByte(channel, mode);
		}
	}

	/** Motion detection (804): [0]channel [4]sensitivity [8]enable. */
	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity, int enable) {
			// Three ints with no reserved space, 12 bytes in all.
			byte[] out = new byte[12];
			putInt(out, 0, channel);
			putInt(out, 4, sensitivity);
			putInt(out, 8, enable);
			return out;
		}
	}

	/** OSD on/off (948): [0]channel [4..6) item, 2 reserved. */
	public static class OSDItem {
		public static byte[] setData(int channel, char item) {
			byte[] out = new byte[8];
			putInt(out, 0, channel);
			// The char is narrowed to a short at 4; bytes 6 and 7 stay zero.
			putShort(out, 4, (short) item);
			return out;
		}
	}

	/** Password change (818, 8544): [0..32) old password, [32..64) new password. */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			byte[] out = new byte[64];
			// getBytes uses the default charset. Passwords over 32 bytes are cut, and a null
			// string throws NullPointerException.
			putBytes(out, 0, oldPassword.getBytes(), 32);
			putBytes(out, 32, newPassword.getBytes(), 32);
			return out;
		}
	}

	/** Join a Wi-Fi network (834): [0..32) SSID, [32..64) password, [64]mode [65]enctype, 10 reserved. */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
			// 76 bytes: two 32-byte strings, the mode and enctype bytes at 64 and 65, then 10 zero
			// bytes from 66.
			byte[] out = new byte[76];
			putBytes(out, 0, ssid, 32);
			putBytes(out, 32, password, 32);
			out[64] = mode;
			out[65] = enctype;
			return out;
		}
	}

	/** Wi-Fi scan (832, 10240): 4 reserved bytes. */
	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			// Four zero bytes; the request carries no parameters.
			return new byte[4];
		}
	}

	/**
	 * Recorded-event search (8480): [0]channel [4..12) start time [12..20) end time (both longs)
	 * [20]event type [21]record index, 2 reserved.
	 */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseConent(int channel, long startTime, long endTime, byte event, byte index) {
			byte[] out = new byte[24];
			putInt(out, 0, channel);
			// Each long is split into two ints, low word first. A start of 0x100000002 writes 2 at
			// 4 and 1 at 8.
			putInt(out, 4, (int) startTime);
			putInt(out, 8, (int) (startTime >>> 32));
			putInt(out, 12, (int) endTime);
			putInt(out, 16, (int) (endTime >>> 32));
			out[20] = event;
			out[21] = index;
			return out;
		}
	}

	/** Record type query (786, 8488): [0]type or channel, 4 reserved. */
	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int type) {
			// The same 8-byte shape as the stream request: the type as an int, then four zero
			// bytes.
			return intIntData(type, 0, null);
		}
	}

	/** Format the SD card (896): [0]storage, 4 reserved. */
	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			// The storage number is an int at 0, followed by four zero bytes.
			return intIntData(storage, 0, null);
		}
	}

	/** Time zone (8484): [0]time-zone list index [1]daylight saving [2]GMT offset, 1 reserved. */
	public static class SMsgAVIoctrlTimeZone1 {
		public static byte[] parseContent(byte timeZoneIndex, byte dayLightSave, byte timeZone) {
			// Each value is one byte, so a negative GMT offset travels as its two's-complement
			// byte; -5 is sent as 0xFB.
			return new byte[] { timeZoneIndex, dayLightSave, timeZone, 0 };
		}
	}

	/** Add a preset (8496 edit 5/6, 36 bytes): [0..32) name, [32]preset position (int). */
	public static class SMsgAVIoctrlPrestAddCmd {
		public static byte[] parseContent(byte[] name, int index) {
			byte[] out = new byte[36];
			putBytes(out, 0, name, 32);
			// The position is a whole int at 32, after a name cut to 32 bytes.
			putInt(out, 32, index);
			return out;
		}
	}

	/** Bind a sensor channel to a preset (8498, 4 bytes): [0]sensor index [1]preset index [2]channel, 1 reserved. */
	public static class tSENSOR_ADD_PRESET_STRUCT {
		public static byte[] parseContent(int sensorIndex, int presetIndex, int channel) {
			// Each int is cut to its low byte, so 300 becomes 44.
			return new byte[] { (byte) sensorIndex, (byte) presetIndex, (byte) channel, 0 };
		}
	}

	/**
	 * A camera of the gateway (8450 edit 9, 132 bytes, the same layout as the camera records of
	 * the replies, CameraInRoomInfo): [0..32) UID, [32..64) name, [64..96) account, [96..128)
	 * password, [128]room index [129]save index [130]flag, 1 reserved.
	 */
	public static class SMsgIoctrlSetCamera {
		public static int Size = 132;

		public static byte[] parseContent(byte[] uid, byte[] name, byte[] account, byte[] password, int saveIndex,
				int roomIndex, int flag) {
			byte[] out = new byte[Size];
			// Strings are cut to 32 bytes each. In the record the room index comes before the save
			// index, the reverse of the parameter order.
			putBytes(out, 0, uid, 32);
			putBytes(out, 32, name, 32);
			putBytes(out, 64, account, 32);
			putBytes(out, 96, password, 32);
			out[128] = (byte) roomIndex;
			out[129] = (byte) saveIndex;
			out[130] = (byte) flag;
			return out;
		}

		public static byte[] parseContent(byte saveIndex, byte roomIndex, byte[] name, byte[] uid, byte[] account,
				byte[] password) {
			// Reorders its arguments into the main builder with flag 0. The bytes are widened to
			// int and cut back to the same bytes.
			return parseContent(uid, name, account, password, saveIndex, roomIndex, 0);
		}
	}

	/** Add a camera to a room (8528 edit 9): the 132-byte camera record of SMsgIoctrlSetCamera, save index 0. */
	public static class SMsgIoctrlAddCameraToGateway {
		/**
		 * Shares the camera record size, so both builders produce 132 bytes.
		 */
		public static int Size = SMsgIoctrlSetCamera.Size;

		public static byte[] parseContent(int roomIndex, byte[] account, byte[] name, byte[] password, byte[] uid) {
			// Takes account before name and uid last, but passes them to the main builder in its
			// own order, with save index 0 and flag 0.
			return SMsgIoctrlSetCamera.parseContent(uid, name, account, password, 0, roomIndex, 0);
		}
	}

	/** Gateway login (8508) and user password change (8514): [0..32) user or old, [32..64) password or new. */
	public static class SMsguser {
		public static byte[] getData(String user, String password) {
			byte[] out = new byte[64];
			// Each string is cut to 32 bytes; a null string throws NullPointerException.
			putBytes(out, 0, user.getBytes(), 32);
			putBytes(out, 32, password.getBytes(), 32);
			return out;
		}
	}

	/**
	 * A user record (8504, 8506, 8512; 68 bytes, read back by SmartHomeUserInfo): [0..32) name,
	 * [32..64) key, [64]bEnable [65]bManager [66]list index [67]login count (0 in requests).
	 * bValid is not part of the record.
	 */
	public static class SMsguserInfo {
		public static final int SIZE = 68;

		public static byte[] getData(String name, String key, byte bValid, byte bEnable, byte bManager, byte index) {
			byte[] out = new byte[SIZE];
			// Name and key are cut to 32 bytes each in the default charset.
			putBytes(out, 0, name.getBytes(), 32);
			putBytes(out, 32, key.getBytes(), 32);
			out[64] = bEnable;
			out[65] = bManager;
			out[66] = index;
			return out;
		}

		/** A record with a name and no key, for temporary users. */
		public static byte[] getDataNew(String name, byte bEnable, byte bManager) {
			return getData(name, "", (byte) 0, bEnable, bManager, (byte) 0);
		}

		public static byte[] getDataNew(String name) {
			return getDataNew(name, (byte) 0, (byte) 0);
		}
	}

	/** Push registration (8984): [0..64) API key, [64..128) secret key. */
	public static class SMsgPushInfo {
		public static byte[] getData(String apiKey, String secKey) {
			byte[] out = new byte[128];
			// Each key gets a 64-byte field. Longer keys are cut, and a null key throws
			// NullPointerException.
			putBytes(out, 0, apiKey.getBytes(), 64);
			putBytes(out, 64, secKey.getBytes(), 64);
			return out;
		}
	}

	/** Name shown in pushes for this gateway (10250): [0..64) name. */
	public static class SMsgPushInfoDeviceName {
		public static byte[] getData(String name) {
			byte[] out = new byte[64];
			// The name is cut to 64 bytes.
			putBytes(out, 0, name.getBytes(), 64);
			return out;
		}
	}

	/** Arm/disarm at home (8546): [0..32) previous state text, [32]new state (int). */
	public static class P2P_MISC_SET_ALARM_DETECTE_STATE_REQ {
		public static byte[] parseContent(String oldState, int newState) {
			byte[] out = new byte[36];
			// The old state is sent as up to 32 bytes of text, and the new one fills the int at
			// bytes 32 to 35.
			putBytes(out, 0, oldState.getBytes(), 32);
			putInt(out, 32, newState);
			return out;
		}
	}

	/** A room (8528 edit 0/1/2; 36 bytes, read back by RoomInfo): [0..32) name, [32]index [33]protect flag, 2 reserved. */
	public static class Room {
		public static byte[] getRoomData(String name, int roomIndex) {
			byte[] out = new byte[36];
			putBytes(out, 0, name.getBytes(), 32);
			// Only the name and index are set; the protect flag at 33 and bytes 34 and 35 stay
			// zero.
			out[32] = (byte) roomIndex;
			return out;
		}
	}

	/** Put a device in a room or take it out (8528 edit 5/6, 8 bytes): [0]room index [4]device index. */
	public static class RoomAddDevices {
		public static byte[] getRoomData(int roomIndex, int deviceIndex) {
			// 8 bytes: the room index int, then the device index int.
			return intIntData(roomIndex, deviceIndex, null);
		}
	}

	/** Switch a device (8518): [0]device type [4]size of the value, then the value. */
	public static class DeviceControl {
		public static byte[] getData(int deviceType, int size, byte[] value) {
			// The packet is sized from size, not from value.length. A longer value is cut, and a
			// shorter or null one is padded with zeros.
			byte[] out = new byte[8 + size];
			putInt(out, 0, deviceType);
			putInt(out, 4, size);
			putBytes(out, 8, value, size);
			return out;
		}
	}

	/** Value of DeviceControl (4 bytes): [0]device index [1]old state [2]new state [3]type. */
	public static class DeviceControl_SwitchValue {
		public static byte[] getData(byte deviceIndex, byte oldState, byte newState, byte type) {
			return new byte[] { deviceIndex, oldState, newState, type };
		}
	}

	/** Create an IR remote (8548 edit 0, 36 bytes; list records are RemoteControllerInfo): [0]tab type [1]room index, 2 reserved, [4..36) name. */
	public static class AddInfraredTab {
		public static byte[] getData(int tabType, int roomIndex, String name) {
			// Delegates to the rename builder, with the tab type placed where the table index sits
			// at byte 0.
			return CreateRemoteControler.CreateRemoteControlerData(tabType, roomIndex, name.getBytes());
		}
	}

	/** Rename an IR remote (8548 edit 3, 36 bytes): [0]table index [1]room index, 2 reserved, [4..36) name. */
	public static class CreateRemoteControler {
		public static byte[] CreateRemoteControlerData(int index, int roomIndex, byte[] name) {
			byte[] out = new byte[36];
			out[0] = (byte) index;
			out[1] = (byte) roomIndex;
			// The name starts at 4 and is cut to 32 bytes; bytes 2 and 3 stay zero.
			putBytes(out, 4, name, 32);
			return out;
		}
	}

	/**
	 * A key of an IR remote (8548 edit 7 learn, 8 send, 9 stop, 4 bytes): [0]table index [1]key,
	 * 2 reserved; with a name (edit 0x0B, 20 bytes) the 16-byte key name follows at 4.
	 */
	public static class CreateRemoteControlerLearnKey {
		public static byte[] LearnKeyData(int tabIndex, int key) {
			// Both values are cut to one byte each.
			return new byte[] { (byte) tabIndex, (byte) key, 0, 0 };
		}

		public static byte[] LearnKeyData(int tabIndex, int key, String name) {
			byte[] out = new byte[20];
			out[0] = (byte) tabIndex;
			out[1] = (byte) key;
			// The name is cut to 16 bytes at offset 4, which fills the packet to 20.
			putBytes(out, 4, name.getBytes(), 16);
			return out;
		}
	}

	/** Remote control switch and voice prompt (8552, 4 bytes): [0]switch [1]voice, 2 reserved. */
	public static class CreateRemoteVoiceSwitch {
		public static byte[] LearnKeyData2(int switchState, int voiceState) {
			// Each state is cut to one byte; the last two bytes are reserved zeros.
			return new byte[] { (byte) switchState, (byte) voiceState, 0, 0 };
		}
	}

	/** Which scene list to read (8520 edit 3, 4 bytes): [0]tab type (0 life, 1 security, 2 chain, 3 timer), 3 reserved. */
	public static class getList_CMD {
		public static byte[] getTbale(byte tabType) {
			// Only the first byte carries the tab type.
			return new byte[] { tabType, 0, 0, 0 };
		}
	}

	/**
	 * A scene head (60 bytes, read back by SceneTabInfo(head, targets)): [0]index (int) [4]tab type
	 * [5]flags (bit 0 run while armed) [6]picture [7]week mask [8]trigger sensor [9]its channel
	 * [10]trigger-time flag [11]room [12]start second [16]active from [20]active to [24]activation
	 * flags [28..60) name.
	 */
	public static class SceneTableInfo {
		public static final int SIZE = 60;

		/** A new scene, index 0: the gateway gives it one. */
		public static byte[] CreateTbale(byte tabType, byte flags, byte week, int dwSec, String name, int pictureIndex,
				int roomIndex) {
			// The room index is cut to a byte before the shared builder runs.
			return editSceneTbale(0, tabType, flags, week, dwSec, name, pictureIndex, (byte) roomIndex);
		}

		public static byte[] editSceneTbale(int index, byte tabType, byte flags, byte week, int dwSec, String name,
				int pictureIndex, byte roomIndex) {
			byte[] out = new byte[SIZE];
			// Bytes 8 to 10 and 16 to 27 (trigger sensor, channel, time flag, active window and
			// activation flags) stay zero in heads built here.
			putInt(out, 0, index);
			out[4] = tabType;
			out[5] = flags;
			out[6] = (byte) pictureIndex;
			out[7] = week;
			out[11] = roomIndex;
			putInt(out, 12, dwSec);
			// The name goes at 28 and is cut to 32 bytes, which ends the 60-byte head.
			putBytes(out, 28, name.getBytes(), 32);
			return out;
		}
	}

	/**
	 * A scene target. The reply record (20 bytes, read by SensorInfo in SceneTabInfo) is
	 * [0]target table index (int) [4]scene index [5]channel [6]target table index (short, edits
	 * only) [8]device index (int) [12]state (short: low byte value, high byte channel mask)
	 * [14]delay seconds (short) [16]bit 0 end-time flag, bits 1-17 end time, bits 18-20 target
	 * type. The 16-byte request record is that record from offset 4.
	 */
	public static class sceneAddTarget {
		public static final int SIZE = 16;

		public static byte[] getTableTargetData(int targetIntabIndex, int sceneIndex, int type, int deviceIndex,
				short state, short delay, byte channel, int fgEnableEndTime, int dwEndTime) {
			// 20 bytes: the target table index int, then the 16-byte request record copied in at
			// 4.
			byte[] out = new byte[4 + SIZE];
			putInt(out, 0, targetIntabIndex);
			System.arraycopy(getTableTargetData(sceneIndex, type, deviceIndex, state, delay, channel, fgEnableEndTime,
					dwEndTime), 0, out, 4, SIZE);
			return out;
		}

		public static byte[] getTableTargetData(int sceneIndex, int type, int deviceIndex, short state, short delay,
				byte channel, int fgEnableEndTime, int dwEndTime) {
			byte[] out = new byte[SIZE];
			out[0] = (byte) sceneIndex;
			out[1] = channel;
			// The device index is a whole int at 4, and state and delay are shorts at 8 and 10.
			putInt(out, 4, deviceIndex);
			putShort(out, 8, state);
			putShort(out, 10, delay);
			// Packs the end-time flag in bit 0, the end time in bits 1 to 17 and the type in bits
			// 18 to 20. Flag 1, end time 3600 and type 2 give 1 | 7200 | 524288 = 531489. An end
			// time above 131071 loses its high bits.
			putInt(out, 12, (fgEnableEndTime & 1) | (dwEndTime & 0x1FFFF) << 1 | (type & 7) << 18);
			return out;
		}

		/** A changed target: the request record with the target's table index at offset 2. */
		public static byte[] setTableTargetData(int targetIntabIndex, int sceneIndex, int type, byte deviceIndex,
				short state, short delay, byte channel, int fgEnableEndTime, int dwEndTime) {
			// The mask turns a negative byte back into 0 to 255 before widening, so (byte) 0xC8 is
			// sent as 200.
			byte[] out = getTableTargetData(sceneIndex, type, deviceIndex & 0xFF, state, delay, channel,
					fgEnableEndTime, dwEndTime);
			// Written after building, over the two bytes at 2 that getTableTargetData leaves zero.
			// The index is cut to a short.
			putShort(out, 2, (short) targetIntabIndex);
			return out;
		}
	}

	/** Create a scene (8962): [0]scene index [4]data size, then the 60-byte scene head. */
	public static class tP2P_ADD_SCENE_LIST_SOURCE_REQ {
		public static byte[] parseContent(int sceneIndex, byte[] data) {
			// data.length goes into the size field; a null data throws NullPointerException.
			return intIntData(sceneIndex, data.length, data);
		}
	}

	/** Change a scene (8964): [0]scene index [4]data size, then the 60-byte scene head. */
	public static class tP2P_SET_SCENE_LIST_REQ {
		public static byte[] parseContent(int sceneIndex, byte[] data) {
			// Same layout as the create request; only the command it travels with differs.
			return intIntData(sceneIndex, data.length, data);
		}
	}

	/** Add targets to a scene (8974, 8978, 8520): [0]scene index [4]data size, then the target records. */
	public static class tP2P_ADD_SCENE_LIST_TARGET_REQ {
		public static byte[] parseContent(int sceneIndex, byte[] data) {
			// The data can hold several 16- or 20-byte target records back to back, and its whole
			// length is the size.
			return intIntData(sceneIndex, data.length, data);
		}
	}

	/** Delete scenes (8966): [0]count [4]scene index. */
	public static class tP2P_DEL_SCENE_LIST_REQ {
		public static byte[] parseContent(int count, int sceneIndex) {
			// 8 bytes: the count, then a single scene index.
			return intIntData(count, sceneIndex, null);
		}
	}

	/**
	 * Outlet state in "all on/off" (10246; 10244 sets it with the same head): [0]command
	 * [4]on/off [5]device index, 2 reserved, then data.
	 */
	public static class tP2P_GET_POWER_PLUG_FOR_ALL_ONOFF_REQ {
		public static byte[] parseContent(int command, int deviceIndex, byte[] data) {
			// intIntData writes 0 as the second int, so the on/off byte at 4 and the reserved
			// bytes are zero. Byte 5 is then set to the device index, and any data follows at 8.
			byte[] out = intIntData(command, 0, data);
			out[5] = (byte) deviceIndex;
			return out;
		}
	}
}

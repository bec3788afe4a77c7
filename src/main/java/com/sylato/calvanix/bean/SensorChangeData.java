/*
 * Carries the version numbers of a device's room, sensor, sub-device, IR key, preset and scene
 * lists. One constructor takes the versions directly; the other decodes a received packet, fills
 * the non-scene versions and a map of per-scene index versions, and reports a malformed length
 * through ErrorMessageManager. Both constructors log the values through LogHelper, and Logdata
 * logs them again on demand.
 */
package com.sylato.calvanix.bean;

import android.util.Log;

import com.calvanix.bean.SceneIndexType;
import com.calvanix.manager.ErrorMessageManager;
import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.LogHelper;

import java.io.Serializable;
import java.util.HashMap;

/*
 * Packet layout (little endian DWORDs):
 * room, sensor, sub-device, IR key and preset list versions, scene count,
 * then one 8-byte SceneIndexType entry (index, version) per scene.
 */
public class SensorChangeData implements Serializable{
	/**
	 * Scene entries keyed by their scene index. A repeated index in one packet keeps only the last
	 * entry. Only the byte-array constructor fills this map.
	 */
	public HashMap<Integer, SceneIndexType> bSceneContent = new HashMap<Integer, SceneIndexType>();

	public int LiveSceneList;		//现场戒备模式列表版本号
	public int SecuritySceneListVersion;	//安防模式列表版本号
	public int LinkageSceneListVersion;	//联动场景模式列表版本号
	public int TimerSceneListVersion;		//定时场景模式列表版本号
	public int RoomListVersion;		//房间列表版本号
	public int SensorListVersion;	//主机感应器列表版本号
	public int SubDevListVersion;	//多元化扩展设备列表版本号
	public int IrKeyListVersion;	//红外按键列表版本号
	public int PresetListVersion;	//云台预置点列表版本号
	public byte bRand;
	public byte result;
	byte[] bak = new byte[3];
	
	public SensorChangeData()
	{
		
	}
	/**
	 * Sets all nine versions, including the four scene-list ones that the packet constructor does
	 * not read. bSceneContent stays empty.
	 */
	public SensorChangeData(int LiveSceneList,
		int SecuritySceneListVersion,
		int LinkageSceneListVersion,
		int TimerSceneListVersion,
		int RoomListVersion,
		int SensorListVersion	,
		int SubDevListVersion,
		int IrKeyListVersion,
		int PresetListVersion)
	{
		this.LiveSceneList=LiveSceneList;
		this.SecuritySceneListVersion=SecuritySceneListVersion;
		this.LinkageSceneListVersion=LinkageSceneListVersion;
		this.TimerSceneListVersion=TimerSceneListVersion;
		this.RoomListVersion=RoomListVersion;
		this.SensorListVersion=SensorListVersion;
		this.SubDevListVersion=SubDevListVersion;
		this.IrKeyListVersion=IrKeyListVersion;
		this.PresetListVersion=PresetListVersion;
		
		LogHelper.tipOutPut(getClass().getSimpleName(), " isLocationData ----> LiveSceneList = "+LiveSceneList+
				" , SecuritySceneListVersion = "+SecuritySceneListVersion+
				" , LinkageSceneListVersion = "+LinkageSceneListVersion+
				" , TimerSceneListVersion = "+TimerSceneListVersion+
				" , RoomListVersion = "+RoomListVersion+
				" , SensorListVersion = "+SensorListVersion+
				" , SubDevListVersion = "+SubDevListVersion+
				" , IrKeyListVersion = "+IrKeyListVersion+
				" , PresetListVersion = "+PresetListVersion);
	}
	
	/**
	 * data must hold at least 24 bytes, because the six header words are read before any length
	 * check. isPush is used only in the final log line. The four scene-list version fields are not
	 * read here and stay 0.
	 */
	public SensorChangeData(byte []data,boolean isPush)
	{
		
		bSceneContent 			= 	new HashMap<Integer, SceneIndexType>();
		RoomListVersion			= 	Packet.byteArrayToInt_Little(data, 0);
		SensorListVersion		= 	Packet.byteArrayToInt_Little(data, 4);
		SubDevListVersion		= 	Packet.byteArrayToInt_Little(data, 8);
		IrKeyListVersion		= 	Packet.byteArrayToInt_Little(data, 12);
		PresetListVersion		= 	Packet.byteArrayToInt_Little(data, 16);
		int wSceneNs			= 	Packet.byteArrayToInt_Little(data, 20);
		bSceneContent			= 	new HashMap<Integer, SceneIndexType>();
		bSceneContent.clear();
		// The scene table is accepted only if the length matches exactly. With 3 scenes the packet
		// must be 24 + 3*8 = 48 bytes; a 47- or 52-byte packet goes to the error branch.
		if(data.length- 24 -wSceneNs*8 == 0){
			for(int i = 0;i < wSceneNs;i++)
			{
				// Entry i's index is at offset 24+8i and its version 4 bytes later. For example,
				// the second entry (i=1) reads offsets 32 and 36.
				SceneIndexType mSceneIndexType = new SceneIndexType(Packet.byteArrayToInt_Little(data, 24+i*8),
						Packet.byteArrayToInt_Little(data, 24+4+i*8));
				bSceneContent.put(Integer.valueOf(mSceneIndexType.getDwSceneIndex()), mSceneIndexType);
				LogHelper.tipOutPut(getClass().getSimpleName(), wSceneNs+"=wSceneNs    mSceneIndexType.getDwSceneIndex()="+mSceneIndexType.getDwSceneIndex()+"    mSceneIndexType.getDwSceneIndexVersion() ="+mSceneIndexType.getDwSceneIndexVersion());
			}
		} else {
			// On a mismatch the map stays empty, but the header versions already parsed are kept,
			// and -100001 is passed to the shared error manager.
			Log.e(getClass().getSimpleName(), "数据异常 ：data.length:"+data.length+
					"wSceneNs:"+wSceneNs+"    data.length - 24 - (wSceneNs * SceneIndexType.size):" +
					(data.length- 24 -wSceneNs*8 ));
			ErrorMessageManager.getInstance().onIntResult(-100001);
		}
		LogHelper.tipOutPut(getClass().getSimpleName(), "wSceneNs="+wSceneNs+" isPush = "+isPush+
				" , LiveSceneList = "+LiveSceneList+
				" , SecuritySceneListVersion = "+SecuritySceneListVersion+
				" , LinkageSceneListVersion = "+LinkageSceneListVersion+
				" , TimerSceneListVersion = "+TimerSceneListVersion+
				" , RoomListVersion = "+RoomListVersion+
				" , SensorListVersion = "+SensorListVersion+
				" , SubDevListVersion = "+SubDevListVersion+
				" , IrKeyListVersion = "+IrKeyListVersion+
				" , PresetListVersion = "+PresetListVersion);
	}
	
	/**
	 * Logs the nine version fields only; the scene map is not printed.
	 */
	public void Logdata()
	{
		LogHelper.tipOutPut(getClass().getSimpleName(), " Logdata: "+
				" , LiveSceneList = "+LiveSceneList+
				" , SecuritySceneListVersion = "+SecuritySceneListVersion+
				" , LinkageSceneListVersion = "+LinkageSceneListVersion+
				" , TimerSceneListVersion = "+TimerSceneListVersion+
				" , RoomListVersion = "+RoomListVersion+
				" , SensorListVersion = "+SensorListVersion+
				" , SubDevListVersion = "+SubDevListVersion+
				" , IrKeyListVersion = "+IrKeyListVersion+
				" , PresetListVersion = "+PresetListVersion);
	}
}

/*
 * Decodes one binary record into public fields. Channel, start time and end time are little-endian
 * ints at offsets 0, 8 and 12, and validbits and bytes are shorts at 16 and 18. Event and unit are
 * raw bytes at 5 and 6, and a bitmap payload of `bytes` length is copied from offset 20.
 */
package com.sylato.calvanix.bean;

import android.util.Log;

import com.tutk.IOTC.Packet;

public class BitMapTimeData {
	
	public byte IOProtoVer;
	
	public byte index;
	
	public int channel;
	
	public int starttime;

	public int endtime;

	public short validbits;
	
    public short bytes; 
    
    public byte unit; 
    
    public byte [] dataBitMap = new byte[1280]; 
    
    public byte event;
    
    public String mDevUid;
    

	public BitMapTimeData(byte [] value){
		
		this.event = value[5];
		
		this.channel = Packet.byteArrayToInt_Little(value, 0);
		
		starttime = Packet.byteArrayToInt_Little(value, 8);
		endtime = Packet.byteArrayToInt_Little(value, 12);
		validbits =  Packet.byteArrayToShort_Little(value, 16);
		bytes =  Packet.byteArrayToShort_Little(value, 18);
		this.unit = value[6];
		// The payload is copied only when 0 ≤ bytes ≤ value.length−20 and bytes ≤ 1280. For
		// example, a 100-byte record claiming 90 bytes fails (90 > 80), so dataBitMap stays all
		// zeros and only the log line is written.
		if(bytes < 0 || bytes > value.length - 20 || bytes > dataBitMap.length){
			Log.e("NoteInfoData", "NoteInfoData ToString:     this.starttime :" +starttime+ "   this.endtime= "+endtime+"   this.validbits= "+validbits+"   this.bytes= "+bytes+"   this.event= "+event+"   this.unit= "+unit);
		}else{
			System.arraycopy(value, 20, dataBitMap, 0, bytes);
			Log.e("NoteInfoData", "NoteInfoData ToString:     this.starttime :" +starttime+ "   this.endtime= "+endtime+"   this.validbits= "+validbits+"   this.bytes= "+bytes+"   this.event= "+event+"   this.unit= "+unit);
		}
		
	}

}

package com.calvanix.bean;

import com.tutk.IOTC.Packet;
import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

/**
 * 类描述:蓝牙音乐信息类
 */
public class DeviceBlueToothMusicInfo implements Serializable{
	private String songName;
	private String fileName;
	private String singerName;
	private int    curIndex;         //当前播放的歌曲编号
	private int    countMusic;       //当前盒子内保存的歌曲总数量
	private int    playState;        //当前歌曲播放状态
	private int    playOrder;        //循环播放状态
	private int    bVol;             //当前音量
	private int    wCurrSec;
	private int    wSecNs;
	private int    mode;	//模式
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	/**
	 * @return the singerName
	 */
	public String getSingerName() {
		return singerName;
	}
	/**
	 * @param singerName the singerName to set
	 */
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	/**
	 * @return the curIndex
	 */
	public int getCurIndex() {
		return curIndex;
	}
	/**
	 * @param curIndex the curIndex to set
	 */
	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}
	/**
	 * @return the countMusic
	 */
	public int getCountMusic() {
		return countMusic;
	}
	/**
	 * @param countMusic the countMusic to set
	 */
	public void setCountMusic(int countMusic) {
		this.countMusic = countMusic;
	}
	/**
	 * @return the playState
	 */
	public int getPlayState() {
		return playState;
	}
	/**
	 * @param playState the playState to set
	 */
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	/**
	 * @return the playOrder
	 */
	public int getPlayOrder() {
		return playOrder;
	}
	/**
	 * @param playOrder the playOrder to set
	 */
	public void setPlayOrder(int playOrder) {
		this.playOrder = playOrder;
	}
	/**
	 * @return the bVol
	 */
	public int getbVol() {
		return bVol;
	}
	/**
	 * @param bVol the bVol to set
	 */
	public void setbVol(int bVol) {
		this.bVol = bVol;
	}
	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * @return the wCurrSec
	 */
	public int getwCurrSec() {
		return wCurrSec;
	}
	/**
	 * @param wCurrSec the wCurrSec to set
	 */
	public void setwCurrSec(int wCurrSec) {
		this.wCurrSec = wCurrSec;
	}
	/**
	 * @return the wSecNs
	 */
	public int getwSecNs() {
		return wSecNs;
	}
	/**
	 * @param wSecNs the wSecNs to set
	 */
	public void setwSecNs(int wSecNs) {
		this.wSecNs = wSecNs;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @param data 设备返回的音乐信息数据，文件名从偏移20开始，长100字节
	 */
	public DeviceBlueToothMusicInfo(byte[] data) {
		byte[] fileNameBytes = new byte[100];
		System.arraycopy(data, 20, fileNameBytes, 0, fileNameBytes.length);
		// Layout: index at 0 and count at 4 (4 bytes each), single-byte fields at 8 to 11, then
		// two 2-byte values at 12 and 14.
		this.curIndex = Packet.byteArrayToInt_Little(data, 0);
		this.countMusic = Packet.byteArrayToInt_Little(data, 4);
		// Bytes are sign-extended, so a raw value above 127 shows up as negative; 0xFF becomes -1.
		this.playState = data[8];
		this.playOrder = data[9];
		this.bVol = data[10];
		this.mode = data[11];
		this.wCurrSec = Packet.byteArrayToShort_Little(data, 12);
		this.wSecNs = Packet.byteArrayToShort_Little(data, 14);
		this.fileName = StringUtils.getStringFromByte(fileNameBytes);
		int i = this.fileName.lastIndexOf(".");
		// songName stays null when the file name contains no dot. A name such as "a.b.mp3" becomes
		// "a.b".
		if (i >= 0)
			this.songName = this.fileName.substring(0, i);
		LogHelper.d(this.fileName + "  playState:" + playState + "  playOrder:" + playOrder + "  bVol:" + bVol + "  curIndex:" + curIndex + "  wCurrSec:" + wCurrSec + "  wSecNs:" + wSecNs +  "   mode："+ mode);
	}
	public DeviceBlueToothMusicInfo(){
		
	}
}

/*
 * Decodes an upgrade-availability reply. The little-endian word at byte offset 4 is a bitmask, and
 * each of its low seven bits becomes a 0/1 flag for one firmware part. hasNewVersion reports
 * whether any flag is set. The caller passes in the ipcupg version string separately, and the
 * device UID is set only through its setter.
 */
package com.sylato.calvanix.bean;

import com.tutk.IOTC.Packet;

import java.io.Serializable;

public class UpdateType implements Serializable{
	String IpcupgVer = "";
	String DevUid = "";
	int bak;
	public int getDataver() {
		return dataver;
	}
	public void setDataver(int dataver) {
		this.dataver = dataver;
	}
	public String getDevUid() {
		return DevUid;
	}
	public void setDevUid(String devUid) {
		DevUid = devUid;
	}
	/**
	 * Bytes 0..3 of data are not read, so data needs at least 8 bytes.
	 */
	public UpdateType(byte[] data,String ipcupgVer) {
		//uboot 0x0001
		//env	0x0002
		//kerne 0x0004
		//rootfs 0x0008
		//config 0x0010
		//ipcupg 0x0020
		//all 0x0040
		dataver = Packet.byteArrayToInt_Little(data, 4);
		// Each flag is bit n of dataver, shifted down and masked to 0 or 1. For example, dataver
		// 0x24 (binary 100100) gives IncludeKerne=1 and IncludeIpcupg=1 and all others 0. Bits 7
		// and above are ignored.
		IncludeUboot = (dataver>>0)&0x1;
		IncludeEnv = (dataver>>1)&0x1;
		IncludeKerne = (dataver>>2)&0x1;
		IncludeRootfs = (dataver>>3)&0x1;
		IncludeConfig = (dataver>>4)&0x1;
		IncludeIpcupg = (dataver>>5)&0x1;
		IncludeAllUpdateFile = (dataver>>6)&0x1;
		this.IpcupgVer = ipcupgVer;
	}
	/**
	 * Sums the seven flags, so the result is true when any flag is nonzero. A dataver of 0x80
	 * alone sets no flag and gives false.
	 */
	public boolean hasNewVersion()
	{
		return (IncludeUboot+
				IncludeEnv+
				IncludeKerne+
				IncludeRootfs+
				IncludeConfig+
				IncludeIpcupg+
				IncludeAllUpdateFile)> 0?
						true:false;
	}
	public int getIncludeUboot() {
		return IncludeUboot;
	}
	public void setIncludeUboot(int includeUboot) {
		IncludeUboot = includeUboot;
	}
	public int getIncludeEnv() {
		return IncludeEnv;
	}
	public void setIncludeEnv(int includeEnv) {
		IncludeEnv = includeEnv;
	}
	public int getIncludeKerne() {
		return IncludeKerne;
	}
	public void setIncludeKerne(int includeKerne) {
		IncludeKerne = includeKerne;
	}
	public int getIncludeRootfs() {
		return IncludeRootfs;
	}
	public void setIncludeRootfs(int includeRootfs) {
		IncludeRootfs = includeRootfs;
	}
	public int getIncludeConfig() {
		return IncludeConfig;
	}
	public void setIncludeConfig(int includeConfig) {
		IncludeConfig = includeConfig;
	}
	public int getIncludeIpcupg() {
		return IncludeIpcupg;
	}
	public void setIncludeIpcupg(int includeIpcupg) {
		IncludeIpcupg = includeIpcupg;
	}
	public int getIncludeAllUpdateFile() {
		return IncludeAllUpdateFile;
	}
	public void setIncludeAllUpdateFile(int includeAllUpdateFile) {
		IncludeAllUpdateFile = includeAllUpdateFile;
	}
	int IncludeUboot;
	int IncludeEnv;
	int IncludeKerne;
	int IncludeRootfs;
	int IncludeConfig;
	int IncludeIpcupg;
	int IncludeAllUpdateFile;
	int dataver;
	public int getBak() {
		return bak;
	}
	public void setBak(int bak) {
		this.bak = bak;
	}
	public String getIpcupgVer() {
		return IpcupgVer;
	}
	public void setIpcupgVer(String ipcupgVer) {
		IpcupgVer = ipcupgVer;
	}
}

/*
 * A value holder built from four packed IPv4 ints. The constructor keeps the raw values and the
 * DHCP and link fields, then derives four octet fields and a dotted string for each address. The
 * derived fields are filled only once, so changing a raw int later leaves them stale and a new
 * DevIpInfo is needed.
 */
package com.sylato.calvanix.bean;

import java.io.Serializable;

/**
 * Network settings of a camera: each IPv4 address as the device sends it (an int whose lowest
 * byte is the first octet), split into octets and as dotted text.
 */
public class DevIpInfo implements Serializable {
	public int ipAddress;
	public int subNetMask;
	public int gateway;
	public int dns;
	public boolean fgDhcp;
	public int iCurLinkType;

	public int ipAddress1, ipAddress2, ipAddress3, ipAddress4;
	public int subNetMask1, subNetMask2, subNetMask3, subNetMask4;
	public int gateway1, gateway2, gateway3, gateway4;
	public int dns1, dns2, dns3, dns4;

	public String ipAddressStr;
	public String subNetMaskStr;
	public String gatewayStr;
	public String dnsStr;

	public DevIpInfo(int ipAddress, int subNetMask, int gateway, int dns, boolean fgDhcp, int iCurLinkType) {
		this.ipAddress = ipAddress;
		this.subNetMask = subNetMask;
		this.gateway = gateway;
		this.dns = dns;
		this.fgDhcp = fgDhcp;
		this.iCurLinkType = iCurLinkType;
		// Octet 1 is the lowest byte, so 0x0101A8C0 gives 192, 168, 1, 1.
		ipAddress1 = octet(ipAddress, 0); ipAddress2 = octet(ipAddress, 1); ipAddress3 = octet(ipAddress, 2); ipAddress4 = octet(ipAddress, 3);
		subNetMask1 = octet(subNetMask, 0); subNetMask2 = octet(subNetMask, 1); subNetMask3 = octet(subNetMask, 2); subNetMask4 = octet(subNetMask, 3);
		gateway1 = octet(gateway, 0); gateway2 = octet(gateway, 1); gateway3 = octet(gateway, 2); gateway4 = octet(gateway, 3);
		dns1 = octet(dns, 0); dns2 = octet(dns, 1); dns3 = octet(dns, 2); dns4 = octet(dns, 3);
		ipAddressStr = ipAddress1 + "." + ipAddress2 + "." + ipAddress3 + "." + ipAddress4;
		subNetMaskStr = subNetMask1 + "." + subNetMask2 + "." + subNetMask3 + "." + subNetMask4;
		gatewayStr = gateway1 + "." + gateway2 + "." + gateway3 + "." + gateway4;
		dnsStr = dns1 + "." + dns2 + "." + dns3 + "." + dns4;
	}

	/** A copy to edit before it is sent with setNetWorkInfo. */
	public DevIpInfo(DevIpInfo info) {
		// Rebuilt from the source's raw ints, so octet and string fields edited on the source are
		// not carried over.
		this(info.ipAddress, info.subNetMask, info.gateway, info.dns, info.fgDhcp, info.iCurLinkType);
	}

	private static int octet(int address, int index) {
		// The & 0xff keeps the result in 0..255 after the signed shift. For 0xC0000000, shifting
		// by 24 gives -64 and the mask gives 192.
		return (address >> (8 * index)) & 0xff;
	}
}

/*
 * Holds one LAN search hit; the constructor passes IP, UID, MAC and port unchanged to
 * OneKeyPairResult.
 */
package com.tutk.IOTC;

/**
 * Device found by a LAN search. Besides the fields of a pairing result it keeps whether the user
 * picked it in the search list.
 */
public class LanSearchResult extends OneKeyPairResult {
	private static final long serialVersionUID = 1L;
	public boolean isSelect;

	public LanSearchResult(String IP, String UID, String MAC, int port) {
		super(IP, UID, MAC, port);
	}
}

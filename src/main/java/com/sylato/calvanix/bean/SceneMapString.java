/*
 * Rows of a scene list, each pairing a device with its action text and delay. Sorting uses the
 * delay alone.
 */
package com.sylato.calvanix.bean;

import java.io.Serializable;

/**
 * One target of a scene as the scene lists show it: the device, the text that describes what it
 * does and its delay in seconds. Lists sort by delay, so targets show in the order they run.
 */
public class SceneMapString implements Serializable, Comparable<SceneMapString> {
	public RoomDeviceInfo mapdevice;
	public String message;
	public int delaytime;
	/** False for a row that stands for a missing scene or device. */
	public boolean enable = true;

	@Override
	public int compareTo(SceneMapString another) {
		// Three-way comparison on the delay. Equal delays give 0, so a stable sort such as
		// Collections.sort keeps those rows in their insertion order.
		return delaytime < another.delaytime ? -1 : (delaytime == another.delaytime ? 0 : 1);
	}
}

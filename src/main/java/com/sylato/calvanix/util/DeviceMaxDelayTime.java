/*
 * All three entry points come down to one scan that keeps the largest delay among items with the
 * same device index. The scan starts at -1, so a device that is not there yields 0.
 */
package com.sylato.calvanix.util;

import com.calvanix.bean.SceneTabInfo;
import com.sylato.calvanix.bean.RoomDeviceInfo;

import java.util.List;

/**
 * First free delay of a device in a scene. The gateway runs one command per device and second, so
 * a device already answering in the scene gets the second after its longest delay there; a device
 * not yet in the scene starts at 0. For example, a lamp already switched at 0 s and 3 s gets 4.
 */
public class DeviceMaxDelayTime {

	/** Looks at the response items chosen so far. */
	public static int getDeviceDelaySec(RoomDeviceInfo device, List<RoomDeviceInfo> items) {
		return maxDelay(device, items, -1) + 1;
	}

	/** Looks at the response items the scene already holds. */
	public static int getDeviceDelaySec(RoomDeviceInfo device, SceneTabInfo scene) {
		return maxDelay(device, scene == null ? null : scene.sceneReponse, -1) + 1;
	}

	/** Looks at the scene's response items and at the items chosen in this edit. */
	public static int getDeviceDelaySec(RoomDeviceInfo device, SceneTabInfo scene, List<RoomDeviceInfo> items) {
		int max = maxDelay(device, scene == null ? null : scene.sceneReponse, -1);
		// The scene's maximum is the starting point, so the result lies past both lists. For
		// example, a scene maximum of 2 and an edit maximum of 5 give 6.
		return maxDelay(device, items, max) + 1;
	}

	// The longest delay in seconds among the items for the same device, or max if none is longer.
	private static int maxDelay(RoomDeviceInfo device, List<RoomDeviceInfo> items, int max) {
		// A null device or null list leaves the running maximum unchanged.
		if (device == null || items == null) {
			return max;
		}
		for (RoomDeviceInfo item : items) {
			// Matches on deviceIndex alone, and skips null entries.
			if (item != null && item.deviceIndex == device.deviceIndex && item.getDelaytimeInSec() > max) {
				max = item.getDelaytimeInSec();
			}
		}
		return max;
	}
}

/*
 * Hands out one lazily created VoicePlayer, made under the class lock so that two screens asking
 * at once still get the same object.
 */
package com.sylato.calvanix.util;

import voice.encoder.VoicePlayer;

/**
 * The one sound-wave player of the app, which plays the Wi-Fi data to a camera in one-key
 * pairing. Every pairing screen uses the same player, so a new screen stops what an old one
 * started.
 */
public class MyVoicePlayer {
	private static VoicePlayer mVoicePlayer = null;

	public static VoicePlayer getInstance() {
		synchronized (MyVoicePlayer.class) {
			if (mVoicePlayer == null) {
				mVoicePlayer = new VoicePlayer();
			}
		}
		return mVoicePlayer;
	}
}

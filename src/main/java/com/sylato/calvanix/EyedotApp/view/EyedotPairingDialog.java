/*
 * Only changes the layout passed to PairingDialog's protected constructor. That layout must hold
 * every view id PairingDialog looks up in onCreate.
 */
package com.sylato.calvanix.EyedotApp.view;

import android.content.Context;

import com.sylato.calvanix.PairingDialog;
import com.sylato.calvanix.R;

/**
 * The pairing dialog in the Eyedot look; it pairs exactly as PairingDialog does.
 */
public class EyedotPairingDialog extends PairingDialog {

	public EyedotPairingDialog(Context context) {
		super(context, R.layout.eyedot_fragment_add_sensor);
	}
}

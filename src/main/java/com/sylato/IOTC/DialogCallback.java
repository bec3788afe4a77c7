/*
 * Two possible answers: a plain confirm, or a chosen list position.
 */
package com.sylato.IOTC;

/**
 * Answer of a device dialog: the user confirmed, or picked the item at a position.
 */
public interface DialogCallback {
	void onSure();

	void onSelected(int position);
}

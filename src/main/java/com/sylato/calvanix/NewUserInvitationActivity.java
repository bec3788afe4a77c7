/*
 * Builds the invitation text from the current gateway's UID and the code in the "nikeName" extra.
 * It encodes the text as a 400 × 400 QR bitmap and shows it under the name from the
 * "gatewayNewName" extra. The left_ll button closes the screen.
 */
package com.sylato.calvanix;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinix.DataCenterManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.calvanix.base.BaseActivity;

/**
 * Shows the invitation for a user just created on the gateway: a QR code of
 * "jyPrefix-UID-code", which the new user's app scans to log in with the temporary code
 * (AddUseGatewayActivity / AddGatewayMatchActivity read the same form).
 */
public class NewUserInvitationActivity extends BaseActivity {

	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_invitation);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.new_create_name_tx);
		String code = getIntent().getStringExtra("nikeName");
		((TextView) findViewById(R.id.invitation_name_tv)).setText(getIntent().getStringExtra("gatewayNewName"));
		((ImageView) findViewById(R.id.invitation_qr_iv)).setImageBitmap(
				createQRImage("jyPrefix-" + DataCenterManager.currentGatewayInfo.UID + "-" + code));
	}

	private Bitmap createQRImage(String text) {
		try {
			// Width and height are both QR_SIZE, so the matrix is square and indexed by x and y
			// from 0 to 399.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Fills in row-major order: pixel (x, y) goes at y * 400 + x, so (5, 2) goes
					// at index 805. Set modules are opaque black and all others opaque white.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			// On an encoding failure, null is returned and the image view is left without a
			// bitmap.
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}
}

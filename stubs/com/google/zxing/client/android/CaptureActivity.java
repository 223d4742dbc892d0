// Stand-in for the camera and decoder of zxing's Android client (not served by any reachable
// registry). No camera is opened: whatever feeds a decoded barcode (a test, or the start
// command) calls handleDecode with a zxing Result, as the decoder would.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.Result;

public class CaptureActivity extends Activity {

	/** Called with each barcode read; subclasses act on it. */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}
}

/*
 * Scanner screen built on ZXing's CaptureActivity with its own layout. When a barcode is decoded,
 * it plays a short sound, returns the decoded text to the caller and closes.
 */
package com.talvoria.echarge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

public class EChargeCameraActivity extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_echarge_camera);
	}

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor)
    {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The sound plays only in normal ringer mode, so silent and vibrate stay quiet.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
      	  MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.barcodereader);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player once playback ends.
                    mp.release();
                }
            });
            mPlayer.start();
          }
      Intent output = new Intent();
      // The caller reads the scanned text from the "code" extra.
      output.putExtra("code", rawResult.getText());
      setResult(Activity.RESULT_OK, output);
      finish();
    	
    }
}

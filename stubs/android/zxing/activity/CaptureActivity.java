package zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the zxing QR scanner screen (a camera device: no camera here). It scans nothing:
 * it finishes at once with RESULT_CANCELED and no "qrcode_result".
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

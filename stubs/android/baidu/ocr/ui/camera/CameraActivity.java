package baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu OCR UI's camera screen (a device: no camera here). The setting
 * {@code standin.camera} (a JVM system property) holds the words in front of the camera. Without
 * it no picture is taken: it finishes at once with RESULT_CANCELED, so the caller's "no photo
 * taken" branch runs. With it, the "photo" written to the extra outputFilePath is a file that
 * carries those words (as UTF-8 text, which the OCR stand-in reads back), and it finishes with
 * RESULT_OK.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String words = System.getProperty("standin.camera", "");
        setResult(RESULT_CANCELED);
        if (!words.isEmpty()) {
            try (FileOutputStream photo = new FileOutputStream(getIntent().getStringExtra("outputFilePath"))) {
                photo.write(words.getBytes(StandardCharsets.UTF_8));
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}

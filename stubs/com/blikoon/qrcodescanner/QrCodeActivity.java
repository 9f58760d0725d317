// Stand-in for the blikoon QR code scanner's QrCodeActivity (not served; the camera is a device): the scanned text is typed in.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {

    private static final String EXTRA_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";

    /**
     * Shows a text field and an OK button instead of the library's camera scanner; OK returns the
     * typed text under the same result extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);

        final EditText scannedText = new EditText(this);
        scannedText.setSingleLine(true);
        column.addView(scannedText);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, scannedText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
        column.addView(ok);

        setContentView(column);
    }
}

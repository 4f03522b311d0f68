// Stand-in for the metiswebdev camera barcode scanner: a screen where the code is typed instead of scanned, returned as a Barcode in extra "barcode".
package com.metiswebdev.barcodetracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerActivity extends Activity {
    private static final String EXTRA_FORMAT = "format";

    /** {@code format} is the Barcode format asked for, e.g. 256 for QR codes. */
    public static Intent createIntent(Context context, int format) {
        return new Intent(context, BarcodeTrackerActivity.class).putExtra(EXTRA_FORMAT, format);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText code = new EditText(this);
        code.setHint("Codice");
        code.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String value = code.getText().toString().trim();
            if (value.isEmpty()) {
                code.setError("Inserisci il codice");
                return;
            }
            Barcode barcode = new Barcode(getIntent().getIntExtra(EXTRA_FORMAT, 0), value, value);
            setResult(RESULT_OK, new Intent().putExtra("barcode", barcode));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}

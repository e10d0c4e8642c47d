/*
 * Encodes the text as a 600 by 600 pixel QR bitmap with the journeyapps BarcodeEncoder and shows
 * it. An encoder error, such as a text too long for a QR code, is shown as a toast and the image
 * stays empty.
 */
package com.zenmeria.clipboardcopypaster;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Collections;

/**
 * Shows the QR code of the "messageEdit" extra.
 */
public class QrGenActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_gen);

        String strMessage = getIntent().getStringExtra("messageEdit");
        ImageView qrImage = findViewById(R.id.qrImage);
        try {
            // UTF-8, so that texts beyond Latin-1 (Cyrillic too) come back as they were
            qrImage.setImageBitmap(new BarcodeEncoder().encodeBitmap(strMessage, BarcodeFormat.QR_CODE, 600, 600,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")));
        } catch (WriterException | IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Builds a translation page URL with automatic source language, the device's language code as
 * target and the percent-encoded text. It opens the URL in whatever app handles ACTION_VIEW and
 * finishes without a layout of its own.
 */
package com.zenmeria.clipboardcopypaster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Hands the "textForTranslate" extra to a translator page in the browser, into the device's
 * language, and closes.
 */
public class TranslateActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String text = getIntent().getStringExtra("textForTranslate");
        Uri url = Uri.parse("https://translate.google.com/?sl=auto&tl=" + Locale.getDefault().getLanguage()
                + "&op=translate&text=" + Uri.encode(text));
        startActivity(new Intent(Intent.ACTION_VIEW, url));
        finish();
    }
}

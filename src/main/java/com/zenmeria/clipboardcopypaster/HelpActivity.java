/*
 * Applies the stored theme before inflating the help layout, then sizes the help text by the
 * stored font size, 14 when none is stored.
 */
package com.zenmeria.clipboardcopypaster;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's help text, scrollable.
 */
public class HelpActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        TextView helpText = findViewById(R.id.helpText);
        helpText.setTextSize(PreferenceManager.getDefaultSharedPreferences(this).getInt("FONTSIZE", 14));
    }
}

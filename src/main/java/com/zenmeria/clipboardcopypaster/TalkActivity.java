/*
 * Starts the system speech recognizer in free-form mode for a result, and stores its best match
 * through McbService.saveIfNew, with a toast when that text is already stored. Whatever the
 * answer, including a cancel, the screen then finishes and MainActivity comes forward. With no
 * recognizer installed, that happens at once after a toast.
 */
package com.zenmeria.clipboardcopypaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Voice input: the system speech recognizer is asked for a text, which is saved into tableCCP as
 * AddActivity saves a typed one; then MainActivity comes forward.
 */
public class TalkActivity extends AppCompatActivity
{
    /**
     * Request code that ties the recognizer's answer to this request in onActivityResult.
     */
    static final int SPEECH_REQ = 27;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the recognizer asked before is still open

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, SPEECH_REQ);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            backToMain();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQ) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first entry, the recognizer's best guess, is used; an empty guess is
                // neither saved nor reported.
                if (results != null && !results.isEmpty() && results.get(0).length() > 0
                        && !McbService.saveIfNew(this, results.get(0))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.item_copyalreadyccp), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every answer to this request, so a cancelled or empty recognition also
            // returns to MainActivity.
            backToMain();
        }
    }

    /**
     * The same exit as EditActivity's: finish, then bring the MainActivity on top forward rather
     * than stacking another.
     */
    private void backToMain() {
        finish();
        Intent intent = new Intent(TalkActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

/*
 * Loads the row's current text into the editor reused from the add screen, applying the stored
 * theme and font size. It writes the edited text back over the rows matched by both their DateTime
 * and their old Message. An empty text is refused with a toast and the screen stays open. Every
 * way out goes through backToMain.
 */
package com.zenmeria.clipboardcopypaster;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the Message of one row, found by the "dateEdit" and "messageEdit" extras; OK, Cancel and
 * Back close it and bring MainActivity forward, as in AddActivity.
 */
public class EditActivity extends AppCompatActivity
{
    EditText editMes;
    String strDate;
    String strOldMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme must be set before super.onCreate and setContentView, or the views are
        // inflated with the default theme; a missing "THEME" falls back to AppTheme.
        setTheme(prefs.getInt("THEME", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_main);

        strDate = getIntent().getStringExtra("dateEdit");
        strOldMessage = getIntent().getStringExtra("messageEdit");

        editMes = findViewById(R.id.editMessage);
        // A missing "FONTSIZE" gives 14, the same default every themed screen of the app uses.
        editMes.setTextSize(prefs.getInt("FONTSIZE", 14));
        editMes.setText(strOldMessage);
    }

    public void clickOK(View v)
    {
        String strMessage = editMes.getText().toString();

        if (strMessage.length() > 0)
        {
            SQLiteDatabase db = new DBHelper(EditActivity.this).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("Message", strMessage);
            // Matching on the old Message as well as DateTime picks the row even when several rows
            // share one timestamp; every row equal in both columns is rewritten.
            db.update("tableCCP", values, "DateTime=? AND Message=?", new String[]{strDate, strOldMessage});
            db.close();
            backToMain();
        }
        else
        {
            Toast.makeText(getApplicationContext(), R.string.item_entertext, Toast.LENGTH_SHORT).show();
        }
    }

    public void clickCancel(View v)
    {
        backToMain();
    }

    @Override
    public void onBackPressed() {
        backToMain();
    }

    private void backToMain() {
        // finish() comes first so this screen leaves the back stack; SINGLE_TOP reuses the
        // MainActivity instance on top of the task instead of creating another.
        finish();
        Intent intent = new Intent(EditActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

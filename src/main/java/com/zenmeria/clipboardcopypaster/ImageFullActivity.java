/*
 * Decodes the image behind the intent's URI through the content resolver and shows it; a failed
 * open leaves the view empty and reports the error in a toast. Saving and emptying the clipboard
 * run only when that URI is also the clipboard's first item, so opening an image from elsewhere
 * changes nothing. Images served by the app's own fileprovider are shown but not stored a second
 * time. saveImage writes the PNG first and only then adds its name to tableCCPImg.
 */
package com.zenmeria.clipboardcopypaster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows the image of the intent's data URI. When MainActivity opened it for the clipboard's image,
 * an image from another app is saved as <DateTime>.png in the Pictures folder and listed in
 * tableCCPImg, and the clipboard is emptied so the next resume does not open it again.
 */
public class ImageFullActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_full);

        Uri uri = getIntent().getData();
        Bitmap bitmap = null;
        // try-with-resources closes the stream even when decoding fails; decodeStream returns null
        // for data it cannot read, and setImageBitmap(null) shows no image.
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException | SecurityException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        ((ImageView) findViewById(R.id.fullImage)).setImageBitmap(bitmap);

        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipBoard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0 && uri.equals(clipData.getItemAt(0).getUri())) {
            // A null bitmap means nothing could be read, so nothing is saved, though the clipboard
            // is still emptied below.
            if (bitmap != null && !(getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
                saveImage(bitmap);
            }
            // emptied as MainActivity's alertDelete does
            clipBoard.setPrimaryClip(ClipData.newPlainText(null, null));
        }
    }

    private void saveImage(Bitmap bitmap) {
        // The name doubles as the DateTime value stored in the table, e.g. a save at 14:05:09
        // gives eight date digits, an underscore and 140509, plus ".png" for the file.
        String strDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), strDateTime + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            // Returning here keeps the table from listing a file that was never written.
            return;
        }
        SQLiteDatabase db = new DBHelperImg(this).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DateTime", strDateTime);
        db.insert("tableCCPImg", null, values);
        db.close();
        Toast.makeText(getApplicationContext(), getString(R.string.item_copytoccp) + "\n" + strDateTime + ".png",
                Toast.LENGTH_SHORT).show();
    }
}

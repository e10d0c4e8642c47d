/*
 * Lets the user type a message and save it as a new row of the tableCCP SQLite table through
 * DBHelper, unless an identical message is already stored, then returns to MainActivity. onCreate
 * reads the saved theme and font size from the default shared preferences before the layout is
 * built, and loads an adaptive banner ad into a container from the layout. The OK button, the
 * Cancel button and the back key all finish this screen and start MainActivity with the same
 * flags. The options menu opens an about dialog, web or store pages, or HelpActivity.
 */
package com.zenmeria.clipboardcopypaster;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddActivity extends AppCompatActivity
{
    int theme;
    EditText editMes;
    String strMessage = "";
    int intFontSize;
    AdView mAdView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // setTheme has to run before super.onCreate and setContentView so the views are inflated
        // with the stored style; AppTheme is used when nothing was saved.
        theme = prefs.getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_main);

        /*** Get the font size ***/
        // Defaults to 14 when no size was saved; setTextSize(float) reads the value as scaled
        // pixels.
        intFontSize = prefs.getInt("FONTSIZE", 14);
        editMes = findViewById(R.id.editMessage);
        editMes.setTextSize(intFontSize);
        // The completion listener is empty, so the ad request below is built and sent without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        // The AdView is built in code and placed inside the layout's adView view, which serves
        // only as its container; the unit id and size must both be set before loadAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_add_banner_id));
        mAdView.addView(adView);

        adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units, truncating the result,
     * and asks for an anchored adaptive banner of that width in the current orientation; for
     * example 1080 px at density 2.75 gives 392.7, cast to 392.
     */
    private AdSize getAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void clickOK(View v)
    {
        strMessage = editMes.getText().toString();

        // Empty input shows a toast and keeps the screen open; text made only of spaces still
        // counts as non-empty and is saved.
        if (strMessage.length() > 0)
        {
            DBHelper dbHelper = new DBHelper(AddActivity.this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Every stored row is read to look for duplicates; the ordering does not affect the
            // result, and the loop keeps going after a match is found.
            Cursor cursor = db.rawQuery("select * from tableCCP ORDER BY DateTime ASC ", null);

            boolean alreadyCCP = false;
            while (cursor.moveToNext())
            {
                String strDB = cursor.getString(cursor.getColumnIndex("Message"));

                // The comparison is exact and case-sensitive, so "Hi" and "hi" are stored as two
                // rows.
                if (strDB.equals(strMessage))
                    alreadyCCP = true;
            }
            if (!alreadyCCP)
            {
                Calendar calendar = Calendar.getInstance();
                // The zero-padded, fixed-width pattern makes the text sort in time order, which
                // the ORDER BY DateTime queries depend on.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String strDateTime = simpleDateFormat.format(calendar.getTime());

                ContentValues newValues = new ContentValues();
                newValues.put("DateTime", strDateTime);
                newValues.put("Message", strMessage);
                db.insert("tableCCP", null, newValues);
            }
            else if (alreadyCCP)
            {
                Toast.makeText(getApplicationContext(), getString(R.string.item_copyalreadyccp), Toast.LENGTH_SHORT).show();
            }
            // The cursor and database are closed before leaving, because finish() does not release
            // them.
            cursor.close();
            db.close();
            finish();
            Intent intent = new Intent(AddActivity.this, MainActivity.class);
            // With SINGLE_TOP, a MainActivity instance already at the top of the stack receives
            // the intent instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(getApplicationContext(), R.string.item_entertext, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same navigation as clickOK, with nothing written.
     */
    public void clickCancel(View v)
    {
        finish();
        Intent intent = new Intent(AddActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /******** The menu ********/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; unknown ids fall through to the superclass.
        boolean returnVal = false;
        switch (item.getItemId())
        {
            case R.id.item_menu_about:
                TextView msgTxt = new TextView(this);
                msgTxt.setText(R.string.urlEmail);
                msgTxt.setGravity(Gravity.CENTER);
                // LinkMovementMethod makes the links in the text respond to taps.
                msgTxt.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog aboutDialog = new AlertDialog.Builder(this).create();

                aboutDialog.setTitle(R.string.app_version);
                aboutDialog.setView(msgTxt);
                aboutDialog.setIcon(R.mipmap.ic_launcher);
                aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                aboutDialog.show();

                // The OK button is stretched to full width and centered; this must follow show(),
                // because AlertDialog.getButton returns null until the dialog is shown.
                LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                positiveButtonLL.gravity = Gravity.CENTER;
                aboutDialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(positiveButtonLL);

                returnVal = true;
                break;

            case R.id.visit_site:

                String url = getString(R.string.item_urlsite);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                returnVal = true;
                break;
            // Both store entries open a plain https details page through ACTION_VIEW, leaving the
            // choice of handling app to the system.
            case R.id.pro:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypasterpro"));
                startActivity(intent);
                returnVal = true;
                break;
            case R.id.rateit:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypaster"));
                startActivity(rateIntent);
                returnVal = true;
                break;
            case R.id.help:
                Intent intentHelp = new Intent(AddActivity.this, HelpActivity.class);
                intentHelp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentHelp);
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * Back behaves like Cancel: this screen is closed and MainActivity is restarted.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(AddActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}

/*
 * Keeps a history of clipboard texts in the SQLite table tableCCP and shows it in a ListView. When
 * the window gains focus, the current clipboard text is inserted with a timestamp if it is not
 * stored yet; text that is already stored may open a dialog offering to scroll to it. A
 * main-looper handler counts the rows once a second and rebuilds the cursor adapter when the count
 * changes. loadCursorAdapter owns the shared cursor field that the poll, the dialogs and the row
 * buttons all read. Row buttons hand the chosen text to dialogs and to onActivityResult through
 * shared string fields, and the options menu stores theme, font, icon and sort choices in default
 * SharedPreferences. The menu also drives the optional password, database export and import, QR
 * scanning and the ad-gated screens.
 */
package com.zenmeria.clipboardcopypaster;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * The list of stored entries. Its adapter is replaced on every loadCursorAdapter call, and its
     * scroll state is saved by row actions and restored by onStart and the poll.
     */
    ListView lvDB;
    /**
     * Shows the localized "all" label followed by the row count. The once-a-second poll in
     * onCreate rewrites it.
     */
    TextView header;
    DBHelper dbHelper;
    /**
     * The writable connection from dbHelper. importOpenDB closes the helper and reassigns this
     * field after replacing the database files, so code must read the field each time rather than
     * keep its own copy of it.
     */
    SQLiteDatabase dataBase;
    SimpleCursorAdapter scAdapter;
    /**
     * cursor is the list's cursor, and only loadCursorAdapter closes and replaces it. The poll
     * compares its count with a fresh count, and alertDeleteAll and the export item read its
     * count. curBefore is a snapshot of the rows taken just before an import and stays open until
     * the merge question is answered.
     */
    Cursor cursor,curBefore;
    Handler h; // ежесекундное обновление списка, снимается в onDestroy

    /**
     * These three request codes tell the export, import and PDF folder results apart in
     * onActivityResult. They differ from PERMISSION_REQUEST_CODE.
     */
    static final int WRITE_REQ = 25;
    static final int OPEN_REQ = 24;
    static final int WRITE_PDF = 26;

    /**
     * True once the password has been accepted during this activity's life. It is saved as
     * "statepass", so a rotation or a recreate does not ask for the password again.
     */
    boolean passStart;

    /**
     * The folder tree chosen for the last export. It is passed as the starting location the next
     * time the export picker opens, and it is null until the first export.
     */
    Uri uri;

    /**
     * Index, in the current sort order, of the stored row that matches the clipboard text. The
     * duplicate dialog's yes button scrolls the list to it.
     */
    int posForCompare;
    /**
     * The date of the row whose button was pressed last, read from cursor column 1.
     */
    String strDate;
    /**
     * The message of the row whose button was pressed last. alertDelete deletes by this value and
     * createPdfFile writes it, so it must stay set until those run.
     */
    String strMessage;
    /**
     * The date and the message joined by a newline. It is shown as the message of the delete
     * dialog.
     */
    String strDataMes;
    /**
     * The last duplicate text that the dialog has already reported, so the same duplicate is not
     * reported again on each resume. The row copy button resets it to empty.
     */
    String strForCompare = "";
    String strPressCopyToBuffer = ""; // текст, который мы сами положили в буфер обмена

    /**
     * 0 when clipboard tracking is on and 1 when it is off. The focus check runs only at 0, and
     * the menu switch writes the value both here and to the "onoff" preference.
     */
    int onoff = 0;

    /**
     * The single speech engine. It is replaced on each speak tap and shut down in onPause and
     * onDestroy.
     */
    TextToSpeech tts;

    /**
     * The start-up password dialog, kept in a field so the biometric success callback can close
     * it.
     */
    AlertDialog dialogBiom;

    /**
     * 0 lists rows by DateTime ascending and 1 lists them descending. Both loadCursorAdapter and
     * the duplicate search use it, so list positions and posForCompare agree.
     */
    int intSort;
    /**
     * The style resource id read from the "THEME" preference. It picks the list divider, the
     * colour of the row date and the theme menu item that is ticked.
     */
    int theme;
    /**
     * The row colour choice, 0 to 3, from the "icons" preference. getView uses it to pick the row
     * layout.
     */
    int intIcons;
    /**
     * The row button arrangement, 0 to 2, from the "iconsPosition" preference: vertical, top or
     * bottom.
     */
    int intIconsPosition;
    /**
     * The text size from "FONTSIZE", 14 by default. It is used for the header, both row texts and
     * the point size of the PDF font.
     */
    int intFontSize;
    Switch switcher;
    /**
     * The banner created in code and placed inside mAdView, so that its adaptive size can be set
     * before it loads.
     */
    AdView adView;
    // admob
    private InterstitialAd mInterstitialAd; // Компонент
    /**
     * The AdView declared in the layout. It serves only as the container for adView.
     */
    AdView mAdView;                // Компонент
    /**
     * One request reused for the banner and for every interstitial load, including the reload in
     * onRestart.
     */
    AdRequest adRequest;                // Реклама

    /**
     * The ListView scroll state saved before a row action leaves the screen. onStart and the poll
     * restore it, and the poll clears it after one use.
     */
    Parcelable state = null;
    boolean passValue = false; // вернул пароль

    /**
     * Tags the notification permission request, so onRequestPermissionsResult handles only its own
     * answer.
     */
    final int PERMISSION_REQUEST_CODE = 111;

    /**
     * Set in onResume and cleared by the first focus gain. This keeps the clipboard check to once
     * per resume, even if focus comes and goes while a dialog opens.
     */
    boolean isOneFocus = true;

    // инициализация и показ рекламы

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // запуск с нужной темой
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        // The theme must be applied before super.onCreate and setContentView, because views take
        // their styles when they are inflated.
        setTheme(theme);

        super.onCreate(savedInstanceState);
        // Every findViewById call below depends on this layout being set first.
        setContentView(R.layout.activity_main);

        // чтобы не показывать заголовок приложения в панели
        setTitle("");
        // достаем инфу из настроек главной
        intFontSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("FONTSIZE", 14);

        // достаем знвчение иконок из настроек
        intIcons = PreferenceManager.getDefaultSharedPreferences(this).getInt("icons", 0);

        // достаем знвчение расположения иконок из настроек
        intIconsPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt("iconsPosition", 0);

        // The list must be found before loadCursorAdapter runs further down, because that method
        // sets the adapter on it.
        lvDB = findViewById(R.id.listViewDB);
        // заголовок списка
        header = findViewById(R.id.header);
        // подчеркиваем текст
        header.setPaintFlags(header.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG
        );

        // задаем размер заголовка из настроек целый как текст
        header.setTextSize(intFontSize);

        dbHelper = new DBHelper(this);
        // The writable connection is opened once here and shared by every query in this activity
        // until importOpenDB swaps it.
        dataBase = dbHelper.getWritableDatabase();
        // A null bundle means a fresh start rather than a recreate, so tracking is switched back
        // on in the preference and the password has to be entered. On a recreate, passStart is
        // read here because onRestoreInstanceState runs only after onStart, which is too late for
        // the password check below.
        if (savedInstanceState == null) { // MainActivity первый раз

            // сбрасываем в настройках onoff
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("onoff",0);
            editor.apply();

            passStart = false;
        }
        // при переворотах экрана
        else {
            // Missing keys read as false, so a bundle without "statepass" makes the password
            // dialog appear.
            passStart = savedInstanceState.getBoolean("statepass");

        }
        // On Android 13 and later, McbService starts here only when the notification permission is
        // already granted. While the request is still open, the service is not started. On older
        // versions the check always passes.
        if(checkAndRequestPermissions())
            startService(new Intent(this, McbService.class));
        else
            checkAndRequestPermissions();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // достаем из настроек
        intSort =  sharedPref.getInt("sort", 0);

        // заполняем адаптер
        loadCursorAdapter();

        // режим множественного выбора
        lvDB.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // меняем дивадер
        if(theme == R.style.AppThemeDark){
            // In the dark theme only, a light one-pixel divider keeps the rows apart on the dark
            // background.
            lvDB.setDivider(new ColorDrawable(Color.parseColor("#F3F3F3")));
            lvDB.setDividerHeight(1);
        }

        // admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The adaptive banner size depends on the screen width. So the banner view is built in
        // code and added to the layout's AdView instead of being declared with a fixed size.
        mAdView = findViewById(R.id.adView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_main_banner_id));
        mAdView.addView(adView);
        adRequest = new AdRequest.Builder().build();
        // getAdSize must run after the window exists, because it reads the display metrics.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // из strings
        InterstitialAd.load(MainActivity.this, getString(R.string.admob_intertitle1_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // mInterstitialAd stays null until this callback runs. Every menu item and row
                    // button that shows an ad checks it, and opens its screen directly while it is
                    // null.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null unless an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        // пароль  (если закрыли файл свернули и открываем сново)
        if (!passStart) {
            // The check runs only when the password has not been passed yet. An empty "pass"
            // preference means no password is set.
            String strPass = sharedPref.getString("pass", "");
            if (strPass.length() > 0) {
                // диалог ввода пароля
                passDialog();
            }
        }


        // запускаем
        h = new Handler(getMainLooper());

        // запускаем код и повторяем раз в секунду
        h.post(new Runnable() {

            // Only the row count is compared. Going from 5 rows to 6 rebuilds the adapter and the
            // header; going from 5 to 5, as after editing a text, leaves the list as it is. A
            // saved scroll position is put back after the rebuild.
            @SuppressLint("SetTextI18n")
            public void run() {


                // The header is rebuilt from this fresh query on every tick, so it shows the
                // current count even when the list is not rebuilt.
                Cursor countCursor = dataBase.rawQuery("select * from " + "tableCCP ORDER BY DateTime ASC ", null);
                countCursor.requery();

                String str = getString(R.string.item_alltasks);

                // всего записей
                header.setText(str + " "+countCursor.getCount());


                // если колличество записей изменилось
                if( countCursor.getCount() != cursor.getCount()){
                    // заполняем адаптер
                    loadCursorAdapter();
                    // loadCursorAdapter has already set a new adapter. These calls redraw the rows
                    // before the saved scroll position is put back.
                    scAdapter.notifyDataSetChanged();
                    lvDB.invalidateViews();
                    // The saved state is used once and then cleared, so later rebuilds do not jump
                    // back to an old position.
                    if (state != null) {
                        lvDB.onRestoreInstanceState(state);
                        state = null;
                    }
                }


                countCursor.requery();

                // вызываем повторно run
                h.postDelayed(this, 1000);

                // The next run is queued before the count cursor is closed. onDestroy removes the
                // queued run, so the loop ends with the activity.
                countCursor.close();

            }
        });

        // The add button opens AddActivity. The new row reaches this list through the poll,
        // because the count changes.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // запускаем активити для добавления записи в БД
                Intent editActivity = new Intent(MainActivity.this, AddActivity.class);
                editActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(editActivity);
            }
        });

        // Voice input opens TalkActivity. Any row it stores reaches this list through the poll in
        // the same way.
        FloatingActionButton fabTalk = findViewById(R.id.fabtalk);
        fabTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // запускаем голосовой ввод
                Intent talkActivity = new Intent(MainActivity.this, TalkActivity.class);
                talkActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(talkActivity);
            }
        });

    }

    /**
     * Works out the banner width in density-independent pixels from the full display width. For
     * example, 1080 pixels at density 2.625 gives 411.4, which the cast truncates to 411. The
     * adaptive banner size for the current orientation is then built from that width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // при получении фокуса проверяем буфер обмена
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reads the clipboard when the window gains focus, once per resume, since from Android 10
        // an app can read the clipboard only while it has input focus. Text not stored yet is
        // inserted with the current time. Stored text may open a dialog that offers to scroll to
        // it. A clip without text but with a JPEG or PNG URI opens ImageFullActivity instead.
        super.onWindowFocusChanged(hasFocus);

        // если отслеживание буфера включено
        if(onoff == 0) {
            // если свернули и разворачиваем приложение
            if (hasFocus) {
                // для одного раза чтобы не сработал еще раз
                if (isOneFocus) {

                    // Cleared before any other work, so a second focus gain before the next
                    // onResume does nothing.
                    isOneFocus = false;

                    // работа с буфером обмена
                    ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipBoard.hasPrimaryClip()) {
                        ClipData clipData = clipBoard.getPrimaryClip();
                        // Only the first item of the clip is looked at. Any further items are
                        // ignored.
                        if (clipData.getItemCount() > 0) {
                            ClipData.Item item = clipData.getItemAt(0);
                            CharSequence crs = item.getText();
                            Uri itemUri = item.getUri();  // если это картинка

                            if (crs != null) { // это текст

                                // если текст не равен предидущему добавленному
                                String word = String.valueOf(crs);
                                // Text that this activity put in the clipboard itself (see the row
                                // copy button) is skipped, and the marker stays set. So returning
                                // to the app with that text still in the clipboard adds nothing
                                // and shows no dialog. Any other text clears the marker and goes
                                // on to the search.
                                if (!strPressCopyToBuffer.equals(word)) {

                                    strPressCopyToBuffer = "";

                                    // скурсор и адаптер
                                    Cursor cur = null;

                                    // обнулить перед тем как найти идентичний текст позицию
                                    posForCompare = 0;

                                    // находим все строки
                                    // если включить сортировку ASC
                                    if (intSort == 0) {
                                        // The search uses the same order as the list, so
                                        // posForCompare counts rows exactly as the list shows
                                        // them. With rows a, b and c in ascending order and
                                        // clipboard text c, posForCompare ends at 2.
                                        cur = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime ASC", null);

                                    }
                                    // или DESC
                                    else {
                                        cur = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime DESC", null);

                                    }

                                    // isNew stays true when no row matches and leads to an insert.
                                    // badAdd decides whether the "already found" dialog appears. A
                                    // match shows the dialog only when the text differs from
                                    // strForCompare, so the same duplicate clipboard text is
                                    // reported once across resumes.
                                    boolean isNew = true;
                                    boolean badAdd = true;
                                    // The loop stops at the first equal message. Each row before
                                    // it adds one to posForCompare, so without a match the value
                                    // ends at the row count.
                                    while (cur.moveToNext()) {
                                        String messageDB = cur.getString(cur.getColumnIndex("Message"));
                                        if (messageDB.equals(word)) {
                                            isNew = false;
                                            if (!strForCompare.equals(word)) {
                                                strForCompare = word;
                                                badAdd = true;
                                            } else {
                                                badAdd = false;
                                            }
                                            break;
                                        } else {
                                            posForCompare++;
                                        }
                                    }

                                    // добавляем в бд
                                    if (isNew) {
                                        // The DateTime text has a fixed width with the largest
                                        // unit first. Sorting it as text, as every query here
                                        // does, therefore also sorts the rows by time.
                                        Calendar calendar = Calendar.getInstance();
                                        SimpleDateFormat dateformat =
                                                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                                        String strDate = dateformat.format(calendar.getTime());

                                        ContentValues values = new ContentValues();
                                        values.put("DateTime", strDate);
                                        values.put("Message", word);

                                        // инсертим
                                        dataBase.insert("tableCCP", null, values);

                                        // After an insert, the floating window service is stopped
                                        // and started again, but only when its serviceRunning flag
                                        // is set.
                                        if (FloatLWService.serviceRunning) {
                                            stopService(new Intent(getApplicationContext(), FloatLWService.class));

                                            startService(new Intent(getApplication(), FloatLWService.class));
                                        }

                                        Toast toast = Toast.makeText(getApplicationContext(),
                                                getString(R.string.item_copytoccp) + "\n" + word, Toast.LENGTH_SHORT);
                                        toast.show();

                                        // A fresh insert never shows the duplicate dialog.
                                        badAdd = false;

                                    }

                                    if (badAdd) {

                                        // создание билдера для диалогового окна
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                        // The negative button carries the yes label and scrolls
                                        // the list to the matching row. The positive button,
                                        // labelled no, only closes the dialog.
                                        builder.setTitle(R.string.item_alreadyfind)
                                                .setMessage(word)
                                                .setIcon(R.mipmap.ic_launcher)
                                                .setCancelable(true)
                                                .setNegativeButton(R.string.item_yes,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {

                                                                lvDB.setSelection(posForCompare);

                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .setPositiveButton(R.string.item_no,
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });


                                        builder.show();

                                    }

                                    // This closes the search cursor, which is separate from the
                                    // list cursor, on every path through the text branch.
                                    cur.close();
                                }
                            }
                            // это изображение
                            else {
                                // Запускаем ImageFullActivity
                                if (itemUri != null) {
                                    // Only JPEG and PNG URIs open the full image screen. The grant
                                    // flag lets that activity read the URI held in the clipboard.
                                    String mimeType = getContentResolver().getType(itemUri);
                                    if (mimeType != null && (mimeType.equals("image/jpeg") || mimeType.equals("image/jpg") || mimeType.equals("image/png"))) {
                                        Intent iFullImage = new Intent(getApplicationContext(), ImageFullActivity.class);
                                        iFullImage.setData(itemUri);
                                        iFullImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(iFullImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the list of permissions that are still missing and asks for all of them in one
     * request. Only POST_NOTIFICATIONS on Android 13 and later is checked, so on older versions
     * the list stays empty and the method returns true. A false return means a request is now
     * pending and its answer will arrive in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        // отсутсвтует разрешение на запись
        List<String> listPermissionsNeeded = new ArrayList<>();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // текущее разрешение
            int notificationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            // если текущее ложь
            if (notificationPermission != PackageManager.PERMISSION_GRANTED) {
                // добавляем в динамический список
                listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // запрашиваем как список
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map starts with the notification permission marked as granted, and each returned
        // result then overwrites its entry. An empty grantResults, as when the request is
        // interrupted, skips all the handling below.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            Map<String, Integer> perms = new HashMap<>();
            // значение по умолчанию
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perms.put(Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
            }
            // суем в карту
            if (grantResults.length > 0) {
                // перечисление всех переданных разершений
                for (int i = 0; i < permissions.length; i++) {
                    // permissions and grantResults are parallel arrays of equal length, so index i
                    // pairs each name with its result.
                    perms.put(permissions[i], grantResults[i]);
                }

                // There are three outcomes. Granted shows a toast. Denied while the system still
                // allows a rationale shows a dialog whose OK asks again. Denied with no rationale
                // allowed opens the app's settings page.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // получаем из карты значение разрешения
                    Integer notificationPermission = perms.get(Manifest.permission.POST_NOTIFICATIONS);
                    // если разрешение выдано
                    if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
                        // выплывающее окошко
                        Toast.makeText(this, "For Granting Permission.", Toast.LENGTH_LONG).show();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        showDialogOK("Necessary Permissions required for this app",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // One listener serves both buttons of showDialogOK, so the
                                        // pressed button is told apart here.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                Toast.makeText(getApplicationContext(), "Necessary Permissions required for this app", Toast.LENGTH_LONG).show();
                                                break;
                                        }
                                    }
                                });
                    } else {
                        permissionSettingScreen();
                    }
                }
            }
        }
    }

    /**
     * Opens the system details page for this package in a new task and finishes this activity.
     * After changing the permission there, the user comes back through a fresh onCreate.
     */
    private void permissionSettingScreen() {
        Toast.makeText(this, "Enable All permissions, Click On Permission", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

    /**
     * The same listener is attached to OK and to Cancel. The caller tells them apart by the button
     * constant.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // state is set only by row actions that leave the screen. When it is set, the list is
        // queried again before the scroll position is restored, so changes made while away show in
        // the rows.
        if (state != null) {
            // восстанавливаем состояние
            loadCursorAdapter();
            lvDB.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onRestart() {
        // Runs when the activity comes back from being stopped. The floating window service is
        // restarted if it runs, and a new interstitial is loaded, because a shown ad is set to
        // null when it is dismissed.
        super.onRestart();

        // меняем иконку 2
        if (FloatLWService.serviceRunning) {
            stopService(new Intent(getApplicationContext(), FloatLWService.class));

            startService(new Intent(getApplication(), FloatLWService.class));
        }

        // из strings
        InterstitialAd.load(MainActivity.this, getString(R.string.admob_intertitle1_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null unless an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


    }

    @Override
    protected void onResume() {
        // Re-arms the one-time clipboard check for the next focus gain.
        super.onResume();

        // для одного раза чтобы не сработал еще раз
        isOneFocus = true;

    }

    // сохраняем
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onoff and passStart survive rotation and recreate here. The preference copy of onoff is
        // reset only on a fresh start in onCreate.
        super.onSaveInstanceState(outState);

        // сохраняем
        outState.putInt("stateonoff", onoff);
        outState.putBoolean("statepass",  passStart);
    }

    // восстанавливаем
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        onoff = savedInstanceState.getInt("stateonoff");
        passStart = savedInstanceState.getBoolean("statepass",false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        // переключатель отслеживания буфера
        MenuItem menuSwitch = menu.findItem(R.id.switchonoff);
        // The tracking switch is a layout placed as the item's action view, so it is found through
        // that view rather than through the menu.
        menuSwitch.setActionView(R.layout.switch_layout);
        switcher =   menuSwitch.getActionView().findViewById(R.id.switch1);


        // The switch starts checked when tracking is on, that is, when onoff is 0.
        switcher.setChecked(onoff==0);

        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                String strToast;
                // Checked means tracking on (0) and unchecked means off (1). The value goes to the
                // field used by the focus check and to the "onoff" preference. McbService then
                // receives a start command, and a toast reports the new state.
                if(isChecked){
                    onoff = 0;
                    strToast = getString(R.string.item_onccp);
                }
                else{
                    onoff = 1;
                    strToast = getString(R.string.item_offccp);
                }
                // сохраняем в настройки onoff
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("onoff",onoff);
                editor.apply();

                startService(new Intent(MainActivity.this, McbService.class));


                // тост
                Toast toast = Toast.makeText(getApplicationContext(),
                        strToast, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // пароль
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

        // Exactly one of the two password items stays visible. With no stored password the delete
        // item is hidden; with a password the create item is hidden.
        String strPass = sharedPref.getString("pass", "");

        if((strPass != null) && ((strPass.length()==0))) {
            MenuItem delPass = menu.findItem(R.id.delete_pass);
            delPass.setVisible(false);
            MenuItemCompat.setShowAsAction(delPass, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        else if((strPass != null) && strPass.length()>0){
            MenuItem createPass = menu.findItem(R.id.create_pass);
            createPass.setVisible(false);
            MenuItemCompat.setShowAsAction(createPass, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        //  метод вызывается в верхнем меню когда нажимаем на три точки

        // спр. темы

        if(theme == R.style.AppTheme)
            menu.findItem(R.id.theme_default).setChecked(true);
        else  if(theme == R.style.AppThemeDark)
            menu.findItem(R.id.theme_dark).setChecked(true);
        else  if(theme == R.style.AppThemeBlue)
            menu.findItem(R.id.theme_blue).setChecked(true);
        else  if(theme == R.style.AppThemePink)
            menu.findItem(R.id.theme_pink).setChecked(true);
        else
            menu.findItem(R.id.theme_default).setChecked(true);

        // спр размера шрифта
        if(intFontSize == 16)
            menu.findItem(R.id.font_16).setChecked(true);
        else  if(intFontSize == 18)
            menu.findItem(R.id.font_18).setChecked(true);
        else  if(intFontSize == 20)
            menu.findItem(R.id.font_20).setChecked(true);
        else
            menu.findItem(R.id.font_default).setChecked(true);

        // для иконок
        if(intIcons == 1)
            menu.findItem(R.id.icons_blue).setChecked(true);
        else  if(intIcons == 2)
            menu.findItem(R.id.icons_red).setChecked(true);
        else  if(intIcons == 3)
            menu.findItem(R.id.icons_grey).setChecked(true);
        else
            menu.findItem(R.id.icons_default).setChecked(true);


        // для иконок and  расположения
        if(intIconsPosition == 1)
            menu.findItem(R.id.icons_horizontal_up).setChecked(true);
        else  if(intIconsPosition == 2)
            menu.findItem(R.id.icons_horizontal_down).setChecked(true);
        else
            menu.findItem(R.id.icons_default_vertical).setChecked(true); // вертикально

        invalidateOptionsMenu();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Принимаем решение на основании ID нажатой кнопки.
        switch (item.getItemId()) {

            case R.id.textimage:
                // Screens gated by an ad follow one pattern. A loaded interstitial is shown and
                // the screen opens when it is dismissed. mInterstitialAd is then cleared, so later
                // actions open directly until onRestart loads another ad. With no ad loaded, the
                // screen opens at once.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mInterstitialAd = null;
                            //Call next Activity.
                                // запускаем ImageActivity
                                Intent imageActivity = new Intent(MainActivity.this, ImageActivity.class);
                                imageActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(imageActivity);

                        }
                    });

                } else {

                    // запускаем ImageActivity
                    Intent imageActivity = new Intent(MainActivity.this, ImageActivity.class);
                    imageActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(imageActivity);

                }
                return true;

            case R.id.sort:
                // запоминаем в настройках
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                // The sort order flips between 0 (ascending DateTime) and 1 (descending). The
                // adapter is rebuilt so the list and posForCompare use the new order.
                if(intSort == 1){
                    intSort = 0;
                }
                else
                    intSort = 1;

                // закидываем значение в настройки
                editor.putInt("sort", intSort);
                editor.apply();

                // заполняем адаптер
                loadCursorAdapter();

                return true;

            case R.id.search:
                // The search screen uses the same ad-then-open pattern as the image item.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mInterstitialAd = null;
                            //Call next Activity.
                                // запускаем активити поиска
                                Intent editActivity = new Intent(MainActivity.this, SearchActivity.class);
                                editActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(editActivity);

                        }
                    });

                } else {

                    // запускаем активити поиска
                    Intent editActivity = new Intent(MainActivity.this, SearchActivity.class);
                    editActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(editActivity);

                }
                return true;

            case R.id.clear_clipboard:

                // Asks for confirmation before the clipboard is emptied. No rows are touched.
                alertClearClipboard();

                return true;

            case R.id.delete_pass:

                // спрашиваем пароль и если верен то его снимаем
                deletePassword();

                return true;

            case R.id.create_pass:

                // спрашиваем  набираем два пароля если верно пароля, то все ок
                createPassword();

                return true;

            case R.id.deleteall:

                // диалоговое окошко для удаления всех точек
                alertDeleteAll();

                return true;

            case R.id.pro:
                Intent browserIntentPro = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypasterpro"));
                startActivity(browserIntentPro);
                return true;

            // The about dialog shows a text whose links respond to taps through
            // LinkMovementMethod.
            case R.id.item_menu_about:
                final TextView tvInString = new TextView(this);
                // ссылка
                tvInString.setText(R.string.urlEmail);
                tvInString.setGravity(Gravity.CENTER);

                tvInString.setMovementMethod(LinkMovementMethod.getInstance()) ;

                // диалог
                AlertDialog  dlg = new AlertDialog.Builder(this).create();
                dlg.setTitle(R.string.app_version);
                dlg.setView(tvInString);
                dlg.setIcon(R.mipmap.ic_launcher);
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                dlg.show();

                // The OK button exists only after show(), so its layout is changed afterwards to
                // stretch it across the dialog and centre it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                Button positiveButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setLayoutParams(params);
                return true;

            case R.id.visit_site:

                String str = getString(R.string.item_urlsite);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                startActivity(browserIntent);
                return true;

            case R.id.help:

                // HelpActivity opens with SINGLE_TOP, so a help screen already on top is reused
                // instead of stacked.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mInterstitialAd = null;
                            //Call next Activity.
                            Intent helpActivity = new Intent(MainActivity.this, HelpActivity.class);
                            helpActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(helpActivity);
                        }
                    });

                } else {

                    // запускаем активити справки
                    Intent helpActivity = new Intent(this, HelpActivity.class);
                    helpActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(helpActivity);
                }
                return true;

            case R.id.rateit:

                Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypaster"));
                startActivity(browserIntent1);

                return true;

                // Создание файла базы данных по дате и времени
            case R.id.exportDB:

                // The count comes from the list cursor. With no rows, the picker never opens.
                // Otherwise the user picks a folder tree, starting from the one chosen last time,
                // and the copy runs in onActivityResult under WRITE_REQ.
                int countWriteDb = cursor.getCount();
                // если ноль то будет toast и мы не попадаем в диалоговое окошко
                // на запись
                if(countWriteDb == 0){
                    Toast toast = Toast.makeText(getBaseContext(), R.string.item_noExportFile, Toast.LENGTH_LONG);
                    toast.show();}
                else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    startActivityForResult(intent, WRITE_REQ);
                }
                return true;

            // импорт файла базы данных
            case R.id.importDB:

                // Import starts from a folder choice. onActivityResult looks for the backup files
                // in that folder under OPEN_REQ.
                Intent intentOpen = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intentOpen, OPEN_REQ);

                return true;

                // qr code
            case R.id.qr_scanner:
                // Запуск Intent - QR Scan
                IntentIntegrator scanIr = new IntentIntegrator(this);
                scanIr.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scanIr.setPrompt("Scan a QR/Bar code");
                scanIr.setCameraId(0);  // Используем заднюю камеру
                scanIr.setBeepEnabled(false);
                scanIr.setBarcodeImageEnabled(false);
                scanIr.setOrientationLocked(false);
                // Запускаем интент и ждём результата в методе onActivityResult()
                scanIr.initiateScan();
                return true;

            // Each theme, font, icon and position item writes one preference and recreates the
            // activity. onCreate then reads the new value and every row is inflated again with it.
            // The written values are the ones onPrepareOptionsMenu compares against to tick the
            // current item.
            case R.id.theme_default:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("THEME", R.style.AppTheme).apply();
                recreate();
                return true;

            case R.id.theme_dark:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("THEME", R.style.AppThemeDark).apply();
                recreate();
                return true;

            case R.id.theme_blue:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("THEME", R.style.AppThemeBlue).apply();
                recreate();
                return true;

            case R.id.theme_pink:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("THEME", R.style.AppThemePink).apply();
                recreate();
                return true;

            // основной шрифт
            case R.id.font_default:
                // закидываем значение в настройки
                // 14 must match the default read for "FONTSIZE" in onCreate, so the default item
                // stays checked.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("FONTSIZE", 14).apply();
                recreate();
                return true;

            case R.id.font_16:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("FONTSIZE", 16).apply();
                recreate();
                return true;

            case R.id.font_18:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("FONTSIZE", 18).apply();
                recreate();
                return true;

            case R.id.font_20:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("FONTSIZE", 20).apply();
                recreate();
                return true;

            // основной режим работы иконок
            case R.id.icons_default:
                // закидываем значение в настройки
                // The icons values 0 to 3 select the row layout colour in getView, and
                // iconsPosition 0 to 2 selects the vertical, top or bottom layout.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("icons", 0).apply();
                // The icons preference (0 to 3) picks the row colour, and iconsPosition (0 to 2)
                // picks the vertical, top or bottom arrangement.
                recreate();
                return true;

            case R.id.icons_blue:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("icons", 1).apply();
                recreate();
                return true;

            case R.id.icons_red:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("icons", 2).apply();
                recreate();
                return true;

            case R.id.icons_grey:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("icons", 3).apply();
                recreate();
                return true;

                // расположение иконок
            case R.id.icons_default_vertical:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("iconsPosition", 0).apply();
                recreate();
                return true;

            case R.id.icons_horizontal_up:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("iconsPosition", 1).apply();
                recreate();
                return true;

            case R.id.icons_horizontal_down:
                // закидываем значение в настройки
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("iconsPosition", 2).apply();
                recreate();
                return true;

            case R.id.float_button_service:

                // The floating window service starts only with overlay permission. Without it, the
                // system page for granting the permission to this package opens, and the user must
                // choose the item again afterwards.
                if (checkOverlayDisplayPermission()) {
                    startService(new Intent(getApplication(), FloatLWService.class));
                } else {
                    Intent intentFloat = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intentFloat);
                }
                return true;

            default:
                // Неизвестный идентификатор, возвращаем вызов к предку.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Before Android 6.0, overlay permission is granted at install, so the check passes without
     * asking Settings.
     */
    private boolean checkOverlayDisplayPermission() {
        // Используем это условие для версий " Marshmallow"
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }


    // диалог с кнопками да нет и крестиком отмена
    public void alertDelete() {

        // создание билдера для диалогового окна
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // диалоговое окно
        builder.setTitle(R.string.item_deletesel)  // заголовок
                .setMessage(strDataMes) // сообщение
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            // The clipboard is cleared first, so text still sitting there is not
                            // inserted again at the next focus check. Then every row whose Message
                            // equals strMessage is deleted, and the poll reloads the list within a
                            // second.
                            public void onClick(DialogInterface dialog, int id) {

                                // чистим буфер обмена
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                                // создание обычного текстового клипа дата объектов
                                ClipData clip = ClipData.newPlainText(null, null);

                                // помещение созданных данных в буфер обмена
                                clipboard.setPrimaryClip(clip);

                                // удаление из БД
                                dataBase.delete("tableCCP", "Message=?", new String[]{strMessage});

                                // strMessage is cleared on both buttons, so a later delete or PDF
                                // must set it again from a row.
                                strMessage = null;

                                // The list selector goes back to transparent after either button.
                                lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));

                                // перезапускаем флоатинг окно если оно включено
                                if (FloatLWService.serviceRunning) {
                                    stopService(new Intent(getApplicationContext(), FloatLWService.class));

                                    startService(new Intent(getApplication(), FloatLWService.class));
                                }
                            }
                        })
                .setPositiveButton(R.string.item_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                strMessage = null;
                                lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                            }
                        });

        // The dialog cannot be cancelled by touching outside it, so only its two buttons close it.
        AlertDialog alert = builder.create();

        alert.show();


    }

    public void alertDeleteAll() {

        // The message shows how many rows the list cursor holds. OK empties the clipboard, deletes
        // every row and restarts the floating window service when it runs.
        String str = getString(R.string.item_alltasks);

        // создание билдера для диалогового окна
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // диалоговое окно
        builder.setTitle(R.string.item_deleteall)  // заголовок
                .setMessage(str + " " + cursor.getCount()) // сообщение
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // удаление всех из бд


                                // чистим буфер обмена
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                                // создание обычного текстового клипа дата объектов
                                ClipData clip = ClipData.newPlainText(null, null);

                                // помещение созданных данных в буфер обмена
                                clipboard.setPrimaryClip(clip);

                                // A null where clause deletes all rows. The header and the list
                                // catch up on the next poll.
                                dataBase.delete("tableCCP", null, null);

                                // перезапускаем флоатинг окно если оно включено
                                if (FloatLWService.serviceRunning) {
                                    stopService(new Intent(getApplicationContext(), FloatLWService.class));

                                    startService(new Intent(getApplication(), FloatLWService.class));
                                }
                            }
                        })
                .setPositiveButton(R.string.item_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();



    }

    public void alertClearClipboard() {

        // работа с буфером обмена
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Shows the current clipboard text and replaces it with an empty text clip when OK is
        // pressed. With no clip, or a clip without items, nothing is shown.
        if (clipBoard.hasPrimaryClip()) {
            ClipData clipData = clipBoard.getPrimaryClip();
            if (clipData.getItemCount()>0) {
                ClipData.Item item = clipData.getItemAt(0);

                // берем текст
                CharSequence crs = item.getText();
                // если текста нет, то он будет пуст
                if (crs != null) { // это текст

                    String word = String.valueOf(crs);

                    // создание билдера для диалогового окна
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    // диалоговое окно
                    builder.setTitle(R.string.item_clear_clipboard)  // заголовок
                            .setMessage(word) // сообщение
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // чистим буфер обмена
                                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                                            // создание обычного текстового клипа дата объектов
                                            ClipData clip = ClipData.newPlainText(null, null);

                                            // помещение созданных данных в буфер обмена
                                            clipboard.setPrimaryClip(clip);

                                            Toast toast = Toast.makeText(getApplicationContext(),
                                                    R.string.item_cleared_clipboard, Toast.LENGTH_SHORT);
                                            toast.show();

                                        }
                                    })
                            .setPositiveButton(R.string.item_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = builder.create();

                    alert.show();

                }
                else{
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_cleared_clipboard, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }




    }



    // заполняем адаптер списка
    public void loadCursorAdapter() {

        // прежний курсор списка закрываем, его место займет новый
        if (cursor != null) cursor.close();

        // находим все строки
        // если включить сортировку ASC
        if (intSort == 0) {
            // The old list cursor is closed before this query, so no other code may keep using it
            // after a reload. The order follows intSort.
            cursor = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime ASC", null);

        }
        // или DESC
        else {
            cursor = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime DESC", null);

        }

        // формируем столбцы сопоставления
        String[] from = new String[]{"DateTime", "Message"};
        // DateTime is bound to tvText1 and Message to tvText2 in every row layout.
        int rID[] = new int[]{R.id.tvText1, R.id.tvText2};

        // создание адаптера
        // стартовый вид через MySimpleCursorAdapter
        scAdapter = new MySimpleCursorAdapter(this, R.layout.item, cursor, from, rID);

        //помещение адаптера в listview
        lvDB.setAdapter(scAdapter);

        //определяем, какие анимации должны быть проиграны вначале и в каком порядке
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);

        // устанавливаем контроллер анимации для listview
        lvDB.setLayoutAnimation(controller);


    }

    //============создание пароля====================

    public void createPassword() {

        // Builds a dialog with two password fields from R.layout.password. The new password is
        // stored only when both fields are non-empty and equal.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.item_createpass);

        // тип ввода пароля
        LayoutInflater inflater = LayoutInflater.from(this);
        View password = inflater.inflate(R.layout.password, null);

        // два edittext
        final EditText inputPass1 = password.findViewById(R.id.editText);
        final EditText inputPass2 = password.findViewById(R.id.editText2);



        builder.setView(password);
        // Set up the buttons
        builder.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        // This empty handler is replaced after show(). A handler set through the builder would
        // always close the dialog; the replacement keeps it open after a bad entry.
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // обработчик назначаем после show()
            }

        });

        final AlertDialog dialog = builder.create();

        dialog.show();

        // The dialog's buttons exist only after show(), which is why the real click handler is
        // attached here.
        Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String strWrite1 =   inputPass1.getText().toString();
                String strWrite2 =   inputPass2.getText().toString();

                // The checks run in order. Both fields filled and equal saves the password.
                // Otherwise the first failing case picks the message: for example, an empty first
                // field reports "enter password" even when the second field is empty too.
                if (((strWrite1.length() > 0)) &&  (strWrite2.length() > 0) && (strWrite1.equals(strWrite2))) {


                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The password is kept as plain text under "pass" in default preferences. An
                    // empty value is how the rest of the code knows that none is set.
                    editor.putString("pass", strWrite1);
                    editor.apply();

                    // The dialog closes only after a successful save. Every other branch leaves it
                    // open for another try.
                    dialog.cancel();

                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_passcreatED, Toast.LENGTH_SHORT);
                    toast.show();

                }
                else if(strWrite1.length() == 0){
                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_enterpass, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(strWrite2.length() == 0){
                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_confirm, Toast.LENGTH_SHORT);
                    toast.show();

                }

                else if(!strWrite1.equals(strWrite2)){
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_passnesovp, Toast.LENGTH_SHORT);
                    toast.show();

                }
            }
        });


    }

    //===========удаление пароля меню=========================

    public void deletePassword() {

        // спрашиваем пароль и если верен то его снимаем
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Removal needs the stored password typed exactly. Success writes an empty string, which
        // hides the delete item and shows the create item the next time the menu is prepared.
        builder.setTitle(R.string.item_deletepass);
        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.item_password);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // обработчик назначаем после show()
            }

        });

        final AlertDialog dialog = builder.create();

        dialog.show();

        // As in createPassword, OK is rebound after show(), so a wrong entry keeps the dialog
        // open.
        Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strWrite =   input.getText().toString();

                // спр пароль
                String str = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("pass", "");

                if ((strWrite.length() > 0) && (strWrite.equals(str))) {

                    dialog.cancel();

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Writing an empty string, rather than removing the key, still reads as "no
                    // password" because every read uses an empty default.
                    editor.putString("pass", "");
                    editor.apply();

                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_passremoved, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(strWrite.length() == 0){
                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_enterpass, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(!strWrite.equals(str)){
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_passincorect, Toast.LENGTH_SHORT);
                    toast.show();

                }
            }
        });


    }

    //=============================================================

    public void passDialog() {

        // спрашиваем пароль при входе
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown at start when a password exists. Cancel, or any dismissal before passValue becomes
        // true, finishes the activity. A correct password or a passed biometric check sets
        // passValue and passStart and then cancels the dialog; its dismiss listener then lets the
        // activity stay.
        builder.setTitle(R.string.item_enterpass);
        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // завершаем работу и выбрасываем из приложения
                MainActivity.this.finish();

            }
        });
        // OK and the biometrics button get their real handlers after show(). A tap on them
        // therefore does not close the dialog, which would trigger the dismiss listener and finish
        // the activity.
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // обработчик назначаем после show()
            }

        });
        builder.setNeutralButton(R.string.item_biometrics, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // При отмене диалогового окна
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Cancelling after a correct entry also arrives here, but passValue is true by
                // then, so the activity stays.
                if(!passValue) {
                    // завершаем работу и выбрасываем из приложения
                    MainActivity.this.finish();
                }
            }
        });


        dialogBiom = builder.create();

        // затемняем фон полностью
        dialogBiom.getWindow().setDimAmount(1);
        // A dim amount of 1 fully darkens the list behind the dialog until the password is passed.
        dialogBiom.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialogBiom.show();

        Button b = dialogBiom.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strWrite =   input.getText().toString();

                if(strWrite.length() == 0){
                    // обратно в диалоговое окно для ввода пароля, если пустой то мы не попадаем в окно
                    // тост
                    Toast toast = Toast.makeText(getApplicationContext(),
                            R.string.item_enterpass, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if((strWrite.length() > 0)){

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    // The stored password is read again on each tap, and an empty stored value
                    // never matches, even for a typed entry.
                    String strPass = sharedPref.getString("pass", "");
                    // проверяем, верен ли пароль
                    if(strPass.length()>0 && strPass.equals(strWrite)){

                        // passStart is saved with the instance state, so a rotation after this
                        // point skips the dialog.
                        passValue = true;
                        passStart = true;

                        dialogBiom.cancel();
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.item_passincorect, Toast.LENGTH_SHORT);
                        toast.show();

                    }
                }
            }
        });

        // The neutral button starts the biometric prompt, and the password dialog stays open
        // behind it.
        Button c = dialogBiom.getButton(AlertDialog.BUTTON_NEUTRAL);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // вход по биометрии
                showBiometricPrompt();

            }
        });

    }


    // свой адаптер
    public class MySimpleCursorAdapter extends SimpleCursorAdapter {

        /**
         * cur is the cursor the adapter was built with, which is the activity's list cursor.
         * Drawing other rows moves it in between, so each row listener moves it back to its own
         * position before reading.
         */
        public Cursor cur;
        public Context context;


        public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context,layout,c,from,to);
            this.cur = c;
            this.context = context;
        }

        /**
         * Inflates one of twelve row layouts, chosen by intIconsPosition (0 to 2) and intIcons (0
         * to 3), instead of the layout given to the constructor. The button views are kept in a
         * ViewHolder tag for reuse. Data is bound with bindView, and all nine button listeners are
         * set again on every call, because a reused row view may now stand for a different
         * position.
         */
        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {

            // Получаем текущую позицию
            cur.moveToPosition(position);

            // Используем шаблон ViewHolder
            ViewHolder holder;

            // спр конвертвью
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // в зависимости от настроек создаемоб вью вертикально или горизонтально
                if(intIconsPosition == 0) {
                    if (intIcons == 0)
                        convertView = inflater.inflate(R.layout.item, parent, false);
                    else if (intIcons == 1)
                        convertView = inflater.inflate(R.layout.itemblue, parent, false);
                    else if (intIcons == 2)
                        convertView = inflater.inflate(R.layout.itemred, parent, false);
                    else if (intIcons == 3)
                        convertView = inflater.inflate(R.layout.itemgrey, parent, false);
                }
                else if(intIconsPosition == 1){
                    if (intIcons == 0)
                        convertView = inflater.inflate(R.layout.item_hor_up, parent, false);
                    else if (intIcons == 1)
                        convertView = inflater.inflate(R.layout.item_hor_up_blue, parent, false);
                    else if (intIcons == 2)
                        convertView = inflater.inflate(R.layout.item_hor_up_red, parent, false);
                    else if (intIcons == 3)
                        convertView = inflater.inflate(R.layout.item_hor_up_grey, parent, false);

                }
                else if(intIconsPosition == 2){
                    if (intIcons == 0)
                        convertView = inflater.inflate(R.layout.item_hor_down, parent, false);
                    else if (intIcons == 1)
                        convertView = inflater.inflate(R.layout.item_hor_down_blue, parent, false);
                    else if (intIcons == 2)
                        convertView = inflater.inflate(R.layout.item_hor_down_red, parent, false);
                    else if (intIcons == 3)
                        convertView = inflater.inflate(R.layout.item_hor_down_grey, parent, false);

                }

                // Получаем ссылки на все View компоненты
                holder = new ViewHolder();

                // Every row layout variant must contain these ids, because the holder is filled
                // the same way for all of them.
                holder.addCPButton = convertView.findViewById(R.id.addcp);
                holder.plusCPButton = convertView.findViewById(R.id.pluscp);

                holder.editButton = convertView.findViewById(R.id.editbutton);


                holder.shareButton = convertView.findViewById(R.id.sharebutton);

                holder.qrcodeButton = convertView.findViewById(R.id.qrcodebutton);

                holder.speakButton = convertView.findViewById(R.id.speakbutton);

                holder.pdfButton = convertView.findViewById(R.id.pdfbutton);

                holder.translateButton = convertView.findViewById(R.id.translatebutton);

                holder.deleteButton = convertView.findViewById(R.id.recbutton);

                // создаем тект вью
                //  задаем цвет тексту
                if (theme == R.style.AppThemeDark) {
                    // Theme colour and font size are applied only when a view is first inflated,
                    // and a reused view keeps them. Both stay valid because changing either one
                    // recreates the activity.
                    TextView cardName = convertView.findViewById(R.id.tvText1);
                    cardName.setTextColor(Color.WHITE);
                    cardName.setTextSize(intFontSize);
                }
                // спр
                else  if (theme == R.style.AppTheme) {
                    TextView cardName = convertView.findViewById(R.id.tvText1);
                    cardName.setTextColor(Color.BLACK);
                    cardName.setTextSize(intFontSize);
                }

                else if (theme == R.style.AppThemeBlue) {
                    TextView cardName = convertView.findViewById(R.id.tvText1);
                    cardName.setTextColor(Color.parseColor("#02467C"));
                    cardName.setTextSize(intFontSize);
                }
                else if (theme == R.style.AppThemePink) {
                    TextView cardName = convertView.findViewById(R.id.tvText1);
                    cardName.setTextColor(Color.parseColor("#700228"));
                    cardName.setTextSize(intFontSize);
                }

                TextView cardText = convertView.findViewById(R.id.tvText2);
                // The message text takes the same size as the date in every theme.
                cardText.setTextSize(intFontSize);

                convertView.setTag(holder);
            } else {
                // Получаем ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }

            // заполняем вид данными из курсора
            bindView(convertView, context, cur);

            // Нажатие кнопки добавить в буфер текст
            holder.addCPButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                            holder.addCPButton.startAnimation(animation);

                            // The cursor is moved back to this row's position, and column 1 is
                            // read as the date and column 2 as the message. Copying sets
                            // strPressCopyToBuffer to the copied text, so the focus check after
                            // the next resume skips it instead of reporting a duplicate. It also
                            // clears strForCompare, so a later genuine duplicate can be reported
                            // again.
                            cur.moveToPosition(position);

                            // берем строку  из первого столб
                            strDate = cur.getString(1);
                            // берем строку  из второго столб
                            strMessage = cur.getString(2);

                            strDataMes = strDate + "\n"+ strMessage;

                            // добавление клипборд

                            // работа с буфером обмена
                            ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                            // создание обычного текстового клипа
                            ClipData clip = ClipData.newPlainText("text_to_be_copied", strMessage);

                            // помещение созданных данных в буфер обмена
                            clipBoard.setPrimaryClip(clip);

                            // обнуляем строку для проверки на идентичность в следующей записи
                            strForCompare = "";

                            // и записываем сюда текст, который мы добавили в буфер обмена
                            strPressCopyToBuffer = strMessage;

                            // тост
                            Toast toast = Toast.makeText(context,getString(R.string.item_copytoclipboard)+
                                    "\n"+strMessage, Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    });

            holder.plusCPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.plusCPButton.startAnimation(animation);

                    // Appends this row's message to the current clipboard text with one space:
                    // clipboard "foo" and row "bar" give "foo bar". strPressCopyToBuffer is left
                    // as it was, so after the next resume the focus check treats the combined text
                    // like any other clipboard text. A clip without text only shows a hint to copy
                    // text first.
                    cur.moveToPosition(position);

                    // берем строку  из второго столб
                    String message = cur.getString(2);

                    // берем то  что у нас написано в данмый момент в строке  если там есть текст то комбинируем
                    ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipBoard.hasPrimaryClip()) {
                        ClipData clipData = clipBoard.getPrimaryClip();
                        if (clipData.getItemCount()>0) {
                            ClipData.Item item = clipData.getItemAt(0);

                            // берем текст
                            CharSequence crs = item.getText();
                            if (crs != null) { // это текст

                                // комбинируем
                                // создание обычного текстового клипа
                                ClipData clip = ClipData.newPlainText("text_to_be_copied", crs +" "+message);

                                // помещение созданных данных в буфер обмена
                                clipBoard.setPrimaryClip(clip);

                                // перезапускаем флоатинг окно если оно включено
                                if (FloatLWService.serviceRunning) {
                                    stopService(new Intent(getApplicationContext(), FloatLWService.class));

                                    startService(new Intent(getApplicationContext(), FloatLWService.class));
                                }
                            }

                            // если в буфере не текст, получаем сообщение о том, что сначала нужно скопировать текст
                            else{
                                // тост
                                Toast toast = Toast.makeText(context,
                                        getString(R.string.item_copyforcombine), Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        }
                    }

                }
            });


            // редактирование текста
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.editButton.startAnimation(animation);

                    // Saves the scroll state so onStart can restore it when EditActivity returns.
                    // The row's date and message are passed as "dateEdit" and "messageEdit".
                    cur.moveToPosition(position);

                    strDate = cur.getString(1);
                    // берем строку  из второго столб
                    strMessage = cur.getString(2);

                    strDataMes = strDate + "\n"+ strMessage;

                    state = lvDB.onSaveInstanceState();

                    // передаем переменные в EditActivity с помощью класс Intent посредством интент
                    Intent editActivity = new Intent(context, EditActivity.class);
                    editActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    editActivity.putExtra("dateEdit", strDate);  // передаем значение
                    editActivity.putExtra("messageEdit", strMessage);  // передаем значение
                    // запускаем EditActivity
                    context.startActivity(editActivity);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.shareButton.startAnimation(animation);

                    // Sends the message as text/plain through ACTION_SEND without a chooser, so
                    // the system resolves which app receives it.
                    cur.moveToPosition(position);
                    strMessage = cur.getString(2);

                    // грузим интент и храним его в переменной
                    Intent shareInt = new Intent();
                    // одно действие из указанных в библиотеке
                    shareInt.setAction(Intent.ACTION_SEND);
                    // текст для отправки
                    shareInt.putExtra(Intent.EXTRA_TEXT, strMessage);
                    // MIME что мы пересылаем / мы пересылаем текст
                    shareInt.setType("text/plain");

                    // Запустить активность или сервис с данным намерением
                    context.startActivity(shareInt);

                }
            });

            // показать qr code
            holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.qrcodeButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(2);

                    // The scroll state is saved so onStart can restore it on return. QrGenActivity
                    // receives the text as "messageEdit".
                    state = lvDB.onSaveInstanceState();

                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                //Call next Activity.
                                    // передаем текст в QrGenActivity
                                    Intent qrgenActivity = new Intent(context, QrGenActivity.class);
                                    // strMessage is read when the ad is dismissed, not when the
                                    // row was tapped, so it has to hold this row's text until
                                    // then.
                                    qrgenActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    qrgenActivity.putExtra("messageEdit", strMessage);  // передаем значение
                                    // запускаем QrGenActivity
                                    context.startActivity(qrgenActivity);

                            }
                        });

                    } else {

                        // передаем текст в QrGenActivity
                        Intent qrgenActivity = new Intent(context, QrGenActivity.class);
                        qrgenActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        qrgenActivity.putExtra("messageEdit", strMessage);  // передаем значение
                        // запускаем QrGenActivity
                        context.startActivity(qrgenActivity);

                    }

                }
            });

            holder.speakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.speakButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(2);

                    // Each tap stops and shuts down any earlier engine before a new one is made,
                    // so only one engine speaks at a time.
                    if (tts != null) {
                        tts.stop();
                        tts.shutdown();
                    }

                    // role of Locale
                    tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int i) {
                            // Speaking can start only in onInit, once the engine is ready. It uses
                            // the device's default locale, and QUEUE_FLUSH drops anything still
                            // queued.
                            if (i == TextToSpeech.SUCCESS) {
                                tts.setLanguage(Locale.getDefault());
                                tts.speak(strMessage, TextToSpeech.QUEUE_FLUSH, null);

                            } else
                                Toast.makeText(context, "Can't initialize TextToSpeech",
                                        Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            // экспорт в pdf файл
            holder.pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.pdfButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(2);

                    // The text to print stays in strMessage while the user picks a folder.
                    // onActivityResult then calls createPdfFile under WRITE_PDF, and that method
                    // writes this field.
                    state = lvDB.onSaveInstanceState();

                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd = null;
                                //Call next Activity.
                                    // Интент на создание файла pdf
                                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                    startActivityForResult(intent, WRITE_PDF);

                            }
                        });

                    } else {


                        // Интент на создание файла pdf
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        startActivityForResult(intent, WRITE_PDF);


                    }


                }
            });

            // перевод
            holder.translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.translateButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    strMessage = cur.getString(2);

                    // передаем текст в TranslateActivity
                    Intent translateActivity = new Intent(context, TranslateActivity.class);
                    // The message goes to TranslateActivity as "textForTranslate".
                    translateActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    translateActivity.putExtra("textForTranslate", strMessage);
                    // запускаем активити
                    context.startActivity(translateActivity);
                }
            });

            // Нажатие кнопки удалить
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    holder.deleteButton.startAnimation(animation);

                    // Fills strDate, strMessage and strDataMes from this row and saves the scroll
                    // state before alertDelete asks for confirmation, because the dialog reads
                    // those fields.
                    cur.moveToPosition(position);

                    // берем строку  из первого столб
                    strDate = cur.getString(1);
                    // берем строку  из второго столб
                    strMessage = cur.getString(2);

                    strDataMes = strDate + "\n"+ strMessage;

                    state = lvDB.onSaveInstanceState();

                    // диалоговое окно да нет удалить ли выбранное
                    alertDelete();


                }
            });
            return convertView;
        }

        // Реализуем класс ViewHolder для хранения ссылок на виджеты
        private class ViewHolder {

            /**
             * Holds the nine button views found once per inflated row, so reused rows skip the
             * findViewById calls.
             */
            ImageView addCPButton;
            ImageView plusCPButton;

            ImageView editButton;

            ImageView shareButton;

            ImageView qrcodeButton;

            ImageView speakButton;

            ImageView pdfButton;

            ImageView translateButton;

            ImageView deleteButton;
        }
    }

    //==============спр из Intent полученный после закрытия===================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles each returned result in turn. The scan result comes first, then the export,
        // import and PDF folder choices by request code, each only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, intent);

        // Получаем результат сканирования - из активity, вызванного методом startActivityForResult() класса IntentIntegrator
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A result from another source has no scan contents, so this branch is skipped. A scanned
        // code's text replaces the clipboard, and the focus check after the activity resumes can
        // store it.
        if (scanResult != null && scanResult.getContents() != null) {
            // Получаем содержимое QR-кода
            String sContents = scanResult.getContents();
            // кладем содержимое QR-кода в буфер обмена
            ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // создание обычного текстового клипа
            ClipData clip = ClipData.newPlainText("text_to_be_copied", sContents);
            // помещение созданных данных в буфер обмена
            clipBoard.setPrimaryClip(clip);

        }


        // спр
        String dateDB = new SimpleDateFormat("dd-MM-yy").format(new Date());

        // при удачном решении со стороны пользователя
        if (resultCode == RESULT_OK && requestCode == WRITE_REQ) {
            // Export and import share a folder name: "CCP " plus the day as dd-MM-yy. An import on
            // the same day therefore finds the folder an export made. Read and write access to the
            // picked tree is made persistable, and its URI is kept in uri so the next export
            // picker starts there.
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, intent.getData());

            // uri
            uri = documentFile.getUri();

            // это нужно даже при создании новой папки с помощью createDirectory
            grantUriPermission(getPackageName(), intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // не откл ваемый интент для выбранного uri
            getContentResolver().takePersistableUriPermission(intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // проверяем существует папка или нет,, если сущ удаляем она необходима для обновления файла
            DocumentFile dbFolder =  documentFile.findFile("CCP "+dateDB);
            // An export folder from the same day is deleted and made again, so a second export
            // that day replaces the first one's files.
            if(null != dbFolder) {
                // удаление папки
                dbFolder.delete();
            }

            // создание папки
            DocumentFile newDoc = documentFile.createDirectory("CCP "+dateDB);

            // создание трех файлов в папке CCP
            DocumentFile newFile1 = newDoc.createFile("*/*", "CCopyPaster.db");
            // The three files mirror the database and its -shm and -wal companions. exportDB fills
            // them from the app's database directory.
            DocumentFile newFile2 = newDoc.createFile("*/*", "CCopyPaster.db-shm");
            DocumentFile newFile3 = newDoc.createFile("*/*", "CCopyPaster.db-wal");

            // экспорт бд
            exportDB(newFile1, newFile2, newFile3);

        }

        // при удачном решении со стороны пользователя
        if (resultCode == RESULT_OK && requestCode == OPEN_REQ) {
            // Access to the chosen tree is taken the same way as for export, but uri is not
            // updated, so imports do not move the export picker's starting point.
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, intent.getData());

            // это нужно даже при создании новой папки с помощью createDirectory
            grantUriPermission(getPackageName(), intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // не откл ваемый интент для выбранного uri
            getContentResolver().takePersistableUriPermission(intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // проверяем наличие файлов в папке "CCP "+dateDB

            DocumentFile newFile1 = null;
            DocumentFile newFile2 = null;
            DocumentFile newFile3 = null;

            // нахождение папки по текущей дате
            DocumentFile newDoc =  documentFile.findFile("CCP "+dateDB);
            // если если папка таже дата тогда проверяем файлы
            if(null != newDoc) {
                // Files are looked up in order, each only when the one before was found, and
                // importOpenDB runs only when all three exist. Without a same-day folder, the
                // chosen folder itself is searched, so an older backup is imported by choosing its
                // own folder.
                newFile1 = newDoc.findFile("CCopyPaster.db");
                if(newFile1 != null)
                    newFile2 = newDoc.findFile("CCopyPaster.db-shm");
                if(newFile2 != null)
                    newFile3 = newDoc.findFile("CCopyPaster.db-wal");
                // импорт файлов в БД
                if(newFile3 != null)
                    importOpenDB(newFile1, newFile2, newFile3);
            }
            // если не находим папку, тогда проверяем наличие файлов в текущей открытой папке
            else{
                newFile1 = documentFile.findFile("CCopyPaster.db");
                if(newFile1 != null)
                    newFile2 = documentFile.findFile("CCopyPaster.db-shm");
                if(newFile2 != null)
                    newFile3 = documentFile.findFile("CCopyPaster.db-wal");
                // импорт файлов в БД
                if(newFile3 != null)
                    importOpenDB(newFile1, newFile2, newFile3);

            }

            // сообщение
            if(newFile1 == null ||newFile2 == null || newFile3 == null) {
                // If any of the files is missing, the not-found message appears. A copy that fails
                // during import is reported by importOpenDB itself.
                Toast toast = Toast.makeText(getBaseContext(), R.string.item_importNotFound, Toast.LENGTH_LONG);
                toast.show();
            }


        }
//=============Диалог для создания pdf файла==================================

        // при удачном решении со стороны пользователя
        if (resultCode == RESULT_OK && requestCode == WRITE_PDF) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(this, intent.getData());

            // это нужно даже при создании новой папки с помощью createDirectory
            grantUriPermission(getPackageName(), intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // не откл ваемый интент для выбранного uri
            getContentResolver().takePersistableUriPermission(intent.getData(),
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // проверяем существует папка или нет, если есть - используем её
            DocumentFile dbFolder =  documentFile.findFile("PDF CCP");
            // The "PDF CCP" folder is made once and reused afterwards. Each PDF is named from the
            // current time down to the second.
            DocumentFile newDoc = null;
            if(null != dbFolder) {
                newDoc = dbFolder;
            }

            else {
                // создание папки
                 newDoc = documentFile.createDirectory("PDF CCP");
            }

            // имя pdf файла в виде текущей даты
            String namePdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());


            // создание pdf файла в PDF CCP с именем из даты
            DocumentFile newPdfFile =  newDoc.createFile("*/*", namePdf + ".pdf");

            // запись текста записи в pdf формате
            createPdfFile(newPdfFile);

        }
//=============для сканера qr========================
        // для сканера qr
        if (resultCode == RESULT_OK && requestCode == 0) {
            intent.getStringExtra("SCAN_RESULT");
        }

    }

    //==================экспорт текущей базы в другое расположение========================

    // запись файла в папку CCP
    private void exportDB(DocumentFile dbFile, DocumentFile shmFile, DocumentFile walFile){
        // Each of the three files is copied in its own try block, so a failure on one file does
        // not skip the others. A -shm or -wal file that is not there (no WAL journal) leaves its
        // copy empty, which stands for it. The toast tells whether every copy succeeded.
        // The loop ends when read returns -1 at end of file.
        boolean copied = true;
        try {

            // The source is the live database file. The -wal file beside it can hold changes not
            // yet moved into the main file, which is why the three files are copied together.
            File path = getDatabasePath("CCopyPaster.db");

            FileInputStream fis = new FileInputStream(path.getAbsolutePath());
            OutputStream output = getContentResolver().openOutputStream(dbFile.getUri());
            // Each copy streams through a 1024-byte buffer, so a file of any size needs only this
            // much memory.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();

        } catch (Exception e) {
            // A failure on the main file always marks the export as failed. For the -shm and -wal
            // files, only a failure on a file that exists counts.
            copied = false;
        }
        try {

            File path = getDatabasePath("CCopyPaster.db-shm");

            FileInputStream fis = new FileInputStream(path.getAbsolutePath());
            OutputStream output = getContentResolver().openOutputStream(shmFile.getUri());
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();
        } catch (Exception e) {
            copied &= !getDatabasePath("CCopyPaster.db-shm").exists();
        }
        try {

            File path = getDatabasePath("CCopyPaster.db-wal");

            FileInputStream fis = new FileInputStream(path.getAbsolutePath());
            OutputStream output = getContentResolver().openOutputStream(walFile.getUri());
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            fis.close();

        } catch (Exception e) {
            copied &= !getDatabasePath("CCopyPaster.db-wal").exists();
        }

        // информация пользователю о том, все ли скопировалось
        Toast toast = Toast.makeText(getBaseContext(), copied ? R.string.item_exportDBcomp : R.string.item_exportDBfail, Toast.LENGTH_LONG);
        toast.show();

    }

    //=============импорт текущей открытой базы========================

    private void importOpenDB(DocumentFile dbFile, DocumentFile shmFile, DocumentFile walFile) {

        // открываем текущую базу данных на тот случай если мы захотим объединить ее с той, что открываем
        curBefore = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime ASC", null);

        // колличество записей
        curBefore.getCount();

        // Each file is first copied beside the database with ".import" added to its name. Only
        // when all three are read does the connection close while they replace the database's
        // files, so a failed read leaves the entries as they were.
        boolean copied = true;
        try {
            // копируем файл в базу приложения
            File path = getDatabasePath("CCopyPaster.db");

            // The copy is written beside the live file with ".import" added to the name, as the
            // note above describes, so the live file stays untouched while copying.
            OutputStream output = new FileOutputStream(path + ".import");
            InputStream is = getContentResolver().openInputStream(dbFile.getUri());
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) > 0) {
                output.write(bytes, 0, read);
            }
            output.flush();
            output.close();
            is.close();

        } catch (Exception e) {
            copied = false;
        }


        try {
            // копируем файл в базу приложения
            File path = getDatabasePath("CCopyPaster.db-shm");

            OutputStream output = new FileOutputStream(path + ".import");
            InputStream is = getContentResolver().openInputStream(shmFile.getUri());
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) > 0) {
                output.write(bytes, 0, read);
            }
            output.flush();
            output.close();
            is.close();

        } catch (Exception e) {
            copied = false;
        }
        try {
            // копируем файл в базу приложения
            File path = getDatabasePath("CCopyPaster.db-wal");

            OutputStream output = new FileOutputStream(path + ".import");
            InputStream is = getContentResolver().openInputStream(walFile.getUri());
            int read = 0;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) > 0) {
                output.write(bytes, 0, read);
            }
            output.flush();
            output.close();
            is.close();

        } catch (Exception e) {
            copied = false;
        }

        if (copied) {
            // The helper is closed before the renames, so no open connection holds the old files.
            // Each ".import" file is then renamed over the live one, and the helper opens the
            // imported database, which is assigned to dataBase again.
            dbHelper.close();
            for (String name : new String[]{"CCopyPaster.db", "CCopyPaster.db-shm", "CCopyPaster.db-wal"})
                new File(getDatabasePath(name) + ".import").renameTo(getDatabasePath(name));
            // cursor is still the list cursor from before the import, so its count tells whether
            // there were entries to merge. With none, the snapshot is just closed.
            dataBase = dbHelper.getWritableDatabase();

            // если в списке были записи то выпадает окошко для объединения
            if (cursor.getCount() > 0) alertUnitedDB(); else curBefore.close();
        } else {
            curBefore.close();
            Toast.makeText(getBaseContext(), R.string.item_importDBfail, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Asks whether to merge the entries from before the import into the imported ones. Yes runs
     * unitedDB, which closes curBefore. No closes curBefore and keeps only the imported rows.
     */
    public void alertUnitedDB(){
        //создание билдера для диалогового окна
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //диалоговое окно
        builder.setTitle(R.string.item_combineDB)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton(R.string.item_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                unitedDB();

                            }
                        })
                .setPositiveButton(R.string.item_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // закрываем старую БД
                                curBefore.close();

                                dialog.cancel();

                                Toast toast = Toast.makeText(getBaseContext(), R.string.item_importDBcomp, Toast.LENGTH_LONG);
                                toast.show();

                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();

    }

    /**
     * For each row of the snapshot taken before the import, this scans the current rows for an
     * identical Message. Only rows with no match are inserted, keeping their original DateTime.
     * Example: old rows {a, b} and imported rows {b, c} insert only a, so addedCount ends at 1.
     */
    private void unitedDB(){

        String dateTimeIm;
        String messageIm;

        // колличество добавленных записей
        long addedCount = 0;

        // сравниваем значения строк нового скурсора с предидущим
        Cursor currAfter = dataBase.rawQuery("SELECT * FROM " + "tableCCP ORDER BY DateTime ASC", null);

        // колличество записей
        int recAfter = currAfter.getCount();

        // cv is replaced inside the inner loop, so the insert below stores only this snapshot
        // row's DateTime and Message.
        ContentValues cv = new ContentValues();
        boolean same = true;

        // заполняем записи из первого курсора в бд
        while (curBefore.moveToNext()){

            // из первого курсора вынимаем значение в строке из столбца "DateTime"
            // из первого курсора вынимаем значение в строке из столбца "Message"
            dateTimeIm = curBefore.getString(curBefore.getColumnIndex("DateTime"));

            messageIm = curBefore.getString(curBefore.getColumnIndex("Message"));

            // в переменную помещаем значение Message второго курсора
            String messageAfter = " ";


            // помещаем каретку в первую запись курсора; без записей совпадения нет
            currAfter.moveToFirst();
            // same starts at false for each snapshot row. With an empty imported table the inner
            // loop never runs, and every old row is inserted.
            same = false;

            // цикл сравнения с переводом каретки, пока не дошли до конца
            while (! currAfter.isAfterLast()) {

                // помещаем значение текущей строки
                cv = new ContentValues();
                // The cursor advances right after reading. A match breaks out with same true and
                // the row is skipped; reaching the end without a match leaves same false.
                messageAfter = currAfter.getString(currAfter.getColumnIndex("Message"));

                // переводим каретку на следующую запись
                currAfter.moveToNext();

                // если все таки сравнения положительные или нет
                same = messageIm.equals(messageAfter);

                // если совпадение найдено, цикл прерываем
                if(same) break;

            }

            // если совпадения не нашлось, добавляем запись в бд
            if(!same){
                // The row keeps its original DateTime, so it sorts among the imported rows by its
                // own time.
                cv.put("DateTime", dateTimeIm);
                cv.put("Message", messageIm);

                dataBase.insert("tableCCP", null, cv);

                addedCount++;
            }

        }


        // Both cursors are closed and the list is rebuilt at once instead of waiting for the poll.
        // The toast then shows how many rows were added.
        curBefore.close();

        currAfter.close();

        // заполняем адаптер после объединения
        loadCursorAdapter();


        Toast toast = Toast.makeText(getBaseContext(), getString(R.string.item_addedImportDB) + " "+ addedCount, Toast.LENGTH_LONG);
        toast.show();

    }


    private void createPdfFile(DocumentFile newFile) {
        // Loads Arial from the path /assets/arialmt.ttf with the Identity-H encoding and embedding
        // turned on, so the PDF carries the glyphs for any Unicode text, Cyrillic included. A
        // failed load is only printed, and bf stays null.
        BaseFont bf = null;
        try {
            // допустим в общей папке assets лежит
            bf = BaseFont.createFont( "/assets/arialmt.ttf",
                    BaseFont.IDENTITY_H, true);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The PDF text uses the list font size as its point size, in black.
        com.itextpdf.text.Font font = new com.itextpdf.text.Font(bf, intFontSize, com.itextpdf.text.Font.NORMAL, BaseColor.BLACK);


        try {
            // One paragraph holds the whole message. Closing the document finishes the PDF before
            // the stream is flushed and closed.
            com.itextpdf.text.Document doc = new com.itextpdf.text.Document();

            OutputStream output = getContentResolver().openOutputStream(newFile.getUri());
            PdfWriter.getInstance(doc, output);

            doc.open();
            doc.add(new Paragraph(strMessage, font));


            doc.close();


            output.flush();
            output.close();



            Toast toast = Toast.makeText(getBaseContext(), "File PDF saved", Toast.LENGTH_LONG);
            toast.show();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }


    private void showBiometricPrompt() {
        // setDeviceCredentialAllowed(true) lets the device PIN, pattern or password stand in for a
        // biometric.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setDescription("Please authenticate with your biometrics to continue")
                .setDeviceCredentialAllowed(true)
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Success marks the password as passed before dialogBiom is cancelled. Its dismiss
                // listener then sees passValue true, and the activity stays.
                super.onAuthenticationSucceeded(result);
                // Biometric authentication succeeded, proceed with the desired action

                passStart = true;
                passValue = true;

                dialogBiom.cancel();

            }

            @Override
            public void onAuthenticationFailed() {
                // Called when a biometric is not recognised, and here one such attempt closes the
                // activity. Cancelling the prompt goes to onAuthenticationError, which is not
                // overridden, so the password dialog stays open.
                super.onAuthenticationFailed();
                // Handle biometric authentication failure or unrecognized biometric input

                // тост
                Toast toast = Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT);
                toast.show();

                // приложение закрываем
                finish();

            }
        });

        biometricPrompt.authenticate(promptInfo);
    }


    //===============переход по нажатию клавиши основной===========

    @Override
    public void onBackPressed() {
        // без super.onBackPressed(): он закрыл бы активити, а onDestroy остановил бы McbService
        moveTaskToBack(true);
    }

    //================выключаем голосовой ввод===========================

    @Override
    public void onPause() {
        // The engine is shut down whenever the activity leaves the foreground, which also stops
        // speech in progress. The next speak tap makes a new engine.
        super.onPause();

        // отключить tts
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

    }

//================удаление кэша========================================

    // метод очистки кеша
    public static void deleteCache(Context context) {
        // Empties the app's cache directory, including the directory itself, through the recursion
        // in deleteDir. Any exception is printed and otherwise ignored.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // рекурсивное удаление вложенных файлов
    public static boolean deleteDir(File dir) {
        // Deletes children depth first, and a directory is removed only after its contents. The
        // first child that fails to delete stops the walk and returns false. A null path, or one
        // that is neither a file nor a directory, returns false. Example: a cache holding file a
        // and folder b with c inside deletes a, c and b in the order list() gives, then the cache
        // folder.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    //================выключаем голосовой ввод===========================

    //метод вызывается при закрытии или вращении приложения
    @Override
    public void onDestroy() {

        // This also runs on a recreate after a theme or font change. The poll and McbService are
        // stopped here, and the new onCreate starts them again, the service only when the
        // permission check passes.
        super.onDestroy();
        // Removing every queued message ends the one-second poll for this activity.
        h.removeCallbacksAndMessages(null);
        // останавливаем сервис
        stopService(new Intent(this, McbService.class));

        // отключить tts
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // The cache is cleared each time the activity is destroyed, recreates included.
        deleteCache(getApplicationContext());

    }

}

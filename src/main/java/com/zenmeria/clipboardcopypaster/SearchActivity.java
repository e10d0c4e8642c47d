/*
 * Shows the saved clipboard entries from table tableCCP, newest first, in a list that narrows as
 * the user types. The typed text is matched against the start of each entry's first word. Each row
 * has buttons that act on that row's entry: copy it, append it to the clipboard, share, edit, make
 * a QR code, translate, speak, export to a PDF in a folder the user picks, or delete after
 * confirmation. Row handlers pass the chosen entry to later steps through the fields strMessage,
 * strDate and strDataMes, so the delete dialog, speech and PDF export read whatever the last
 * button press stored. The activity also loads a banner and an interstitial ad, and its options
 * menu opens help, an about dialog and web pages.
 */
package com.zenmeria.clipboardcopypaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity
{

    /**
     * Holds the list's saved view state, captured when a delete button is pressed; onCreate resets
     * it to null.
     */
    Parcelable state;
    ListView lvSearch;
    EditText editText;

    /**
     * Text size used for both row text views, where TextView treats it as scaled pixels, and for
     * the PDF font, where it is points; comes from the FONTSIZE preference with a default of 14.
     */
    int intFontSize;

    DBHelper dbHelper;
    /**
     * Writable database kept open for the activity's whole life; the initial cursor, every filter
     * query and the delete all go through it, and onDestroy closes the helper.
     */
    SQLiteDatabase dataBase;

    /**
     * Initial, unfiltered cursor given to the adapter; each filter run replaces the adapter's
     * cursor with a new one.
     */
    Cursor cursor;

    /**
     * Date and message joined by a newline, used as the body of the delete confirmation dialog.
     */
    String strDataMes;
    /**
     * Message text of the row whose button was pressed last; alertDelete, createPdfFile and the
     * speech callback read it after a click handler has set it.
     */
    String strMessage;
    String strDate;

    /**
     * Theme resource id read from preferences; also compared with AppThemeDark to choose the list
     * divider.
     */
    int theme;

    /**
     * mAdView is the container from the layout, and adView is created in code and added into it.
     */
    AdView mAdView;
    AdView adView;

    /**
     * Loaded interstitial; null until loading succeeds, after loading fails, and after the ad has
     * been dismissed once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Row layout choice: intIcons picks the colour variant (0 to 3) and intIconsPosition the
     * placement of the button row (0 to 2), giving twelve row layouts in getView.
     */
    int intIcons;
    int intIconsPosition;

    /**
     * Request code that links the folder picker started by a row's PDF button to its result in
     * onActivityResult.
     */
    static final int WRITE_PDF = 26;

    SimpleCursorAdapter scAdapter;

    /**
     * Speech engine for the speak button; it is replaced on each press and shut down in onDestroy.
     */
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        state = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        theme = prefs.getInt("THEME", R.style.AppTheme);
        // The theme has to be applied before super.onCreate and setContentView; otherwise the
        // views are built with the manifest theme.
        setTheme(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);

        intFontSize = prefs.getInt("FONTSIZE", 14);

        intIcons = prefs.getInt("icons", 0);
        intIconsPosition = prefs.getInt("iconsPosition", 0);


        editText = findViewById(R.id.edit_text);

        lvSearch = findViewById(R.id.listView_Search);

        dbHelper = new DBHelper(this);
        dataBase = dbHelper.getWritableDatabase();

        lvSearch.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        // SELECT * keeps the table's column order, and the row handlers rely on it: they read
        // index 1 as the date and index 2 as the message.
        cursor = dataBase.rawQuery("SELECT * FROM tableCCP ORDER BY DateTime DESC", null);

        // формируем столбцы сопоставления
        String[] from = new String[]{"DateTime", "Message"
        };
        // Columns and views are paired by index: DateTime fills tvText1 and Message fills tvText2.
        int[] to = new int[]{R.id.tvText1, R.id.tvText2
        };

        // создаем адаптер и настраиваем список

        scAdapter = new MySimpleCursorAdapter(this, R.layout.item, cursor, from, to);

        lvSearch.setAdapter(scAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
        lvSearch.setLayoutAnimation(controller);

        lvSearch.setTextFilterEnabled(true);

        // Set the divider color

        if(theme == R.style.AppThemeDark){
            // The dark theme gets a light, one-pixel divider so the rows stay visibly separated on
            // a dark background.
            lvSearch.setDivider(new ColorDrawable(Color.parseColor("#F3F3F3")));
            // Set the divider height
            lvSearch.setDividerHeight(1);}


        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit starts the adapter's filter. The filter runs the FilterQueryProvider
                // below off the UI thread, and the adapter swaps in the returned cursor when
                // filtering completes.
                scAdapter.getFilter().filter(s.toString());
                scAdapter.notifyDataSetChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Фильтруем по началу первого слова сообщения
        scAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Null or empty input returns the full list, using the same query as the initial
                // cursor.
                if (constraint == null || constraint.length() == 0) {
                    return dataBase.rawQuery(
                            "SELECT * FROM " + "tableCCP" + " ORDER BY DateTime DESC", null);
                } else {
                    // Input is trimmed and lowercased, and a % is appended later, so the match
                    // works as a case-insensitive prefix.
                    String filterString = constraint.toString().trim().toLowerCase();
                    // The SQL cuts Message just before its first space, or keeps the whole message
                    // when it has no space. It then lowercases that first word and compares it
                    // with LIKE. For example, typing " He " becomes the pattern "he%". That
                    // pattern matches "Hello world" (first word "hello") but not "Say hello". The
                    // text is bound as a parameter, yet any % or _ the user types still acts as a
                    // LIKE wildcard.
                    return dataBase.rawQuery(
                            "SELECT * FROM " + "tableCCP" +
                                    " WHERE LOWER(SUBSTR(Message, 1, CASE WHEN INSTR(Message, ' ') > 0 THEN INSTR(Message, ' ') - 1 ELSE LENGTH(Message) END)) LIKE ?" +
                                    " ORDER BY DateTime DESC",
                            new String[]{filterString + "%"}
                    );
                }
            }
        });

        //Google Admob Advertising
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Nothing waits for initialization; the banner and interstitial requests below are
            // issued right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus
            ) {
            }
        });

        //BANNER

        mAdView = findViewById(R.id.adView);
        // The banner is built in code so its ad unit id and adaptive size can be set; the size has
        // to be set before loadAd is called.
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.admob_search_banner_id));
        mAdView.addView(adView);

        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Size of Ads
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // load Ads
        adView.loadAd(adRequest);


        //InterstitialAds
        InterstitialAd.load(this, getString(R.string.admob_intertitle1_id), adRequest, new InterstitialAdLoadCallback() {

            // Keeping the loaded ad lets the help menu item show it before opening help.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With no ad, the help menu item opens help directly.
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Converts the display width from pixels to density-independent pixels, then requests an
     * anchored adaptive banner of that width for the current orientation. For example, a screen
     * 1080 pixels wide at density 2.75 gives 392.7, which is truncated to an ad width of 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            // When an interstitial is loaded, help opens only after the ad is dismissed, and the
            // ad is then cleared. No new ad is loaded in this activity afterwards, so later
            // presses open help at once, as they do when loading failed.
            case R.id.help:
                //Get Help Activity
                if (mInterstitialAd != null)
                {
                    mInterstitialAd.show(SearchActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            mInterstitialAd = null;

                            Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
                            helpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(helpIntent);
                        }
                    });
                } else {
                    Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
                    helpIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(helpIntent);
                }
                return true;

            case R.id.item_menu_about:

                // The about text goes into a TextView with LinkMovementMethod, so links in the
                // urlEmail string can be tapped.
                TextView link = new TextView(this);
                link.setText(R.string.urlEmail);
                link.setGravity(Gravity.CENTER);
                link.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog ad = new AlertDialog.Builder(this).create();
                ad.setTitle(R.string.app_version);
                ad.setView(link);

                ad.setIcon(R.mipmap.ic_launcher);
                ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                ad.show();
                // The positive button only exists once show() has run, so its layout params are
                // set afterwards to stretch it across the dialog and centre it.
                LinearLayout.LayoutParams buttonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonLL.gravity = Gravity.CENTER;
                ad.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(buttonLL);

                return true;

            case R.id.rateit:

                // Opens the store page; the rate and pro items differ only in the package id
                // inside the link.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypaster"));
                startActivity(rateIntent);
                return true;

            case R.id.pro:

                Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypasterpro"));
                startActivity(proIntent);
                return true;

            case R.id.visit_site:

                String url = getString(R.string.item_urlsite);

                //Create the intent.
                Intent visitSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                //Start the Intent
                startActivity(visitSiteIntent);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks for confirmation before deleting the entry held in strMessage, and shows strDataMes as
     * the message. The dialog is not cancelable, so the user must press one of its two buttons.
     * The negative slot carries the OK label and performs the delete, while the positive slot is
     * the cancel button.
     */
    public void alertDelete()
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.item_deletesel)
                .setMessage(strDataMes)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Deletes every row whose Message equals the text exactly, so duplicate
                        // entries with the same text are all removed together.
                        dataBase.delete("tableCCP", "Message=?",
                                new String[]{strMessage});

                        strMessage = null;
                        lvSearch.setSelector(getResources().getDrawable(R.drawable.listview_transparent));

                        // Rather than requerying, the activity finishes and starts itself again.
                        // This rebuilds the list from the database and clears the search box.
                        SearchActivity.this.finish();

                        Intent refresh = new Intent(SearchActivity.this, SearchActivity.class);
                        refresh.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(refresh);
                    }
                })
                .setPositiveButton(R.string.item_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Cancelling clears the stored message and sets the list selector back to
                        // transparent, leaving the table unchanged.
                        dialog.cancel();

                        strMessage = null;
                        lvSearch.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                    }
                });
        AlertDialog alert = adb.create();
        alert.show();
    }

    /**
     * Handles the folder picked for a PDF export. If the picker is cancelled, the result is not
     * RESULT_OK and nothing is written.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case WRITE_PDF:
                    //запишем наш pdf-файл в папочку
                    //путь к папочке приходит в виде uri
                    Uri fullPath = resultData.getData();
                    //просто преобразуем это добро в путь
                    DocumentFile tree = DocumentFile.fromTreeUri(this, fullPath);

                    grantUriPermission(getPackageName(), resultData.getData(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The persistable grant keeps access to the picked folder tree after the app
                    // restarts.
                    getContentResolver().takePersistableUriPermission(resultData.getData(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    //ищем папку "PDF CCP"
                    DocumentFile myDir = tree.findFile("PDF CCP");

                    //имя файла. Время и дата для того, чтобы он не перезаписал предыдущий файл
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    // The file name is local time down to the second in the pattern
                    // yyyyMMdd_HHmmss, which gives 15 characters. Exports made in different
                    // seconds therefore get different names and do not overwrite earlier files.
                    String saveFileName = sdf.format(System.currentTimeMillis());

                    String saveMimeType = "*/*";
                    String savePdfFileExt = ".pdf";

                    //если папки нет, то создаем новую
                    DocumentFile file = myDir != null
                            ? myDir.createFile(saveMimeType, saveFileName + savePdfFileExt)
                            : tree.createDirectory("PDF CCP").createFile(saveMimeType, saveFileName + savePdfFileExt);

                    // Writes strMessage, which the PDF button stored before it launched the
                    // picker; that field is the only link between the click and this result.
                    createPdfFile(file);

                    break;
            }
        }
    }

    /**
     * Writes strMessage as one paragraph into the given document file, in black at intFontSize
     * points. The font is loaded from the bundled assets file arialmt.ttf with IDENTITY_H
     * encoding, so characters outside Latin-1, such as Cyrillic, can be drawn. Font or write
     * errors are only printed to the log, and in that case no toast is shown.
     */
    private void createPdfFile(DocumentFile file)
    {

        BaseFont baseFont = null;
        try
        {
            // Passing true embeds the font in the PDF, so the text renders the same on devices
            // that lack the font.
            baseFont = BaseFont.createFont("/assets/arialmt.ttf", BaseFont.IDENTITY_H, true);
        }
        catch (DocumentException | IOException e)
        {
            e.printStackTrace();
        }

        Font customFont = new Font(baseFont, intFontSize, Font.NORMAL, BaseColor.BLACK);

        try
        {
            // подготовительные работы для создания файла
            Document document = new Document();

            // The output stream comes from the content resolver because the target file sits
            // behind a document URI, not a file path.
            OutputStream fos = getContentResolver().openOutputStream(file.getUri());
            // инициализируем потоки для записи
            PdfWriter.getInstance(document, fos);

            //открываем файл для редактирования
            document.open();

            document.add(new Paragraph(strMessage, customFont));

            // Closing the document writes out the remaining PDF structure; without it the file
            // would be incomplete.
            document.close();

            // и поток сохранить
            fos.flush();

            fos.close();

            Toast.makeText(getBaseContext(), "File PDF saved",
                    Toast.LENGTH_LONG).show();
        }
        catch (DocumentException | IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's nine button views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder
    {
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

    /**
     * Cursor adapter that picks a row layout from the icon preferences and wires each row's
     * buttons to act on the entry at that row's position.
     */
    public class MySimpleCursorAdapter extends SimpleCursorAdapter
    {
        /**
         * Cursor shared by getView and every click handler; all of them move it, so each handler
         * repositions it before reading.
         */
        public Cursor cur;
        public Context context;

        @SuppressWarnings ("deprecation")
        public MySimpleCursorAdapter (Context context, int layout, Cursor c,
                                      String[] from, int[] to)
        {
            super (context, layout, c, from, to);
            this.cur = c;
            this.context = context;
        }

        /**
         * Replaces the whole getView of the cursor adapter. The row is inflated here when there is
         * no view to recycle, filled by bindView, and given new button listeners for this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;

            // getItem returns the adapter's current cursor already moved to this position. After a
            // filter run, that is the filtered cursor, so positions refer to the filtered list.
            cur = (Cursor) getItem(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Placement 0 uses the item layouts, 1 the hor_up layouts and 2 the hor_down
                // layouts; within each, colour 0 is the plain layout, then blue, red and grey.
                // Only these values inflate a view, so both preferences must stay in range.
                if (intIconsPosition == 0) {
                    if (intIcons == 0) {
                        convertView = inflater.inflate(R.layout.item, parent, false);
                    }else if (intIcons == 1){
                        convertView = inflater.inflate(R.layout.itemblue, parent, false);
                    }else if (intIcons == 2){
                        convertView = inflater.inflate(R.layout.itemred, parent, false);
                    }else if (intIcons == 3){
                        convertView = inflater.inflate(R.layout.itemgrey, parent, false);
                    }
                }else if (intIconsPosition == 1){
                    if (intIcons == 0) {
                        convertView = inflater.inflate(R.layout.item_hor_up, parent, false);
                    }else if (intIcons == 1){
                        convertView = inflater.inflate(R.layout.item_hor_up_blue, parent, false);
                    }else if (intIcons == 2){
                        convertView = inflater.inflate(R.layout.item_hor_up_red, parent, false);
                    }else if (intIcons == 3){
                        convertView = inflater.inflate(R.layout.item_hor_up_grey, parent, false);
                    }
                }else if (intIconsPosition == 2){
                    if (intIcons == 0) {
                        convertView = inflater.inflate(R.layout.item_hor_down, parent, false);
                    }else if (intIcons == 1){
                        convertView = inflater.inflate(R.layout.item_hor_down_blue, parent, false);
                    }else if (intIcons == 2){
                        convertView = inflater.inflate(R.layout.item_hor_down_red, parent, false);
                    }else if (intIcons == 3){
                        convertView = inflater.inflate(R.layout.item_hor_down_grey, parent, false);
                    }
                }

                holder = new ViewHolder();

                holder.addCPButton = convertView.findViewById(R.id.addcp);
                holder.plusCPButton = convertView.findViewById(R.id.pluscp);
                holder.editButton = convertView.findViewById(R.id.editbutton);
                holder.shareButton = convertView.findViewById(R.id.sharebutton);
                holder.qrcodeButton = convertView.findViewById(R.id.qrcodebutton);
                holder.speakButton = convertView.findViewById(R.id.speakbutton);
                holder.pdfButton = convertView.findViewById(R.id.pdfbutton);
                holder.translateButton = convertView.findViewById(R.id.translatebutton);
                holder.deleteButton = convertView.findViewById(R.id.recbutton);

                TextView tv1 = convertView.findViewById(R.id.tvText1);
                TextView tv2 = convertView.findViewById(R.id.tvText2);
                // Text size is set only when a row is inflated, and recycled rows keep it. This
                // works because intFontSize does not change while the activity lives.
                tv1.setTextSize(intFontSize);
                tv2.setTextSize(intFontSize);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bindView fills tvText1 and tvText2 through the from/to mapping given to the
            // constructor, reading the row that cur points to.
            bindView(convertView, context, cur);

            // Listeners are set again on every call because a recycled row may now show a
            // different position; each listener captures the current position.
            holder.addCPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.addCPButton.startAnimation(selectAnimation);

                    // Repositioning is required because later getView calls may have moved cur
                    // since this listener was created.
                    cur.moveToPosition(position);

                    // Copying also stores the date, message and combined text, so the shared
                    // fields describe this row afterwards.
                    strDate = cur.getString(1);
                    strMessage = cur.getString(2);

                    strDataMes = strDate + "\n" + strMessage;

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text_to_be_copied", strMessage);
                    clipboard.setPrimaryClip(clip);

                    Toast toast = Toast.makeText(context, strMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });

            holder.plusCPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.plusCPButton.startAnimation(selectAnimation);

                    // Unlike copy, appending reads the message into a local and leaves the shared
                    // fields unchanged.
                    cur.moveToPosition(position);
                    String messageFrom = cur.getString(2);

                    // Получите ссылку на ClipboardManager
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Проверьте, есть ли данные в буфере обмена
                    if (clipboard.hasPrimaryClip()) {
                        // Only the first clip item is read; any further items are dropped when the
                        // clip is replaced below.
                        ClipData myClip = clipboard.getPrimaryClip();

                        // Проверяем, что clipData не пуст
                        if (myClip.getItemCount() > 0) {
                            // Получите текст из clipItem только если clipData не пуст
                            CharSequence clipboardText = myClip.getItemAt(0).getText();

                            // Добавьте текст messageFrom к clipboardText
                            if (clipboardText != null) {
                                // The message is joined after the existing text with one space;
                                // for example, clipboard "abc" and message "def" give "abc def".
                                // When the clipboard has no primary clip, nothing happens and no
                                // toast is shown.
                                CharSequence combinedText = clipboardText + " " + messageFrom;

                                // Установите объединенный текст обратно в буфер обмена
                                ClipData combinedClip = ClipData.newPlainText("text_to_be_copied", combinedText);
                                clipboard.setPrimaryClip(combinedClip);
                            } else {
                                // Обработайте случай, когда в буфере обмена нет текста
                                Toast toast = Toast.makeText(context, getString(R.string.item_copyforcombine), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.shareButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strMessage = cur.getString(2);

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // Shares the plain text through the system ACTION_SEND chooser flow; the date
                    // is not included.
                    share.putExtra(Intent.EXTRA_TEXT, strMessage);
                    share.setType("text/plain");
                    context.startActivity(share);
                }

            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.editButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strDate = cur.getString(1);
                    strMessage = cur.getString(2);

                    strDataMes = strDate + "\n" + strMessage;

                    Intent editIntent = new Intent(context, EditActivity.class);
                    editIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The edit screen receives the entry's date and text; the date lets it
                    // identify which entry is being edited.
                    editIntent.putExtra("dateEdit", strDate);
                    editIntent.putExtra("messageEdit", strMessage);

                    context.startActivity(editIntent);
                }
            });

            holder.qrcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.qrcodeButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strMessage = cur.getString(2);

                    Intent qrGenIntent = new Intent(context, QrGenActivity.class);
                    qrGenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The QR screen reads the text under the same extra key, messageEdit, that the
                    // edit screen uses.
                    qrGenIntent.putExtra("messageEdit", strMessage);

                    context.startActivity(qrGenIntent);
                }
            });

            holder.speakButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.speakButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strMessage = cur.getString(2);

                    // Останавливаем и освобождаем прежний синтезатор речи
                    if (tts != null)
                    {
                        // The previous engine is stopped and shut down first, so only one engine
                        // is alive at a time.
                        tts.stop();
                        tts.shutdown();
                    }

                    // Инициализируем синтезатор в контексте приложения
                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
                    {
                        @Override
                        public void onInit(int status)
                        {
                            if (status == TextToSpeech.SUCCESS)
                            {
                                tts.setLanguage(Locale.getDefault());
                                // QUEUE_FLUSH drops anything still queued, so only this message is
                                // read.
                                tts.speak(strMessage, TextToSpeech.QUEUE_FLUSH, null);
                            }
                            else
                            {
                                Toast.makeText(context, "Can't initialize TextToSpeech", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            holder.pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.pdfButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strMessage = cur.getString(2);

                    // The tree picker returns a folder, not a file. The result arrives in
                    // onActivityResult under WRITE_PDF, where the export reads the strMessage set
                    // just above.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                    startActivityForResult(intent, WRITE_PDF);
                }
            });

            holder.translateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.translateButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strMessage = cur.getString(2);

                    Intent translateIntent = new Intent(context, TranslateActivity.class);
                    translateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Only the message text goes to translation; the date is not passed.
                    translateIntent.putExtra("textForTranslate", strMessage);

                    context.startActivity(translateIntent);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Load the animation for the ImageView
                    Animation selectAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

                    // Play the animation on the ImageView
                    holder.deleteButton.startAnimation(selectAnimation);

                    cur.moveToPosition(position);

                    strDate = cur.getString(1);
                    strMessage = cur.getString(2);

                    strDataMes = strDate + "\n" + strMessage;

                    // Saves the list's scroll position just before the confirmation dialog
                    // appears.
                    state = lvSearch.onSaveInstanceState();

                    alertDelete();
                }
            });
			return convertView;
		}

	}

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes this activity; MainActivity is then started
        // explicitly, so leaving search always returns there.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // синтезатор речи, курсор списка и база освобождаются
        if (tts != null) tts.shutdown();
        // changeCursor(null) closes the adapter's current cursor, which may be a filtered one,
        // before the helper closes the database underneath it.
        scAdapter.changeCursor(null);
        dbHelper.close();
    }

}

/*
 * Lists saved images from the SQLite table tableCCPImg and lets the user open, copy, share, export
 * to PDF or delete each one. A row's name comes from the cursor's second column, and the matching
 * PNG file is that name plus ".png" in the app's external Pictures directory. loadCursorAdapter
 * runs the query in the stored sort order and hands the cursor to MySimpleCursorAdapter, whose
 * getView binds each row and its buttons. Row buttons hand work back to the activity through
 * shared fields: the PDF button sets filepdf and launches a folder picker answered in
 * onActivityResult, and the delete button sets strrecdel and filedel before alertDelete. The
 * activity also shows an adaptive banner ad, plus an interstitial ad before the help screen.
 */
package com.zenmeria.clipboardcopypaster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImageActivity extends AppCompatActivity {


    /**
     * Header that shows the record count; loadCursorAdapter rewrites it after each query.
     */
    TextView tvheader;
    ListView lvDB;
    SimpleCursorAdapter scAdapter;
    /**
     * Current query result, shared by the list adapter and alertDeleteAll, which reads its count
     * for the dialog message.
     */
    Cursor cursor;
    SQLiteDatabase dataBase;
    AdView mAdView;
    AdView adView;
    /**
     * PNG chosen by a row's delete button; it is removed from disk only after the user confirms in
     * alertDelete.
     */
    File filedel;
    /**
     * PNG chosen by a row's PDF button; createPdfImageFile reads it later, after the folder picker
     * returns, so it must be set before a WRITE_PDF result arrives.
     */
    File filepdf;
    /**
     * Name of the record picked for deletion, used both as the dialog message and as the DateTime
     * match in the delete; either dialog button sets it back to null.
     */
    String strrecdel;
    /**
     * Sort flag: 0 queries in ascending DateTime order and any other value in descending order;
     * the sort menu item switches it between 0 and 1 and stores it under "sort".
     */
    int intSort;
    /**
     * List scroll state saved before the folder picker or the delete dialog opens; it stays
     * non-null once set, so every later onStart reloads and restores the list.
     */
    Parcelable state = null;
    /**
     * Style resource read from the "THEME" preference; dialogs compare it with AppThemeDark to
     * make their button text white.
     */
    int theme;
    /**
     * Request code that links the PDF button's startActivityForResult call to the branch in
     * onActivityResult.
     */
    static final int WRITE_PDF = 26;
    /**
     * Null until a load succeeds, and set back to null on load failure or after dismissal, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views pick it up.
        theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("THEME", R.style.AppTheme);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setTitle("Images");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The sort flag is read before loadCursorAdapter runs below, so the first query already
        // uses the stored order.
        intSort = sharedPref.getInt("sort", 0);

        lvDB = findViewById(R.id.listviewimg);
        tvheader = findViewById(R.id.headerimg);
        tvheader.setPaintFlags(tvheader.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        DBHelperImg dbHelperImg = new DBHelperImg(getApplicationContext());
        // One writable handle kept for the activity's life; every query and delete in this class
        // goes through it.
        dataBase = dbHelperImg.getWritableDatabase();


        loadCursorAdapter();
        lvDB.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        MobileAds.initialize(this, initializationStatus -> {
        });
        mAdView = findViewById(R.id.adView);
        // The banner is built in code and placed inside the layout's container so that its size
        // can be set from getAdSize before loadAd, which needs the size already set.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_images_banner_id));
        mAdView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // The interstitial loads asynchronously with the same request; mInterstitialAd stays null
        // until onAdLoaded fires, and the help menu item checks for that.
        InterstitialAd.load(this, getString(R.string.admob_intertitle1_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });

    }

    //AdaptiveBanner
    private AdSize getAdSize() {
        // Converts the screen width from pixels to density-independent units; for example, 1080 px
        // at density 2.75 gives (int) 392.7 = 392, which sets the adaptive banner for the current
        // orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // state is set only once a row's PDF or delete button has been used; the adapter is then
        // rebuilt and the saved scroll position is put back.
        if (state != null) {
            loadCursorAdapter();
            lvDB.onRestoreInstanceState(state);

        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each return from the stopped state recreates the activity, so onCreate runs again with a
        // fresh theme, sort order and query.
        recreate();
    }

    //Заполнение адаптера данными бд при создании списка и при изменении
    public void loadCursorAdapter() {
        // The previous list cursor is closed; the new one takes its place.
        if (cursor != null) cursor.close();
        // Sort flag 0 picks ascending order and anything else descending; COLLATE NOCASE makes the
        // DateTime text comparison ignore letter case.
        if (intSort == 0) {
            cursor = dataBase.rawQuery("SELECT * FROM tableCCPImg ORDER BY DateTime COLLATE NOCASE ASC", null);
        } else
            cursor = dataBase.rawQuery("SELECT * FROM tableCCPImg ORDER BY DateTime COLLATE NOCASE DESC", null);
        // Only DateTime is mapped to the title view for the base adapter; getView sets the title
        // and every other view itself.
        String[] from = new String[]{"DateTime"};
        int[] to = new int[]{R.id.imgtextzag};

        // A new adapter is built around the new cursor on every call; the adapter keeps its own
        // reference to that cursor for getView.
        scAdapter = new MySimpleCursorAdapter(this, R.layout.item, cursor, from, to);
        lvDB.setAdapter(scAdapter);

        // The layout animation runs the next time the list lays out its rows, so each reload
        // animates the list again.
        LayoutAnimationController controller = AnimationUtils
                .loadLayoutAnimation(this, R.anim.list_layout_controller);
        lvDB.setLayoutAnimation(controller);

        // The header count comes from the fresh cursor, so it follows every insert-free reload and
        // delete.
        tvheader.setText(this.getResources().getString(R.string.item_alltasks) + " " + cursor.getCount());

    }

    // обработчик получения URI диреткории куда сохранять PDF
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // Only a successful folder pick for WRITE_PDF is handled; a cancelled picker or any other
        // request code is ignored.
        if ((resultCode == RESULT_OK) && (requestCode == WRITE_PDF)) {
            DocumentFile dFile = DocumentFile.fromTreeUri(this, intentData.getData());
            grantUriPermission(getPackageName(), intentData.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Taking a persistable grant keeps read and write access to the chosen folder across
            // app restarts.
            getContentResolver().takePersistableUriPermission(intentData.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // File names use date digits, an underscore, then hour, minute and second, so names
            // follow creation time down to the second.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

            String strfileName = format.format(System.currentTimeMillis());
            // Exports go into a "PDF CCP" subfolder of the chosen folder; it is reused if it
            // exists and created otherwise.
            final DocumentFile dPFile = dFile.findFile("PDF CCP");
            if (dPFile != null) {
                DocumentFile newFile = dPFile.createFile("*/*", strfileName + ".pdf");
                createPdfImageFile(newFile);
            } else {
                DocumentFile dPFile2 = dFile.createDirectory("PDF CCP");
                DocumentFile newFile = dPFile2.createFile("*/*", strfileName + ".pdf");
                createPdfImageFile(newFile);
            }


        }
    }


    //Функция сохранения картинки в PDF
    private void createPdfImageFile(DocumentFile dpf) {

        // The source image is the PNG stored in filepdf by the PDF button, passed to iText as a
        // file URL string.
        String file_url = Uri.fromFile(filepdf).toString();

        OutputStream fos = null;
        try {
            Document document = new Document();
            fos = getContentResolver().openOutputStream(dpf.getUri());
            // The writer must be bound to the document before open, so that the page content
            // streams into the chosen file.
            PdfWriter.getInstance(document,fos);
            document.open();

            Image image = Image.getInstance(file_url);
            // The image is centred and added once, to a page of the default Document size.
            image.setAlignment(Image.MIDDLE);
            document.add(image);
            // Closing the document writes the finished PDF; the stream is flushed and closed only
            // after that.
            document.close();
            fos.flush();
            fos.close();
            Toast.makeText(getBaseContext(), "File PDF saved", Toast.LENGTH_LONG).show();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            // A failed PDF is closed and removed, and the user is told.
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            dpf.delete();
            Toast.makeText(getBaseContext(), "File PDF not saved", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.img_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.sort:
                // Switches between 0 and 1, stores the new value for later launches, and
                // re-queries the list at once in the new order.
                if (intSort == 1)
                    intSort = 0;
                else
                    intSort = 1;
                SharedPreferences sortPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor sortEditor = sortPref.edit();
                sortEditor.putInt("sort", intSort);
                sortEditor.apply();
                loadCursorAdapter();
                return true;

            case R.id.rateit:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypasterpro"));
                startActivity(rateIntent);
                return true;

            case R.id.help:
                // If an interstitial has loaded, the help screen opens only after the ad is
                // dismissed; otherwise it opens at once.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInterstitialAd = null;
                            Intent intentHelp = new Intent(getApplicationContext(), HelpActivity.class);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from this activity.
                            intentHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intentHelp);
                        }
                    });
                } else {
                    Intent intentHelp = new Intent(getApplicationContext(), HelpActivity.class);
                    intentHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentHelp);
                }

                return true;

            case R.id.deleteall:
                alertDeleteAll();
                return true;

            case R.id.about:

                // LinkMovementMethod makes any links in the about text clickable inside the
                // dialog.
                TextView tv = new TextView(this);
                tv.setText(R.string.urlEmail);
                tv.setGravity(Gravity.CENTER);
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
                aboutDialog.setTitle(R.string.app_version);
                aboutDialog.setView(tv);
                aboutDialog.setIcon(R.mipmap.ic_launcher);
                aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Действия, когда кнопку нажали
                        dialog.dismiss();
                    }
                });
                aboutDialog.show();

                // The button's layout is changed after show, because AlertDialog creates its
                // buttons only when the dialog is shown.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                aboutDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Создание кастомного адаптера
    public class MySimpleCursorAdapter extends SimpleCursorAdapter {

        /**
         * The cursor is replaced each time loadCursorAdapter builds a new adapter.
         */
        public Cursor cur;
        /**
         * Context used by getView and the row button handlers to inflate views, resolve files and
         * start activities.
         */
        public Context context;

        /**
         * Keeps its own reference to the cursor so that getView and its handlers can move it to a
         * given row.
         */
        public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            cur = c;
            this.context = context;

        }

        //Собсна функция getView - здесь создаем ссылки на все View нашего XML-шаблона
        //и заполняем эти View данными и ставим обработчики
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: the first use of a row view inflates itemimg and caches its child
            // views in the tag, and recycled views reuse them from the tag.
            ViewHolder viewHolder;
            if (convertView == null) {   //Если нулл - первое заполнение
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.itemimg, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.imgtextzag);
                viewHolder.imageView = convertView.findViewById(R.id.imageview);
                viewHolder.addcp = convertView.findViewById(R.id.addcp);
                viewHolder.opendir = convertView.findViewById(R.id.opendir);
                viewHolder.shareButton = convertView.findViewById(R.id.sharebutton);
                viewHolder.pdfButton = convertView.findViewById(R.id.pdfbutton);
                viewHolder.deleteButton = convertView.findViewById(R.id.recbutton);

                convertView.setTag(viewHolder);
            } else {
                // нет, уже что-то заполняли
                viewHolder = (ViewHolder) convertView.getTag();  //достаем ссылки
            }

            //Теперь заполняем данными - получаем значения полей и заполняем View
            cur.moveToPosition(position);
            // Column index 1 is both the row title and the base file name; a name N maps to
            // Pictures/N.png.
            final String imageName = cur.getString(1);
            viewHolder.tvTitle.setText(imageName);

            final File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");
            // FileProvider turns the file into a content URI under the package name plus
            // ".fileprovider", so other apps can read it with a grant.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            // Picasso loads the thumbnail asynchronously and rounds its corners before putting it
            // into the recycled ImageView.
            Picasso.get()
                    .load(contentUri)
                    .transform(new RoundedCornersTransform())
                    .into(viewHolder.imageView);

            //оформляем обработчики на кнопки и нажатие на лист.
            final ViewHolder finalViewHolder = viewHolder;
            // Each handler moves the shared cursor back to its own position, because binding other
            // rows moves the cursor between binding time and click time.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.imageView.startAnimation(animation);

                    cur.moveToPosition(position);
                    final String imageName = cur.getString(1);

                    final File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

                    Intent imgfull = new Intent(context, ImageFullActivity.class);
                    imgfull.setData(contentUri);
                    // The read grant lets the full-screen viewer open the content URI.
                    imgfull.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(imgfull);

                }
            });

            // Puts the image on the clipboard as a URI clip; ClipData.newUri uses the content
            // resolver to find the clip's MIME type.
            viewHolder.addcp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.addcp.startAnimation(animation);

                    cur.moveToPosition(position);
                    final String imageName = cur.getString(1);


                    final File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

                    ClipboardManager ccp = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newUri(context.getContentResolver(), "Image", contentUri);
                    ccp.setPrimaryClip(clip);
                    Toast.makeText(context, context.getString(R.string.item_copytoccp) + "\n" + imageName + ".png", Toast.LENGTH_SHORT).show();
                }
            });

            viewHolder.opendir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.opendir.startAnimation(animation);

                    cur.moveToPosition(position);
                    final String imageName = cur.getString(1);

                    final File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

                    Intent intentOpenFile = new Intent();
                    intentOpenFile.setAction(Intent.ACTION_VIEW);
                    intentOpenFile.setDataAndType(contentUri, "image/*");
                    intentOpenFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intentOpenFile);
                }
            });

            // Shares the PNG as an attachment through the system chooser flow for ACTION_SEND.
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.shareButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    final String imageName = cur.getString(1);

                    final File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);

                    // Отправка картинки как приложение
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/png");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(sendIntent);
                }
            });

            // Saves the file choice and scroll state, then asks for a folder; onActivityResult
            // continues the export when the picker returns.
            viewHolder.pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.pdfButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    final String imageName = cur.getString(1);

                    filepdf = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageName + ".png");

                    state = lvDB.onSaveInstanceState();
                    //Открываем для выбора директории для сохранения
                    Intent fileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(fileIntent, WRITE_PDF);
                }
            });

            // Saves the record name, its file and the scroll state, then hands control to
            // alertDelete for confirmation.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    finalViewHolder.deleteButton.startAnimation(animation);

                    cur.moveToPosition(position);
                    strrecdel = cur.getString(1);

                    filedel = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), strrecdel + ".png");

                    state = lvDB.onSaveInstanceState();
                    //Вызов диалога
                    alertDelete();
                }
            });

            return convertView;
        }

    }

    /**
     * Cached child views of one row, stored in the row view's tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {    //Класс для хранения ссылок на наши View
        TextView tvTitle;
        ImageView imageView;
        ImageView addcp;
        ImageView opendir;
        ImageView shareButton;
        ImageView pdfButton;
        ImageView deleteButton;
    }

    //Создание алерт диалога для удаления
    public void alertDelete() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so one of the two buttons must be chosen; "OK" sits in
        // the negative slot and cancel in the positive one.
        adb.setTitle(R.string.item_deletesel)
                .setMessage(strrecdel)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setNegativeButton("OK",
                        (dialog, id) -> {
                            // The database row is deleted first, matching DateTime to the saved
                            // name; the list then reloads, and the PNG on disk is deleted last.
                            dataBase.delete("tableCCPImg", "DateTime=?", new String[]{strrecdel});
                            strrecdel = null;
                            scAdapter.notifyDataSetChanged();
                            lvDB.invalidateViews();
                            lvDB.refreshDrawableState();
                            // Resets the list selector to the transparent drawable after the
                            // dialog closes.
                            lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                            loadCursorAdapter();

                            filedel.delete();
                        }

                )
                .setPositiveButton(R.string.item_cancel,
                        (dialog, id) -> {
                            dialog.cancel();
                            strrecdel = null;
                            lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                        }

                );
        AlertDialog ad = adb.create();
        ad.show();
        // In the dark theme both button labels are set to white; this works only after show,
        // because that is when the buttons exist.
        if (theme == R.style.AppThemeDark) {
            ad.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            ad.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        }
    }

    //Создание алерт диалога для удаления всех
    public void alertDeleteAll() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.item_deleteall)
                .setMessage(this.getResources().getString(R.string.item_alltasks) + " " + cursor.getCount())
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)

                .setNegativeButton("OK",
                        (dialog, id) -> {
                            // Every file in the app's Pictures directory is deleted, whether or
                            // not the table lists it, and then every table row is removed.
                            File directory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
                            String[] fileNames = directory.list();
                            for (int i = 0; i < fileNames.length; i++) {
                                File del = new File(directory, fileNames[i]);
                                del.delete();
                            }

                            dataBase.delete("tableCCPImg", null, null);
                            scAdapter.notifyDataSetChanged();
                            lvDB.invalidateViews();
                            lvDB.refreshDrawableState();
                            lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));
                            loadCursorAdapter();


                        }

                )
                .setPositiveButton(R.string.item_cancel,
                        (dialog, id) -> {
                            dialog.cancel();
                            // Cancelling also clears strrecdel and resets the selector, as the
                            // single-delete dialog does.
                            strrecdel = null;
                            lvDB.setSelector(getResources().getDrawable(R.drawable.listview_transparent));

                        }

                );
        AlertDialog ad = adb.create();
        ad.show();
        if (theme == R.style.AppThemeDark) {
            ad.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            ad.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        }
    }

}

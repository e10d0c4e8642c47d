/*
 * Drives the image path end to end with native graphics, so PNGs are really encoded, decoded and
 * drawn. A content provider under the authority other.app.images serves another app's PNG from the
 * cache folder. copyImageOfAnotherApp puts its URI on the clipboard, lets MainActivity's focus
 * check open ImageFullActivity and runs that activity, which saves the image. The later tests
 * build on that saved image to open ImageActivity and try its rows and menu. They check
 * tableCCPImg and the Pictures folder after each step.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

/** A clipboard image saved through ImageFullActivity, then the image list and its row buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest extends AppTestBase {

    /** Another app's images, served as content URIs of PNG files in the cache folder. */
    public static class OtherAppImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment names the file, e.g. a URI ending in red.png opens red.png in
            // the cache folder, read-only.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Reading the image goes through openFile, and ClipData.newUri asks getType for the MIME
         * type; these other operations answer empty.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void otherApp() {
        // JUnit runs the base class's @Before first, then this one, so the authority resolves
        // before any clipboard URI is read.
        Robolectric.setupContentProvider(OtherAppImages.class, "other.app.images");
    }

    static File pictures() {
        return app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    static List<String> imageRows() {
        // A tableCCPImg row's DateTime is the saved file's name without ".png", so each row maps
        // to one file in pictures().
        return column(new DBHelperImg(app()), "SELECT DateTime FROM tableCCPImg");
    }

    /** MainActivity's focus check finds a PNG of another app on the clipboard and opens it. */
    ImageFullActivity copyImageOfAnotherApp() throws Exception {
        // A 40 by 30 all-red bitmap: the width is checked on the saved file, and the centre and
        // corner pixels are checked in the list row.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "red.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // newUri asks the resolver for the clip's MIME type, which OtherAppImages answers with
        // image/png.
        clipboard().setPrimaryClip(ClipData.newUri(app().getContentResolver(), "Image",
                Uri.parse("content://other.app.images/red.png")));
        startMain();
        // The focus event makes MainActivity read the clipboard; finding an image URI, it starts
        // ImageFullActivity with that URI, which follow then runs.
        mainController.windowFocusChanged(true);
        Intent opened = nextStarted();
        assertEquals(ImageFullActivity.class.getName(), opened.getComponent().getClassName());
        return follow(ImageFullActivity.class, opened);
    }

    @Test
    public void clipboardImageIsSavedOnceAndTheClipboardEmptied() throws Exception {
        ImageFullActivity full = copyImageOfAnotherApp();
        List<String> rows = imageRows();
        assertEquals(1, rows.size());
        String name = rows.get(0);
        // Eight digits, an underscore and six digits: the yyyyMMdd_HHmmss name saveImage gives.
        assertTrue(name.matches("\\d{8}_\\d{6}"));
        // Decoding the stored PNG and reading back width 40 shows that the clipboard image itself
        // was written.
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(new File(pictures(), name + ".png").getPath()).getWidth());
        assertTrue(lastToast().startsWith(full.getString(R.string.item_copytoccp)));
        ClipData.Item item = clipboard().getPrimaryClip().getItemAt(0);
        // Both are null because ImageFullActivity replaced the clip with a plain-text clip of null
        // text.
        assertNull(item.getText());
        assertNull(item.getUri());

        refocusMain(); // the emptied clipboard opens nothing more
        assertNull(nextStarted());
    }

    ListView openImageList() throws Exception {
        copyImageOfAnotherApp();
        shadowOf(mainController.get()).clickMenuItem(R.id.textimage);
        ImageActivity images = follow(ImageActivity.class, nextStarted());
        // The header counts the single image saved by copyImageOfAnotherApp.
        assertEquals(images.getString(R.string.item_alltasks) + " 1",
                ((TextView) images.findViewById(R.id.headerimg)).getText().toString());
        return images.findViewById(R.id.listviewimg);
    }

    @Test
    public void rowShowsTheImageWithRoundedCorners() throws Exception {
        ImageView image = openImageList().getAdapter().getView(0, null, null).findViewById(R.id.imageview);
        // Picasso decodes on a worker thread and delivers through the main looper, so each round
        // sleeps briefly for the worker and then runs posted tasks; after 100 rounds the null
        // drawable fails the cast below.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idleFor(100);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // (20, 15) is the centre of the 40 by 30 image; (0, 0) lies outside the 3.75-pixel rounded
        // corner, so it stays transparent.
        assertEquals(Color.RED, shown.getPixel(20, 15));
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }

    @Test
    public void rowButtonsCopyViewShareAndDelete() throws Exception {
        ListView list = openImageList();
        // The one file copyImageOfAnotherApp saved, kept to check that the delete removes it.
        File saved = pictures().listFiles()[0];

        clickRow(list, 0, R.id.addcp);
        Uri own = clipboard().getPrimaryClip().getItemAt(0).getUri();
        // The row copies a content URI from the app's own FileProvider rather than a file path,
        // and that provider reports it as image/png.
        assertEquals(app().getPackageName() + ".fileprovider", own.getAuthority());
        assertEquals("image/png", app().getContentResolver().getType(own));

        clickRow(list, 0, R.id.imageview); // full view of its own image: shown, not saved again
        Intent full = nextStarted();
        assertEquals(own, full.getData());
        follow(ImageFullActivity.class, full);
        // Still one row and one file: the URI matched the clipboard, but its authority is the
        // app's own fileprovider, so ImageFullActivity skipped saving.
        assertEquals(1, imageRows().size());
        assertEquals(1, pictures().listFiles().length);

        clickRow(list, 0, R.id.opendir);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(own, view.getData());

        clickRow(list, 0, R.id.sharebutton);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(own, share.getParcelableExtra(Intent.EXTRA_STREAM));

        clickRow(list, 0, R.id.recbutton);
        // BUTTON_NEGATIVE confirms the delete, which removes both the table row and the PNG file.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, imageRows().size());
        assertFalse(saved.exists());
    }

    @Test
    public void deleteAllEmptiesTableAndFolder() throws Exception {
        ListView list = openImageList();
        // The list's context is the ImageActivity, whose options menu holds deleteall.
        shadowOf((android.app.Activity) list.getContext()).clickMenuItem(R.id.deleteall);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, imageRows().size());
        assertEquals(0, pictures().listFiles().length);
        // The adapter stays set and is emptied, so the list shows zero rows rather than having no
        // adapter.
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getCount());
    }
}

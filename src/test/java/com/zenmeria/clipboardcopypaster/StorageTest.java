/*
 * Export, import and PDF creation each ask for a folder with ACTION_OPEN_DOCUMENT_TREE. pickFolder
 * answers with the root tree of a documents provider registered under the external-storage
 * authority, whose root is a directory under the app's files dir. After idling, the tests check
 * the files on disk, the stored texts and the last toast. Export writes the database files into a
 * folder named after today's date. Import reads them back after asking whether to merge or
 * replace. PDFs go into a "PDF CCP" folder under the same root.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.ListView;

import com.android.externalstorage.LocalDocumentsProvider;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Export, import and the PDF jobs, on a folder that the picker's stand-in provider serves. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTestBase {

    /**
     * Tree URIs built with this authority resolve to the provider registered in provider().
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";

    @Before
    public void provider() {
        // Runs before every test so that the provider is registered and its root directory exists;
        // picked("") is that root.
        Robolectric.setupContentProvider(LocalDocumentsProvider.class, AUTHORITY);
        picked("").mkdirs();
    }

    static File picked(String path) {
        // Maps a path inside the picked tree to its file on disk, under filesDir/ROOT_ID.
        return new File(app().getFilesDir(), LocalDocumentsProvider.ROOT_ID + "/" + path);
    }

    /** The folder picker answers the app's ACTION_OPEN_DOCUMENT_TREE with the stand-in's tree. */
    static void pickFolder(Activity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        // A tree URI for the root document, the form a folder picker returns.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, LocalDocumentsProvider.ROOT_ID);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        // Lets the work that the result triggers run before the caller inspects files or toasts.
        idle();
    }

    static String exportFolder() {
        // Day, month and two-digit year joined by dashes, taken from the current date so that it
        // matches the folder the export creates.
        return "CCP " + new SimpleDateFormat("dd-MM-yy").format(new Date());
    }

    @Test
    public void exportWritesTheDatabaseFolder() {
        insertText("2026/01/01 10:00:00", "alpha");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.exportDB);
        pickFolder(main);
        // Export copies the SQLite main file together with its -shm and -wal companions, and the
        // main file must be non-empty.
        File db = picked(exportFolder() + "/CCopyPaster.db");
        assertTrue(db.length() > 0);
        assertTrue(picked(exportFolder() + "/CCopyPaster.db-shm").exists());
        assertTrue(picked(exportFolder() + "/CCopyPaster.db-wal").exists());
        assertEquals(main.getString(R.string.item_exportDBcomp), lastToast()); // no -wal here: nothing to copy
    }

    @Test
    public void exportOfAnEmptyListOnlyToasts() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.exportDB);
        assertEquals(main.getString(R.string.item_noExportFile), lastToast());
        // With no rows, export only shows a toast and never asks for a folder.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void importMergesOrReplacesAsAnswered() {
        insertText("2026/01/01 10:00:00", "alpha");
        insertText("2026/01/02 10:00:00", "beta");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.exportDB);
        pickFolder(main);

        // The exported folder holds alpha and beta; gamma exists only in the live database.
        insertText("2026/01/03 10:00:00", "gamma");
        shadowOf(main).clickMenuItem(R.id.importDB);
        pickFolder(main);
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // Yes: merge
        // The count follows the message after one space.
        assertEquals(main.getString(R.string.item_addedImportDB) + " 1", lastToast());
        // Merging keeps gamma and does not duplicate alpha or beta.
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), messages());

        insertText("2026/01/04 10:00:00", "delta");
        shadowOf(main).clickMenuItem(R.id.importDB);
        pickFolder(main);
        clickDialog(DialogInterface.BUTTON_POSITIVE); // No: the imported rows only
        assertEquals(main.getString(R.string.item_importDBcomp), lastToast());
        // Replacing drops both gamma and delta, leaving exactly the exported rows.
        assertEquals(Arrays.asList("alpha", "beta"), messages());
    }

    @Test
    public void importThatCannotReadAFileKeepsTheEntries() {
        insertText("2026/01/01 10:00:00", "alpha");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.exportDB);
        pickFolder(main);
        File wal = picked(exportFolder() + "/CCopyPaster.db-wal");
        assertTrue(wal.delete() && wal.mkdir()); // a folder under the -wal's name cannot be read

        insertText("2026/01/02 10:00:00", "beta");
        shadowOf(main).clickMenuItem(R.id.importDB);
        pickFolder(main);
        // A failed read ends the import with a failure toast, and the live rows stay as they were,
        // including beta, which the export lacks.
        assertEquals(main.getString(R.string.item_importDBfail), lastToast());
        assertEquals(Arrays.asList("alpha", "beta"), messages());
    }

    @Test
    public void importOfAFolderWithoutTheFilesToasts() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.importDB);
        pickFolder(main);
        // A folder without the database files is reported as not found.
        assertEquals(main.getString(R.string.item_importNotFound), lastToast());
    }

    static String onlyPdfText() throws Exception {
        // Every PDF job writes into "PDF CCP" under the picked root, and exactly one file is
        // expected there.
        File[] pdfs = picked("PDF CCP").listFiles();
        assertNotNull(pdfs);
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        // Only page 1 is extracted, so the row text must fit on the first page.
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    @Test
    public void pdfOfARowHoldsItsText() throws Exception {
        // The non-Latin text must come back from text extraction unchanged.
        insertText("2026/01/01 10:00:00", "Привет PDF");
        MainActivity main = startMain();
        clickRow(main.findViewById(R.id.listViewDB), 0, R.id.pdfbutton);
        pickFolder(main);
        assertEquals("Привет PDF", onlyPdfText());
    }

    @Test
    public void pdfOfASearchRowHoldsItsText() throws Exception {
        insertText("2026/01/01 10:00:00", "found text");
        // Started directly, without MainActivity, so the search list shows every stored row.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        clickRow(search.findViewById(R.id.listView_Search), 0, R.id.pdfbutton);
        pickFolder(search);
        assertEquals("found text", onlyPdfText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pdfOfAnImageHoldsTheImage() throws Exception {
        // A solid 20x10 image; its width of 20 is what the PDF's image dictionary must report.
        Bitmap blue = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The file is named with the DateTime value inserted below plus ".png", which ties the row
        // to its picture.
        try (FileOutputStream out = new FileOutputStream(new File(
                app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "20260101_100000.png"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row goes straight into the image table so that ImageActivity lists exactly one
        // entry.
        SQLiteDatabase db = new DBHelperImg(app()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DateTime", "20260101_100000");
        db.insert("tableCCPImg", null, values);
        db.close();
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class).setup().get();
        clickRow(images.findViewById(R.id.listviewimg), 0, R.id.pdfbutton);
        pickFolder(images);

        final List<Integer> widths = new ArrayList<>();
        PdfReader reader = new PdfReader(picked("PDF CCP").listFiles()[0].getPath());
        // Only image events count, so the text callbacks do nothing.
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void beginTextBlock() { }
            public void renderText(TextRenderInfo info) { }
            public void endTextBlock() { }
            public void renderImage(ImageRenderInfo info) {
                try {
                    // Reads the width from the image XObject's dictionary. IOException is wrapped
                    // because the listener method cannot throw checked exceptions.
                    widths.add(info.getImage().getDictionary().getAsNumber(PdfName.WIDTH).intValue());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        reader.close();
        // Exactly one image, 20 pixels wide, so the picture was embedded once at its own pixel
        // width.
        assertEquals(Arrays.asList(20), widths);
    }
}

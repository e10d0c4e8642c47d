/*
 * Each test seeds the database, opens MainActivity, clicks a row button or control, and follows
 * the started intent into the next activity. It then checks the stored texts, the last toast and
 * the next started intent. The helpers store one row and open the main list, answer the speech
 * recognizer's request for a result, and confirm that a screen finishes by relaunching
 * MainActivity. Intents are consumed from a queue, so each test must take them in the order the
 * app starts them.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** Edit, voice input, QR, translate and help, each opened from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * Inserts one row before MainActivity starts, so the list shows it at position 0. The
     * timestamp only affects ordering, which cannot matter with a single row.
     */
    ListView listWith(String message) {
        insertText("2026/01/01 10:00:00", message);
        return startMain().findViewById(R.id.listViewDB);
    }

    /**
     * A screen counts as returned only if it is finishing and the next intent it started names
     * MainActivity. A screen that finished without relaunching main fails the second check.
     */
    static void assertBackToMain(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void editChangesTheRowAndRefusesAnEmptyText() {
        // Position 0 is the only row, the one listWith just stored.
        clickRow(listWith("old text"), 0, R.id.editbutton);
        EditActivity edit = follow(EditActivity.class, nextStarted());
        EditText text = edit.findViewById(R.id.editMessage);
        assertEquals("old text", text.getText().toString());

        // An empty text must be refused with a toast while the screen stays open, so the same
        // EditActivity is reused for the valid attempt below.
        text.setText("");
        edit.findViewById(R.id.buttonOK).performClick();
        assertEquals(edit.getString(R.string.item_entertext), lastToast());
        assertFalse(edit.isFinishing());

        text.setText("new text");
        edit.findViewById(R.id.buttonOK).performClick();
        // The edit replaces the row rather than adding one, so exactly one text remains.
        assertEquals(Arrays.asList("new text"), messages());
        assertBackToMain(edit);
    }

    /**
     * Each call starts a fresh MainActivity and taps the talk button, so every call yields a new
     * TalkActivity.
     */
    TalkActivity talk() {
        startMain().findViewById(R.id.fabtalk).performClick();
        return follow(TalkActivity.class, nextStarted());
    }

    /**
     * Takes the request the activity started for a result and checks that it is a
     * speech-recognition request. It then feeds back the given words as EXTRA_RESULTS. With no
     * words the list is empty, as in the cancelled case.
     */
    static void recognizerAnswers(Activity talk, int resultCode, String... words) {
        ShadowActivity.IntentForResult asked = shadowOf(talk).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        shadowOf(talk).receiveResult(asked.intent, resultCode, result);
    }

    @Test
    public void voiceInputSavesTheRecognizedTextOnce() {
        TalkActivity talk = talk();
        // Two candidates are offered and only the first is stored: "spoken words", not "spoken
        // word".
        recognizerAnswers(talk, Activity.RESULT_OK, "spoken words", "spoken word");
        assertEquals(Arrays.asList("spoken words"), messages());
        assertBackToMain(talk);

        // The same phrase a second time is refused with the already-saved toast, and the count
        // stays at one.
        recognizerAnswers(talk(), Activity.RESULT_OK, "spoken words");
        assertEquals(talk.getString(R.string.item_copyalreadyccp), lastToast());
        assertEquals(1, messages().size());

        TalkActivity cancelled = talk();
        // A cancelled result stores nothing but still returns to main.
        recognizerAnswers(cancelled, Activity.RESULT_CANCELED);
        assertEquals(1, messages().size());
        assertBackToMain(cancelled);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeDecodesBackToTheText() throws Exception {
        // The non-Latin text checks that the QR encoding keeps characters beyond ASCII through a
        // full encode and decode.
        clickRow(listWith("Привет, QR"), 0, R.id.qrcodebutton);
        QrGenActivity qr = follow(QrGenActivity.class, nextStarted());
        // The decoder needs real pixel data, which is why this test runs in native graphics mode.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        // Pixels are copied row by row with a stride equal to the width, the packed ARGB layout
        // that RGBLuminanceSource takes. A 200x200 code would fill 40000 ints.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("Привет, QR", new QRCodeReader().decode(binary).getText());
    }

    @Test
    public void translateOpensATranslatorWithTheText() {
        // The ampersand checks that the text goes into the URL as one encoded query value, so it
        // reads back whole instead of being cut at '&'.
        clickRow(listWith("hello & world"), 0, R.id.translatebutton);
        TranslateActivity translate = follow(TranslateActivity.class, nextStarted());
        // TranslateActivity starts a VIEW intent at once, so that intent is the next one after the
        // activity's own.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        assertEquals("hello & world", url.getQueryParameter("text"));
        // The target language follows the default locale's language code.
        assertEquals(Locale.getDefault().getLanguage(), url.getQueryParameter("tl"));
        assertTrue(translate.isFinishing());
    }

    @Test
    public void helpOpensFromTheMenuWithItsText() {
        // Help is opened from the options menu rather than from a row button.
        shadowOf(startMain()).clickMenuItem(R.id.help);
        HelpActivity help = follow(HelpActivity.class, nextStarted());
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.helpText)).getText().toString());
    }
}

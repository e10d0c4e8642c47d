/*
 * Exercises MainActivity and the screens it opens: the text list and its header count, the
 * clipboard check on window focus, adding texts, row buttons, sorting and the menu. It also covers
 * appearance preferences, passwords and the notification permission. Each test seeds tableCCP
 * through insertText and starts MainActivity as a launch would. It then asserts on the table, the
 * clipboard, the latest toast or dialog, and the intents the activity started.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

/**
 * Robolectric gives each test a fresh application, database and preferences, so seeded rows and
 * stored settings never carry over between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    static SharedPreferences prefs() {
        // The same default preferences MainActivity and the other screens read, so a test can
        // check what a menu item or the switch stored.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsSavedTextsWithCount() {
        insertText("2026/01/01 10:00:00", "first text");
        insertText("2026/01/02 10:00:00", "second text");
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listViewDB);
        // Two rows seeded, two shown; rowView(list, 1) is the second in the default ascending
        // DateTime order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second text", text(rowView(list, 1), R.id.tvText2));
        assertEquals(main.getString(R.string.item_alltasks) + " 2", text(main.getWindow().getDecorView(), R.id.header));
    }

    @Test
    public void countRefreshesEachSecondUntilMainIsDestroyed() {
        insertText("2026/01/01 10:00:00", "first text");
        MainActivity main = startMain();
        TextView header = main.findViewById(R.id.header);
        insertText("2026/01/02 10:00:00", "second text");
        // One second of looper time lets the repeating refresh run once and pick up the row
        // inserted behind MainActivity's back.
        idleFor(1000);
        assertEquals(main.getString(R.string.item_alltasks) + " 2", header.getText().toString());

        // After destroy the header still counts two when two more seconds pass, so the repeating
        // refresh ends with the activity.
        mainController.pause().stop().destroy();
        insertText("2026/01/03 10:00:00", "third text");
        idleFor(2000);
        assertEquals(main.getString(R.string.item_alltasks) + " 2", header.getText().toString());
    }

    @Test
    public void backOnlyMovesMainBehindAndTrackingGoesOn() {
        MainActivity main = startMain();
        main.onBackPressed();
        assertFalse(main.isFinishing()); // finishing would destroy it, and onDestroy stops McbService
    }

    @Test
    public void focusSavesANewTextAndShowsAStoredOneOnce() {
        insertText("2026/01/01 10:00:00", "other");
        insertText("2026/01/02 10:00:00", "stored");
        // "brand new" is not stored, so focus saves it at the end; "stored" is, so the later focus
        // asks about it instead.
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "brand new"));
        MainActivity main = startMain();
        mainController.windowFocusChanged(true);
        assertEquals(Arrays.asList("other", "stored", "brand new"), messages());
        // The toast pairs the copy message with the saved text on a new line.
        assertEquals(main.getString(R.string.item_copytoccp) + "\nbrand new", lastToast());

        clipboard().setPrimaryClip(ClipData.newPlainText("t", "stored"));
        refocusMain();
        AlertDialog found = lastDialog();
        // The dialog shows the stored text the clipboard matched.
        assertEquals("stored", shadowOf(found).getMessage().toString());
        ListView list = main.findViewById(R.id.listViewDB);
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // Yes
        // After confirming, 100 ms of looper time lets MainActivity select the matching row, the
        // second in ascending order.
        idleFor(100);
        assertEquals(1, list.getSelectedItemPosition());

        refocusMain(); // the same text again: no second dialog
        // assertSame shows that no new dialog was built: the latest one is still the earlier
        // dialog.
        assertSame(found, lastDialog());
        // Three rows: the text already stored was never inserted twice.
        assertEquals(3, messages().size());
    }

    @Test
    public void ownCopyIsSkippedAndTrackingOffSavesNothing() {
        insertText("2026/01/01 10:00:00", "mine");
        MainActivity main = startMain();
        // Copying from a row puts its text on the clipboard; the next focus must not treat it as a
        // found text, hence no dialog at all.
        clickRow(main.findViewById(R.id.listViewDB), 0, R.id.addcp);
        assertEquals("mine", clipText());
        assertEquals(main.getString(R.string.item_copytoclipboard) + "\nmine", lastToast());
        refocusMain();
        assertNull(lastDialog());

        Switch switcher = main.getWindow().getDecorView().findViewById(R.id.switch1);
        // Unchecking the switch stores onoff = 1, which McbService reads as off; while it is off,
        // the focus check saves nothing either.
        switcher.setChecked(false);
        assertEquals(1, prefs().getInt("onoff", 0));
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "while off"));
        refocusMain();
        assertEquals(Arrays.asList("mine"), messages());
    }

    AddActivity add() {
        // The floating action button starts AddActivity; follow runs it from the recorded intent.
        mainController.get().findViewById(R.id.fab).performClick();
        return follow(AddActivity.class, nextStarted());
    }

    static void type(AddActivity add, String text) {
        ((EditText) add.findViewById(R.id.editMessage)).setText(text);
        add.findViewById(R.id.buttonOK).performClick();
    }

    static void assertBackToMain(android.app.Activity activity) {
        // The two effects of a backToMain exit: this screen finishing and MainActivity being
        // started.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addSavesANewTextOnly() {
        insertText("2026/01/01 10:00:00", "kept");
        startMain();
        AddActivity add = add();
        type(add, "");
        // An empty text gives the enter-text toast and keeps the screen open.
        assertEquals(add.getString(R.string.item_entertext), lastToast());
        assertFalse(add.isFinishing());
        type(add, "kept");
        // A text already stored is refused with its own toast but still closes the screen.
        assertEquals(add.getString(R.string.item_copyalreadyccp), lastToast());
        assertBackToMain(add);
        type(add = add(), "typed");
        assertEquals(Arrays.asList("kept", "typed"), messages());
        assertBackToMain(add);

        add = add();
        add.findViewById(R.id.buttonCancel).performClick();
        assertBackToMain(add);
        add = add();
        add.onBackPressed();
        assertBackToMain(add);
        // Cancel and Back save nothing: still two rows.
        assertEquals(2, messages().size());
    }

    @Test
    public void rowButtonsCopyAppendShareSpeakAndDelete() {
        insertText("2026/01/01 10:00:00", "alpha");
        insertText("2026/01/02 10:00:00", "beta");
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listViewDB);

        clickRow(list, 1, R.id.addcp);
        clickRow(list, 0, R.id.pluscp);
        // pluscp appends the row's text to the clipboard text after one space: "beta" then "
        // alpha".
        assertEquals("beta alpha", clipText());
        clipboard().setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://somewhere/1")));
        clickRow(list, 0, R.id.pluscp);
        // A URI clip has no text to join, so the row refuses with a toast and leaves the clip
        // alone.
        assertEquals(main.getString(R.string.item_copyforcombine), lastToast());

        clickRow(list, 0, R.id.sharebutton);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("alpha", share.getStringExtra(Intent.EXTRA_TEXT));

        clickRow(list, 1, R.id.speakbutton);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric's TextToSpeech never initialises on its own, so the test calls the init
        // listener with SUCCESS, and only then is the row's text spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("beta", tts.getLastSpokenText());

        clickRow(list, 0, R.id.recbutton);
        // In the delete dialog BUTTON_POSITIVE cancels and leaves both rows; BUTTON_NEGATIVE below
        // deletes.
        clickDialog(DialogInterface.BUTTON_POSITIVE); // Cancel
        assertEquals(2, messages().size());
        clickRow(list, 0, R.id.recbutton);
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // OK
        assertEquals(Arrays.asList("beta"), messages());
    }

    @Test
    public void sortFlipsTheOrderAndIsStored() {
        insertText("2026/01/01 10:00:00", "older");
        insertText("2026/01/02 10:00:00", "newer");
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listViewDB);
        shadowOf(main).clickMenuItem(R.id.sort);
        // Each sort click flips the stored "sort" between 0 and 1 and reorders the list; 1 puts
        // the newest row first.
        assertEquals(1, prefs().getInt("sort", 0));
        assertEquals("newer", text(rowView(list, 0), R.id.tvText2));
        shadowOf(main).clickMenuItem(R.id.sort);
        assertEquals(0, prefs().getInt("sort", 1));
        assertEquals("older", text(rowView(list, 0), R.id.tvText2));
    }

    @Test
    public void clearClipboardAndDeleteAll() {
        insertText("2026/01/01 10:00:00", "one");
        insertText("2026/01/02 10:00:00", "two");
        MainActivity main = startMain();
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "on the clipboard"));
        shadowOf(main).clickMenuItem(R.id.clear_clipboard);
        assertEquals("on the clipboard", shadowOf(lastDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // OK
        // The cleared clip has no text, so clipText gives null.
        assertNull(clipText());
        assertEquals(main.getString(R.string.item_cleared_clipboard), lastToast());

        shadowOf(main).clickMenuItem(R.id.deleteall);
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // OK
        assertTrue(messages().isEmpty());
        // The list empties on the next one-second refresh, so a second of looper time passes
        // before the count is read.
        idleFor(1000);
        assertEquals(0, ((ListView) main.findViewById(R.id.listViewDB)).getAdapter().getCount());
    }

    static String startedFromMenu(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        Intent intent = nextStarted();
        // Screens are identified by their class; links, which carry no component, by their data
        // URI.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void menuOpensScreensDialogAndLinks() {
        MainActivity main = startMain();
        assertEquals(SearchActivity.class.getName(), startedFromMenu(main, R.id.search));
        assertEquals(ImageActivity.class.getName(), startedFromMenu(main, R.id.textimage));
        assertEquals("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypasterpro",
                startedFromMenu(main, R.id.pro));
        assertEquals("https://play.google.com/store/apps/details?id=com.zenmeria.clipboardcopypaster",
                startedFromMenu(main, R.id.rateit));
        assertEquals(main.getString(R.string.item_urlsite), startedFromMenu(main, R.id.visit_site));
        shadowOf(main).clickMenuItem(R.id.item_menu_about);
        // About opens a dialog rather than a screen, titled with the version string.
        assertEquals(main.getString(R.string.app_version), shadowOf(lastDialog()).getTitle().toString());
    }

    @Test
    public void qrScannerResultGoesToTheClipboard() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.qr_scanner);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is started for a result with the scan action; receiveResult hands back
        // SCAN_RESULT and SCAN_RESULT_FORMAT, and the scanned text ends up on the clipboard.
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(main).receiveResult(scan.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "scanned text").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("scanned text", clipText());
    }

    @Test
    public void appearanceChoicesAreStoredAndUsedByTheNextScreen() {
        insertText("2026/01/01 10:00:00", "styled");
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.theme_dark);
        shadowOf(main).clickMenuItem(R.id.font_18);
        shadowOf(main).clickMenuItem(R.id.icons_red);
        shadowOf(main).clickMenuItem(R.id.icons_horizontal_down);
        // Each appearance item writes its own preference: THEME holds a style resource id,
        // FONTSIZE the text size, and the two icon choices each store index 2.
        assertEquals(R.style.AppThemeDark, prefs().getInt("THEME", 0));
        assertEquals(18, prefs().getInt("FONTSIZE", 0));
        assertEquals(2, prefs().getInt("icons", 0));
        assertEquals(2, prefs().getInt("iconsPosition", 0));

        // A second MainActivity reads the stored choices at creation, so the dark theme's divider
        // colour, the size-18 header and the icon tint chosen with icons_red are checked there.
        main = startMain();
        ListView list = main.findViewById(R.id.listViewDB);
        assertEquals(0xFFF3F3F3, ((ColorDrawable) list.getDivider()).getColor());
        assertEquals(18f, ((TextView) main.findViewById(R.id.header)).getTextSize(), 0.01);
        ViewGroup row = (ViewGroup) rowView(list, 0);
        // With the buttons set horizontally below, the button strip is the row's last child.
        View buttonsBelow = row.getChildAt(row.getChildCount() - 1);
        ImageView copy = buttonsBelow.findViewById(R.id.addcp);
        assertEquals(0xFFE53935, ((GradientDrawable) copy.getDrawable().getCurrent()).getColor().getDefaultColor());
    }

    static void enter(AlertDialog dialog, int field, String text) {
        // Field 0 selects the dialog's own view, which is the EditText of the single-field
        // password dialogs; other values are ids inside the two-field create dialog.
        EditText input = field == 0 ? (EditText) shadowOf(dialog).getView() : dialog.findViewById(field);
        input.setText(text);
    }

    @Test
    public void createPasswordNeedsTwoEqualEntries() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.create_pass);
        AlertDialog dialog = lastDialog();
        // Each try is the first entry, the second entry and the expected toast: both empty,
        // missing confirmation, a mismatch, then a match that stores the password.
        Object[][] tries = {{"", "", R.string.item_enterpass}, {"a", "", R.string.item_confirm},
                {"a", "b", R.string.item_passnesovp}, {"a", "a", R.string.item_passcreatED}};
        for (Object[] attempt : tries) {
            enter(dialog, R.id.editText, (String) attempt[0]);
            enter(dialog, R.id.editText2, (String) attempt[1]);
            clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(main.getString((Integer) attempt[2]), lastToast());
        }
        assertEquals("a", prefs().getString("pass", ""));
        // The same dialog takes all four tries, so it stays open after each failure and closes
        // only on success.
        assertFalse(dialog.isShowing());
    }

    /** Starts with a password set and answers the start dialog with each entry in turn. */
    MainActivity unlock(String... entries) {
        // commit writes synchronously, so the password is stored before MainActivity reads it at
        // start.
        prefs().edit().putString("pass", "secret").commit();
        MainActivity main = startMain();
        AlertDialog dialog = lastDialog();
        for (String entry : entries) {
            enter(dialog, 0, entry);
            clickDialog(DialogInterface.BUTTON_NEGATIVE);
        }
        return main;
    }

    @Test
    public void startPasswordDialogLetsOnlyTheRightOneIn() {
        MainActivity main = unlock("");
        assertEquals(main.getString(R.string.item_enterpass), lastToast());
        enter(lastDialog(), 0, "wrong");
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.item_passincorect), lastToast());
        // A wrong password keeps the start dialog open for another try.
        assertTrue(lastDialog().isShowing());
        enter(lastDialog(), 0, "secret");
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(lastDialog().isShowing());
        assertFalse(main.isFinishing());

        main = unlock();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // Cancel
        // Cancelling the start dialog finishes MainActivity, so the list is never reached without
        // the password.
        assertTrue(main.isFinishing());
    }

    @Test
    public void deletePasswordNeedsTheRightOne() {
        MainActivity main = unlock("secret");
        shadowOf(main).clickMenuItem(R.id.delete_pass);
        AlertDialog dialog = lastDialog();
        Object[][] tries = {{"", R.string.item_enterpass}, {"wrong", R.string.item_passincorect},
                {"secret", R.string.item_passremoved}};
        for (Object[] attempt : tries) {
            enter(dialog, 0, (String) attempt[0]);
            clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(main.getString((Integer) attempt[1]), lastToast());
        }
        // Removal stores an empty string rather than dropping the key, as getString with a null
        // default shows.
        assertEquals("", prefs().getString("pass", null));
    }

    @Test
    public void notificationPermissionIsAskedAndEachAnswerHandled() {
        // Denying the permission here overrides the base class's grant, so MainActivity requests
        // it at start.
        shadowOf(app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = startMain();
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Tracking waits for the answer: no service has been started yet.
        assertNull(shadowOf(app()).getNextStartedService()); // no tracking before the answer
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};

        // Each answer goes straight to onRequestPermissionsResult with the activity's own request
        // code.
        main.onRequestPermissionsResult(main.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("For Granting Permission.", lastToast());

        // When the system would show a rationale, a denial opens the app's explanation dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        main.onRequestPermissionsResult(main.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Necessary Permissions required for this app", shadowOf(lastDialog()).getMessage().toString());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        main.onRequestPermissionsResult(main.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // Without a rationale, a denial opens the app's system settings page and finishes
        // MainActivity; the loop skips other recorded intents until it reaches that one.
        while (true) {
            Intent next = nextStarted();
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) break;
        }
        assertTrue(main.isFinishing());
    }
}

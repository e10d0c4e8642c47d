/*
 * Base for the Robolectric tests: before each test it resets shared static state. Its helpers
 * write and read tableCCP directly through DBHelper and drive MainActivity through the
 * ActivityController kept in mainController. They also reach row buttons, toasts, dialogs and
 * started intents. Robolectric runs the main looper paused, so every helper that triggers UI work
 * ends with idle() and posted tasks run before assertions. startMain must come before refocusMain,
 * which reuses its controller.
 */
package com.zenmeria.clipboardcopypaster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helpers shared by the tests: rows in tableCCP, MainActivity started as the launcher does. */
public abstract class AppTestBase {

    /** Notifications are allowed unless a test says otherwise; FileProvider and Picasso forget the last test. */
    @Before
    public void freshHost() throws Exception {
        // Robolectric grants no runtime permissions by default; without this grant MainActivity
        // would ask for the notification permission and hold off tracking, as the permission test
        // shows.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // FileProvider keeps its path strategies in a static cache keyed by authority; an entry
        // built for an earlier test's application would still hold that test's folders, so the
        // cache is cleared.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers Picasso's provider under the authority the merged manifest gives it, so
        // Picasso can find the current application's context.
        Robolectric.setupContentProvider(PicassoProvider.class, app().getPackageName() + ".com.squareup.picasso");
        Field singleton = Picasso.class.getDeclaredField("singleton"); // one Picasso a test, on its own context
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void insertText(String dateTime, String message) {
        SQLiteDatabase db = new DBHelper(app()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DateTime", dateTime);
        values.put("Message", message);
        db.insert("tableCCP", null, values);
        db.close();
    }

    /** The Messages of tableCCP, oldest first. */
    static List<String> messages() {
        // The _id tie-break keeps insertion order for rows with equal DateTime, an order that
        // sorting by DateTime alone leaves open.
        return column(new DBHelper(app()), "SELECT Message FROM tableCCP ORDER BY DateTime ASC, _id ASC");
    }

    /**
     * Runs any one-column query on the given helper and returns its strings in cursor order; the
     * database is closed before returning.
     */
    static List<String> column(SQLiteOpenHelper helper, String query) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        List<String> result = new ArrayList<>();
        while (cursor.moveToNext()) result.add(cursor.getString(0));
        cursor.close();
        db.close();
        return result;
    }

    ActivityController<MainActivity> mainController;

    MainActivity startMain() {
        // setup() runs create, start, post-create and resume and makes the window visible, as a
        // launch would.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    /** Back to MainActivity after another screen: its focus check runs once more. */
    void refocusMain() {
        // pause then resume reruns the lifecycle callbacks of coming back, and the focus event is
        // sent explicitly afterwards.
        mainController.pause().resume().windowFocusChanged(true);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. for MainActivity's once-a-second refresh. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View rowView(ListView list, int position) {
        // A ListView that was never measured has no size, so it is given a fixed 1080 by 4000
        // pixel frame before a row is built against it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A null convertView asks the adapter for a new row rather than a recycled one; clicks on
        // it reach the adapter's listeners although the row is not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position, int buttonId) {
        rowView(list, position).findViewById(buttonId).performClick();
        idle();
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    static String clipText() {
        // Returns null for a clip whose first item carries no text, such as one holding only a URI
        // or an emptied clipboard.
        CharSequence text = clipboard().getPrimaryClip().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog lastDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickDialog(int which) {
        // which is a DialogInterface button constant; in this app's dialogs callers pass
        // BUTTON_NEGATIVE to confirm and BUTTON_POSITIVE to cancel.
        lastDialog().getButton(which).performClick();
        idle();
    }

    static Intent nextStarted() {
        // Takes one recorded started-activity intent off Robolectric's list, or null when none is
        // left, so the same intent is not seen twice.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Builds and starts the activity that the app asked for with this intent. */
    static <T extends Activity> T follow(Class<T> type, Intent intent) {
        // The intent is replayed into a new controller, since Robolectric records startActivity
        // calls but does not launch the activities.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}

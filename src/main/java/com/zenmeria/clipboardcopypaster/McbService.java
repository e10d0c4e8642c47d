/*
 * A started service that registers itself as the clipboard's primary-clip listener while tracking
 * is on and posts an ongoing low-importance notification whose tap opens MainActivity. Every start
 * command re-reads the preference, so MainActivity switches tracking by writing "onoff" and
 * starting the service again. The listening flag keeps the listener registered at most once
 * however often the service is started. stopListening and onDestroy both unregister through that
 * flag. saveIfNew is static so other screens store texts under the same duplicate rule.
 */
package com.zenmeria.clipboardcopypaster;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Background clipboard tracking. Each start command reads "onoff" (0 on, 1 off) as MainActivity
 * writes it: on, each new clipboard text is saved into tableCCP and a notification says tracking
 * is on; off, the listener and the notification go.
 */
public class McbService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    static final String CHANNEL_ID = "tracking";
    static final int NOTIFICATION_ID = 1;

    ClipboardManager clipBoard;
    boolean listening = false;

    @Override
    public void onCreate() {
        super.onCreate();
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("onoff", 0) == 0) {
            if (!listening) {
                clipBoard.addPrimaryClipChangedListener(this);
                listening = true;
            }
            // Creating a channel whose ID already exists makes no second channel, so this may run
            // on every start command.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            // An immutable PendingIntent cannot have its intent filled in by whoever fires it; it
            // only opens MainActivity.
            PendingIntent openMain = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.item_onccp))
                    .setContentIntent(openMain)
                    .setOngoing(true)
                    .build());
        } else {
            stopListening();
            manager.cancel(NOTIFICATION_ID);
        }
        // START_STICKY asks the system to recreate the service after killing it; the recreated
        // service may get a null intent, which this method never reads, and it decides from the
        // preference instead.
        return START_STICKY;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Only the first item's text counts; a clip carrying a URI or an empty text is ignored,
        // and a text equal to a stored Message is skipped inside saveIfNew.
        ClipData clipData = clipBoard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence crs = clipData.getItemAt(0).getText();
            if (crs != null && crs.length() > 0) {
                saveIfNew(this, String.valueOf(crs));
            }
        }
    }

    /**
     * Inserts the text into tableCCP unless a Message equal to it is already stored; DateTime is
     * "yyyy/MM/dd HH:mm:ss" as everywhere else. Returns whether it was inserted.
     */
    static boolean saveIfNew(Context context, String message) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Only whether any row matches matters: one matching row is enough to keep the text from
        // being inserted again.
        Cursor cursor = db.rawQuery("SELECT _id FROM tableCCP WHERE Message = ?", new String[]{message});
        boolean isNew = cursor.getCount() == 0;
        cursor.close();
        if (isNew) {
            ContentValues values = new ContentValues();
            values.put("DateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime()));
            values.put("Message", message);
            db.insert("tableCCP", null, values);
        }
        // The database is closed on both branches, so callers are left with no open handle.
        db.close();
        return isNew;
    }

    void stopListening() {
        if (listening) {
            clipBoard.removePrimaryClipChangedListener(this);
            listening = false;
        }
    }

    @Override
    public void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

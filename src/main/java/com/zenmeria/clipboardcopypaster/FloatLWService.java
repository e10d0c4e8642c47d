/*
 * Runs as a started service that reads every Message of tableCCP once, oldest first, into a list
 * shown in an overlay window pinned to the top-left corner. The list is a snapshot, so rows saved
 * later appear only when the service is created again. The static serviceRunning flag is true from
 * onCreate until onDestroy, where the overlay is removed again. Tapping a row puts its text on the
 * clipboard and repeats it in a toast.
 */
package com.zenmeria.clipboardcopypaster;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A floating window over other apps listing the Messages of tableCCP; a tap copies one to the
 * clipboard and the close control stops the service. MainActivity restarts it after each change.
 */
public class FloatLWService extends Service {

    /**
     * Static, so other classes read it through the class rather than an instance; it follows this
     * service's lifecycle in the current process.
     */
    static boolean serviceRunning = false;

    WindowManager windowManager;
    View floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;

        // final because the click listener reads it; its positions match the adapter's rows, so
        // messages.get(position) is the tapped text.
        final ArrayList<String> messages = new ArrayList<>();
        SQLiteDatabase db = new DBHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Message FROM tableCCP ORDER BY DateTime ASC", null);
        while (cursor.moveToNext()) {
            messages.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        floatView = LayoutInflater.from(this).inflate(R.layout.float_list, null);
        ListView list = floatView.findViewById(R.id.floatList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipBoard.setPrimaryClip(ClipData.newPlainText("text_to_be_copied", messages.get(position)));
                Toast.makeText(getApplicationContext(), getString(R.string.item_copytoclipboard)
                        + "\n" + messages.get(position), Toast.LENGTH_SHORT).show();
            }
        });
        floatView.findViewById(R.id.floatClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSelf();
            }
        });

        // TYPE_APPLICATION_OVERLAY places the window above other apps, and FLAG_NOT_FOCUSABLE
        // leaves key input and focus with the app underneath while touches on the list still
        // arrive; TRANSLUCENT gives the window an alpha channel.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        // Pairs with the addView in onCreate so the window does not outlive the service.
        windowManager.removeView(floatView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

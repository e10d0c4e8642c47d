/*
 * Tests the services through the start intents that MainActivity issues, not through direct
 * construction. startedService takes intents from the app's started-service queue until it finds
 * the wanted class, then creates the service and runs its start command with a ServiceController.
 * The tracking test sets clipboard text and checks the stored messages and notification. It flips
 * the switch off and delivers the resulting start command by hand. The floating-list test reads
 * the window the service added through its window manager and taps and closes it there.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/** McbService (background tracking) and FloatLWService (floating list), started as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    /**
     * Intents for other services are taken off the queue and dropped, so a later call cannot see
     * them again.
     */
    static <T extends Service> ServiceController<T> startedService(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // Passes flags 0 and start id 1; the switch-off command below is delivered with start id
        // 2.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void trackingSavesEachNewClipboardTextOnceUntilSwitchedOff() {
        MainActivity main = startMain();
        ServiceController<McbService> tracking = startedService(McbService.class);

        clipboard().setPrimaryClip(ClipData.newPlainText("t", "copied elsewhere"));
        // The same text copied twice in a row is stored once.
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "copied elsewhere"));
        assertEquals(Arrays.asList("copied elsewhere"), messages());
        Notification shown = shadowOf(notifications()).getNotification(McbService.NOTIFICATION_ID);
        assertEquals(main.getString(R.string.item_onccp), shadowOf(shown).getContentText().toString());

        Switch switcher = main.getWindow().getDecorView().findViewById(R.id.switch1);
        switcher.setChecked(false);
        assertEquals(main.getString(R.string.item_offccp), lastToast());
        // Turning the switch off starts the service again with a new intent. That intent reaches
        // the running service only when delivered here, after which clipboard changes are no
        // longer stored and the notification is gone.
        tracking.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        clipboard().setPrimaryClip(ClipData.newPlainText("t", "copied while off"));
        assertEquals(Arrays.asList("copied elsewhere"), messages());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void floatingListCopiesATappedTextAndCloses() {
        insertText("2026/01/01 10:00:00", "first");
        insertText("2026/01/02 10:00:00", "second");
        MainActivity main = startMain();
        // Granted before the menu click, since the floating window draws over other apps and needs
        // that permission.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).clickMenuItem(R.id.float_button_service);
        ServiceController<FloatLWService> floating = startedService(FloatLWService.class);
        assertTrue(FloatLWService.serviceRunning);

        // The shadow of the service's own windowManager lists the views that the service added.
        ShadowWindowManagerImpl windows = Shadow.extract(floating.get().windowManager);
        List<View> shown = windows.getViews();
        View window = shown.get(shown.size() - 1); // above MainActivity's own window
        ListView list = window.findViewById(R.id.floatList);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds "second", so this list runs oldest first.
        list.performItemClick(null, 1, 1);
        assertEquals("second", clipText());
        // The toast joins the copy message and the copied text with a newline.
        assertEquals(main.getString(R.string.item_copytoclipboard) + "\nsecond", lastToast());

        window.findViewById(R.id.floatClose).performClick();
        // The close button makes the service stop itself; Robolectric does not destroy it
        // automatically.
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy(); // what the host does with a service that stopped itself
        // Destroying the service clears the static serviceRunning flag and removes the floating
        // view.
        assertFalse(FloatLWService.serviceRunning);
        assertFalse(windows.getViews().contains(window));
    }
}

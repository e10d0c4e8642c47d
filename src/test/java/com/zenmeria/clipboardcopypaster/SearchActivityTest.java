/*
 * Covers the search screen. Typing filters the stored texts by the start of their first word,
 * ignoring case. Deleting a row through its confirmation dialog restarts the screen, and back
 * returns to MainActivity. Filtering runs off the main thread, so filtered polls the adapter until
 * its count changes.
 */
package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {

    /** Types into the search field and waits for the filter, which queries on its own thread. */
    static int filtered(SearchActivity search, String typed) throws InterruptedException {
        ListView list = search.findViewById(R.id.listView_Search);
        ((EditText) search.findViewById(R.id.edit_text)).setText(typed);
        // The count is taken right after setText. Polling stops at the first change, so a filter
        // that leaves the count the same waits out the full limit.
        int before = list.getAdapter().getCount();
        // Runs at most 50 rounds of 20 ms, about one second. Each round calls idle() so that
        // results posted back to the main thread reach the adapter.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == before; i++) {
            Thread.sleep(20);
            idle();
        }
        return list.getAdapter().getCount();
    }

    @Test
    public void filtersByTheFirstWordDeletesAndGoesBack() throws Exception {
        insertText("2026/01/01 10:00:00", "Buy milk");
        insertText("2026/01/02 10:00:00", "buyer list");
        insertText("2026/01/03 10:00:00", "Sell milk");
        shadowOf(startMain()).clickMenuItem(R.id.search);
        SearchActivity search = follow(SearchActivity.class, nextStarted());
        ListView list = search.findViewById(R.id.listView_Search);
        assertEquals(3, list.getAdapter().getCount());

        // "BU " matches "Buy milk" and "buyer list" but not "Sell milk", so both case and the
        // trailing space are ignored.
        assertEquals(2, filtered(search, "BU "));
        assertEquals(1, filtered(search, "buye"));
        assertEquals("buyer list", ((TextView) rowView(list, 0).findViewById(R.id.tvText2)).getText().toString());
        // "milk" occurs in two texts but never as the first word, so nothing matches.
        assertEquals(0, filtered(search, "milk"));
        // Clearing the field brings back all three rows.
        assertEquals(3, filtered(search, ""));

        clickRow(list, 0, R.id.recbutton); // newest first: "Sell milk"
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // OK
        assertEquals(Arrays.asList("Buy milk", "buyer list"), messages());
        assertTrue(search.isFinishing());
        // Deleting finishes the screen and relaunches it, and the new instance reloads with two
        // rows.
        SearchActivity restarted = follow(SearchActivity.class, nextStarted());
        assertEquals(2, ((ListView) restarted.findViewById(R.id.listView_Search)).getAdapter().getCount());

        restarted.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

package com.zenmeria.clipboardcopypaster;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startListsSavedTextsWithCount() {
        insertText("2026/01/01 10:00:00", "first text");
        insertText("2026/01/02 10:00:00", "second text");
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listViewDB);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second text", ((TextView) rowView(list, 1).findViewById(R.id.tvText2)).getText().toString());
        assertEquals(main.getString(R.string.item_alltasks) + " 2", ((TextView) main.findViewById(R.id.header)).getText().toString());
    }
}

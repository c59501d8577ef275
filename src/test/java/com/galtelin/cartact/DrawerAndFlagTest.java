/*
 * Checks DrawerListAdapter row by row against the cartact_options string array, and checks
 * Constants.getCountryFlagDrawable for a known and an unknown country code.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtelin.cartact.adapter.DrawerListAdapter;
import com.galtelin.cartact.utils.Constants;
import com.galtelin.cartact.utils.PersistStore;

import org.junit.Test;

/** Jobs 19 and 20: the drawer list and the country flags. */
public class DrawerAndFlagTest extends AppHarness {

    @Test
    public void drawerShowsEachOptionWithIconAndStoredUserId() {
        // The user id is stored first because every row after the first shows it in text2.
        PersistStore.persistConstValue(context, "userid", "driver42");
        ListView list = new ListView(context);
        DrawerListAdapter adapter = new DrawerListAdapter(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        String[] options = context.getResources().getStringArray(R.array.cartact_options);
        // Six rows are expected, and the loop runs over the array's length, so the array and the
        // adapter must agree in size.
        assertEquals(6, adapter.getCount());

        TextView first = (TextView) adapter.getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals(options[0], first.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, which holds the row's icon.
        assertNotNull(first.getCompoundDrawables()[0]);
        for (int i = 1; i < options.length; i++) {
            View row = adapter.getView(i, null, list);
            TextView title = (TextView) row.findViewById(android.R.id.text1);
            assertEquals(options[i], title.getText().toString());
            assertNotNull(title.getCompoundDrawables()[0]);
            assertEquals("driver42", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
    }

    @Test
    public void flagComesFromAssetsAndMissingFlagGivesNone() {
        // NG resolves to a flag image 24 pixels wide, while an unknown code such as XX yields null
        // instead of throwing.
        assertEquals(24, Constants.getCountryFlagDrawable(context, "NG").getIntrinsicWidth());
        assertNull(Constants.getCountryFlagDrawable(context, "XX"));
    }
}

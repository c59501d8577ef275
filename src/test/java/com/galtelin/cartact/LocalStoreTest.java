/*
 * Exercises DataProvider through the application's ContentResolver on its three tables: report,
 * car and notification. Each row holds a name and a content string. The tests cover insert, query,
 * update and delete by table URI or by row URI, and the name-based replacement that the car and
 * notification tables apply and the report table does not. They also check the MIME types, and the
 * IllegalArgumentException the provider throws for URIs it does not match.
 */
package com.galtelin.cartact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galtelin.cartact.provider.DataProvider;

import org.junit.Test;

/** Job 17: the local store through a ContentResolver. */
public class LocalStoreTest extends AppHarness {

    private static ContentValues row(String name, String content) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("content", content);
        return values;
    }

    /**
     * Reads the content column of the first row. On an empty result moveToFirst fails and
     * getString throws, so callers use this only where a row exists.
     */
    private String content(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("content"));
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void eachTableInsertsQueriesUpdatesAndDeletesRows() {
        ContentResolver resolver = context.getContentResolver();
        // The same round trip runs on each table, so all three must share the name and content
        // columns.
        for (Uri table : new Uri[]{DataProvider.CONTENT_URI_REPORT, DataProvider.CONTENT_URI_CAR, DataProvider.CONTENT_URI_NOTIFICATION}) {
            Uri first = resolver.insert(table, row("a", "1"));
            Uri second = resolver.insert(table, row("b", "2"));
            assertEquals(2, count(table));
            assertEquals("2", content(second));
            // An update by selection returns the number of rows changed, which is one here because
            // only row a has that name.
            assertEquals(1, resolver.update(table, row("a", "3"), "name=?", new String[]{"a"}));
            assertEquals("3", content(first));
            // A row URI updates just that row, with no selection needed.
            assertEquals(1, resolver.update(second, row("b", "4"), null, null));
            assertEquals("4", content(second));
            assertEquals(1, resolver.delete(first, null, null));
            assertEquals(1, resolver.delete(table, "name=?", new String[]{"b"}));
            assertEquals(0, count(table));
        }
    }

    @Test
    public void repeatedNameUpdatesCarsAndNotificationsButAddsReports() {
        ContentResolver resolver = context.getContentResolver();
        for (Uri table : new Uri[]{DataProvider.CONTENT_URI_CAR, DataProvider.CONTENT_URI_NOTIFICATION}) {
            resolver.insert(table, row("same", "old"));
            // A second insert with an existing name rewrites that row and returns the table URI
            // with id -1 instead of a new row id. The count therefore stays at 1.
            assertEquals(ContentUris.withAppendedId(table, -1), resolver.insert(table, row("same", "new")));
            assertEquals(1, count(table));
            assertEquals("new", content(table));
        }
        resolver.insert(DataProvider.CONTENT_URI_REPORT, row("same", "old"));
        resolver.insert(DataProvider.CONTENT_URI_REPORT, row("same", "new"));
        // The report table keeps both rows, even though they share a name.
        assertEquals(2, count(DataProvider.CONTENT_URI_REPORT));
    }

    @Test
    public void typesNameListsAndRowsAndOtherUrisAreRefused() {
        ContentResolver resolver = context.getContentResolver();
        // List URIs and single-row URIs share the vnd.galtelin.cartact.message subtype; they
        // differ only in dir versus item.
        assertEquals("vnd.android.cursor.dir/vnd.galtelin.cartact.message", resolver.getType(DataProvider.CONTENT_URI_CAR));
        assertEquals("vnd.android.cursor.item/vnd.galtelin.cartact.message",
                resolver.getType(ContentUris.withAppendedId(DataProvider.CONTENT_URI_REPORT, 7)));
        // This path uses the provider's authority but names none of its tables.
        Uri other = Uri.parse("content://" + DataProvider.CONTENT_AUTHORITY + "/drivers");
        // Inserting into a row URI is refused, even for a known table.
        Uri row = ContentUris.withAppendedId(DataProvider.CONTENT_URI_CAR, 1);
        Runnable[] refused = {
                () -> resolver.query(other, null, null, null, null),
                () -> resolver.insert(other, row("x", "y")),
                () -> resolver.insert(row, row("x", "y")),
                () -> resolver.update(other, row("x", "y"), null, null),
                () -> resolver.delete(other, null, null),
                () -> resolver.getType(other)};
        // Each call must throw IllegalArgumentException; a call that returns normally fails the
        // test.
        for (Runnable call : refused) {
            try {
                call.run();
                fail("accepted an unknown URI");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}

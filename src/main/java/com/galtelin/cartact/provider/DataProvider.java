/*
 * Stores car, notification and report rows in one SQLite database and exposes them through content
 * URIs. Each operation maps the URI to a table through the shared uriMatcher, adds an _id filter
 * for single-row URIs, and runs on a database opened through DbHelper. Inserts into car and
 * notification fall back to updating the row with the same name when the unique name column
 * rejects the insert. Inserts, updates and deletes notify observers of the URI, so cursors
 * registered in query can refresh.
 */
package com.galtelin.cartact.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * a content provider class that provides access to the cartact db via a standard ContentResolver
 */
public class DataProvider extends ContentProvider {

    /**
     * COL_ID is named _id because Android cursor adapters look up a column of that name; COL_NAME
     * is the unique key for car and notification rows.
     */
    public static final String COL_ID = "_id";
    public static final String COL_CONTENT = "content";
    public static final String COL_NAME = "name";

    // Database table
    public static final String TABLE_REPORT = "report";
    public static final String TABLE_CAR = "car";
    public static final String TABLE_NOTIFICATION = "notification";

    // The authority is the symbolic name for entire content provider
    public static final String CONTENT_AUTHORITY = "com.galtelin.cartact.provider.DataProvider";

    /**
     * Match codes returned by uriMatcher: each table has an all-rows code and a single-row code,
     * and the values only need to differ from each other and from UriMatcher.NO_MATCH.
     */
    private static final int REPORT_ALLROWS = 1;
    private static final int REPORT_SINGLE_ROW = 2;
    private static final int CAR_ALLROWS = 3;
    private static final int CAR_SINGLE_ROW = 4;
    private static final int NOTIFICATION_ALLROWS = 5;
    private static final int NOTIFICATION_SINGLE_ROW = 6;

    /**
     * Base URIs for the three tables; clients insert and query through these, and appending /<id>
     * gives the single-row form matched below.
     */
    public static final Uri CONTENT_URI_REPORT = Uri.parse(
            "content://" + CONTENT_AUTHORITY + "/" + TABLE_REPORT
    );

    public static final Uri CONTENT_URI_CAR = Uri.parse(
            "content://" + CONTENT_AUTHORITY + "/" + TABLE_CAR
    );

    public static final Uri CONTENT_URI_NOTIFICATION = Uri.parse(
            "content://" + CONTENT_AUTHORITY + "/" + TABLE_NOTIFICATION
    );

    /**
     * Set in onCreate and used by every operation to open the database, which is created on first
     * access rather than at provider start.
     */
    private DbHelper dbHelper;

    /**
     * A UriMatcher instance
     */
    private static final UriMatcher uriMatcher;

    // Maps content URIs to table codes
    static {
        // The # wildcard matches only numeric path segments, so for a single-row URI such as
        // .../car/7 the last segment is digits and can go straight into a where clause; any other
        // path matches NO_MATCH and the operations throw IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_REPORT, REPORT_ALLROWS);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_REPORT + "/#", REPORT_SINGLE_ROW);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_CAR, CAR_ALLROWS);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_CAR + "/#", CAR_SINGLE_ROW);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_NOTIFICATION, NOTIFICATION_ALLROWS);
        uriMatcher.addURI(CONTENT_AUTHORITY, TABLE_NOTIFICATION + "/#", NOTIFICATION_SINGLE_ROW);
    }

    /**
     * The system creates providers through this public no-argument constructor, so setup belongs
     * in onCreate.
     */
    public DataProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; the database file is opened or created on the first query or
        // write.
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case REPORT_SINGLE_ROW:
                queryBuilder.setTables(TABLE_REPORT);
                // For .../report/7 this adds _id = 7 to the where clause, joined by AND with any
                // selection the caller passes.
                queryBuilder.appendWhere(COL_ID + " = " + uri.getLastPathSegment());
                break;
            case REPORT_ALLROWS:
                queryBuilder.setTables(TABLE_REPORT);
                break;
            case CAR_SINGLE_ROW:
                queryBuilder.setTables(TABLE_CAR);
                queryBuilder.appendWhere(COL_ID + " = " + uri.getLastPathSegment());
                break;
            case CAR_ALLROWS:
                queryBuilder.setTables(TABLE_CAR);
                break;
            case NOTIFICATION_SINGLE_ROW:
                queryBuilder.setTables(TABLE_NOTIFICATION);
                queryBuilder.appendWhere(COL_ID + " = " + uri.getLastPathSegment());
                break;
            case NOTIFICATION_ALLROWS:
                queryBuilder.setTables(TABLE_NOTIFICATION);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // Registering the request URI lets a later notifyChange on that URI or a descendant,
            // such as the .../notification/12 that insert reports, tell the cursor's holders to
            // requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            // do nothing
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // All three tables share one MIME subtype; only the dir versus item prefix tells all-rows
        // from single-row URIs.
        switch(uriMatcher.match(uri)) {
            case REPORT_ALLROWS:
            case CAR_ALLROWS:
            case NOTIFICATION_ALLROWS:
                return "vnd.android.cursor.dir/vnd.galtelin.cartact.message";
            case REPORT_SINGLE_ROW:
            case CAR_SINGLE_ROW:
            case NOTIFICATION_SINGLE_ROW:
                return "vnd.android.cursor.item/vnd.galtelin.cartact.message";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = -1;

        // Only all-rows URIs accept inserts; a single-row URI falls to the default and throws.
        switch (uriMatcher.match(uri)) {
            case REPORT_ALLROWS:
                // Report names have no unique constraint, so this either adds a row or throws
                // SQLException.
                id = db.insertOrThrow(TABLE_REPORT,
                        null,
                        values);
                break;
            case CAR_ALLROWS:
                id = insertOrUpdateById(db, CONTENT_URI_CAR, TABLE_CAR, values,
                        COL_NAME);
                break;
            case NOTIFICATION_ALLROWS:
                // Inserting a name already present, for example a second notification row with the
                // same name, replaces that row's columns instead of failing.
                id = insertOrUpdateById(db, CONTENT_URI_NOTIFICATION, TABLE_NOTIFICATION, values,
                        COL_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // insertUri carries the new _id, or ends in -1 when insertOrUpdateById updated an existing
        // row rather than inserting one.
        Uri insertUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(insertUri, null);
        return insertUri;
    }

    /**
     * Tries a plain insert and, when a constraint rejects it, updates the rows whose column equals
     * the value being inserted, going through this provider's update so observers of uri are
     * notified. The unique name column keeps that to at most one row; if none match, the original
     * constraint exception is rethrown. The result is the new row id, or -1 after an update.
     */
    private long insertOrUpdateById(SQLiteDatabase db, Uri uri, String table, ContentValues values, String column) throws SQLException {
        long retval = -1;
        try {
            retval = db.insertOrThrow(
                    table,
                    null,
                    values);
        } catch (SQLiteConstraintException e) {
            int nrRows = update(uri, values, column + "=?",
                    new String[]{values.getAsString(column)});
            if (nrRows == 0)
                throw e;        // still failing, throw exception (maybe another constraint failed)
        }
        return retval;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case REPORT_ALLROWS:
                count = db.delete(TABLE_REPORT, selection, selectionArgs);
                break;
            case REPORT_SINGLE_ROW:
                // Single-row URIs ignore the caller's selection and delete only the row whose _id
                // is the last path segment, passed as a bound argument.
                count = db.delete(TABLE_REPORT,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case CAR_ALLROWS:
                count = db.delete(TABLE_CAR, selection, selectionArgs);
                break;
            case CAR_SINGLE_ROW:
                count = db.delete(TABLE_CAR,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case NOTIFICATION_ALLROWS:
                count = db.delete(TABLE_NOTIFICATION, selection, selectionArgs);
                break;
            case NOTIFICATION_SINGLE_ROW:
                count = db.delete(TABLE_NOTIFICATION,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case REPORT_ALLROWS:
                count = db.update(TABLE_REPORT, values, selection, selectionArgs);
                break;
            case REPORT_SINGLE_ROW:
                count = db.update(TABLE_REPORT, values,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case CAR_ALLROWS:
                count = db.update(TABLE_CAR, values, selection, selectionArgs);
                break;
            case CAR_SINGLE_ROW:
                count = db.update(TABLE_CAR, values,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            case NOTIFICATION_ALLROWS:
                count = db.update(TABLE_NOTIFICATION, values, selection, selectionArgs);
                break;
            case NOTIFICATION_SINGLE_ROW:
                count = db.update(TABLE_NOTIFICATION, values,
                        COL_ID + " = ?",
                        new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // A class simplify database creation
    protected static final class DbHelper extends SQLiteOpenHelper {
        /**
         * onCreate below runs only when no database file of this name exists; a higher
         * DATABASE_VERSION calls onUpgrade instead.
         */
        private static final String DATABASE_NAME = "cartact.db";
        private static final int DATABASE_VERSION = 1;

        // Table Create Statements
        private static final String SQL_CREATE_DATA_REPORT = "create table " + TABLE_REPORT + " (" +
                COL_ID + " integer primary key autoincrement, " +
                COL_CONTENT + " text, " +
                COL_NAME + " text);";

        /**
         * Car and notification names are not null and unique, which is what makes
         * insertOrUpdateById turn a repeated name into an update; report names carry no such rule.
         */
        private static final String SQL_CREATE_DATA_CARS = "create table " + TABLE_CAR + " (" +
                COL_ID + " integer primary key autoincrement, " +
                COL_CONTENT + " text, " +
                COL_NAME + " text not null unique);";

        private static final String SQL_CREATE_DATA_NOTIFICATION = "create table " + TABLE_NOTIFICATION + " (" +
                COL_ID + " integer primary key autoincrement, " +
                COL_CONTENT + " text, " +
                COL_NAME + " text not null unique);";


        public DbHelper(Context context) {
            // Required by the superclass
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all three tables in one callback, which SQLiteOpenHelper runs inside a
            // transaction, so a failure leaves no partial schema.
            db.execSQL(SQL_CREATE_DATA_CARS);
            db.execSQL(SQL_CREATE_DATA_NOTIFICATION);
            db.execSQL(SQL_CREATE_DATA_REPORT);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

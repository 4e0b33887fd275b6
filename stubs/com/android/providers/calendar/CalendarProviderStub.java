package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar) over an in-memory
 * SQLite db: calendars (inserted by sync adapters only), events, reminders and instances/when/begin/end.
 * The host registers it under the authority, as a device provides it.
 */
public class CalendarProviderStub extends ContentProvider {
    private static final int CALENDARS = 1, EVENTS = 2, EVENT_ID = 3, REMINDERS = 4, INSTANCES = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String INSTANCES_SQL = "SELECT _id, _id AS event_id, dtstart AS begin, dtend AS end, "
            + "calendar_id, title, description, dtstart, dtend FROM events WHERE dtstart <= ? AND dtend >= ?";

    static {
        MATCHER.addURI("com.android.calendar", "calendars", CALENDARS);
        MATCHER.addURI("com.android.calendar", "events", EVENTS);
        MATCHER.addURI("com.android.calendar", "events/#", EVENT_ID);
        MATCHER.addURI("com.android.calendar", "reminders", REMINDERS);
        MATCHER.addURI("com.android.calendar", "instances/when/#/#", INSTANCES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name makes the database in-memory, so all rows vanish with the process; the
        // device's provider keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT,"
                        + " ownerAccount TEXT, canOrganizerRespond INTEGER)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT,"
                        + " description TEXT, dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT NOT NULL)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == INSTANCES) {
            String begin = uri.getPathSegments().get(2);
            String end = uri.getPathSegments().get(3);
            // One row per overlapping event; the device's provider also expands recurring events
            // into each occurrence.
            return helper.getReadableDatabase().rawQuery(INSTANCES_SQL, new String[]{end, begin});
        }
        return helper.getReadableDatabase().query(table(match), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == CALENDARS && !uri.getBooleanQueryParameter("caller_is_syncadapter", false)) {
            return null;
        }
        long id = helper.getWritableDatabase().insert(table(match), null, values);
        // A missing calendar_id or eventTimezone gives null here; the device's provider throws
        // IllegalArgumentException instead.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        if (match != EVENT_ID) {
            return db.delete(table(match), selection, args);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("reminders", "event_id = ?", id);
        return db.delete("events", "_id = ?", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return helper.getWritableDatabase().update(table(MATCHER.match(uri)), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * events/# matches no table here, so querying or updating it throws, while the device's
     * provider serves it.
     */
    private static String table(int match) {
        switch (match) {
            case CALENDARS:
                return "calendars";
            case EVENTS:
                return "events";
            case REMINDERS:
                return "reminders";
            default:
                throw new IllegalArgumentException("Unknown calendar uri");
        }
    }
}

/*
 * Writes reminder events into the system calendar through the calendar content provider and
 * deletes them again. addEventReminder first gets a calendar ID, creating a local calendar for a
 * fixed account when the query finds none. It then reuses an event with the same title,
 * description, calendar and start time, or inserts a new one, and finally attaches an alert
 * reminder. Every provider URI comes from the three strings chosen once in the static block.
 * Outcomes reach onCalendarRemindListener, and the delete methods scan the whole events table,
 * calling it once per deleted row.
 */
package com.prinolia.collection.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

import androidx.annotation.NonNull;

/**
 * 插入系统日历提醒
 */
public class CalendarUtils {
    /**
     * Fixed identity of the calendar createCalendar inserts; the account name and type are also
     * sent as query parameters on the insert URI, and the name is stored as OWNER_ACCOUNT.
     */
    private static String calendarName = "reminder";
    private static String accountName = "REMINDER@reminder.example";
    private static String accountType = "com.android.reminder";
    private static String displayName = "REMINDER账户";

    /**
     * Set once by the static block below and read by every provider call in the class.
     */
    private static String calendarsUri;
    private static String eventsUri;
    private static String remindersUri;

    static {
        // From API 8 on, the calendar provider is served under the com.android.calendar authority,
        // while older releases used the calendar authority, so the running SDK level picks the
        // URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            calendarsUri = "content://com.android.calendar/calendars";
            eventsUri = "content://com.android.calendar/events";
            remindersUri = "content://com.android.calendar/reminders";
        } else {
            calendarsUri = "content://calendar/calendars";
            eventsUri = "content://calendar/events";
            remindersUri = "content://calendar/reminders";
        }
    }

    /**
     * Inserts a new local calendar for the fixed account and returns the row ID the provider
     * assigns, or -1 when insert returns null. The URI marks the caller as a sync adapter and
     * names the account, which the calendar provider requires before it accepts a new calendar
     * row. The stored time zone is the device default at call time.
     */
    private static long createCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri tempCalendar = Uri.parse(calendarsUri)
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(tempCalendar, value);
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 为指定日历添加日程提醒
     *
     * @param title                日程提醒标题
     * @param description          日程提醒描述
     * @param reminderTime         日程的起始时间，毫秒值
     * @param endTime              日程的终止时间，毫秒值
     * @param remindMinutes        需要提前提醒的分钟数
     * @param listener             回调
     */
    public static void addEventReminder(Context context, @NonNull String title, String description,
                                        long reminderTime, long endTime, int remindMinutes, onCalendarRemindListener listener) {
        //第一步，获取日历Id
        long calId = getOrCreateCalendarId(context);
        // getOrCreateCalendarId gives -1 only when both the lookup and the creation fail; the
        // listener then gets _CALENDAR_ERROR and nothing is written.
        if (calId < 0) {
            //日历创建失败
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._CALENDAR_ERROR);
            }
            return;
        }

        //第二步，根据日历ID，日程事件名称，描述，开始时间，结束时间来获取日程提醒ID
        String eventId = queryEventId(context, calId, title, description, reminderTime, endTime);
        //如果没有创建过，则创建提醒事件
        if (TextUtils.isEmpty(eventId)) {
            // An empty ID means no matching event overlaps the time window, so a new event is
            // inserted. A matching one is reused, so repeated calls with the same arguments add
            // further reminders to one event rather than creating duplicate events.
            Uri eventUri = insertEvent(context, calId, title, description, reminderTime, endTime);
            if (eventUri == null) {
                //插入日程失败
                if (listener != null) {
                    listener.onFailed(onCalendarRemindListener.Status._EVENT_ERROR);
                }
                return;
            }
            // The new event's ID is the last path segment of the returned URI, kept as a string to
            // match what queryEventId returns.
            eventId = "" + ContentUris.parseId(eventUri);
        }

        //第三步，为事件添加提醒
        ContentValues values = new ContentValues();
        // The reminder row is tied to the event by EVENT_ID; METHOD_ALERT with MINUTES asks for an
        // alert that many minutes before DTSTART, so remindMinutes 15 alerts 15 minutes before the
        // start.
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        //设置提前remindMinutes分钟有提醒
        values.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
        if (uri == null) {
            //提醒事件添加失败
            if (listener != null) {
                listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
            }
            return;
        }
        // onSuccess is reached only after both the event and its reminder exist.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 获取日历ID
     */
    private static int getOrCreateCalendarId(Context context) {
        //获取日历ID
        int calId = queryCalendarId(context);
        // Any calendar the query returns is used, not only one created by this class.
        if (calId >= 0) {//获取成功
            return calId;
        } else {//获取失败，创建新的日历
            long addCalendarAccountId = createCalendar(context);
            if (addCalendarAccountId >= 0) {//创建成功
                // The ID is read again through queryCalendarId rather than taken from
                // createCalendar, so the result is whichever calendar the sorted query puts last,
                // and a failed second query still yields -1.
                return queryCalendarId(context);
            }
        }
        return -1;
    }

    /**
     * 查询日历获得对应日历ID
     */
    @SuppressLint("Range")
    private static int queryCalendarId(Context context) {
        // Queries every calendar on the device with all columns, sorted by access level ascending,
        // so the last row has the highest access level.
        Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri),
                null,
                null,
                null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL +
                        " ASC ");
        if (userCursor == null)
        {
            if (userCursor != null) {
                userCursor.close();
            }
            return -1;//查询返回空值
        }
        try {
            int count = userCursor.getCount();
            // Among calendars with equal access level the provider's order decides which row is
            // last.
            if (count > 0) {//存在现有账户，取最后一个账户的id返回
                userCursor.moveToLast();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            userCursor.close();
        }
    }

    /**
     * 删除所有
     */
    @SuppressLint("Range")
    public static void deleteAllEvents(Context context, onCalendarRemindListener listener) {
        // Deletes every row of the events table, across all calendars the provider exposes, one
        // row at a time by ID. A null cursor or an empty table returns without any callback. Each
        // delete whose count is not -1 calls onSuccess, so the listener may fire many times, and a
        // -1 reports _REMIND_ERROR and stops the loop, leaving later events in place.
        int result;
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri),
                null,
                null,
                null,
                null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            int count = eventCursor.getCount();
            if (count > 0) {
                eventCursor.moveToFirst();
                do {
                    // Calendars._ID and the event's own ID share the _id column name, so this
                    // reads the event row's ID.
                    int eventId = eventCursor.getInt((eventCursor.getColumnIndex(CalendarContract.Calendars._ID)));
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                    result = context.getContentResolver().delete(deleteUri, null, null);
                    if (result != -1) {// 成功=1
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
                        }
                        return;
                    }
                    // Moving past the last row makes isAfterLast true and ends the do-while; the
                    // count check above is needed because a do-while reads a row before testing.
                    eventCursor.moveToNext();
                } while (!eventCursor.isAfterLast());
            }
        } finally {
            eventCursor.close();
        }
    }

    /**
     * 删除标题、描述和开始时间都匹配的日程
     * @param title           日程的标题
     * @param description     日程的描述
     * @param startTime       日程的起始时间
     * @param listener        回调
     */
    @SuppressLint("Range")
    public static void deleteEvent(Context context, String title, String description, long startTime, onCalendarRemindListener listener) {
        // Scans every event in every calendar and deletes each one whose title, description and
        // start time equal the arguments, calling onSuccess per deletion. An empty or null title
        // or description never matches, so nothing is deleted and no callback fires; the end time
        // is not compared.
        int result;
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri),
                null,
                null,
                null,
                null);
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            int count = eventCursor.getCount();
            if (count > 0) {
                eventCursor.moveToFirst();
                do {
                    String mTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String mDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long mStartTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // equals is called on the argument, so a null title stored in the row simply
                    // fails to match.
                    if (!TextUtils.isEmpty(title) && title.equals(mTitle)) {
                        if (!TextUtils.isEmpty(description) && description.equals(mDescription)) {
                            if (mStartTime == startTime) {
                                int eventId = eventCursor.getInt((eventCursor.getColumnIndex(CalendarContract.Calendars._ID)));
                                Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
                                result = context.getContentResolver().delete(deleteUri, null, null);
                                if (result != -1) {// 成功=1
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onFailed(onCalendarRemindListener.Status._REMIND_ERROR);
                                    }
                                    // Returning here skips the remaining rows; the finally block
                                    // still closes the cursor.
                                    return;
                                }
                            }
                        }
                    }
                    eventCursor.moveToNext();
                } while (!eventCursor.isAfterLast());
            }
        } finally {
            eventCursor.close();
        }
    }

    /**
     * 添加一个新的提醒事件
     *
     * @param calendarId       查询后获取的日历id
     * @param title            提醒事件的标题
     * @param description      提醒事件的描述
     * @param reminderTime     提醒事件的起始时间
     * @param endTime          提醒事件的终止时间
     * @return 新的提醒事件的uri
     */
    private static Uri insertEvent(Context context, long calendarId, String title, String description,
                                   long reminderTime, long endTime) {
        // Builds one event row in the given calendar with DTSTART and DTEND in epoch milliseconds.
        // The provider requires EVENT_TIMEZONE for an event that is not all-day, so the device
        // default zone is supplied, and HAS_ALARM 1 marks that reminders are attached. A null
        // return means the provider refused the row, which addEventReminder reports as
        // _EVENT_ERROR.
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, description);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        eventValues.put(CalendarContract.Events.DTSTART, reminderTime);
        eventValues.put(CalendarContract.Events.DTEND, endTime);
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
    }

    /**
     * 查询该日历下的日程提醒事件
     *
     * @param calendarId       查询后获取的日历id
     * @param title            提醒事件的标题
     * @param description      提醒事件的描述
     * @param reminderTime     提醒事件的起始时间
     * @param endTime          提醒事件的终止时间
     * @return 如果事件已存在，则返回事件id；否则返回空字符串
     */
    @SuppressLint("Range")
    private static String queryEventId(Context context, long calendarId, String title,
                                       String description, long reminderTime, long endTime) {
        // The Instances URI takes the start and end of a time window as two appended path
        // segments, so the query returns occurrences overlapping reminderTime to endTime, each
        // carrying its event's columns.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, reminderTime);
        ContentUris.appendId(builder, endTime);
        Cursor eventCursor = context.getContentResolver().query(builder.build(),
                null,
                null,
                null,
                null);
        try {
            if (eventCursor.moveToFirst()) {
                // TextUtils.equals treats two nulls as equal, so a null description matches an
                // event that has none.
                do {
                    //事件名称
                    String event_title = eventCursor.getString(
                            eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    //事件描述
                    String event_description = eventCursor.getString(
                            eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    //所属日历ID
                    long event_calendarId = eventCursor.getLong(
                            eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                    //开始时间
                    long event_reminderTime = eventCursor.getLong(
                            eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    //判断事件是否已有提醒
                    if (TextUtils.equals(title, event_title) &&
                            TextUtils.equals(description, event_description) &&
                            calendarId == event_calendarId &&
                            reminderTime == event_reminderTime) {
                        // EVENT_ID is the ID of the event the instance belongs to, not the
                        // instance row's own _id, so the reminder is attached to the event itself.
                        return eventCursor.getString(
                                eventCursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                    }
                } while (eventCursor.moveToNext());
            }
            // An empty string, not null, is the not-found value; addEventReminder tests it with
            // TextUtils.isEmpty.
            return "";
        } finally {
            eventCursor.close();
        }
    }


    /**
     * 回调
     */
    public interface onCalendarRemindListener {
        /**
         * The delete methods call onSuccess once per deleted row, so it may fire several times or
         * not at all.
         */
        void onSuccess();
        void onFailed(CalendarUtils.onCalendarRemindListener.Status errorStatus);

        /**
         * _CALENDAR_ERROR and _EVENT_ERROR come only from addEventReminder; _REMIND_ERROR also
         * comes from both delete methods when a delete returns -1.
         */
        enum Status {
            _CALENDAR_ERROR,
            _EVENT_ERROR,
            _REMIND_ERROR
        }
    }

    /**
     * 把int参数转成毫秒值，month从1开始
     */
    public static long getTimeMillis(int year, int month, int day_of_month, int hour_of_day, int minute) {
        // getInstance uses the default time zone, so the same arguments give different millisecond
        // values on devices in different zones.
        Calendar calendar = Calendar.getInstance();//使用日历类
        // clear resets every field, seconds and milliseconds included, so the result falls exactly
        // on the given minute.
        calendar.clear();
        // Calendar months are zero-based, so month 1 becomes 0 for January; in the default lenient
        // mode month 13 rolls over to January of the next year.
        calendar.set(year, month - 1, day_of_month, hour_of_day, minute);
        return calendar.getTimeInMillis();//将日历转换为毫秒
    }

}

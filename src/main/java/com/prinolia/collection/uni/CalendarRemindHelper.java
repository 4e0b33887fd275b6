/*
 * Turns JSON arrays sent from the web side into calendar operations through CalendarUtils, always
 * against the application context: adding reminders, deleting given events, or clearing all
 * events. Each array element is an object with title, description and startTime, plus endTime and
 * remindMinutes when adding. CalendarUtils results are only logged when adding and are ignored
 * otherwise. Any parsing or calendar exception is caught and printed.
 */
package com.prinolia.collection.uni;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinolia.collection.App;
import com.prinolia.collection.util.CalendarUtils;
import com.prinolia.collection.util.LogUtils;

public class CalendarRemindHelper {

    /**
     * Example:
     * [{"title":"Pay","description":"Bill","startTime":1000,"endTime":2000,"remindMinutes":15}]
     * yields one addEventReminder call with title Pay, description Bill, 1000, 2000 and 15.
     */
    public static void addCalendarReminds(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The whole loop sits in one try, so an exception on any element stops the remaining
        // elements; earlier elements have already been handed to CalendarUtils.
        try {
            JSONArray array = JSON.parseArray(json);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    // A non-object element throws ClassCastException and ends the loop, while a
                    // JSON null element is skipped.
                    JSONObject object = (JSONObject) array.get(i);
                    if (object != null) {
                        String title = object.getString("title");
                        String desc = object.getString("description");
                        // getLong and getInteger return boxed values, so a missing startTime,
                        // endTime or remindMinutes throws while unboxing and ends the loop.
                        long startTime = object.getLong("startTime");
                        long endTime = object.getLong("endTime");
                        int minutes = object.getInteger("remindMinutes");
                        CalendarUtils.addEventReminder(App.getApplication(), title, desc,
                                startTime, endTime, minutes, new CalendarUtils.onCalendarRemindListener() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtils.e("CalendarUtils", "addCalendarEventRemind onSuccess");
                                    }

                                    @Override
                                    public void onFailed(Status status) {
                                        LogUtils.e("CalendarUtils", "addCalendarEventRemind onFailed");
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both listener methods are empty, so neither success nor failure of the deletion is reported
     * to the caller.
     */
    public static void removeAllCalendarReminds() {
        try {
            CalendarUtils.deleteAllEvents(App.getApplication(), new CalendarUtils.onCalendarRemindListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(Status status) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only title, description and startTime to deleteEvent, so any endTime or remindMinutes
     * in the input is ignored. The same one-try rule applies: a bad element stops the rest.
     */
    public static void deleteCalendarReminds(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = JSON.parseArray(json);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    if (object != null) {
                        String title = object.getString("title");
                        String desc = object.getString("description");
                        long startTime = object.getLong("startTime");
                        CalendarUtils.deleteEvent(App.getApplication(), title, desc,
                                startTime, new CalendarUtils.onCalendarRemindListener() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFailed(Status status) {

                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

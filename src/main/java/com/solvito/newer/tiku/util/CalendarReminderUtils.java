package com.solvito.newer.tiku.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 系统日历提醒: adds an event with an alarm to the first calendar, or deletes the events of a title.
 */
public class CalendarReminderUtils {

    private static long firstCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * @param reminderTime 开始时间 (ms)
     * @param previousDate 提前几天提醒
     * @param rrule        重复规则, empty for a single event
     */
    public static void addCalendarEvent(Context context, String title, String description, long reminderTime,
                                        int previousDate, String rrule) {
        try {
            long calId = firstCalendarId(context);
            if (calId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.DTSTART, reminderTime);
            if (TextUtils.isEmpty(rrule)) {
                event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000);
            } else {
                event.put(CalendarContract.Events.RRULE, rrule);
                event.put(CalendarContract.Events.DURATION, "PT10M");
            }
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (newEvent == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            reminder.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCalendarEvent(Context context, String title) {
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

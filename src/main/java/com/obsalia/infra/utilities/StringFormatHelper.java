/*
 * Formats API values for display: ISO dates as short readable dates and durations in seconds as
 * hours and minutes. Both methods are static and make new formatters on each call, so nothing is
 * shared between threads.
 */
package com.obsalia.infra.utilities;

import android.content.Context;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text forms of API values.
 */
public final class StringFormatHelper {

    private StringFormatHelper() {
    }

    /** An ISO 8601 date as "Mar 5, 2016"; "" for null or text not starting yyyy-MM-dd. */
    public static String formatDate(@Nullable String isoDate) {
        // Text shorter than ten characters cannot hold yyyy-MM-dd, so it is rejected before
        // parsing.
        if (isoDate == null || isoDate.length() < 10) {
            return "";
        }
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Parsing and formatting both in UTC keeps the calendar day: "2016-03-05T23:00:00Z" is cut
        // to "2016-03-05" and shows as Mar 5 in any device zone.
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = parser.parse(isoDate.substring(0, 10));
        } catch (ParseException e) {
            return "";
        }
        // The month name follows the device locale, while parsing above uses US digits.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    /** "1h 5m", or "5m" under an hour. */
    public static String formatDuration(Context context, int seconds) {
        // Example: 3900 s gives 1 hour with 300 s left, so "1h 5m"; leftover seconds are dropped,
        // so 59 gives "0m".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }
}

package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    public static String displayDateFormat = "dd-MMM-yyyy";
    /**
     * inputDateFormat and serverDateFormat share one pattern. displayDateFormat puts the day
     * first, so text in one cannot be parsed with the other.
     */
    public static String inputDateFormat = "yyyy-MMM-dd";
    public static String sortDateFormat = "yyyyMMdd";
    public static String serverDateFormat = "yyyy-MMM-dd";
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String fullDateFormat = "d MMM, yyyy HH:mm:ss";

    public static String formatUnix(Long millis, String pattern) {
        try {
            Date date = new Date(millis);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return sdf.format(date);
        } catch (Exception e) {
            // A null millis fails on unboxing and also ends here with an empty result.
            AppLog.logError("convertUnixToString: " + e.getMessage());
            return "";
        }
    }

    public static Calendar parseCalendar(String dateText, String datePattern) {
        // Starts at the current time. If parsing fails, the calendar is returned unchanged and
        // still holds now.
        Calendar calendar = Calendar.getInstance();
        try {
            // Values without '-' are unix timestamps in seconds
            if (dateText.contains("-")) {
                // Text with '-' is parsed with datePattern. Other text is read as seconds, e.g.
                // "86400" becomes 86400000 ms. A failed parse yields null, which throws here and
                // is caught.
                calendar.setTime(parseDate(dateText, datePattern));
            } else {
                // Convert unix timestamp to date
                calendar.setTimeInMillis(Long.parseLong(dateText) * 1000);
            }
        } catch (Exception e) {
            AppLog.logError("getCalender: " + e.getMessage());
        }

        return calendar;
    }

    public static String formatDateInEnglish(String dateText, String datePattern) {
        try {
            // Parses with the device locale and formats with English, so localized month names
            // come back in English. Returns "" if parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
            Date myDate = sdf.parse(dateText);

            SimpleDateFormat sdFormatter = new SimpleDateFormat(datePattern, Locale.ENGLISH);
            return sdFormatter.format(myDate);
        } catch (Exception e) {
            AppLog.logError("getDateInEnglish: " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns "" for empty input or any failure. Text with '-' is parsed with datePattern; other
     * text is treated as unix seconds. A date on the current day is replaced by the caller's today
     * label.
     */
    public static String getFineDisplayDate(String unixString, String datePattern, String today) {
        String date;
        if (!StringUtils.isEmpty(unixString)) {
            try {
                if (unixString.contains("-")) {
                    // Try to parse the display date
                    Date parsedDate = parseDate(unixString, datePattern);

                    // Format as "d MMM, yyyy"
                    date = new SimpleDateFormat("d MMM, yyyy", Locale.getDefault()).format(parsedDate);

                    // Check if date is today
                    if (android.text.format.DateUtils.isToday(parsedDate.getTime())) {
                        date = today;
                    }

                } else {
                    // Convert unix seconds to milliseconds
                    long unixMillis = Long.valueOf(unixString) * 1000;

                    // Needs date object in miliseconds
                    Date uxDate = new Date(unixMillis);

                    // Format as "d MMM, yyyy"
                    date = new SimpleDateFormat("d MMM, yyyy", Locale.getDefault()).format(uxDate);

                    // Check if date is today
                    if (android.text.format.DateUtils.isToday(uxDate.getTime())) {
                        date = today;
                    }
                }
            } catch (Exception e) {
                AppLog.logError("getFineDisplayDate: " + e.getMessage());
                return "";
            }
        } else {
            date = "";
        }

        return date;
    }

    /**
     * Same rules as getFineDisplayDate, but the output uses pattern instead of "d MMM, yyyy".
     */
    public static String getFineDisplayDateFormat(String date, String datePattern, String pattern, String today) {
        String result;
        if (!StringUtils.isEmpty(date)) {
            try {
                if (date.contains("-")) {
                    // Try to parse the display date
                    Date parsedDate = parseDate(date, datePattern);

                    // Format with the given pattern
                    result = new SimpleDateFormat(pattern, Locale.getDefault()).format(parsedDate);

                    // Check if date is today
                    if (android.text.format.DateUtils.isToday(parsedDate.getTime())) {
                        result = today;
                    }
                } else {
                    // Convert unix seconds to milliseconds
                    long unixMillis = Long.valueOf(date) * 1000;

                    // Needs date object in miliseconds
                    Date uxDate = new Date(unixMillis);

                    // Format with the given pattern
                    result = new SimpleDateFormat(pattern, Locale.getDefault()).format(uxDate);

                    // Check if date is today
                    if (android.text.format.DateUtils.isToday(uxDate.getTime())) {
                        result = today;
                    }
                }
            } catch (Exception e) {
                AppLog.logError("getFineDisplayDate: " + e.getMessage());
                return "";
            }
        } else {
            result = "";
        }

        return result;
    }

    public static String formatNow(String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
    }

    public static long getCurrentUnixTime() {
        // Integer division drops the milliseconds, e.g. 1999 ms gives 1.
        return Calendar.getInstance(Locale.US).getTimeInMillis() / 1000;
    }

    /**
     * Returns 0 for empty input or unparsable text. The pattern is read with English month names.
     */
    public static long parseUnixDate(String dateText, String pattern) {
        long unixTime = 0;
        if (!StringUtils.isEmpty(dateText)) {
            try {
                DateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
                Date date = f.parse(dateText);
                unixTime = (date.getTime() / 1000);
            } catch (Exception e) {
                AppLog.logError("getUnixDate: " + e.getMessage());
            }
        }

        return unixTime;
    }

    /**
     * Returns true when either bound is empty. Both bounds are inclusive because only a date
     * strictly before or after fails. dateToCheck is a display date or unix seconds, taken by its
     * day; the bounds use serverDateFormat.
     */
    public static boolean isWithinRange(String dateToCheck, String fromDate, String toDate) {
        boolean isWithinRange = true;
        if (!StringUtils.isEmpty(fromDate) && !StringUtils.isEmpty(toDate)) {
            Date testDate = parseDate(String.valueOf(toLongDate(dateToCheck)), sortDateFormat);
            Date startDate = parseDate(fromDate, serverDateFormat);
            Date endDate = parseDate(toDate, serverDateFormat);

            if (testDate.before(startDate) || testDate.after(endDate)) {
                isWithinRange = false;
            }
        }

        return isWithinRange;
    }

    /**
     * Produces a yyyyMMdd number, so numeric order matches calendar order. Returns 0 for empty
     * input or failure.
     */
    public static long toLongDate(String dateText) {
        long result = 0;
        if (!StringUtils.isEmpty(dateText)) {
            try {
                String date;
                // Values without '-' are unix timestamps in seconds
                if (dateText.contains("-")) {
                    Date parsedDate = parseDate(dateText, displayDateFormat);

                    // Convert date to "yyyyMMdd"
                    date = new SimpleDateFormat(sortDateFormat, Locale.getDefault()).format(parsedDate);

                    // Read "yyyyMMdd" as a number
                    result = Long.valueOf(date);
                } else {
                    // Convert unix seconds to milliseconds
                    long unixMillis = Long.valueOf(dateText) * 1000;

                    // Needs date object in milliseconds
                    Date uxDate = new Date(unixMillis);

                    // Convert date to "yyyyMMdd"
                    date = new SimpleDateFormat(sortDateFormat, Locale.getDefault()).format(uxDate);

                    // Read "yyyyMMdd" as a number
                    result = Long.valueOf(date);
                }
            } catch (Exception e) {
                AppLog.logError("longDate: " + e.getMessage());
            }
        }
        return result;
    }

    private static Date parseDate(String dateText, String datePattern) {
        // Locale.ENGLISH means MMM matches only English month abbreviations. Returns null instead
        // of throwing when the text does not match.
        DateFormat sdf = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Display-format text becomes unix seconds as a string. Text without '-' is returned
     * unchanged. Returns "" on empty input or failure.
     */
    public static String toSortableUnixDate(String dateText) {
        String unixDate = "";
        if (!StringUtils.isEmpty(dateText)) {
            try {
                // Values without '-' are already unix timestamps
                if (dateText.contains("-")) {
                    SimpleDateFormat sdf = new SimpleDateFormat(displayDateFormat, Locale.ENGLISH);
                    Date date = sdf.parse(dateText);
                    unixDate = date.getTime() / 1000 + "";
                } else {
                    unixDate = dateText;
                }
            } catch (Exception e) {
                AppLog.logError("unixDateForSorting: " + e.getMessage());
            }
        }

        return unixDate;
    }
}

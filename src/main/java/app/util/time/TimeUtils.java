/*
 * Date and time helpers built on NumberFormatter: parsing and formatting with the shared
 * DATE_FORMATTER, shifting a date string by milliseconds, and computing the offset between server
 * and device clocks in seconds. getAdjustedTimeMillis applies the offset kept in local storage to
 * produce the current time used by getCurrentDate and getTimestampPair. Formatters requested by
 * pattern and locale are created once and reused from a static map.
 */
package app.util.time;

import app.support.core.SdkComponentProvider;

import app.bridge.StringDecoder;
import com.helpshift.util.Pair;
import com.helpshift.util.Logger;
import com.helpshift.util.NumberFormatter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeUtils {

    public static final NumberFormatter DATE_FORMATTER = new NumberFormatter(StringDecoder.decode(8216), StringDecoder.decode(8217));

    private static final Map<String, NumberFormatter> formatterCache = new HashMap<>();

    /**
     * The offset is in milliseconds. For example, 3600000 moves the date one hour later. If
     * parsing fails, the warning is logged and the input string is returned unchanged.
     */
    public static String offsetDate(NumberFormatter dateFormat, String dateString, int offset) {
        String result = dateString;
        try {
            Date date = dateFormat.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long timeInMillis = calendar.getTimeInMillis();
            result = dateFormat.format(new Date(timeInMillis + offset));
        } catch (ParseException e) {
            Logger.warn(StringDecoder.decode(8218), StringDecoder.decode(8219), e);
        }
        return result;
    }

    /**
     * Both values are in seconds. For example, a server time of "1000010.5" read when the device
     * clock is at 1000000.0 gives 10.5, meaning the server is ahead. A non-numeric string throws
     * NumberFormatException.
     */
    public static float getServerTimeOffset(String serverTime) {
        Double sTime = Double.parseDouble(serverTime);
        Double cTime = System.currentTimeMillis() / 1000.0;
        Double offset = sTime - cTime;
        return offset.floatValue();
    }

    /**
     * Returns -1 when the string cannot be parsed with DATE_FORMATTER.
     */
    public static long parseTimeMillis(String dateStr) {
        long workTime = -1;
        try {
            Date workDate = DATE_FORMATTER.parse(dateStr);
            workTime = workDate.getTime();
        } catch (ParseException e) {
            Logger.warn(StringDecoder.decode(8220), StringDecoder.decode(8221), e);
        }
        return workTime;
    }

    public static Date getCurrentDate(SdkComponentProvider platform) {
        return new Date(getAdjustedTimeMillis(platform));
    }

    /**
     * The formatted string and the millisecond value come from the same instant, so they always
     * agree.
     */
    public static Pair<String, Long> getTimestampPair(SdkComponentProvider platform) {
        Long createdAt = TimeUtils.getAdjustedTimeMillis(platform);
        Date createdDate = new Date(createdAt);
        String createdAtDate = TimeUtils.DATE_FORMATTER.format(createdDate);
        return new Pair<String, Long>(createdAtDate, createdAt);
    }

    public static long getAdjustedTimeMillis(SdkComponentProvider platform) {
        // Stored offset is in seconds; values close to zero are ignored
        float serverTimeOffset = platform.getLocalStorage().getServerTimeOffset();
        long offset;
        // Offsets smaller than 0.001 seconds in either direction count as zero.
        if (serverTimeOffset > -0.001f && serverTimeOffset < 0.001f) {
            offset = 0;
        } else {
            // Converts seconds to milliseconds; for example, 2.5 becomes 2500. The cast truncates
            // toward zero.
            offset = (long) (serverTimeOffset * 1000);
        }
        long adjustedTimeMillis = System.currentTimeMillis() + offset;
        return adjustedTimeMillis;
    }

    public static NumberFormatter getFormatter(String pattern, Locale locale) {
        // Only the language goes into the key, so locales that differ only by country share one
        // cached formatter.
        String key = pattern + StringDecoder.decode(8222) + locale.getLanguage();
        NumberFormatter formatter = formatterCache.get(key);
        if (formatter == null) {
            formatter = new NumberFormatter(pattern, locale);
            formatterCache.put(key, formatter);
        }
        return formatter;
    }

    public static NumberFormatter getFormatterWithPattern(String pattern, Locale locale, String defaultPattern) {
        // defaultPattern is part of the key, so the same pattern and language with different
        // defaults get separate formatters.
        String key = pattern + StringDecoder.decode(8223) + locale.getLanguage() + StringDecoder.decode(8223) + defaultPattern;
        NumberFormatter formatter = formatterCache.get(key);
        if (formatter == null) {
            formatter = new NumberFormatter(pattern, locale, defaultPattern);
            formatterCache.put(key, formatter);
        }
        return formatter;
    }
}

/*
 * Static helpers for index and null checks, lenient string formatting and tagged logging. The
 * checks build their messages with format, which substitutes each %s in turn. logDebug and
 * logWarning test loggability against the shared "Games" tag but write under a tag of the form
 * PlayGamesServices[name].
 */
package games.sdk;

import android.util.Log;

import gmscommon.LogSettings;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class GamesUtils {
    public static final LogSettings logTag;

    static {
        LogSettings settings = new LogSettings();
        settings.tag = "Games";
        logTag = settings;
    }

    /**
     * Each argument is first replaced, in the passed array itself, by its string form: null
     * becomes "null", and a throwing toString becomes a placeholder naming the class, identity
     * hash and exception. Placeholders are filled in order; surplus %s stay literal, and surplus
     * arguments go in brackets, so format("a %s", 1, 2) gives "a 1 [2]".
     */
    public static String format(String str, Object... objArr) {
        int length = objArr.length;
        for (int i = 0; i < length; i++) {
            Object obj = objArr[i];
            String text;
            if (obj == null) {
                text = "null";
            } else {
                try {
                    text = obj.toString();
                } catch (Exception e4) {
                    String description = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(description), e4);
                    text = "<" + description + " threw " + e4.getClass().getName() + ">";
                }
            }
            objArr[i] = text;
        }
        int length2 = objArr.length;
        // Reserves 16 characters per argument; the builder grows if that falls short.
        StringBuilder sb = new StringBuilder(str.length() + (length2 * 16));
        int i4 = 0;
        int i5 = 0;
        while (i4 < objArr.length) {
            int indexOf = str.indexOf("%s", i5);
            if (indexOf == -1) {
                break;
            }
            sb.append(str, i5, indexOf);
            sb.append(objArr[i4]);
            i5 = indexOf + 2;
            i4++;
        }
        sb.append(str, i5, str.length());
        if (i4 < objArr.length) {
            sb.append(" [");
            sb.append(objArr[i4]);
            for (int i6 = i4 + 1; i6 < objArr.length; i6++) {
                sb.append(", ");
                sb.append(objArr[i6]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Requires 0 <= i < i4; i 5 with size 3 fails with "index (5) must be less than size (3)". A
     * negative size is reported only when i is not negative.
     */
    public static void checkElementIndex(int i, int i4) {
        String format;
        if (i < 0 || i >= i4) {
            if (i < 0) {
                format = format("%s (%s) must not be negative", "index", Integer.valueOf(i));
            } else if (i4 < 0) {
                throw new IllegalArgumentException("negative size: " + i4);
            } else {
                format = format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(i), Integer.valueOf(i4));
            }
            throw new IndexOutOfBoundsException(format);
        }
    }

    /**
     * Despite the Exception parameter type, this is a plain null check with a fixed message.
     */
    public static void checkNotNull(Exception exc) {
        if (exc == null) {
            throw new NullPointerException(format("expected a non-null reference", new Object[0]));
        }
    }

    /**
     * Requires 0 <= start <= end <= size, where i is start, i4 is end and i5 is size. Start 2, end
     * 1, size 5 fails with "end index (1) must not be less than start index (2)".
     */
    public static void checkPositionIndexes(int i, int i4, int i5) {
        String format;
        if (i < 0 || i4 < i || i4 > i5) {
            if (i < 0 || i > i5) {
                format = badPositionIndex(i, i5, "start index");
            } else if (i4 < 0 || i4 > i5) {
                format = badPositionIndex(i4, i5, "end index");
            } else {
                format = format("end index (%s) must not be less than start index (%s)", Integer.valueOf(i4), Integer.valueOf(i));
            }
            throw new IndexOutOfBoundsException(format);
        }
    }

    /**
     * Only builds the message; callers throw it, except that a negative size throws
     * IllegalArgumentException here.
     */
    public static String badPositionIndex(int i, int i4, String str) {
        if (i < 0) {
            return format("%s (%s) must not be negative", str, Integer.valueOf(i));
        }
        if (i4 < 0) {
            throw new IllegalArgumentException("negative size: " + i4);
        }
        return format("%s (%s) must not be greater than size (%s)", str, Integer.valueOf(i), Integer.valueOf(i4));
    }

    public static void logDebug(String str, String str2) {
        String buildTag = buildTag(str);
        if (Log.isLoggable((String) logTag.tag, Log.DEBUG)) {
            Log.d(buildTag, str2);
        }
    }

    /**
     * Retries the swap while the reference still holds the expected value. Once it holds anything
     * else, the call returns false without changing it.
     */
    public static boolean compareAndSetState(AtomicReference atomicReference, Enum enumR, Enum enumR2) {
        while (true) {
            if (atomicReference.compareAndSet(enumR, enumR2)) {
                return true;
            }
            if (atomicReference.get() != enumR && atomicReference.get() != enumR) {
                return false;
            }
        }
    }

    public static void logWarning(String str, String str2) {
        String buildTag = buildTag(str);
        if (Log.isLoggable((String) logTag.tag, Log.WARN)) {
            Log.w(buildTag, str2);
        }
    }

    /**
     * "Foo" becomes "PlayGamesServices[Foo]".
     */
    public static String buildTag(String str) {
        return "PlayGamesServices[" + str + "]";
    }
}

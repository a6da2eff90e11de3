/*
 * Serves as the prototype of script Date objects. getSlots exposes the names in FUNCTIONS, and
 * each property read or call arrives as the numeric code paired with its name; getNativeValue and
 * invoke switch on that code and pass unknown codes on to DateObject. Each handler reads or writes
 * the target's time field in milliseconds: local getters first pass it through toLocal, and UTC
 * getters use it directly. Setters hand their arguments to DateObject helpers, with a boolean
 * separating local from UTC forms, and return the new time.
 */
package unnamed;

import java.util.Date;

public final class DatePrototype extends DateObject {
    /**
     * The second number of each entry is the code dispatched on below, so "getMonth" maps to 270
     * and "setUTCDate" to 291; the third is 4 for every getter plus valueOf and toString, 36 for
     * every setter and 270 for the constructor.
     */
    private static final HashedLabel[] FUNCTIONS = { new HashedLabel("constructor", 149, 270),
            new HashedLabel("getDate", 264, 4), new HashedLabel("getDay", 265, 4),
            new HashedLabel("getFullYear", 266, 4), new HashedLabel("getHours", 267, 4),
            new HashedLabel("getMilliseconds", 268, 4), new HashedLabel("getMinutes", 269, 4),
            new HashedLabel("getMonth", 270, 4), new HashedLabel("getSeconds", 271, 4),
            new HashedLabel("getTime", 272, 4), new HashedLabel("getTimezoneOffset", 273, 4),
            new HashedLabel("getUTCDate", 274, 4), new HashedLabel("getUTCDay", 275, 4),
            new HashedLabel("getUTCFullYear", 276, 4), new HashedLabel("getUTCHours", 277, 4),
            new HashedLabel("getUTCMilliseconds", 278, 4), new HashedLabel("getUTCMinutes", 279, 4),
            new HashedLabel("getUTCMonth", 280, 4), new HashedLabel("getUTCSeconds", 281, 4),
            new HashedLabel("getYear", 282, 4), new HashedLabel("setDate", 283, 36),
            new HashedLabel("setFullYear", 284, 36), new HashedLabel("setHours", 285, 36),
            new HashedLabel("setMilliseconds", 286, 36), new HashedLabel("setMinutes", 287, 36),
            new HashedLabel("setMonth", 288, 36), new HashedLabel("setSeconds", 289, 36),
            new HashedLabel("setTime", 290, 36), new HashedLabel("setUTCDate", 291, 36),
            new HashedLabel("setUTCFullYear", 292, 36), new HashedLabel("setUTCHours", 293, 36),
            new HashedLabel("setUTCMilliseconds", 294, 36), new HashedLabel("setUTCMinutes", 295, 36),
            new HashedLabel("setUTCMonth", 296, 36), new HashedLabel("setUTCSeconds", 297, 36),
            new HashedLabel("setYear", 298, 36), new HashedLabel("valueOf", 137, 4),
            new HashedLabel("toString", 32, 4) };
    /**
     * Cached slot table, left null until the first getSlots call.
     */
    public FunctionTable table;

    @Override
    public final FunctionTable getSlots() {
        // Built once and chained to the superclass slots, so names defined there still resolve
        // after the ones listed here.
        if (table == null) {
            table = new FunctionTable(FUNCTIONS, super.getSlots(), this);
        }
        return table;
    }

    public DatePrototype(ScriptObject proto) {
        super(proto, null);
    }

    @Override
    public final Object getNativeValue(int code) {
        switch (code) {
        // Only the constructor property is answered here; every other property code goes to
        // DateObject.
        case 149:
            return getConstructor();
        }
        return super.getNativeValue(code);
    }

    @Override
    public final Object getConstructor() {
        // Each read fetches the date class from the current Kernel session, so the answer follows
        // whichever session is active at that moment.
        return Kernel.getSession().dateClass;
    }

    @Override
    public final Object invoke(ScriptObject self, int code, ObjectArray args) {
        // Every case casts self to DateObject, so calling one of these methods on another kind of
        // object throws ClassCastException; codes not listed fall through to the superclass.
        switch (code) {
        case 32:
            return toDisplayString((DateObject) self);
        case 137:
            return toNumberValue((DateObject) self);
        case 264:
            return getDate((DateObject) self);
        case 265:
            return getDay((DateObject) self);
        case 266:
            return getFullYear((DateObject) self);
        case 267:
            return getHours((DateObject) self);
        case 268:
            return getMilliseconds((DateObject) self);
        case 269:
            return getMinutes((DateObject) self);
        case 270:
            return getMonth((DateObject) self);
        case 271:
            return getSeconds((DateObject) self);
        case 272:
            return getTime((DateObject) self);
        case 273:
            return getTimezoneOffset((DateObject) self);
        case 274:
            return getUTCDate((DateObject) self);
        case 275:
            return getUTCDay((DateObject) self);
        case 276:
            return getUTCFullYear((DateObject) self);
        case 277:
            return getUTCHours((DateObject) self);
        case 278:
            return getUTCMilliseconds((DateObject) self);
        case 279:
            return getUTCMinutes((DateObject) self);
        case 280:
            return getUTCMonth((DateObject) self);
        case 281:
            return getUTCSeconds((DateObject) self);
        case 282:
            return getYear((DateObject) self);
        case 283:
            return setDate((DateObject) self, args);
        case 284:
            return setFullYear((DateObject) self, args);
        case 285:
            return setHours((DateObject) self, args);
        case 286:
            return setMilliseconds((DateObject) self, args);
        case 287:
            return setMinutes((DateObject) self, args);
        case 288:
            return setMonth((DateObject) self, args);
        case 289:
            return setSeconds((DateObject) self, args);
        case 290:
            return setTime((DateObject) self, args);
        case 291:
            return setUTCDate((DateObject) self, args);
        case 292:
            return setUTCFullYear((DateObject) self, args);
        case 293:
            return setUTCHours((DateObject) self, args);
        case 294:
            return setUTCMilliseconds((DateObject) self, args);
        case 295:
            return setUTCMinutes((DateObject) self, args);
        case 296:
            return setUTCMonth((DateObject) self, args);
        case 297:
            return setUTCSeconds((DateObject) self, args);
        case 298:
            return setYear((DateObject) self, args);
        }
        return super.invoke(self, code, args);
    }

    // 9223372036854775806L (Long.MAX_VALUE - 1) marks an invalid date
    private static Object getDate(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            // Converted to local time before the day of month is taken, so an instant near
            // midnight UTC can report a different day here than in getUTCDate.
            time = toLocal(time);
            int dayNum = dayOfMonth(time);
            return new Integer(dayNum);
        }
        // A date holding the invalid marker yields ScriptValues.UNDEFINED_INT instead of a number;
        // each getter here except getTime follows this same pattern.
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getDay(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            // Taken from the local time, so the weekday can differ from getUTCDay for the same
            // stored instant.
            int dayOfWeek = weekDayOf(time);
            return new Integer(dayOfWeek);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getFullYear(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int year = yearOf(time);
            return new Integer(year);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getHours(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int hour = hourOf(time);
            return new Integer(hour);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getMilliseconds(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int ms = millisOf(time);
            return new Integer(ms);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getMinutes(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int minute = minuteOf(time);
            return new Integer(minute);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getMonth(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int month = monthOf(time);
            return new Integer(month);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getSeconds(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            int seconds = secondOf(time);
            return new Integer(seconds);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getTime(DateObject date) {
        long time = date.time;
        // There is no invalid-marker check here: the raw time, marker included, goes straight
        // through toSeconds and comes back as an Integer.
        int intTime = toSeconds(time);
        return new Integer(intTime);
    }

    private static Object getTimezoneOffset(DateObject date) {
        // Needs both the stored UTC value and its local conversion, so the marker check comes
        // first.
        long time = date.time;
        if (time != 9223372036854775806L) {
            long localTime = toLocal(time);
            // The difference is in milliseconds and dividing by 60000 gives minutes; if toLocal
            // added two hours (7,200,000 ms), the result is -7,200,000 / 60000 = -120.
            int offset = (int) ((time - localTime) / 60000L);
            return new Integer(offset);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCDate(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            // UTC getters read the stored time directly and skip toLocal.
            int dayNum = dayOfMonth(time);
            return new Integer(dayNum);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCDay(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int dayOfWeek = weekDayOf(time);
            return new Integer(dayOfWeek);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCFullYear(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int year = yearOf(time);
            return new Integer(year);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCHours(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int hour = hourOf(time);
            return new Integer(hour);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCMilliseconds(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int ms = millisOf(time);
            return new Integer(ms);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCMinutes(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int minute = minuteOf(time);
            return new Integer(minute);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCMonth(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int month = monthOf(time);
            return new Integer(month);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getUTCSeconds(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            int seconds = secondOf(time);
            return new Integer(seconds);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object getYear(DateObject date) {
        long time = date.time;
        if (time != 9223372036854775806L) {
            time = toLocal(time);
            // The year is reported relative to 1900: local year 2024 gives 124 and 1850 gives -50.
            int year = yearOf(time) - 1900;
            return new Integer(year);
        }
        return ScriptValues.UNDEFINED_INT;
    }

    private static Object setDate(DateObject date, ObjectArray args) {
        // true selects the local-time form, matching setUTCDate, which passes false; the new time
        // comes back boxed as a Long, unlike the Integer results of the getters.
        long newTime = date.setDayFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setFullYear(DateObject date, ObjectArray args) {
        // The second flag separates this from setYear, which passes true for it; both work in
        // local time.
        long newTime = date.setYearFromArgs(true, false, args);
        return new Long(newTime);
    }

    private static Object setHours(DateObject date, ObjectArray args) {
        long newTime = date.setHoursFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setMilliseconds(DateObject date, ObjectArray args) {
        long newTime = date.setMillisecondsFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setMinutes(DateObject date, ObjectArray args) {
        long newTime = date.setMinutesFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setMonth(DateObject date, ObjectArray args) {
        long newTime = date.setMonthFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setSeconds(DateObject date, ObjectArray args) {
        long newTime = date.setSecondsFromArgs(true, args);
        return new Long(newTime);
    }

    private static Object setTime(DateObject date, ObjectArray args) {
        // Only the first argument is read; it is converted to an int and stored through
        // secondsToMillis, and the int itself, not the stored millisecond value, is returned.
        int time = ScriptOps.toIntValue(args.get(0));
        date.time = secondsToMillis(time);
        return new Integer(time);
    }

    private static Object setUTCDate(DateObject date, ObjectArray args) {
        long newTime = date.setDayFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setUTCFullYear(DateObject date, ObjectArray args) {
        // UTC form of setFullYear: the same flags except the first, which is false.
        long newTime = date.setYearFromArgs(false, false, args);
        return new Long(newTime);
    }

    private static Object setUTCHours(DateObject date, ObjectArray args) {
        long newTime = date.setHoursFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setUTCMilliseconds(DateObject date, ObjectArray args) {
        long newTime = date.setMillisecondsFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setUTCMinutes(DateObject date, ObjectArray args) {
        long newTime = date.setMinutesFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setUTCMonth(DateObject date, ObjectArray args) {
        long newTime = date.setMonthFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setUTCSeconds(DateObject date, ObjectArray args) {
        long newTime = date.setSecondsFromArgs(false, args);
        return new Long(newTime);
    }

    private static Object setYear(DateObject date, ObjectArray args) {
        // The only setter that passes true as its second flag.
        long newTime = date.setYearFromArgs(true, true, args);
        return new Long(newTime);
    }

    private static Object toDisplayString(DateObject date) {
        String dateStr;
        long time = date.time;
        if (time != 9223372036854775806L) {
            // java.util.Date formats in the JVM's default time zone with the fixed "EEE MMM dd
            // HH:mm:ss zzz yyyy" pattern.
            Date d = new Date(time);
            dateStr = d.toString();
        } else {
            // The invalid marker is printed as this text and never reaches Date.
            dateStr = "Invalid Date";
        }
        return dateStr;
    }

    private static Object toNumberValue(DateObject date) {
        long time = date.time;
        // valueOf shares getTime's conversion, so both return the same number for a given date.
        int intTime = toSeconds(time);
        return new Integer(intTime);
    }
}

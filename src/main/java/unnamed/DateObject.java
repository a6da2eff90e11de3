package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 *  A scripted Date.
 */
public class DateObject extends ConstructedObject
{
  /** Return this class's unique type id. */
  public final int getTypeId()
  {
    return 11;
  }

  /** Time in milliseconds since January 1, 1970 UTC. */
  public long time;

  /** Construct the object with the given prototype and constructor. */
  public DateObject(ScriptObject prototype, FunctionObject constructor)
  {
    super(prototype, constructor);
  }

  /** Create and return a new DateObject from this prototype and constructor. */
  public final ScriptObject bind(FunctionObject constructor)
  {
    return new DateObject(this, constructor);
  }

  /** Create the date from the arguments on the stack. */
  public final void initialize(ObjectArray args)
  {
    // Passing true makes explicit year and month fields count as local time, so they are shifted
    // to UTC.
    this.time = parseArgs(args, true);
  }

  /** Return value for the given hint type to convert into a primitive. */
  public final Object toPrimitive(int hint)
  {
    // Only hint 2 uses valueOf. Every other hint goes through toString.
    if (hint == 2) return this.callMethod("valueOf", ObjectArray.EMPTY);
    return this.callMethod("toString", ObjectArray.EMPTY);
  }

  /** Create milliseconds since January 1, 1970 UTC from the values on the stack. */
  public static long parseArgs(ObjectArray args, boolean isUTC)
  {
    long time;
    if (args.size == 0) {
      // With no arguments, the date is the current time.
      time = Calendar.getInstance().getTime().getTime();
    }
    else if (args.size == 1) {
      // A single argument counts as seconds, not milliseconds. For example, 60 gives 60000.
      time = secondsToMillis(ScriptOps.toIntValue(args.get(0)));
    }
    else {
      int year = ScriptOps.toIntValue(args.get(0));
      // Years 0..99 mean 1900..1999. For example, 85 becomes 1985.
      if (year >= 0 && year <= 99) year += 1900;
      int month = ScriptOps.toIntValue(args.get(1));
      // A missing or undefined day of the month defaults to the 1st.
      int date = (args.get(2) == ScriptOps.UNDEFINED)? 1 : ScriptOps.toIntValue(args.get(2));
      // the time fields left out count as 0
      int hours = ScriptOps.toInt32(args.get(3));
      int minutes = ScriptOps.toInt32(args.get(4));
      int seconds = ScriptOps.toInt32(args.get(5));
      int millis = ScriptOps.toInt32(args.get(6));
      time = makeDate(makeDay(year, month, date), makeTime(hours, minutes, seconds, millis));
      // treat the fields as local time and convert to UTC
      if (isUTC)
        time = toUtc(time);
    }
    return time;
  }

  /** Return the month number, as 0..11. */
  public static int monthOf(long time)
  {
    int year = yearOf(time);
    int day = dayInYear(time, year);
    boolean isLeapYear = isLeapYear(year);
    int month = 0;
    boolean found = false;
    // Only months 0..10 are tested against the next month's start. A day past all of them ends as
    // 11. This includes day 365 of a common year, which times before the epoch can reach.
    while (!found && month < 11) {
      if (day >= monthStartDay(isLeapYear, month)
          && day < monthStartDay(isLeapYear, month + 1)) {
        found = true;
      }
      else {
        month++;
      }
    }
    return month;
  }

  /** Return the day number in the month, as 1..31. */
  public static int dayOfMonth(long time)
  {
    int month = monthOf(time);
    int year = yearOf(time);
    boolean isLeapYear = isLeapYear(year);
    int day = dayInYear(time, year);
    day -= monthStartDay(isLeapYear, month);
    // dayNumber rounds toward 0, so a pre-epoch time already counts one day later. For example,
    // time -1 is day 365 of 1969, and 365 - 334 gives 31 with no +1.
    return (time < 0) ? day : day + 1;
  }

  /** Return the week day number, as 0..6. */
  public static int weekDayOf(long time)
  {
    // Day 0 is taken as 4. Time 0 gives 4, a Thursday when Sunday is 0. Negative times skip the +1
    // because rounding toward 0 already moves them one day later. So -1 gives 3.
    int result = dayNumber(time) + 3;
    if (time >= 0) result++;
    result = result % 7;
    if (result < 0) result += 7;
    return result;
  }

  /** Return the hour of the day (UTC), as 0..23 */
  public static int hourOf(long time)
  {
    // Shifting negative times makes the division round down instead of toward 0. So -1 gives hour
    // 23, not 0.
    if (time < 0) time -= 3599999L;
    int result = (int) ((time / 3600000L) % 24);
    if (result < 0) result += 24;
    return result;
  }

  /** Return the minute of the hour, as 0..59 */
  public static int minuteOf(long time)
  {
    // Same floor adjustment as hourOf: -1 gives minute 59.
    if (time < 0) time -= 59999L;
    int result = (int) ((time / 60000L) % 60);
    if (result < 0) result += 60;
    return result;
  }

  /** Return the seconds of the minute, as 0..59 */
  public static int secondOf(long time)
  {
    // Same floor adjustment as hourOf: -1 gives second 59.
    if (time < 0) time -= 999L;
    int result = (int) ((time / 1000L) % 60);
    if (result < 0) result += 60;
    return result;
  }

  /** Return the milliseconds of the second, as 0..999 */
  public static int millisOf(long time)
  {
    int result = (int) (time % 1000L);
    // A negative remainder wraps into range. -1 gives 999.
    if (result < 0) result += 1000;
    return result;
  }

  /** Return the number of days since the epoch day of January 1, 1970 (negative for
      the years before the epoch). Times within a day are rounded
      toward 0. */
  public static int dayNumber(long time)
  {
    return (int) (time / 86400000L);
  }

  /** Return the number of days in one year. */
  public static int daysInYear(int year)
  {
    // This is the Gregorian rule. 1900 gives 365 and 2000 gives 366.
    return year % 4 != 0 || year % 100 == 0 && year % 400 != 0 ?
    365 : 366;
  }

  /** Return true if the year is a leap year. */
  public static boolean isLeapYear(int year)
  {
    return daysInYear(year) == 366;
  }

  /** Return the days from January 1, 1970 up to January 1 of the year. */
  public static int daysBeforeYear(int year)
  {
    // The three divisions count the leap days between 1970 and the year. For example, 2000 gives
    // 10950 + 7 - 0 + 0 = 10957.
    return (year - 1970) * 365
            + ((year - 1969) / 4)
            - ((year - 1901) / 100)
            + ((year - 1601) / 400);
  }

  /** Return the number of milliseconds of January 1 of that year,
      counting milliseconds since January 1, 1970. */
  public static long yearStartMillis(int year)
  {
    return daysBeforeYear(year) * 86400000L;
  }

  /** Return the year, counting milliseconds since January 1, 1970.
   *  Times are rounded toward 0. */
  public static int yearOf(long time)
  {
    // There are 365 + 1/4 - 1/100 + 1/400 average days in a year,
    // i.e. 31556952 seconds.
    int year = (int) (time / 31556952 / 1000 + 1970);
    long yearStart = yearStartMillis(year);

    // Correct for years that are off by one. By approximation, year is at
    // most one off from the correct year, so only one such correction
    // suffices.
    if (yearStart > time)
      year--;
    else if ((yearStart + (86400000L * daysInYear(year))) <= time)
      year++;
    return year;
  }

  /** Return day in year, 0..365. */
  public static int dayInYear(long time, int year)
  {
    return dayNumber(time) - daysBeforeYear(year);
  }

  /** Return the milliseconds in the current day. */
  public static int timeOfDay(long time)
  {
    return (int) (time % 86400000L);
  }

  /**
   * Return the day of the year on which the given month starts.
   */
  public static int monthStartDay(boolean isLeapYear, int month)
  {
    // Row 0 is a common year and row 1 a leap year. Each entry is the 0-based day-in-year of the
    // month's first day. March starts on 59 or 60. Having 13 entries lets month + 1 be looked up
    // for December.
    int[][] monthStarts = new int[][] {
      {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 364},
      {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 365} };
    if (isLeapYear)
      return monthStarts[1][month];
    else
      return monthStarts[0][month];
  }

  /**
   * Subtract the local time zone offset from the given time.
   */
  public static long toUtc(long time)
  {
    // The invalid-time value that makeDate returns passes through unchanged, so it stays
    // recognizable to toSeconds.
    return (time==9223372036854775806L) ? 9223372036854775806L : time - localOffset(time);
  }

  /**
   * Add the local time zone offset to the given time.
   */
  public static long toLocal(long time)
  {
    return (time==9223372036854775806L) ? 9223372036854775806L : time + localOffset(time);
  }

  /**
   *  Make time value from hour, minute, second, millisecond into millisecond format.
   */
  public static int makeTime(int hour, int min, int sec, int msec)
  {
    // Integer.MIN_VALUE marks a missing field, and any missing field makes the whole time invalid.
    if (hour == Integer.MIN_VALUE || min == Integer.MIN_VALUE || sec == Integer.MIN_VALUE || msec == Integer.MIN_VALUE)
      return Integer.MIN_VALUE;

    // For example, 1:02:03.004 gives ((62 * 60 + 3) * 1000) + 4 = 3723004.
    return ((((hour * 60 + min) * 60 + sec) * 1000) + msec);
  }

  public static int makeDay(int year, int month, int date)
  {
    // The modular arithmetic operators % and / yield negative values when applied to negative operands

    if (year == Integer.MIN_VALUE) year = 0;
    // A missing year or month counts as 0, but a missing day makes the result invalid.
    if (month == Integer.MIN_VALUE) month = 0;
    if (date == Integer.MIN_VALUE) return Integer.MIN_VALUE;

    // Months past 11 carry into the year. For example, month 13 of 2000 becomes month 1 of 2001.
    year = year + month / 12;
    month = month % 12;
    if (month < 0) month += 12;

    boolean isLeap = isLeapYear(year);
    int daysBefore = daysBeforeYear(year);

    // day before 1st of month
    return daysBefore
            + monthStartDay(isLeap, month)
            + date - 1;
  }

/**
 *  Make a time value from a day number and a time of day.
 */
  public static long makeDate(int day, int time)
  {
    // An invalid day or time gives the reserved invalid-time value. toUtc, toLocal and toSeconds
    // check for it.
    if (day == Integer.MIN_VALUE || time == Integer.MIN_VALUE)
      return 9223372036854775806L;

    // There are always 86400000 milliseconds in each day
    return (long)day * 86400000L + (long)time;
  }

  /** Return the given time in seconds, or Integer.MIN_VALUE if invalid or out of range. */
  public static int toSeconds(long time)
  {
    if (time == 9223372036854775806L)
      return Integer.MIN_VALUE;
    long seconds = time / 1000L;
    // Results at or beyond either int limit are reported as Integer.MIN_VALUE, the same as the
    // invalid time.
    return (seconds >= Integer.MAX_VALUE || seconds <= Integer.MIN_VALUE) ? Integer.MIN_VALUE : (int) seconds;
  }

  /** Return the given seconds in milliseconds, or -2147483648 if Integer.MIN_VALUE. */
  public static long secondsToMillis(int seconds)
  {
    return (seconds == Integer.MIN_VALUE) ? -2147483648L : seconds * 1000L;
  }

  // Day/Month/Year access and modification

  /** Set the hours and optional minutes, seconds and milliseconds from the
   *  arguments. Returns the time in seconds. */
  public final long setHoursFromArgs(boolean local, ObjectArray args)
  {
    int hours = ScriptOps.toIntValue(args.get(0));
    // Integer.MIN_VALUE marks an argument that was not given. setFields then keeps that field's
    // current value.
    int minutes = Integer.MIN_VALUE;
    int seconds = Integer.MIN_VALUE;
    int millis = Integer.MIN_VALUE;
    if (args.size > 1) {
      minutes = ScriptOps.toIntValue(args.get(1));
      if (args.size > 2) {
        seconds = ScriptOps.toIntValue(args.get(2));
        if (args.size > 3) {
          millis = ScriptOps.toIntValue(args.get(3));
        }
      }
    }

    return setFields(local, hours, minutes, seconds, millis);
  }

  /** Set the minutes and optional seconds and milliseconds from the
   *  arguments. Returns the time in seconds. */
  public final long setMinutesFromArgs(boolean local, ObjectArray args)
  {
    int minutes = ScriptOps.toIntValue(args.get(0));
    int seconds = Integer.MIN_VALUE;
    int millis = Integer.MIN_VALUE;
    if (args.size > 1) {
      seconds = ScriptOps.toIntValue(args.get(1));
      if (args.size > 2) {
        millis = ScriptOps.toIntValue(args.get(2));
      }
    }
    return setFields(local, Integer.MIN_VALUE, minutes, seconds, millis);
  }

  /** Set the seconds and optional milliseconds from the arguments. Returns
   *  the time in seconds. */
  public final long setSecondsFromArgs(boolean local, ObjectArray args)
  {
    int seconds = ScriptOps.toIntValue(args.get(0));
    int millis = Integer.MIN_VALUE;
    if (args.size > 1) {
      millis = ScriptOps.toIntValue(args.get(1));
    }
    return setFields(local, Integer.MIN_VALUE, Integer.MIN_VALUE, seconds, millis);
  }

  /** Set the milliseconds from the first argument. Returns the time in seconds. */
  public final long setMillisecondsFromArgs(boolean local, ObjectArray args) {
    int millis = ScriptOps.toIntValue(args.get(0));
    return setFields(local, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, millis);
  }

  /** Set the year and optional month and day from the arguments. When
   *  twoDigitYears is set, years 0..99 are taken as 1900..1999. Returns the
   *  time in seconds. */
  public final long setYearFromArgs(boolean local, boolean twoDigitYears, ObjectArray args)
  {
    int year = ScriptOps.toIntValue(args.get(0));
    int month = Integer.MIN_VALUE;
    int day = Integer.MIN_VALUE;
    if (args.size > 1) {
      month = ScriptOps.toIntValue(args.get(1));
      if (args.size > 2) {
        day = ScriptOps.toIntValue(args.get(2));
      }
    }
    // The extra MIN_VALUE test keeps an absent year from being treated as a two-digit year.
    if (twoDigitYears && year != Integer.MIN_VALUE && year >= 0 && year <= 99) {
      year += 1900;
    }
    return setDateFields(local, year, month, day);
  }

  /** Set the month and optional day from the arguments. Returns the time in
   *  seconds. */
  public final long setMonthFromArgs(boolean local, ObjectArray args) {
    int month = ScriptOps.toIntValue(args.get(0));
    int day = Integer.MIN_VALUE;
    if (args.size > 1) {
      day = ScriptOps.toIntValue(args.get(1));
    }
    return setDateFields(local, Integer.MIN_VALUE, month, day);
  }

  /** Set the day of the month from the first argument. Returns the time in
   *  seconds. */
  public final long setDayFromArgs(boolean local, ObjectArray args) {
    int day = ScriptOps.toIntValue(args.get(0));
    return setDateFields(local, Integer.MIN_VALUE, Integer.MIN_VALUE, day);
  }

  /**
   * Set year, month and day; fields given as Integer.MIN_VALUE keep their
   * current value. Returns the time in seconds.
   */
  public final long setDateFields(boolean local, int year, int month, int day)
  {
    long t = this.time;
    // Fields are read and rebuilt in local time when local is set, and the result is shifted back
    // to UTC. The time of day is kept.
    if (local)
      t = toLocal(t);

    if (year == Integer.MIN_VALUE)
      year = yearOf(t);
    if (month == Integer.MIN_VALUE)
      month = monthOf(t);
    if (day == Integer.MIN_VALUE)
      day = dayOfMonth(t);
    long newTime = makeDate(makeDay(year, month, day), timeOfDay(t));

    if (local)
      newTime = toUtc(newTime);
    this.time = newTime;
    return toSeconds(newTime);
  }

  /**
   * Set hours, minutes, seconds and milliseconds; fields given as
   * Integer.MIN_VALUE keep their current value. Returns the time in seconds.
   */
  public final long setFields(boolean local, int hours, int minutes, int seconds, int ms)
  {
    long t = this.time;
    if (local)
      t = toLocal(t);

    if (hours == Integer.MIN_VALUE)
      hours = hourOf(t);
    if (minutes == Integer.MIN_VALUE)
      minutes = minuteOf(t);
    if (seconds == Integer.MIN_VALUE)
      seconds = secondOf(t);
    if (ms == Integer.MIN_VALUE)
      ms = millisOf(t);

    int time_ = makeTime(hours, minutes, seconds, ms);
    // The day number of the possibly local time is kept. Only the time within that day is
    // replaced.
    long newTime = makeDate(dayNumber(t), time_);

    if (local)
      newTime = toUtc(newTime);

    this.time = newTime;
    return toSeconds(newTime);
  }

  /** Return the raw offset of the local time zone in milliseconds. */
  private static long localOffset(long time)
  {
      while (time < 0) time += (long) (daysInYear(yearOf(time)) * 86400000);
      // By this point the loop above has made time non-negative by adding whole years. Only the
      // zone's raw offset is used, so daylight saving is never applied.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date(time));
      TimeZone localTz = calendar.getTimeZone();

      return localTz.getRawOffset();
  }

}

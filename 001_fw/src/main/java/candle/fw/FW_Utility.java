package candle.fw;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions of the server's CT timestamps: 16 digits "CYYMMDDHHMMSSmmm", where C is the
 * century after 1900 (1 for the years 2000 to 2099).
 */
public class FW_Utility
{
  public static final DateFormat dFormatShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  /** Date with the day of the week, and time to the second. */
  public static final DateFormat dFormatDOW = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);

  /** The timestamp in the short format (style 0, the only one asked for). */
  public static String dateStringFromCTTime(String ctTime, int style)
  {
    return dFormatShort.format(toDate(ctTime));
  }

  /** The timestamp as a calendar; a null or unreadable timestamp throws. The flag changes nothing here. */
  public static Calendar calendarFromCTTimeStamp(String ctTime, boolean flag)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(toDate(ctTime));
    return cal;
  }

  public static String ctTimeStampFromCalendar(Calendar cal)
  {
    return (cal.get(Calendar.YEAR) - 1900) / 100 + new SimpleDateFormat("yyMMddHHmmssSSS").format(cal.getTime());
  }

  public static Date toDate(String ctTime)
  {
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(1900 + 100 * digits(ctTime, 0, 1) + digits(ctTime, 1, 3), digits(ctTime, 3, 5) - 1,
            digits(ctTime, 5, 7), digits(ctTime, 7, 9), digits(ctTime, 9, 11), digits(ctTime, 11, 13));
    cal.set(Calendar.MILLISECOND, digits(ctTime, 13, 16));
    return cal.getTime();
  }

  private static int digits(String text, int from, int to)
  {
    return Integer.parseInt(text.substring(from, to));
  }
} // class FW_Utility

package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

/**
 * Knows the object types and their plug-ins. The plug-in of the types whose name ends in
 * "UnsignedInteger" shows a 32-bit value as unsigned and reads it back as the signed value.
 */
public class ObjectTypeMgr
{
  static Unit unit = null;
  static {
    unit = new Unit("ObjectTypeMgr", "candle.fw.pres", "1.0");
  } // static

  /** A property of the object's type: "-3000" is its icon. */
  public static Object getProperty(Typed object, String key)
  {
    return key.equals("-3000") ? KfwBundle.getBundle().getImage(object.getType()) : null;
  }

  /**
   * The text a type's plug-in gives for the row's (raw value, default text) pair under key, or
   * null to keep the default.
   */
  public static String getFormattedProperty(String type, String key, MutablePBased row)
  {
    Function f = unit.entry(entryOf.Public, "getFormattedProperty(String,String,MutablePBased)");
    String out = null;
    if (type.endsWith("UnsignedInteger") && row != null && row.getProperty(key) instanceof Pair)
    {
      try
      {
        long raw = Long.parseLong(((Pair)row.getProperty(key)).first.toString().trim());
        if (raw < 0)
          out = String.valueOf(raw & 0xFFFFFFFFL);
      }
      catch (NumberFormatException e)
      {
        // not a number: keep the default
      }
    }
    return (String)f.exitFunction(out);
  }

  /**
   * The raw value a type's plug-in reads from the text, or null to fall through.
   */
  public static Object toUnformattedProperty(String type, String key, MutablePBased row, String value)
  {
    Function f = unit.entry(entryOf.Public, "toUnformattedProperty(String,String,MutablePBased,String)");
    Object out = null;
    if (type.endsWith("UnsignedInteger"))
    {
      try
      {
        long unsigned = Long.parseLong(value.trim());
        if (unsigned > Integer.MAX_VALUE && unsigned <= 0xFFFFFFFFL)
          out = new Long((int)unsigned);
      }
      catch (NumberFormatException e)
      {
        // not a number: fall through
      }
    }
    return f.exitFunction(out);
  }
} // class ObjectTypeMgr

package candle.fw.model;

import candle.fw.util.FailedOperationException;

/**
 * Looks up the attributes that expressions name.
 */
public class ExpressionHelper
{
  /** The attribute of an id ("group.attr", or "#group.attr" as written in an expression); null if unknown. */
  public static Attribute getAttribute(String name)
  {
    try
    {
      return Attribute.getAttribute(name.startsWith("#") ? name.substring(1) : name);
    }
    catch (FailedOperationException e)
    {
      return null;
    }
  }

  /** The enumeration text of a value of the attribute, or the value itself when there is none. */
  public static String tryToConvertValueToEnumeration(String attrId, String valueText)
  {
    Attribute attr = getAttribute(attrId);
    String text = (attr != null) ? attr.getEnumText(valueText.trim()) : null;
    return (text != null) ? text : valueText;
  }
} // class ExpressionHelper

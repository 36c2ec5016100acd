package candle.fw.util;

import java.util.Hashtable;

/**
 * Properties shared by the whole client, such as "USER", the signed-in user's name.
 */
public class CNPGlobalAppContext
{
  private static final Hashtable properties = new Hashtable();

  public static Object getProperty(String name)
  {
    return properties.get(name);
  }

  public static void putProperty(String name, Object value)
  {
    properties.put(name, value);
  }
} // class CNPGlobalAppContext

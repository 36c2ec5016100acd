package candle.kjr.resource;

import java.util.Vector;

/**
 * Looks resources up in every bundle loaded.
 */
public class BundleManager
{
  private static final Vector bundles = new Vector();

  static void addBundle(Bundle bundle)
  {
    bundles.addElement(bundle);
  }

  /** The string for the key from the first bundle that has it, or null. */
  public static String getString(String key)
  {
    for (int i = 0; i < bundles.size(); i++)
    {
      String s = ((Bundle)bundles.elementAt(i)).getString(key);
      if (s != null)
        return s;
    }
    return null;
  }
} // class BundleManager

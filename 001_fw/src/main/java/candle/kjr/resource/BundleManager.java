package candle.kjr.resource;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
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

  /** The image at the class path resource that the string of the key names, or null. */
  public static Image getImage(String key)
  {
    String path = getString(key);
    URL url = (path == null) ? null : BundleManager.class.getClassLoader().getResource(path);
    return (url == null) ? null : Toolkit.getDefaultToolkit().getImage(url);
  }
} // class BundleManager

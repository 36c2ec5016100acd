package candle.kjr.resource;

import candle.kjr.panel.CPanel;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The resources of one product: the strings of a properties file on the class path, and its
 * images, for which a plain placeholder image stands.
 */
public class Bundle
{
  private final Properties strings = new Properties();

  public Bundle(String resource)
  {
    try
    {
      InputStream in = Bundle.class.getClassLoader().getResourceAsStream(resource);
      if (in != null)
      {
        strings.load(in);
        in.close();
      }
    }
    catch (IOException e)
    {
      // an unreadable bundle has no strings
    }
    BundleManager.addBundle(this);
  }

  /** The image at the class path resource that the key's string names, else a placeholder. */
  public Image getImage(String key)
  {
    String path = getString(key);
    URL url = (path == null) ? null : Bundle.class.getClassLoader().getResource(path);
    return Toolkit.getDefaultToolkit().getImage((url != null) ? url
      : Bundle.class.getClassLoader().getResource("candle/fw/resources/images/placeholder.png"));
  }

  /** The panel of the class that the string of the id names, or null; startBusy changes nothing here. */
  public CPanel getPanel(String id, boolean startBusy)
  {
    try
    {
      return (CPanel)Class.forName(getString(id)).newInstance();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** The mnemonic key for the key: the first letter of its string, or 0. */
  public int getMnemonic(String key)
  {
    String s = getString(key);
    return (s == null || s.length() == 0) ? 0 : Character.toUpperCase(s.charAt(0));
  }

  /** The string for the key, or null. */
  public String getString(String key)
  {
    return strings.getProperty(key);
  }
} // class Bundle

package candle.fw.pres;

import candle.fw.resources.KfwBundle;

import java.awt.Image;

/**
 * The framework's images by key.
 */
public class ResImage
{
  public static Image getImage(String key)
  {
    return KfwBundle.getBundle().getImage(key);
  }
} // class ResImage

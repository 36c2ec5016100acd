package candle.fw.pres;

import candle.fw.resources.KfwBundle;

import javax.swing.ImageIcon;

/**
 * The label and icon of a user action, from the bundle entries key and key + "_ICON".
 */
public class ResourceGroup
{
  private final String key;

  public ResourceGroup(String key)
  {
    this.key = key;
  }

  public String getLabel()
  {
    return ResString.getString(key);
  }

  public ImageIcon getIcon()
  {
    return new ImageIcon(KfwBundle.getBundle().getImage(key + "_ICON"));
  }
} // class ResourceGroup

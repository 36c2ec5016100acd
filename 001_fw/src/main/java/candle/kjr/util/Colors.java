package candle.kjr.util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours the client draws with, taken from the look and feel.
 */
public class Colors
{
  public static Color tableText()
  {
    return UIManager.getColor("Table.foreground");
  }

  public static Color tableSelectedText()
  {
    return UIManager.getColor("Table.selectionForeground");
  }

  public static Color tableSelectedBackground()
  {
    return UIManager.getColor("Table.selectionBackground");
  }

  public static Color treeInactiveText()
  {
    return UIManager.getColor("textInactiveText");
  }

  /** A stored colour: "#rrggbb", "0xrrggbb" or a decimal RGB number. */
  public static Color parseColor(String text)
  {
    return Color.decode(text);
  }
} // class Colors

package candle.kjr.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A state a value can cross into: its name, severity (0 for none) and colours.
 */
public class Threshold
{
  private final String name;
  private final Integer severity;
  private final Color background;
  private final Color foreground;

  public Threshold(String name, int severity, Color background, Color foreground)
  {
    this.name = name;
    this.severity = new Integer(severity);
    this.background = background;
    this.foreground = foreground;
  }

  public String name()
  {
    return name;
  }

  public Integer severityLevel()
  {
    return severity;
  }

  public Color backgroundColor()
  {
    return background;
  }

  public Color foregroundColor()
  {
    return foreground;
  }

  /** The state icon: a small square in the background colour. */
  public Image image()
  {
    BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.setColor(background);
    g.fillRect(0, 0, 12, 12);
    g.setColor(background.darker());
    g.drawRect(0, 0, 11, 11);
    g.dispose();
    return image;
  }
} // class Threshold

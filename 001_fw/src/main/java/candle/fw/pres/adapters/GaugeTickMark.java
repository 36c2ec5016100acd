package candle.fw.pres.adapters;

import java.awt.Font;
import java.util.Vector;

/**
 * A tick mark of the gauges as the view's state keeps it: its name (major or minor), tick type
 * key, colours, label font and whether labels show, and the GaugeTickMarkValues of each attribute.
 */
public class GaugeTickMark
{
  private final String name;
  private final String type;
  private final String color;
  private final boolean showLabel;
  private final String labelColor;
  private final Font labelFont;
  private Vector tickMarkValues;
  private String selectedAttribute;

  // b9: always false where the marks are made, and never read back.
  public GaugeTickMark(String name, String type, String color, boolean showLabel, String labelColor,
    Font labelFont, Vector tickMarkValues, String selectedAttribute, boolean b9)
  {
    this.name = name;
    this.type = type;
    this.color = color;
    this.showLabel = showLabel;
    this.labelColor = labelColor;
    this.labelFont = labelFont;
    this.tickMarkValues = tickMarkValues;
    this.selectedAttribute = selectedAttribute;
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public String getColor()
  {
    return color;
  }

  public boolean getShowLabel()
  {
    return showLabel;
  }

  public String getLabelColor()
  {
    return labelColor;
  }

  public Font getLabelFont()
  {
    return labelFont;
  }

  public Vector getTickMarkValues()
  {
    return tickMarkValues;
  }

  public void setTickMarkValues(Vector tickMarkValues)
  {
    this.tickMarkValues = tickMarkValues;
  }

  public String getSelectedAttribute()
  {
    return selectedAttribute;
  }

  public void setSelectedAttribute(String selectedAttribute)
  {
    this.selectedAttribute = selectedAttribute;
  }
} // class GaugeTickMark

package candle.fw.pres.adapters;

import com.klg.jclass.swing.gauge.JCTickLabelGenerator;

import java.awt.Color;
import java.awt.Font;

/**
 * The tick labels of a gauge: plain decimals with the given precision, in the given font and
 * colour (the tick's own while none is given).
 */
public class JCGaugeLabelGenerator implements JCTickLabelGenerator
{
  private Color labelColor;
  private Font labelFont;
  private int precision;

  public String makeLabel(double value)
  {
    return GaugeAdapter.numberToNonScientificNotationString(value, precision);
  }

  public Font getLabelFont()
  {
    return labelFont;
  }

  public void setLabelFont(Font labelFont)
  {
    this.labelFont = labelFont;
  }

  public Color getLabelColor()
  {
    return labelColor;
  }

  public void setLabelColor(Color labelColor)
  {
    this.labelColor = labelColor;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }
} // class JCGaugeLabelGenerator

package candle.fw.pres.adapters;

import com.klg.jclass.swing.gauge.JCCircularGauge;

import javax.swing.JComponent;

/**
 * A gauge of the gauge library: its header names the attribute it shows, its scale holds the range.
 */
public class JCGaugeComponent implements GaugeComponent
{
  JCCircularGauge baseGauge;

  public JComponent getHeader()
  {
    return baseGauge.getHeader();
  }

  public double getMinimum()
  {
    return baseGauge.getScale().getMin();
  }

  public double getMaximum()
  {
    return baseGauge.getScale().getMax();
  }
} // class JCGaugeComponent

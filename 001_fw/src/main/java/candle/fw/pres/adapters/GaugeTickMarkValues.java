/*
 * Holds the tick range and label precision of one attribute's gauge as plain values. The name is
 * fixed at construction, and every other field can be changed through a setter, so one instance
 * can be edited in place.
 */
package candle.fw.pres.adapters;

/**
 * The ticks of one attribute's gauge: from start to stop by increment, labels with precision
 * decimals; useDefault while they are the ones worked out from the model.
 */
public class GaugeTickMarkValues
{
  /**
   * This is the only field without a setter, so the set keeps its name while its range, precision
   * and default flag change.
   */
  private final String name;
  private boolean useDefault;
  private double startValue;
  private double stopValue;
  private double incrementValue;
  private int precisionValue;

  /**
   * Stores the values as given, with no check that start is below stop or that the increment is
   * positive.
   */
  public GaugeTickMarkValues(String name, boolean useDefault, double startValue, double stopValue,
    double incrementValue, int precisionValue)
  {
    this.name = name;
    this.useDefault = useDefault;
    this.startValue = startValue;
    this.stopValue = stopValue;
    this.incrementValue = incrementValue;
    this.precisionValue = precisionValue;
  }

  public String getName()
  {
    return name;
  }

  public boolean getUseDefault()
  {
    return useDefault;
  }

  /**
   * Clearing this flag marks the values as set by hand rather than worked out from the model.
   */
  public void setUseDefault(boolean useDefault)
  {
    this.useDefault = useDefault;
  }

  public double getStartValue()
  {
    return startValue;
  }

  public void setStartValue(double startValue)
  {
    this.startValue = startValue;
  }

  public double getStopValue()
  {
    return stopValue;
  }

  public void setStopValue(double stopValue)
  {
    this.stopValue = stopValue;
  }

  public double getIncrementValue()
  {
    return incrementValue;
  }

  public void setIncrementValue(double incrementValue)
  {
    this.incrementValue = incrementValue;
  }

  public int getPrecisionValue()
  {
    return precisionValue;
  }

  public void setPrecisionValue(int precisionValue)
  {
    this.precisionValue = precisionValue;
  }
} // class GaugeTickMarkValues

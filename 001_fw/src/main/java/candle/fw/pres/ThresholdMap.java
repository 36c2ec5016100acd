package candle.fw.pres;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.util.HashMap;

/**
 * The thresholds a value's state can name, by state name.
 */
public class ThresholdMap
{
  private static final HashMap map = new HashMap();
  private static final Threshold nullThreshold = new Threshold("", 0, null, null);
  static {
    put(new Threshold("Critical", 3, new Color(204, 0, 0), Color.white));
    put(new Threshold("Warning", 2, new Color(255, 220, 0), Color.black));
    put(new Threshold("Informational", 1, new Color(51, 102, 204), Color.white));
  } // static

  private static void put(Threshold threshold)
  {
    map.put(threshold.name(), threshold);
  }

  /** The threshold of that state, or null for an unknown name. */
  public static Threshold getThreshold(String stateName)
  {
    return (Threshold)map.get(stateName);
  }

  /** The threshold of no state: severity 0. */
  public static Threshold getNullThreshold()
  {
    return nullThreshold;
  }
} // class ThresholdMap

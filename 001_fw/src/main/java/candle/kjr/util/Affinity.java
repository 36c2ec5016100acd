package candle.kjr.util;

import java.util.Arrays;

/**
 * An affinity, 43 characters: the systems it is for (32: a 3-character application id, then the
 * application's name, '#' where any goes) and the features they have (11: '1' for each feature
 * had, in the order of FEATURES).
 */
public class Affinity
{
  private static final String ANY_SYSTEM = "################################";
  private static final String NO_FEATURE = "00000000000";
  private static final String[] FEATURES = { "Agent_TakeAction", "Agent_System_Command" };

  private final String systems;
  private final String features;

  public Affinity(String affinity)
  {
    if (affinity.length() != 43)
      throw new IllegalArgumentException("Not an affinity: " + affinity);
    systems = affinity.substring(0, 32);
    features = affinity.substring(32);
  }

  /** The affinity of any system with the named feature. */
  public static Affinity getAffinity(String feature)
  {
    StringBuffer f = new StringBuffer(NO_FEATURE);
    f.setCharAt(Arrays.asList(FEATURES).indexOf(feature), '1');
    return new Affinity(ANY_SYSTEM + f);
  }

  /** Any system, no feature. */
  public static Affinity globalAffinity()
  {
    return new Affinity(ANY_SYSTEM + NO_FEATURE);
  }

  public Affinity systems()
  {
    return new Affinity(systems + NO_FEATURE);
  }

  public Affinity features()
  {
    return new Affinity(ANY_SYSTEM + features);
  }

  /** Whether the other affinity has every feature this one has. */
  public boolean matchSubset(Affinity other)
  {
    for (int i = 0; i < features.length(); i++)
      if (features.charAt(i) == '1' && other.features.charAt(i) != '1')
        return false;
    return true;
  }

  public String getApplicationId()
  {
    return systems.substring(0, 3).replace("#", "");
  }

  public String getApplicationName()
  {
    return systems.substring(3).replace("#", "");
  }

  public String toString()
  {
    return systems + features;
  }
} // class Affinity

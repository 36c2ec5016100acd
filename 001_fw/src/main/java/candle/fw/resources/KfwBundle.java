package candle.fw.resources;

import candle.kjr.resource.Bundle;

/**
 * The framework's resource bundle, candle/fw/resources/kfw.properties.
 */
public class KfwBundle
{
  private static final Bundle bundle = new Bundle("candle/fw/resources/kfw.properties");

  public static Bundle getBundle()
  {
    return bundle;
  }
} // class KfwBundle

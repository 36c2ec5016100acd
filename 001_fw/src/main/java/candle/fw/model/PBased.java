package candle.fw.model;

/**
 * An object described by a set of named properties.
 */
public interface PBased
{
  public Object getProperty(String name);
  public Object getProperty(String name, Object defaultObj);
  public boolean containsProperty(String name);
  public PBased getProperties();
  public PBased getOverridingProperties();
} // interface PBased

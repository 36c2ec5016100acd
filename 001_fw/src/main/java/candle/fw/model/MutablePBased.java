package candle.fw.model;

import java.util.Enumeration;

/**
 * A PBased whose properties can be changed.
 */
public interface MutablePBased extends PBased
{
  public void putProperty(String name, Object value);
  /** Puts the property; pooled names one of the properties that some objects keep apart. */
  public void putProperty(String name, Object value, boolean pooled);
  public void removeProperty(String name);
  public int propertyCount();
  public Enumeration propertyNames();
  public Enumeration propertyElements();
  public PropertyElement getPropertyElement(String name);
} // interface MutablePBased

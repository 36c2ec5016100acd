/*
 * Joins a jgl Array of elements with a PropertySet held in its properties field. Each PBased and
 * MutablePBased method hands off to that set, so elements and properties never mix. PBasedRequest
 * builds table rows this way, and gives a row that arrives as a record its properties through
 * setProperties.
 */
package candle.fw.model;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * A sequence of values that has properties of its own, such as a table row.
 */
public class PBasedArray extends Array implements MutablePBased
{
  /**
   * Starts empty; setProperties replaces the whole set, so a row can end up sharing the model it
   * was given.
   */
  private PropertySet properties = new PropertySet();

  public PBasedArray()
  {
  }

  /**
   * Puts key under "-1020" and className under "-1021", the keys PBasedModel uses for id and type.
   */
  public PBasedArray(Integer key, String className)
  {
    properties.putProperty("-1020", key);
    properties.putProperty("-1021", className);
  }

  public void setProperties(PBased p)
  {
    // The set given becomes this row's own set, and it is not copied; a PBased that is not a
    // PropertySet throws ClassCastException.
    properties = (PropertySet)p;
  }

  public Object getProperty(String name)
  {
    return properties.getProperty(name);
  }

  public Object getProperty(String name, Object defaultObj)
  {
    return properties.getProperty(name, defaultObj);
  }

  public boolean containsProperty(String name)
  {
    return properties.containsProperty(name);
  }

  public PBased getProperties()
  {
    return properties;
  }

  public PBased getOverridingProperties()
  {
    // Always null: a row has no overriding properties.
    return null;
  }

  public void putProperty(String name, Object value)
  {
    properties.putProperty(name, value);
  }

  public void putProperty(String name, Object value, boolean pooled)
  {
    // The pooled flag changes nothing here.
    properties.putProperty(name, value);
  }

  public void removeProperty(String name)
  {
    properties.removeProperty(name);
  }

  public int propertyCount()
  {
    return properties.propertyCount();
  }

  public Enumeration propertyNames()
  {
    return properties.propertyNames();
  }

  public Enumeration propertyElements()
  {
    return properties.propertyElements();
  }

  public PropertyElement getPropertyElement(String name)
  {
    return properties.getPropertyElement(name);
  }
} // class PBasedArray

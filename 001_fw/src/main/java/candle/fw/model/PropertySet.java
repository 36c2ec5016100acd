/*
 * Keeps named properties in the order their names were first added, each wrapped in a
 * PropertyElement. putProperty updates an existing element in place, and a null value removes the
 * name, so only non-null values are ever stored. The synchronized methods share the set's lock,
 * and both enumerations iterate over copies.
 */
package candle.fw.model;

import candle.kjr.trace.Unit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * A set of named properties. Putting a null value removes the property.
 */
public class PropertySet implements MutablePBased, Serializable
{
  static Unit unit = null;

  /**
   * Maps each name to its PropertyElement; a LinkedHashMap keeps first-insertion order, and
   * changing a value does not move the name.
   */
  private final LinkedHashMap elements;

  public PropertySet()
  {
    this(11);
  }

  public PropertySet(int capacity)
  {
    this(capacity, 0.75f);
  }

  public PropertySet(int capacity, float loadFactor)
  {
    elements = new LinkedHashMap(capacity, loadFactor);
  }

  public synchronized Object getProperty(String name)
  {
    PropertyElement element = (PropertyElement)elements.get(name);
    return (element == null) ? null : element.getValue();
  }

  /** The property; none is inherited here. */
  public Object getProperty(String name, boolean inherit)
  {
    return getProperty(name);
  }

  public Object getProperty(String name, Object defaultObj)
  {
    Object value = getProperty(name);
    return (value == null) ? defaultObj : value;
  }

  public synchronized void putProperty(String name, Object value)
  {
    if (value == null)
      elements.remove(name);
    else
    {
      // Reusing the existing element means a PropertyElement already returned by
      // getPropertyElement sees the new value rather than going stale.
      PropertyElement element = (PropertyElement)elements.get(name);
      if (element == null)
        elements.put(name, new PropertyElement(name, value));
      else
        element.setValue(value);
    }
  }

  /** A property set keeps no properties apart: pooled or not, the property is put. */
  public void putProperty(String name, Object value, boolean pooled)
  {
    putProperty(name, value);
  }

  public void removeProperty(String name)
  {
    putProperty(name, null);
  }

  public synchronized boolean containsProperty(String name)
  {
    return elements.containsKey(name);
  }

  public synchronized int propertyCount()
  {
    return elements.size();
  }

  public boolean isEmpty()
  {
    return propertyCount() == 0;
  }

  public synchronized Enumeration propertyNames()
  {
    // The names are copied while the lock is held, so a later put or remove does not change what
    // this enumeration yields.
    return Collections.enumeration(new ArrayList(elements.keySet()));
  }

  public synchronized Enumeration propertyElements()
  {
    return Collections.enumeration(new ArrayList(elements.values()));
  }

  public synchronized PropertyElement getPropertyElement(String name)
  {
    return (PropertyElement)elements.get(name);
  }

  public PBased getProperties()
  {
    return this;
  }

  public PBased getOverridingProperties()
  {
    return null;
  }

  public synchronized String toString()
  {
    return elements.values().toString();
  }
} // class PropertySet

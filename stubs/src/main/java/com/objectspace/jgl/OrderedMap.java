// Stand-in for com.objectspace.jgl.OrderedMap (JGL collections), written for this project on top of java.util; only the members this project calls.
// Keys are kept sorted (java.util.TreeMap, natural order); elements() walks the values in key order.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TreeMap;

public class OrderedMap implements Serializable
{
  private final TreeMap<Object, Object> map = new TreeMap<Object, Object>();

  public OrderedMap()
  {
  }

  /** The value under the key, or null. */
  public Object get(Object key)
  {
    return map.get(key);
  }

  /** Puts the value under the key; returns the value it replaces, or null. */
  public Object put(Object key, Object value)
  {
    return map.put(key, value);
  }

  public int size()
  {
    return map.size();
  }

  /** An OrderedMapIterator over the values as they are now, in key order. */
  public Enumeration elements()
  {
    return new OrderedMapIterator(new ArrayList<Object>(map.values()));
  }
}

// Stand-in for com.objectspace.jgl.HashMap (JGL collections), written for this project on top of java.util; only the members this project calls.
// One value per key: add() keeps the first value given for a key.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class HashMap implements Serializable
{
  private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();

  public HashMap()
  {
  }

  /** Maps key to value unless key is already mapped; returns the value already there, or null when added. */
  public Object add(Object key, Object value)
  {
    if (map.containsKey(key))
      return map.get(key);
    map.put(key, value);
    return null;
  }

  /** The values mapped to key (none or one). */
  public Enumeration values(Object key)
  {
    Vector<Object> found = new Vector<Object>();
    if (map.containsKey(key))
      found.addElement(map.get(key));
    return found.elements();
  }

  /** The keys mapped to value. */
  public Enumeration keys(Object value)
  {
    Vector<Object> found = new Vector<Object>();
    for (Map.Entry<Object, Object> entry : map.entrySet())
    {
      if (Objects.equals(entry.getValue(), value))
        found.addElement(entry.getKey());
    }
    return found.elements();
  }
}

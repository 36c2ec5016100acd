// Stand-in for com.objectspace.jgl.OrderedMapIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
// Walks the values of an OrderedMap in key order.
package com.objectspace.jgl;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public final class OrderedMapIterator implements Enumeration
{
  private final List<Object> values;
  private int index;

  OrderedMapIterator(List<Object> values)
  {
    this.values = values;
  }

  public boolean hasMoreElements()
  {
    return index < values.size();
  }

  public Object nextElement()
  {
    if (index >= values.size())
      throw new NoSuchElementException();
    return values.get(index++);
  }

  public Object value()
  {
    return values.get(index);
  }

  public boolean atBegin()
  {
    return index == 0;
  }

  public void advance()
  {
    index++;
  }
}

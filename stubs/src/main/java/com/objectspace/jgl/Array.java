// Stand-in for com.objectspace.jgl.Array (JGL collections), written for this project on top of java.util; only the members this project calls.
// A growable sequence on a java.util.ArrayList; elements are matched with equals.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Objects;

public class Array implements Sequence, Serializable
{
  private final ArrayList<Object> items;

  public Array()
  {
    items = new ArrayList<Object>();
  }

  public Array(Array that)
  {
    items = new ArrayList<Object>(that.items);
  }

  public Array(Object[] values)
  {
    items = new ArrayList<Object>(Arrays.asList(values));
  }

  public Object add(Object value)
  {
    items.add(value);
    return null;
  }

  public void pushBack(Object value)
  {
    items.add(value);
  }

  public Object at(int index)
  {
    return items.get(index);
  }

  public void put(int index, Object value)
  {
    items.set(index, value);
  }

  public int indexOf(Object value)
  {
    return items.indexOf(value);
  }

  public Object front()
  {
    if (items.isEmpty())
      throw new InvalidOperationException("Array is empty");
    return items.get(0);
  }

  public int size()
  {
    return items.size();
  }

  public boolean contains(Object value)
  {
    return items.contains(value);
  }

  public void clear()
  {
    items.clear();
  }

  /** Removes every element equal to value; returns how many were removed. */
  public int remove(Object value)
  {
    return remove(value, Integer.MAX_VALUE);
  }

  /** Removes at most count elements equal to value, first ones first; returns how many were removed. */
  public int remove(Object value, int count)
  {
    int removed = 0;
    for (int i = 0; i < items.size() && removed < count;)
    {
      if (Objects.equals(items.get(i), value))
      {
        items.remove(i);
        removed++;
      }
      else
        i++;
    }
    return removed;
  }

  /** An ArrayIterator over the current contents. */
  public Enumeration elements()
  {
    return new ArrayIterator(this, items, 0);
  }

  public ForwardIterator start()
  {
    return new ArrayIterator(this, items, 0);
  }

  public ForwardIterator finish()
  {
    return new ArrayIterator(this, items, items.size());
  }
}

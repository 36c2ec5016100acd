// Stand-in for com.objectspace.jgl.ArrayIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
// A position in a list: the live list of an Array, or a snapshot taken by HashSet. Iterators are equal when they
// belong to the same container and stand at the same index.
package com.objectspace.jgl;

import java.util.List;
import java.util.NoSuchElementException;

public class ArrayIterator implements BidirectionalIterator
{
  private final Container owner;
  private final List<Object> items;
  private int index;

  ArrayIterator(Container owner, List<Object> items, int index)
  {
    this.owner = owner;
    this.items = items;
    this.index = index;
  }

  public boolean hasMoreElements()
  {
    return index < items.size();
  }

  public Object nextElement()
  {
    if (index >= items.size())
      throw new NoSuchElementException();
    return items.get(index++);
  }

  public Object get()
  {
    return items.get(index);
  }

  public void advance()
  {
    index++;
  }

  public boolean atBegin()
  {
    return index == 0;
  }

  public boolean atEnd()
  {
    return index >= items.size();
  }

  public void retreat()
  {
    index--;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof ArrayIterator))
      return false;
    ArrayIterator that = (ArrayIterator)other;
    return owner == that.owner && index == that.index;
  }

  public int hashCode()
  {
    return System.identityHashCode(owner) * 31 + index;
  }
}

// Stand-in for com.objectspace.jgl.DListIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
// A position in a DList; a null link is the end. Removed links are stepped over. Iterators are equal when they
// belong to the same list and stand at the same link.
package com.objectspace.jgl;

import java.util.NoSuchElementException;

public class DListIterator implements BidirectionalIterator
{
  private final DList list;
  private DList.Link link;

  DListIterator(DList list, DList.Link link)
  {
    this.list = list;
    this.link = link;
  }

  DList.Link link()
  {
    while (link != null && link.removed)
      link = link.next;
    return link;
  }

  public boolean hasMoreElements()
  {
    return link() != null;
  }

  public Object nextElement()
  {
    if (link() == null)
      throw new NoSuchElementException();
    Object value = link.value;
    link = link.next;
    return value;
  }

  public Object get()
  {
    if (link() == null)
      throw new NoSuchElementException();
    return link.value;
  }

  public void advance()
  {
    if (link() != null)
      link = link.next;
  }

  public boolean atBegin()
  {
    return link() == list.head;
  }

  public boolean atEnd()
  {
    return link() == null;
  }

  public void retreat()
  {
    link = (link() == null) ? list.tail : link.prev;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof DListIterator))
      return false;
    DListIterator that = (DListIterator)other;
    return list == that.list && link() == that.link();
  }

  public int hashCode()
  {
    return System.identityHashCode(list) * 31 + System.identityHashCode(link());
  }
}

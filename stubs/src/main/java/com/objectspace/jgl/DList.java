// Stand-in for com.objectspace.jgl.DList (JGL collections), written for this project on top of java.util; only the members this project calls.
// A doubly linked list. Its iterators hold a link; a removed link keeps pointing at its old neighbours, so an
// enumeration survives removal of the element it has just returned.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Objects;

public class DList implements Sequence, Serializable
{
  static final class Link implements Serializable
  {
    Object value;
    Link prev;
    Link next;
    boolean removed;

    Link(Object value)
    {
      this.value = value;
    }
  }

  Link head;
  Link tail;
  private int count;

  public DList()
  {
  }

  public Object add(Object value)
  {
    Link link = new Link(value);
    link.prev = tail;
    if (tail == null)
      head = link;
    else
      tail.next = link;
    tail = link;
    count++;
    return null;
  }

  /** Inserts value just before the position of the iterator, which keeps pointing at the same element. */
  public void insert(DListIterator position, Object value)
  {
    Link at = position.link();
    if (at == null)
    {
      add(value);
      return;
    }
    Link link = new Link(value);
    link.next = at;
    link.prev = at.prev;
    if (at.prev == null)
      head = link;
    else
      at.prev.next = link;
    at.prev = link;
    count++;
  }

  /** Removes at most count elements equal to value, first ones first; returns how many were removed. */
  public int remove(Object value, int count)
  {
    int removed = 0;
    for (Link link = head; link != null && removed < count; link = link.next)
    {
      if (Objects.equals(link.value, value))
      {
        unlink(link);
        removed++;
      }
    }
    return removed;
  }

  public void clear()
  {
    for (Link link = head; link != null; link = link.next)
      link.removed = true;
    head = null;
    tail = null;
    count = 0;
  }

  public Object at(int index)
  {
    if (index < 0 || index >= count)
      throw new IndexOutOfBoundsException("index " + index + ", size " + count);
    Link link = head;
    for (int i = 0; i < index; i++)
      link = link.next;
    return link.value;
  }

  public int size()
  {
    return count;
  }

  /** A DListIterator over the current contents. */
  public Enumeration elements()
  {
    return new DListIterator(this, head);
  }

  public DListIterator begin()
  {
    return new DListIterator(this, head);
  }

  public ForwardIterator start()
  {
    return new DListIterator(this, head);
  }

  public ForwardIterator finish()
  {
    return new DListIterator(this, null);
  }

  Object removeFirst()
  {
    Object value = head.value;
    unlink(head);
    return value;
  }

  Object removeLast()
  {
    Object value = tail.value;
    unlink(tail);
    return value;
  }

  private void unlink(Link link)
  {
    if (link.prev == null)
      head = link.next;
    else
      link.prev.next = link.next;
    if (link.next == null)
      tail = link.prev;
    else
      link.next.prev = link.prev;
    link.removed = true;
    count--;
  }
}

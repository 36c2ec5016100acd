// Stand-in for com.objectspace.jgl.Stack (JGL collections), written for this project on top of java.util; only the members this project calls.
// Last in, first out on a DList; pop() on an empty stack throws InvalidOperationException.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;

public class Stack implements Container, Serializable
{
  private final DList list = new DList();

  public Stack()
  {
  }

  public Object add(Object value)
  {
    return list.add(value);
  }

  public Object pop()
  {
    if (list.size() == 0)
      throw new InvalidOperationException("Stack is empty");
    return list.removeLast();
  }

  public void clear()
  {
    list.clear();
  }

  public int size()
  {
    return list.size();
  }

  public Enumeration elements()
  {
    return list.elements();
  }

  public ForwardIterator start()
  {
    return list.start();
  }

  public ForwardIterator finish()
  {
    return list.finish();
  }
}

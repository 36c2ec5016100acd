// Stand-in for com.objectspace.jgl.Queue (JGL collections), written for this project on top of java.util; only the members this project calls.
// First in, first out on a DList; pop() on an empty queue throws InvalidOperationException.
package com.objectspace.jgl;

public class Queue extends DList
{
  public Object pop()
  {
    if (size() == 0)
      throw new InvalidOperationException("Queue is empty");
    return removeFirst();
  }
}

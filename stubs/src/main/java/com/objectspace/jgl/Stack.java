// Stand-in for com.objectspace.jgl.Stack (JGL collections), written for this project on top of java.util; only the members this project calls.
// Last in, first out on a DList; pop() on an empty stack throws InvalidOperationException.
package com.objectspace.jgl;

public class Stack extends DList
{
  public Object pop()
  {
    if (size() == 0)
      throw new InvalidOperationException("Stack is empty");
    return removeLast();
  }
}

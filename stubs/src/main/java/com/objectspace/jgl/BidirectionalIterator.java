// Stand-in for com.objectspace.jgl.BidirectionalIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
package com.objectspace.jgl;

public interface BidirectionalIterator extends ForwardIterator
{
  boolean atBegin();

  boolean atEnd();

  void retreat();
}

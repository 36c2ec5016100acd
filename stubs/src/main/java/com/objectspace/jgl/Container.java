// Stand-in for com.objectspace.jgl.Container (JGL collections), written for this project on top of java.util; only the members this project calls
// (clear() is called by candle.fw.model.PBasedContainer).
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Container
{
  int size();

  Enumeration elements();

  ForwardIterator start();

  ForwardIterator finish();

  Object add(Object value);

  void clear();
}

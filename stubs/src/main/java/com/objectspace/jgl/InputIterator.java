// Stand-in for com.objectspace.jgl.InputIterator (JGL collections), written for this project on top of java.util; only the members this project calls.
package com.objectspace.jgl;

import java.util.Enumeration;

public interface InputIterator extends Enumeration
{
  Object get();

  void advance();
}

// Stand-in for com.objectspace.jgl.Sequence (JGL collections), written for this project on top of java.util; only the members this project calls.
package com.objectspace.jgl;

public interface Sequence extends Container
{
  Object at(int index);
}

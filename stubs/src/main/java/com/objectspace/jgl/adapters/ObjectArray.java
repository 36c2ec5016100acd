// Stand-in for com.objectspace.jgl.adapters.ObjectArray (JGL array adapters), written for this project; only the members this project calls.
// Wraps the given array without copying it.
package com.objectspace.jgl.adapters;

public class ObjectArray
{
  private final Object[] array;

  public ObjectArray(Object[] array)
  {
    this.array = array;
  }
}

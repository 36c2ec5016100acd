// Stand-in for com.objectspace.jgl.Pair (JGL collections), written for this project on top of java.util; only the members this project calls.
// equals compares both halves; hashCode is kept consistent with it.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Objects;

public class Pair implements Serializable
{
  public Object first;
  public Object second;

  public Pair(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof Pair))
      return false;
    Pair that = (Pair)other;
    return Objects.equals(first, that.first) && Objects.equals(second, that.second);
  }

  public int hashCode()
  {
    return Objects.hashCode(first) * 31 + Objects.hashCode(second);
  }
}

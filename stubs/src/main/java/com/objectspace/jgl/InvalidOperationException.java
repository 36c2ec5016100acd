// Stand-in for com.objectspace.jgl.InvalidOperationException (JGL collections), written for this project; unchecked, only the members this project calls.
package com.objectspace.jgl;

public class InvalidOperationException extends RuntimeException
{
  public InvalidOperationException(String message)
  {
    super(message);
  }
}

package candle.fw.util;

/**
 * Unchecked: thrown where an operation is not supported.
 */
public class MethodNotSupportedException extends RuntimeException
{
  public MethodNotSupportedException()
  {
  }
} // class MethodNotSupportedException

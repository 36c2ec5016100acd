package candle.fw.util;

/**
 * Unchecked: thrown where an operation failed.
 */
public class FailedOperationException extends RuntimeException
{
  public FailedOperationException()
  {
  }

  public FailedOperationException(String message)
  {
    super(message);
  }
} // class FailedOperationException

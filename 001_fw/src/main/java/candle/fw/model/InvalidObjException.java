package candle.fw.model;

/**
 * Thrown when an object cannot be built from, or hold, the given data.
 */
public class InvalidObjException extends Exception
{
  public InvalidObjException(Object invalid)
  {
    super(String.valueOf(invalid));
  }
} // class InvalidObjException

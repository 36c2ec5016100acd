package candle.kjr.util;

/**
 * An object of a named type.
 */
public interface Typed
{
  public String getType();
} // interface Typed

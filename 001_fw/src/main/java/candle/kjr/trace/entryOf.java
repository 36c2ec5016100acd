package candle.kjr.trace;

/**
 * Kinds of method entry that a Unit traces.
 */
public final class entryOf
{
  public static final entryOf Public     = new entryOf("Public");
  public static final entryOf Restricted = new entryOf("Restricted");
  public static final entryOf Private    = new entryOf("Private");

  private final String name;

  private entryOf(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
} // class entryOf

package candle.kjr.trace;

/**
 * Classes of trace output a Function may print.
 */
public final class classOf
{
  public static final classOf Error  = new classOf("Error");
  public static final classOf Detail = new classOf("Detail");
  public static final classOf Input  = new classOf("Input");
  public static final classOf Output = new classOf("Output");

  private final String name;

  private classOf(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
} // class classOf

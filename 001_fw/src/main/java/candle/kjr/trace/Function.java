/*
 * Writes entry, print and exit lines for one traced call to standard error, tagged with unit and
 * signature, only when the flag given at construction is set. exitFunction passes its argument
 * back, so a return statement can close the trace.
 */
package candle.kjr.trace;

/**
 * One traced entry into a method of a Unit; exit() or exitFunction(x) closes it.
 */
public class Function
{
  private final Unit unit;
  private final String signature;
  private final boolean tracing;

  Function(Unit unit, String signature, boolean tracing)
  {
    this.unit = unit;
    this.signature = signature;
    this.tracing = tracing;
    if (tracing)
      System.err.println("> " + unit + " " + signature);
  }

  /**
   * The kind is ignored: one flag decides every class of output.
   */
  public boolean isTracing(classOf kind)
  {
    return tracing;
  }

  public void print(String text)
  {
    if (tracing)
      System.err.println("  " + unit + " " + signature + ": " + text);
  }

  public void exit()
  {
    if (tracing)
      System.err.println("< " + unit + " " + signature);
  }

  public Object exitFunction(Object result)
  {
    exit();
    return result;
  }

  public boolean exitFunction(boolean result)
  {
    exit();
    return result;
  }
} // class Function

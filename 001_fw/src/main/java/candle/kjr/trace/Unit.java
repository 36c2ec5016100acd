package candle.kjr.trace;

/**
 * The trace unit of one class. Tracing is off unless the system property "candle.trace" is
 * "true"; then every entry, exit and print goes to standard error.
 */
public class Unit
{
  private final String name;

  public Unit(String className, String packageName, String version)
  {
    this.name = packageName + "." + className + " " + version;
  }

  public Function entry(entryOf kind, String signature)
  {
    return new Function(this, kind + " " + signature, Boolean.getBoolean("candle.trace"));
  }

  public String toString()
  {
    return name;
  }
} // class Unit

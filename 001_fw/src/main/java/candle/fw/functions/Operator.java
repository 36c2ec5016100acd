package candle.fw.functions;

/**
 * A comparison operator of an expression, known by its symbol.
 */
public class Operator
{
  private final String symbol;

  public Operator(String symbol)
  {
    this.symbol = symbol;
  }

  public String symbolText()
  {
    return symbol;
  }

  /** Whether a comparison result (left compareTo right) satisfies this operator. */
  public boolean holds(int comparison)
  {
    switch (symbol)
    {
      case "!=": return comparison != 0;
      case "<":  return comparison < 0;
      case "<=": return comparison <= 0;
      case ">":  return comparison > 0;
      case ">=": return comparison >= 0;
      default:   return comparison == 0;
    }
  }
} // class Operator

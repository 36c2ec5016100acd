package candle.fw.util;

import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.math.BigDecimal;
import java.util.Enumeration;

/**
 * One condition on a column's value: an operator and a value, as typed in a filter cell.
 */
public class ExpressionPredicate
{
  static Unit unit = null;
  static {
    unit = new Unit("ExpressionPredicate", "candle.fw.util", "1.0");
  } // static

  private String id;
  private String caption;
  private Operator operator;
  private String value;
  private Object raw;
  private int scale = 0;
  private boolean quick = false;

  /**
   * The predicate a user typed under a column: an optional operator (none means ==) and a value,
   * parsed by the column's Attribute (an enumeration text gives its key, a scaled number its
   * decimal). An empty value or one the column refuses throws InvalidObjException.
   */
  public static ExpressionPredicate parse(Attribute column, String text)
    throws InvalidObjException
  {
    Function f = unit.entry(entryOf.Public, "parse(Attribute,String)");
    ExpressionPredicate p = new ExpressionPredicate();
    p.id = (String)column.getProperty("-1020");
    p.caption = (String)column.getProperty("-16009");
    if (p.caption == null)
      p.caption = (String)column.getProperty("-1022");
    String rest = text.trim();
    Array ops = FunctorMgr.getManager().getFunctor("VALUE").getSupportedOperators();
    p.operator = (Operator)ops.front();  // no operator typed means "=="
    for (Enumeration e = ops.elements(); e.hasMoreElements();)
    {
      Operator op = (Operator)e.nextElement();
      if (rest.startsWith(op.symbolText()))
      {
        p.operator = op;
        rest = rest.substring(op.symbolText().length()).trim();
        break;
      }
    }
    p.value = rest;
    Object parsed = (rest.length() > 0) ? column.unFormat(rest) : null;
    if (parsed == null || !column.validate(parsed.toString()))
      throw new InvalidObjException(text);
    // A scaled number is kept as the decimal typed, to be shown and parsed again; matches
    // scales it to the cells' unscaled integer: 50.00 with scale 2 is 5000.
    if (parsed instanceof Number && column.getScale() > 0)
    {
      p.scale = column.getScale();
      parsed = new BigDecimal(parsed.toString()).stripTrailingZeros().toPlainString();
    }
    p.raw = parsed;
    return (ExpressionPredicate)f.exitFunction(p);
  }

  /** Whether a raw cell value satisfies this predicate: compared as numbers when both are numbers, else as text. */
  public boolean matches(Object cellValue)
  {
    Function f = unit.entry(entryOf.Public, "matches(Object)");
    String cell = String.valueOf(cellValue);
    BigDecimal a = number(cell);
    BigDecimal b = number(rawValue());
    if (b != null)
      b = b.movePointRight(scale);
    int comparison = (a != null && b != null) ? a.compareTo(b) : cell.compareTo(rawValue());
    return f.exitFunction(operator.holds(comparison));
  }

  private static BigDecimal number(String text)
  {
    try
    {
      return new BigDecimal(text.trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  /**
   * The predicate as text: [caption] [operator] value, with the raw value if raw. A typed
   * predicate has no sub-predicates, so nested adds nothing.
   */
  public String formPredicate(boolean withCaption, boolean withOperator, boolean raw, boolean nested)
  {
    StringBuffer buf = new StringBuffer();
    if (withCaption)
      buf.append(caption).append(' ');
    if (withOperator)
      buf.append(visualOperator()).append(' ');
    return buf.append(raw ? rawValue() : value).toString();
  }

  /** The id ("-1020") of the column this predicate tests. */
  public String id()
  {
    return id;
  }

  public String captionName()
  {
    return caption;
  }

  public String function()
  {
    return "VALUE";
  }

  public String visualOperator()
  {
    return operator.symbolText();
  }

  /** The value as typed. */
  public String value()
  {
    return value;
  }

  /** The value as parsed: an enumeration's key, a scaled number's decimal. */
  public String rawValue()
  {
    return raw.toString();
  }

  public int predicateCount()
  {
    return 1;
  }

  public Array complexPredList()
  {
    return new Array();
  }

  public String connector()
  {
    return "";
  }

  public String finalConnector()
  {
    return "";
  }

  public void setQuick(boolean quick)
  {
    this.quick = quick;
  }
} // class ExpressionPredicate

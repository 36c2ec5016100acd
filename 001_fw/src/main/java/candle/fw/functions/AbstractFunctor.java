package candle.fw.functions;

import com.objectspace.jgl.Array;

import javax.swing.Icon;

/**
 * A function an expression applies to a column's value, with the operators it supports.
 */
public abstract class AbstractFunctor
{
  /** Two-character symbols come first, so the first symbol a text starts with is the whole operator. */
  private static final Array operators = new Array(new Object[] {
    new Operator("=="), new Operator("!="), new Operator("<="), new Operator(">="),
    new Operator("<"), new Operator(">") });

  public Array getSupportedOperators()
  {
    return operators;
  }

  public abstract Icon getSmallIcon();
} // class AbstractFunctor

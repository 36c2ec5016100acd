package candle.fw.util;

import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * The ExpressionPredicates of one filter row, all of which a table row must satisfy. A quick
 * list is one made in passing rather than in the filter editor.
 */
public class ExpressionList extends Array
{
  static Unit unit = null;
  static {
    unit = new Unit("ExpressionList", "candle.fw.util", "1.0");
  } // static

  private boolean quick = false;

  public boolean isQuick()
  {
    return quick;
  }

  public void setQuick(boolean quick)
  {
    this.quick = quick;
  }

  /** Whether every predicate matches the row's cell in the column whose "-1020" is the predicate's id. */
  public boolean matches(PBasedTable table, Sequence row)
  {
    Function f = unit.entry(entryOf.Public, "matches(PBasedTable,Sequence)");
    for (Enumeration e = elements(); e.hasMoreElements();)
    {
      ExpressionPredicate pred = (ExpressionPredicate)e.nextElement();
      Pair column = table.locateColumn(pred.id());
      if (column == null || !pred.matches(row.at(((Integer)column.second).intValue())))
        return f.exitFunction(false);
    }
    return f.exitFunction(true);
  }
} // class ExpressionList

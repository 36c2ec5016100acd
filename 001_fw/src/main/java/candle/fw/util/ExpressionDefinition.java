package candle.fw.util;

import candle.fw.model.PBasedTable;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.util.Enumeration;

/**
 * A view's filter: ExpressionLists of which a row must satisfy any one; with none, every row passes.
 */
public class ExpressionDefinition extends Array
{
  public boolean matches(PBasedTable table, Sequence row)
  {
    for (Enumeration e = elements(); e.hasMoreElements();)
      if (((ExpressionList)e.nextElement()).matches(table, row))
        return true;
    return size() == 0;
  }
} // class ExpressionDefinition

package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.util.EventListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A table: its columns (Attributes or other PBased descriptions) and its rows, each a
 * PBasedArray of cells that carries the row's properties. Listeners hear of column changes.
 */
public class PBasedTable extends PBasedModel
{
  static Unit unit = null;
  static {
    unit = new Unit("PBasedTable", "candle.fw.model", "1.0");
  } // static

  public interface Listener extends EventListener
  {
    public void elementAdded(PBasedEvent e);
    public void elementsAdded(PBasedEvent e);
    public void elementRemoved(PBasedEvent e);
    public void elementsRemoved(PBasedEvent e);
    public void elementReplaced(PBasedEvent e);
    public void elementsReplaced(PBasedEvent e);
    public void columnAdded(PBasedEvent e);
    public void columnRemoved(PBasedEvent e);
    public void cellReplaced(PBasedEvent e);
  }

  /** A row of a table, seen with the row's properties. */
  public static class Row
  {
    private final Sequence row;

    public Row(PBasedTable table, Sequence row)
    {
      this.row = row;
    }

    public PBased getProperties()
    {
      return (row instanceof PBased) ? ((PBased)row).getProperties() : null;
    }
  }

  private PBasedList columns = new PBasedList();
  private final Array rows = new Array();
  private final Vector listeners = new Vector();

  public void addPBasedTableListener(Listener l)
  {
    listeners.addElement(l);
  }

  public void removePBasedTableListener(Listener l)
  {
    listeners.removeElement(l);
  }

  public int getColumnCount()
  {
    return columns.size();
  }

  public Object getColumn(int index)
  {
    return columns.at(index);
  }

  public Sequence getColumns()
  {
    return columns;
  }

  public void setColumns(PBasedList columns)
  {
    this.columns = columns;
  }

  public Enumeration columnElements()
  {
    return columns.elements();
  }

  /** The index of the column whose "-1020" id or "-1022" name is colName, as Pair(column, index). */
  public Pair locateColumn(String colName)
  {
    for (int i = 0; i < columns.size(); i++)
    {
      PBased col = (PBased)columns.at(i);
      if (colName.equals(col.getProperty("-1020")) || colName.equals(col.getProperty("-1022")))
        return new Pair(col, new Integer(i));
    }
    return null;
  }

  public PBased removeColumn(PBased column)
  {
    Function f = unit.entry(entryOf.Public, "removeColumn(PBased)");
    int index = columns.indexOf(column);
    if (index >= 0)
    {
      columns.remove(column, 1);
      PropertySet context = new PropertySet(1);
      context.putProperty("-15000", column);
      PBasedEvent event = new PBasedEvent(this, context);
      for (int i = 0; i < listeners.size(); i++)
        ((Listener)listeners.elementAt(i)).columnRemoved(event);
    }
    return (PBased)f.exitFunction((index >= 0) ? column : null);
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public Sequence getRow(int index)
  {
    return (Sequence)rows.at(index);
  }

  /** Adds a row, a sequence of cells in column order. */
  public void addRow(PBasedArray row)
  {
    rows.add(row);
  }

  public Object getCell(int row, int column)
  {
    Sequence r = getRow(row);
    return (column < r.size()) ? r.at(column) : null;
  }

  public void setCell(int row, int column, Object value)
  {
    Array r = (Array)getRow(row);
    while (r.size() <= column)
      r.add(null);
    r.put(column, value);
  }

  /** The cells of one column, row by row. */
  public Enumeration columnCells(int column)
  {
    Vector cells = new Vector();
    for (int i = 0; i < rows.size(); i++)
      cells.addElement(getCell(i, column));
    return cells.elements();
  }

  /** Removes the rows first to last that are the given row; returns how many went. */
  public int remove(int first, int last, Object row)
  {
    int removed = 0;
    for (int i = last; i >= first; i--)
      if (rows.at(i).equals(row))
      {
        rows.remove(rows.at(i), 1);
        removed++;
      }
    return removed;
  }
} // class PBasedTable

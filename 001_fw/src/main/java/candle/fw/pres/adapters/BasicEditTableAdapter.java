/*
 * Keeps condition tables editable: setModel records each new Attribute column in validAttributes,
 * a static table shared by every instance, then passes the model to TableAdapter. Typed text goes
 * through PredicateEditor and parse, so a cell is stored only as its column's parsed predicate.
 * The selection listener and rowClicked set selectedRow, buildPopup sets selectedColumn, and
 * actionPerformed clears or re-edits the cell where the two meet. addVisibilityRow and addRows
 * build the model rows, whose column 0 holds the TableRowHeader that the header methods read.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table whose cells are edited: column 0 holds the row headers, a typed cell becomes an
 * ExpressionPredicate of its column's Attribute, and a cell the Attribute refuses stays in edit.
 * Selections reach TableSelectionListeners; the popup clears a cell or edits it in a dialog.
 */
public class BasicEditTableAdapter extends TableAdapter
{
  static Unit unit = null;
  static {
    unit = new Unit("BasicEditTableAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  /**
   * Popup action ids; actionPerformed matches these and hands any other action to super.
   */
  private final static int CLEAR = 101;
  private final static int EXTENDED_EDIT = 102;

  /** The attributes of every table edited so far. */
  private static final PBasedTable validAttributes = new PBasedTable();

  /**
   * The cell the popup actions act on, -1 for none. selectedColumn is set only in buildPopup, so
   * actionPerformed relies on buildPopup having run first.
   */
  protected int selectedRow = -1;
  private int selectedColumn = -1;
  private EditAdapter editAdapter;
  private final Vector selectionListeners = new Vector();

  public BasicEditTableAdapter()
  {
    table.setRowSelectionAllowed(true);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Skips events during a drag and a cleared selection (getSelectedRow is -1), so listeners
        // see only settled rows.
        if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0)
          fireSelection(TableSelectionEvent.ROW_SELECTED, table.getSelectedRow());
      }
    });
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // rowAtPoint and columnAtPoint give -1 outside the cells; toggleFilterState rejects those.
        toggleFilterState(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
      }
    });
    // Replaces the editor of every Object column, so every typed value passes through parse.
    table.setDefaultEditor(Object.class, new PredicateEditor());
  }

  public static PBasedTable getValidAttributes()
  {
    return validAttributes;
  }

  protected boolean isEditable()
  {
    return true;
  }

  public void setModel(Object model)
  {
    for (Enumeration e = ((PBasedTable)model).columnElements(); e.hasMoreElements();)
    {
      Object column = e.nextElement();
      // indexOf skips columns already recorded, so an attribute shared by two tables is kept once.
      if (column instanceof Attribute && ((PBasedList)validAttributes.getColumns()).indexOf(column) < 0)
        validAttributes.getColumns().add(column);
    }
    super.setModel(model);
  }

  public void addTableSelectionListener(TableSelectionListener l)
  {
    selectionListeners.addElement(l);
  }

  private void fireSelection(int kind, int index)
  {
    // selectedRow is updated before any listener runs.
    selectedRow = index;
    TableSelectionEvent event = new TableSelectionEvent(table, kind);
    event.setSelection(index);
    for (int i = 0; i < selectionListeners.size(); i++)
      ((TableSelectionListener)selectionListeners.elementAt(i)).rowOrColumnSelected(event);
  }

  public void setRowSelection(int row, boolean selected)
  {
    if (selected)
      table.addRowSelectionInterval(row, row);
    else
      table.removeRowSelectionInterval(row, row);
  }

  protected void rowClicked(int row)
  {
    selectedRow = row;
  }

  public boolean supportsExtendedEdit(JTable table, int row, int column)
  {
    return true;
  }

  protected boolean isCellClearable(int col)
  {
    return true;
  }

  public void setEditAdapter(EditAdapter e)
  {
    editAdapter = e;
  }

  public void removeEditAdapter()
  {
    editAdapter = null;
  }

  public Object getEditAdapter(Object context)
  {
    return editAdapter;
  }

  public Object getAppContext()
  {
    return getWorkspace();
  }

  /** Row 0: the row header and, per column, whether it is shown (not among the edit state's "HIDDEN" ids). */
  public void addVisibilityRow(PBasedTable t, MutablePBased editState)
  {
    // With no "HIDDEN" entry every column starts checked.
    Array hidden = (Array)editState.getProperty("HIDDEN");
    PBasedArray row = new PBasedArray();
    row.add(new TableRowHeader(""));
    // Starts at 1 because column 0 holds the row header.
    for (int c = 1; c < t.getColumnCount(); c++)
      row.add(new FilterState(hidden == null || !hidden.contains(((PBased)t.getColumn(c)).getProperty("-1020"))));
    t.addRow(row);
  }

  /** Appends n empty rows, each with its numbered row header. */
  public void addRows(PBasedTable t, int n)
  {
    for (int i = 0; i < n; i++)
    {
      PBasedArray row = new PBasedArray();
      // The header is the row count before the add, so after the visibility row the added rows
      // read "1", "2", and so on.
      row.add(new TableRowHeader(String.valueOf(t.getRowCount())));
      for (int c = 1; c < t.getColumnCount(); c++)
        row.add("");
      t.addRow(row);
    }
  }

  private TableRowHeader header(int row)
  {
    // Reads column 0 of the model, so row is a model index; a cell that is not a TableRowHeader
    // throws ClassCastException.
    return (TableRowHeader)((PBasedTable)getModel()).getCell(row, 0);
  }

  public void setRowHeaderIcon(int row, ImageIcon icon)
  {
    header(row).setIcon(icon);
  }

  public void removeRowHeaderIcon(int row)
  {
    header(row).setIcon(null);
  }

  public void setRowHeaderProperty(int row, String key, boolean value)
  {
    header(row).getProperties().put(key, Boolean.valueOf(value));
  }

  public void removeRowHeaderProperty(int row, String key)
  {
    header(row).getProperties().remove(key);
  }

  public boolean getRowHeaderProperty(int row, String key)
  {
    // A negative row gives false without reading a header; a missing key also gives false.
    return (row >= 0) && Boolean.TRUE.equals(header(row).getProperties().get(key));
  }

  /** Numbers the row headers from start on, row 1 as "1". */
  public void sequenceRowHeader(int start)
  {
    PBasedTable t = (PBasedTable)getModel();
    // Row 0 keeps its empty header; a start of 0 acts as 1.
    for (int r = Math.max(start, 1); r < t.getRowCount(); r++)
      header(r).setText(String.valueOf(r));
    repaintTable();
  }

  /**
   * Sizes columns firstCol to lastCol to their header and the widest of rows firstRow to lastRow
   * (-1: the last). A condition cell's preferred size measures its raw text, an enumeration's key,
   * so a cell is at least as wide as its laid-out (minimum) size, which shows the name.
   */
  void resizeColumns(JTable table, int firstRow, int lastRow, int firstCol, int lastCol)
  {
    // Any negative lastRow means the last row.
    if (lastRow < 0)
      lastRow = table.getRowCount() - 1;
    for (int c = firstCol; c <= lastCol; c++)
    {
      TableColumn column = table.getColumnModel().getColumn(c);
      // The header plus 8 pixels is the floor: a 40-pixel header gives 48.
      int width = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
        table, column.getHeaderValue(), false, false, -1, c).getPreferredSize().width + 8;
      for (int r = firstRow; r <= lastRow; r++)
      {
        TableCellRenderer renderer = table.getCellRenderer(r, c);
        Component cell = table.prepareRenderer(renderer, r, c);
        // The wider of preferred and minimum size, plus 8: a cell preferring 30 with a minimum of
        // 55 makes the column 63, beating the 48 of the header.
        width = Math.max(width, Math.max(cell.getPreferredSize().width, cell.getMinimumSize().width) + 8);
      }
      column.setPreferredWidth(width);
    }
  }

  private void toggleFilterState(int row, int column)
  {
    // Only check box cells react to a click.
    if (row < 0 || column < 0 || !(table.getValueAt(row, column) instanceof FilterState))
      return;
    FilterState state = (FilterState)table.getValueAt(row, column);
    ((PBasedTable)getModel()).setCell(row, table.convertColumnIndexToModel(column), new FilterState(!state.isSelected()));
    repaintTable();
  }

  public void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
  {
    // The column comes from the click point, the row from selectedRow.
    selectedColumn = table.columnAtPoint(event.getMouseEvent().getPoint());
    // Row header cells get neither action.
    if (selectedRow >= 0 && selectedColumn >= 0 && !(table.getValueAt(selectedRow, selectedColumn) instanceof TableRowHeader))
    {
      if (isCellClearable(selectedColumn))
      {
        dispatcher.addAction(new ActionAdapter(dispatcher, CLEAR, new ResourceGroup("CLEAR_CELL")));
        menu.addAction(CLEAR);
      }
      if (supportsExtendedEdit(table, selectedRow, selectedColumn))
      {
        dispatcher.addAction(new ActionAdapter(dispatcher, EXTENDED_EDIT, new ResourceGroup("EDIT_CELL")));
        menu.addAction(EXTENDED_EDIT);
      }
    }
    // The entries of super follow these.
    super.buildPopup(menu, dispatcher, event);
  }

  public void actionPerformed(ActionAdapterEvent e)
  {
    Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
    if (e.getAction() == CLEAR)
      table.setValueAt("", selectedRow, selectedColumn);
    else if (e.getAction() == EXTENDED_EDIT)
    {
      Object cell = table.getValueAt(selectedRow, selectedColumn);
      // The dialog starts with the predicate's text, or empty for any other value.
      String text = JOptionPane.showInputDialog(table, ResString.getString("EDIT_CELL"),
        (cell instanceof ExpressionPredicate) ? ((ExpressionPredicate)cell).formPredicate(false, true, true, true) : "");
      // A cancelled dialog returns null and leaves the cell unchanged.
      if (text != null)
        try
        {
          table.setValueAt(parse(selectedColumn, text), selectedRow, selectedColumn);
        }
        catch (InvalidObjException ex)
        {
          JOptionPane.showMessageDialog(table, ResString.getString("INVALID_VALUE") + " " + text);
        }
    }
    else
      super.actionPerformed(e);
    f.exit();
  }

  private ExpressionPredicate parse(int column, String text) throws InvalidObjException
  {
    // Maps the view column to the model and takes that visible column's Attribute;
    // ExpressionPredicate.parse throws InvalidObjException when the attribute refuses the text.
    PBased attribute = ((TableModelAdapter)table.getModel()).getVisibleColumn(table.convertColumnIndexToModel(column));
    return ExpressionPredicate.parse((Attribute)attribute, text);
  }

  /** Edits a cell as text; the text is kept only when its column's Attribute takes it. */
  private class PredicateEditor extends DefaultCellEditor
  {
    private int column;
    private Object value;

    PredicateEditor()
    {
      super(new JTextField());
      setClickCountToStart(1);
    }

    public Component getTableCellEditorComponent(JTable t, Object v, boolean selected, int row, int col)
    {
      // Remembered for stopCellEditing, which parses against this column.
      column = col;
      // Any value that is not a predicate is shown through String.valueOf, so null shows as
      // "null".
      String text = (v instanceof ExpressionPredicate) ? ((ExpressionPredicate)v).formPredicate(false, true, true, true) : String.valueOf(v);
      return super.getTableCellEditorComponent(t, text, selected, row, col);
    }

    public boolean stopCellEditing()
    {
      try
      {
        // The superclass value is the text field's string.
        value = parse(column, (String)super.getCellEditorValue());
      }
      catch (InvalidObjException e)
      {
        // Returning false keeps the editor open; the red text stays until a value parses.
        getComponent().setForeground(java.awt.Color.red);
        return false;
      }
      getComponent().setForeground(java.awt.Color.black);
      // value is set before this call, because the table takes the edited value through
      // getCellEditorValue while editing stops.
      boolean stopped = super.stopCellEditing();
      // Starts a ColumnResizeThread for the edited column.
      new ColumnResizeThread(BasicEditTableAdapter.this, table, column).start();
      return stopped;
    }

    public Object getCellEditorValue()
    {
      // The parsed predicate, not the typed text, is what goes into the model.
      return value;
    }
  }
} // class BasicEditTableAdapter

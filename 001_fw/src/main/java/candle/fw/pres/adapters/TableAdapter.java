/*
 * Turns a PBasedTable into a ToolTipTable, optionally through a filter held in filterState, which
 * the filter editor and this view share. setModel seeds that filter once from the table's saved
 * "FILTERS". updateComponentFromModel then copies the matching rows into shown, marks threshold
 * rows, installs one renderer per column and removes the hidden columns. The popup's Filter action
 * opens editFilter, and its Apply button runs applyFilter, which rewrites filterState and rebuilds
 * the view. A view with isFilter set skips filtering and offers no Filter entry.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Shows a PBasedTable in a JTable: hidden columns left out, each column's values formatted by
 * its Attribute, rows that cross the table's thresholds in the threshold's colours. Its popup
 * offers the filter editor, whose filter selects the rows and columns shown.
 */
public class TableAdapter extends PresentationAdapter implements ActionAdapterListener
{
  /**
   * This is the trace unit for this class; each traced method pairs unit.entry with f.exit on
   * every return path.
   */
  static Unit unit = null;
  static {
    unit = new Unit("TableAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  /**
   * This is the action id that buildPopup registers and actionPerformed compares against.
   */
  private final static int FILTER = 100;
  /** The most characters of a condition's text that its cell's preferred size measures. */
  private final static int COLUMN_MAX = 60;

  /** The first cell of a row in an editor: its number, icon and flags. */
  public static class TableRowHeader
  {
    private String text;
    private Icon icon;
    /**
     * Holds per-row flags for the editor, reached only within the package through getProperties.
     */
    private final Hashtable properties = new Hashtable();

    public TableRowHeader(String text)
    {
      this.text = text;
    }

    public String getText()
    {
      return text;
    }

    public void setText(String text)
    {
      this.text = text;
    }

    public Icon getIcon()
    {
      return icon;
    }

    public void setIcon(Icon icon)
    {
      this.icon = icon;
    }

    public String getToolTipText()
    {
      return null;
    }

    public Boolean isEnabled()
    {
      return Boolean.TRUE;
    }

    Hashtable getProperties()
    {
      return properties;
    }
  }

  /** The table of an adapter; its cells' tooltips come from the renderer. */
  public class ToolTipTable extends JTable
  {
    public PresentationAdapter getAdapter()
    {
      return TableAdapter.this;
    }

    /**
     * Cells holding a FilterState are never editable, even when the table model allows editing.
     */
    public boolean isCellEditable(int row, int column)
    {
      return super.isCellEditable(row, column) && !(getValueAt(row, column) instanceof FilterState);
    }
  }

  protected final ToolTipTable table = new ToolTipTable();
  /**
   * When true, the view shows every row, tells its renderers it is a filter view and leaves Filter
   * out of its popup.
   */
  private boolean isFilter = false;
  /**
   * Holds the filter under "-4050", with its ExpressionDefinition under "-4051", and the hidden
   * column ids under "HIDDEN". The filter editor gets this same object through its EditAdapter.
   */
  private PBasedModel filterState = new PBasedModel();
  /**
   * Holds the rows on screen: either the model itself or a new table of its matching rows. Its row
   * indexes are the ones markThresholds uses.
   */
  private PBasedTable shown;

  public TableAdapter()
  {
    // With auto-resize off, the preferred width of 120 set per column holds instead of the columns
    // being squeezed to fit the viewport.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Both press and release are checked because Swing raises the popup trigger on press on some
    // platforms and on release on others.
    table.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }
    });
  }

  public Component getComponent()
  {
    return table;
  }

  public void setIsFilter(boolean isFilter)
  {
    this.isFilter = isFilter;
  }

  public boolean isFilter()
  {
    return isFilter;
  }

  /** The edit mode of the table model; editors override it. */
  protected boolean isEditable()
  {
    return false;
  }

  /** Shows the table, under the filter saved with it, its "FILTERS", until this view has one. */
  public void setModel(Object model)
  {
    Array filters = (Array)((PBasedTable)model).getProperty("FILTERS");
    // The saved filters are read only while no filter is set, so a filter applied in this view
    // survives a later setModel.
    if (filters != null && filterState.getProperty("-4050") == null)
    {
      ExpressionDefinition definition = new ExpressionDefinition();
      for (int i = 0; i < filters.size(); i++)
      {
        PBased filter = (PBased)filters.at(i);
        Array predicates = (Array)filter.getProperty("PREDICATES");
        ExpressionList list = new ExpressionList();
        list.setQuick(Boolean.TRUE.equals(filter.getProperty("QUICK")));
        for (int p = 0; p < predicates.size(); p++)
          try
          {
            PBased predicate = (PBased)predicates.at(p);
            // Each predicate names its column by id under "-1020"; the first element of the
            // located Pair is parsed as that column's Attribute.
            Pair column = ((PBasedTable)model).locateColumn((String)predicate.getProperty("-1020"));
            list.add(ExpressionPredicate.parse((Attribute)column.first, (String)predicate.getProperty("CONDITION")));
          }
          catch (Exception e)
          {
            // a saved condition the column no longer takes is left out
          }
        definition.add(list);
      }
      PBasedModel expressions = new PBasedModel();
      expressions.putProperty("-4051", definition);
      filterState.putProperty("-4050", expressions);
    }
    super.setModel(model);
  }

  /**
   * Shows the rows of the model that pass the filter, with a renderer per column and the
   * threshold marks of the table's "THRESHOLDS".
   */
  public void updateComponentFromModel()
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    PBasedTable model = (PBasedTable)getModel();
    if (model == null)
    {
      f.exit();
      return;
    }
    // By default the model is shown as is; a copy is built only when a filter exists and this is
    // not a filter view.
    shown = model;
    PBased expressions = (PBased)filterState.getProperty("-4050");
    if (expressions != null && !isFilter)
    {
      ExpressionDefinition definition = (ExpressionDefinition)expressions.getProperty("-4051");
      // The copy reuses the model's column list and adds the model's own row objects that pass the
      // definition.
      shown = new PBasedTable();
      shown.setColumns((PBasedList)model.getColumns());
      for (int r = 0; r < model.getRowCount(); r++)
        if (definition.matches(model, model.getRow(r)))
          shown.addRow((PBasedArray)model.getRow(r));
    }
    TableModelAdapter tma = new TableModelAdapter(shown);
    tma.setUnfilteredTable(model);
    tma.setEditable(isEditable());
    // Marks are set before the table model is installed, by row index in shown, which matches the
    // adapter's rows.
    markThresholds(tma);
    table.setModel(tma);
    for (int c = 0; c < tma.getColumnCount(); c++)
    {
      PredicateCellRenderer renderer = new PredicateCellRenderer(table, COLUMN_MAX);
      PBased column = tma.getVisibleColumn(c);
      // A column that is not an Attribute keeps the renderer's default formatting.
      if (column instanceof Attribute)
        renderer.setFormatter((Attribute)column);
      renderer.setIsFilter(isFilter);
      TableColumn tableColumn = table.getColumnModel().getColumn(c);
      tableColumn.setCellRenderer(renderer);
      tableColumn.setPreferredWidth(120);
    }
    // Columns are hidden only after renderers are set, because the loop above pairs view column c
    // with model column c, which holds only while nothing is removed.
    hideColumns();
    f.exit();
  }

  private void markThresholds(TableModelAdapter tma)
  {
    Array thresholds = (Array)((PBasedTable)getModel()).getProperty("THRESHOLDS");
    for (int i = 0; thresholds != null && i < thresholds.size(); i++)
    {
      PBased threshold = (PBased)thresholds.at(i);
      String id = (String)threshold.getProperty("-1020");
      String condition = (String)threshold.getProperty("CONDITION");
      // The located Pair carries the column as first and its Integer index as second.
      Pair column = shown.locateColumn(id);
      try
      {
        ExpressionPredicate predicate = ExpressionPredicate.parse((Attribute)column.first, condition);
        for (int r = 0; r < shown.getRowCount(); r++)
          if (predicate.matches(shown.getCell(r, ((Integer)column.second).intValue())))
            tma.setThresholdProperty(r, new Pair(id, new Pair(threshold.getProperty("STATE"), "#" + id + " " + condition)));
      }
      catch (InvalidObjException e)
      {
        // a threshold the column cannot hold marks nothing
      }
    }
  }

  private void hideColumns()
  {
    Array hidden = (Array)filterState.getProperty("HIDDEN");
    // Columns are walked from last to first, so removing column i never shifts a lower column
    // still to be checked. For example, with columns 0 and 2 hidden, 2 goes first and 0 keeps its
    // index.
    for (int i = table.getColumnCount() - 1; hidden != null && i >= 0; i--)
      if (hidden.contains(((TableModelAdapter)table.getModel()).getColumnId(i)))
        table.removeColumn(table.getColumnModel().getColumn(i));
  }

  public void render()
  {
    table.revalidate();
    table.repaint();
  }

  public void repaintTable()
  {
    table.repaint();
  }

  /**
   * The most severe state that the row marks of the cells in the given columns and rows name, or
   * the null threshold.
   */
  public static Threshold getMostSevereState(JTable table, int firstCol, int lastCol, int firstRow, int lastRow)
  {
    // The null threshold is the floor. Since only a strictly higher severity replaces it, the
    // first of equally severe marks wins.
    Threshold worst = ThresholdMap.getNullThreshold();
    if (!(table.getModel() instanceof TableModelAdapter))
      return worst;
    TableModelAdapter tma = (TableModelAdapter)table.getModel();
    for (int r = firstRow; r <= lastRow; r++)
      for (int c = firstCol; c <= lastCol; c++)
      {
        // The view index is converted because hidden columns were removed from the view, so view
        // and model indexes can differ.
        Object id = tma.getColumnId(table.convertColumnIndexToModel(c));
        // Each mark is read in the shape markThresholds builds: the column id, then a Pair whose
        // first element is the state name.
        Array marks = (Array)((PBased)tma.getTable().getRow(r)).getProperty("-1030");
        for (int i = 0; marks != null && i < marks.size(); i++)
        {
          Pair mark = (Pair)marks.at(i);
          Threshold t = ThresholdMap.getThreshold((String)((Pair)mark.second).first);
          // A state name that ThresholdMap does not resolve is skipped.
          if (mark.first.equals(id) && t != null && t.severityLevel().intValue() > worst.severityLevel().intValue())
            worst = t;
        }
      }
    return worst;
  }

  private void popup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    // rowAtPoint gives -1 for a click below the last row, and that value is passed on as is.
    rowClicked(table.rowAtPoint(e.getPoint()));
    MenuDefinition menu = new MenuDefinition();
    ActionDispatcher dispatcher = new ActionDispatcher();
    dispatcher.addListener(this);
    buildPopup(menu, dispatcher, new AdapterInputEvent(e));
    JPopupMenu popup = new JPopupMenu();
    MenuBarAdapter.updateMenu(popup, menu, dispatcher);
    if (popup.getComponentCount() > 0)
      popup.show(table, e.getX(), e.getY());
  }

  /** Told of the row a popup was asked for. */
  protected void rowClicked(int row)
  {
  }

  public void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent event)
  {
    // A filter view adds no Filter entry, so a filter editor never opens an editor on itself.
    if (!isFilter)
    {
      dispatcher.addAction(new ActionAdapter(dispatcher, FILTER, new ResourceGroup("FILTER")));
      menu.addAction(FILTER);
    }
  }

  public void actionPerformed(ActionAdapterEvent e)
  {
    if (e.getAction() == FILTER)
      editFilter();
  }

  /**
   * The filter editor on this view's filter: a visibility row, one row per expression list,
   * empty rows to type new ones.
   */
  public BasicEditTableAdapter makeFilterEditor()
  {
    PBasedTable template = new PBasedTable();
    PBasedList columns = new PBasedList();
    // The row header column comes first, so data columns start at 1; applyFilter relies on this
    // layout.
    columns.add(new PBasedModel("", "ROW_HEADER", ""));
    for (Enumeration e = ((PBasedTable)getModel()).columnElements(); e.hasMoreElements();)
      columns.add(e.nextElement());
    template.setColumns(columns);
    BasicEditTableAdapter editor = (BasicEditTableAdapter)FilterTableAdapter.make();
    editor.setEditAdapter(new EditAdapter(template, filterState));
    return editor;
  }

  /** Opens the filter editor in a dialog; Apply filters the view. */
  public void editFilter()
  {
    Function f = unit.entry(entryOf.Public, "editFilter()");
    final BasicEditTableAdapter editor = makeFilterEditor();
    // The dialog is modeless, so setVisible returns at once and f.exit runs while the dialog is
    // still open.
    final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(table), ResString.getString("FILTER"));
    JPanel buttons = new JPanel();
    JButton apply = new JButton(ResString.getString("APPLY"));
    apply.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Apply leaves the dialog open, so a filter can be applied several times.
        applyFilter(editor);
      }
    });
    JButton close = new JButton(ResString.getString("CLOSE"));
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.dispose();
      }
    });
    buttons.add(apply);
    buttons.add(close);
    dialog.getContentPane().add(new JScrollPane(editor.getComponent()), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.setSize(600, 250);
    dialog.setLocationRelativeTo(table);
    dialog.setVisible(true);
    f.exit();
  }

  /** Takes the editor's rows as this view's filter and its visibility row as the columns shown. */
  public void applyFilter(BasicEditTableAdapter editor)
  {
    Function f = unit.entry(entryOf.Public, "applyFilter(BasicEditTableAdapter)");
    // A cell still being edited is committed first; otherwise its typed value would be missing
    // from the grid read below.
    if (editor.table.isEditing())
      editor.table.getCellEditor().stopCellEditing();
    PBasedTable grid = (PBasedTable)editor.getModel();
    ExpressionDefinition definition = new ExpressionDefinition();
    Array hidden = new Array();
    // Row 0 holds the visibility checkboxes; an unchecked column adds its "-1020" id to the hidden
    // list, and a cell that is not a FilterState leaves its column shown.
    for (int c = 1; c < grid.getColumnCount(); c++)
      if (grid.getCell(0, c) instanceof FilterState && !((FilterState)grid.getCell(0, c)).isSelected())
        hidden.add(((PBased)grid.getColumn(c)).getProperty("-1020"));
    // Rows from 1 each become an ExpressionList of their ExpressionPredicate cells; a row with
    // none is dropped.
    for (int r = 1; r < grid.getRowCount(); r++)
    {
      ExpressionList list = new ExpressionList();
      for (int c = 1; c < grid.getColumnCount(); c++)
        if (grid.getCell(r, c) instanceof ExpressionPredicate)
          list.add(grid.getCell(r, c));
      if (list.size() > 0)
      {
        // The row header's "-20000" flag sets whether the list is quick.
        list.setQuick(editor.getRowHeaderProperty(r, "-20000"));
        definition.add(list);
      }
    }
    PBasedModel expressions = new PBasedModel();
    expressions.putProperty("-4051", definition);
    // The whole filter and hidden set are replaced. Because "-4050" is now set, a later setModel
    // will not reload the saved "FILTERS".
    filterState.putProperty("-4050", expressions);
    filterState.putProperty("HIDDEN", hidden);
    updateComponentFromModel();
    f.exit();
  }
} // class TableAdapter

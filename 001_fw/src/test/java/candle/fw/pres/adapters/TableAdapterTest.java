/*
 * Covers the table view, its filter editor, and the column-mapping table model. All of them use
 * the table returned by the REPORT request for query Q1 constrained to NODE host1. The view shows
 * three of the four columns, filters rows and colours the cells that break a threshold. The filter
 * editor edits conditions per column, and applyFilter writes them back to the view.
 * TableModelAdapter maps visible column indexes to table columns and ids, and converts column
 * names in predicate text.
 */
package candle.fw.pres.adapters;

import candle.fw.model.AttributeTest;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResString;
import candle.fw.util.ExpressionPredicate;

import com.objectspace.jgl.Pair;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class TableAdapterTest
{
  PBasedTable table;

  /** The table of query Q1 for host1, from the server stand-in. */
  static PBasedTable q1Table() throws Exception
  {
    // Attribute setup and cache clearing run before the request, so the table's columns are built
    // from fresh definitions and not from ones cached by another test.
    AttributeTest.setUp();
    candle.fw.model.Attribute.clearAttributeCache();
    PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "-1023", "Q1");
    request.putConstraint("NODE", "host1");
    request.execute();
    // The result is a model whose TABLE property holds the columns and rows.
    return (PBasedTable)((PBased)request.getResult()).getProperty("TABLE");
  }

  @Before
  public void loadTable() throws Exception
  {
    table = q1Table();
  }

  /**
   * Runs the cell's renderer as JTable does when painting, so the check covers the view's
   * formatting and not the raw model value.
   */
  static String text(JTable t, int row, int col)
  {
    return ((JLabel)t.prepareRenderer(t.getCellRenderer(row, col), row, col)).getText();
  }

  @Test
  public void viewShowsFilteredFormattedRowsWithThresholdColours()
  {
    TableAdapter view = new TableAdapter();
    view.setModel(table);
    JTable t = (JTable)view.getComponent();

    // HOST is hidden, and two rows pass the default filter.
    assertEquals(3, t.getColumnCount());
    assertEquals("State", t.getColumnName(0));
    assertEquals(2, t.getRowCount());
    assertEquals("Busy", text(t, 0, 0));
    // Row 0, column 1 is LOAD 90.00; it breaks a threshold whose colours give white text.
    JLabel critical = (JLabel)t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);  // its renderer's first cell
    assertEquals("90.00", critical.getText());
    assertEquals(Color.white, critical.getForeground());
    // Different row and column ranges give Critical, Warning, and a state of severity zero.
    assertEquals("Critical", TableAdapter.getMostSevereState(t, 1, 1, 0, 0).name());
    assertEquals("Warning", TableAdapter.getMostSevereState(t, 1, 1, 1, 1).name());
    assertEquals(0, TableAdapter.getMostSevereState(t, 2, 2, 0, 0).severityLevel().intValue());

    // With the column narrowed to 5, the coloured cell's tooltip is the threshold condition it
    // met, while a plain cell's tooltip is its own text.
    t.getColumnModel().getColumn(1).setWidth(5);
    JComponent cell = (JComponent)t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
    assertEquals("Load > 80.00", cell.getToolTipText());
    t.getColumnModel().getColumn(0).setWidth(5);
    cell = (JComponent)t.prepareRenderer(t.getCellRenderer(0, 0), 0, 0);
    assertEquals("Busy", cell.getToolTipText());
  }

  @Test
  public void filterEditorEditsTheFilterAndRemovesAQuickFlag()
  {
    TableAdapter view = new TableAdapter();
    view.setModel(table);
    // The editor's grid holds FilterState values in row 0 and predicates in row 1, and row 1's
    // header carries the -20000 flag.
    BasicEditTableAdapter editor = view.makeFilterEditor();
    JTable grid = (JTable)editor.getComponent();
    assertTrue(grid.getValueAt(0, 1) instanceof FilterState);
    // With these flags formPredicate leaves out the column name, so the text is the operator and
    // raw value only.
    assertEquals("== 1", ((candle.fw.util.ExpressionPredicate)grid.getValueAt(1, 1)).formPredicate(false, true, true, true));
    assertTrue(editor.getRowHeaderProperty(1, "-20000"));

    // stopCellEditing returns false for both text that is no valid condition and empty text, which
    // keeps the editor open; a valid condition is accepted.
    assertTrue(grid.editCellAt(2, 2));
    ((JTextField)grid.getEditorComponent()).setText("lots");
    assertFalse(grid.getCellEditor().stopCellEditing());
    ((JTextField)grid.getEditorComponent()).setText("");
    assertFalse(grid.getCellEditor().stopCellEditing());
    ((JTextField)grid.getEditorComponent()).setText("< 5");
    assertTrue(grid.getCellEditor().stopCellEditing());

    // With row 1 selected, a popup-trigger press builds the menu; action 200 clears that row's
    // flag and its header icon.
    grid.setRowSelectionInterval(1, 1);
    MenuDefinition menu = new MenuDefinition();
    ActionDispatcher dispatcher = new ActionDispatcher();
    dispatcher.addListener(editor);
    editor.buildPopup(menu, dispatcher, new AdapterInputEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 20, 1, true)));
    dispatcher.getAction(200).actionPerformed(null);
    assertFalse(editor.getRowHeaderProperty(1, "-20000"));
    assertNull(((TableAdapter.TableRowHeader)((PBasedTable)editor.getModel()).getCell(1, 0)).getIcon());

    ((PBasedTable)editor.getModel()).setCell(0, 3, new FilterState(false));
    view.applyFilter(editor);
    JTable t = (JTable)view.getComponent();
    assertEquals(3, t.getRowCount());
    assertEquals("1.00", text(t, 2, 1));
    assertEquals(2, t.getColumnCount());
    // A new editor reads the filter back from the view, so the column stays unselected and a
    // second applyFilter changes nothing.
    editor = view.makeFilterEditor();
    assertFalse(((FilterState)((JTable)editor.getComponent()).getValueAt(0, 3)).isSelected());
    view.applyFilter(editor);
    assertEquals(2, t.getColumnCount());
  }

  @Test
  public void modelMapsVisibleColumnsAndConvertsPredicateNames()
  {
    // Without a view, model column 1 is table column 2 (LOAD), because table column 0, HOST, is
    // hidden.
    TableModelAdapter model = new TableModelAdapter(table);
    assertEquals(3, model.getColumnCount());
    assertEquals("T.GRP.LOAD", model.getColumnId(1));
    assertEquals(1, model.getColumnIDIndex("T.GRP.LOAD"));
    assertEquals(1, model.getColumnIndex(table.getColumn(2)));
    // An index out of range gives an empty string rather than an exception.
    assertEquals("", model.getValueAt(9, 9));

    new BasicEditTableAdapter().setModel(table);
    // Once these keys are on the table, the quoted display name 'GRP.Load' converts to the id
    // T.GRP.LOAD, and the id converts back to the display name Load.
    table.putProperty("-16000", "GRP");
    table.putProperty("-16002", "T.GRP");
    assertEquals("#T.GRP.LOAD > 5", model.convertNameToIdInPredicate(table, "#'GRP.Load' > 5"));
    assertEquals("Load > 5", model.convertIdToNameInPredicate(table, "#T.GRP.LOAD > 5"));
  }

  @Test
  public void columnMapFollowsAllVisibleAndHiddenColumnsRemovedOrAdded()
  {
    TableModelAdapter model = new TableModelAdapter(table);
    // All-visible mode also shows HOST, which gives four columns with COUNT at index 3; turning it
    // off returns to three.
    model.setAllAreVisible(true);
    assertEquals(4, model.getColumnCount());
    assertEquals("T.GRP.HOST", model.getColumnId(0));
    assertEquals(3, model.getColumnIDIndex("T.GRP.COUNT"));
    model.setAllAreVisible(false);
    assertEquals(3, model.getColumnCount());

    PBased host = (PBased)table.getColumn(0);
    // Removing HOST makes STATE model column 0. When HOST is put back at the front and the column
    // event is sent, HOST stays hidden, so column 0 is still STATE.
    table.removeColumn(host);
    assertEquals("T.GRP.STATE", model.getColumnId(0));
    PBasedList columns = new PBasedList();
    columns.add(host);
    for (int c = 0; c < table.getColumnCount(); c++)
      columns.add(table.getColumn(c));
    table.setColumns(columns);
    PropertySet added = new PropertySet();
    // The event's property set names the added column under -15000.
    added.putProperty("-15000", host);
    model.columnAdded(new PBasedEvent(table, added));
    assertEquals("T.GRP.STATE", model.getColumnId(0));
  }

  @Test
  public void filterRowZeroShowsATypedCondition() throws Exception
  {
    TableAdapter view = new TableAdapter();
    view.setModel(table);
    JTable grid = (JTable)view.makeFilterEditor().getComponent();
    // A typed condition set in filter row 0 is rendered with the VIS_FILTER resource text as its
    // tooltip.
    grid.setValueAt(ExpressionPredicate.parse((candle.fw.model.Attribute)table.getColumn(2), "> 5"), 0, 2);
    JComponent cell = (JComponent)grid.prepareRenderer(grid.getCellRenderer(0, 2), 0, 2);
    assertEquals(ResString.getString("VIS_FILTER"), cell.getToolTipText());
  }

  @Test
  public void reusedRendererLabelKeepsNothingOfTheLastCell()
  {
    // The table is built by hand with a status column and a name column, separate from the query
    // table.
    PBasedTable events = new PBasedTable();
    PBasedList columns = new PBasedList();
    columns.add(new PBasedModel("Status", "", "ISITSTSH.DELTASTAT"));
    columns.add(new PBasedModel("Name", "", "NAME"));
    events.setColumns(columns);
    PBasedArray row = new PBasedArray();
    row.add("A");
    row.add("x");
    events.addRow(row);
    JTable t = new JTable(new TableModelAdapter(events));
    PredicateCellRenderer renderer = new PredicateCellRenderer(t);
    // With threshold colouring off, only icons and colours are tested: the first call paints a
    // selected status cell with an icon, the second a plain, unselected name cell.
    renderer.setIsThresholdAware(false);
    assertNotNull(((JLabel)renderer.getTableCellRendererComponent(t, "A", true, false, 0, 0)).getIcon());
    JLabel name = (JLabel)renderer.getTableCellRendererComponent(t, "x", false, false, 0, 1);
    // The renderer's label, used again, must come back with no icon and with the table's own
    // colours, keeping nothing of the status cell.
    assertNull(name.getIcon());
    assertEquals(t.getBackground(), name.getBackground());
    assertEquals(t.getForeground(), name.getForeground());
  }

  @Test
  public void mostSevereMarkOfACellColoursIt()
  {
    TableAdapter view = new TableAdapter();
    view.setModel(table);
    JTable t = (JTable)view.getComponent();
    TableModelAdapter model = (TableModelAdapter)t.getModel();
    // All three marks sit on the same cell with the same condition; Critical outranks both
    // Informational and Unknown, even though Unknown is added last.
    model.setThresholdProperty(1, new Pair("T.GRP.COUNT", new Pair("Informational", "#T.GRP.COUNT == 2")));
    model.setThresholdProperty(1, new Pair("T.GRP.COUNT", new Pair("Critical", "#T.GRP.COUNT == 2")));
    model.setThresholdProperty(1, new Pair("T.GRP.COUNT", new Pair("Unknown", "#T.GRP.COUNT == 2")));
    assertEquals("Critical", TableAdapter.getMostSevereState(t, 2, 2, 1, 1).name());
  }
}

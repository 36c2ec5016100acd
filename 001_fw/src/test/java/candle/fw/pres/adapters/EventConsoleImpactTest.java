/*
 * Checks how EventConsoleAdapter.impactRoot turns a MappedEvent's impact rows into a tree of
 * EventConsoleImpactTreeNode, and how that tree shows as a table cell, a combo box and a cell
 * editor. Going by the assertions, each row gives an id, a parent id, a target, a type and a
 * display name, and the rows chain zeus to web to shop. An event without rows still yields a root
 * node of its own with no children.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;

import static org.junit.Assert.*;

public class EventConsoleImpactTest
{
  /**
   * Passing null leaves impact as MappedEvent sets it, for an event with no impact path.
   */
  static MappedEvent event(String[][] impact)
  {
    MappedEvent e = new MappedEvent();
    e.node = "zeus";
    if (impact != null)
    {
      e.impact = new java.util.ArrayList();
      for (int i = 0; i < impact.length; i++)
        e.impact.add(Arrays.asList(impact[i]));
    }
    return e;
  }

  /**
   * The second column names a row's parent by its first column, which links the rows into one
   * chain; the root's parent is empty.
   */
  static final String[][] CHAIN = { { "zeus", "", "WIN", "MANAGED_SYSTEM", "zeus" },
                                    { "web", "zeus", "WEB", "APPLICATION", "Web Server" },
                                    { "shop", "web", "SHOP", "SERVICE", "Online Shop" } };

  @Test
  public void chainFollowsTheImpactPathAndItsCellHasTheArrow()
  {
    EventConsoleImpactTreeNode root = EventConsoleAdapter.impactRoot(event(CHAIN));
    root.completeTree(null);
    assertEquals("zeus", root.getNodeName());
    assertEquals("MANAGED_SYSTEM", root.getNodeType().getType());
    EventConsoleImpactTreeNode web = (EventConsoleImpactTreeNode)root.getChildAt(0);
    EventConsoleImpactTreeNode shop = (EventConsoleImpactTreeNode)web.getChildAt(0);
    assertEquals(1, root.getChildCount());
    assertEquals("Web Server", web.getNodeName());
    assertEquals("APPLICATION", web.getNodeType().getType());
    // tgtNode keeps the third column, while the name shown comes from the fifth.
    assertEquals("WEB", web.tgtNode);
    assertEquals("Online Shop", shop.getNodeName());
    assertTrue(shop.isLeaf());
    EventConsoleImpactTreeModel chain = new EventConsoleImpactTreeModel(root);
    assertEquals("zeus", chain.toString());
    // A node with children renders as a JPanel holding the arrow, whereas a lone node gets the
    // given label back with its name as the text.
    assertTrue(chain.getCellComponent(new JLabel(), chain.toString()) instanceof JPanel);

    EventConsoleImpactTreeNode alone = EventConsoleAdapter.impactRoot(event(null));
    alone.completeTree(null);
    assertEquals("zeus", alone.getNodeName());
    assertEquals(0, alone.getChildCount());
    JLabel cell = new JLabel();
    assertSame(cell, new EventConsoleImpactTreeModel(alone).getCellComponent(cell, "zeus"));
    assertEquals("zeus", cell.getText());
  }

  @Test
  public void comboListsTheChainIndentedByLevelAndShowsTheRootClosed()
  {
    EventConsoleImpactTreeNode root = EventConsoleAdapter.impactRoot(event(CHAIN));
    root.completeTree(null);
    EventConsoleImpactTreeCombo combo = new EventConsoleImpactTreeCombo(new EventConsoleImpactTreeModel(root));
    // The combo holds one entry per node of the chain, and each entry's level is its depth.
    assertEquals(3, combo.getItemCount());
    JList list = new JList();
    for (int i = 0; i < 3; i++)
    {
      EventConsoleImpactTreeCombo.ListEntry entry = (EventConsoleImpactTreeCombo.ListEntry)combo.getItemAt(i);
      assertEquals(i, entry.getLevel());
      JLabel shown = (JLabel)combo.getRenderer().getListCellRendererComponent(list, entry, i, false, false);
      assertEquals(CHAIN[i][4], shown.getText());
      // Each level indents by 16 pixels, so shop at level 2 gets a left inset of 32.
      assertEquals(16 * i, shown.getInsets().left);
    }
    assertSame(combo.getItemAt(0), combo.getSelectedItem());
    // JComboBox asks for index -1 when it paints the closed box, and no indent applies there, even
    // to the level-2 entry.
    JLabel closed = (JLabel)combo.getRenderer().getListCellRendererComponent(list, combo.getItemAt(2), -1, false, false);
    assertEquals(0, closed.getInsets().left);
  }

  @Test
  public void anEmptyCellEditsAsAnEmptyComboBeforeAndAfterAChain()
  {
    EventConsoleImpactTreeNode root = EventConsoleAdapter.impactRoot(event(CHAIN));
    // Row 0 holds a chain, while rows 1 and 2 hold null as empty cells.
    JTable table = new JTable(new Object[][] { { new EventConsoleImpactTreeModel(root) }, { null }, { null } }, new Object[] { "Impact" });
    table.getColumnModel().getColumn(0).setCellEditor(new EventConsoleImpactCellEditor(new EventConsoleAdapter()));
    // The order empty, chain, empty checks that the editor starts with no items again after it has
    // shown three.
    int[] rows = { 1, 0, 2 };
    int[] items = { 0, 3, 0 };
    for (int i = 0; i < rows.length; i++)
    {
      assertTrue(table.editCellAt(rows[i], 0));
      assertEquals(items[i], ((JComboBox)table.getEditorComponent()).getItemCount());
      table.getCellEditor().stopCellEditing();
    }
    // After editing, the former null cell holds a non-null value whose text is empty.
    assertEquals("", table.getValueAt(2, 0).toString());
  }
}

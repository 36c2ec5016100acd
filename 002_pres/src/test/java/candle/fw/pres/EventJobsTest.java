/*
 * Opens one workspace against the TopologyServer, logged on as "tester", and waits until the
 * navigator's root carries events under "-1029". The first test reads the root's flyover from the
 * tree's tooltip and clicks an event to select it in the event console. It then acknowledges
 * another event from the flyover's popup and reopens the acknowledgement from the console's popup,
 * using userArea to wait for the server's "A". The second test checks the console's impact column
 * renderer and combo editor, and that the console popup offers Acknowledge.
 */
package candle.fw.pres;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.EventConsoleImpactTreeCombo;
import candle.fw.pres.adapters.SpeedometerAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;

import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The event flyover, the event console's impact column and acknowledging from them in a window opened as the start opens it. */
public class EventJobsTest
{
  static WorkspaceFrame frame;
  static PBased root;

  @BeforeClass
  public static void open() throws Exception
  {
    TopologyServer.start();
    UserManager.logon("tester");
    CNPGlobalAppContext.putProperty("USER", "tester");
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame = CNPClientMgr.openWorkspace(new CNPAppContext());
      }
    });
    root = (PBased)((PBasedTree)frame.getNavigator().getCurrentContext().getModel()).rootNodes().nextElement();
    // Polls up to 100 times at 50 ms, about five seconds, for the events to arrive.
    for (int i = 0; i < 100 && root.getProperty("-1029") == null; i++)
      Thread.sleep(50); // the stand-in sends the events after the topology
  }

  @AfterClass
  public static void close()
  {
    frame.dispose();
  }

  static JTable console()
  {
    JTabbedPane views = (JTabbedPane)frame.getWorkspace().getComponent(1);
    assertEquals("Event Console", views.getTitleAt(views.getSelectedIndex()));
    // The assert makes sure the console is the selected tab; the table is the view of that tab's
    // scroll pane.
    return (JTable)((JScrollPane)views.getSelectedComponent()).getViewport().getView();
  }

  @Test
  public void flyoverOfANodeListsItsEventsAndAChosenOneIsShownInTheEventConsole() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        JTree tree = frame.getNavigator().getTreeAdapter().getTree();
        Rectangle row = tree.getRowBounds(0);
        // A mouse move 200 pixels right of the first row's left edge asks the tree for the root's
        // flyover text, expected to start with "R" and a newline.
        String text = tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, row.x + 200, row.y + 2, 0, false));
        assertTrue(text.startsWith("R\n"));
        JToolTip tip = tree.createToolTip();
        tip.setTipText(text);
        // createToolTip and setTipText build the tip: a scroll pane around a list of six entries,
        // with the headings "Critical" at 0 and "Warning" at 3 and events under each.
        JList list = (JList)((JScrollPane)((Container)tip.getComponent(0)).getComponent(0)).getViewport().getView();
        assertEquals(6, list.getModel().getSize());
        assertEquals("Critical", list.getModel().getElementAt(0));
        assertTrue(((String)list.getModel().getElementAt(1)).matches(" Busy +b2:NT +03/11/26 09:45:12 +busy on b2 +"));
        assertEquals("Warning", list.getModel().getElementAt(3));
        assertTrue(((String)list.getModel().getElementAt(4)).startsWith(" Busy  s1:NT"));

        // a node with no events (Alpha, below the root) has no flyover, nor a place for one
        tree.expandRow(0);
        row = tree.getRowBounds(1);
        MouseEvent over = new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, row.x + 5, row.y + 2, 0, false);
        assertNull(tree.getToolTipText(over));
        assertNull(tree.getToolTipLocation(over));

        // shown and drawn, the tip listens to the mouse; its event button is 40 pixels in
        JWindow window = new JWindow();
        window.getContentPane().add(tip);
        window.pack();
        // Packed in a JWindow and painted into an off-screen image of its size, the tip gets real
        // cell bounds without being shown on screen.
        tip.paint(new BufferedImage(tip.getWidth(), tip.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
        Rectangle cell = list.getCellBounds(4, 4);
        // x = 45 lies just past the 40-pixel button. Releasing on entry 4, the s1 event, is
        // expected to make the root the model context and select row 1, "s1:NT", in the console.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 45, cell.y + 5, 1, false, MouseEvent.BUTTON1));
        assertSame(root, frame.getWorkspace().getModelContext());
        JTable console = console();
        assertEquals(1, console.getSelectedRow());
        assertEquals("s1:NT", console.getValueAt(1, 2));

        // the popup of the other event offers its actions; Acknowledge opens the dialog on it
        cell = list.getCellBounds(1, 1);
        // A right press with popupTrigger true on entry 1, the b2 event; the popup is then the
        // first element of the menu selection path.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 200, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertEquals(1, popup.getComponentCount());
        JMenuItem ack = (JMenuItem)popup.getComponent(0);
        assertEquals("Acknowledge", ack.getText());
        // invokeLater lets this runnable, and so invokeAndWait, return before the dialog opens.
        SwingUtilities.invokeLater(ack::doClick);
        window.dispose();
      }
    });
    SwingDriver.waitFor(() -> SwingDriver.find(JDialog.class) != null);
    JDialog dialog = SwingDriver.find(JDialog.class);
    assertEquals("Acknowledge Event", dialog.getTitle());

    // acknowledged there, the event's row in the console opens the dialog of an acknowledged event
    SwingDriver.waitFor(() -> SwingDriver.button(dialog, "Cancel").isEnabled());
    SwingDriver.onEdt(((JToggleButton)SwingDriver.named(dialog, "EXP_1HOUR_RADIO_STATE"))::doClick);
    SwingDriver.click(SwingDriver.button(dialog, "OK"));
    // Waits until the dialog has closed and the navigator's copy of the b2:NT event holds "A" in
    // its user area.
    SwingDriver.waitFor(() -> !dialog.isDisplayable() && "A".equals(userArea("b2:NT")));
    SwingDriver.onEdt(() ->
    {
      JTable console = console();
      Rectangle cell = console.getCellRect(0, 1, true);
      // A right press on row 0, column 1 of the console; the first item of the popup that opens is
      // clicked later, which must open the acknowledged-event dialog.
      console.dispatchEvent(new MouseEvent(console, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
      JMenuItem ack = (JMenuItem)((JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(0);
      SwingUtilities.invokeLater(ack::doClick);
    });
    SwingDriver.waitFor(() -> SwingDriver.find(JDialog.class) != null);
    JDialog acknowledged = SwingDriver.find(JDialog.class);
    assertEquals("Event Acknowledgement", acknowledged.getTitle());
    SwingDriver.onEdt(acknowledged::dispose);
  }

  /** The user area of the root's event from the source, as the navigator has it from the server. */
  static Object userArea(String source)
  {
    // "-1029" holds an OrderedMap whose pairs carry, as second, a container of MappedEvent; the
    // first event whose source matches wins, and null means none matched.
    for (Enumeration s = ((OrderedMap)root.getProperty("-1029")).elements(); s.hasMoreElements();)
      for (Enumeration e = ((com.objectspace.jgl.Container)((Pair)s.nextElement()).second).elements(); e.hasMoreElements();)
      {
        MappedEvent event = (MappedEvent)e.nextElement();
        if (event.sourceId.equals(source))
          return event.userArea;
      }
    return null;
  }

  @Test
  public void impactCellShowsAnArrowForAChainAndEditsInAComboOfIt() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        CNPClientMgr.switchWorkspace(frame, root);
        // the root's linked query puts its table and speedometer before the console; the view shown is the current one
        JTabbedPane views = (JTabbedPane)frame.getWorkspace().getComponent(1);
        // Selecting the Speedometer tab makes that adapter the workspace's current view.
        views.setSelectedIndex(views.indexOfTab("Speedometer"));
        assertTrue(frame.getWorkspace().getCurrentView() instanceof SpeedometerAdapter);
        views.setSelectedIndex(views.indexOfTab("Event Console"));
        JTable console = console();
        int impact = console.getColumnModel().getColumnIndex("Impact");
        // Row 0's impact cell renders as a JPanel, while row 1's does not.
        assertTrue(console.prepareRenderer(console.getCellRenderer(0, impact), 0, impact) instanceof JPanel);
        assertFalse(console.prepareRenderer(console.getCellRenderer(1, impact), 1, impact) instanceof JPanel);

        assertTrue(console.editCellAt(0, impact));
        EventConsoleImpactTreeCombo combo = (EventConsoleImpactTreeCombo)console.getEditorComponent();
        // The editor is a combo of three items, from "b2" first to "Service" last.
        assertEquals(3, combo.getItemCount());
        assertEquals("b2", combo.getItemAt(0).toString());
        assertEquals("Service", combo.getItemAt(2).toString());
        // Stops the edit before the popup is built on the same table.
        console.getCellEditor().stopCellEditing();

        // the popup of an event in the console offers the actions of events too
        MenuDefinition menu = new MenuDefinition();
        ActionDispatcher dispatcher = new ActionDispatcher();
        PresentationAdapter adapter = ((TableAdapter.ToolTipTable)console).getAdapter();
        ((TableAdapter)adapter).buildPopup(menu, dispatcher, new AdapterInputEvent(new MouseEvent(console, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
        assertEquals("Acknowledge", dispatcher.getAction(menu.itemAt(0).intValue()).getValue(Action.NAME));
      }
    });
  }
}

/*
 * Checks EventFlyoverRenderer, which turns the situation states stored under a node's -1029
 * property into a tooltip. The tip text holds the node path, each state name and tab-separated
 * event fields, and the JToolTip lays that text out as a list of padded columns. The map's key
 * order sets the display order, and each value pairs a state name with an Array of MappedEvents.
 * The second test moves on to the tip's interaction: selecting a row sends the event to the
 * workspace's views, and a right-click offers ObjectTypeMgr actions on EventFlyoverRow copies of
 * the selected events.
 */
package candle.fw.pres.adapters;

import candle.fw.model.AttributeTest;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.Adapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.Workspace;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.ListModel;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

import static org.junit.Assert.*;

public class EventFlyoverRendererTest
{
  /**
   * Every event gets node N, the same CT time stamp and severity 5; a null time leaves timeStamp
   * null, and the CT stamp is shown in its place.
   */
  static MappedEvent event(String id, String source, String time, String text, String origin) throws Exception
  {
    MappedEvent e = new MappedEvent();
    e.id = id;
    e.sourceId = source;
    e.node = "N";
    e.CTtimeStamp = "1260311093002000";
    e.timeStamp = (time == null) ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(time);
    e.text = text;
    e.severity = 5;
    e.extraMap = new HashMap();
    e.extraMap.put("ISITSTSH.ORIGINNODE", origin);
    e.extraMap.put("ISITSTSH.NODE", "N");
    return e;
  }

  @Test
  public void tipHasTheNodePathThenEachStateWithItsEventsInColumnsAndBlanksForEmptyFields() throws Exception
  {
    Navigator navigator = new Navigator();
    PBasedTree tree = new PBasedTree();
    PBasedModel root = new PBasedModel("Root", "ENTERPRISE", "R");
    PBasedModel node = new PBasedModel("Node", "MANAGED_SYSTEM", "N");
    tree.addNode(root);
    tree.addNode(node);
    tree.addEdge(root, node, null);
    navigator.getCurrentContext().setModel(tree);
    OrderedMap states = new OrderedMap();
    states.put("6Critical", new Pair("Critical", new Array(new Object[] {
      event("Disk_Full", "host:NT", "20260311094512", "disk full", "host:/var"),
      event("Blank", "", "20260311094600", "", "") })));
    MappedEvent noExtras = event("Late", "h2:NT", null, "late", "h2");
    noExtras.extraMap = null;
    states.put("7Warning", new Pair("Warning", new Array(new Object[] { noExtras })));
    node.putProperty("-1029", states);
    EventFlyoverRenderer flyover = new EventFlyoverRenderer(navigator);

    String text = flyover.getToolTipText(node);
    // The text starts with the ids from root to node joined by ~, then each state name on a line
    // of its own.
    assertTrue(text.startsWith("R~N\nCritical\n"));
    // In the raw text an empty source shows as <*|*>, and the time is printed to the second.
    assertTrue(text.contains("\tBlank\t<*|*>\t03/11/26 09:46:00\t0\t"));
    // A node without -1029 states gives null, so no tip is shown.
    assertNull(flyover.getToolTipText(root));

    JToolTip tip = flyover.makeToolTip();
    tip.setTipText(text);
    // The tip's first child holds a scroll pane, and the list in it has one string per displayed
    // line.
    ListModel rows = ((JList)((JScrollPane)((Container)tip.getComponent(0)).getComponent(0)).getViewport().getView()).getModel();
    // There are seven rows: Critical, its two events, a single-space separator, Warning, its
    // event, and another separator.
    assertEquals(7, rows.getSize());
    assertEquals("Critical", rows.getElementAt(0));
    String full = (String)rows.getElementAt(1);
    String blank = (String)rows.getElementAt(2);
    // Each field is padded to the widest value in its column with a space on each side;
    // "Disk_Full" sets the first column's width, so "Blank" gets four extra spaces.
    assertTrue(full.startsWith(" Disk_Full  host:NT  03/11/26 09:45:12  "));
    assertTrue(full.endsWith("  disk full  "));
    // the empty source and text are blanks as wide as their columns
    assertTrue(blank.startsWith(" Blank    "));
    // Equal offsets for the time and equal row lengths confirm that the two rows stay aligned.
    assertEquals(full.indexOf("03/11/26"), blank.indexOf("03/11/26 09:46:00"));
    assertEquals(full.length(), blank.length());
    assertEquals(" ", rows.getElementAt(3));
    assertEquals("Warning", rows.getElementAt(4));
    // with no time of its own an event shows its CT time; with no extra attributes, its text all the same
    String late = (String)rows.getElementAt(5);
    assertTrue(late.startsWith(" Late       h2:NT  "));
    // Late's CT stamp string lands in the time column at the same offset as a formatted time.
    assertEquals(full.indexOf("03/11/26"), late.indexOf("1260311093002000"));
    assertEquals(full.indexOf("disk full"), late.indexOf("late"));
    assertEquals(" ", rows.getElementAt(6));
  }

  @Test
  public void eventsWithEmptyFieldsAreShownSelectedAndOfferedWithThoseFieldsEmpty() throws Exception
  {
    AttributeTest.setUp(); // the server stand-in, for the user that the actions run as
    UserManager.logon("tester");
    Navigator navigator = new Navigator();
    PBasedTree tree = new PBasedTree();
    PBasedModel node = new PBasedModel("Node", "MANAGED_SYSTEM", "N");
    tree.addNode(node);
    navigator.getCurrentContext().setModel(tree);
    final List shown = new ArrayList();
    final List offered = new ArrayList();
    Workspace workspace = new Workspace();
    // The tree adapter passes selected events to this workspace's views, and the anonymous view
    // records what it receives.
    navigator.getTreeAdapter().setWorkspace(workspace);
    workspace.addView("Events", new Adapter()
    {
      public Component getComponent() { return new JLabel(); }
      public void updateComponentFromModel() { }
      public void eventSelected(PBased target, PropertySet event) { shown.add(event); }
    });
    // The handler records the targets it is asked about and enables the action; execute does
    // nothing, since only what is offered is under test.
    ObjectTypeMgr.addAction("SITUATION", "EVENT_ACK", new ActionHandlerAdapter()
    {
      public boolean isEnabled(Hashtable params, Object invocationContext, Object[] event)
      {
        offered.add(event);
        return true;
      }

      public void execute(Hashtable params, Object invocationContext, Object[] event) { }
    });
    MappedEvent noNodeId = event("Full", "", "20260311094512", "disk full", "host");
    // An empty node id here and a missing extraMap on the second event are the empty fields under
    // test.
    noNodeId.node = "";
    MappedEvent noExtras = event("Late", "h2:NT", "20260311094600", "late", "h2");
    noExtras.extraMap = null;
    OrderedMap states = new OrderedMap();
    states.put("6Critical", new Pair("Critical", new Array(new Object[] { noNodeId, noExtras })));
    node.putProperty("-1029", states);
    EventFlyoverRenderer flyover = new EventFlyoverRenderer(navigator);
    flyover.setComponent(navigator);
    EventFlyoverRenderer.EventFlyoverToolTip tip = (EventFlyoverRenderer.EventFlyoverToolTip)flyover.makeToolTip();
    tip.setTipText(flyover.getToolTipText(node));
    JList list = (JList)((JScrollPane)((Container)tip.getComponent(0)).getComponent(0)).getViewport().getView();
    assertTrue(((String)list.getModel().getElementAt(1)).contains(" disk full "));

    // selected, the event goes to the views with its empty source
    tip.selectEvent(1);
    // Row 1 is the first event; the PropertySet the view receives keeps the empty source as an
    // empty string rather than dropping it.
    assertEquals("Full", ((PropertySet)shown.get(0)).getProperty("-1020"));
    assertEquals("", ((PropertySet)shown.get(0)).getProperty("-16502"));

    // the popup of both events offers the action on their rows, with the empty fields empty
    JWindow window = new JWindow();
    // The tip is packed in a window and painted once before the mouse events, which gives the list
    // a size and cell positions.
    window.getContentPane().add(tip);
    window.pack();
    tip.paint(new BufferedImage(tip.getWidth(), tip.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
    // Entering the list starts the mouse tracking that the exit at the end must stop.
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
    list.setSelectionInterval(1, 2);
    Rectangle cell = list.getCellBounds(1, 1);
    // A popup-trigger press of button 3 on row 1, with rows 1 and 2 selected, offers the action
    // for both selected events in row order.
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 200, cell.y + 5, 1, true, MouseEvent.BUTTON3));
    Object[] rows = (Object[])offered.get(0);
    assertEquals("disk full", ((EventFlyoverRow)rows[0]).getProperty("-16503"));
    assertEquals("N", ((EventFlyoverRow)rows[0]).getProperty("ISITSTSH.NODE"));
    // The -13029 model built for the row joins four fields with @, and the empty field leaves @@.
    assertEquals("Full@host@@disk full", ((PBased)((EventFlyoverRow)rows[0]).getProperty("-13029")).getProperty("-1022"));
    assertEquals("late", ((EventFlyoverRow)rows[1]).getProperty("-16503"));
    // With no extraMap, the node key is filled with an empty string rather than left missing.
    assertEquals("", ((EventFlyoverRow)rows[1]).getProperty("ISITSTSH.NODE"));

    // the popup closed, leaving the tip ends the tracking
    MenuSelectionManager.defaultManager().clearSelectedPath();
    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_EXITED, 0, 0, -5, -5, 0, false));
    // Tracking is static state shared by every tip, so the test checks that leaving the tip turns
    // it off.
    assertFalse(EventFlyoverRenderer.EventFlyoverToolTip.isMouseTracking());
    window.dispose();
  }
}

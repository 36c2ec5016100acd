/*
 * Builds a four-node PBasedTree, R over A and B and A over a1, and drives it through TreeAdapter,
 * getPathForPropertyPath and ObjectTypeMgr. Events arrive with an id path from root to target, and
 * the adapter files each one in the -1029 map of the nodes on that path, grouped by state. The
 * action test registers a handler for a test-only type and checks that the menu offers its action
 * only while the row's -13029 model has that type.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/** The situation events on the navigator's nodes, the paths to them, and the actions on them. */
public class NavigatorEventsTest
{
  /**
   * JUnit builds a new instance for each test method, so every test gets fresh nodes and a fresh
   * tree.
   */
  PBasedModel r = new PBasedModel("Root", "ENTERPRISE", "R");
  PBasedModel a = new PBasedModel("A", "PLATFORM", "A");
  PBasedModel a1 = new PBasedModel("a1", "MANAGED_SYSTEM", "a1");
  PBasedModel b = new PBasedModel("B", "MANAGED_SYSTEM", "B");
  PBasedTree tree = new PBasedTree();

  public NavigatorEventsTest()
  {
    tree.addNode(r);
    tree.addNode(a);
    tree.addNode(a1);
    tree.addNode(b);
    tree.addEdge(r, a, null);
    tree.addEdge(a, a1, null);
    tree.addEdge(r, b, null);
  }

  /**
   * The source id is the last id of the path, the node the event sits on.
   */
  static MappedEvent event(String id, String state, String text, String[] path)
  {
    MappedEvent e = new MappedEvent();
    e.id = id;
    e.sourceId = path[path.length - 1];
    e.state = state;
    e.text = text;
    e.path = Arrays.asList(path);
    return e;
  }

  /** The states of the node's "-1029" and the texts of their events, as "state:text,text". */
  static List states(PBased node)
  {
    List out = new ArrayList();
    OrderedMap map = (OrderedMap)node.getProperty("-1029");
    // A node with no -1029 map yields an empty list.
    for (Enumeration s = (map == null) ? null : map.elements(); s != null && s.hasMoreElements();)
    {
      Pair state = (Pair)s.nextElement();
      StringBuffer line = new StringBuffer(state.first + ":");
      for (Enumeration e = ((Container)state.second).elements(); e.hasMoreElements();)
        line.append(((MappedEvent)e.nextElement()).text).append(e.hasMoreElements() ? "," : "");
      out.add(line.toString());
    }
    return out;
  }

  @Test
  public void eachNodeHasTheEventsOnItAndBelowItByStateMostSevereFirst() throws Exception
  {
    TreeAdapter navigator = new TreeAdapter();
    navigator.setModel(tree);
    navigator.processEvent(event("Late", "Warning", "late", new String[] { "R", "A", "a1" }));
    navigator.processEvent(event("Busy", "Critical", "busy", new String[] { "R", "A", "a1" }));
    navigator.processEvent(event("Odd", "Odd", "odd", new String[] { "R", "B" }));
    // It has the same id as the first event but new text, so it replaces the earlier entry instead
    // of adding one, and only "later" appears.
    navigator.processEvent(event("Late", "Warning", "later", new String[] { "R", "A", "a1" })); // the same event again
    // An empty runnable run with invokeAndWait waits for anything processEvent queued on the event
    // thread before the maps are read.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

    // Critical comes before Warning whatever the arrival order, and the unknown state Odd comes
    // last.
    assertEquals(Arrays.asList("Critical:busy", "Warning:later", "Odd:odd"), states(r));
    assertEquals(Arrays.asList("Critical:busy", "Warning:later"), states(a));
    // B holds only the event whose path passes through it.
    assertEquals(Arrays.asList("Odd:odd"), states(b));
  }

  @Test
  public void pathOfIdsLeadsToItsNodeOrToNone()
  {
    PBasedArray path = new PBasedArray();
    for (String id : new String[] { "R", "A", "a1" })
    {
      PropertySet element = new PropertySet();
      element.putProperty("-1020", id);
      path.add(element);
    }
    // Each element matches, step by step from the root, the child whose -1020 equals its value, so
    // the result equals the node's own path.
    assertArrayEquals(new Object[] { r, a, a1 }, tree.getPathForPropertyPath(path));
    assertArrayEquals(tree.getPathForNode(a1), tree.getPathForPropertyPath(path));
    ((PropertySet)path.at(1)).putProperty("-1020", "B");
    // With the middle id changed to B the chain breaks, since a1 is not under B, and the result is
    // an empty array, not null.
    assertEquals(0, tree.getPathForPropertyPath(path).length);
  }

  @Test
  public void anotherTreeLeavesAnEventOfANodeNotInItAlone()
  {
    TreeAdapter other = new TreeAdapter();
    other.setModel(new PBasedTree());
    // a1 is not in this adapter's empty tree and no workspace is set; the call must return without
    // throwing.
    other.eventSelected(a1, new PropertySet()); // no workspace is asked to show it
  }

  @Test
  public void actionsOfTheEventsTypeAreOfferedAndRunOnTheTargets()
  {
    final List ran = new ArrayList();
    // isEnabled returns false so the menu item is built disabled, while executeAction still runs
    // the handler.
    ObjectTypeMgr.addAction("TEST_EVENT", "EVENT_ACK", new ActionHandlerAdapter()
    {
      public boolean isEnabled(Hashtable params, Object invocationContext, Object[] event)
      {
        return false;
      }

      public void execute(Hashtable params, Object invocationContext, Object[] event)
      {
        ran.add(invocationContext);
      }
    });
    EventFlyoverRow row = new EventFlyoverRow();
    row.putProperty("-13029", new PBasedModel("e", "TEST_EVENT", "e"));
    EventFlyoverRow[] targets = { row };
    MenuDefinition menu = new MenuDefinition();
    ActionDispatcher dispatcher = new ActionDispatcher();
    // The actions come from the type of the row's -13029 model, not from the row itself.
    ObjectTypeMgr.addObjectActions(new Hashtable(), menu, dispatcher, targets, false);
    assertEquals(1, menu.size());
    assertEquals("Acknowledge", dispatcher.getAction(menu.itemAt(0).intValue()).getValue("Name"));
    assertFalse(dispatcher.getAction(menu.itemAt(0).intValue()).isEnabled());

    // The action event's source is a Pair whose first element is the PropertySet describing the
    // chosen action, which executeAction takes together with the targets.
    Pair chosen = (Pair)new ActionAdapterEvent(dispatcher.getAction(menu.itemAt(0).intValue()), 0).getObjSource();
    ObjectTypeMgr.executeAction(new Hashtable(), (PropertySet)chosen.first, targets);
    // The handler receives the row as its invocation context.
    assertEquals(Arrays.asList(row), ran);

    // A model of another type has no action registered, so the new menu stays empty.
    row.putProperty("-13029", new PBasedModel("e", "OTHER", "e"));
    ObjectTypeMgr.addObjectActions(new Hashtable(), menu = new MenuDefinition(), dispatcher, targets, false);
    assertEquals(0, menu.size());
  }
}

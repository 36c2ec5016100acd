/*
 * Opens one workspace on the event thread against the TopologyServer and keeps it for every test
 * in the class. node finds a navigator object by its "-1020" id among the root's children, and
 * child reads the nodes a PropertyTreeAdapter builds for the workspace's current Context. The
 * tests switch the workspace, read and change context properties, read the linked-query node, and
 * type lines at the server's console to watch the availability of the navigator's objects change.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The jobs of the current context of a workspace window opened as the start opens it. */
public class ContextTest
{
  static WorkspaceFrame frame;

  @BeforeClass
  public static void open() throws Exception
  {
    TopologyServer.start();
    CNPGlobalAppContext.putProperty("USER", "tester");
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        frame = CNPClientMgr.openWorkspace(new CNPAppContext());
      }
    });
  }

  @AfterClass
  public static void close()
  {
    frame.dispose();
  }

  /** The navigator's object with the id: the root or one of its children. */
  static PBased node(String id)
  {
    PBasedTree tree = (PBasedTree)frame.getNavigator().getCurrentContext().getModel();
    PBased root = (PBased)tree.rootNodes().nextElement();
    for (int i = 0; i < tree.childNodeCount(root); i++)
      if (id.equals(((PBased)tree.childNodeAt(root, i)).getProperty("-1020")))
        return (PBased)tree.childNodeAt(root, i);
    // An id that matches no child returns the root rather than null.
    return root;
  }

  static PBased child(PropertyTreeAdapter view, int index)
  {
    PBasedTree tree = (PBasedTree)view.getModel();
    // In these views, index 0 is the "Context properties" group and index 1 is the query node.
    return (PBased)tree.childNodeAt(tree.rootNodes().nextElement(), index);
  }

  @Test
  public void theContextsPropertiesShowOnePerNodeAndAChangeReachesTheContext() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The switch runs on the event thread; afterwards the current Context is expected to carry
        // "B" as THRUNODE.
        CNPClientMgr.switchWorkspace(frame, node("B"));
      }
    });
    Context context = (Context)frame.getWorkspace().getCurrentContext();
    assertEquals("B", context.getProperty("THRUNODE", true));
    PropertyTreeAdapter view = new PropertyTreeAdapter(context, node("B"));
    PBasedTree tree = (PBasedTree)view.getModel();
    PBased group = child(view, 0);
    assertEquals("Context properties", group.getProperty("-1022"));
    List names = new ArrayList();
    for (int i = 0; i < tree.childNodeCount(group); i++)
      names.add(((PBased)tree.childNodeAt(group, i)).getProperty("-1022"));
    // Exactly NAVIGATOR and USER are expected, in that order, so the node at index 1 changed below
    // is USER.
    assertEquals(Arrays.asList("NAVIGATOR", "USER"), names);

    // Changing the node's value through the view is expected to write it into the Context itself.
    view.change((PBased)tree.childNodeAt(group, 1), "someone");
    assertEquals("someone", context.getProperty("USER", true));
  }

  @Test
  public void theLinkedQueryShowsByNameAnUnknownOneByIdAndNoLinkAsNoQuery()
  {
    Context context = (Context)frame.getWorkspace().getCurrentContext();
    assertEquals("Query: Query One", child(new PropertyTreeAdapter(context, node("A")), 1).getProperty("-1022"));
    // A's link resolves to the name "Query One"; S has no link and shows "(no query)".
    assertEquals("Query: (no query)", child(new PropertyTreeAdapter(context, node("S")), 1).getProperty("-1022"));
    // a link to a query the server does not hold shows the link's id
    PBasedModel unknown = new PBasedModel("Gamma", "PLATFORM", "G");
    // "-2000" holds the link model, whose id "Q.9" names a query the server does not hold.
    unknown.putProperty("-2000", new PBasedModel("Q.9", "REPORT"));
    assertEquals("Query: Q.9", child(new PropertyTreeAdapter(context, unknown), 1).getProperty("-1022"));
  }

  @Test
  public void availabilityEventsFromTheServerMarkTheNavigatorsObject() throws Exception
  {
    PBased site = node("S");
    assertEquals(Boolean.FALSE, afterConsole("unavailable S", site));
    JTree tree = frame.getNavigator().getTreeAdapter().getTree();
    // The renderer component for the unavailable site is disabled, so the navigator draws it
    // dimmed.
    assertFalse(tree.getCellRenderer().getTreeCellRendererComponent(tree, site, false, false, false, 0, false).isEnabled());
    assertEquals(Boolean.TRUE, afterConsole("available S", site));
  }

  /** Types the line at the stand-in's console; the object's "AVAILABLE" once it changes. */
  static Object afterConsole(String line, PBased object) throws Exception
  {
    Object before = object.getProperty("AVAILABLE");
    TopologyServer.server.console(new BufferedReader(new StringReader(line)));
    // Polls up to 100 times at 50 ms, about five seconds, comparing by reference with the earlier
    // value; on timeout it returns the unchanged value and the caller's assert fails.
    for (int i = 0; i < 100 && object.getProperty("AVAILABLE") == before; i++)
      Thread.sleep(50);
    return object.getProperty("AVAILABLE");
  }
}

/*
 * Tests that PartialTopologyHelper loads the topology tree piecemeal from the test server: each
 * test starts from a tree fetched for root "R", and checks which children are loaded, which are
 * only placeholders, and what expanding a node or a branch adds.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class PartialTopologyHelperTest
{
  PartialTopologyHelper helper;
  PBasedTree tree;

  @Before
  public void loadRoots() throws Exception
  {
    // The server starts only once and is shared, so later tests see the same topology data.
    TopologyServer.start();
    helper = new PartialTopologyHelper(null, "NAVIGATOR", "Physical");
    tree = helper.getNode("R", true, new Integer(2), false);
    helper.setGraph(tree);
  }

  List children(String id)
  {
    List names = new ArrayList();
    // A null enumeration counts as no children, which gives the empty list expected for A.
    for (Enumeration e = tree.childNodes(helper.getNodeReference(id)); e != null && e.hasMoreElements();)
    {
      Object child = e.nextElement();
      // Placeholders show as "dummy" or "more"; any other child shows as its "-1022" property.
      names.add(TreeAdapter.isDummyNode(child) ? "dummy" : TreeAdapter.isMoreNode(child) ? "more" : ((PBased)child).getProperty("-1022"));
    }
    return names;
  }

  @Test
  public void placeholdersMarkChildrenNotLoaded()
  {
    assertEquals(java.util.Arrays.asList("dummy"), children("B"));
    assertEquals(java.util.Arrays.asList("dummy"), children("S"));
    assertEquals(new ArrayList(), children("A"));
  }

  @Test
  public void expandingANodeLoadsItsChildrenSorted()
  {
    helper.expandNode(helper.getNodeReference("B"));
    assertEquals(java.util.Arrays.asList("B1", "b2"), children("B"));

    helper.expandNode(helper.getNodeReference("S"));
    // Loaded children come first, and a "more" marker follows them.
    assertEquals(java.util.Arrays.asList("s1", "s2", "more"), children("S"));
  }

  @Test
  public void expandingABranchLoadsThePathToTheNode()
  {
    helper.expandBranch(new String[] { "R", "B", "b2" }, true);
    assertNotNull(helper.getNodeReference("b2"));
    // Only the path node b2 is loaded under B, with "more" standing for its siblings.
    assertEquals(java.util.Arrays.asList("b2", "more"), children("B"));
    assertEquals(3, tree.childNodeCount(helper.getNodeReference("R")));
  }
}

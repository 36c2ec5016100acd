/*
 * Builds small PBasedGraph instances from PBasedModel nodes and checks root and leaf counts, child
 * order, traversal, search by property template, sorted insertion, removal, replacement, listener
 * events and copying. Every test makes fresh nodes through nodes(), so no graph or listener
 * carries over between tests. The list helper reduces each node to its -1020 value, the lowercase
 * id given to node, so the expected orders read as ids. tree() is the common six-node fixture.
 */
package candle.fw.model;

import com.objectspace.jgl.predicates.LessCollator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class PBasedGraphTest
{
  /**
   * PBasedModel takes name, type and id, the reverse of this helper's argument order.
   */
  static PBasedModel node(String id, String name)
  {
    return new PBasedModel(name, "NODE", id);
  }

  /**
   * Accepts null because childNodes returns null for a leaf; elements that are not PBased, such as
   * plain strings, pass through unchanged.
   */
  static List list(Enumeration e)
  {
    List out = new ArrayList();
    while (e != null && e.hasMoreElements())
    {
      Object o = e.nextElement();
      out.add(o instanceof PBased ? ((PBased)o).getProperty("-1020") : o);
    }
    return out;
  }

  /** root -> a, b; a -> c, d; b -> e */
  static PBasedGraph tree(PBasedModel[] n)
  {
    PBasedGraph g = new PBasedGraph("g");
    g.addEdge(n[0], n[1], null);
    g.addEdge(n[0], n[2], null);
    g.addEdge(n[1], n[3], null);
    g.addEdge(n[1], n[4], null);
    g.addEdge(n[2], n[5], null);
    return g;
  }

  /**
   * Fresh nodes are needed for each test because a node added to a graph reports its property
   * changes to that graph's listeners.
   */
  static PBasedModel[] nodes()
  {
    String[] ids = { "root", "a", "b", "c", "d", "e" };
    PBasedModel[] n = new PBasedModel[ids.length];
    for (int i = 0; i < ids.length; i++)
      n[i] = node(ids[i], ids[i].toUpperCase());
    return n;
  }

  @Test
  public void buildsEdgesRootsAndLeaves()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = tree(n);

    assertEquals(6, g.nodeCount());
    assertEquals(1, g.rootNodeCount());
    assertTrue(g.isRootNode(n[0]));
    // The three leaves are c, d and e; childNodes of a leaf such as c returns null, not an empty
    // enumeration.
    assertEquals(3, g.leafNodeCount());
    assertTrue(g.isLeafNode(n[5]));
    assertFalse(g.isLeafNode(n[1]));
    assertEquals(list(g.childNodes(n[1])), java.util.Arrays.asList("c", "d"));
    assertEquals(list(g.parentNodes(n[5])), java.util.Arrays.asList("b"));
    // Child indices count from 0 in insertion order, so b, added second under root, has index 1.
    assertEquals(n[4], g.childNodeAt(n[1], 1));
    assertEquals(1, g.indexOf(n[0], n[2]));
    assertNull(g.childNodes(n[3]));
  }

  @Test
  public void traversesDepthAndBreadthFirst()
  {
    PBasedGraph g = tree(nodes());
    // elements() walks depth first and finishes a's subtree before moving to b.
    assertEquals(java.util.Arrays.asList("root", "a", "c", "d", "b", "e"), list(g.elements()));
    // A fresh node with the same id and name finds the graph's own root, so the match is by value,
    // not identity.
    PBasedModel root = (PBasedModel)g.findFirstNode(node("root", "ROOT"));
    // Mode 2 returns the nodes breadth first, one level at a time.
    assertEquals(java.util.Arrays.asList("root", "a", "b", "c", "d", "e"), list(g.findNode((Object)root, 2)));
  }

  @Test
  public void findsNodesByProperties()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = tree(n);
    PropertySet template = new PropertySet();
    template.putProperty("-1022", "D");
    // Only the keys set in the template are compared; d is both the first match and a leaf.
    assertSame(n[4], g.findFirstNode(template));
    assertSame(n[4], g.findFirstLeafNode(template));
    template.putProperty("-1022", "nothing");
    assertNull(g.findFirstNode(template));
  }

  @Test
  public void insertsChildrenSortedAndResorts()
  {
    PBasedGraph g = new PBasedGraph("g");
    PBasedModel root = node("r", "root");
    String[] names = { "delta", "Alpha", "charlie", "Bravo" };
    // Each child is inserted where the LessCollator places its -1022 value, which ignores case:
    // Alpha, Bravo, charlie, delta, not the uppercase-first order a plain String comparison gives.
    for (int i = 0; i < names.length; i++)
      g.addEdge(root, node(names[i], names[i]), null, new LessCollator(), null, "-1022");
    assertEquals(java.util.Arrays.asList("Alpha", "Bravo", "charlie", "delta"), list(g.childNodes(root)));

    // The predicate is true when left is greater, so sorting on -1020 gives ids in descending
    // order.
    g.sort(root, new com.objectspace.jgl.BinaryPredicate()
    {
      public boolean execute(Object left, Object right)
      {
        return ((String)left).compareTo((String)right) > 0;
      }
    }, null, "-1020", false);
    assertEquals(java.util.Arrays.asList("delta", "charlie", "Bravo", "Alpha"), list(g.childNodes(root)));
  }

  @Test
  public void removesAndReplacesNodes()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = tree(n);

    // The true flag also removes descendants, so e goes with b and only a remains under root.
    assertSame(n[2], g.removeNode(n[2], true));
    assertFalse(g.containsNode(n[2]));
    assertFalse(g.containsNode(n[5]));
    assertEquals(list(g.childNodes(n[0])), java.util.Arrays.asList("a"));

    PBasedModel a2 = node("a2", "A2");
    // replaceNode moves both root as parent and c, d as children over to a2, and returns the node
    // it took out.
    assertSame(n[1], g.replaceNode(n[1], a2));
    assertFalse(g.containsNode(n[1]));
    assertEquals(list(g.childNodes(a2)), java.util.Arrays.asList("c", "d"));
    assertEquals(list(g.parentNodes(a2)), java.util.Arrays.asList("root"));

    // Without the flag only the node itself goes, along with its edge from a2.
    assertSame(n[3], g.removeNode(n[3]));
    assertEquals(list(g.childNodes(a2)), java.util.Arrays.asList("d"));
  }

  @Test
  public void tellsListenersOfNodeEdgeAndPropertyChanges()
  {
    final List events = new ArrayList();
    PBasedGraph g = new PBasedGraph("g");
    g.addPBasedGraphListener(new PBasedGraph.Listener()
    {
      // Node events carry the node under -15000; when no PBased is there, as for property events,
      // the -15030 value is recorded instead.
      void add(String kind, PBasedEvent e)
      {
        Object o = e.getProperty("-15000");
        events.add(kind + ":" + (o instanceof PBased ? ((PBased)o).getProperty("-1020") : e.getProperty("-15030")));
      }
      public void nodeAdded(PBasedEvent e) { add("nodeAdded", e); }
      public void nodeRemoved(PBasedEvent e) { add("nodeRemoved", e); }
      public void nodeReplaced(PBasedEvent e) { add("nodeReplaced", e); }
      public void edgeAdded(PBasedEvent e) { events.add("edgeAdded"); }
      public void edgeRemoved(PBasedEvent e) { events.add("edgeRemoved"); }
      public void propertyAdded(PBasedEvent e) { add("propertyAdded", e); }
      public void propertyRemoved(PBasedEvent e) { add("propertyRemoved", e); }
      public void propertyChanged(PBasedEvent e) { add("propertyChanged", e); }
    });
    PBasedModel a = node("a", "A");
    PBasedModel b = node("b", "B");
    g.addEdge(a, b, null);
    assertTrue(events.contains("nodeAdded:a"));
    assertTrue(events.contains("nodeAdded:b"));
    assertTrue(events.contains("edgeAdded"));

    events.clear();
    // Changing an existing key yields propertyChanged and a new key yields propertyAdded, each
    // naming its key.
    b.putProperty("-1022", "B2");
    b.putProperty("-5007", "host");
    assertEquals(java.util.Arrays.asList("propertyChanged:-1022", "propertyAdded:-5007"), events);

    events.clear();
    g.removeNode(b);
    assertTrue(events.contains("nodeRemoved:b"));
    events.clear();
    // Once a node is removed, its property changes no longer reach the graph's listeners.
    b.putProperty("-1022", "B3");
    assertTrue(events.isEmpty());
  }

  @Test
  public void replacedLeafLeavesTheLeafSetWhenRemoved()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = tree(n);
    PBasedModel e2 = node("e2", "E2");
    // The new node must take over e's leaf status; removing it makes b a leaf, so the leaves are
    // c, d and b and the count stays at three.
    g.replaceNode(n[5], e2);
    g.removeNode(e2);
    assertEquals(3, g.leafNodeCount());
  }

  @Test
  public void removesNodesOnCyclesAndWithSharedChildren()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = new PBasedGraph("g");
    g.addEdge(n[0], n[1], null);
    g.addEdge(n[1], n[2], null);
    // a and b point at each other, forming a cycle the removal below has to cope with.
    g.addEdge(n[2], n[1], null);
    // Removing b also drops the edge back to a, which leaves a without children.
    assertSame(n[2], g.removeNode(n[2]));
    assertNull(g.childNodes(n[1]));

    g.addEdge(n[0], n[3], null);
    g.addEdge(n[1], n[3], null);
    g.addEdge(n[3], n[1], null);
    // Root's removal with descendants has to go through the cycle between a and c, with c reached
    // from both root and a, and still ends with an empty graph.
    assertSame(n[0], g.removeNode(n[0], true));
    assertEquals(0, g.nodeCount());
  }

  @Test
  public void removesTheEdgeToTheGivenNodeAmongEqualValues()
  {
    PBasedModel[] n = nodes();
    PBasedGraph g = new PBasedGraph("g");
    g.addEdge(n[0], n[1], "contains");
    g.addEdge(n[0], n[2], "contains");
    // Both edges carry the equal value "contains", so the edge has to be picked by its target
    // node; exactly one is removed.
    assertEquals(1, g.removeAllEdges(n[0], n[2]));
    assertEquals(java.util.Arrays.asList("a"), list(g.childNodes(n[0])));
  }

  @Test
  public void copyKeepsRootsAndLeaves()
  {
    PBasedGraph g = tree(nodes());
    // The copy keeps g's traversal order and leaf count and accepts new nodes of its own.
    PBasedGraph copy = new PBasedGraph(g);
    assertEquals(list(g.elements()), list(copy.elements()));
    assertEquals(3, copy.leafNodeCount());
    PBasedModel f = node("f", "F");
    copy.addNode(f);
    assertTrue(copy.containsNode(f));
  }

  @Test
  public void removesAPlainObjectLeaf()
  {
    PBasedGraph g = new PBasedGraph("g");
    g.addEdge("p", "q", null);
    // Plain strings work as nodes; removing the leaf q makes p a leaf, so the count stays at 1.
    assertEquals("q", g.removeNode("q"));
    assertFalse(g.containsNode("q"));
    assertEquals(1, g.leafNodeCount());
  }

  @Test
  public void addGraphTakesEveryRootAndOnlyTheLeaves()
  {
    PBasedModel[] n = nodes();
    PBasedGraph source = new PBasedGraph("s");
    source.addEdge(n[0], n[1], null);
    source.addEdge(n[1], n[3], null);
    source.addEdge(n[2], n[4], null);
    source.addEdge(n[2], n[3], null);
    PBasedGraph g = new PBasedGraph("g");
    // The source has two roots, root and b, and c is shared by a and b; the result takes both
    // roots and only c and d as leaves, counting c once among five nodes.
    g.addGraph(source);
    assertEquals(5, g.nodeCount());
    assertEquals(2, g.rootNodeCount());
    assertEquals(2, g.leafNodeCount());
  }
}

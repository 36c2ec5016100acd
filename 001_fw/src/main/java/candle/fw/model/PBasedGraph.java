/*
 * Keeps a directed graph of objects: each object sits in a Node within a hash set looked up by the
 * object, each link is an Edge in its source's outgoing and its target's incoming list, and every
 * add and remove path updates a root list and a leaf set. Parent, child, root and leaf queries
 * count an edge only when the Node at its far end is in this graph's container, so graphs sharing
 * Node objects each see their own part. The nested Iterator walks from a start node depth first or
 * breadth first. Changes and forwarded property events go to a lazily created listener dispatcher.
 */
package candle.fw.model;

import candle.fw.util.ConditionalEnumerationFix;
import candle.fw.util.Graph;
import candle.fw.util.MethodNotSupportedException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BidirectionalIterator;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.DListIterator;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.HashSet;
import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.InvalidOperationException;
import com.objectspace.jgl.Queue;
import com.objectspace.jgl.Stack;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.BindSecondPredicate;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

public class PBasedGraph extends PBasedContainer implements Graph
{
  static Unit unit = null;

  /**
   * Values for SortFilter's objectHint: TO_NODE orders edges by the object at their target node
   * and is the default when the hint is null, while EDGE orders them by the edge value. SortFilter
   * compares hints with equals, so any Integer holding the same number selects the same mode.
   */
  public final static Integer TO_NODE = new Integer(1);
  public final static Integer EDGE   = new Integer(2);

  /*package*/ static int defaultEdgeId = 0;

  /*
   *  Shared collection of listeners.
   */
  protected transient PBasedGraphListenerDispatcher listeners;

  /**
   * Node wrappers with no incoming edge from a contained node, in the order they became roots; the
   * no-argument Iterator, and so nodes(), elements() and start(), begin at the front entry. As an
   * Array it is searched and removed from with equals on the Node, which compares wrapped objects.
   */
  private Array   rootNodes;
  /**
   * Node wrappers with no outgoing edge to a contained node, hashed with the same comparator as
   * the node container, so a raw object or a Node can serve as the key.
   */
  private HashSet leafNodes;
  /**
   * Equality test used by both hash sets and by replace to match nodes; it is set once, by
   * setComparator before the first add or to IdenticalTo by allocateNodeCollections.
   */
  private BinaryPredicate comparator;
  /**
   * Single listener, created on first need and attached to every contained PBasedModel node or
   * edge value, so their property events are re-sent to this graph's listeners.
   */
  private NodeListener nodeListener;

  private final static long serialVersionUID = 262144L;

  /**
   * Default comparator: reference identity first, then left.equals(right). Because the left side
   * is the stored Node and Node.equals unwraps a raw object, a lookup with a plain object X finds
   * the Node wrapping an object equal to X. A null left argument throws NullPointerException.
   */
  public final static class IdenticalTo implements BinaryPredicate
  {
    public boolean execute(Object left, Object right)
    {
      if (left == right)
        return true;
      else
        return left.equals(right);
    }
  }

  /**
   * Predicate that is true for a value this graph contains, that is, one for which a Node wrapping
   * an equal object is in the container; null throws NullPointerException, as contains does.
   */
  public final static class MemberOf implements UnaryPredicate
  {
    private PBasedGraph graph;

    public MemberOf(PBasedGraph graph)
    {
      this.graph = graph;
    }

    public boolean execute(Object value)
    {
      if (graph.contains(value))
        return true;
      else
        return false;
    }
  }

  public PBasedGraph(Object dataObject, String id, String name)
  {
    super(dataObject, id, name);
  }

  public PBasedGraph(Object dataObject, String id)
  {
    super(dataObject, id);
  }

  public PBasedGraph(String id)
  {
    super(id);
  }

  public PBasedGraph()
  {
  }

  /**
   * Copy constructor with deep true; see copy for the collections that end up shared with that.
   */
  public PBasedGraph(PBasedGraph that)
  {
    copy(that, true);
  }

  public PBasedGraph(PBasedGraph that, boolean deep)
  {
    copy(that, deep);
  }


  /**
   * Chooses the node equality test; it can only be called once and before the first node or edge
   * is added, because allocateNodeCollections installs IdenticalTo when none is set and any later
   * call then throws InvalidOperationException. A null argument throws NullPointerException.
   */
  public void setComparator(BinaryPredicate comparator)
  {
    if (comparator == null)
      throw new NullPointerException();
    else if (this.comparator == null)
      this.comparator = comparator;
    else
      throw new InvalidOperationException("Comparator already associated with graph");
  }

  /**
   * Container-style add: it returns this graph, the result of addNode, not the added object, and
   * keeps addNode's null and duplicate checks.
   */
  public Object add(Object node)
  {
    return addNode(node);
  }

  /**
   * Wraps node in a new Node that starts out as both a root and a leaf. A null node throws
   * NullPointerException and an object equal to one already present throws
   * IllegalArgumentException.
   */
  public Graph addNode(Object node)
  {
    if (node == null)
      throw new NullPointerException();

    addGraphNode(node);

    return this;
  }

  public Object removeNode(Object value)
  {
    return removeNode(value, false);
  }

  /**
   * Returns the removed graph object, or null when the graph is empty or holds no equal object. A
   * node shared with another graph, as isNodeSharedByMultipleGraphs decides, only leaves this
   * container and keeps its edges, so the other graph still sees its links; an unshared one also
   * has its incoming and outgoing edges detached. With withChildren the reachable descendants go
   * first and, unlike the plain path, an absent value throws IllegalArgumentException because
   * childNodes does.
   */
  public Object removeNode(Object value, boolean withChildren)
  {
    Object removed = null;

    if (value == null)
      throw new NullPointerException();
    else
    {
      removed = null;

      if (!withChildren)
      {
        if (isNodeSharedByMultipleGraphs(value) == true)
          removed = removeGraphNode(value, false, false);
        else
          removed = removeGraphNode(value, true, true);
      }
      else
        removed = removeGraphNodeChildren(value, new Vector());
    }

    return removed;
  }

  /**
   * Returns the object removed for node itself. childNodes returns null for a leaf, so the loop
   * test checks for null before asking for more elements.
   */
  private Object removeGraphNodeChildren(Object node, Vector visited)
  {
    Object removed = null;
    Object value = null;

    // Children are removed depth first before the node itself; a shared node still keeps its
    // edges. A child already reached on this removal, through a cycle or a second parent, is
    // passed over.
    visited.addElement(node);
    for (Enumeration enumeration = childNodes(node); (enumeration != null) && (enumeration.hasMoreElements());)
      if (!visited.contains(value = enumeration.nextElement()))
        removeGraphNodeChildren(value, visited);

    if (isNodeSharedByMultipleGraphs(node) == true)
      removed = removeGraphNode(node, false, false);
    else
      removed = removeGraphNode(node, true, true);

    return removed;
  }

  /**
   * Counting and removing by value or by enumeration are not offered; nodes leave the graph only
   * through removeNode, removeAllNodes and clear.
   */
  public int remove(Object value)
  {
    throw new MethodNotSupportedException();
  }

  public int remove(Object value, int limit)
  {
    throw new MethodNotSupportedException();
  }

  public Object remove(Enumeration values)
  {
    throw new MethodNotSupportedException();
  }

  public int remove(Enumeration values, Enumeration limit)
  {
    throw new MethodNotSupportedException();
  }

  /**
   * Returns the node count from before clearing; the wrapped objects lose the node listener and
   * the root list and leaf set are emptied.
   */
  public int removeAllNodes()
  {
    int count = 0;

    count = size();
    clearNodeCollections();

    return count;
  }

  /**
   * Puts newNode in place of the object equal to oldNode inside the same Node wrapper, so its
   * edges and its root status stay as they were. Returns the old object, or null when the graph is
   * empty or holds no equal object; either argument null throws NullPointerException.
   */
  public Object replaceNode(Object oldNode, Object newNode)
  {
    Object replaced = null;

    if ((oldNode == null) || (newNode == null))
      throw new NullPointerException();

    replaced = null;

    if ((getContainer() != null) &&
        (size() > 0))
    {
      // The node is removed, changed and re-added because its hash depends on the wrapped object;
      // changing it in place would leave it in the wrong bucket. The same holds for the leaf set.
      Node node = (Node)((HashSet)getContainer()).get(oldNode);

      if (node != null)
      {
        replaced = node.node;
        ((HashSet)getContainer()).remove(node, 1);
        // Leaf membership is read by removing the Node from the leaf set: remove returns how many
        // entries it took out, so a value above 0 means it was a leaf and must be put back after
        // the rehash.
        boolean leaf = (leafNodes.remove(node, 1) > 0);
        node.node = newNode;
        getContainer().add(node);
        if (leaf)
          leafNodes.add(node);
        notifyForNodeReplace(oldNode, newNode);
      }
    }

    return replaced;
  }

  public int replace(Object oldNode, Object newNode)
  {
    // The default limit is the current node count (at least one), so every match is replaced.
    return replace(oldNode, newNode, Math.max(size(), 1));
  }

  /**
   * Replaces up to limit nodes whose object matches oldNode under the graph's comparator, keeping
   * each Node and its edges, and returns how many were replaced. The comparator gets the Node
   * first and oldNode second, so Node.equals unwraps the Node. For example, limit 1 changes only
   * the first match met by the container enumeration. A limit below 1 throws
   * IllegalArgumentException and an empty graph returns 0.
   */
  public int replace(Object oldNode, Object newNode, int limit)
  {
    int count = 0;

    if ((oldNode == null) || (newNode == null))
      throw new NullPointerException();
    if (limit < 1)
      throw new IllegalArgumentException();

    count = 0;

    if ((getContainer() != null) &&
        (size() > 0))
    {
      Enumeration enumeration = new ConditionalEnumerationFix(getContainer().elements(),
                                                   new BindSecondPredicate(comparator,
                                                                           oldNode));
      // count rises after each replacement, so the loop stops when no match is left or when count
      // reaches limit.
      for (;(enumeration.hasMoreElements()) && (count < limit); count++)
      {
        Node node = (Node)enumeration.nextElement();

        ((HashSet)getContainer()).remove(node, 1);
        boolean leaf = (leafNodes.remove(node, 1) > 0);
        node.node = newNode;
        getContainer().add(node);
        if (leaf)
          leafNodes.add(node);
        notifyForNodeReplace(oldNode, newNode);
      }
    }

    return count;
  }

  /**
   * Reorders outgoing edges with a SortFilter built from comparator, objectHint and propertyKey,
   * where a null hint means target node objects and a null key means the "-1022" property. Without
   * recursive only fromNode's edges are sorted and an absent fromNode is ignored; with recursive
   * every node the depth-first walk reaches from fromNode is sorted, fromNode first, and an absent
   * fromNode throws IllegalArgumentException from the Iterator.
   */
  public void sort(Object fromNode, BinaryPredicate comparator, Integer objectHint, String propertyKey, boolean recursive)
  {
    Node node = null;
    PBasedGraph.Iterator iter = null;
    SortFilter filter = null;
    Object value = null;

    if ((fromNode == null) ||
        (comparator == null))
      throw new NullPointerException();
    else
    {
      filter = new SortFilter(comparator, objectHint, propertyKey);

      if (recursive == false)
      {
        node = (Node)((HashSet)getContainer()).get(fromNode);
        if (node != null)
          node.sortOutgoingEdges(filter);
      }
      else
      {
        // With revisit false a node reachable along several paths is sorted once. Each node's
        // children are queued before the node is returned, so sorting does not change the order of
        // this walk.
        iter = new PBasedGraph.Iterator(this, fromNode, 1, false);

        for (;iter.hasMoreElements();)
        {
          value = iter.nextElement();
          node = (Node)((HashSet)getContainer()).get(value);
          if (node != null)
            node.sortOutgoingEdges(filter);
        }
      }
    }
  }

  /**
   * Returns the object stored in the graph that equals value, which may be a different instance
   * from value, or null when there is none; a null value throws NullPointerException.
   */
  public Object getNode(Object value)
  {
    if (value == null)
      throw new NullPointerException();
    else
      return getGraphNode(value);
  }

  /**
   * contains goes through here too, so a null value throws NullPointerException there as well.
   */
  public boolean containsNode(Object value)
  {
    return (getNode(value) != null);
  }

  public Enumeration findNode(Object value)
  {
    return findNode(value, 1);
  }

  /**
   * Returns a walk that starts at value itself, depth first for order 1 and breadth first for
   * order 2, any other order throwing IllegalArgumentException, or null when value is not in the
   * graph. Its elements are the graph objects, not Node wrappers.
   */
  public Enumeration findNode(Object value, int order)
  {
    if (containsNode(value))
      return new PBasedGraph.Iterator(this, value, order, false);
    else
      return null;
  }

  /**
   * Linear search for the first node whose object matches obj under PBasedMatchPredicate. Unlike
   * the traversal overloads, the result is a container iterator whose elements are Node wrappers,
   * which is why findFirstNode unwraps them; null comes back for an empty or unallocated graph.
   */
  public Enumeration findNode(PBased obj)
  {
    Container container = getContainer();

    if ((container != null) && (container.size() > 0))
      return findNode(container, obj);
    else
      return null;
  }

  public Enumeration findLeafNode(PBased obj)
  {
    if (leafNodes != null)
      return findNode(leafNodes, obj);
    else
      return null;
  }

  /**
   * Moves a container iterator forward until its Node's wrapped object matches and returns it
   * there, or at the container's finish when nothing matches, where it yields no element.
   */
  private Enumeration findNode(Container container, PBased obj)
  {
    InputIterator iterator = container.start();
    ForwardIterator finish = container.finish();
    UnaryPredicate match = new PBasedMatchPredicate(obj);

    for (;(!iterator.equals(finish)) && (!match.execute(((Node)iterator.get()).node));)
      iterator.advance();

    return iterator;
  }

  /**
   * Walks the graph from the first root in the given order and yields only objects matching value;
   * a graph without roots throws InvalidOperationException from the Iterator, and nodes not
   * reachable from the first root are never searched.
   */
  public Enumeration findNode(PBased value, int order)
  {
    if (value == null)
      throw new NullPointerException();
    else
    {
      PBasedGraph.Iterator iter = new PBasedGraph.Iterator(this, order);

      // The filtering constructor shares the plain iterator's queue and moves past the first root
      // at once when that root does not match.
      return new PBasedGraph.Iterator(iter,
                                      new PBasedMatchPredicate(value));
    }
  }

  /**
   * Like the previous overload, but it starts at key and filters with the caller's predicate; key
   * must be in the graph or the Iterator throws IllegalArgumentException.
   */
  public Enumeration findNode(Object key, int order, UnaryPredicate condition)
  {
    if (condition == null)
      throw new NullPointerException();
    else
    {
      PBasedGraph.Iterator iter = new PBasedGraph.Iterator(this, key, order);

      return new PBasedGraph.Iterator(iter, condition);
    }
  }

  /**
   * value is declared PBased, so findNode(value) resolves to the linear-search overload and yields
   * Node wrappers, which are unwrapped here. Returns null when the graph is empty or nothing
   * matches.
   */
  public PBased findFirstNode(PBased value)
  {
    PBased firstNode = null;
    Enumeration enumeration = findNode(value);

    if (enumeration != null)
    {
      // The loop runs at most once; it only checks that an element exists before taking it.
      for (;enumeration.hasMoreElements();)
      {
        firstNode = (PBased)((Node)enumeration.nextElement()).node;
        break;
      }
    }

    return firstNode;
  }

  /**
   * Same as findFirstNode, but only the leaf set is searched.
   */
  public PBased findFirstLeafNode(PBased value)
  {
    PBased firstNode = null;
    Enumeration enumeration = null;

    if (leafNodes != null)
    {
      enumeration = findLeafNode(value);

      if (enumeration != null)
      {
        for (;enumeration.hasMoreElements();)
        {
          firstNode = (PBased)((Node)enumeration.nextElement()).node;
          break;
        }
      }
    }

    return firstNode;
  }

  /**
   * Takes the first match of the traversal from the first root; that enumeration already yields
   * graph objects, so nothing is unwrapped.
   */
  public PBased findFirstNode(PBased value, int order)
  {
    PBased firstNode = null;
    Enumeration enumeration = findNode(value, order);

    if (enumeration != null)
    {
      for (;enumeration.hasMoreElements();)
      {
        firstNode = (PBased)enumeration.nextElement();
        break;
      }
    }

    return firstNode;
  }

  public boolean contains(Object value)
  {
    return containsNode(value);
  }

  /**
   * Same enumeration as elements() and start(): a depth-first walk from the first root only, or
   * null when there are no roots, so nodes reachable only from other roots are left out.
   */
  public Enumeration nodes()
  {
    return start();
  }

  /**
   * Returns the source objects of incoming edges whose source is still in this container, in
   * incoming-edge order, or null for a root or when none qualify. Null throws NullPointerException
   * and an absent value IllegalArgumentException. A parent joined by two parallel edges is listed
   * twice.
   */
  public Enumeration parentNodes(Object value)
  {
    Node node = null;
    Edge edge = null;
    Vector parents = null;
    Enumeration enumeration = null;
    Enumeration parentNodes = null;

    if (value == null)
      throw new NullPointerException();

    if ((node = (Node)((HashSet)getContainer()).get(value)) == null)
      throw new IllegalArgumentException();
    else
    {
      parentNodes = null;

      if (!isRootNode(value))
      {
        parents = new Vector();

        enumeration = node.incomingEdges();
        if ((enumeration != null))
        {
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();
            // The lookup passes the Node wrapper, which the comparator matches to the stored Node
            // through Node.equals.
            if (((HashSet)getContainer()).get(edge.fromNode) != null)
              parents.addElement(edge.fromNode.node);
          }
        }

        if (parents.size() > 0)
          parentNodes = parents.elements();
      }
    }

    return parentNodes;
  }

  /**
   * Returns the target objects of outgoing edges whose target is still in this container, in
   * outgoing-edge order, which is sorted order when edges were added or sorted with a filter, or
   * null for a leaf. Null throws NullPointerException and an absent value
   * IllegalArgumentException. A child joined by two parallel edges appears twice.
   */
  public Enumeration childNodes(Object value)
  {
    Node node = null;
    Edge edge = null;
    Vector children = null;
    Enumeration enumeration = null;
    Enumeration childNodes = null;

    if (value == null)
      throw new NullPointerException();

    if ((node = (Node)((HashSet)getContainer()).get(value)) == null)
      throw new IllegalArgumentException();
    else
    {
      childNodes = null;

      if (!isLeafNode(value))
      {
        children = new Vector();

        enumeration = node.outgoingEdges();
        if ((enumeration != null))
        {
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();
            if (((HashSet)getContainer()).get(edge.toNode) != null)
              children.addElement(edge.toNode.node);
          }
        }

        if (children.size() > 0)
          childNodes = children.elements();
      }
    }

    return childNodes;
  }

  /**
   * Returns entry index of childNodes(key), counting from 0. The range check uses the same
   * contained-target count, so with children [a, b, c] index 1 yields b and index 3 throws
   * IndexOutOfBoundsException. A null key throws NullPointerException and an absent key
   * IllegalArgumentException.
   */
  public Object childNodeAt(Object key, int index)
  {
    Object childNode = null;
    Enumeration childNodes = null;

    if (key == null)
      throw new NullPointerException();
    else
    {
      if (((HashSet)getContainer()).get(key) == null)
        throw new IllegalArgumentException();
      else if ((index < 0) ||
               (childNodeCount(key) <= index))
        throw new IndexOutOfBoundsException();
      else
      {
        childNode = null;

        if (!isLeafNode(key))
        {
          childNodes = childNodes(key);

          if (childNodes != null)
          {
            int cnt = 0;

            // The loop breaks on the element at position index, so childNode is left holding it.
            for (;childNodes.hasMoreElements();)
            {
              childNode = childNodes.nextElement();

              if (cnt == index)
                break;
              else
                cnt++;
            }
          }
        }
      }
    }

    return childNode;
  }

  public int childNodeCount(Object value)
  {
    return childNodeCount(value, false);
  }

  /**
   * With physicalCount false, counts outgoing edges whose target is in this container; with true,
   * counts every outgoing edge, parallel ones and ones to nodes that left this graph but kept
   * their links included. For example, three edges with one target since removed give 2 and 3.
   * Null throws NullPointerException, and an absent value throws IllegalArgumentException from
   * isLeafNode before the lookup below.
   */
  public int childNodeCount(Object value, boolean physicalCount)
  {
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;
    int nodeCount = 0;

    if ((value == null))
    {
      throw new NullPointerException();
    }
    else if (!isLeafNode(value, physicalCount))
    {
      if ((node = (Node)((HashSet)getContainer()).get(value)) == null)
        throw new IllegalArgumentException();
      else if ((node.outgoingEdges != null) && (node.outgoingEdges.size() > 0))
      {
        if (physicalCount)
          nodeCount = node.outgoingEdges.size();
        else
        {
          enumeration = node.outgoingEdges();
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();
            if (((HashSet)getContainer()).get(edge.toNode) != null)
              nodeCount++;
          }
        }
      }
    }

    return nodeCount;
  }

  public int parentNodeCount(Object value)
  {
    return parentNodeCount(value, false);
  }

  /**
   * Mirror of childNodeCount over incoming edges: false counts edges whose source is in this
   * container, true counts every incoming edge, and a root under the same check gives 0.
   */
  public int parentNodeCount(Object value, boolean physicalCount)
  {
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;
    int nodeCount = 0;

    if ((value == null))
    {
      throw new NullPointerException();
    }
    else if (!isRootNode(value, physicalCount))
    {
      if ((node = (Node)((HashSet)getContainer()).get(value)) == null)
        throw new IllegalArgumentException();
      else if ((node.incomingEdges != null) && (node.incomingEdges.size() > 0))
      {
        if (physicalCount)
          nodeCount = node.incomingEdges.size();
        else
        {
          enumeration = node.incomingEdges();
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();

            if (((HashSet)getContainer()).get(edge.fromNode) != null)
              nodeCount++;
          }
        }
      }
    }

    return nodeCount;
  }

  /**
   * Returns the position of the first outgoing edge of parent whose target object is child by
   * reference, or -1 when there is none or parent is a leaf. It counts every outgoing edge,
   * including those whose target is no longer in this container, so it agrees with childNodeAt
   * only while all targets are contained. Null parent throws NullPointerException and an absent
   * one IllegalArgumentException.
   */
  public int indexOf(Object parent, Object child)
  {
    int index = -1;
    int cnt = 0;
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;

    if (parent == null)
      throw new NullPointerException();

    if ((node = (Node)((HashSet)getContainer()).get(parent)) == null)
      throw new IllegalArgumentException();
    else if (!isLeafNode(parent))
    {
      cnt = 0;
      enumeration = node.outgoingEdges();
      if (enumeration != null)
      {
        for (;enumeration.hasMoreElements();)
        {
          edge = (Edge)enumeration.nextElement();
          if (child == edge.toNode.node)
            return cnt;
          else
            cnt++;
        }
      }
    }

    return index;
  }

  /**
   * Counts Node entries in the container, including nodes not reachable from the first root.
   */
  public int nodeCount()
  {
    return size();
  }

  public int count(Object value)
  {
    throw new MethodNotSupportedException();
  }

  public boolean isRootNode(Object value)
  {
    return isRootNode(value, false);
  }

  /**
   * With physicalCheck true any incoming edge makes the node a non-root; with false only an
   * incoming edge whose source is still in this container does, so a node whose parents all left
   * this graph counts as a root. Null throws NullPointerException and an absent value
   * IllegalArgumentException.
   */
  public boolean isRootNode(Object value, boolean physicalCheck)
  {
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;
    boolean isRoot = true;

    if (value == null)
      throw new NullPointerException();

    if (contains(value) == false)
      throw new IllegalArgumentException();
    else
    {
      isRoot = true;
      node = (Node)((HashSet)getContainer()).get(value);

      if ((node.incomingEdges != null) && (node.incomingEdges.size() > 0))
      {
        if (physicalCheck == true)
          isRoot = false;
        else
        {
          enumeration = node.incomingEdges();
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();

            if ((node = (Node)((HashSet)getContainer()).get(edge.fromNode)) != null)
            {
              isRoot = false;
              break;
            }
          }
        }
      }
    }

    return isRoot;
  }

  /**
   * Copies the wrapped objects of the root list into a fresh Vector, so later changes to the graph
   * leave the returned enumeration alone. Returns null before any node was added, and an empty
   * enumeration once the collections exist but hold no roots.
   */
  public Enumeration rootNodes()
  {
    Enumeration enumeration = null;
    Enumeration results = null;
    Vector rootNodes = new Vector();

    results = null;

    if (this.rootNodes != null)
    {
      enumeration = this.rootNodes.elements();

      if (enumeration != null)
      {
        for (;enumeration.hasMoreElements();)
          rootNodes.addElement(((Node)enumeration.nextElement()).node);

        results = rootNodes.elements();
      }
    }

    return results;
  }

  /**
   * Counts root list entries, the same list the no-argument Iterator and start() check before
   * walking.
   */
  public int rootNodeCount()
  {
    if (rootNodes != null)
      return rootNodes.size();
    else
      return 0;
  }

  public boolean isLeafNode(Object value)
  {
    return isLeafNode(value, false);
  }

  /**
   * Mirror of isRootNode over outgoing edges: a node is a leaf when it has no outgoing edge with
   * physicalCheck true, or no edge to a contained target with false.
   */
  public boolean isLeafNode(Object value, boolean physicalCheck)
  {
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;
    boolean isLeaf = true;

    if (value == null)
      throw new NullPointerException();

    if (contains(value) == false)
      throw new IllegalArgumentException();
    else
    {
      isLeaf = true;
      node = (Node)((HashSet)getContainer()).get(value);

      if ((node.outgoingEdges != null) && (node.outgoingEdges.size() > 0))
      {
        if (physicalCheck == true)
          isLeaf = false;
        else
        {
          enumeration = node.outgoingEdges();
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();

            if ((node = (Node)((HashSet)getContainer()).get(edge.toNode)) != null)
            {
              isLeaf = false;
              break;
            }
          }
        }
      }
    }

    return isLeaf;
  }

  /**
   * Unlike rootNodes(), this enumerates the leaf set itself, so its elements are Node wrappers
   * rather than graph objects; null comes back before any node was added.
   */
  public Enumeration leafNodes()
  {
    if (leafNodes != null)
      return leafNodes.elements();
    else
      return null;
  }

  public int leafNodeCount()
  {
    if (leafNodes != null)
      return leafNodes.size();
    else
      return 0;
  }

  /**
   * A node counts as shared if any incoming edge, directly or through its ancestors, comes from a
   * node not in this graph. Each ancestor is looked at once, so a cycle among contained parents
   * ends.
   */
  public boolean isNodeSharedByMultipleGraphs(Object node)
  {
    return isNodeSharedByMultipleGraphs(node, new Vector());
  }

  /**
   * visited holds the Node wrappers already examined. The walk returns true at the first incoming
   * edge whose source is missing from this container and otherwise recurses into each contained,
   * unvisited parent. For example, with edges P to A and Q to P where Q is not in this graph,
   * asking about A recurses into P, finds Q missing and returns true. A node not in the graph
   * gives false.
   */
  private boolean isNodeSharedByMultipleGraphs(Object node, Vector visited)
  {
    boolean isShared = false;
    Node cacheNode = null;
    Edge edge = null;
    Enumeration enumeration = null;

    if (node != null)
    {
      isShared = false;

      if ((cacheNode = (Node)((HashSet)getContainer()).get(node)) != null)
      {
        visited.addElement(cacheNode);
        enumeration = cacheNode.incomingEdges();
        if (enumeration != null)
        {
          for (;enumeration.hasMoreElements() && (!isShared);)
          {
            edge = (Edge)enumeration.nextElement();

            if ((cacheNode = (Node)((HashSet)getContainer()).get(edge.fromNode)) != null)
            {
              if (!visited.contains(cacheNode))
                isShared = isNodeSharedByMultipleGraphs(edge.fromNode.node, visited);
            }
            else
              isShared = true;
          }
        }
      }
    }
    else
      throw new NullPointerException();

    return isShared;
  }

  /**
   * Links fromNode to toNode and returns fromNode. Either object becomes a new node when absent, a
   * null edge gets a generated Integer id, and repeated calls for the same pair add parallel
   * edges. Null endpoints throw NullPointerException.
   */
  public Object addEdge(Object fromNode, Object toNode, Object edge)
  {
    addEdge(fromNode, toNode, edge, null, null, null);

    return fromNode;
  }

  /**
   * With a comparator the new edge goes into its sorted place among fromNode's outgoing edges by a
   * SortFilter built from comparator, objectHint and propertyKey; without one it is appended.
   */
  public Object addEdge(Object fromNode, Object toNode, Object edge, BinaryPredicate comparator, Integer objectHint, Object propertyKey)
  {
    SortFilter filter = null;

    if ((fromNode == null) ||
        (toNode == null))
      throw new NullPointerException();
    else
    {
      filter = null;

      if (comparator != null)
        filter = new SortFilter(comparator, objectHint, propertyKey);

      addGraphEdge(fromNode, toNode, edge, filter);
    }

    return fromNode;
  }

  public Object setEdge(Object fromNode, Object toNode, Object edge)
  {
    return setEdge(fromNode, toNode, edge, null, null, null);
  }

  /**
   * Stricter form of addEdge: both nodes must already be in the graph, else
   * IllegalArgumentException, and edge must not be null. It adds another edge rather than changing
   * one, so earlier edges between the pair remain.
   */
  public Object setEdge(Object fromNode, Object toNode, Object edge, BinaryPredicate comparator, Integer objectHint, Object propertyKey)
  {
    SortFilter filter = null;

    if ((fromNode == null) ||
        (toNode == null) ||
        (edge == null))
      throw new NullPointerException();
    else if ((contains(fromNode) == false) ||
             (contains(toNode) == false))
      throw new IllegalArgumentException();
    else
    {
      filter = null;

      if (comparator != null)
        filter = new SortFilter(comparator, objectHint, propertyKey);

      addGraphEdge(fromNode, toNode, edge, filter);
    }

    return fromNode;
  }

  public Object removeEdge(Object fromNode, Object toNode, Object value)
  {
    throw new MethodNotSupportedException();
  }

  /**
   * Removes every edge from fromNode to toNode and returns how many, 0 when there were none. Null
   * arguments throw NullPointerException and nodes not in the graph IllegalArgumentException.
   */
  public int removeAllEdges(Object fromNode, Object toNode)
  {
    int removed = 0;

    if ((fromNode == null) ||
        (toNode == null))
      throw new NullPointerException();
    else if ((containsNode(fromNode) == false) ||
             (containsNode(toNode) == false))
      throw new IllegalArgumentException();
    else
      removed = removeAllGraphEdges(fromNode, toNode);

    return removed;
  }

  public int removeAllEdges(Object edge)
  {
    throw new MethodNotSupportedException();
  }

  public int removeAllEdges(Object edge, int limit)
  {
    throw new MethodNotSupportedException();
  }

  public Object getEdge(Object edge)
  {
    throw new MethodNotSupportedException();
  }

  public boolean containsEdge(Object edge)
  {
    throw new MethodNotSupportedException();
  }

  public Enumeration findEdge(Object edge)
  {
    throw new MethodNotSupportedException();
  }

    /**
       Returns an enumeration of the edge objects between the given nodes, always
       seen as a DIRECTED graph. Either node may be null to take all outgoing or
       all incoming edges of the other one. In the case where one or both of the
       nodes is not found, null is returned. In the case where nodes are found,
       but no edges exist in the direction specified, null is returned.
    */
    public Enumeration getEdges(Object fromNode, Object toNode)
    {
        Enumeration edges = null;
        Array array = null;
        boolean checkTo = false;
        boolean checkFrom = false;
        Enumeration edgeRefs = null;
        Enumeration outgoing = null;
        Node node = null;
        Node fromN = null;
        Node toN = null;
        Edge edgeRef = null;

        checkTo = (toNode != null);
        checkFrom = (fromNode != null);

        // Only fromNode given: every outgoing edge of that node, including ones to nodes no longer
        // in this container.
        if (checkFrom && !checkTo)
        {
            if ((node = (Node)((HashSet)getContainer()).get(fromNode)) != null)
            {
                edgeRefs = node.outgoingEdges();
            }
        }
        // Only toNode given: every incoming edge of that node.
        if (checkTo && !checkFrom)
        {
            if ((node = (Node)((HashSet)getContainer()).get(toNode)) != null)
            {
                edgeRefs = node.incomingEdges();
            }
        }
        // Both given: the outgoing edges of fromN are kept when their target wraps the same object
        // as toN.
        if (checkTo && checkFrom)
        {
            fromN = (Node)((HashSet)getContainer()).get(fromNode);
            toN = (Node)((HashSet)getContainer()).get(toNode);

            if ((fromN != null) && (toN != null))
            {
                array = new Array();
                outgoing = fromN.outgoingEdges();

                if (outgoing != null)
                {
                    for (;outgoing.hasMoreElements();)
                    {
                        edgeRef = (Edge)outgoing.nextElement();

                        // Node.equals with a raw object compares wrapped objects, so an edge whose
                        // target is the Node of toNode matches.
                        if (edgeRef.toNode.equals(toN.node))
                        {
                            array.add(edgeRef);
                        }
                    }

                    if (array.size() > 0)
                    {
                        edgeRefs = array.elements();
                    }
                }
            }
        }

        // The Edge wrappers become a fresh Array of their edge values, leaving out any null value.
        if (edgeRefs != null)
        {
            array = new Array();

            for (;edgeRefs.hasMoreElements();)
            {
                edgeRef = (Edge)edgeRefs.nextElement();

                if (edgeRef.edge != null)
                {
                    array.add(edgeRef.edge);
                }
            }

            edges = array.elements();
        }

        return edges;
    }

  /**
   * Whole-graph edge listing, edge counting, paths and cycle checks are not offered; per-node
   * questions go through getEdges, childNodeCount and parentNodeCount.
   */
  public Enumeration edges()
  {
    throw new MethodNotSupportedException();
  }

  public int edgeCount()
  {
    throw new MethodNotSupportedException();
  }

  public int edgeCount(Object fromNode)
  {
    throw new MethodNotSupportedException();
  }

  public int edgeCount(Object fromNode, int direction)
  {
    throw new MethodNotSupportedException();
  }

  public Enumeration path(Object fromNode, Object toNode)
  {
    throw new MethodNotSupportedException();
  }

  public boolean containsCycle(Object fromNode, Object toNode)
  {
    throw new MethodNotSupportedException();
  }

   /**
    * Makes fromNode a child of toNode. toNode must be in this graph and fromNode in fromGraph, or
    * in this graph when fromGraph is null; when fromGraph is another graph, the part of it
    * reachable from fromNode is first brought in by sharing its Node objects. Returns toNode; null
    * arguments throw NullPointerException and missing nodes IllegalArgumentException.
    */
   public Object attachBranch(Object toNode, Object fromNode, PBasedGraph fromGraph)
   {
       Object edge = null;
       PBasedGraph graph;


       if ((toNode == null) ||
                (fromNode == null))
      {
         throw new NullPointerException();
               }
               else
               {
                   if (!contains(toNode))
                   {
                        throw new IllegalArgumentException("PBasedGraph.attachBranch: specified toNode not found in graph");
                   }
                   else
                   {
                   	graph = (fromGraph == null) ? this : fromGraph;

                   	if (!graph.contains(fromNode))
                   	{
                        	throw new IllegalArgumentException("PBasedGraph.attachBranch: specified fromNode not found in graph");
                   	}
                   	else
                   	{
            			attachGraphBranch(toNode, fromNode, graph);
            			edge = toNode;
                   	}
                   }
               }

        return edge;
   }

/******************************************************************
* addPBasedGraphListener()
* Add to shared collection of listeners unconditionally.
******************************************************************/
    public void addPBasedGraphListener(Listener l)
    {
        // The dispatcher is transient, so it is null in a new or deserialized graph until the
        // first listener is added; every notify method checks for that.
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }

        listeners.addListener(l);
     }

    /**
     * The context and predicate forms hand their extra arguments to the dispatcher unchanged.
     */
    public void addPBasedGraphListener(Listener l, Object context)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }

        listeners.addListener(l, context);
    }

    public void addPBasedGraphListener(Listener l, UnaryPredicate predicate)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }

        listeners.addListener(l, predicate);
    }

    public void addPBasedGraphListener(Listener l, Object context, UnaryPredicate predicate)
    {
        if (listeners == null)
        {
            listeners = new PBasedGraphListenerDispatcher();
        }

        listeners.addListener(l, context, predicate);
    }

    /******************************************************************
* removePBasedGraphListener()
* Remove from shared collection of listeners.
******************************************************************/
    public void removePBasedGraphListener(Listener l)
    {
        // Does nothing when no listener has been added.
        if (listeners != null)
        {
            listeners.removeListener(l);
        }
    }

    /******************************************************************
* suspendListenerNotification()
* Suspend event notification.
******************************************************************/
    public void suspendListenerNotification()
    {
        // Suspend and resume only reach an existing dispatcher, so calling them before the first
        // listener is added has no effect.
        if (listeners != null)
        {
            listeners.suspend();
        }
    }

    /******************************************************************
* resumeListenerNotification()
* Resume event notification.
******************************************************************/
    public void resumeListenerNotification()
    {
        if (listeners != null)
        {
            listeners.resume();
        }
    }

  /**
   * Returns a copy built with deep false, or null when building it throws;
   * CloneNotSupportedException is never thrown from here.
   */
  public Object cloneShallow() throws CloneNotSupportedException
  {
    PBasedGraph clone = null;

    try
    {
      clone = new PBasedGraph(this, false);
    }
    catch (Exception e)
    {
      clone = null;
    }

    return clone;
  }

  /**
   * Same as cloneShallow with deep true; the root list, leaf set and comparator are still shared
   * with this graph, as copy sets them.
   */
  public Object cloneDeep() throws CloneNotSupportedException
  {
    PBasedGraph clone = null;

    try
    {
      clone = new PBasedGraph(this, true);
    }
    catch (Exception e)
    {
      clone = null;
    }

    return clone;
  }

  /**
   * Null throws NullPointerException. Since the root list and leaf set become the same objects as
   * in that, later node or edge changes in either graph update both graphs' root and leaf records.
   */
  public void copy(PBasedGraph that, boolean deep)
  {
    if (that == null)
      throw new NullPointerException();
    else
    {
       super.copy(that, deep);
       // The copy shares the node container, so it takes the root and leaf sets and the
       // comparator that go with it.
       rootNodes = that.rootNodes;
       leafNodes = that.leafNodes;
       comparator = that.comparator;
    }
  }

  /**
   * Text form and equality come from PBasedContainer; no field declared in this class is printed
   * or compared here.
   */
  public String toString()
  {
    StringBuffer strBuf = new StringBuffer();

    strBuf.append(super.toString());

    return strBuf.toString();
  }

  public boolean equals(Object that)
  {
    return super.equals(that);
  }


  /**
   * Same as removeAllNodes without the count.
   */
  public void clear()
  {
    clearNodeCollections();
  }

  public Enumeration elements()
  {
    return start();
  }

  /**
   * Returns null when there are no roots, so callers of nodes() and elements() must check for
   * null; otherwise a depth-first walk from the first root. finish() is not supported, so loops
   * test hasMoreElements rather than comparing with finish.
   */
  public ForwardIterator start()
  {
    if ((rootNodes == null) || (rootNodes.size() <= 0))
      return null;
    else
      return new PBasedGraph.Iterator(this);
  }

  public ForwardIterator finish()
  {
    throw new MethodNotSupportedException();
  }

  /**
   * Returns the stored object rather than key, which matters when they are equal but distinct
   * instances; null for an empty graph or no match.
   */
  private Object getGraphNode(Object key)
  {
    Object value = null;
    Node node = null;

    if ((getContainer() != null) &&
        (size() > 0))
    {
      if ((node = (Node)((HashSet)getContainer()).get(key)) != null)
        value = node.node;
    }

    return value;
  }

  /**
   * Brings the nodes of graph into this one by sharing the same Node objects, so their edges come
   * along and later edge changes show in both graphs. A null argument fails the instanceof test
   * and throws IllegalArgumentException. Each node is reported to listeners as it is added.
   */
  public void addGraph(PBasedGraph graph)
  {
    Node node = null;
    PBasedGraph.Iterator enumeration = null;
    int root = 0;

    if (graph instanceof PBasedGraph)
    {
      allocateNodeCollections();

      enumeration = (PBasedGraph.Iterator)graph.elements();

      if (enumeration != null)
      {
        for (;enumeration.hasMoreElements();)
        {
          // get(0) advances by zero steps and returns the current Node wrapper rather than its
          // object.
          node = (Node)enumeration.get(0);

          getContainer().add(node);

          // Root status is computed in this graph after the node is added, since a parent is
          // always reached first; leaf status is taken from the source graph, since the children
          // are not added yet.
          if (isRootNode(node.node))
            rootNodes.add(node);
          if (graph.isLeafNode(node.node))
            leafNodes.add(node);

          notifyForNodeAdd(node.node);
          enumeration.advance();

          // The walk starts at the first root only, so each further root of the source graph is
          // walked in turn by the same iterator, which passes over the nodes it has queued before.
          if ((!enumeration.hasMoreElements()) && (++root < graph.rootNodes.size()))
          {
            node = (Node)graph.rootNodes.at(root);
            enumeration.currentNode = node;
            enumeration.pushChildNodes(node);
          }

        }
      }
    }
    else
    {
      throw new IllegalArgumentException("addGraph must supply a PBasedGraph argument");
    }
  }

  /**
   * The duplicate check throws IllegalArgumentException before anything changes. A new node has no
   * edges, so it joins both the root list and the leaf set.
   */
  private void addGraphNode(Object value)
  {
    Node node = null;

    allocateNodeCollections();

    if (contains(value))
        throw new IllegalArgumentException("Duplicate node object");

    node = new Node(value, this);

    getContainer().add(node);
    rootNodes.add(node);
    leafNodes.add(node);
    notifyForNodeAdd(node.node);
  }

  /**
   * Takes the Node for key out of this container and returns its object, or null when absent. Root
   * and leaf status are read first, because afterwards isRootNode and isLeafNode throw for a node
   * not in the graph. removeIncoming and removeOutgoing choose whether its edges are detached from
   * the neighbours; when false, the edges stay on both ends.
   */
  private Object removeGraphNode(Object key, boolean removeIncoming, boolean removeOutgoing)
  {
    Object value = null;
    Node node = null;
    Edge edge = null;
    Enumeration enumeration = null;
    Vector toBeRemoved = null;
    boolean rootNode = false;
    boolean leafNode = false;

    if ((getContainer() != null) &&
        (size() > 0))
    {
      if ((node = (Node)((HashSet)getContainer()).get(key)) != null)
      {
        toBeRemoved = new Vector();

        rootNode = isRootNode(node.node);
        leafNode = isLeafNode(node.node);

        ((HashSet)getContainer()).remove(node, 1);
        // Listeners hear of the removal before any edge is detached, so edgeRemoved events for
        // this node's edges follow nodeRemoved.
        notifyForNodeRemove(node.node);
        value = node.node;

        if (rootNode)
          rootNodes.remove(node, 1);
        // Each parent still in this graph drops its outgoing edge; since this node is already out
        // of the container, a parent left without other contained children passes isLeafNode and
        // joins the leaf set.
        if (removeIncoming == true)
        {
          enumeration = node.incomingEdges();
          if (enumeration != null)
          {
            for (;enumeration.hasMoreElements();)
            {
              edge = (Edge)enumeration.nextElement();

              if (((HashSet)getContainer()).get(edge.fromNode) != null)
              {
                edge.fromNode.removeOutgoingEdge(edge);
                if (isLeafNode(edge.fromNode.node))
                  leafNodes.add(edge.fromNode);
                toBeRemoved.addElement(edge);
              }
            }
            // The edges leave this node's own incoming list only after the walk, so the list being
            // enumerated is not changed during it.
            if (toBeRemoved.size() > 0)
            {
              enumeration = toBeRemoved.elements();

              while (enumeration.hasMoreElements())
              {
                edge = (Edge)enumeration.nextElement();

                node.removeIncomingEdge(edge);
              }
            }
          }
        }

        // A node that is not PBased is dropped from the leaf set; any other stays in it unless a
        // leaf with the same "-1020" and "-1021" property values is found, in which case it is
        // dropped.
        if (leafNode && !(node.node instanceof PBased))
          leafNodes.remove(node, 1);
        else if (leafNode)
        {
              PropertySet  searchSet     	= new PropertySet();

              searchSet.putProperty ( "-1020" ,
                                     ((PBased)node.node).getProperty("-1020", "") );
              searchSet.putProperty ( "-1021" ,
                                     ((PBased)node.node).getProperty("-1021", "") );

              if(findFirstLeafNode(searchSet) != null)
              {
                    leafNodes.remove(node, 1);
              }
        }

        // Mirror for children: each contained child loses its incoming edge, and one left without
        // other contained parents joins the root list.
        if (removeOutgoing == true)
        {
          enumeration = node.outgoingEdges();
          if (enumeration != null)
          {
            toBeRemoved.clear();
            for (;enumeration.hasMoreElements();)
            {
              edge = (Edge)enumeration.nextElement();

              if (((HashSet)getContainer()).get(edge.toNode) != null)
              {
                toBeRemoved.addElement(edge);
                edge.toNode.removeIncomingEdge(edge);
                if (isRootNode(edge.toNode.node))
                  rootNodes.add(edge.toNode);
              }
            }

            if (toBeRemoved.size() > 0)
            {
              enumeration = toBeRemoved.elements();

              while (enumeration.hasMoreElements())
              {
                edge = (Edge)enumeration.nextElement();

                node.removeOutgoingEdge(edge);
              }
            }
          }
        }
      }
    }

    return value;
  }

  /**
   * Attaches the shared NodeListener to a PBasedModel node so its property events reach this
   * graph's listeners, then raises nodeAdded with the object under the "-15000" key of the event
   * context. The event is built only when a listener is registered.
   */
  private void notifyForNodeAdd(Object obj)
  {
    // Listen for bubbled up events from this node, if applicable
    if (obj instanceof PBasedModel)
    {
      if (nodeListener == null)
      {
        nodeListener = new NodeListener();
      }
      ((PBasedModel)obj).addPBasedListener(nodeListener);
    }

    // Notify outbound listeners
    if (listeners != null && listeners.listenerCount() > 0)
    {
      PropertySet context = new PropertySet(1);

      context.putProperty("-15000", obj);
      PBasedEvent event = new PBasedEvent(this, context);
      listeners.nodeAdded(event);
    }
  }

  /**
   * Called from both Node.addIncomingEdge and Node.addOutgoingEdge with the edge value, not the
   * Edge wrapper, so one edge made by addGraphEdge reaches edgeAdded twice, once from each end,
   * and a PBasedModel edge value gets addPBasedListener twice.
   */
  private void notifyForEdgeAdd(Object obj)
  {
    // Listen for bubbled up events from this edge, if applicable
    if (obj instanceof PBasedModel)
    {
      if (nodeListener == null)
      {
        nodeListener = new NodeListener();
      }
      ((PBasedModel)obj).addPBasedListener(nodeListener);
    }

    // Notify outbound listeners
    if (listeners != null && listeners.listenerCount() > 0)
    {
      PropertySet context = new PropertySet(1);

      context.putProperty("-15000", obj);
      PBasedEvent event = new PBasedEvent(this, context);
      listeners.edgeAdded(event);
    }
  }

  /**
   * Detaches the NodeListener from a PBasedModel object, then raises nodeRemoved with the object
   * under "-15000".
   */
  private void notifyForNodeRemove(Object obj)
  {
    // Remove listener from this node, if applicable
    if (obj instanceof PBasedModel)
    {
      if (nodeListener == null)
      {
        nodeListener = new NodeListener();
      }
      ((PBasedModel)obj).removePBasedListener(nodeListener);
    }

    // notify outbound listeners
    if (listeners != null && listeners.listenerCount() > 0)
    {
      PropertySet context = new PropertySet(1);

      context.putProperty("-15000", obj);
      PBasedEvent event = new PBasedEvent(this, context);
      listeners.nodeRemoved(event);
    }
  }

  /**
   * Like notifyForEdgeAdd, it is called from each end of an edge, so detaching one edge from both
   * nodes reaches edgeRemoved twice.
   */
  private void notifyForEdgeRemove(Object obj)
  {
    // Remove listener from this edge, if applicable
    if (obj instanceof PBasedModel)
    {
      if (nodeListener == null)
      {
        nodeListener = new NodeListener();
      }
      ((PBasedModel)obj).removePBasedListener(nodeListener);
    }

    // notify outbound listeners
    if (listeners != null && listeners.listenerCount() > 0)
    {
      PropertySet context = new PropertySet(1);
      context.putProperty("-15000", obj);
      PBasedEvent event = new PBasedEvent(this, context);
      listeners.edgeRemoved(event);
    }
  }

    /**
       Moves the node listener from the old node to the new one when they are
       PBasedModels, and notifies listeners of the replacement.
    **/
    private void notifyForNodeReplace(Object oldNode, Object newNode)
    {
        // Remove listener from old node, if applicable
        if (oldNode instanceof PBasedModel)
        {
            if (nodeListener == null)
            {
                nodeListener = new NodeListener();
            }
            ((PBasedModel)oldNode).removePBasedListener(nodeListener);
        }
        // Add listener to new node, if applicable
        if (newNode instanceof PBasedModel)
        {
            if (nodeListener == null)
            {
                nodeListener = new NodeListener();
            }
            ((PBasedModel)newNode).addPBasedListener(nodeListener);
        }

        // notify outbound listeners
        if (listeners != null && listeners.listenerCount() > 0)
        {
            // Listeners find the new object under the same "-15000" key as in add and remove
            // events, and the old one under "-15010".
            PropertySet context = new PropertySet(2);

            context.putProperty("-15010", oldNode);
            context.putProperty("-15000", newNode);
            PBasedEvent event = new PBasedEvent(this, context);
            listeners.nodeReplaced(event);
        }
    }

  /**
   * The property methods pass the node's own event on unchanged rather than building one with this
   * graph as source, and do nothing while no listener is registered.
   */
  private void notifyForPropertyAdded(PBasedEvent event)
  {
    if (listeners != null && listeners.listenerCount() > 0)
      listeners.propertyAdded(event);
  }

  private void notifyForPropertyRemoved(PBasedEvent event)
  {
    if (listeners != null && listeners.listenerCount() > 0)
      listeners.propertyRemoved(event);
  }

  private void notifyForPropertyChanged(PBasedEvent event)
  {
    if (listeners != null && listeners.listenerCount() > 0)
      listeners.propertyChanged(event);
  }

  private void dumpLeafNodes()
  {
    Function manager = null;
    Enumeration enumeration = leafNodes.elements();
    PBased obj = null;
    String id = null;
    String name = null;
    Object value = null;
    String sortValue = null;

    manager.print("------------------- Leaf Node Collection dump ---------------------");
    if (enumeration != null)
    {
      for (;enumeration.hasMoreElements();)
      {
        obj = (PBased)((Node)enumeration.nextElement()).node;
        id = (String)obj.getProperty("-1020",
                                     "-no id-");
        name = (String)obj.getProperty("-1022",
                                     "-no name-");

        value = null;
        if ((value = obj.getProperty("-1602")) != null)
        {
          value = "-1602";
        }
        else
        {
          value = obj.getProperty("-1600",
                                  "-no sort-");
        }

        sortValue = null;
        if (value instanceof Array)
        {
          Enumeration parts = ((Array)value).elements();
          StringBuffer buffer = new StringBuffer("[");
          for (;parts.hasMoreElements();)
          {
              buffer.append((String)parts.nextElement()).append(",");
          }
          buffer.setLength(buffer.length() - 1);
          buffer.append("]");

          sortValue = buffer.toString();
        }
        else
        {
          sortValue = (String)value;
        }
        if(value.equals("-1602"))
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_NAME("+
                        sortValue+")");
        }
        else
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_INTERNAL("+
                        obj.getProperty("-1602")+")");
        }
      }
    }
    manager.print("------------------- End of Leaf Collection dump ------------------------");
  }

  private void dumpRootNodes()
  {
    Function manager = null;
    Enumeration enumeration = rootNodes.elements();
    PBased obj = null;
    String id = null;
    String name = null;
    Object value = null;
    String sortValue = null;

    manager.print("------------------- Root Node Collection dump ---------------------");
    if (enumeration != null)
    {
      for (;enumeration.hasMoreElements();)
      {
        obj = (PBased)((Node)enumeration.nextElement()).node;
        id = (String)obj.getProperty("-1020",
                                     "-no id-");
        name = (String)obj.getProperty("-1022",
                                     "-no name-");

        value = null;
        if ((value = obj.getProperty("-1602")) != null)
        {
          value = "-1602";
        }
        else
        {
          value = obj.getProperty("-1600",
                                  "-no sort-");
        }

        sortValue = null;
        if (value instanceof Array)
        {
          Enumeration parts = ((Array)value).elements();
          StringBuffer buffer = new StringBuffer("[");
          for (;parts.hasMoreElements();)
          {
              buffer.append((String)parts.nextElement()).append(",");
          }
          buffer.setLength(buffer.length() - 1);
          buffer.append("]");

          sortValue = buffer.toString();
        }
        else
        {
          sortValue = (String)value;
        }

        if(value.equals("-1602"))
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_NAME("+
                        sortValue+")");
        }
        else
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_INTERNAL("+
                        obj.getProperty("-1602")+")");
        }
      }
    }
    manager.print("------------------- End of Root Collection dump ------------------------");
  }

  private void dumpNodes()
  {
    Function manager = null;
    Enumeration enumeration = getContainer().elements();
    PBased obj = null;
    String id = null;
    String name = null;
    Object value = null;
    String sortValue = null;

    manager.print("------------------- Node Collection dump ---------------------");
    if (enumeration != null)
    {
      for (;enumeration.hasMoreElements();)
      {
        obj = (PBased)((Node)enumeration.nextElement()).node;
        id = (String)obj.getProperty("-1020",
                                     "-no id-");
        name = (String)obj.getProperty("-1022",
                                     "-no name-");
        value = null;
        if ((value = obj.getProperty("-1602")) != null)
        {
          value = "-1602";
        }
        else
        {
          value = obj.getProperty("-1600",
                                  "-no sort-");
        }

        sortValue = null;
        if (value instanceof Array)
        {
          Enumeration parts = ((Array)value).elements();
          StringBuffer buffer = new StringBuffer("[");
          for (;parts.hasMoreElements();)
          {
              buffer.append((String)parts.nextElement()).append(",");
          }
          buffer.setLength(buffer.length() - 1);
          buffer.append("]");

          sortValue = buffer.toString();
        }
        else
        {
          sortValue = (String)value;
        }
        if(value.equals("-1602"))
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_NAME("+
                        sortValue+")");
        }
        else
        {
          manager.print("---- ID("+id+"), NAME("+name+")"+", SORT_INTERNAL("+
                        obj.getProperty("-1602")+")");
        }
      }
    }
    manager.print("------------------- End of Collection dump ------------------------");
  }

  /**
   * Links fromObj to toObj, creating either Node if missing, and keeps the root and leaf records
   * in step. A null value takes the next defaultEdgeId, which is static, so ids count up across
   * all graphs starting at 1. For example, on an empty graph addEdge(a, b, null) makes a a root
   * and b a leaf with edge id 1; a later addEdge(a, a, null) adds a self-loop that takes a out of
   * the root list as well.
   */
  private void addGraphEdge(Object fromObj, Object toObj, Object value, SortFilter filter)
  {
    Edge edge = null;
    Node fromNode = null;
    Node toNode = null;

    if (value == null)
      value = new Integer(++defaultEdgeId);

    allocateNodeCollections();

    if ((fromNode = (Node)((HashSet)getContainer()).get(fromObj)) == null)
    {
      fromNode = new Node(fromObj, this);
      getContainer().add(fromNode);
      rootNodes.add(fromNode);
      notifyForNodeAdd(fromNode.node);
    }

    if ((toNode = (Node)((HashSet)getContainer()).get(toObj)) == null)
    {
      toNode = new Node(toObj, this);
      getContainer().add(toNode);
      leafNodes.add(toNode);
      notifyForNodeAdd(toNode.node);
    }

    edge = new Edge(fromNode, toNode, value);

    fromNode.addOutgoingEdge(edge, filter);
    toNode.addIncomingEdge(edge);

    // Done after linking: the source now has a child and the target a parent, so they leave the
    // leaf set and root list; remove does nothing when the Node is not there.
    leafNodes.remove(fromNode, 1);
    rootNodes.remove(toNode, 1);
  }

  /**
   * When graph is another graph, walks it depth first from fromNode and adds each reached Node not
   * yet here, with root and leaf status taken from the source graph; the Node objects are shared,
   * so their edges come along. Then an edge from toNode to fromNode is added unless toNode already
   * has an outgoing edge to that very Node. When graph is this graph only the edge step runs.
   */
  private void attachGraphBranch(Object toNode, Object fromNode, PBasedGraph graph)
  {
    Node node = null;
    Node fromCache = null;
    Node toCache = null;
    Edge edge = null;
    Enumeration enumeration = null;
    boolean matchFound = false;

    allocateNodeCollections();

    if (graph != this)
    {
       PBasedGraph.Iterator iter = new PBasedGraph.Iterator(graph, fromNode, 1, false);

       while (iter.hasMoreElements())
       {
          node = (Node)iter.get(0);
          if (((HashSet)getContainer()).get(node) == null)
          {
            getContainer().add(node);
            if (graph.isRootNode(node.node))
              rootNodes.add(node);
            if (graph.isLeafNode(node.node))
              leafNodes.add(node);
            notifyForNodeAdd(node.node);
          }
          iter.advance();
       }
    }

    toCache = (Node)((HashSet)getContainer()).get(toNode);
    // fromNode's Node is looked up in the source graph; it is the same object as the one now in
    // this container, so comparing edge targets by identity works.
    fromCache = (Node)((HashSet)graph.getContainer()).get(fromNode);

    matchFound = false;
    enumeration = toCache.outgoingEdges();
    if (enumeration != null)
    {
      for (;enumeration.hasMoreElements() && (!matchFound);)
      {
        edge = (Edge)enumeration.nextElement();
        if (edge.toNode == fromCache)
        {
          matchFound = true;
          break;
        }
      }
    }

    if (!matchFound)
    {
      // addEdge with a null edge value generates an id and takes fromNode's target out of the root
      // list.
      addEdge(toNode, fromNode, null);
    }
  }

  /**
   * Collects every edge from fromObj's Node to toObj's Node, detaches each from both ends and
   * returns how many; 0 when the graph is empty, either node is missing or the source has no
   * outgoing edges. For example, with edges a to b twice and a to c, removing (a, b) returns 2, a
   * stays out of the leaf set because of c, and b joins the root list when a was its only
   * contained parent.
   */
  private int removeAllGraphEdges(Object fromObj, Object toObj)
  {
    int removeCnt = 0;
    Edge edge = null;
    Node fromNode = null;
    Node toNode = null;
    Enumeration enumeration = null;
    Vector repeatEdges = null;

    if ((getContainer() == null) ||
        (size() <= 0))
      ;
    else
    {
      if ((fromNode = (Node)((HashSet)getContainer()).get(fromObj)) == null)
        ;
      else if (((toNode = (Node)((HashSet)getContainer()).get(toObj)) == null) ||
               (fromNode.outgoingEdges == null))
        ;
      else
      {
        // Edges are gathered first and removed afterwards, so the outgoing list is not changed
        // while it is enumerated.
        repeatEdges = new Vector();

        enumeration = fromNode.outgoingEdges();
        if (enumeration != null)
        {
          for (;enumeration.hasMoreElements();)
          {
            edge = (Edge)enumeration.nextElement();
            if (edge.toNode == toNode)
              repeatEdges.addElement(edge);
          }
        }
        if ((removeCnt = repeatEdges.size()) > 0)
        {
          enumeration = repeatEdges.elements();
          while (enumeration.hasMoreElements())
          {
            edge = (Edge)enumeration.nextElement();
            edge.toNode.removeIncomingEdge(edge);
            edge.fromNode.removeOutgoingEdge(edge);
          }

          if (isLeafNode(fromNode.node))
            leafNodes.add(fromNode);

          if (isRootNode(toNode.node))
            rootNodes.add(toNode);
        }
      }
    }

    return removeCnt;
  }

  /**
   * Creates the node container, root list and leaf set only while no container exists, installing
   * IdenticalTo when no comparator was chosen; both hash sets use that comparator, so a Node or a
   * raw object finds entries in either.
   */
  private void allocateNodeCollections()
  {
    if (getContainer() == null)
    {
      if (comparator == null)
        comparator = new IdenticalTo();
      setContainer(new HashSet(comparator, false, 257, (float)0.75));
      rootNodes = new Array();
      leafNodes = new HashSet(comparator, false, 257, (float)0.75);
    }
  }

  private void clearNodeCollections()
  {
    Object value = null;

    // The former nodes no longer forward their property events to this graph.
    for (Enumeration enumeration = (getContainer() != null) ? getContainer().elements() : null; (enumeration != null) && (enumeration.hasMoreElements());)
      if ((value = ((Node)enumeration.nextElement()).node) instanceof PBasedModel)
        ((PBasedModel)value).removePBasedListener(nodeListener);
    super.clear();

    // The root list and leaf set are emptied rather than dropped, so the comparator stays in place
    // for later adds.
    if (rootNodeCount() > 0)
      rootNodes.clear();
    if (leafNodeCount() > 0)
      leafNodes.clear();
  }

  public void dumpModel(String msg)
  {
  }

/******************************************************************
* dumpGraph()
******************************************************************/
    private void dumpGraph(Enumeration iterator, int direction)
    {
    }

   /**
    * Wraps one graph object with its edge lists. equals and hashCode come from the wrapped object,
    * so hash-set lookups accept a Node or the raw object. A wrapper can be shared by several
    * graphs, while graph keeps the one that created it, which receives its edge events.
    */
   private final class Node implements Serializable
   {
     /**
      * Each list is created on its first edge and set back to null when its last edge is removed,
      * so callers check for null as well as for size zero.
      */
     DList  incomingEdges;
     DList  outgoingEdges;
     Object node;
     PBasedGraph  graph;
     /**
      * Hash code of the last Iterator that queued this node; an iterator skips nodes carrying its
      * own hash unless revisit is set. Being transient, it is 0 after deserialization.
      */
     transient int  visitedMarker;

     private static final long serialVersionUID = 881380693506219312L;

     Node(Object obj, PBasedGraph graph)
     {
       node = obj;
       this.graph = graph;
     }

     /**
      * Re-adds the same Edge objects, not copies, to the new wrapper, raising an edge event on
      * graph for each one.
      */
     Node(Node that)
     {
       Enumeration enumeration = null;

       node = that.node;
       graph = that.graph;

       if ((that.incomingEdges != null) &&
           (that.incomingEdges.size() > 0))
       {
         enumeration = that.incomingEdges();
         for (;enumeration.hasMoreElements();)
           addIncomingEdge((Edge)enumeration.nextElement());
       }
       if ((that.outgoingEdges != null) &&
           (that.outgoingEdges.size() > 0))
       {
         enumeration = that.outgoingEdges();
         for (;enumeration.hasMoreElements();)
           addOutgoingEdge((Edge)enumeration.nextElement(), null);
       }
     }

     void addIncomingEdge(Edge edge)
     {
       if (incomingEdges == null)
         incomingEdges = new DList();
       incomingEdges.add(edge);
       if (graph != null)
         graph.notifyForEdgeAdd(edge.edge);
     }

     /**
      * With a filter, the edge goes before the first existing edge for which filter.execute(new,
      * existing) is true, or at the end if none is. For example, with a less-than test on names,
      * adding b to [a, c] passes a, stops at c and gives [a, b, c]; another b also passes the
      * first b and stops at c, so equal keys keep their arrival order.
      */
     void addOutgoingEdge(Edge edge, SortFilter filter)
     {
       DListIterator iterator = null;

       if (outgoingEdges == null)
         outgoingEdges = new DList();
       if (filter == null)
       {
         outgoingEdges.add(edge);
         if (graph != null)
            graph.notifyForEdgeAdd(edge.edge);
       }
       else
       {
         /*Insertion sort*/
         iterator = outgoingEdges.begin();
         for (;iterator.hasMoreElements();)
         {
           if (!filter.execute(edge, iterator.get()))
           {
             iterator.advance();
             continue;
           }
           else
           {
             outgoingEdges.insert(iterator, edge);
             if (graph != null)
                graph.notifyForEdgeAdd(edge.edge);
             break;
           }
         }
         // After an insert the loop broke with the iterator still on an element, so only an empty
         // list or a loop that passed every edge reaches this append.
         if (!iterator.hasMoreElements())
         {
           outgoingEdges.add(edge);
           if (graph != null)
              graph.notifyForEdgeAdd(edge.edge);
         }
       }
     }

     /**
      * Removes one entry equal to edge, which for an Edge means the same value and the same two
      * Node objects, and reports the value to the owning graph.
      */
     void removeIncomingEdge(Edge edge)
     {
       if (incomingEdges != null)
       {
         if (incomingEdges.size() > 0)
         {
           incomingEdges.remove(edge, 1);
           if (graph != null)
              graph.notifyForEdgeRemove(edge.edge);
         }
         if (incomingEdges.size() == 0)
           incomingEdges = null;
       }
     }

     void removeAllIncomingEdges()
     {
       Enumeration enumeration = null;

       if (incomingEdges != null)
       {
         enumeration = incomingEdges.elements();
         for (;enumeration.hasMoreElements();)
           removeIncomingEdge((Edge)enumeration.nextElement());
       }
     }

     void removeOutgoingEdge(Edge edge)
     {
       if (outgoingEdges != null)
       {
         if (outgoingEdges.size() > 0)
         {
           outgoingEdges.remove(edge, 1);
           if (graph != null)
              graph.notifyForEdgeRemove(edge.edge);
         }
         if (outgoingEdges.size() == 0)
           outgoingEdges = null;
       }
     }

     void removeAllOutgoingEdges()
     {
       Enumeration enumeration = null;

       if (outgoingEdges != null)
       {
         enumeration = outgoingEdges.elements();
         for (;enumeration.hasMoreElements();)
           removeOutgoingEdge((Edge)enumeration.nextElement());
       }
     }

     /**
      * Reorders the outgoing list in place with filter as the ordering test; childNodes,
      * childNodeAt, indexOf and later walks follow the new order.
      */
     void sortOutgoingEdges(SortFilter filter)
     {
       if (outgoingEdges != null)
         Sorting.sort(outgoingEdges, filter);
     }

     /**
      * Returns null rather than an empty enumeration, so callers check the result.
      */
     Enumeration incomingEdges()
     {
       if ((incomingEdges != null) &&
           (incomingEdges.size() > 0))
         return incomingEdges.elements();
       else
         return null;
     }

     Enumeration outgoingEdges()
     {
       if ((outgoingEdges != null) &&
           (outgoingEdges.size() > 0))
         return outgoingEdges.elements();
       else
         return null;
     }

     /**
      * A Node equals another Node wrapping an equal object, or a raw object equal to its own; this
      * is what lets IdenticalTo match a stored Node against a lookup key.
      */
     public boolean equals(Object value)
     {
       if (this == value)
         return true;
       else if (value instanceof Node)
         return node.equals(((Node)value).node);
       else
         return node.equals(value);
     }

     /**
      * Matches the wrapped object's hash, so a raw key and its Node fall in the same bucket; a
      * Node whose object is swapped must be taken out and re-added, as replaceNode and replace do.
      */
     public int hashCode()
     {
       return node.hashCode();
     }
   }

   /**
    * Directed link between two Node wrappers carrying a user edge value; the hash delegates to
    * that value, and two edges are equal only when they also join the same nodes, so remove(edge,
    * 1) takes out that very link.
    */
   private final class Edge implements Serializable
   {
     Node  fromNode;
     Node  toNode;
     Object edge;

     private static final long serialVersionUID = 5026795446202144378L;

     public Edge(Node fromNode, Node toNode, Object edge)
     {
       this.fromNode = fromNode;
       this.toNode = toNode;
       this.edge = edge;
     }

     /**
      * Against a raw value only the edge value is compared; against an Edge both endpoints must
      * also be the same Node objects.
      */
     public boolean equals(Object value)
     {
       if (this == value)
         return true;
       else if (value instanceof Edge)
         return ((edge.equals(((Edge)value).edge)) &&
                 (fromNode == ((Edge)value).fromNode) &&
                 (toNode == ((Edge)value).toNode));
       else
         return edge.equals(value);
     }

     public int hashCode()
     {
       return edge.hashCode();
     }

     public String toString()
     {
       StringBuffer strBuf = new StringBuffer();

       strBuf.append(super.toString());

       return strBuf.toString();
     }
   }

   /*
    * A listener which is attached to model nodes.
    */
  private class NodeListener implements PBasedModel.Listener {
     /**
      * Each callback hands the node's event to this graph's listeners through the matching notify
      * method.
      */
     public void propertyAdded(PBasedEvent e)
     {
       notifyForPropertyAdded(e);
     }

     public void propertyRemoved(PBasedEvent e)
     {
       notifyForPropertyRemoved(e);
     }

     public void propertyChanged(PBasedEvent e)
     {
       notifyForPropertyChanged(e);
     }
   }

  /**
   * Walks a graph from a start node, returning that node first. currentNode is what nextElement
   * returns next and nodesToVisit holds queued Nodes, a Stack for order 1 and a Queue for order 2;
   * children are queued when their parent becomes current, each at most once per iterator unless
   * revisit is set. The start node itself is not marked, so a cycle back to it can return it a
   * second time.
   */
  public final static class Iterator implements Graph.Iterator
  {
    private PBasedGraph     graph;
    private Node            currentNode;
    private UnaryPredicate  condition;
    private int             traversalOrder;
    private boolean         revisit;
    private Container       nodesToVisit;
    /**
     * Identity hash, fixed on the first hashCode call and copied by the copy constructors, so
     * copies share the marks in visitedMarker.
     */
    private int             hashValue;

    public Iterator(PBasedGraph graph)
    {
      this(graph, 1);
    }

    public Iterator(PBasedGraph graph, Object node)
    {
      this(graph, node, 1, false);
    }

    public Iterator(PBasedGraph graph, Object node, int order)
    {
      this(graph, node, order, false);
    }

    public Iterator(PBasedGraph graph, int order)
    {
      this(graph, order, false);
    }

    public Iterator(PBasedGraph graph, int order, boolean revisit)
    {
      init(graph, order, revisit);
    }

    public Iterator(PBasedGraph graph, Object node, int order, boolean revisit)
    {
      init(graph, node, order, revisit);
    }

    /**
     * Copy that shares the queue with iterator; revisit is not carried over and stays false.
     */
    public Iterator(Enumeration iterator)
    {
      if (iterator != null)
      {
        if (iterator instanceof PBasedGraph.Iterator)
        {
          PBasedGraph.Iterator iter = (PBasedGraph.Iterator)iterator;

          this.graph = iter.graph;
          this.currentNode = iter.currentNode;
          this.traversalOrder = iter.traversalOrder;
          // The pending-node container is shared, not copied, so advancing either iterator also
          // consumes the other's pending nodes; the hash is taken over too, as it marks the nodes
          // already queued.
          this.nodesToVisit = iter.nodesToVisit;
          this.hashValue = iter.hashCode();
          this.condition = iter.condition;
        }
        else
          throw new IllegalArgumentException("Enumeration argument not a PBasedGraph.Iterator");
      }
      else
        throw new NullPointerException();
    }

    /**
     * The wrapped iterator's current node is skipped at once if it left the graph or fails
     * condition, so the first element already matches.
     */
    public Iterator(Enumeration iterator, UnaryPredicate condition)
    {
      if ((iterator == null) ||
          (condition == null))
        throw new NullPointerException();
      else if (iterator instanceof PBasedGraph.Iterator)
      {
        PBasedGraph.Iterator iter = (PBasedGraph.Iterator)iterator;

        this.graph = iter.graph;
        this.currentNode = iter.currentNode;
        this.traversalOrder = iter.traversalOrder;
        this.nodesToVisit = iter.nodesToVisit;
        this.hashValue = iter.hashCode();

        this.condition = condition;
        if ((this.currentNode != null) &&
            ((!graph.contains(this.currentNode.node)) ||
             (!condition.execute(this.currentNode.node))))
          advance();
      }
      else
        throw new IllegalArgumentException("Enumeration argument not a PBasedGraph.Iterator");
    }

    /**
     * The clone shares the queue, so advancing one also moves the other past the pending nodes.
     */
    public Object clone()
    {
      return new PBasedGraph.Iterator(this);
    }

    /**
     * super.equals is Object identity, so only the same instance passes the first test.
     */
    public boolean equals(Object that)
    {
      boolean isEquivalent = false;

      if (super.equals(that))
      {
        PBasedGraph.Iterator iter = (PBasedGraph.Iterator)that;

        isEquivalent = ((iter.graph == this.graph) &&
                        (iter.currentNode == this.currentNode));
      }

      return isEquivalent;
    }

    public boolean atBegin()
    {
      throw new MethodNotSupportedException();
    }

    public boolean atEnd()
    {
      throw new MethodNotSupportedException();
    }

    public boolean hasMoreElements()
    {
      return (this.currentNode != null);
    }

    /**
     * Pops until a Node is still in the graph and accepted by condition, queuing the children of
     * every popped Node, skipped ones included, so descendants of a filtered node are still
     * reached. An empty Stack or Queue makes pop throw InvalidOperationException, which ends the
     * walk with currentNode null.
     */
    public void advance()
    {
      boolean match = false;

      for (;match == false;)
      {
        try
        {
          currentNode = (Node)((traversalOrder == 1) ?
             ((Stack)nodesToVisit).pop() :
             ((Queue)nodesToVisit).pop());
          pushChildNodes(currentNode);

          if ((graph.contains(currentNode.node)) &&
              (condition.execute(currentNode.node)))
            match = true;
        }
        catch (InvalidOperationException ioe)
        {
          currentNode = null;
          match = true;
        }
      }
    }

    /**
     * Calls advance up to index times, capped at the graph's node count; 0 or a negative index
     * leaves the position as it is, which get(0) relies on.
     */
    public void advance(int index)
    {
      int limit = 0;

      limit = index;
      if (limit > graph.size())
        limit = graph.size();

      for (int cnt = 0; cnt < limit; cnt++)
        advance();
    }

    /**
     * Returns the current object and moves on; at the end currentNode is null and this throws
     * NullPointerException.
     */
    public Object nextElement()
    {
      Object value = null;

      value = currentNode.node;
      advance();

      return value;
    }

    public Object get()
    {
      return currentNode.node;
    }

    /**
     * Unlike get(), returns the Node wrapper, which addGraph and attachGraphBranch add to another
     * container.
     */
    public Object get(int index)
    {
      advance(index);

      return this.currentNode;
    }

    public void put(Object value)
    {
      throw new MethodNotSupportedException();
    }

    public void put(int index, Object value)
    {
      throw new MethodNotSupportedException();
    }

    public int distance(ForwardIterator than)
    {
      throw new MethodNotSupportedException();
    }

    public void retreat()
    {
      throw new MethodNotSupportedException();
    }

    public void retreat(int index)
    {
      throw new MethodNotSupportedException();
    }

    public int index()
    {
      throw new MethodNotSupportedException();
    }

    public Container getContainer()
    {
      throw new MethodNotSupportedException();
    }

    public boolean isCompatibleWith(InputIterator that)
    {
      throw new MethodNotSupportedException();
    }

    public int hashCode()
    {
      if (hashValue == 0)
        hashValue = super.hashCode();

      return hashValue;
    }

    /**
     * Queues the Nodes at the ends of parentNode's outgoing edges, ones no longer in the graph
     * included, which advance then filters. Depth first pushes the edges last to first so the
     * first edge's target is popped first: edges to a, b, c push c, b, a. Breadth first adds them
     * in list order.
     */
    private void pushChildNodes(Node parentNode)
    {
      Edge edge = null;
      Node childNode = null;
      BidirectionalIterator iter = null;

      if ((parentNode.outgoingEdges != null) &&
          (parentNode.outgoingEdges.size() > 0))
      {
        if (traversalOrder == 1)
        {
          iter = (BidirectionalIterator)parentNode.outgoingEdges.finish();
          for (;!iter.atBegin();)
          {
            iter.retreat();

            childNode = ((Edge)iter.get()).toNode;

            // The mark is set when a node is queued, not when it is returned, so a node reachable
            // along two paths is queued only once.
            if ((revisit) ||
                (childNode.visitedMarker != hashCode()))
            {
              nodesToVisit.add(childNode);
              childNode.visitedMarker = hashCode();
            }
          }
        }
        else
        {
          iter = (BidirectionalIterator)parentNode.outgoingEdges.start();
          for (;!iter.atEnd();)
          {
            childNode = ((Edge)iter.get()).toNode;

            if ((revisit) ||
                (childNode.visitedMarker != hashCode()))
            {
              nodesToVisit.add(childNode);
              childNode.visitedMarker = hashCode();
            }
            iter.advance();
          }
        }
      }
    }

    /**
     * Starts at the front of the root list; a null graph throws NullPointerException and a graph
     * without roots InvalidOperationException.
     */
    private void init(PBasedGraph graph, int order, boolean revisit)
    {
      if (graph == null)
      throw new NullPointerException();
      else if ((graph.rootNodes == null) ||
               (graph.rootNodes.size() <= 0))
        throw new InvalidOperationException("No root nodes exist in graph");
      else
        init(graph, graph.rootNodes.front(), order, revisit);
    }

    /**
     * Checks the arguments, then makes the start Node current and queues its children, so the
     * first nextElement returns node itself. An order other than 1 or 2, or a node not in the
     * graph, throws IllegalArgumentException; the default condition accepts every node.
     */
    private void init(PBasedGraph graph, Object node, int order, boolean revisit)
    {
      if ((graph == null) ||
          (node == null))
        throw new NullPointerException();
      else if ((order != 1) &&
               (order != 2))
        throw new IllegalArgumentException();
      else if (!graph.containsNode(node))
        throw new IllegalArgumentException();
      else
      {
        this.graph = graph;
        this.traversalOrder = order;
        this.revisit = revisit;
        this.condition = new UnaryPredicate()
          {
            public boolean execute(Object value)
            {
              return true;
            }
          };

        this.currentNode = (Node)((HashSet)graph.getContainer()).get(node);

        if (order == 1)
          this.nodesToVisit = new Stack();
        else
          this.nodesToVisit = new Queue();

        pushChildNodes(this.currentNode);
      }
    }

    private Iterator()
    {
    }
  }

  /**
   * Declares the same listener registration methods that PBasedGraph offers.
   */
  public static interface Notifier extends BaseNotifier
  {

  /**
   * Adds the specified eventlistener to reciever's
   * notification list.
   */
  public void addPBasedGraphListener (PBasedGraph.Listener listener);

  /**
   * Adds the specified eventlistener to reciever's
   * notification list.
   */
  public void addPBasedGraphListener (PBasedGraph.Listener listener,
                                      Object context);

  /**
   * Adds the specified eventlistener to reciever's
   * notification list.
   */
  public void addPBasedGraphListener (PBasedGraph.Listener listener,
                                      UnaryPredicate predicate);

  /**
   * Adds the specified eventlistener to reciever's
   * notification list.
   */
  public void addPBasedGraphListener (PBasedGraph.Listener listener,
                               Object context,
                               UnaryPredicate predicate);

  /**
   * Removes the specified eventlistener from reciever's
   * notification list.
   */
  public void removePBasedGraphListener (PBasedGraph.Listener listener);
}

 /**
  * Node and edge events carry the object under the "-15000" context key, a replacement also
  * carries the old object under "-15010", and property events are those of contained PBasedModel
  * objects passed on unchanged.
  */
 public static interface Listener extends EventListener
 {
  public void nodeAdded (PBasedEvent changeEvent);
  public void nodeRemoved (PBasedEvent changeEvent);
  public void nodeReplaced (PBasedEvent changeEvent);
  public void edgeAdded (PBasedEvent changeEvent);
  public void edgeRemoved (PBasedEvent changeEvent);
  public void propertyAdded (PBasedEvent changeEvent);
  public void propertyRemoved (PBasedEvent changeEvent);
  public void propertyChanged (PBasedEvent changeEvent);
 }

   /**
    * Orders two Edges by a key taken from each: the target node's object by default, or the edge
    * value when objectHint is EDGE. When that object is PBased the key is its property under
    * property, or, when property is an Array of keys, the values of those properties joined
    * together; a non-PBased object or a null key leaves the object itself to be handed to
    * predicate.
    */
   protected class SortFilter implements BinaryPredicate
   {
     Integer objectHint;
     Object   property;
     BinaryPredicate predicate;

     public SortFilter(BinaryPredicate predicate, Integer objectHint,
                       Object propertyKey)
     {
       if (predicate == null)
         throw new NullPointerException("Required predicate argument null");
       if (objectHint == null)
         this.objectHint = TO_NODE;
       else
         this.objectHint = objectHint;
       if (propertyKey == null)
       {
         this.property = "-1022";
       }
       else
         this.property = propertyKey;
       this.predicate = predicate;
     }

     public boolean execute(Object left, Object right)
     {
        Object objectOne = ((Edge)left).toNode.node;
        Object objectToCompareOne = null;
        Object objectTwo = ((Edge)right).toNode.node;
        Object objectToCompareTwo = null;

		if (objectHint.equals(EDGE))
		{
		  objectOne = ((Edge)left).edge;
		  objectTwo = ((Edge)right).edge;
		}
		if (objectOne instanceof PBased)
        {
			    StringBuffer buffer = new StringBuffer();

                if (property instanceof Array)
                {
                	String components;

                       	for (Enumeration iter = ((Array) property).elements(); iter.hasMoreElements();)
                       	{
                       		components = (String) iter.nextElement();
                       		// For keys k1 and k2 with values x and y the key is xy; a null value
                       		// is appended by StringBuffer as the text null.
                       		buffer.append(((PBased)objectOne).getProperty(components));
                       	}
                       	objectToCompareOne = buffer.toString();
                }
                else
                {
                objectToCompareOne = ((PBased)objectOne).getProperty((String)property);
                }
        }
        if (objectTwo instanceof PBased)
        {
		        if (property instanceof Array)
			    {
        		    StringBuffer buffer = new StringBuffer();
                	String components;

                       	for (Enumeration iter = ((Array) property).elements(); iter.hasMoreElements();)
                       	{
                       		components = (String) iter.nextElement();
                       		buffer.append(((PBased)objectTwo).getProperty(components));
                       	}
                       	objectToCompareTwo = buffer.toString();
			    }
			    else
                {
				objectToCompareTwo = ((PBased)objectTwo).getProperty((String)property);
				}
        }
		// A non-PBased object, or one whose key came out null, is compared as itself, so predicate
		// may receive a property value on one side and a raw object on the other.
		objectOne = (objectToCompareOne == null) ? objectOne : objectToCompareOne;
		objectTwo = (objectToCompareTwo == null) ? objectTwo : objectToCompareTwo;

       return predicate.execute(objectOne, objectTwo);
     }
   }
}

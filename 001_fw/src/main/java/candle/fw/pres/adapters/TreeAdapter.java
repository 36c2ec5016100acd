package candle.fw.pres.adapters;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.Adapter;
import candle.fw.pres.ThresholdMap;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows a PBasedGraph in a JTree under a hidden root. A node whose children are not loaded yet
 * has a "dummy" child; one with only some of them a trailing "more" child. An object whose
 * "AVAILABLE" is false is shown greyed out. The situation events the server sends are put on the
 * nodes, and a node's tooltip is the flyover of its events.
 */
public class TreeAdapter extends Adapter implements TreeModel, EventHandler
{
  static Unit unit = null;
  static {
    unit = new Unit("TreeAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private static final String ROOT = "";

  private final Vector listeners = new Vector();
  private final LinkedHashMap events = new LinkedHashMap();
  private EventFlyoverRenderer flyover;
  private final JTree tree = new JTree(this)
  {
    /** The path of the row under the mouse, wherever along the row, or null. */
    private TreePath rowAt(MouseEvent e)
    {
      TreePath path = getClosestPathForLocation(e.getX(), e.getY());
      Rectangle row = (path == null) ? null : getPathBounds(path);
      return (row == null || e.getY() < row.y || e.getY() >= row.y + row.height) ? null : path;
    }

    public String getToolTipText(MouseEvent e)
    {
      TreePath path = rowAt(e);
      return (flyover == null || path == null) ? null : flyover.getToolTipText(path.getLastPathComponent());
    }

    /** At the right end of the node, so that the mouse can move into the flyover along the row. */
    public Point getToolTipLocation(MouseEvent e)
    {
      TreePath path = rowAt(e);
      Rectangle row = (path == null) ? null : getPathBounds(path);
      return (row == null || getToolTipText(e) == null) ? null : new Point(row.x + row.width, row.y);
    }

    public JToolTip createToolTip()
    {
      if (flyover == null)
        return super.createToolTip();
      JToolTip tip = flyover.makeToolTip();
      // its event list (tip > panel > scroll pane) shows no tooltips, which would replace the flyover
      Component list = ((JScrollPane)((Container)tip.getComponent(0)).getComponent(0)).getViewport().getView();
      ToolTipManager.sharedInstance().unregisterComponent((JComponent)list);
      return tip;
    }
  };
  private final JScrollPane pane = new JScrollPane(tree);

  public TreeAdapter()
  {
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean focus)
      {
        Object text = (value instanceof PBased) ? ((PBased)value).getProperty("-1022", "") : value;
        super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, focus);
        // an object the server reports unavailable is greyed out
        setEnabled(!(value instanceof PBased && Boolean.FALSE.equals(((PBased)value).getProperty("AVAILABLE"))));
        return this;
      }
    });
  }

  public static Object createDummyNode()
  {
    return new PBasedModel("...", "DUMMY_NODE", "");
  }

  public static Object createMoreNode()
  {
    return new PBasedModel("More...", "MORE_NODE", "");
  }

  public static boolean isDummyNode(Object node)
  {
    return (node instanceof PBased) && "DUMMY_NODE".equals(((PBased)node).getProperty("-1021"));
  }

  public static boolean isMoreNode(Object node)
  {
    return (node instanceof PBased) && "MORE_NODE".equals(((PBased)node).getProperty("-1021"));
  }

  public Component getComponent()
  {
    return pane;
  }

  public JTree getTree()
  {
    return tree;
  }

  /** Shows the flyover of a node's events as its tooltip. */
  public void setFlyover(EventFlyoverRenderer flyover)
  {
    this.flyover = flyover;
    flyover.setComponent(tree);
    ToolTipManager.sharedInstance().registerComponent(tree);
  }

  public void eventQueueUpdated(int queueDepth)
  {
  }

  /**
   * Keeps a situation event from the server, in place of the one of the same situation and
   * source, and puts the events on the nodes.
   */
  public void processEvent(AbstractEvent event)
  {
    final MappedEvent e = (MappedEvent)event;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        events.put(e.id + "@" + e.sourceId, e);
        markEvents();
        tree.repaint();
      }
    });
  }

  /**
   * Puts under "-1029" of each node the events on it and below it (those whose path holds its id),
   * as an OrderedMap of Pair(state, Array of events), the most severe state first.
   */
  void markEvents()
  {
    Function f = unit.entry(entryOf.Public, "markEvents()");
    for (Enumeration n = (graph() == null) ? null : graph().nodes(); n != null && n.hasMoreElements();)
    {
      MutablePBased node = (MutablePBased)n.nextElement();
      OrderedMap states = new OrderedMap();
      for (Iterator i = events.values().iterator(); i.hasNext();)
      {
        MappedEvent event = (MappedEvent)i.next();
        if (!event.path.contains(node.getProperty("-1020")))
          continue;
        Threshold threshold = ThresholdMap.getThreshold(event.state);
        String key = (9 - ((threshold == null) ? 0 : threshold.severityLevel().intValue())) + event.state;
        if (states.get(key) == null)
          states.put(key, new Pair(event.state, new Array()));
        ((Array)((Pair)states.get(key)).second).add(event);
      }
      node.putProperty("-1029", (states.size() > 0) ? states : null);
    }
    f.exit();
  }

  /**
   * Selects the target, when it is a node of this tree, so that the workspace shows it, and the
   * event in the workspace.
   */
  public void eventSelected(PBased target, PropertySet event)
  {
    Function f = unit.entry(entryOf.Public, "eventSelected(PBased,PropertySet)");
    if (graph() == null || !graph().containsNode(target))
    {
      f.exit();
      return;
    }
    Object[] nodes = ((PBasedTree)getModel()).getPathForNode(target);
    TreePath path = new TreePath(ROOT);
    for (int i = 0; i < nodes.length; i++)
      path = path.pathByAddingChild(nodes[i]);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
    getWorkspace().eventSelected(target, event);
    f.exit();
  }

  /**
   * Redraws the whole tree from the graph, keeping expanded and selected nodes, found again by
   * their "-1020" ids since a graft may replace them.
   */
  public void updateComponentFromModel()
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    Vector expanded = new Vector();
    for (Enumeration e = tree.getExpandedDescendants(new TreePath(ROOT)); e != null && e.hasMoreElements();)
      expanded.addElement(ids((TreePath)e.nextElement()));
    TreePath selected = tree.getSelectionPath();
    Object[] selectedIds = (selected == null) ? null : ids(selected);
    markEvents();

    TreeModelEvent event = new TreeModelEvent(this, new Object[] { ROOT });
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener)listeners.elementAt(i)).treeStructureChanged(event);

    for (int i = 0; i < expanded.size(); i++)
    {
      TreePath path = find((Object[])expanded.elementAt(i));
      if (path != null)
        tree.expandPath(path);
    }
    if (selectedIds != null)
    {
      TreePath path = find(selectedIds);
      if (path != null)
        tree.setSelectionPath(path);
    }
    f.exit();
  }

  private static Object[] ids(TreePath path)
  {
    Object[] ids = new Object[path.getPathCount() - 1];
    for (int i = 1; i < path.getPathCount(); i++)
      ids[i - 1] = ((PBased)path.getPathComponent(i)).getProperty("-1020");
    return ids;
  }

  private TreePath find(Object[] ids)
  {
    TreePath path = new TreePath(ROOT);
    for (int i = 0; i < ids.length; i++)
    {
      Object parent = path.getLastPathComponent();
      Object match = null;
      for (int c = 0; c < getChildCount(parent) && match == null; c++)
        if (ids[i].equals(((PBased)getChild(parent, c)).getProperty("-1020")))
          match = getChild(parent, c);
      if (match == null)
        return null;
      path = path.pathByAddingChild(match);
    }
    return path;
  }

  private PBasedGraph graph()
  {
    return (PBasedGraph)getModel();
  }

  private Vector roots()
  {
    Vector roots = new Vector();
    if (graph() != null)
      for (Enumeration e = graph().rootNodes(); e != null && e.hasMoreElements();)
        roots.addElement(e.nextElement());
    return roots;
  }

  public Object getRoot()
  {
    return ROOT;
  }

  public Object getChild(Object parent, int index)
  {
    return (parent == ROOT) ? roots().elementAt(index) : graph().childNodeAt(parent, index);
  }

  public int getChildCount(Object parent)
  {
    return (parent == ROOT) ? roots().size() : graph().childNodeCount(parent);
  }

  public boolean isLeaf(Object node)
  {
    return getChildCount(node) == 0;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    return (parent == ROOT) ? roots().indexOf(child) : graph().indexOf(parent, child);
  }

  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    listeners.addElement(l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    listeners.removeElement(l);
  }
} // class TreeAdapter

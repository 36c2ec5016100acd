package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows a PBasedGraph in a JTree under a hidden root. A node whose children are not loaded yet
 * has a "dummy" child; one with only some of them a trailing "more" child. An object whose
 * "AVAILABLE" is false is shown greyed out.
 */
public class TreeAdapter extends Adapter implements TreeModel
{
  static Unit unit = null;
  static {
    unit = new Unit("TreeAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private static final String ROOT = "";

  private final Vector listeners = new Vector();
  private final JTree tree = new JTree(this);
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

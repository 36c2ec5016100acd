package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The property tree view of an object: the properties of the workspace's current context, one
 * per node, which a double click changes, and the query linked to the object.
 */
class PropertyTreeAdapter extends TreeAdapter
{
  static Unit unit = null;
  static {
    unit = new Unit("PropertyTreeAdapter", "candle.fw.pres", "1.0");
    KfwBundle.getBundle(); // the accessors look the framework's strings up through BundleManager
  } // static

  /** The action of the tree: the bundle keys of the group's name and image. */
  static final PBasedModel action = new PBasedModel();
  static {
    action.putProperty("-1022", "KFWf002");
    action.putProperty("-3000", "KFWf003");
  } // static

  private final Context context;

  PropertyTreeAdapter(Context context, PBased object)
  {
    Function f = unit.entry(entryOf.Public, "PropertyTreeAdapter(Context,PBased)");
    this.context = context;
    PBasedTree tree = new PBasedTree();
    PBasedModel root = new PBasedModel((String)object.getProperty("-1022"), "PROPERTIES", "PROPERTIES");
    tree.addNode(root);
    ContextAccessor.make().getProperties(tree, root, action, context, null);
    Object query;
    try
    {
      query = ContextRequestAccessor.make().getValue(action, "-1022", object);
    }
    catch (FailedOperationException e)
    {
      // the server does not hold the linked query: its id in place of its name
      query = ContextRequestAccessor.make().getValue(action, "-1020", object);
    }
    tree.addEdge(root, new PBasedModel("Query: " + query, "QUERY", "QUERY"), null);
    setModel(tree);
    getTree().expandRow(0);
    getTree().expandRow(1);
    getTree().setCellRenderer(new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent(JTree t, Object node, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean focus)
      {
        Object text = isProperty(node) ? ((PBased)node).getProperty("-1022") + ": " + valueOf((PBased)node)
          : (node instanceof PBased) ? ((PBased)node).getProperty("-1022", "") : node;
        super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, focus);
        Object image = (node instanceof PBased) ? ((PBased)node).getProperty("-3000") : null;
        if (image != null)
          setIcon(new ImageIcon((Image)image));
        return this;
      }
    });
    getTree().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        TreePath path = getTree().getPathForLocation(e.getX(), e.getY());
        if (e.getClickCount() == 2 && path != null && isProperty(path.getLastPathComponent()))
        {
          PBased node = (PBased)path.getLastPathComponent();
          Object value = JOptionPane.showInputDialog(getTree(), node.getProperty("-1022"), valueOf(node));
          if (value != null)
            change(node, value);
        }
      }
    });
    f.exit();
  }

  static boolean isProperty(Object node)
  {
    return (node instanceof PBased) && "kfw.LinkTargetProperty".equals(((PBased)node).getProperty("-1021A"));
  }

  Object valueOf(PBased node)
  {
    return ContextAccessor.make().getValue(action, (String)node.getProperty("-1020"), context);
  }

  /** Changes the context property of the node. */
  void change(PBased node, Object value)
  {
    ContextAccessor.make().setValue(action, (String)node.getProperty("-1020"), context, value);
    updateComponentFromModel();
  }
} // class PropertyTreeAdapter

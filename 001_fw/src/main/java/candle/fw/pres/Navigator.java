package candle.fw.pres;

import candle.fw.pres.adapters.TreeAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The navigator: a tree of the monitored objects, shown by the TreeAdapter of its graph context.
 */
public class Navigator extends JPanel
{
  private final SGraphContext context = new SGraphContext();

  public Navigator()
  {
    super(new BorderLayout());
    TreeAdapter adapter = new TreeAdapter();
    context.addAdapter(adapter);
    add(adapter.getComponent(), BorderLayout.CENTER);
  }

  public SGraphContext getCurrentContext()
  {
    return context;
  }

  public TreeAdapter getTreeAdapter()
  {
    return (TreeAdapter)context.getAdapter(0);
  }
} // class Navigator

package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The workspace: the views of the object selected in the navigator, one tab each.
 */
public class Workspace extends JPanel
{
  private final JLabel title = new JLabel(" ");
  private final JTabbedPane views = new JTabbedPane();
  private final Vector adapters = new Vector();
  private PBased modelContext;
  private MutablePBased currentContext;

  public Workspace()
  {
    super(new BorderLayout());
    add(title, BorderLayout.NORTH);
    add(views, BorderLayout.CENTER);
  }

  public PBased getModelContext()
  {
    return modelContext;
  }

  public MutablePBased getCurrentContext()
  {
    return currentContext;
  }

  public void setCurrentContext(MutablePBased context)
  {
    currentContext = context;
  }

  /** Shows the object, whose views are added next. */
  public void setModelContext(PBased object)
  {
    modelContext = object;
    title.setText(" " + object.getProperty("-1022", ""));
    views.removeAll();
    adapters.removeAllElements();
    revalidate();
    repaint();
  }

  /** Adds a view of the current object, as a tab. */
  public void addView(String name, Adapter view)
  {
    view.setWorkspace(this);
    adapters.addElement(view);
    Component c = view.getComponent();
    views.addTab(name, (c instanceof JTable) ? new JScrollPane(c) : c);
  }

  /** Shows the event of the target object in the views that list events. */
  public void eventSelected(PBased target, PropertySet event)
  {
    for (int i = 0; i < adapters.size(); i++)
      ((Adapter)adapters.elementAt(i)).eventSelected(target, event);
  }

  /** Brings the view's tab to the front. */
  public void showView(Adapter view)
  {
    views.setSelectedIndex(adapters.indexOf(view));
  }

  /** The adapter of the view shown, or null. */
  public Adapter getCurrentView()
  {
    int i = views.getSelectedIndex();
    return (i < 0) ? null : (Adapter)adapters.elementAt(i);
  }
} // class Workspace

package candle.fw.pres.adapters;

import candle.fw.pres.Navigator;
import candle.fw.pres.Workspace;
import candle.fw.util.CNPAppContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;

/**
 * A workspace window: the navigator on the left, whose nodes show the flyover of their events,
 * the workspace on the right, and a menu bar.
 */
public class WorkspaceFrame extends JFrame implements EventFlyoverRenderer.Manager
{
  private static final Vector frames = new Vector();

  private final CNPAppContext appContext;
  private final Navigator navigator = new Navigator();
  private final Workspace workspace = new Workspace();
  private final JPanel container = new JPanel(new BorderLayout());

  public WorkspaceFrame(String title, CNPAppContext appContext)
  {
    super(title);
    this.appContext = appContext;
    appContext.takeUp();
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigator, workspace);
    split.setDividerLocation(260);
    container.add(split, BorderLayout.CENTER);
    setContentPane(container);
    navigator.getTreeAdapter().setWorkspace(workspace);
    EventFlyoverRenderer flyover = new EventFlyoverRenderer(navigator);
    flyover.setEventFlyoverManager(this);
    navigator.getTreeAdapter().setFlyover(flyover);
    // the flyover is drawn in a window of its own, and hides itself as the mouse leaves it
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu("File");
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        System.exit(0);
      }
    });
    file.add(exit);
    bar.add(file);
    setJMenuBar(bar);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    frames.addElement(this);
  }

  public static WorkspaceFrame getFirstWorkspaceFrame()
  {
    return frames.isEmpty() ? null : (WorkspaceFrame)frames.elementAt(0);
  }

  public void dispose()
  {
    frames.removeElement(this);
    super.dispose();
  }

  /** Switches the tooltips, and so the flyover, off (which hides it) and on. */
  public void setEventFlyoverEnabled(boolean enabled)
  {
    ToolTipManager.sharedInstance().setEnabled(enabled);
  }

  public JPanel getContainerComponent()
  {
    return container;
  }

  public CNPAppContext getAppContext()
  {
    return appContext;
  }

  public Navigator getNavigator()
  {
    return navigator;
  }

  public Workspace getWorkspace()
  {
    return workspace;
  }
} // class WorkspaceFrame

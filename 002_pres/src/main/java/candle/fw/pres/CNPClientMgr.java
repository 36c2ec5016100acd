package candle.fw.pres;

import candle.fw.model.AvailabilityEvent;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.ServerConnection;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SpeedometerAdapter;
import candle.fw.pres.adapters.EventConsoleAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.TerminalEmulatorAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.EditActionDialog;
import candle.fw.pres.dialogs.AckActionHandler;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The start of the client: signs the user in to the portal server and opens a workspace window
 * whose navigator loads the topology on demand and whose current context takes the server's
 * availability events, and whose navigator takes the server's situation events. Events offer
 * Acknowledge. Settings: "candle.user" (default sysadmin) and
 * the server's "candle.server.host" and "candle.server.port".
 */
public class CNPClientMgr
{
  static Unit unit = null;
  static Unit abandonedAppContextTaskUnit = null;
  static {
    unit = new Unit("CNPClientMgr", "candle.fw.pres", "1.0");
    abandonedAppContextTaskUnit = new Unit("CNPClientMgr$AbandonedAppContextTask", "candle.fw.pres", "1.0");
    ObjectTypeMgr.addAction("SITUATION", "EVENT_ACK", new AckActionHandler());
  } // static

  /** Seconds after which a workspace switch still in progress is taken to be stuck. */
  static int workspaceSwitchFailsafe = 30;

  /** Seconds within which a workspace window must take up its app context. */
  static int appContextTimeout = 60;

  private static final Timer timer = new Timer(true);

  public static void main(String[] args) throws Exception
  {
    Function func = unit.entry(entryOf.Public, "main(String[])");
    String user = System.getProperty("candle.user", "sysadmin");
    UserManager.logon(user);
    CNPGlobalAppContext.putProperty("USER", user);

    final CNPAppContext appCtx = new CNPAppContext();
    timer.schedule(new AbandonedAppContextTask(appCtx), appContextTimeout * 1000L);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        openWorkspace(appCtx);
      }
    });
    func.exit();
  }

  /** Opens a workspace window for the app context, with the navigator's roots loaded. */
  static WorkspaceFrame openWorkspace(CNPAppContext appCtx)
  {
    Function func = unit.entry(entryOf.Public, "openWorkspace(CNPAppContext)");
    WorkspaceFrame frame = new WorkspaceFrame("Workspace - " + CNPGlobalAppContext.getProperty("USER"), appCtx);
    ServerConnection.setEventHandler(MappedEvent.class, frame.getNavigator().getTreeAdapter());
    new NavigatorLoader(frame);
    Context context = new Context(frame.getNavigator());
    context.putProperty("USER", CNPGlobalAppContext.getProperty("USER"), true);
    context.putProperty("NAVIGATOR", "Physical", true);
    frame.getWorkspace().setCurrentContext(context);
    AvailabilityEventHandler handler = new AvailabilityEventHandler();
    handler.setContext(context);
    ServerConnection.setEventHandler(AvailabilityEvent.class, handler);
    addActionsMenu(frame);
    frame.setSize(DeviceMap.worldToDevice(new Dimension(700, 700)));
    frame.setVisible(true);
    return (WorkspaceFrame)func.exitFunction(frame);
  }

  /**
   * The window's Actions menu: "Edit actions..." opens the dialog that edits the take-action
   * commands, given the workspace and the query's table view if it is the one shown.
   */
  static void addActionsMenu(final WorkspaceFrame frame)
  {
    JMenu menu = new JMenu("Actions");
    JMenuItem edit = new JMenuItem("Edit actions...");
    edit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Hashtable args = new Hashtable();
        args.put("WORKSPACE", frame.getWorkspace());
        Adapter view = frame.getWorkspace().getCurrentView();
        if (view instanceof TableAdapter && !(view instanceof EventConsoleAdapter))
          args.put("-4301", view);
        new EditActionDialog(frame, "Edit Actions", args).setVisible(true);
      }
    });
    menu.add(edit);
    frame.getJMenuBar().add(menu);
  }

  /** A window that has not taken up its app context in time failed to open: the start ends. */
  static void abandonedAppContext(CNPAppContext appCtx)
  {
    Function func = unit.entry(entryOf.Public, "abandonedAppContext(CNPAppContext)");
    if (!appCtx.isTakenUp())
    {
      System.err.println("The workspace window did not open within " + appContextTimeout + " seconds.");
      System.exit(1);
    }
    func.exit();
  }

  static boolean isWorkspaceSwitchInProgress(CNPAppContext appCtx)
  {
    return appCtx.isWorkspaceSwitchInProgress();
  }

  static void setWorkspaceSwitchInProgress(CNPAppContext appCtx, boolean inProgress)
  {
    appCtx.setWorkspaceSwitchInProgress(inProgress);
  }

  /**
   * Shows the object in the window's workspace. A new switch waits until the one in progress is
   * done, or until the failsafe clears its flag.
   */
  static void switchWorkspace(WorkspaceFrame frame, PBased object)
  {
    Function func = unit.entry(entryOf.Public, "switchWorkspace(WorkspaceFrame,PBased)");
    CNPAppContext appCtx = frame.getAppContext();
    if (isWorkspaceSwitchInProgress(appCtx))
    {
      func.print("Workspace switch in progress; " + object.getProperty("-1022") + " not shown");
      func.exit();
      return;
    }
    int wsSwitchID = appCtx.startContextSwitch();
    new WorkspaceSwitchFailsafeThread(unit, wsSwitchID, appCtx).start();
    frame.getWorkspace().getCurrentContext().putProperty("THRUNODE", object.getProperty("-1020"), true);
    frame.getWorkspace().setModelContext(object);
    addViews(frame.getWorkspace(), object);
    setWorkspaceSwitchInProgress(appCtx, false);
    func.exit();
  }

  /** Adds the views of the object to the workspace. */
  static void addViews(Workspace workspace, PBased object)
  {
    Function func = unit.entry(entryOf.Public, "addViews(Workspace,PBased)");
    PBased link = (PBased)object.getProperty("-2000");
    String query = (link == null) ? null : (String)link.getProperty("-2003", link.getProperty("-1020"));
    if (query != null)
    {
      try
      {
        // the table of the query linked to the object
        PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "-1023", query);
        request.putConstraint("NODE", object.getProperty("-1020"));
        request.execute();
        PBased report = (PBased)request.getResult();
        TableAdapter table = new TableAdapter();
        table.setModel(report.getProperty("TABLE"));
        workspace.addView((String)report.getProperty("-1022"), table);
        // its gauges, under a header with the query's name
        SpeedometerAdapter gauges = new SpeedometerAdapter();
        PBasedModel state = (PBasedModel)gauges.getState();
        state.putProperty("-1022", report.getProperty("-1022"));
        state.putProperty("-4203", Boolean.TRUE);
        state.putProperty("-4209", Boolean.TRUE);
        gauges.setModel(report.getProperty("TABLE"));
        workspace.addView("Speedometer", gauges);
      }
      catch (Exception e)
      {
        func.print("EXCEPTION: " + e);
      }
    }
    EventConsoleAdapter console = new EventConsoleAdapter();
    workspace.addView("Event Console", console);
    console.setEvents(object);
    TopologyAdapter topology = new TopologyAdapter();
    workspace.addView("Topology", topology);
    WorkspaceFrame frame = (WorkspaceFrame)SwingUtilities.getWindowAncestor(workspace);
    topology.setModel(frame.getNavigator().getCurrentContext().getModel());
    workspace.addView("Browser", new BrowserAdapter());
    TerminalEmulatorAdapter terminal = new TerminalEmulatorAdapter();
    workspace.addView("Terminal", terminal);
    terminal.setModel(object);
    workspace.addView("Properties", new PropertyTreeAdapter((Context)workspace.getCurrentContext(), object));
    func.exit();
  }

  /**
   * Fills the navigator of a window: the roots at start, a node's children when it is expanded,
   * the rest of a node's children when its "more" node is selected.
   */
  static class NavigatorLoader extends PartialTopologyHelper implements TreeExpansionListener, TreeSelectionListener
  {
    private final WorkspaceFrame frame;
    private boolean updating = false;

    NavigatorLoader(WorkspaceFrame frame)
    {
      super(null, "NAVIGATOR", "Physical");
      this.frame = frame;
      PBasedTree tree = new PBasedTree();
      try
      {
        PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, "NAVIGATOR", "Physical");
        request.putConstraint("-1049", new Integer(2));
        request.execute();
        tree = (PBasedTree)request.getResult();
        setGraph(tree);
        for (Enumeration e = tree.rootNodes(); e != null && e.hasMoreElements();)
          tree.sort(e.nextElement(), sorter, null, "-1602", true);
      }
      catch (Exception e)
      {
        System.err.println("The navigator's topology could not be loaded: " + e);
      }
      frame.getNavigator().getCurrentContext().setModel(tree);
      JTree jtree = frame.getNavigator().getTreeAdapter().getTree();
      jtree.addTreeExpansionListener(this);
      jtree.addTreeSelectionListener(this);
    }

    public void treeExpanded(TreeExpansionEvent e)
    {
      Object node = e.getPath().getLastPathComponent();
      if (!updating && node instanceof PBased)
        expand((PBased)node);
    }

    public void treeCollapsed(TreeExpansionEvent e)
    {
    }

    public void valueChanged(TreeSelectionEvent e)
    {
      Object node = e.getPath().getLastPathComponent();
      if (updating || !e.isAddedPath() || TreeAdapter.isDummyNode(node))
        return;
      if (TreeAdapter.isMoreNode(node))
        expand((PBased)e.getPath().getParentPath().getLastPathComponent());
      else
      {
        PBased current = frame.getWorkspace().getModelContext();
        if (current == null || !current.getProperty("-1020").equals(((PBased)node).getProperty("-1020")))
          switchWorkspace(frame, (PBased)node);
      }
    }

    private void expand(PBased node)
    {
      UIFeedbackMgr.setForegroundBusy(frame, true);
      try
      {
        expandNode(node);
      }
      finally
      {
        UIFeedbackMgr.setForegroundBusy(frame, false);
      }
    }

    /** Redraws the tree after a graft; the nodes it opens and selects again are not loaded again. */
    public void topologyUpdateComplete(PBasedTree inTheTree)
    {
      updating = true;
      try
      {
        frame.getNavigator().getTreeAdapter().updateComponentFromModel();
      }
      finally
      {
        updating = false;
      }
    }
  }

  /**
   * Timer task that, when it fires, passes its captured app context to
   * CNPClientMgr.abandonedAppContext.
   */
  static class AbandonedAppContextTask extends TimerTask {
    AbandonedAppContextTask(CNPAppContext appCtx) {
      this.appCtx = appCtx;
    }

    public void run() {
      Function func = CNPClientMgr.abandonedAppContextTaskUnit.entry(entryOf.Public, "run()");
      func.print("CNPAppContext timer fired");

      CNPClientMgr.abandonedAppContext(appCtx);

      func.exit();
    }

    private final CNPAppContext appCtx;
  }

  /**
   * Failsafe thread that clears a workspace switch flag left set too long. It sleeps for
   * workspaceSwitchFailsafe seconds, then resets the flag only if the same switch is still in
   * progress.
   */
  static class WorkspaceSwitchFailsafeThread extends Thread {
    WorkspaceSwitchFailsafeThread(Unit unitThread, int wsSwitchID, CNPAppContext appCtx) {
      this.unitThread = unitThread;
      this.wsSwitchID = wsSwitchID;
      this.appCtx = appCtx;
    }

    public void run() {
      Function func = unitThread.entry(entryOf.Public,
          "startWorkspaceSwitchFailsafeThread.run()");

      int wSwitchID = wsSwitchID;
      CNPAppContext appCtxFromTimer = appCtx;

      //
      // Sleep for failsafe time period
      //
      boolean interruptEncountered = false;
      try {
        if (func.isTracing(classOf.Detail)) {
          func.print("Sleeping "
              + CNPClientMgr.workspaceSwitchFailsafe
              + " seconds ");
        }
        // One thousand milliseconds == one second.
        Thread.currentThread().sleep(CNPClientMgr.workspaceSwitchFailsafe * 1000);
      } catch (Exception e) {
        if (func.isTracing(classOf.Detail)) {
          func.print("WorkspaceSwitchFailsafe interrupted. wsSwitchID: "
                  + wSwitchID + " No action");
        }
        // Any exception during the sleep, including an interrupt, cancels the check so the
        // flag is left alone.
        interruptEncountered = true;
      }

      //
      // Failsafe Expired, check if Switch In Progress and if it matches ID
      //
      if (interruptEncountered == false) {

        if (CNPClientMgr.isWorkspaceSwitchInProgress(appCtxFromTimer)
            == true) {

          //
          // Check if we are still on same switch as timer
          //
          int appCtxFromTimeSwitchCount = appCtxFromTimer
              .getContextSwitchCount();
          // The switch count moves on with each switch. A mismatch means a later switch now
          // owns the flag, so this timer must not clear it.
          if (appCtxFromTimeSwitchCount == wSwitchID) {
            // Report failsafe expiring
            if (func.isTracing(classOf.Detail)) {
              func.print("WorkspaceSwitch "
                      + wSwitchID
                      + " still in progress. Resetting");
            }

            // Still on same switch, reset the switch in progress flag
            CNPClientMgr.setWorkspaceSwitchInProgress(
                appCtxFromTimer, false);
          } else {
            // Report not match.
            if (func.isTracing(classOf.Detail)) {
              func.print("WorkspaceSwitch current WSSwitchID"
                      + appCtxFromTimeSwitchCount
                      + " not matched with initial: "
                      + wSwitchID + " No action");
            }
          }
        } else // isWorkspaceSwitchInProgress() == false
        {
          // Report switch was completed
          if (func.isTracing(classOf.Detail)) {
            func.print("WorkspaceSwitch " + wSwitchID
                    + " not in progress. No action");
          }
        }
      }

      func.exit();
    } // run()

    private final Unit unitThread;
    private final int wsSwitchID;
    private final CNPAppContext appCtx;
  }
} // class CNPClientMgr

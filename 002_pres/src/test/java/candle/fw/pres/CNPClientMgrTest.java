/*
 * Checks CNPClientMgr twice. First, main, with the TopologyServer up, puts "tester" as USER and
 * shows a workspace whose navigator tree has one root, "Root", with "Alpha" and "beta" as its
 * first two children. Second, the failsafe thread ends the context switch it was given only while
 * that switch is still the latest one.
 */
package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;

import java.util.Enumeration;

import org.junit.Test;

import static org.junit.Assert.*;

public class CNPClientMgrTest
{
  @Test
  public void startSignsInAndTheNavigatorHoldsTheRoots() throws Exception
  {
    TopologyServer.start();
    CNPClientMgr.main(new String[0]);

    assertEquals("tester", CNPGlobalAppContext.getProperty("USER"));
    WorkspaceFrame frame = WorkspaceFrame.getFirstWorkspaceFrame();
    assertTrue(frame.isVisible());
    assertTrue(frame.getAppContext().isTakenUp());
    PBasedTree tree = (PBasedTree)frame.getNavigator().getCurrentContext().getModel();
    Enumeration roots = tree.rootNodes();
    PBased root = (PBased)roots.nextElement();
    assertEquals("Root", root.getProperty("-1022"));
    assertFalse(roots.hasMoreElements());
    assertEquals("Alpha", ((PBased)tree.childNodeAt(root, 0)).getProperty("-1022"));
    assertEquals("beta", ((PBased)tree.childNodeAt(root, 1)).getProperty("-1022"));
    frame.dispose();
  }

  @Test
  public void failsafeClearsAStuckSwitchAndLeavesANewerOneAlone()
  {
    CNPClientMgr.workspaceSwitchFailsafe = 0;
    CNPAppContext appCtx = new CNPAppContext();

    int stuck = appCtx.startContextSwitch();
    // run is called directly, so the check happens on the test thread with no thread started.
    new CNPClientMgr.WorkspaceSwitchFailsafeThread(CNPClientMgr.unit, stuck, appCtx).run();
    assertFalse(CNPClientMgr.isWorkspaceSwitchInProgress(appCtx));

    int older = appCtx.startContextSwitch();
    // A second switch starts after the older one, so a failsafe given the older id must leave the
    // switch in progress.
    appCtx.startContextSwitch();
    new CNPClientMgr.WorkspaceSwitchFailsafeThread(CNPClientMgr.unit, older, appCtx).run();
    assertTrue(CNPClientMgr.isWorkspaceSwitchInProgress(appCtx));
  }
}

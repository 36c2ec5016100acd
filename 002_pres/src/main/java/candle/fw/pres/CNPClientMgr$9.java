package candle.fw.pres;

import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Failsafe thread that clears a workspace switch flag left set too long. It sleeps for
 * workspaceSwitchFailsafe seconds, then resets the flag only if the same switch is still in
 * progress.
 */
class CNPClientMgr$9 extends Thread {
	CNPClientMgr$9(Unit unitThread, int wsSwitchID, CNPAppContext appCtx) {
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
		boolean intJEncountered = false;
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
			intJEncountered = true;
		}

		//
		// Failsafe Expired, check if Switch In Progress and if it matches ID
		//
		if (intJEncountered == false) {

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

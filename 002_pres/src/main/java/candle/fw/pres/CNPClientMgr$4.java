package candle.fw.pres;

import candle.fw.util.CNPAppContext;
import candle.kjr.trace.Function;
import candle.kjr.trace.entryOf;

import java.util.TimerTask;

/**
 * Timer task that, when it fires, passes its captured app context to
 * CNPClientMgr.abandonedAppContext.
 */
class CNPClientMgr$4 extends TimerTask {
	CNPClientMgr$4(CNPAppContext appCtx) {
		this.appCtx = appCtx;
	}

	public void run() {
		Function func = CNPClientMgr.unit7.entry(entryOf.Public, "run()");
		func.print("CNPAppContext timer fired");

		CNPClientMgr.abandonedAppContext(appCtx);

		func.exit();
	}

	private final CNPAppContext appCtx;
}

package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;

import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvFilterSDMRenderer;

/**
 *  SDM filter renderer that fits the contents of the view to its size
 *  at the end of the rendering.
 */
public class FitToViewRenderer extends IlvFilterSDMRenderer {
	
	static Unit unit = null;
	
    /**
     *
     *  If an {@link IlvManagerView} is connected to the engine, this
     *  method zooms or reduces the view's content according to its size.
     */
    public void renderingDone(IlvSDMEngine engine) {
	// The base class finishes rendering before the view is fitted to the drawn content.
	super.renderingDone(engine);
	try {
	    IlvManagerView view = engine.getReferenceView();
	    // Without a reference view the fit is skipped; any error is printed and does not stop
	    // rendering.
	    if (view != null) {
		view.fitTransformerToContent();
	    }
	} catch (Exception e) { e.printStackTrace(); }
    }
}

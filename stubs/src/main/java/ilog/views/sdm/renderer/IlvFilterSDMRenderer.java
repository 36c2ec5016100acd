// Stand-in for ilog.views.sdm.renderer.IlvFilterSDMRenderer (a renderer of a diagram engine's renderer chain),
// written for this project. The chains here are one renderer long, so there is no next renderer to hand on to.
package ilog.views.sdm.renderer;

import ilog.views.sdm.IlvSDMEngine;

public class IlvFilterSDMRenderer
{
  /** Called by IlvSDMEngine.renderNow() after the nodes are laid out. */
  public void renderingDone(IlvSDMEngine engine)
  {
  }
}

package candle.fw.pres.adapters;

import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;

import java.awt.Rectangle;

import org.junit.Test;

import static org.junit.Assert.*;

public class FitToViewRendererTest
{
  /** A root with 30 children is some 2500 units wide; after rendering, every box lies inside a 300x200 view. */
  @Test
  public void renderingFitsAllNodesIntoTheView()
  {
    IlvSDMEngine engine = new IlvSDMEngine();
    IlvManagerView view = new IlvManagerView(engine);
    view.setSize(300, 200);
    engine.setReferenceView(view);
    engine.setRenderer(new FitToViewRenderer());
    IlvSDMEngine.Node root = engine.addNode("Enterprise");
    for (int i = 0; i < 30; i++)
      engine.addLink(root, engine.addNode("Windows system " + i));
    engine.renderNow();
    assertTrue(engine.getContentBounds().getWidth() > 2000);
    for (IlvSDMEngine.Node n : engine.getNodes())
      assertTrue(n.getLabel(), new Rectangle(0, 0, 300, 200).contains(view.getNodeViewBounds(n)));
  }
} // class FitToViewRendererTest

package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.pres.Adapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;

/**
 * Topology view: the workspace's object and its children in the navigator's graph, drawn by a
 * diagram engine that fits the diagram to the view, again each time the view is resized.
 */
public class TopologyAdapter extends Adapter
{
  static Unit unit = null;
  static {
    unit = new Unit("TopologyAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  private final IlvSDMEngine engine = new IlvSDMEngine();
  private final IlvManagerView view = new IlvManagerView(engine);

  public TopologyAdapter()
  {
    engine.setReferenceView(view);
    engine.setRenderer(new FitToViewRenderer());
    view.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        engine.renderNow();
      }
    });
  }

  public Component getComponent()
  {
    return view;
  }

  /** Draws the workspace's object linked to each of its loaded children. */
  public void updateComponentFromModel()
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    PBased object = getWorkspace().getModelContext();
    engine.clear();
    IlvSDMEngine.Node node = engine.addNode(String.valueOf(object.getProperty("-1022", "")));
    for (Enumeration e = ((PBasedGraph)getModel()).childNodes(object); e != null && e.hasMoreElements();)
    {
      PBased child = (PBased)e.nextElement();
      if (!TreeAdapter.isDummyNode(child) && !TreeAdapter.isMoreNode(child))
        engine.addLink(node, engine.addNode(String.valueOf(child.getProperty("-1022", ""))));
    }
    engine.renderNow();
    f.exit();
  }
} // class TopologyAdapter

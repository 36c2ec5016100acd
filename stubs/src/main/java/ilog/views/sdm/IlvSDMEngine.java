// Stand-in for ilog.views.sdm.IlvSDMEngine (diagram engine), written for this project; a diagram engine is not
// rebuilt: it holds labelled nodes and links, lays the nodes out as boxes in rows by their depth along the links,
// and then calls its renderer.
package ilog.views.sdm;

import ilog.views.IlvManagerView;
import ilog.views.sdm.renderer.IlvFilterSDMRenderer;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IlvSDMEngine
{
  /** The font the boxes are sized for. */
  public static final Font NODE_FONT = new Font("Dialog", Font.PLAIN, 12);

  public static class Node
  {
    private final String label;
    private final Rectangle2D.Double bounds = new Rectangle2D.Double();

    Node(String label)
    {
      this.label = label;
    }

    public String getLabel()
    {
      return label;
    }

    /** The box in world coordinates, set by renderNow(). */
    public Rectangle2D getBounds()
    {
      return bounds;
    }
  }

  private final List<Node> nodes = new ArrayList<Node>();
  private final List<Node[]> links = new ArrayList<Node[]>();
  private IlvFilterSDMRenderer renderer;
  private IlvManagerView referenceView;

  public Node addNode(String label)
  {
    Node n = new Node(label);
    nodes.add(n);
    return n;
  }

  /** Links a node to its child; a node's links to its parents come before those to its children. */
  public void addLink(Node from, Node to)
  {
    links.add(new Node[] { from, to });
  }

  public void clear()
  {
    nodes.clear();
    links.clear();
  }

  public List<Node> getNodes()
  {
    return nodes;
  }

  /** Each link as { from, to }. */
  public List<Node[]> getLinks()
  {
    return links;
  }

  public void setRenderer(IlvFilterSDMRenderer renderer)
  {
    this.renderer = renderer;
  }

  public IlvManagerView getReferenceView()
  {
    return referenceView;
  }

  public void setReferenceView(IlvManagerView view)
  {
    referenceView = view;
  }

  /** The union of the node boxes, or null when there are no nodes. */
  public Rectangle2D getContentBounds()
  {
    Rectangle2D r = null;
    for (Node n : nodes)
      r = (r == null) ? (Rectangle2D)n.bounds.clone() : r.createUnion(n.bounds);
    return r;
  }

  /** Lays the nodes out, each row centred, then calls the renderer and repaints the reference view. */
  public void renderNow()
  {
    Map<Node, Integer> depth = new HashMap<Node, Integer>();
    for (Node n : nodes)
      depth.put(n, 0);
    for (Node[] l : links)
      depth.put(l[1], depth.get(l[0]) + 1);
    double[] rowEnd = new double[nodes.size()];
    FontRenderContext frc = new FontRenderContext(null, true, true);
    for (Node n : nodes)
    {
      int d = depth.get(n);
      double w = NODE_FONT.getStringBounds(n.label, frc).getWidth() + 16;
      n.bounds.setRect(rowEnd[d], d * 64, w, 24);
      rowEnd[d] += w + 20;
    }
    double widest = 0;
    for (double end : rowEnd)
      widest = Math.max(widest, end);
    for (Node n : nodes)
      n.bounds.x += (widest - rowEnd[depth.get(n)]) / 2;
    if (renderer != null)
      renderer.renderingDone(this);
    if (referenceView != null)
      referenceView.repaint();
  }
}

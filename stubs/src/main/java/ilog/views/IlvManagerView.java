// Stand-in for ilog.views.IlvManagerView (the view of a diagram), written for this project: it draws its engine's
// nodes as labelled boxes and the links as lines, under the transform that fitTransformerToContent() sets.
package ilog.views;

import ilog.views.sdm.IlvSDMEngine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent
{
  private final IlvSDMEngine engine;
  private AffineTransform transformer = new AffineTransform();

  public IlvManagerView(IlvSDMEngine engine)
  {
    this.engine = engine;
  }

  /** Scales and centres the content so that all of it lies inside the view, 8 pixels from its edges. */
  public void fitTransformerToContent()
  {
    Rectangle2D content = engine.getContentBounds();
    if (content == null || getWidth() <= 16 || getHeight() <= 16)
      return;
    double s = Math.min((getWidth() - 16) / content.getWidth(), (getHeight() - 16) / content.getHeight());
    transformer = new AffineTransform();
    transformer.translate((getWidth() - content.getWidth() * s) / 2, (getHeight() - content.getHeight() * s) / 2);
    transformer.scale(s, s);
    transformer.translate(-content.getX(), -content.getY());
    repaint();
  }

  /** The node's box in view coordinates. */
  public Rectangle2D getNodeViewBounds(IlvSDMEngine.Node node)
  {
    return transformer.createTransformedShape(node.getBounds()).getBounds2D();
  }

  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setColor(Color.white);
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.transform(transformer);
    g2.setStroke(new BasicStroke((float)(1 / transformer.getScaleX())));
    g2.setColor(Color.gray);
    for (IlvSDMEngine.Node[] l : engine.getLinks())
      g2.draw(new Line2D.Double(l[0].getBounds().getCenterX(), l[0].getBounds().getMaxY(),
                                l[1].getBounds().getCenterX(), l[1].getBounds().getY()));
    g2.setFont(IlvSDMEngine.NODE_FONT);
    for (IlvSDMEngine.Node n : engine.getNodes())
    {
      Rectangle2D r = n.getBounds();
      g2.setColor(new Color(0xE8EEF8));
      g2.fill(r);
      g2.setColor(Color.black);
      g2.draw(r);
      g2.drawString(n.getLabel(), (float)r.getX() + 8, (float)r.getY() + 16);
    }
    g2.dispose();
  }
}

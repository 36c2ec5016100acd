// Stand-in for com.klg.jclass.swing.gauge.JCCircularScale (the dial of a circular gauge), written for this project; only the members this project calls.
// It paints the dial face, its ticks, then the gauge's needles and center. Angles are screen degrees,
// counter-clockwise from 3 o'clock: the minimum sits at the start angle, values grow clockwise.
package com.klg.jclass.swing.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

public class JCCircularScale extends JCAbstractScale
{
  private static final double MARGIN = 0.08; // room around the dial, in dial radii

  private final JCCircularGauge gauge;
  private double min;
  private double max;
  private double startAngle;
  private double extent;
  private boolean paintCompleteBackground;
  private final Vector ticks = new Vector();

  public JCCircularScale(JCCircularGauge gauge, Direction direction, double min, double max,
    double startAngle, double extent, Color foreground)
  {
    this.gauge = gauge;
    this.min = min;
    this.max = max;
    this.startAngle = startAngle;
    this.extent = extent;
    setForeground(foreground);
  }

  // Clockwise is the only direction there is.
  public void setDirection(Direction direction)
  {
  }

  public void setPaintCompleteBackground(boolean b)
  {
    paintCompleteBackground = b;
    repaint();
  }

  public Vector getTicks()
  {
    return ticks;
  }

  public void addTick(JCCircularTick tick)
  {
    ticks.addElement(tick);
    repaint();
  }

  public void addTick(JCCircularTick tick, int index)
  {
    ticks.insertElementAt(tick, Math.min(index, ticks.size()));
    repaint();
  }

  public void removeTick(JCTick tick)
  {
    ticks.removeElement(tick);
    repaint();
  }

  public void setMin(double min)
  {
    this.min = min;
    repaint();
  }

  public void setMax(double max)
  {
    this.max = max;
    repaint();
  }

  public double getMin()
  {
    return min;
  }

  public double getMax()
  {
    return max;
  }

  void setArc(double startAngle, double extent)
  {
    this.startAngle = startAngle;
    this.extent = extent;
    repaint();
  }

  boolean inRange(double v)
  {
    double eps = Math.abs(max - min) * 1e-9;
    return v >= Math.min(min, max) - eps && v <= Math.max(min, max) + eps;
  }

  // Screen angle of a value; values outside min..max are held at the nearest end.
  double angleFor(double v)
  {
    double frac = (max == min) ? 0.0 : Math.max(0.0, Math.min(1.0, (v - min) / (max - min)));
    return startAngle - frac * extent;
  }

  protected void paintComponent(Graphics graphics)
  {
    Graphics2D g = (Graphics2D)graphics.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (paintCompleteBackground)
    {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    // The face's box {x0, y0, x1, y1} in dial radii (y up), hub included, so a part dial fills the room.
    boolean full = extent >= 270.0;
    double[] b = { -0.1, -0.1, 0.1, 0.1 };
    for (int i = 0; i <= 90; i++)
    {
      double a = Math.toRadians(full ? 4.0 * i : startAngle - extent * i / 90);
      b[0] = Math.min(b[0], Math.cos(a));
      b[1] = Math.min(b[1], Math.sin(a));
      b[2] = Math.max(b[2], Math.cos(a));
      b[3] = Math.max(b[3], Math.sin(a));
    }
    Insets in = getInsets();
    double w = getWidth() - in.left - in.right;
    double h = getHeight() - in.top - in.bottom;
    double bw = b[2] - b[0] + 2 * MARGIN;
    double bh = b[3] - b[1] + 2 * MARGIN;
    double r = Math.min(w / bw, h / bh);
    if (r > 0)
    {
      double cx = in.left + (w - bw * r) / 2 + (MARGIN - b[0]) * r;
      double cy = in.top + (h - bh * r) / 2 + (MARGIN + b[3]) * r;
      Shape face = full ? new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r)
        : new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, startAngle, -extent, Arc2D.PIE);
      g.setColor(getForeground());
      g.fill(face);
      g.setColor(getForeground().darker());
      g.setStroke(new BasicStroke(1.5f));
      g.draw(face);
      for (int i = 0; i < ticks.size(); i++)
        ((JCCircularTick)ticks.elementAt(i)).paint(g, cx, cy, r);
      for (int i = 0; i < gauge.getNeedles().size(); i++)
        ((JCCircularNeedle)gauge.getNeedles().elementAt(i)).paint(g, cx, cy, r);
      if (gauge.getCenter() != null)
        gauge.getCenter().paint(g, cx, cy, r);
    }
    g.dispose();
  }
} // class JCCircularScale

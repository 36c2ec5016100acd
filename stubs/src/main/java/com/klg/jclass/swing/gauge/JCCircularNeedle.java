// Stand-in for com.klg.jclass.swing.gauge.JCCircularNeedle (a needle pointing at a value on a circular scale), written for this project; only the members this project calls.
// The length is a fraction of the dial radius; the width is in pixels.
package com.klg.jclass.swing.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

public class JCCircularNeedle
{
  private final JCCircularScale scale;
  private Color foreground;
  private double width;
  private double value;
  private double length;
  private JCIndicatorStyle style;

  // b (likely "interactive") and tail: the project passes false/true and 0; they are not used.
  public JCCircularNeedle(Color foreground, double width, JCCircularScale scale, boolean b,
    double value, double length, JCIndicatorStyle style, double tail)
  {
    this.foreground = foreground;
    this.width = width;
    this.scale = scale;
    this.value = value;
    this.length = length;
    this.style = style;
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double value)
  {
    this.value = value;
    scale.repaint();
  }

  public void setLength(double length)
  {
    this.length = length;
    scale.repaint();
  }

  public void setNeedleWidth(int width)
  {
    this.width = width;
    scale.repaint();
  }

  public void setNeedleStyle(JCIndicatorStyle style)
  {
    this.style = style;
    scale.repaint();
  }

  public void setForeground(Color foreground)
  {
    this.foreground = foreground;
    scale.repaint();
  }

  void paint(Graphics2D g, double cx, double cy, double r)
  {
    double a = Math.toRadians(scale.angleFor(value));
    double dx = Math.cos(a);
    double dy = -Math.sin(a);
    double tipX = cx + dx * length * r;
    double tipY = cy + dy * length * r;
    g.setColor(foreground);
    if (style == JCIndicatorStyle.LINE)
    {
      g.setStroke(new BasicStroke((float)Math.max(1.0, width / 4), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      g.draw(new Line2D.Double(cx, cy, tipX, tipY));
      return;
    }
    double half = (style == JCIndicatorStyle.RECTANGLE) ? width / 4 : width / 2;
    double nx = -dy * half;
    double ny = dx * half;
    Path2D.Double p = new Path2D.Double();
    p.moveTo(cx + nx, cy + ny);
    p.lineTo(cx - nx, cy - ny);
    if (style == JCIndicatorStyle.RECTANGLE)
    {
      p.lineTo(tipX - nx, tipY - ny);
      p.lineTo(tipX + nx, tipY + ny);
    }
    else
      p.lineTo(tipX, tipY);
    p.closePath();
    g.fill(p);
  }
} // class JCCircularNeedle

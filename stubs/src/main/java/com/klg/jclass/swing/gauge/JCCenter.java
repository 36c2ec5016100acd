// Stand-in for com.klg.jclass.swing.gauge.JCCenter (the hub drawn over the needles' pivot), written for this project; only the members this project calls.
// The radius is a fraction of the dial radius; 0 hides the hub.
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

public class JCCenter
{
  private final JCCircularScale scale;
  private Color foreground;
  private double radius;

  public JCCenter(JCCircularScale scale, Color foreground, double radius)
  {
    this.scale = scale;
    this.foreground = foreground;
    this.radius = radius;
  }

  public void setRadius(double radius)
  {
    this.radius = radius;
    scale.repaint();
  }

  public void setForeground(Color foreground)
  {
    this.foreground = foreground;
    scale.repaint();
  }

  void paint(Graphics2D g, double cx, double cy, double r)
  {
    double hub = radius * r;
    g.setColor(foreground);
    g.fill(new Ellipse2D.Double(cx - hub, cy - hub, 2 * hub, 2 * hub));
  }
} // class JCCenter

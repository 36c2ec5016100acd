// Stand-in for com.klg.jclass.swing.gauge.JCCircularTick (one set of tick marks and labels on a circular scale), written for this project; only the members this project calls.
// Extents are fractions of the dial radius; the tick width is in pixels.
package com.klg.jclass.swing.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class JCCircularTick extends JCTick
{
  private final JCCircularScale scale;
  private final double start;
  private final double stop;
  private final double increment;
  private final int precision;
  private final double tickWidth;
  private boolean drawLabels;
  private final boolean drawTicks;
  private final double labelExtent;
  private final double innerExtent;
  private final double outerExtent;
  private Color tickColor;
  private JCTickStyle tickStyle;
  private Font font;
  private final Color fontColor;
  private JCTickLabelGenerator labelGenerator;

  // b1 and b2: their meaning is not known from the caller; they are not used.
  public JCCircularTick(JCCircularScale scale, boolean b1, double start, double stop,
    double increment, boolean b2, int precision, double tickWidth, boolean drawLabels,
    boolean drawTicks, double labelExtent, double innerExtent, double outerExtent,
    Color tickColor, JCTickStyle tickStyle, Font font, Color fontColor)
  {
    this.scale = scale;
    this.start = start;
    this.stop = stop;
    this.increment = increment;
    this.precision = precision;
    this.tickWidth = tickWidth;
    this.drawLabels = drawLabels;
    this.drawTicks = drawTicks;
    this.labelExtent = labelExtent;
    this.innerExtent = innerExtent;
    this.outerExtent = outerExtent;
    this.tickColor = tickColor;
    this.tickStyle = tickStyle;
    this.font = font;
    this.fontColor = fontColor;
  }

  public Color getTickColor()
  {
    return tickColor;
  }

  public JCTickStyle getTickStyle()
  {
    return tickStyle;
  }

  public Font getFont()
  {
    return font;
  }

  public Color getFontColor()
  {
    return fontColor;
  }

  public boolean getDrawTicks()
  {
    return drawTicks;
  }

  public double getIncrementValue()
  {
    return increment;
  }

  public int getPrecision()
  {
    return precision;
  }

  public double getInnerExtent()
  {
    return innerExtent;
  }

  public JCTickLabelGenerator getLabelGenerator()
  {
    return labelGenerator;
  }

  public void setFont(Font font)
  {
    this.font = font;
    redraw();
  }

  public void setTickColor(Color tickColor)
  {
    this.tickColor = tickColor;
    redraw();
  }

  public void setTickStyle(JCTickStyle tickStyle)
  {
    this.tickStyle = tickStyle;
    redraw();
  }

  public void setDrawLabels(boolean drawLabels)
  {
    this.drawLabels = drawLabels;
    redraw();
  }

  public void setLabelGenerator(JCTickLabelGenerator labelGenerator)
  {
    this.labelGenerator = labelGenerator;
    redraw();
  }

  public void redraw()
  {
    scale.repaint();
  }

  // A mark and a label at start, start + increment, ... up to stop, those on the scale only.
  void paint(Graphics2D g, double cx, double cy, double r)
  {
    int count = (increment > 0 && stop > start) ? (int)Math.min(1000, Math.floor((stop - start) / increment + 1e-9) + 1) : 1;
    for (int i = 0; i < count; i++)
    {
      double v = start + i * increment;
      if (!scale.inRange(v))
        continue;
      double a = Math.toRadians(scale.angleFor(v));
      double dx = Math.cos(a);
      double dy = -Math.sin(a);
      if (drawTicks)
        paintMark(g, cx, cy, r, dx, dy);
      if (drawLabels)
        paintLabel(g, v, cx + dx * labelExtent * r, cy + dy * labelExtent * r);
    }
  }

  private void paintMark(Graphics2D g, double cx, double cy, double r, double dx, double dy)
  {
    double x1 = cx + dx * innerExtent * r;
    double y1 = cy + dy * innerExtent * r;
    double x2 = cx + dx * outerExtent * r;
    double y2 = cy + dy * outerExtent * r;
    double nx = -dy * tickWidth / 2;
    double ny = dx * tickWidth / 2;
    g.setColor(tickColor);
    if (tickStyle == JCTickStyle.LINE || tickStyle == null)
    {
      g.setStroke(new BasicStroke((float)Math.max(1.0, tickWidth / 4)));
      g.draw(new Line2D.Double(x1, y1, x2, y2));
      return;
    }
    Path2D.Double p = new Path2D.Double();
    if (tickStyle == JCTickStyle.RECTANGLE)
    {
      p.moveTo(x1 + nx, y1 + ny);
      p.lineTo(x1 - nx, y1 - ny);
    }
    else
      p.moveTo(x1, y1);
    p.lineTo(x2 - nx, y2 - ny);
    p.lineTo(x2 + nx, y2 + ny);
    p.closePath();
    g.fill(p);
  }

  private void paintLabel(Graphics2D g, double v, double x, double y)
  {
    String text = (labelGenerator != null) ? labelGenerator.makeLabel(v)
      : BigDecimal.valueOf(v).setScale(precision, RoundingMode.HALF_UP).toPlainString();
    Font f = (labelGenerator != null && labelGenerator.getLabelFont() != null) ? labelGenerator.getLabelFont() : font;
    Color c = (labelGenerator != null && labelGenerator.getLabelColor() != null) ? labelGenerator.getLabelColor() : fontColor;
    g.setFont((f != null) ? f : g.getFont());
    g.setColor(c);
    FontMetrics fm = g.getFontMetrics();
    g.drawString(text, (float)(x - fm.stringWidth(text) / 2.0), (float)(y + (fm.getAscent() - fm.getDescent()) / 2.0));
  }
} // class JCCircularTick

// Stand-in for com.klg.jclass.swing.gauge.JCCircularGauge (circular gauge component), written for this project; only the members this project calls.
// Header above, scale (the dial) in the middle, footer below. A new gauge already has a full-circle
// scale 0..100 with one tick set, one needle at 0, a center and empty header and footer labels.
package com.klg.jclass.swing.gauge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCCircularGauge extends JComponent
{
  // Dial shapes: where the minimum sits (screen degrees, counter-clockwise from 3 o'clock) and the
  // degrees swept clockwise to the maximum.
  public enum GaugeType
  {
    FULL_CIRCLE(225, 270),
    TOP_HALF_CIRCLE(180, 180),
    BOTTOM_HALF_CIRCLE(0, 180),
    LEFT_HALF_CIRCLE(270, 180),
    RIGHT_HALF_CIRCLE(90, 180),
    UPPER_RIGHT_QUARTER_CIRCLE(90, 90),
    LOWER_RIGHT_QUARTER_CIRCLE(0, 90),
    UPPER_LEFT_QUARTER_CIRCLE(180, 90),
    LOWER_LEFT_QUARTER_CIRCLE(270, 90);

    final double start;
    final double extent;

    GaugeType(double start, double extent)
    {
      this.start = start;
      this.extent = extent;
    }
  }

  private JCCircularScale scale;
  private final Vector needles = new Vector();
  private JCCenter center;
  private final JLabel header = new JLabel("", JLabel.CENTER);
  private JComponent footer;

  public JCCircularGauge()
  {
    setLayout(new BorderLayout());
    add(header, BorderLayout.NORTH);
    setFooter(new JLabel("", JLabel.CENTER));
    setScale(new JCCircularScale(this, JCAbstractScale.Direction.CLOCKWISE, 0.0, 100.0,
      GaugeType.FULL_CIRCLE.start, GaugeType.FULL_CIRCLE.extent, Color.lightGray));
    addTick(new JCCircularTick(scale, false, 0.0, 100.0, 10.0, false, 0, 5.0, true, true, .75, .85,
      1.0, Color.black, JCTickStyle.LINE, null, Color.black));
    addNeedle(new JCCircularNeedle(Color.red, 8.0, scale, false, 0.0, .65, JCIndicatorStyle.TRIANGLE, 0.0));
    setCenter(new JCCenter(scale, Color.darkGray, .05));
  }

  public void setGaugeType(GaugeType type)
  {
    scale.setArc(type.start, type.extent);
  }

  public JCScale getScale()
  {
    return scale;
  }

  public void setScale(JCCircularScale newScale)
  {
    if (scale != null)
      remove(scale);
    scale = newScale;
    add(scale, BorderLayout.CENTER);
    revalidate();
    repaint();
  }

  public Vector getNeedles()
  {
    return needles;
  }

  public void addNeedle(JCCircularNeedle needle)
  {
    needles.addElement(needle);
    scale.repaint();
  }

  // The scale's own live tick list.
  public Vector getTicks()
  {
    return scale.getTicks();
  }

  public void addTick(JCCircularTick tick)
  {
    scale.addTick(tick);
  }

  public JCCenter getCenter()
  {
    return center;
  }

  public void setCenter(JCCenter center)
  {
    this.center = center;
    scale.repaint();
  }

  public JComponent getHeader()
  {
    return header;
  }

  public JComponent getFooter()
  {
    return footer;
  }

  public void setFooter(JComponent newFooter)
  {
    if (footer != null)
      remove(footer);
    footer = newFooter;
    if (footer != null)
      add(footer, BorderLayout.SOUTH);
    revalidate();
    repaint();
  }
} // class JCCircularGauge

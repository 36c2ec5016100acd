// Stand-in for com.klg.jclass.swing.gauge.JCAbstractScale (base of the scale components), written for this project; only the members this project calls.
package com.klg.jclass.swing.gauge;

import javax.swing.JComponent;

public abstract class JCAbstractScale extends JComponent implements JCScale
{
  // Which way values grow around the dial; the project uses clockwise only.
  public enum Direction
  {
    CLOCKWISE
  }
} // class JCAbstractScale

// Stand-in for com.klg.jclass.swing.gauge.JCScale (a gauge's value scale), written for this project; only the members this project calls.
package com.klg.jclass.swing.gauge;

public interface JCScale
{
  double getMin();

  double getMax();
} // interface JCScale

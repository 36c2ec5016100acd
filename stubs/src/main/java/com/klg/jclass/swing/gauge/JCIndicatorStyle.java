// Stand-in for com.klg.jclass.swing.gauge.JCIndicatorStyle (shape of a needle), written for this project.
// The caller names no constant; these three exist so the project can offer a choice.
package com.klg.jclass.swing.gauge;

public enum JCIndicatorStyle
{
  TRIANGLE,
  RECTANGLE,
  LINE
} // enum JCIndicatorStyle

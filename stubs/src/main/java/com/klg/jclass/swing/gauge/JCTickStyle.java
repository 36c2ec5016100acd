// Stand-in for com.klg.jclass.swing.gauge.JCTickStyle (shape of tick marks), written for this project.
// The caller names no constant; these three exist so the project can offer a choice.
package com.klg.jclass.swing.gauge;

public enum JCTickStyle
{
  RECTANGLE,
  TRIANGLE,
  LINE
} // enum JCTickStyle

// Stand-in helper for the gauge library, written for this project: the type that
// JCCircularTick.setLabelGenerator takes. A tick asks it for each label's text, font and colour;
// a null font or colour means the tick's own.
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Font;

public interface JCTickLabelGenerator
{
  String makeLabel(double value);

  Font getLabelFont();

  Color getLabelColor();
} // interface JCTickLabelGenerator

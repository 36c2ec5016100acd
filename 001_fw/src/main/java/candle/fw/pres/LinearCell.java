package candle.fw.pres;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * A table cell value that draws itself.
 */
public interface LinearCell
{
  public Component getCellComponent(JLabel renderer);
  public String decorateCellValue(String text);
  public void dumpCell();
} // interface LinearCell

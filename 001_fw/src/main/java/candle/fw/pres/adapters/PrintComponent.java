package candle.fw.pres.adapters;

import ice.storm.StormPrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The print preview of a page: paints the page the printer laid out last, on white, made smaller
 * when the component is smaller than the page.
 */
class PrintComponent extends Component
{
  private final StormPrinter printer;
  private final Dimension page;

  PrintComponent(StormPrinter printer, int width, int height)
  {
    this.printer = printer;
    page = new Dimension(width, height);
  }

  public Dimension getPreferredSize()
  {
    return page;
  }

  public void paint(Graphics g)
  {
    double scale = Math.min(1.0, Math.min(getWidth() / (double)page.width, getHeight() / (double)page.height));
    ((Graphics2D)g).scale(scale, scale);
    g.setColor(Color.white);
    g.fillRect(0, 0, page.width, page.height);
    printer.printPage(g);
  }
} // class PrintComponent

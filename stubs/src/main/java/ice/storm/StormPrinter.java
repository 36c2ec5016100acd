// Stand-in for ice.storm.StormPrinter (pages a browser document for printing), written from its callers; a browser
// engine is not rebuilt: an off-screen javax.swing.JEditorPane lays the document out at the page width, and the pages
// are cut from it at the page height, above a text line that the cut would split.
package ice.storm;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

public class StormPrinter
{
  private final JEditorPane source;
  private JEditorPane layout = new JEditorPane();
  private int width, height;
  private int top, bottom = -1;

  StormPrinter(JEditorPane source)
  {
    this.source = source;
  }

  /** Sets the size of a page's content area; paging starts over. */
  public void setPageSize(int w, int h)
  {
    width = w;
    height = h;
    bottom = -1;
  }

  /** Lays out the next page (the first after setPageSize); false, keeping the current page, past the last. */
  public boolean layoutNextPage()
  {
    if (layout == null || bottom >= layout.getHeight())
      return false;
    if (bottom < 0)
    {
      layout.setContentType(source.getContentType());
      layout.setDocument(source.getDocument());
      layout.setSize(width, Short.MAX_VALUE);
      layout.setSize(width, layout.getPreferredSize().height);
      bottom = 0;
    }
    top = bottom;
    bottom = Math.min(top + height, layout.getHeight());
    try
    {
      Rectangle line = layout.modelToView(layout.viewToModel(new Point(0, bottom)));
      if (line != null && line.y > top && line.y < bottom && line.y + line.height > bottom)
        bottom = line.y;
    }
    catch (BadLocationException e)
    {
      // the plain cut stays
    }
    return true;
  }

  /** Paints the current page at (0,0). */
  public void printPage(Graphics g)
  {
    if (layout == null || bottom < 0)
      return;
    Graphics page = g.create();
    page.clipRect(0, 0, width, bottom - top);
    page.translate(0, -top);
    layout.print(page);
    page.dispose();
  }

  /** Lets go of the document; the printer pages nothing afterwards. */
  public void dispose()
  {
    if (layout != null)
      layout.setDocument(layout.getEditorKit().createDefaultDocument());
    layout = null;
  }
}

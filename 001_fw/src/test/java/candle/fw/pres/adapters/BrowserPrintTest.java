/*
 * Drives BrowserAdapter's print preview on the Swing event thread. A page of 100 paragraphs, long
 * enough to need more than one page, is loaded, and the print button opens a BrowserPrint dialog
 * owned by the frame. The test paints the dialog's PrintComponent before and after Next page: the
 * two pages must differ, the second must not be blank white, and Close must dispose the dialog.
 */
package candle.fw.pres.adapters;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

public class BrowserPrintTest
{
  /**
   * Written on the event thread inside onEdt and read after invokeAndWait returns, which orders
   * the write before every read.
   */
  private Dialog preview;

  @Test
  public void previewShowsTheFirstPageAndNextPageTheSecond() throws Exception
  {
    final File page = File.createTempFile("long", ".html");
    page.deleteOnExit();
    FileWriter out = new FileWriter(page);
    out.write("<html><body>");
    for (int i = 1; i <= 100; i++)
      out.write("<p>Line " + i + "</p>");
    out.write("</body></html>");
    out.close();
    final JFrame frame = new JFrame();
    final BrowserAdapter view = new BrowserAdapter();
    onEdt(new Runnable()
    {
      public void run()
      {
        frame.add(view.getComponent());
        frame.setSize(400, 300);
        frame.setVisible(true);
        view.setModel(page.getPath());
        view.toolBar.print.doClick();
        // The dialog is taken as the frame's first owned window, so no other window may be owned
        // by the frame at this point.
        preview = (Dialog)frame.getOwnedWindows()[0];
      }
    });

    int[] first = snapshot();
    click("Next page");
    int[] second = snapshot();
    assertFalse(Arrays.equals(first, second));
    int[] blank = new int[second.length];
    // 0xffffffff is opaque white in ARGB, so equal arrays would mean an empty page.
    Arrays.fill(blank, 0xffffffff);
    assertFalse(Arrays.equals(blank, second));

    click("Close");
    assertFalse(preview.isDisplayable());
    frame.dispose();
  }

  /** The pixels of the preview's page. */
  private int[] snapshot() throws Exception
  {
    // This size must match the region and scan width of 570 used by getRGB below.
    final BufferedImage image = new BufferedImage(570, 750, BufferedImage.TYPE_INT_ARGB);
    onEdt(new Runnable()
    {
      public void run()
      {
        find(preview, PrintComponent.class, null).paint(image.getGraphics());
      }
    });
    return image.getRGB(0, 0, 570, 750, null, 0, 570);
  }

  private void click(final String label) throws Exception
  {
    onEdt(new Runnable()
    {
      public void run()
      {
        ((BrowserPrint)preview).actionPerformed(new ActionEvent(find(preview, Button.class, label), 0, label));
      }
    });
  }

  private static Component find(Container in, Class kind, String label)
  {
    for (Component c : in.getComponents())
    {
      // The label is compared only when one is given, and the match is then cast to Button, so a
      // label may only be passed with kind Button.
      if (kind.isInstance(c) && (label == null || label.equals(((Button)c).getLabel())))
        return c;
      Component found = (c instanceof Container) ? find((Container)c, kind, label) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static void onEdt(Runnable r) throws Exception
  {
    // invokeAndWait blocks until the runnable has finished and rethrows its failures wrapped in
    // InvocationTargetException, so assertions can follow straight after.
    SwingUtilities.invokeAndWait(r);
  }
}

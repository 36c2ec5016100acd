// Stand-in for ice.storm.Viewport (one named window of the embedded HTML browser), written from its callers; a browser
// engine is not rebuilt: the page is shown by a javax.swing.JEditorPane.
package ice.storm;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class Viewport
{
  private final JEditorPane pane = new JEditorPane();
  private final Pilot pilot = new Pilot(pane);

  Viewport()
  {
    pane.setEditable(false);
    pane.setEditorKitForContentType("text/html", new HTMLEditorKit()
    {
      public Document createDefaultDocument()
      {
        // read whole before setPage returns, so that a printer made next pages all of it
        AbstractDocument doc = (AbstractDocument)super.createDefaultDocument();
        doc.setAsynchronousLoadPriority(-1);
        return doc;
      }
    });
  }

  public Pilot getPilot()
  {
    return pilot;
  }

  /** The component showing the page. */
  public JComponent getComponent()
  {
    return pane;
  }

  /** Reads and shows the page; a location that is no URL is a local file path. */
  void showPage(String location) throws IOException
  {
    URL url;
    try
    {
      url = new URL(location);
    }
    catch (MalformedURLException e)
    {
      url = new File(location).getAbsoluteFile().toURI().toURL();
    }
    pane.setPage(url);
  }
}

// Stand-in for ice.storm.StormBase (the embedded HTML browser), written from its callers; a browser engine is not
// rebuilt: each named Viewport shows its page in a javax.swing.JEditorPane.
package ice.storm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StormBase
{
  private final Map<String, Viewport> viewports = new HashMap<String, Viewport>();

  /** The viewport with this name, or null. */
  public Viewport findViewportByName(String name)
  {
    return viewports.get(name);
  }

  /** The viewport with this name, made empty if there is none yet. */
  public Viewport createViewport(String name)
  {
    if (!viewports.containsKey(name))
      viewports.put(name, new Viewport());
    return viewports.get(name);
  }

  /** Shows the page at the URL or local file path in the named viewport; it is read before this returns. */
  public void renderContent(String url, String viewportName) throws IOException
  {
    createViewport(viewportName).showPage(url);
  }
}

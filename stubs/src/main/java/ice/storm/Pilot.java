// Stand-in for ice.storm.Pilot (the controller of one Viewport), written from its callers; it only makes printers.
package ice.storm;

import javax.swing.JEditorPane;

public class Pilot
{
  private final JEditorPane pane;

  Pilot(JEditorPane pane)
  {
    this.pane = pane;
  }

  /** A printer that pages the document the viewport shows now. */
  public StormPrinter createPrinter()
  {
    return new StormPrinter(pane);
  }
}

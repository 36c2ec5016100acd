/*
 * Selects all text of a toolbar container's location field on a left double click, and collapses
 * the selection to offset 0 on other left clicks; empty text is skipped.
 */
package candle.fw.pres.adapters;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

 class LocationClickListener extends MouseAdapter {
    private final BrowserAdapter.ToolBarContainer container;

    LocationClickListener(BrowserAdapter.ToolBarContainer container) {
      this.container = container;
    }

    public void mouseClicked(MouseEvent e) {
      if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount()==2) {
	if (container.location.getText().length()>0) {
	  container.location.setSelectionStart(0);
	  container.location.setSelectionEnd(
	               container.location.getText().length());
        }
      }
      else if (SwingUtilities.isLeftMouseButton(e)) {
	// Triple and later clicks land here too, as only a count of exactly 2 selects all.
	if (container.location.getText().length()>0) {
	  container.location.setSelectionStart(0);
	  container.location.setSelectionEnd(0);
        }
      }
    }
 }

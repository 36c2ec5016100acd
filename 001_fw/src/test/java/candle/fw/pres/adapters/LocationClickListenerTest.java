/*
 * Sends synthetic clicks to the location field of a BrowserAdapter tool bar: a double click
 * selects the whole text, spaces included, and a following single click clears the selection.
 */
package candle.fw.pres.adapters;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

public class LocationClickListenerTest
{
  @Test
  public void doubleClickSelectsTheWholeLocationAndAClickClearsTheSelection()
  {
    JTextField location = new BrowserAdapter.ToolBarContainer().location;
    location.setText("file:/tmp/some page.html");

    click(location, 2);
    assertEquals("file:/tmp/some page.html", location.getSelectedText());
    click(location, 1);
    assertNull(location.getSelectedText());
  }

  private static void click(JTextField field, int count)
  {
    // Only the click count differs between the two cases; the position and button stay the same.
    field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, count,
                                       false, MouseEvent.BUTTON1));
  }
}

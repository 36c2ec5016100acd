package candle.fw.pres;

import java.awt.event.MouseEvent;

/**
 * The user input that asks an adapter for something, such as the mouse press of a popup.
 */
public class AdapterInputEvent
{
  private final MouseEvent event;

  public AdapterInputEvent(MouseEvent event)
  {
    this.event = event;
  }

  public MouseEvent getMouseEvent()
  {
    return event;
  }
} // class AdapterInputEvent

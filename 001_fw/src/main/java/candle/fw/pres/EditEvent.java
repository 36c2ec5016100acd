package candle.fw.pres;

import java.util.EventObject;

/**
 * An edit command of a dialog, such as OK or one of its own buttons; the context is what it came
 * from, such as the button pressed.
 */
public class EditEvent extends EventObject
{
  private final Object context;

  public EditEvent(Object source, Object context)
  {
    super(source);
    this.context = context;
  }

  public Object getContext()
  {
    return context;
  }
} // class EditEvent

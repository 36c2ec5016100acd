package candle.fw.model;

import java.util.Iterator;
import java.util.Map;

/**
 * An event the server pushes to the client, handed to the EventHandler registered for its class.
 */
public abstract class AbstractEvent
{
  /**
   * The event a server message describes: "event" names its class in this package, and each
   * other entry sets the public field of that name.
   */
  static AbstractEvent make(Map message) throws Exception
  {
    AbstractEvent event = (AbstractEvent)Class.forName("candle.fw.model." + message.get("event")).newInstance();
    for (Iterator i = message.entrySet().iterator(); i.hasNext();)
    {
      Map.Entry entry = (Map.Entry)i.next();
      if (!"event".equals(entry.getKey()))
        event.getClass().getField((String)entry.getKey()).set(event, entry.getValue());
    }
    return event;
  }
} // class AbstractEvent

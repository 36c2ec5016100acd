package candle.fw.model;

/**
 * Handles the server's events of one class: told the depth of the event queue, then each event.
 */
public interface EventHandler
{
  public void eventQueueUpdated(int queueDepth);
  public void processEvent(AbstractEvent event);
} // interface EventHandler

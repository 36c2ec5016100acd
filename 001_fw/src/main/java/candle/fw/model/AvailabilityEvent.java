package candle.fw.model;

/**
 * The server's news that an object became available (objectAction 2) or unavailable (any other
 * action), in the context named by contextId.
 */
public class AvailabilityEvent extends AbstractEvent
{
  public int objectAction;
  public String objectId;
  public String objectType;
  public String contextId;
} // class AvailabilityEvent

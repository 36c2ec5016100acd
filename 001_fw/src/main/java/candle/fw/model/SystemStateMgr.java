package candle.fw.model;

import com.objectspace.jgl.UnaryPredicate;

/**
 * Knows whether the portal server is available. Its state is a PBasedModel whose property "-902"
 * is the availability, so a change reaches state listeners as an event whose "-15030" is "-902".
 */
public class SystemStateMgr
{
  private static final SystemStateMgr manager = new SystemStateMgr();

  private final PBasedModel state = new PBasedModel();

  public static SystemStateMgr getManager()
  {
    return manager;
  }

  public static void addStateListener(final PBasedModel.Listener listener, final UnaryPredicate predicate)
  {
    manager.state.addPBasedListener(new PBasedModel.Listener()
    {
      public void propertyAdded(PBasedEvent e)
      {
        if (predicate.execute(e))
          listener.propertyAdded(e);
      }

      public void propertyRemoved(PBasedEvent e)
      {
        if (predicate.execute(e))
          listener.propertyRemoved(e);
      }

      public void propertyChanged(PBasedEvent e)
      {
        if (predicate.execute(e))
          listener.propertyChanged(e);
      }
    });
  }

  public static boolean isServerAvailable()
  {
    return Boolean.TRUE.equals(manager.state.getProperty("-902"));
  }

  static void setServerAvailable(boolean available)
  {
    manager.state.putProperty("-902", Boolean.valueOf(available));
  }
} // class SystemStateMgr

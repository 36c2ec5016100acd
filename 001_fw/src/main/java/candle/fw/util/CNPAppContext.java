package candle.fw.util;

/**
 * The context of one workspace window: taken up by the window that opens for it, and counting
 * the workspace switches made in it.
 */
public class CNPAppContext
{
  private boolean takenUp = false;
  private boolean workspaceSwitchInProgress = false;
  private int contextSwitchCount = 0;

  public synchronized boolean isTakenUp()
  {
    return takenUp;
  }

  public synchronized void takeUp()
  {
    takenUp = true;
  }

  public synchronized int getContextSwitchCount()
  {
    return contextSwitchCount;
  }

  /** Starts a workspace switch: counts it and returns its number. */
  public synchronized int startContextSwitch()
  {
    workspaceSwitchInProgress = true;
    return ++contextSwitchCount;
  }

  public synchronized boolean isWorkspaceSwitchInProgress()
  {
    return workspaceSwitchInProgress;
  }

  public synchronized void setWorkspaceSwitchInProgress(boolean inProgress)
  {
    workspaceSwitchInProgress = inProgress;
  }
} // class CNPAppContext

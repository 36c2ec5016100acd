package candle.fw.model;

/**
 * A unit of work that may run asynchronously and report to an OperationObserver.
 */
public interface Operation
{
  public void removeOperationObserver();
} // interface Operation

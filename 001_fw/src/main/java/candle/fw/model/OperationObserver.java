package candle.fw.model;

/**
 * Told how an asynchronous Operation ends.
 */
public interface OperationObserver
{
  public void operationCompleted(Operation op);
  public void operationStatus(Operation op);
  public void operationFailed(Operation op);
  public void operationCanceled(Operation op);
} // interface OperationObserver

package candle.fw.pres;

/**
 * Told of the user actions an ActionDispatcher hands on.
 */
public interface ActionAdapterListener
{
  public void actionPerformed(ActionAdapterEvent e);
} // interface ActionAdapterListener

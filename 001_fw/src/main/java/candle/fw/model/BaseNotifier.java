package candle.fw.model;

/**
 * Marks a notifier of model events.
 */
public interface BaseNotifier
{
} // interface BaseNotifier

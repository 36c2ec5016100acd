package candle.fw.pres;

import candle.fw.model.PropertySet;

/**
 * An event chosen in the navigator's flyover, as the target of an object action.
 */
public class EventFlyoverRow extends PropertySet
{
} // class EventFlyoverRow

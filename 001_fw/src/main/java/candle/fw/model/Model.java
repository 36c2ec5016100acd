package candle.fw.model;

/**
 * Marks an object of the client's data model.
 */
public interface Model
{
} // interface Model

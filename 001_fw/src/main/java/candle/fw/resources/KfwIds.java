package candle.fw.resources;

/**
 * Marks a user of the framework's resource ids, which it gives as string literals.
 */
public interface KfwIds
{
} // interface KfwIds

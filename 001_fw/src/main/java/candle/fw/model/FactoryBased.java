package candle.fw.model;

/**
 * Marks a class whose instances a request builds from server data through its static make(Object).
 */
public interface FactoryBased
{
} // interface FactoryBased

package candle.fw.model;

/**
 * The pool of a context's properties: a context keeps its context properties here, a context
 * definition the names its label shows.
 */
public class PropertyContextPool extends PropertySet
{
} // class PropertyContextPool

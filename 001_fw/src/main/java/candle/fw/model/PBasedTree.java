package candle.fw.model;

/**
 * A graph whose nodes form trees, such as the navigator's topology.
 */
public class PBasedTree extends PBasedGraph
{
} // class PBasedTree

package candle.fw.model;

/**
 * A graph whose nodes form trees, such as the navigator's topology.
 */
public class PBasedTree extends PBasedGraph
{
  /** The key, or the key with "#" and a number, so that no node of the tree has it as "-1020". */
  public String generateUniqueElementId(String key)
  {
    String id = key;
    for (int n = 2; findFirstNode(new PBasedModel(id, null)) != null; n++)
      id = key + "#" + n;
    return id;
  }
} // class PBasedTree

package candle.fw.model;

import java.util.Enumeration;
import java.util.Vector;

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

  /** The nodes from a root down to the node, which ends the path. */
  public Object[] getPathForNode(Object node)
  {
    Vector path = new Vector();
    for (Object n = node; n != null;)
    {
      path.insertElementAt(n, 0);
      Enumeration parents = parentNodes(n);
      n = (parents == null) ? null : parents.nextElement();
    }
    return path.toArray();
  }

  /**
   * The nodes from a root down whose "-1020" ids are those of the path's elements in turn; none
   * when a node of the path is not in the tree.
   */
  public Object[] getPathForPropertyPath(PBasedArray path)
  {
    Vector nodes = new Vector();
    Enumeration candidates = rootNodes();
    for (int i = 0; i < path.size(); i++)
    {
      Object id = ((PBased)path.at(i)).getProperty("-1020");
      Object match = null;
      while (match == null && candidates != null && candidates.hasMoreElements())
      {
        Object node = candidates.nextElement();
        if (id.equals(((PBased)node).getProperty("-1020")))
          match = node;
      }
      if (match == null)
        return new Object[0];
      nodes.addElement(match);
      candidates = childNodes(match);
    }
    return nodes.toArray();
  }
} // class PBasedTree

package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.BinaryPredicate;

/**
 * The base of accessors: adds no nodes and writes nothing unless overridden.
 */
public abstract class AccessorAdapter implements Accessor
{
  public Object getProperties(PBasedTree rootTree, Object treeNodeParent, PBased actionData, Object treeContent,
                              BinaryPredicate predFn)
  {
    return null;
  }

  public void setValue(PBased actionData, String name, Object treeContent, Object value)
  {
  }

  /** An action whose "HIDDEN" is true adds no nodes. */
  public boolean isHidden(PBased actionData)
  {
    return Boolean.TRUE.equals(actionData.getProperty("HIDDEN"));
  }

  /** The name after "<prefix>." in a node id such as "kfw.Context:Context.USER", or the name itself. */
  public String dropAccessorPrefix(String name, String prefix)
  {
    int at = name.indexOf(prefix + ".");
    return (at < 0) ? name : name.substring(at + prefix.length() + 1);
  }
} // class AccessorAdapter

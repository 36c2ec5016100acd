package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.BinaryPredicate;

/**
 * Reads and writes the values of one kind of content for a property tree, and adds its nodes
 * to the tree. The action gives the names, image and visibility of the nodes.
 */
public interface Accessor
{
  public Object getProperties(PBasedTree rootTree, Object treeNodeParent, PBased actionData, Object treeContent,
                              BinaryPredicate predFn);
  public Object getValue(PBased actionData, String name, Object treeContent);
  public void setValue(PBased actionData, String name, Object treeContent, Object value);
} // interface Accessor

package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

/**
 * Singleton accessor that builds property tree nodes for context definitions and contexts, and
 * reads and writes context properties by name after removing the "Context" prefix.
 */
public class ContextAccessor extends AccessorAdapter
{
    public static final String copyright =
          "\nLicensed Materials - Property of Acme Ltd\n" +
          "5724-C04\n" +
          "Copyright Acme Ltd. 2005 All Rights Reserved\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with\n" +
          "Acme Ltd.\n";
    
  /** Unit in which this object was defined.     */
  static Unit unit = null;
  static {
    unit = new Unit("ContextAccessor", "candle.fw.pres", "1.4");
  } // static initializer

  
  /** Derived nodes under properties nodes get this prefix. */
  public static final String          ACCESSOR_PREFIX = "Context";
  
  /** Thru Node indicator */
  private static final String hiddenParms = "$THRUNODE$";            
  
     /** The singleton instance, created during static initialization. */
     private static ContextAccessor self = new ContextAccessor(); 

     /**
      * Returns the singleton instance.
      *
      * @return the shared ContextAccessor.
      */
     public static Accessor make() {
         Function func = unit.entry(entryOf.Public, "make()");
         return (Accessor) func.exitFunction(self);
     }

     /**
      * Adds a property group node under treeNodeParent and a child node
      * for each listed property. Context definitions (PropertySet) and
      * context instances are handled separately.
      *
      * @param rootTree Tree that receives the added nodes.
      * @param treeNodeParent Parent of the group node.
      * @param actionData Supplies the group name and image.
      * @param treeContent The context definition or context.
      * @param predFn Predicate passed on to the tree when adding edges.
      *
      * @return The group node, or null if none was added.
      */
     public Object getProperties (PBasedTree rootTree, 
                                          Object     treeNodeParent,
                                          PBased      actionData,
                                          Object     treeContent,
                                          BinaryPredicate predFn) {
         Function func = unit.entry(entryOf.Public, "getProperties(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
         PBasedModel result = null;
         // PropertySet content is handled as a context definition; all other content goes to the
         // context path, which casts it to PBased.
         if (treeContent instanceof PropertySet)
         	result = getPropertiesFromDef(rootTree, treeNodeParent, actionData, treeContent, predFn);
         else
         	result = getPropertiesFromContext(rootTree, treeNodeParent, actionData, treeContent, predFn);
         return func.exitFunction(result);
     }
     
     /**
      * Adds a group node plus one child for each sorted property not found in the context pool.
      * Returns null on null input, a hidden action, or an empty or missing property list.
      */
     private PBasedModel getPropertiesFromDef(PBasedTree rootTree, 
              Object     treeNodeParent,
              PBased      actionData,
              Object     treeContent,
              BinaryPredicate predFn) {
		Function func = unit.entry(entryOf.Public, "getPropertiesFromDef(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
		PBasedModel result = null;  // the new group node
		PropertyContextPool ctxPool = null; // used to exclude nodes for properties defined in the context definition label.

		//
		//  Quick check for bad data
		//
		if (((Typed)treeContent).getType().equals ("kfw.Context") == false)
			throw new IllegalArgumentException();
		//
		// Check null data or hidden action
		//
		if (rootTree  == null
				|| treeNodeParent == null
				|| actionData  == null
				|| isHidden (actionData)) {
			return (PBasedModel) func.exitFunction(result);
		}

		//
		// Prepare node data array
		//
		PropertySet props = (PropertySet) treeContent;
		Object temp = props.getProperty ("-2000");
		PropertySet prodProps = null;
		if (temp instanceof PropertySet)
			prodProps = (PropertySet) temp;
		Array sortedPropList = null;
		if (prodProps != null) {
			sortedPropList = (Array) prodProps.getProperty("-1027");
		}

		// No group node is added unless there is at least one property, so an empty list leaves
		// the tree unchanged.
		if (sortedPropList != null && sortedPropList.size() > 0) {
			String tbRP = (String) ((PBased)treeContent).getProperty("-1020");

			// prepare to add a grouping node and prop group nodes
			String prodDescStr = BundleManager.getString((String) actionData.getProperty("-1022"));

			SegmentedString elementKeyBuf = new SegmentedString();
			elementKeyBuf.pushBack ("-13010");
			elementKeyBuf.pushBack (tbRP);

			// prepare to add a grouping node and prop nodes
			StringBuffer pgElementKey = new StringBuffer (ACCESSOR_PREFIX);

			StringBuffer pElementKey  = new StringBuffer();

			// Create a node for parent properties
			result = new PBasedModel();
			// The group id is made unique by the tree, but child ids below are built directly from
			// the same segments without that step.
			result.putProperty ("-1020", rootTree.generateUniqueElementId(elementKeyBuf.toString()));
			result.putProperty("-1022", prodDescStr);
			result.putProperty("-1021", result.getClass().getName());
			result.putProperty("-1021A", "kfw.PropGrp");
			result.putProperty("-3000", BundleManager.getImage((String) actionData.getProperty("-3000")));
			rootTree.addEdge(treeNodeParent, result, null, predFn, null, null);

			// We don't list properties that appear in the context definition label.
			ctxPool = (PropertyContextPool) ((PBased)treeContent).getProperty("kfw.CtxPoolRoot");

			//
			// Create an node for each property
			//
			for (int i = 0; i < sortedPropList.size(); ++i) {
			
				String temprop = (String)sortedPropList.at (i);
				if (hiddenParms.indexOf("$" + temprop + "$") == -1) {
					// Only properties absent from the pool get nodes, since the definition label
					// already shows the others. If there is no pool, no child nodes are added at
					// all, although the group node is still added.
					if (ctxPool != null && ctxPool.getProperty(temprop) == null) {
						// One buffer is reused for every property; resetting its length keeps keys
						// from the previous one from piling up.
						pElementKey.setLength (0);
						pElementKey.append (pgElementKey.toString()).append(".").append(temprop);
		
						SegmentedString propKeyBuf = new SegmentedString();
						propKeyBuf.pushBack ("-13010");
						propKeyBuf.pushBack (tbRP);
						propKeyBuf.pushBack (pElementKey.toString());
		
						// Add a node for the property
						PBasedModel childnode = new PBasedModel();
						childnode.putProperty ("-1020",  propKeyBuf.toString());
						childnode.putProperty ("-1022", temprop);
						childnode.putProperty ("-1021", childnode.getClass().getName());
						childnode.putProperty ("-1021A", "kfw.LinkTargetProperty");
						childnode.putProperty ("-3000", BundleManager.getImage((String) actionData.getProperty("-3000")));
						// Attach the property node under the group node.
						rootTree.addEdge(result, childnode, null, predFn, null, null);
					}
				}
			}
		}
		return (PBasedModel) func.exitFunction(result);
    }

    /**
     * Mirrors getPropertiesFromDef with the opposite filter: a child is added only when the pool
     * already holds the "type:Context.name" key.
     */
    private PBasedModel getPropertiesFromContext(PBasedTree rootTree, 
               Object     treeNodeParent,
               PBased      actionData,
               Object     treeContent,
               BinaryPredicate predFn) {
		Function func = unit.entry(entryOf.Public, "getPropertiesFromContext(PBasedTree,Object,PBased,String,Object,BinaryPredicate)");
		PBasedModel result = null;  // the new group node
		PropertyContextPool ctxPool = null; // only properties present in the context pool get nodes.

        //
		// Check null data or hidden action
		//
		if (rootTree  == null
				|| treeNodeParent == null
				|| actionData  == null
				|| isHidden (actionData)) {
			return (PBasedModel) func.exitFunction(result);
		}

		//
		// Prepare node data array
		//
		PBased props = (PBased) treeContent;
		Object temp = props.getProperty ("-2000");
		PropertySet prodProps = null;
		if (temp instanceof PropertySet)
			prodProps = (PropertySet) temp;
		Array sortedPropList = null;
		if (prodProps != null) {
			sortedPropList = (Array) prodProps.getProperty("-1027");
		}

		if (sortedPropList != null && sortedPropList.size() > 0) {
			// prepare to add a grouping node and prop group nodes
			String contextType = ((Typed)treeContent).getType();
			String prodFullDescStr = BundleManager.getString((String) actionData.getProperty("-1022"));
			// Keys take the form "<type>:Context"; for example, a type of "kfw.Context" gives
			// "kfw.Context:Context", and its property "a" becomes "kfw.Context:Context.a".
			StringBuffer pgElementKey = new StringBuffer (contextType + ":" + ACCESSOR_PREFIX);
			StringBuffer pElementKey  = new StringBuffer();

			// Create a node for parent properties
			result = new PBasedModel();
			result.putProperty ("-1020", rootTree.generateUniqueElementId(pgElementKey.toString()));
			result.putProperty("-1022", prodFullDescStr);
			result.putProperty("-1021", result.getClass().getName());
			result.putProperty("-1021A", "kfw.PropGrp");
			result.putProperty("-3000", BundleManager.getImage((String) actionData.getProperty("-3000")));
			rootTree.addEdge(treeNodeParent, result, null, predFn, null, null);

			ctxPool = (PropertyContextPool) ((PBased)treeContent).getProperty("kfw.CtxPoolRoot");

			//
			// Create an node for each property
			//
			for (int i = 0; i < sortedPropList.size(); ++i) {
				String temprop = (String)sortedPropList.at (i);
				pElementKey.setLength(0);
				pElementKey.append (pgElementKey.toString()).append(".").append(temprop);
				
				if (hiddenParms.indexOf("$" + temprop + "$") == -1) {
					if (ctxPool != null && ctxPool.getProperty(pElementKey.toString()) != null) {
		
						// Add a node for the property
						PBasedModel childnode = new PBasedModel();
						childnode.putProperty ("-1020",  pElementKey.toString());
						childnode.putProperty ("-1022", temprop);
						childnode.putProperty ("-1021", childnode.getClass().getName());
						childnode.putProperty ("-1021A", "kfw.LinkTargetProperty");
						childnode.putProperty ("-3000", BundleManager.getImage((String) actionData.getProperty("-3000")));
						// Attach the property node under the group node.
						rootTree.addEdge(result, childnode, null, predFn, null, null);
					}
				}
			}
		}
		return (PBasedModel) func.exitFunction(result);
    }    

    public Object getValue(PBased actionData, String alternatePropName, Object treeContent) {
    	Function func = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
    	// For Contexts we always get the property via getProperty. Remove the prefix if needed.
    	Object rawValue = null;
        
    	// Returns null for content that is not a Context.
    	if (treeContent instanceof Context){
            String dropName = dropAccessorPrefix(alternatePropName, ACCESSOR_PREFIX);
			rawValue = ((Context)treeContent).getProperty(dropName, true);
        }
    	return func.exitFunction(rawValue);
    }


    public void setValue(PBased actionData, String alternatePropName,
        Object treeContent, Object value)
    {
        Function func = unit.entry(entryOf.Public, "setValue(PBased,String,Object,Object)");
        // Writes are accepted for any MutablePBased content, which is wider than the Context check
        // in getValue.
        if (treeContent instanceof MutablePBased){
			String dropName = dropAccessorPrefix(alternatePropName, ACCESSOR_PREFIX);
			((MutablePBased)treeContent).putProperty(dropName, value, true);
		}
        func.exit();
        return;
      	}


	/** This should not be instantiated. */
	private ContextAccessor () {
		Function func = unit.entry(entryOf.Private, "ContextAccessor()");
		// Registers the single instance with SingletonManager as soon as the class is loaded.
		SingletonManager.add(this);
		func.exit();
	}
}

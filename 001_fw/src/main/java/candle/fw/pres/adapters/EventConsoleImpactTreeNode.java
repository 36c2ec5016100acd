/*
 * Node of the impact tree whose user object and nodeName are the given name. The type string is
 * wrapped in an ImpactTreeItemType so ObjectTypeMgr can look up its icon. A copy of the path array
 * decides hasChildren and is what completeTree later turns into child nodes.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;

import javax.swing.tree.DefaultMutableTreeNode;

public class EventConsoleImpactTreeNode extends DefaultMutableTreeNode {

/**
 * hasChildren is true only for a non-null, non-empty path array; a null array leaves it false and
 * pathArray null.
 */
public EventConsoleImpactTreeNode(String nodeName,  
				  String nodeType,  
				  String tgtNode, 
				  Array pathArray) 
		{
		super(nodeName);
		this.nodeType = new ImpactTreeItemType(nodeType);
		this.nodeName = nodeName;
		this.tgtNode = tgtNode;
		this.pathArray = null;

		if(pathArray != null) this.pathArray = new Array(pathArray);
	
		//determine if the tree node has any children

		if(pathArray != null) {
    	        this.hasChildren = 
			pathArray.size() > 0 ? true : false;
			}	  
		}

public ImpactTreeItemType getNodeType()
	{
	return(nodeType);
	}

public final Array getPathArray() {
	return (this.pathArray);
	}
public final boolean hasChildren() {
	return (this.hasChildren);
	}

/**
 * The paths argument is not read; everything comes from the stored copy, and a null copy leaves
 * the children untouched.
 */
public void completeTree(Object paths[])
	{
	//rebuild the children of this node as a chain from the path array
	int i, size;
	EventConsoleImpactTreeNode lastParent = null;
	EventConsoleImpactTreeNode nodePtr = null;
	Array entry = null;

	if(this.pathArray != null) {
		size = this.pathArray.size();
		//don't need root node
		lastParent = this;
		lastParent.removeAllChildren();
		// Index 0 is skipped as the root itself; a path array of size 3 gives this node, entry 1
		// under it and entry 2 under entry 1.
		for (i=1;i<size;i++) {
      		entry = (Array) (this.pathArray.at(i));	    

      		String domain=(String)entry.at(2);
      		String type=(String)entry.at(3);
      		String name=(String)entry.at(4);
	  
	  		// Constructor order is name, type, target, so the domain lands in tgtNode; children
	  		// get no path array, so their hasChildren is false.
	  		nodePtr =  addImpactTreeNode(new EventConsoleImpactTreeNode	
                                   (name, type, domain,null), lastParent); 
	  
      		lastParent = nodePtr;
			}
    	}
	return;
	}

private EventConsoleImpactTreeNode addImpactTreeNode(
				EventConsoleImpactTreeNode node,
				EventConsoleImpactTreeNode parentNode)
	{
	parentNode.add(node);
	return(node);
	}

public String getNodeName() {
	return(this.nodeName);
	}
public void cleanup() {
	removeAllChildren();
	this.nodeType.cleanup();
	this.nodeType = null;
	this.nodeName = null;
	this.tgtNode = null;
	if(this.pathArray != null) {
		this.pathArray.clear();
		this.pathArray = null;
		}
	return;
	}
public void finalize() throws Throwable {
	super.finalize();
	cleanup();
	}
public void dumpNode() {
	return;
	}
private ImpactTreeItemType nodeType;
public String nodeName;
public String tgtNode;
private boolean hasChildren;
private Array pathArray;

static Unit unit = null;

/**
 * The constructor is private, so only the enclosing node creates its type object; getType returns
 * the raw type string.
 */
public class ImpactTreeItemType implements Typed
	{

	private ImpactTreeItemType(String impactTreeItemType)
		{
		this.impactTreeItemType=impactTreeItemType;
		}
	public String getType()
		{
		return(impactTreeItemType);
		} 

	public void cleanup() {
		this.impactTreeItemType = null;
		return;
		}
	public void finalize() throws Throwable {
		super.finalize();
		cleanup();
		}
	private String impactTreeItemType;
	}

}

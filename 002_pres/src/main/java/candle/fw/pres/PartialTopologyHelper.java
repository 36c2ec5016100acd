package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.adapters.TreeAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.LessCollator;

import java.util.Enumeration;

/**
 * Helper class to assist in the processing of partial topology requests
 * (and the grafting of the received partial topology trees into a
 * topology tree).
 */
public class PartialTopologyHelper implements PartialTopologyRequestor
{
    static Unit unit = null;
    static BinaryPredicate sorter;
    
    static
    {
        unit = new Unit("PartialTopologyHelper","candle.fw.pres","1.2");
        
        sorter = new LessCollator();
    }
    
    /**
     * graph into which partial topology trees are grafted
     */
    private PBasedGraph theGraph;
    
    /**
     * type of object request for partial topologies
     */
    private String requestObjectType;
    
    /**
     * object ID for partial topology requests
     */
    private String requestObjectID;
    
    /**
     * additional constraints to be added to partial topology requests
     */
    private MutablePBased extraRequestConstraints;

    /**
     * handler for topology requests and updates
     */
    private PartialTopologyRequestor topologyRequestor;

    /**
     * Creates an empty node finder
     */
    public PartialTopologyHelper()
    {
        this(null, null, null, null);
    }

    /**
     * Creates a new node finder using the supplied base object graph
     */
    public PartialTopologyHelper(PBasedGraph inGraph)
    {
        this(inGraph, null, null, null);
    }

    /**
     * Creates a node finder using the supplied object type and ID for requesting
     * partial topologies
     */
    public PartialTopologyHelper(PBasedGraph inGraph, String inObjectType, String inObjectID)
    {
        this(inGraph, inObjectType, inObjectID, null);
    }

    /**
     * Creates a node finder with the supplied request criteria and topology update handler
     */
    public PartialTopologyHelper(PBasedGraph inGraph, String inObjectType, String inObjectID,
                                 PartialTopologyRequestor inNodeFinder)
    {
        Function trc = unit.entry(entryOf.Public, "PartialTopologyHelper(PBasedGraph,String,String,NodeFinder)");

        setGraph(inGraph);

        setRequestParameters(inObjectType, inObjectID);

        setTopologyRequestor(inNodeFinder);
        
        trc.exit();
    }

    /**
     * Register a topology update handler with this request helper
     */
    public void setTopologyRequestor(PartialTopologyRequestor inNodeFinder)
    {
        Function trc = unit.entry(entryOf.Public, "setTopologyRequestor(topologyRequestor)");

        // A null requestor makes this helper its own requestor, using its graph lookup and no-op
        // callbacks, so topologyRequestor is never null until cleanup.
        if (inNodeFinder == null)
        {
            topologyRequestor = this;
        }
        else
        {
            topologyRequestor = inNodeFinder;
        }
        
        trc.exit();
    }

    /**
     * Register a base graph with this request helper
     */
    public void setGraph(PBasedGraph inGraph)
    {
        Function trc = unit.entry(entryOf.Public, "setGraph(PBasedGraph)");

        theGraph = inGraph;

        if (theGraph != null)
        {
            // Sort keys are created before placeholders, and both only when a graph is given; a
            // null graph makes the request methods fail on first use.
            createInternalSortKeys(theGraph);
            
            runNodesForDummies(theGraph);
        }
        
        trc.exit();
    }

    /**
     * Gets the base graph registered with this request helper
     */
    public PBasedGraph getGraph()
    {
        return theGraph;
    }

    /**
     * Sets request parameters for topology requests
     */
    public void setRequestParameters(String inObjectType, String inObjectID)
    {
        Function trc = unit.entry(entryOf.Public, "setRequestParameters(String,String)");

        if (inObjectType != null)
        {
            // The type and ID are copied into new String objects; a null value clears the field,
            // which then makes every request method reject the call.
            requestObjectType = new String(inObjectType);
        }
        else
        {
            requestObjectType = null;
        }

        if (inObjectID != null)
        {
            requestObjectID = new String(inObjectID);
        }
        else
        {
            requestObjectID = null;
        }
        
        trc.exit();
    }

    /**
     * Adds a constraint to partial topology requests made by this class.
     *
     * @param  inConstraintName Name of constraint
     * @param  inConstraintValue value of constraint
     *
     * @exception  IllegalArgumentException   invalid or null parameters
     */
    public void putRequestConstraint(String inConstraintName, Object inConstraintValue)
    {
        Function trc = unit.entry(entryOf.Public, "putRequestConstraint(String,Object)");

        if ((inConstraintName == null) ||
            (inConstraintName.length() == 0))
        {
            if (trc.isTracing(classOf.Error))
            {
                trc.print("EXCEPTION: constraint name is invalid");
                trc.print("EXCEPTION: constraint not added to partial topology request");
            }
            
            throw new IllegalArgumentException("constraint name is invalid");
        }

        if (inConstraintValue == null)
        {
            if (trc.isTracing(classOf.Error))
            {
                trc.print("EXCEPTION: constraint value is null");
                trc.print("EXCEPTION: constraint not added to partial topology request");
            }
            
            throw new IllegalArgumentException("constraint value is null");
        }

        if (extraRequestConstraints == null)
        {
            // The constraint set is created on first use; putting an existing name replaces its
            // value.
            extraRequestConstraints = new candle.fw.model.PropertySet();
        }

        extraRequestConstraints.putProperty(inConstraintName, inConstraintValue);
        
        trc.exit();
    }

    /**
     * Removes a constraint to be used for partial topology requests
     *
     * @param  inConstraintName Name of constraint
     *
     * @exception  IllegalArgumentException   invalid or null parameter
     */
    public void removeRequestConstraint(String inConstraintName)
    {
        Function trc = unit.entry(entryOf.Public, "removeRequestConstraint(String)");

        if ((inConstraintName == null) ||
            (inConstraintName.length() == 0))
        {
            if (trc.isTracing(classOf.Error))
            {
                trc.print("EXCEPTION: constraint name is invalid");
                trc.print("EXCEPTION: intended constraint not removed from request constraints");
            }
            
            throw new IllegalArgumentException("constraint name is invalid");
        }

        if (extraRequestConstraints != null)
        {
            // Removing a name that is not present, or removing before any constraint was added,
            // does nothing.
            if (extraRequestConstraints.containsProperty(inConstraintName))
            {
                extraRequestConstraints.removeProperty(inConstraintName);
            }
        }
        
        trc.exit();
    }

    /**
     * Expand a branch of the topology tree based on a node path, by requesting
     * children for the specified objects in the node path only if they are
     * not already present in the graph.  Generally this method would be used to
     * populate the nodes necessary to select a specific final node.
     *
     * @param  inNodePath Array of nodes to guide the expansion of the topology tree
     * @param  inForceRequest flag passed on to the requestor if the request fails
     *
     * @exception IllegalStateException    class not properly initialized
     */
    public void expandBranch(PBased[] inNodePath, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean)");

        expandBranch(inNodePath, inForceRequest, false);
        
        trc.exit();
    }

    /**
     * Expand a branch of the topology tree based on a node path, by requesting
     * children for the specified objects in the node path only if they are
     * not already present in the graph.  Generally this method would be used to
     * populate the nodes necessary to select a specific final node.
     *
     * @param  inNodePath Array of nodes to guide the expansion of the topology tree
     * @param  inForceRequest flag passed on to the requestor if the request fails
     * @param  inRefresh if true the node path will not be searched for in the graph
     *
     * @exception IllegalStateException    class not properly initialized
     */
    public void expandBranch(PBased[] inNodePath, boolean inForceRequest, boolean inRefresh)
    {
        Function trc = unit.entry(entryOf.Public, "expandBranch(PBased[],boolean,boolean)");

        if ((inNodePath == null) ||
            (inNodePath.length < 1) ||
            (requestObjectID == null) ||
            (requestObjectID.length() <= 0) ||
            (requestObjectType == null))
        {
            if (trc.isTracing(classOf.Error))
            {
                if ((inNodePath == null) ||
                    (inNodePath.length < 1))
                {
                    trc.print("Invalid/null nodePath array");

                }

                if ((requestObjectID == null) ||
                    (requestObjectID.length() == 0))
                {
                    trc.print("Invalid/null requestObjectID");
                }

                if ((requestObjectType == null) ||
                    (requestObjectType.length() == 0))
                {
                    trc.print("Invalid/null requestObjectType");
                }
            }

            throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
        }

        PBased rootObject;
        PBased leafObject = null;
        Array nodeIdPath = null;

        // iterate through the objects in the path to find the first object that is not found in the graph
        for (int ii = 0; ii < inNodePath.length; ii++)
        {
            rootObject = topologyRequestor.getNodeReference(inNodePath[ii]);

            if ((rootObject != null) &&
                (!inRefresh))
            {
                // leafObject ends up as the deepest path entry found before the first missing one;
                // it stays null when the first entry is missing or inRefresh is set, and then no
                // dummy child is removed and the request has no starting node.
                leafObject = rootObject;
            }
            else
            {
                // the rest of the objects are not in the graph
                // start the request with the node above this one
                nodeIdPath = new Array();

                // When the first path entry is missing (or inRefresh is set) the request starts at
                // index 0; otherwise it starts one entry earlier so the request includes the last
                // node already in the graph. For a path A,B,C where only A is present, the request
                // path is A,B,C; if A and B are present it is B,C.
                for (int currentIndex = (ii > 0) ? ii - 1 : ii; currentIndex < inNodePath.length; currentIndex++)
                {
                    nodeIdPath.add((String)inNodePath[currentIndex].getProperty("-1020"));
                }

                // no additional processing necessary
                break;
            }
        }

        if (nodeIdPath != null)
        {
            // drop the dummy child of the last node found so it can be expanded
            if (leafObject != null)
            {
                Enumeration childEnum = theGraph.childNodes(leafObject);
                if (childEnum != null)
                {
                    // Only the first child is checked, because runNodesForDummies adds a dummy
                    // node only to a node that has no other children, so a dummy is always its
                    // parent's only child.
                    PBased firstChild = (PBased) childEnum.nextElement();
                    if (TreeAdapter.isDummyNode(firstChild))
                    {
                        theGraph.removeNode(firstChild);
                    }
                }
            }

            PropertySet requestProperties = new PropertySet();
            requestProperties.putProperty("-1053", nodeIdPath);
            requestProperties.putProperty("-1050", new Integer(1));

            // A one-entry request path also sets "-1054", the same property expandBranchesFromRoot
            // always sets for id-list requests; this happens when only the first entry was
            // missing, or the last entry alone was missing after its parent.
            if (nodeIdPath.size() == 1)
            {
                requestProperties.putProperty("-1054", true);
            }

            // do the request
            doRequest(leafObject, requestProperties, inForceRequest);
            
            nodeIdPath.clear();
            nodeIdPath = null;
        }
        else
        {
            // no request was issued
            // in order to set the state of controls properly, these two processing calls need
            // to be made
            topologyRequestor.topologyRequestComplete((PBasedTree)theGraph);
            topologyRequestor.topologyUpdateComplete((PBasedTree)theGraph);
        }
        
        trc.exit();
    }

    /**
     * Expand a branch of the topology tree based on a node path, by requesting
     * children for the specified object IDs in the node path only if they are
     * not already present in the graph.  Generally this method would be used to
     * populate the nodes necessary to select a specific final node.
     *
     * @param  inNodeIdPath Array of node IDs to guide the expansion of the topology tree
     * @param  inForceRequest flag passed on to the requestor if the request fails
     *
     * @exception  IllegalStateException   class not properly initialized
     */
    public void expandBranch(String[] inNodeIdPath, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "expandBranch(String[],boolean)");

        expandBranch(inNodeIdPath, inForceRequest, false);
        
        trc.exit();
    }

    /**
     * Expand a branch of the topology tree based on a node ID path,
     * requesting children for the specified objects in the node path only if they are
     * not already present in the graph.  Generally this method would be used to
     * populate the nodes necessary to select a specific final node.
     *
     * @param  inNodeIdPath Array of node IDs to guide the expansion of the topology tree
     * @param  inForceRequest flag passed on to the requestor if the request fails
     * @param  inRefresh if true the node IDs in the path will not be searched for in the graph
     *
     * @exception  IllegalStateException   class not properly initialized
     */
    public void expandBranch(String[] inNodeIdPath, boolean inForceRequest, boolean inRefresh)
    {
        Function trc = unit.entry(entryOf.Public, "expandBranch(String[],boolean,boolean)");

        if ((inNodeIdPath == null) ||
            (inNodeIdPath.length < 1) ||
            (requestObjectID == null) ||
            (requestObjectID.length() <= 0) ||
            (requestObjectType == null))
        {
            if (trc.isTracing(classOf.Error))
            {
                if ((inNodeIdPath == null) ||
                    (inNodeIdPath.length < 1))
                {
                    trc.print("Invalid/null nodeIdPath array");
                }

                if ((requestObjectID == null) ||
                    (requestObjectID.length() == 0))
                {
                    trc.print("Invalid/null requestObjectID");
                }

                if (requestObjectType == null)
                {
                    trc.print("Invalid/null requestObjectType");
                }
            }

            throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
        }

        PBased rootObject;
        PBased leafObject = null;
        Array nodeIdPath = null;

        // iterate through the objects in the path to find the first object that is not found in the graph
        for (int ii = 0; ii < inNodeIdPath.length; ii++)
        {
            rootObject = topologyRequestor.getNodeReference(inNodeIdPath[ii]);

            if ((rootObject != null) &&
                (!inRefresh))
            {
                leafObject = rootObject;
            }
            else
            {
                // the rest of the objects are not in the graph
                // start the request with the node above this one
                nodeIdPath = new Array();

                // Same start rule as the PBased overload: with ids A,B,C and only A found, the
                // request path is A,B,C; with A and B found it is B,C; with nothing found, or with
                // inRefresh, it is the whole path.
                for (int currentIndex = (ii > 0) ? ii - 1 : ii; currentIndex < inNodeIdPath.length; currentIndex++)
                {
                    nodeIdPath.add(inNodeIdPath[currentIndex]);
                }

                // no additional processing necessary
                break;
            }
        }

        if (nodeIdPath != null)
        {
            // drop the dummy child of the last node found so it can be expanded
            if (leafObject != null)
            {
                Enumeration childEnum = theGraph.childNodes(leafObject);
                if (childEnum != null)
                {
                    // Only the first child is checked, because a dummy node is added only to a
                    // node with no other children.
                    PBased firstChild = (PBased) childEnum.nextElement();
                    if (TreeAdapter.isDummyNode(firstChild))
                    {
                        theGraph.removeNode(firstChild);
                    }
                }
            }

            PropertySet requestProperties = new PropertySet();
            requestProperties.putProperty("-1053", nodeIdPath);
            requestProperties.putProperty("-1050", new Integer(1));

            // A one-entry request path also sets "-1054", the same property expandBranchesFromRoot
            // always sets for id-list requests.
            if (nodeIdPath.size() == 1)
            {
                requestProperties.putProperty("-1054", true);
            }

            // do the request
            doRequest(leafObject, requestProperties, inForceRequest);
            
            nodeIdPath.clear();
            nodeIdPath = null;
        }
        else
        {
            // no request was issued
            // in order to set the state of controls properly, these two processing calls need
            // to be made
            topologyRequestor.topologyRequestComplete((PBasedTree)theGraph);
            topologyRequestor.topologyUpdateComplete((PBasedTree)theGraph);
        }
        
        trc.exit();
    }

    /**
     * Request leaf nodes and their parent branches from the root of the tree, using the
     * supplied set of leaf node IDs to look for (and retrieve) in the tree.  The only
     * branches requested are those necessary to find the leaf nodes.
     *
     * @param  inLeafIdPath list of leaf IDs to be retrieved
     * @param  inForceRequest flag passed on to the requestor if the request fails
     * @param  inRefresh if true IDs in the leaf ID path will have branches requested
     *         even if already present in the tree
     *
     * @exception IllegalStateException if the helper has not been properly initialized
     */
    public void expandBranchesFromRoot(String[] inLeafIdPath, boolean inForceRequest, boolean inRefresh)
    {
        Function trc = unit.entry(entryOf.Public, "expandBranchesFromRoot(String[],boolean,boolean)");

        if ((inLeafIdPath == null) ||
            (inLeafIdPath.length < 1) ||
            (requestObjectID == null) ||
            (requestObjectID.length() <= 0) ||
            (requestObjectType == null))
        {
            if (trc.isTracing(classOf.Error))
            {
                if ((inLeafIdPath == null) ||
                    (inLeafIdPath.length < 1))
                {
                    trc.print("Invalid/null leafIdPath array");
                }

                if ((requestObjectID == null) ||
                    (requestObjectID.length() == 0))
                {
                    trc.print("Invalid/null requestObjectID");
                }

                if (requestObjectType == null)
                {
                    trc.print("Invalid/null requestObjectType");
                }
            }

            throw new IllegalStateException("ParialTopologyRequestHelper not properly initialized");
        }

        Array branchIds = null;

        // if inRefresh build the array with all the leaf IDs . . .
        if (inRefresh)
        {
            // With inRefresh every leaf id is requested, with no lookup in the graph.
            branchIds = new Array(inLeafIdPath);
        }
        else
        {
            // find the leafIDs that are not yet in the graph and build the array with
            // just them
            for (int ii = 0; ii < inLeafIdPath.length; ii++)
            {
                // Only ids not found in the graph are requested; if all are found, branchIds
                // stays null and no request is made.
                if (topologyRequestor.getNodeReference(inLeafIdPath[ii]) == null)
                {
                    if (branchIds == null)
                    {
                        branchIds = new Array();
                    }

                    // add the branch ID to the array
                    branchIds.add(inLeafIdPath[ii]);
                }
            }
        }

        if ((branchIds != null) &&
            (branchIds.size() > 0))
        {
            PropertySet requestProperties = new PropertySet();
            requestProperties.putProperty("-1053", branchIds);
            requestProperties.putProperty("-1050", new Integer(1));
            // if IDs have been set then it's automatically a root request
            requestProperties.putProperty("-1054", true);

            // do the request
            doRequest(null, requestProperties, inForceRequest);
            
            branchIds.clear();
            branchIds = null;
        }
        else
        {
            // no request was issued
            // in order to set the state of controls properly, these two processing calls need
            // to be made
            topologyRequestor.topologyRequestComplete((PBasedTree)theGraph);
            topologyRequestor.topologyUpdateComplete((PBasedTree)theGraph);
        }
        
        trc.exit();
    }

    /**
     * Expand the specified node only if it is not already
     * fully populated, by requesting a complete branch from the root node down
     * to the specified node only.
     *
     * @param  inStartingNode node at which to start expansion
     */
    public void expandNode(PBased inStartingNode)
    {
        Function trc = unit.entry(entryOf.Public, "expandNode(PBased)");

        // The default depth of 2 takes the cheaper child-only check in the four-argument overload,
        // and the force flag is true.
        expandNode(inStartingNode, new Integer(2), true);
        
        trc.exit();
    }

    /**
     * Recursively expand the specified node only if it is not
     * already fully populated (down to the depth specified), by requesting
     * a complete branch from the root node down to the specified node only.
     *
     * @param  inStartingNode node at which to start expansion
     * @param  inMaxDepth maximum depth to which to request nodes
     * @param  inForceRequest flag passed on to the requestor if the request fails
     */
    public void expandNode(PBased inStartingNode, Integer inMaxDepth, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "expandNode(PBased,Integer,boolean)");

        expandNode(inStartingNode, inMaxDepth, inForceRequest, false);
        
        trc.exit();
    }

    /**
     * Recursively expand the specified node only if it is not
     * already fully populated (down to the depth specified), by requesting
     * a complete branch from the root node down to the specified node only.
     *
     * @param  inStartingNode node at which to start expansion
     * @param  inMaxDepth maximum depth to which to request nodes
     * @param  inForceRequest flag passed on to the requestor if the request fails
     * @param  inRefresh if true the request is issued without checking the graph
     */
    public void expandNode(PBased inStartingNode, Integer inMaxDepth, boolean inForceRequest, boolean inRefresh)
    {
        Function trc = unit.entry(entryOf.Public, "expandNode(PBased,Integer,boolean,boolean)");

        if ((inStartingNode == null) ||
            (requestObjectID == null) ||
            (requestObjectID.length() <= 0) ||
            (requestObjectType == null))
        {
            if (trc.isTracing(classOf.Error))
            {
                if (inStartingNode == null)
                {
                    trc.print("Null starting node");
                }

                if ((requestObjectID == null) ||
                    (requestObjectID.length() == 0))
                {
                    trc.print("Invalid/null requestObjectID");
                }

                if (requestObjectType == null)
                {
                    trc.print("Null requestObjectType");
                }
            }

            throw new IllegalStateException("PartialTopologyRequestHelper not properly initialized");
        }

        boolean requestNecessary = false;
        IncompleteNodePredicate np = new IncompleteNodePredicate();
        
        // A depth of exactly 2 is the one case where only the starting node's own children are
        // checked; any other depth, or null, searches below the node with findNode.
        if ((inMaxDepth != null) &&
            (inMaxDepth.intValue() == 2))
        {
            if (inRefresh)
            {
                requestNecessary = true;
            }
            else
            {
                // The predicate is true when the child count, ignoring a leading dummy and a
                // trailing more node, differs from a positive "-1048" value on the node.
                requestNecessary = np.execute(inStartingNode);
            }

            // looking one level down is enough
            if (requestNecessary)
            {
                // remove the dummy child of the starting node so it can be
                // expanded and its already expanded descendants can remain
                if (theGraph.childNodeCount(inStartingNode) > 0)
                {
                    Object childNode = theGraph.childNodeAt(inStartingNode, 0);

                    if (TreeAdapter.isDummyNode(childNode))
                    {
                        theGraph.removeNode(childNode);
                    }
                }
            }
        }
        else
        {
            if (inRefresh)
            {
                requestNecessary = true;
            }
            else
            {
                // Any incomplete node found from the starting node (the search is passed depth 2)
                // makes the request necessary.
                java.util.Enumeration newNodeEnum = theGraph.findNode(inStartingNode, 2, np);
                
                if ((newNodeEnum != null) && (newNodeEnum.hasMoreElements()))
                {
                    requestNecessary = true;
                }
            }

            // remove dummy nodes after getting the enumeration but before the request;
            // they are regenerated once the new topology is grafted
            removeDummyNodes(theGraph);
        }

        if (requestNecessary)
        {
            PropertySet p = new PropertySet();
            p.putProperty("NODE", inStartingNode.getProperty("-1020"));
            p.putProperty("-1055", true);
            // "-1049" is set only when a depth is given; a null depth leaves the request without
            // it.
            if (inMaxDepth != null)
                p.putProperty("-1049", inMaxDepth);

            doRequest(inStartingNode, p, inForceRequest);
        }
        
        trc.exit();
    }

    /**
     * Optimized method for expansion of a node, given the representative
     * ID from the target tree to be expanded.  If there are already fully
     * populated nodes in the graph, they will be used to avoid full population
     * with reference to the target tree
     *
     * @param  inStartingNode node at which to start expansion
     * @param  inTargetTreeNode  an a representative node from the prototype used for the
     *                            final tree to be populated
     */
    public void expandNode(PBased inStartingNode, PBased inTargetTreeNode, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "expandNode(PBased,PBased,boolean)");

        if ((inStartingNode == null) ||
            (requestObjectID == null) ||
            (requestObjectID.length() <= 0) ||
            (requestObjectType == null))
        {
            if (trc.isTracing(classOf.Error))
            {
                if (inStartingNode == null)
                {
                    trc.print("Null starting node");
                }

                if ((requestObjectID == null) ||
                    (requestObjectID.length() == 0))
                {
                    trc.print("Invalid/null requestObjectID");
                }

                if (requestObjectType == null)
                {
                    trc.print("Invalid/null requestObjectType");
                }
            }

            throw new IllegalStateException("PartialTopologyRequestHelper not properly initialized");
        }

        // look for incomplete nodes beneath the starting node
        java.util.Enumeration newNodeEnum = theGraph.findNode(inStartingNode, 2, new IncompleteNodePredicate());
        if ((newNodeEnum != null) && (newNodeEnum.hasMoreElements()))
        {
            // remove all dummy and more nodes from the graph,
            // and only in this case will a request be issued
            removeDummyNodes(theGraph);
            removeMoreNodes(theGraph);

            PropertySet p = new PropertySet();
            p.putProperty("NODE", inStartingNode.getProperty("-1020"));
            p.putProperty("-1055", true);
            if (inTargetTreeNode != null)
                p.putProperty("MATCH_PROPERTIES", inTargetTreeNode);

            doRequest(inStartingNode, p, inForceRequest);
        }
        
        trc.exit();
    }

    /**
     * Requests a single node (with a depth of 1) without grafting it into the graph.
     *
     * @param  inNodeId ID of the node to be retrieved
     * @param  inFullRequest if false the request is limited to the node itself
     * @return the received tree, or null
     */
    public PBasedTree getNode(String inNodeId, boolean inFullRequest)
    {
        Function trc = unit.entry(entryOf.Public, "getNode(String,boolean)");

        // Depth 1 and no force flag are the defaults for this overload.
        return (PBasedTree) trc.exitFunction(getNode(inNodeId, inFullRequest, new Integer(1), false));
    }

    /**
     * Requests a node without grafting it into the graph.
     *
     * @param  inNodeId ID of the node to be retrieved
     * @param  inFullRequest if false the request is limited to the node itself
     * @param  inMaxDepth maximum depth to which to request nodes
     * @param  inForceRequest flag passed on to the requestor if the request fails
     * @return the received tree, or null
     */
    public PBasedTree getNode(String inNodeId, boolean inFullRequest, Integer inMaxDepth, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "getNode(String,boolean,Integer,boolean)");
        PBasedTree resultTree = null;

        // An invalid id or an unset request type/ID does not throw here, unlike the expand
        // methods; the method simply returns null.
        if ((inNodeId != null) &&
            (inNodeId.length() > 0) &&
            (requestObjectID != null) &&
            (requestObjectID.length() > 0) &&
            (requestObjectType != null))
        {
            PBasedRequest nodeRequest = null;
            try
            {
                nodeRequest = RequestFactory.makeRequest("TOPOLOGY", 0, requestObjectType, requestObjectID);
                // This request is executed and returned without grafting, so the graph is changed
                // only by the dummy-node pass in the failure path.
                nodeRequest.putConstraint("NODE", inNodeId);

                if (inMaxDepth != null)
                {
                    nodeRequest.putConstraint("-1049", inMaxDepth);
                }

                if (!inFullRequest)
                {
                    nodeRequest.putConstraint("-1055", new Boolean(true));
                }

                // if there're any extra attributes for the request, add them
                if ((extraRequestConstraints != null) &&
                    (extraRequestConstraints.propertyCount() > 0))
                {
                    Enumeration extraConstraintsEnum = extraRequestConstraints.propertyElements();
                    while (extraConstraintsEnum.hasMoreElements())
                    {
                        nodeRequest.putConstraintElement((PropertyElement) extraConstraintsEnum.nextElement());
                    }
                }

                nodeRequest.execute();
                resultTree = (PBasedTree) nodeRequest.getResult();

                if (resultTree != null)
                {
                    if (trc.isTracing(classOf.Detail))
                    {
                        resultTree.dumpModel("Partial Topology Tree received from getNode..:");
                    }
                }
                else if (trc.isTracing(classOf.Detail))
                {
                    trc.print("Null result from partial topology request");
                    trc.print("Request: " + nodeRequest.toString());
                }
            }
            catch (Exception e)
            {
                if (trc.isTracing(classOf.Error))
                {
                    trc.print("EXCEPTION: caught attempting to retrieve node: " + e.toString());
                    if (nodeRequest != null)
                    {
                        trc.print("EXCEPTION: request issued: " + nodeRequest.toString());
                    }
                }

                // On failure the graph's dummy and more placeholders are rebuilt before the
                // requestor is told, and null is returned.
                runNodesForDummies(theGraph);
                topologyRequestor.topologyRequestFailed(e, inForceRequest);
                trc.exit();
                return null;
            }
        }

        return (PBasedTree) trc.exitFunction(resultTree);
    }

    /**
     * Used internally to do the actual partial topology request
     *
     * @param  inStartingNode PBased object at which to start expansion
     * @param  inAdditionalConstraintParams properties to be added as constraints for this request
     * (additional constraints for the request can be controlled by methods in this class)
     * @param  inForceRequest flag passed on to the requestor if the request fails
     */
    private void doRequest(PBased inStartingNode, PBased inAdditionalConstraintParams, boolean inForceRequest)
    {
        Function trc = unit.entry(entryOf.Public, "doRequest(PBased,PBased,boolean)");

        try
        {
            PBasedRequest topologyRequest = RequestFactory.makeRequest("TOPOLOGY",
                                                                       0,
                                                                       requestObjectType,
                                                                       requestObjectID);
            
            // add passed in constraints
            if (inAdditionalConstraintParams != null)
            {
                // Caller-supplied constraints are added first, then the helper's extra
                // constraints, then preTopologyRequest may adjust the request; whatever is added
                // later can override earlier values with the same name.
                topologyRequest.putConstraints(inAdditionalConstraintParams);
            }
            
            // if there're any extra attributes for the request, add them
            if ((extraRequestConstraints != null) &&
                (extraRequestConstraints.propertyCount() > 0))
            {
                Enumeration extraConstraintsEnum = extraRequestConstraints.propertyElements();
                while (extraConstraintsEnum.hasMoreElements())
                {
                    topologyRequest.putConstraintElement((PropertyElement) extraConstraintsEnum.nextElement());
                }
            }
            
            // let the client make any additional adjustments to this request
            topologyRequestor.preTopologyRequest(topologyRequest);
            
            // do the actual request
            try
            {
                topologyRequest.execute();
            }
            catch (Exception e)
            {
                // Placeholders are restored before the failure callback, so the graph is
                // consistent when the client reacts; topologyUpdateComplete is not called on this
                // path.
                runNodesForDummies(theGraph);
                
                // notify client of the failure
                topologyRequestor.topologyRequestFailed(e, inForceRequest);
                trc.exit();
                return;
            }

            PBasedTree result = (PBasedTree) topologyRequest.getResult();
            
            // let the client do whatever cleanup he needs to do
            topologyRequestor.topologyRequestComplete(result);
            
            // An empty or missing result only restores dummy and more placeholders; graftBranch
            // also recreates them after grafting.
            if ((result != null) && ! result.isEmpty())
            {
                graftBranch(result);
            }
            else
            {
                runNodesForDummies(theGraph);
            }
            
            topologyRequestor.topologyUpdateComplete(result);
        }
        catch (Exception e)
        {
            // tell user of request failure
            if (trc.isTracing(classOf.Error))
            {
                trc.print("Exception caught processing partial topology request: " + e);
            }

            // Any other exception, including from the client callbacks or grafting, is traced and
            // swallowed here; the placeholders are rebuilt but no failure callback is made.
            runNodesForDummies(theGraph);
        }
        
        trc.exit();
    }

    private void graftBranch(PBasedTree inNewTree)
    {
        Function trc = unit.entry(entryOf.Public, "graftBranch(PBasedTree)");

        // Sort keys are computed on the incoming tree before grafting, so "-1602" is already
        // present when parentSortKey is read below.
        createInternalSortKeys(inNewTree);
        if (trc.isTracing(classOf.Detail))
            inNewTree.dumpModel("New Topology Tree received.....:");

        Enumeration modelEnum = inNewTree.elements();
        if (modelEnum != null)
        {
            while (modelEnum.hasMoreElements())
            {
                PBased currentNode = (PBased) modelEnum.nextElement();

                // a node with the same guid already in the graph is replaced by the new one
                MutablePBased currentSameNode = (MutablePBased) topologyRequestor.getNodeReference(currentNode);
                Object parentSortKey;
                // When a node has an internal sort key the edge sort key is the name "-1602";
                // otherwise the node's own "-1600" value is used as given.
                if (currentNode.getProperty("-1602") != null)
                {
                    parentSortKey = "-1602";
                }
                else
                {
                    parentSortKey = currentNode.getProperty("-1600");
                }

                if (currentSameNode == null)
                {
                    // if the object just isn't in the graph, add it . . .
                    try
                    {
                        // Add failures are traced and ignored, and the node is still registered as
                        // a reference below.
                        theGraph.addNode(currentNode);
                    }
                    catch (Exception e)
                    {
                        // ignore anything happening here . . .
						if (trc.isTracing(classOf.Error))
						{
							trc.print("Exception ignored while adding node to graph: " + e);
						}
                    }

                    // make sure this node gets added to the guid ht.
                    topologyRequestor.addNodeReference(currentNode);
                }
                else
                {
                    // These results are not used.
                    theGraph.parentNodes(currentSameNode);
                    theGraph.childNodes(currentSameNode);

                    // remove from the ref. hashtable first!!
                    topologyRequestor.removeNodeReference(currentSameNode);

                    // replace the old node with the new one
                    theGraph.replaceNode(currentSameNode, currentNode);

                    // make sure this node gets added to the guid ht.
                    topologyRequestor.addNodeReference(currentNode);

                    // This lookup's result is not used.
                    MutablePBased addedNode = (MutablePBased) topologyRequestor.getNodeReference(currentNode);
                }

                // in both cases above link the new node to its parents from the new tree
                // that are already in the graph
                Enumeration newParentEnum = inNewTree.parentNodes(currentNode);
                if (newParentEnum != null)
                {
                    while (newParentEnum.hasMoreElements())
                    {
                        PBased currentParent = (PBased) newParentEnum.nextElement();

                        PBased graphParent = topologyRequestor.getNodeReference(currentParent);
                        // An edge is added only when the parent is already in the graph and the
                        // two are not yet linked, so grafting the same branch twice adds no
                        // duplicate edges.
                        if (graphParent != null &&
                            theGraph.getEdges(graphParent, currentNode) == null)
                        {
                            theGraph.addEdge(graphParent, currentNode, null, sorter, null, parentSortKey );
                        }
                    }
                }
            }
        }

        if (trc.isTracing(classOf.Detail))
            theGraph.dumpModel("New Topology after grafting, but before -More Node- and -Dummy Node- fixups...:");

        // More nodes are removed and placeholders recomputed after every graft, since new children
        // change which nodes are still incomplete.
        removeMoreNodes(theGraph);
        runNodesForDummies(theGraph);

        if (trc.isTracing(classOf.Detail))
            theGraph.dumpModel("New Topology after grafting...:");
        
        trc.exit();
    }

    /**
     * Walks the graph adding a dummy node to nodes that have no children in the graph,
     * or a more node to nodes that have fewer children in the graph than expected.
     *
     * @param  theGraph graph to be walked
     */
    static public void runNodesForDummies(PBasedGraph theGraph)
    {
        Function trc = unit.entry(entryOf.Public, "runNodesForDummies(PBasedGraph)");

        // Only elements that are members of the graph are visited.
        Enumeration modelEnum = new PBasedGraph.Iterator(theGraph.elements(),
                                                         new PBasedGraph.MemberOf(theGraph));
        while(modelEnum.hasMoreElements())
        {
            Object currentElement = modelEnum.nextElement();
            int currentChildrenCount = theGraph.childNodeCount(currentElement);
            if (currentElement instanceof PBased)
            {
                Object currentChildCount = ((PBased)currentElement).getProperty("-1048");
                if ((currentChildCount != null) &&
                    (currentChildCount instanceof Number))
                {
                    int numberOfNodes = ((Number)currentChildCount).intValue();
                    // A placeholder is added only when the node has fewer children than a positive
                    // "-1048" value: a dummy node when it has none, a more node when it has real
                    // children. A node whose only child is a dummy gets nothing more. For example,
                    // "-1048" of 5 with 2 children adds one more node.
                    if ((currentChildrenCount < numberOfNodes) &&
                        (numberOfNodes > 0))
                    {
                        Object moreDummyNode = null;
                        // the node must be added
                        if (currentChildrenCount == 0)
                        {
                            moreDummyNode = TreeAdapter.createDummyNode();
                        }
                        else if (currentChildrenCount == 1)
                        {
                            if (! TreeAdapter.isDummyNode(theGraph.childNodeAt(currentElement, 0)))
                            {
                                moreDummyNode = TreeAdapter.createMoreNode();
                            }
                        }
                        else
                        {
                            moreDummyNode = TreeAdapter.createMoreNode();
                        }

                        // add a dummy node to this element
                        if (moreDummyNode != null)
                        {
                            theGraph.addNode(moreDummyNode);
                            theGraph.addEdge(currentElement, moreDummyNode, null);
                            // drop to the next element
                            // no recursion is necessary as this should be an empty node!
                        }
                    }
                }
            }
        }

		trc.exit();
    }

    /**
     * Removes all dummy objects in the graph
     *
     * @param  theGraph graph to be cleaned up
     */
    static public void removeDummyNodes(PBasedGraph theGraph)
    {
        Function trc = unit.entry(entryOf.Public, "removeDummyNodes(PBasedGraph)");
        Enumeration modelEnum = theGraph.elements();
        while (modelEnum.hasMoreElements())
        {
            Object currentElement = modelEnum.nextElement();
            if (TreeAdapter.isDummyNode(currentElement))
            {
                // Nodes are removed with the false flag while iterating the graph's elements.
                theGraph.removeNode(currentElement, false);
            }
        }
        
        trc.exit();
    }

    /**
     * Removes all more objects in the graph
     *
     * @param  theGraph graph to be cleaned up
     */
    static public void removeMoreNodes(PBasedGraph theGraph)
    {
        Function trc = unit.entry(entryOf.Public, "removeMoreNodes(PBasedGraph)");

        Enumeration modelEnum = theGraph.elements();
        while (modelEnum.hasMoreElements())
        {
            Object currentElement = modelEnum.nextElement();
            if (TreeAdapter.isMoreNode(currentElement))
            {
                theGraph.removeNode(currentElement, false);
            }
        }
        
        trc.exit();
    }

    /**
     * Build an internal representation of the sort key (allowing case-insensitive sorting)
     * for each node in the graph.
     *
     * @param  inGraph  graph to iterate through
     */
    static public void createInternalSortKeys(PBasedGraph inGraph)
    {
        // Only MutablePBased elements get a key; any other element is skipped, since the key has
        // to be stored on the node.
        Function trc = unit.entry(entryOf.Public, "createInternalSortKeys(PBasedGraph)");
        Enumeration modelEnum = inGraph.elements();
        while (modelEnum.hasMoreElements())
        {
            Object currentElement = modelEnum.nextElement();
            // need to be able to add sortable keys to the current topology object
            if (currentElement instanceof MutablePBased)
            {
                createInternalSortKey((MutablePBased) currentElement);
            }
        }
        
        trc.exit();
    }

    /**
     * Build an internal representation of the sort key (allowing case-insensitive sorting).
     *
     * @param  inPBased  node to receive the internal sort key
     */
    static public void createInternalSortKey(MutablePBased inPBased)
    {
        Function trc = unit.entry(entryOf.Public, "createInternalSortKey(MutablePBased)");

        Object internalSortKey = null;
        Object sortKeys;
        Object baseSortKey;
        // "-1600" may name one property (its String value is upper-cased), be an Array of property
        // names (their values upper-cased and joined in order), or be any other object, which is
        // used as the key unchanged.
        sortKeys = inPBased.getProperty("-1600");

        if (sortKeys != null)
        {
            if (sortKeys instanceof String)
            {
                baseSortKey = inPBased.getProperty((String) sortKeys);
                if (baseSortKey instanceof String)
                {
                    baseSortKey = ((String) baseSortKey).toUpperCase();
                }
            }
            else if (sortKeys instanceof Array)
            {
                Enumeration sortKeysEnum;
                StringBuffer baseSortKeyBuffer = new StringBuffer();
                sortKeysEnum = ((Array) sortKeys).elements();
                while (sortKeysEnum.hasMoreElements())
                {
                    // Every property named in the Array is cast to String and upper-cased, so a
                    // missing or non-String value throws here.
                    baseSortKeyBuffer.append(
                        ((String) inPBased.getProperty((String) sortKeysEnum.nextElement())).toUpperCase());
                }
                baseSortKey = baseSortKeyBuffer.toString();
                sortKeysEnum = null;
                baseSortKeyBuffer = null;
            }
            else
            {
                baseSortKey = sortKeys;
            }
        }
        else
        {
            // With no "-1600", the "-1022" property is upper-cased; if that is null this throws.
            baseSortKey = inPBased.getProperty("-1022");
            baseSortKey = ((String)baseSortKey).toUpperCase();
        }

        // "-1602" is written only when a key was found; with a single named property that is
        // absent, the node keeps any earlier "-1602".
        if (baseSortKey != null)
        {
            internalSortKey = baseSortKey;

            if (trc.isTracing(classOf.Detail))
            {
                trc.print("Internal sort key for node: " + inPBased.getProperty("-1022") +
                          " is <" + internalSortKey + ">");
            }

            inPBased.putProperty("-1602", internalSortKey);
        }

        baseSortKey = null;
        internalSortKey = null;
        
        trc.exit();
    }

    //**********************************************************
    // implementation of interface method from PartialTopologyRequestor
    //**********************************************************
    /**
     * Do whatever is necessary to do prior to execution of a topology request
     *
     * @param inRequest the request about to be executed
     */
    public void preTopologyRequest(PBasedRequest inRequest)
    {
    }

    /**
     * Perform whatever cleanup is necessary before update processing occurs on the tree
     * that is returned from the request.
     *
     * @param inTheTree
     */
    public void topologyRequestComplete(PBasedTree inTheTree)
    {
    }

    /**
     * Handle failure of topologyRequest
     *
     * @param inException
     */
    public void topologyRequestFailed(Exception inException, boolean inForceRequest)
    {
    }

    /**
     * Perform whatever processing is necessary after the in-memory tree has been updated
     *
     * @param inTheTree the tree returned from the request
     */
    public void topologyUpdateComplete(PBasedTree inTheTree)
    {
    }

    public void addNodeReference(PBased inReference)
    {
    }

    public void removeNodeReference(PBased inReference)
    {
    }

    /**
     * Retrieve a node from the graph using the node guid
     *
     * @param inReference Reference to a PBased object that represents a topology node
     * @return the node found in the graph, or null
     */
    public PBased getNodeReference(PBased inReference)
    {
        Function trc = unit.entry(entryOf.Public, "getNodeReference(PBased)");
        
        // The reference's "-1020" property must be a String; a null reference throws here.
        return (PBased) trc.exitFunction(
                        getNodeReference((String)inReference.getProperty("-1020")));
    }

    /**
     * Retrieve a node from the graph using the node guid
     *
     * @param inGuid Guid of desired node
     * @return the node found in the graph, or null
     */
    public PBased getNodeReference(String inGuid)
    {
        Function trc = unit.entry(entryOf.Public, "getNodeReference(String)");
        // Lookup is by the "-1020" guid through findFirstNode, so when duplicates exist only the
        // first match is returned.
        PropertySet bd = new PropertySet(1);
        bd.putProperty("-1020", inGuid);
        
        return (PBased) trc.exitFunction(
                     theGraph.findFirstNode(bd));
    }

    /**
     * Ensure references to objects are removed to facilitate GC
     */
    public void cleanup()
    {
        Function trc = unit.entry(entryOf.Public, "clenaup");

        // After cleanup the requestor and graph are null, so any further request or lookup on this
        // helper fails.
        theGraph = null;
        topologyRequestor = null;
        requestObjectType = null;
        requestObjectID = null;
        if (extraRequestConstraints != null)
        {
            extraRequestConstraints = null;
        }
        
        trc.exit();
    }
    // end PartialTopologyRequestor implementation methods

    //**********************************************************
    // predicate class used to find nodes whose children are not
    // all present in the graph
    //**********************************************************
    public class IncompleteNodePredicate implements UnaryPredicate
    {
        public boolean execute(Object inObject)
        {
            Function trc = unit.entry(entryOf.Public, "execute(Object)");
            boolean result = false;

            if (inObject instanceof PBased)
            {
                PBased tmpobject = (PBased) inObject;
                int expectedChildNumber;
                int actualChildNumber = theGraph.childNodeCount(tmpobject);

                // check for dummy nodes
                if (actualChildNumber > 0)
                {
                    // The first and last children are checked separately: a leading dummy and a
                    // trailing more node are each excluded from the count.
                    Object child = theGraph.childNodeAt(tmpobject, 0);
                    Object lastChild = theGraph.childNodeAt(tmpobject, actualChildNumber - 1);

                    // don't count dummy and more nodes when comparing against expected number
                    // of children
                    if (TreeAdapter.isDummyNode(child))
                    {
                        actualChildNumber--;
                    }
                    
                    if (TreeAdapter.isMoreNode(lastChild))
                    {
                        actualChildNumber--;
                    }
                }

                Object currentExpectedChildNumber = tmpobject.getProperty("-1048");
                if ((currentExpectedChildNumber != null) &&
                    (currentExpectedChildNumber instanceof Number))
                {
                    expectedChildNumber = ((Number) currentExpectedChildNumber).intValue();
                    // Any mismatch makes a node incomplete, including more children than expected;
                    // a node without a numeric positive "-1048" is never incomplete.
                    if ((actualChildNumber != expectedChildNumber) &&
                        (expectedChildNumber > 0))
                    {
                        result = true;
                    }
                }
            }

            return trc.exitFunction(result);
        }
    }
}

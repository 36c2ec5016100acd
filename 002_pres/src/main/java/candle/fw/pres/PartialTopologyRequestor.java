package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTree;

/**
 * Told by a PartialTopologyHelper about its topology requests, and keeps the guid to node table
 * of the graph it fills.
 */
public interface PartialTopologyRequestor
{
  public void preTopologyRequest(PBasedRequest inRequest);
  public void topologyRequestComplete(PBasedTree inTheTree);
  public void topologyRequestFailed(Exception inException, boolean inForceRequest);
  public void topologyUpdateComplete(PBasedTree inTheTree);
  public void addNodeReference(PBased inReference);
  public void removeNodeReference(PBased inReference);
  public PBased getNodeReference(PBased inReference);
  public PBased getNodeReference(String inGuid);
  public void cleanup();
} // interface PartialTopologyRequestor

// Stand-in for com.objectspace.jgl.BinaryPredicate (JGL collections), written for this project on top of java.util; only the members this project calls.
// Serializable because PBasedGraph keeps its comparator in a non-transient field.
package com.objectspace.jgl;

import java.io.Serializable;

public interface BinaryPredicate extends Serializable
{
  boolean execute(Object first, Object second);
}

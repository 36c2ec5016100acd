// Stand-in for com.objectspace.jgl.UnaryPredicate (JGL collections), written for this project on top of java.util; only the members this project calls.
// Serializable because predicates are kept in serializable project objects.
package com.objectspace.jgl;

import java.io.Serializable;

public interface UnaryPredicate extends Serializable
{
  boolean execute(Object value);
}

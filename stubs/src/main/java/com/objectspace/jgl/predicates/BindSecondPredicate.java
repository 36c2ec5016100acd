// Stand-in for com.objectspace.jgl.predicates.BindSecondPredicate (JGL predicates), written for this project; only the members this project calls.
// execute(x) is predicate.execute(x, value).
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.UnaryPredicate;

public class BindSecondPredicate implements UnaryPredicate
{
  private final BinaryPredicate predicate;
  private final Object value;

  public BindSecondPredicate(BinaryPredicate predicate, Object value)
  {
    this.predicate = predicate;
    this.value = value;
  }

  public boolean execute(Object first)
  {
    return predicate.execute(first, value);
  }
}

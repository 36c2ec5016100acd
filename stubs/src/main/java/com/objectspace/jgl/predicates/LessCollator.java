// Stand-in for com.objectspace.jgl.predicates.LessCollator (JGL predicates), written for this project on top of java.text; only the members this project calls.
// True when the toString() of the first operand sorts before that of the second under the default-locale Collator.
package com.objectspace.jgl.predicates;

import com.objectspace.jgl.BinaryPredicate;

import java.text.Collator;

public class LessCollator implements BinaryPredicate
{
  private transient Collator collator;

  public LessCollator()
  {
    collator = Collator.getInstance();
  }

  public boolean execute(Object first, Object second)
  {
    if (collator == null)
      collator = Collator.getInstance();
    return collator.compare(first.toString(), second.toString()) < 0;
  }
}

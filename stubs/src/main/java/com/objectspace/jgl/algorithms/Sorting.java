// Stand-in for com.objectspace.jgl.algorithms.Sorting (JGL algorithms), written for this project on top of java.util; only the members this project calls.
// sort() orders a DList or an Array in place, stably, taking the predicate as "less than".
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.DList;
import com.objectspace.jgl.Sequence;

import java.util.ArrayList;
import java.util.Enumeration;

public final class Sorting
{
  private Sorting()
  {
  }

  public static void sort(Sequence sequence, BinaryPredicate less)
  {
    ArrayList<Object> items = new ArrayList<Object>(sequence.size());
    for (Enumeration e = sequence.elements(); e.hasMoreElements();)
      items.add(e.nextElement());

    // Insertion sort: an element moves left only past elements it is strictly less than, so ties keep their order.
    for (int i = 1; i < items.size(); i++)
    {
      Object value = items.get(i);
      int j = i;
      for (; j > 0 && less.execute(value, items.get(j - 1)); j--)
        items.set(j, items.get(j - 1));
      items.set(j, value);
    }

    if (sequence instanceof DList)
    {
      DList list = (DList)sequence;
      for (Object value : items)
        list.remove(value, 1);
      for (Object value : items)
        list.add(value);
    }
    else if (sequence instanceof Array)
    {
      Array array = (Array)sequence;
      array.clear();
      for (Object value : items)
        array.add(value);
    }
    else
      throw new IllegalArgumentException("Sorting.sort supports DList and Array only");
  }
}

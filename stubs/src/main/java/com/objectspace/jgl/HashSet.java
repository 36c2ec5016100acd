// Stand-in for com.objectspace.jgl.HashSet (JGL collections), written for this project on top of java.util; only the members this project calls.
// Elements are filed under the hashCode they had when inserted. A stored element matches a key when
// comparator.execute(stored, key) holds (stored first), or stored.equals(key) without a comparator.
// Enumerations and iterators walk a snapshot of the contents taken when they are made.
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class HashSet implements Set, Serializable
{
  private final BinaryPredicate comparator;
  private final boolean allowDuplicates;
  private final LinkedHashMap<Integer, ArrayList<Object>> buckets;
  private int count;

  public HashSet()
  {
    this(null, false, 16, 0.75f);
  }

  public HashSet(BinaryPredicate comparator, boolean allowDuplicates, int capacity, float loadRatio)
  {
    this.comparator = comparator;
    this.allowDuplicates = allowDuplicates;
    this.buckets = new LinkedHashMap<Integer, ArrayList<Object>>(capacity, loadRatio);
  }

  /** Returns the first stored element matching key, or null. */
  public Object get(Object key)
  {
    ArrayList<Object> bucket = buckets.get(key.hashCode());
    if (bucket != null)
    {
      for (Object stored : bucket)
      {
        if (matches(stored, key))
          return stored;
      }
    }
    return null;
  }

  /** Adds value unless duplicates are off and a match is stored; returns that match, or null when added. */
  public Object add(Object value)
  {
    if (!allowDuplicates)
    {
      Object existing = get(value);
      if (existing != null)
        return existing;
    }
    insert(value);
    return null;
  }

  /** Replaces the first stored match with value and returns it; adds value and returns null when none matches. */
  public Object put(Object value)
  {
    ArrayList<Object> bucket = buckets.get(value.hashCode());
    if (bucket != null)
    {
      for (int i = 0; i < bucket.size(); i++)
      {
        if (matches(bucket.get(i), value))
          return bucket.set(i, value);
      }
    }
    insert(value);
    return null;
  }

  /** Removes at most limit elements matching key; returns how many were removed. */
  public int remove(Object key, int limit)
  {
    int hash = key.hashCode();
    ArrayList<Object> bucket = buckets.get(hash);
    int removed = 0;
    if (bucket != null)
    {
      for (Iterator<Object> it = bucket.iterator(); it.hasNext() && removed < limit;)
      {
        if (matches(it.next(), key))
        {
          it.remove();
          removed++;
        }
      }
      if (bucket.isEmpty())
        buckets.remove(hash);
    }
    count -= removed;
    return removed;
  }

  public void clear()
  {
    buckets.clear();
    count = 0;
  }

  public int size()
  {
    return count;
  }

  public Enumeration elements()
  {
    return new ArrayIterator(this, snapshot(), 0);
  }

  public ForwardIterator start()
  {
    return new ArrayIterator(this, snapshot(), 0);
  }

  public ForwardIterator finish()
  {
    List<Object> items = snapshot();
    return new ArrayIterator(this, items, items.size());
  }

  private boolean matches(Object stored, Object key)
  {
    return (comparator == null) ? stored.equals(key) : comparator.execute(stored, key);
  }

  private void insert(Object value)
  {
    int hash = value.hashCode();
    ArrayList<Object> bucket = buckets.get(hash);
    if (bucket == null)
    {
      bucket = new ArrayList<Object>(1);
      buckets.put(hash, bucket);
    }
    bucket.add(value);
    count++;
  }

  private List<Object> snapshot()
  {
    ArrayList<Object> items = new ArrayList<Object>(count);
    for (ArrayList<Object> bucket : buckets.values())
      items.addAll(bucket);
    return items;
  }
}

/*
 * Keeps listeners, each with an optional context and predicate, and forwards the eight graph
 * callbacks to them through dispatch. Dispatch encodes each callback as a kind number from 0 to 7.
 * suspend starts a queue of (kind, event) pairs, and resume replays it in arrival order, so no
 * listener hears anything between the two calls. Listeners are called outside the lock on a
 * snapshot of the entries, so a listener may add or remove listeners while it is being told.
 */
package candle.fw.model;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Vector;

/**
 * Fans graph events out to the registered listeners, each behind its optional predicate on the
 * event; while suspended, events are held and delivered on resume.
 */
public class PBasedGraphListenerDispatcher implements PBasedGraph.Listener
{
  private static class Entry
  {
    PBasedGraph.Listener listener;
    Object context;
    UnaryPredicate predicate;
  }

  private final Vector entries = new Vector();
  private Vector held = null;

  public void addListener(PBasedGraph.Listener l)
  {
    addListener(l, null, null);
  }

  public void addListener(PBasedGraph.Listener l, Object context)
  {
    addListener(l, context, null);
  }

  public void addListener(PBasedGraph.Listener l, UnaryPredicate predicate)
  {
    addListener(l, null, predicate);
  }

  /**
   * A listener already registered gets a second entry, so it is then told of each event once per
   * entry.
   */
  public synchronized void addListener(PBasedGraph.Listener l, Object context, UnaryPredicate predicate)
  {
    Entry entry = new Entry();
    entry.listener = l;
    entry.context = context;
    entry.predicate = predicate;
    entries.addElement(entry);
  }

  public synchronized void removeListener(PBasedGraph.Listener l)
  {
    // Removes every entry for l, compared by identity. Walking from the end keeps the indexes of
    // entries not yet visited valid as later elements shift down.
    for (int i = entries.size() - 1; i >= 0; i--)
      if (((Entry)entries.elementAt(i)).listener == l)
        entries.removeElementAt(i);
  }

  public synchronized int listenerCount()
  {
    return entries.size();
  }

  public synchronized void suspend()
  {
    // A second suspend keeps the queue already held, so events queued so far are not lost.
    if (held == null)
      held = new Vector();
  }

  public void resume()
  {
    Vector events;
    // The queue is swapped out under the lock and replayed outside it. An event that arrives
    // during the replay goes straight to the listeners, unless suspend was called again.
    synchronized (this)
    {
      events = held;
      held = null;
    }
    if (events != null)
      for (int i = 0; i < events.size(); i++)
      {
        Object[] pending = (Object[])events.elementAt(i);
        dispatch(((Integer)pending[0]).intValue(), (PBasedEvent)pending[1]);
      }
  }

  public void nodeAdded(PBasedEvent e)      { dispatch(0, e); }
  public void nodeRemoved(PBasedEvent e)    { dispatch(1, e); }
  public void nodeReplaced(PBasedEvent e)   { dispatch(2, e); }
  public void edgeAdded(PBasedEvent e)      { dispatch(3, e); }
  public void edgeRemoved(PBasedEvent e)    { dispatch(4, e); }
  public void propertyAdded(PBasedEvent e)  { dispatch(5, e); }
  public void propertyRemoved(PBasedEvent e){ dispatch(6, e); }
  public void propertyChanged(PBasedEvent e){ dispatch(7, e); }

  /**
   * Example: nodeRemoved arrives as kind 1. While suspended, the pair [1, e] is queued. Otherwise
   * every entry whose predicate is null or accepts e gets nodeRemoved(e). Kind 7, and any number
   * not listed, reaches propertyChanged.
   */
  private void dispatch(int kind, PBasedEvent e)
  {
    Object[] targets;
    synchronized (this)
    {
      if (held != null)
      {
        held.addElement(new Object[] { new Integer(kind), e });
        return;
      }
      // A snapshot, so callbacks run without holding the lock.
      targets = entries.toArray();
    }
    for (int i = 0; i < targets.length; i++)
    {
      Entry entry = (Entry)targets[i];
      if (entry.predicate != null && !entry.predicate.execute(e))
        continue;
      PBasedGraph.Listener l = entry.listener;
      switch (kind)
      {
        case 0: l.nodeAdded(e); break;
        case 1: l.nodeRemoved(e); break;
        case 2: l.nodeReplaced(e); break;
        case 3: l.edgeAdded(e); break;
        case 4: l.edgeRemoved(e); break;
        case 5: l.propertyAdded(e); break;
        case 6: l.propertyRemoved(e); break;
        default: l.propertyChanged(e); break;
      }
    }
  }
} // class PBasedGraphListenerDispatcher

package candle.fw.pres;

/**
 * An adapter whose view may keep a cursor on one of its objects, such as a row of a table, apart
 * from its selection.
 */
public abstract class PresentationAdapter extends Adapter
{
  /** Whether the object is the one under the view's cursor; the views here keep none. */
  public boolean isCursoredObject(Integer object)
  {
    return false;
  }
} // class PresentationAdapter

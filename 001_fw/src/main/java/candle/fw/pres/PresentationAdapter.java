package candle.fw.pres;

/**
 * An adapter whose view has a cursor on one of its objects, such as a row of a table.
 */
public abstract class PresentationAdapter extends Adapter
{
  private Integer cursoredObject;

  public boolean isCursoredObject(Integer object)
  {
    return object.equals(cursoredObject);
  }

  public void setCursoredObject(Integer object)
  {
    cursoredObject = object;
  }
} // class PresentationAdapter

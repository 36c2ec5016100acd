package candle.fw.functions;

import javax.swing.Icon;

/**
 * Hands out the functors of expressions; the only one is "VALUE", the column's value itself.
 */
public class FunctorMgr
{
  private static final FunctorMgr manager = new FunctorMgr();

  private final AbstractFunctor value = new AbstractFunctor()
  {
    public Icon getSmallIcon()
    {
      return null;
    }
  };

  public static FunctorMgr getManager()
  {
    return manager;
  }

  /** The functor of that name; every name gives the VALUE functor. */
  public AbstractFunctor getFunctor(String name)
  {
    return value;
  }
} // class FunctorMgr

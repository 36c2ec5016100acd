package candle.fw.model;

import com.objectspace.jgl.UnaryPredicate;

import java.util.Enumeration;

/**
 * True for a PBased object that has every property of the template with an equal value.
 */
public class PBasedMatchPredicate implements UnaryPredicate
{
  private final PBased template;

  public PBasedMatchPredicate(PBased template)
  {
    this.template = template;
  }

  public boolean execute(Object obj)
  {
    if (!(obj instanceof PBased))
      return false;
    Enumeration names = ((MutablePBased)template).propertyNames();
    while (names.hasMoreElements())
    {
      String name = (String)names.nextElement();
      if (!template.getProperty(name).equals(((PBased)obj).getProperty(name, "")))
        return false;
    }
    return true;
  }
} // class PBasedMatchPredicate

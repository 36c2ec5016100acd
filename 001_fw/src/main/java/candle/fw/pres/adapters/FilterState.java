package candle.fw.pres.adapters;

/**
 * Whether a column is shown through a filter: a check box in the filter's visibility row.
 */
public class FilterState
{
  private final boolean selected;

  public FilterState(boolean selected)
  {
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public boolean isEnabled()
  {
    return true;
  }
} // class FilterState

package candle.fw.model;

/**
 * A list of model objects, such as the columns of a table.
 */
public class PBasedList extends PBasedArray
{
} // class PBasedList

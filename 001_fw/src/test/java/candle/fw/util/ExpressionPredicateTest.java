/*
 * Tests how typed filter conditions are parsed against a column definition and matched against raw
 * cell values, then how conditions combine. Conditions are parsed together with their column, so
 * scale and enumeration names turn into raw values before any comparison. An ExpressionList
 * matches a row only when all of its predicates match. An ExpressionDefinition matches when it has
 * no lists or when any one of its lists matches.
 */
package candle.fw.util;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExpressionPredicateTest
{
  /**
   * Builds an attribute from a property set. The display name keeps only the first letter upper
   * case, so LOAD gives Load. A positive scale adds two more keys, and scale 2 makes raw 5001 read
   * as 50.01.
   */
  static Attribute column(String name, long type, long scale, PropertySet enums) throws Exception
  {
    PropertySet p = new PropertySet();
    p.putProperty("-16005", new Long(type));
    p.putProperty("-16002", "T.GRP");
    p.putProperty("-16003", name);
    p.putProperty("-16009", name.charAt(0) + name.substring(1).toLowerCase());
    if (scale > 0)
    {
      p.putProperty("-16012", new Long(6));
      p.putProperty("-16016", new Long(scale));
    }
    if (enums != null)
      p.putProperty("-16015", enums);
    Attribute a = new Attribute();
    a.initialize(p);
    return a;
  }

  /**
   * LOAD has type 2 and scale 2; STATE has type 2 and the enumeration Idle=0, Busy=1; HOST has
   * type 4 and no scale.
   */
  static final Attribute load, state, host;
  static {
    try
    {
      PropertySet enums = new PropertySet();
      enums.putProperty("0", "Idle");
      enums.putProperty("1", "Busy");
      load = column("LOAD", 2, 2, null);
      state = column("STATE", 2, 0, enums);
      host = column("HOST", 4, 0, null);
    }
    catch (Exception e)
    {
      // Wrapped because a static initializer cannot throw a checked exception.
      throw new RuntimeException(e);
    }
  }

  static ExpressionPredicate pred(Attribute column, String text) throws Exception
  {
    return ExpressionPredicate.parse(column, text);
  }

  @Test
  public void typedConditionParsesThroughTheColumnAndFiltersRawCells() throws Exception
  {
    // The typed 50.00 is kept as value and 50 as raw value. Cells compare after the column's
    // scale, so raw 5001 (50.01) matches and raw 5000 (50.00) does not.
    ExpressionPredicate p = pred(load, " > 50.00");
    assertEquals("T.GRP.LOAD", p.id());
    assertEquals("50.00", p.value());
    assertEquals("50", p.rawValue());
    // The first flag chooses whether the display name is included: false gives the bare condition,
    // true gives "Load" with the formatted value.
    assertEquals("> 50", p.formPredicate(false, true, true, true));
    assertEquals("Load > 50.00", p.formPredicate(true, true, false, true));
    assertTrue(p.matches(new Long(5001)));
    assertFalse(p.matches(new Long(5000)));
    // Parsing the formed text again gives the same matches, so a round trip through the editor
    // keeps the condition.
    p = pred(load, p.formPredicate(false, true, true, true));  // as the editor re-opens it
    assertTrue(p.matches(new Long(5001)));
    assertFalse(p.matches(new Long(5000)));
    // A bare value parses as equality.
    assertEquals("==", pred(load, "50").visualOperator());
  }

  @Test
  public void eachOperatorComparesAsItsSymbolSays() throws Exception
  {
    String[] ops = { "==", "!=", "<", "<=", ">", ">=" };
    String[] expected = { "FTF", "TFT", "TFF", "TTF", "FFT", "FTT" };  // for cells 4, 5, 6 against 5
    for (int i = 0; i < ops.length; i++)
    {
      // Each operator is written with no space before the value, on STATE, which has no scale.
      ExpressionPredicate p = pred(state, ops[i] + "5");
      String got = "";
      for (long cell = 4; cell <= 6; cell++)
        got += p.matches(new Long(cell)) ? "T" : "F";
      // The operator is the assert message, so a failure names it.
      assertEquals(ops[i], expected[i], got);
    }
  }

  @Test
  public void numbersCompareByValueAndTextByCharacters() throws Exception
  {
    assertTrue(pred(load, "> 9").matches(new Long(1000)));  // as text "1000" < "900"
    // HOST compares as text: "alpha" sorts before "b", while "beta" has "b" as a prefix and is
    // longer, so it sorts after.
    assertTrue(pred(host, "< b").matches("alpha"));
    assertFalse(pred(host, "< b").matches("beta"));
  }

  @Test
  public void enumerationTextMapsToItsKey() throws Exception
  {
    // The enumeration name Busy parses to its key 1, and cells are compared by key.
    ExpressionPredicate p = pred(state, "Busy");
    assertEquals("1", p.rawValue());
    assertTrue(p.matches(new Long(1)));
    assertFalse(p.matches(new Long(0)));
  }

  @Test
  public void emptyOrInvalidValuesAreRefused() throws Exception
  {
    // Worked: the empty text, an operator with no value, and "five" are refused on LOAD; "Bored"
    // is refused on STATE because it is no enumeration name.
    String[] bad = { "", ">= ", "five", "Bored" };
    for (int i = 0; i < bad.length; i++)
    {
      try
      {
        pred(i < 3 ? load : state, bad[i]);
        // fail throws AssertionError, which the InvalidObjException catch does not take, so an
        // accepted value still fails the test.
        fail("accepted \"" + bad[i] + "\"");
      }
      catch (InvalidObjException expected)
      {
      }
    }
  }

  @Test
  public void listNeedsAllDefinitionAnyEmptyDefinitionEvery() throws Exception
  {
    PBasedTable table = new PBasedTable();
    PBasedList columns = new PBasedList();
    columns.add(load);
    columns.add(host);
    table.setColumns(columns);
    PBasedArray row = new PBasedArray();
    // Raw 7000 is 70.00 on LOAD, which is above 50.
    row.add(new Long(7000));
    row.add("alpha");

    ExpressionList both = new ExpressionList();
    both.add(pred(load, "> 50"));
    both.add(pred(host, "alpha"));
    assertTrue(both.matches(table, row));
    // A third predicate that contradicts the second makes the list fail, since all of them must
    // match.
    both.add(pred(host, "beta"));
    assertFalse(both.matches(table, row));
    ExpressionList absent = new ExpressionList();
    // A predicate on STATE, a column this table lacks, does not match.
    absent.add(pred(state, "Busy"));
    assertFalse(absent.matches(table, row));

    ExpressionDefinition filter = new ExpressionDefinition();
    // An empty definition matches every row.
    assertTrue(filter.matches(table, row));
    filter.add(both);
    assertFalse(filter.matches(table, row));
    // An empty list matches, and one matching list is enough for the definition.
    filter.add(new ExpressionList());
    assertTrue(filter.matches(table, row));
  }
} // class ExpressionPredicateTest

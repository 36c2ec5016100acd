/*
 * Maps between screen pixels and a fixed 1000 by 1000 world space using four scale factors. The
 * factors are computed once, at class initialization, from the default toolkit's screen size.
 * Points and dimensions are converted component by component, multiplying by the matching factor
 * and truncating to int, so a round trip can lose a unit. Changing deviceDim afterwards does not
 * update the factors.
 */
package candle.fw.pres;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

public class DeviceMap
{
  /** Unit in which this object was defined. */
  static Unit unit = null;
  static {
    unit = new Unit("DeviceMap", "candle.fw.pres", "1.2");
  } // static

  /**
   * The world extent is the same on both axes whatever the screen's aspect ratio, so the x and y
   * factors differ on a non-square screen.
   */
  public interface WorldDim 
  {
  public static final float x = 1000f;
  public static final float y = 1000f;
  }


  /***********************************************************************
   *
   * Convert device coordinates to world coordinates.
   *
   ***********************************************************************/
  public static Point deviceToWorld (Point ptIn)
  {
    Function func = unit.entry(entryOf.Restricted, "deviceToWorld(Point)");

      // With a 1280 by 1024 screen, scaleToWorld_x is 0.78125 and scaleToWorld_y is 0.9765625, so
      // device point (640, 512) maps to world (500, 500).
      Point ptOut = new Point (
        (int) (ptIn.x * scaleToWorld_x),
        (int) (ptIn.y * scaleToWorld_y));

    return (Point) func.exitFunction(ptOut);
  } // deviceToWorld


  /***********************************************************************
   *
   * Convert world coordinates to device coordinates.
   *
   ***********************************************************************/
  public static Point worldToDevice (Point ptIn)
  {
    Function func = unit.entry(entryOf.Restricted, "worldToDevice(Point)");

    // The int cast truncates toward zero: on a 1280-wide screen, device x 3 becomes world 2
    // (2.34375), and world 2 comes back as device 2 (2.56), not 3.
    Point ptOut = new Point (
      (int) (ptIn.x * scaleToDev_x),
      (int) (ptIn.y * scaleToDev_y));

    return (Point) func.exitFunction(ptOut);
  } // worldToDevice


  /***********************************************************************
   *
   * Convert device dimensions to world dimensions.
   *
   ***********************************************************************/
  public static Dimension deviceToWorld (Dimension dimIn)
  {
    Function func = unit.entry(entryOf.Restricted, "deviceToWorld(Dimension)");
    Dimension dimOut = new Dimension (
      (int) (dimIn.width  * scaleToWorld_x),
      (int) (dimIn.height * scaleToWorld_y));

    return (Dimension) func.exitFunction(dimOut);
  } // deviceToWorld


  /***********************************************************************
   *
   * Convert world dimensions to device dimensions.
   *
   ***********************************************************************/
  public static Dimension worldToDevice (Dimension dimIn)
  {
    Function func = unit.entry(entryOf.Restricted, "worldToDevice(Dimension)");
    Dimension dimOut = new Dimension (
      (int) (dimIn.width  * scaleToDev_x),
      (int) (dimIn.height * scaleToDev_y));

    return (Dimension) func.exitFunction(dimOut);
  } // worldToDevice


  /***********************************************************************
   *
   * Scale a value by a factor.
   *
   ***********************************************************************/
  public static int scale (int num, float factor)
  {

    // Same multiply-and-truncate as the converters, e.g. scale(7, 0.5f) gives 3.
    return (int) ((float) num * factor);
  } // scale



  /***********************************************************************
   *
   * Member data
   *
   ***********************************************************************/
  public static Dimension deviceDim
    = Toolkit.getDefaultToolkit().getScreenSize();

  // These factors convert a device to world coord.
  public static float scaleToWorld_x = WorldDim.x / (float) deviceDim.width;
  /**
   * Both pairs of factors read deviceDim during class initialization, so their declarations must
   * stay below it.
   */
  public static float scaleToWorld_y = WorldDim.y / (float) deviceDim.height;

  // These factors convert a world to device coord.
  public static float scaleToDev_x = (float) deviceDim.width / WorldDim.x;
  /**
   * Reciprocals of the world factors: on a 1280-wide screen, 1280 / 1000 gives 1.28 for x.
   */
  public static float scaleToDev_y = (float) deviceDim.height/ WorldDim.y;


} // class DeviceMap

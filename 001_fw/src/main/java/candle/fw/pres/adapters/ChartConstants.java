package candle.fw.pres.adapters;

import candle.kjr.util.Colors;

import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCTickStyle;

import java.awt.Color;
import java.awt.Font;

/**
 * The defaults of the chart views, and the keys of the choices their state takes: scale types
 * (state "-4400"), needle styles ("-4406", in the order of JCIndicatorStyle) and tick types ("-4414",
 * in the order of JCTickStyle). Each colour is kept as the text the state holds, and parsed.
 */
public class ChartConstants
{
  public static final String GAUGE_MAJOR_TICK_MARK_STR = "Major";
  public static final String GAUGE_MINOR_TICK_MARK_STR = "Minor";

  public static final String DEF_GAUGE_TICK_COLOR_STR = "#000000";
  public static final Color DEF_GAUGE_TICK_COLOR = Colors.parseColor(DEF_GAUGE_TICK_COLOR_STR);
  public static final String DEF_GAUGE_TICK_LABEL_COLOR_STR = "#000000";
  public static final Color DEF_GAUGE_TICK_LABEL_COLOR = Colors.parseColor(DEF_GAUGE_TICK_LABEL_COLOR_STR);
  public static final String DEF_GAUGE_SCALE_COLOR_STR = "#e0e0e0";
  public static final Color DEF_GAUGE_SCALE_COLOR = Colors.parseColor(DEF_GAUGE_SCALE_COLOR_STR);
  public static final String DEF_GAUGE_NEEDLE_COLOR_STR = "#c00000";
  public static final Color DEF_GAUGE_NEEDLE_COLOR = Colors.parseColor(DEF_GAUGE_NEEDLE_COLOR_STR);
  public static final String DEF_GAUGE_CENTER_COLOR_STR = "#404040";
  public static final Color DEF_GAUGE_CENTER_COLOR = Colors.parseColor(DEF_GAUGE_CENTER_COLOR_STR);
  public static final Color DEF_GAUGE_BAD_STATUS_COLOR = Colors.parseColor("#ff8080");
  public static final Font DEF_GAUGE_TICK_LABEL_FONT = new Font("Dialog", Font.PLAIN, 10);
  public static final JCTickStyle DEF_GAUGE_TICK_TYPE = JCTickStyle.LINE;
  public static final JCIndicatorStyle DEF_GAUGE_NEEDLE_STYLE = JCIndicatorStyle.TRIANGLE;
  public static final String DEF_FOOTER_FONT = "Dialog";

  public static final String[] SCALE_TYPES = { "KFWz001300", "KFWz001301", "KFWz001302", "KFWz001303",
    "KFWz001304", "KFWz001305", "KFWz001306", "KFWz001307", "KFWz001308" };
  public static final String[] NEEDLE_STYLES = { "KFWz001200", "KFWz001201", "KFWz001202" };
  public static final String[] TICK_TYPES = { "KFWz001400", "KFWz001401", "KFWz001402" };
  /** The colours the properties dialog offers; the defaults above are among them. */
  public static final String[] COLORS = { "#000000", "#404040", "#808080", "#e0e0e0", "#ffffff",
    "#c00000", "#ff8000", "#ffd000", "#00a000", "#0060c0", "#8000c0" };
} // class ChartConstants

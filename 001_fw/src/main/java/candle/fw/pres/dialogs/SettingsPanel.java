package candle.fw.pres.dialogs;

import javax.swing.JPanel;

/**
 * A panel that shows settings of an adapter's state around its view.
 */
public class SettingsPanel extends JPanel
{
} // class SettingsPanel

package candle.fw.pres.adapters;

import java.util.EventListener;

/**
* An AttributeSelectionEvent handler must implement this interface.
*/
public interface AttributeSelectionListener extends EventListener {
	/**
	 * Called with the event built from the selected Attribute.
	 */
	public void attributeSelected(AttributeSelectionEvent e);
}

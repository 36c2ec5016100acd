package candle.fw.pres.adapters;

import candle.fw.model.Attribute;

import java.awt.Event;
import java.util.Date;

/**
* Attribute selection events are fired to indicate selection interaction with the AttributeTree
*/
public class AttributeSelectionEvent extends Event {
	/**
	* The constant used to discriminate an AttributeTree event type
	*/
	public static final int ATTRIBUTE_SELECTED = 0;

	/**
	* The ctor takes an Attribute object,  the event id
	*/
	public AttributeSelectionEvent(Attribute a, int id) {
		// The event's "when" is the creation time in milliseconds. The x, y, key and modifiers
		// fields are unused and set to 0.
		super(a, new Date().getTime(), id, 0, 0, 0, 0);
	}

	/**
	* Returns the discriminated class.
	*/
	public int getType() {
		return id;
	}

	/**
	* Returns the target.
	*/
	public Attribute getAttribute() {
		// The cast holds because the constructor always passes an Attribute as the target.
		return (Attribute) target;
	}
}

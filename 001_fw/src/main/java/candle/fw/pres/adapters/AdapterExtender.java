package candle.fw.pres.adapters;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.dialogs.SettingsPanel;
import candle.kjr.trace.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
* Base class for Adapters that want to support what has traditionally been termed "Reflex Header
* and Footer".  Given the runtime env properties shown below, "reflex header and footer" are simply
*   labels at the top and bottom of any adapter.
* <ul>
* <li> -4203  boolean  m_bIsHeaderVisible
* <li> -4204  boolean  m_bIsHeaderShadowed
* <li> -4205  tvalue   m_hdrTxt
* <li> -4206  string   m_hdrFontName
* <li> -4207  int      m_hdrPointSize
* <li> -4208  int      m_hdrFontStyle
* <li> -4209  boolean  m_bIsFooterVisible
* <li> -4248  boolean  m_bIsFooterShadowed
* <li> -4210  tvalue   m_fterTxt
* <li> -4211  string   m_fterFontName
* <li> -4213  int      m_fterFontStyle
* <li> -4212  int      m_fterPointSize
* </ul>
* The labels are placed in the north and south of this panel, which uses a Java BorderLayout().
*/
public class AdapterExtender extends SettingsPanel {

	static Unit unit = null;

	// label to hold the reflex header
	private JLabel header;
	// label to hold the reflex footer
	private JLabel footer;
	// listener to modifications of runtime env component properties
	ExtendedPropertyListener listener;
	// the associated Adapter
	private Adapter adapter;

	// no-arg ctor, note that if using this ctor
	// then it is assumed setAdapter is called
	// before this instance is "added" to any
	// container.
	public AdapterExtender() {
		adapter = null;
		// Uses BorderLayout so the header and footer labels can go in the NORTH and SOUTH slots;
		// the adapter content is expected in the remaining areas.
		setLayout(new BorderLayout());
	}

	void setAdapter(Adapter a) {
		adapter = a;
	}

	final Adapter getAdapter() {
		return adapter;
	}

	// real ctor which requires
	// an Adapter.
	public AdapterExtender(Adapter a) {
		adapter = a;
		setLayout(new BorderLayout());
	}

	// rebuilds the header and footer from the adapter's state
	public void updateComponentFromState() {
		// first remove and recreate the 'header'
		setHeaderFromState();
		// now the footer
		setFooterFromState();

	}

	/**
	* Place the header on top in north position. Note this takes a tvalue and resolves it at runtime to
	* facilitate use of its internal subParms.
	*/
	public void setHeader(boolean visible, boolean shadowed, String text, String fontName, int fontStyle, int fontSize) {
		if (visible) {
			// attempt to resolve TValue...
			if (text != null && text.length() > 0) {
				try {
					// Resolution can fail. The exception is swallowed and the unresolved text is
					// kept, so the header shows the raw expression rather than nothing.
					text = adapter.resolveExpression(text);
				}
				catch (Exception e) {
				}
				// The text is checked again because resolveExpression may return null or empty. In
				// that case no label is added and header stays null.
				if (text != null && text.length() > 0) {
					header = new JLabel(text, JLabel.CENTER);
					header.setFont(new Font(fontName, fontStyle, fontSize));
					if (shadowed) {
						header.setBorder(border);
					}
					// Adding to NORTH replaces whatever was in that slot, but setHeaderFromState
					// removes the old label first so the container does not keep a stale
					// reference.
					add(header, BorderLayout.NORTH);
					revalidate();
					repaint();
				}
			}
		}
	}
	/**
	* Extract the adapter attributes needed to make the display
	*/
	public void setHeaderFromState() {
		if (adapter == null) {
			return;
		}

		// if already set, remove it and reload
		if (header != null) {
			// The old label must be removed before the state is read. Otherwise a header that
			// became invisible or lost its text would stay on screen.
			this.remove(header);
			header = null;
		}
		PBasedModel s = (PBasedModel) adapter.getState();
		if (s != null) {
			Boolean vis = null;
			String txt = null;
			Boolean sh = null;
			String fontName = null;
			Integer fontStyle = null;
			Integer fontSize = null;
			vis = (Boolean) s.getProperty("-4203", true);
			// Only a missing visibility value skips the header. A false value still reaches
			// setHeader, which then adds nothing.
			if (vis != null) {
				// local state may override the tvalue
				if (s.getProperty("-4205", true) != null) {
					// A text in the local state (-4205) takes precedence. Otherwise the adapter's
					// -1022 property is used as the header text.
					txt = (String) s.getProperty("-4205", true);
				}
				else {
					// not in local state, so fall back to the adapter's own property
					txt = (String) adapter.getProperty("-1022", true);
				}
				if (txt != null) {
					sh = (Boolean) s.getProperty("-4204", true);
					fontName = (String) s.getProperty("-4206", true);
					fontStyle = (Integer) s.getProperty("-4208", true);
					fontSize = (Integer) s.getProperty("-4207", true);
					// cant be null
					if (sh == null) {
						sh = new Boolean(false);
					}
					if (fontName == null) {
						fontName = new String("TimesRoman");
					}
					if (fontStyle == null) {
						fontStyle = new Integer(Font.BOLD);
					}
					if (fontSize == null) {
						fontSize = new Integer(16);
					}
					setHeader(vis.booleanValue(), sh.booleanValue(), txt, fontName, fontStyle.intValue(), fontSize.intValue());
				}
			}
		}
	}

	/**
	* Place the footer at the bottom in south position. Note this takes a tvalue and resolves it at runtime
	*/
	public void setFooter(boolean visible, boolean shadowed, String text, String fontName, int fontStyle, int fontSize) {
		if (visible) {
			// attempt to resolve TValue...
			if (text != null && text.length() > 0) {
				try {
					// This resolves the same way as the header. A failure keeps the unmodified
					// text.
					text = adapter.resolveExpression(text);
				}
				catch (Exception e) {
				}
				if (text != null && text.length() > 0) {
					footer = new JLabel(text, JLabel.CENTER);
					footer.setFont(new Font(fontName, fontStyle, fontSize));
					if (shadowed) {
						footer.setBorder(border);
					}
					add(footer, BorderLayout.SOUTH);
					revalidate();
					repaint();
				}
			}
		}
	}
	/**
	* Extract the adapter attributes needed to make the display
	*/
	public void setFooterFromState() {
		if (adapter == null) {
			return;
		}

		// if already set, remove it and reload
		if (footer != null) {
			this.remove(footer);
			footer = null;
		}
		PBasedModel s = (PBasedModel) adapter.getState();
		if (s != null) {
			Boolean vis = null;
			String txt = null;
			Boolean sh = null;
			String fontName = null;
			Integer fontStyle = null;
			Integer fontSize = null;
			vis = (Boolean) s.getProperty("-4209", true);
			if (vis != null) {
				// Unlike the header, the footer has no fallback to an adapter property. A missing
				// -4210 means no footer.
				txt = (String) s.getProperty("-4210", true);
				if (txt != null) {
					sh = (Boolean) s.getProperty("-4248", true);
					fontName = (String) s.getProperty("-4211", true);
					fontStyle = (Integer) s.getProperty("-4213", true);
					fontSize = (Integer) s.getProperty("-4212", true);

					if (sh == null) {
						sh = new Boolean(false);
					}
					if (fontName == null) {
						fontName = new String("TimesRoman");
					}
					if (fontStyle == null) {
						fontStyle = new Integer(Font.BOLD);
					}
					if (fontSize == null) {
						fontSize = new Integer(16);
					}
					setFooter(vis.booleanValue(), sh.booleanValue(), txt, fontName, fontStyle.intValue(), fontSize.intValue());
				}
			}
		}
	}
	/**
	* Register to deal with property changes to the State component.
	*/
	public void registerComponentListeners() {
		// register this as a listener to the Property Change event
		// emitted by the state component.
		if (adapter != null) {
			// The listener is attached to whatever state object the adapter returns now. If the
			// adapter's state is replaced later, deregistration will look up the new object and
			// not find this listener there.
			PBasedModel s = (PBasedModel) adapter.getState();
			if (s != null) {
				// Each call creates and registers a new listener and overwrites the field. Calling
				// this twice leaves the first listener attached and unreachable.
				listener = new ExtendedPropertyListener();
				s.addPBasedListener(listener);
			}
		}
	}
	/**
	* De-registers the component listeners. This method must be called when the adapter is
	* not available anymore. It removes this extender's listener from the state component.
	*/
	public void deregisterComponentListeners() {
		// stop listening to the Property Change event
		// emitted by the state component.
		if (adapter != null) {
			PBasedModel s = (PBasedModel) adapter.getState();
			if (s != null && listener != null) {
				s.removePBasedListener(listener);
			}
		}
	}
	public void cleanup() {
		// remove any listeners we may have on state component
		deregisterComponentListeners();

		header = null;
		footer = null;
		listener = null;
		adapter = null;
		this.removeAll();
	}
	/**
	 * An inner class that listens to element changes of the State and sets the appropriate
	 * properties in the UI component.
	 */
	protected class ExtendedPropertyListener implements PBasedModel.Listener {

		public void propertyAdded(PBasedEvent ev) {
			refreshProperties(ev);
		}

		public void propertyRemoved(PBasedEvent ev) {
		}

		public void propertyChanged(PBasedEvent ev) {
			refreshProperties(ev);
		}

		private void refreshProperties(PBasedEvent ev) {
			// rebuild the header or footer when one of its properties changes
			if (ev != null) {
				// -15030 holds the name of the property that changed. A missing element or a null
				// value throws here.
				String propName = (String) ev.getPropertyElement("-15030").getValue();
				if (propName.equals("-4203") ||
					propName.equals("-4204") ||
					propName.equals("-1022") ||
					propName.equals("-4205") ||
					propName.equals("-4206") ||
					propName.equals("-4207") ||
					propName.equals("-4208") ) {
					setHeaderFromState();
				}

				if (propName.equals("-4209") ||
						propName.equals("-4248") ||
						propName.equals("-4210") ||
						propName.equals("-4211") ||
						propName.equals("-4212") ||
						propName.equals("-4213") ) {
						setFooterFromState();
				}

				// Removing and adding labels changes the layout, so the panel is validated again
				// after either part is rebuilt.
				AdapterExtender.this.invalidate();
				AdapterExtender.this.validate();
				AdapterExtender.this.repaint();
			}
		}
	}
	static Border border = new BevelBorder(BevelBorder.LOWERED, Color.gray, Color.darkGray);
}

/*
 * Drives a set of circular gauges, one JCCircularGauge per attribute, from a shared state model
 * and a table model. Styling is kept in state properties keyed by numeric strings.
 * CircularGaugePropertyListener routes each changed key to a no-argument setter, which loops over
 * the inherited gauges vector and calls a per-gauge overload that reads state and updates the
 * gauge's scale, needles, ticks, center or footer. Tick ranges come from the table's first row:
 * createTickMarkValuesFromModel builds one values entry per numeric attribute,
 * updateTickMarkInfoFromModel merges those entries into the tick marks stored under -4411 and
 * rebuilds ticks, and each gauge finds its entry by matching its header text. A wrapper built
 * while getState() returns null gets none of its scale, needle, tick, center or footer setup.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Unit;
import candle.kjr.util.Colors;

import com.klg.jclass.swing.gauge.JCAbstractScale;
import com.klg.jclass.swing.gauge.JCCenter;
import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCCircularNeedle;
import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCIndicatorStyle;
import com.klg.jclass.swing.gauge.JCScale;
import com.klg.jclass.swing.gauge.JCTick;
import com.klg.jclass.swing.gauge.JCTickStyle;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class SpeedometerAdapter extends GaugeAdapter {
	/**
	 * Handles state property changes that are specific to circular gauges; any key it does not
	 * list goes to GaugePropertyListener.
	 */
	public class CircularGaugePropertyListener extends GaugePropertyListener {

		/**
		 * A null event is ignored, and no value is read from it.
		 */
		public void propertyChanged(PBasedEvent evt) {
			String value = null;

			if (evt != null) {
				// The string in event element -15030 selects the handler. For most keys the chosen
				// setter reads that same key back from state instead of taking a value from the
				// event.
				value = (String)evt.getPropertyElement("-15030").getValue();
				// The loop body runs at most once because value is set to null at its end, so it
				// acts as a single if.
				while (value != null) {
					if (value.equals("-4400")) {
						setGaugeScaleTypeFromState();
					} else if (value.equals("-4401")) {
						setGaugeScaleColorFromState();
					} else if (value.equals("-4405")) {
						setGaugeCenterColorFromState();
					} else if (value.equals("-4403")) {
						setGaugeCenterVisibleFromState();
					} else if (value.equals("-4406")) {
						setGaugeNeedleStyleFromState();
					} else if (value.equals("-4409")) {
						setGaugeNeedleColorFromState();
					} else if (value.equals("-4407")) {
						setGaugeNeedleLengthFromState();
					} else if (value.equals("-4408")) {
						setGaugeNeedleWidthFromState();
					} else if (value.equals("-4412")) {
						// -4412 rebuilds the whole tick-mark list from the model and then restyles
						// the ticks, instead of changing a single property.
						updateTickMarkInfoFromModel();
					} else if (value.equals("-4414")) {
						setGaugeTickTypeFromState();
					} else if (value.equals("-4415")) {
						setGaugeTickColorFromState();
					} else if (value.equals("-4418")) {
						setGaugeTickLabelColorFromState();
					} else if (value.equals("-4419")) {
						setGaugeTickLabelFontFromState();
					} else if (value.equals("-4416")) {
						// -4416 is handled by setGaugeTickVisibleFromState, which reads the
						// per-mark flags in -4411 and not -4416 itself.
						setGaugeTickVisibleFromState();
					} else if (value.equals("-4421")) {
						// The start, stop, increment and precision keys reach per-gauge methods
						// that change nothing and return false.
						setGaugeTickStartValueFromState();
					} else if (value.equals("-4422")) {
						setGaugeTickStopValueFromState();
					} else if (value.equals("-4423")) {
						setGaugeTickIncrementValueFromState();
					} else if (value.equals("-4424")) {
						setGaugeTickPrecisionValueFromState();
					} else if (value.equals("-4425")) {
						// -4425 may add a minor tick, but only to gauges that currently have
						// exactly one tick.
						addGaugeMinorTickMarkIfNeeded();
					} else if (value.equals("-4209")) {
						setGaugeFooterVisibleFromState();
					} else if ((
							  value.equals("-4211")) || 
							  (value.equals("-4213")) || 
							  (value.equals("-4212"))) {
						// footer font name, style or size changed
						setGaugeFooterFontFromState();
					} else {
						// Any key not matched above is passed unchanged to the superclass
						// listener.
						super.propertyChanged(evt);
					}
					value = null;
				}
			}
		}
	}
	
	static Unit unit = null;
	/**
	 * Holds the listener added in registerComponentListeners, so deregistration can remove that
	 * same instance; cleanup sets it back to null.
	 */
	private CircularGaugePropertyListener circularGaugeListener;
	
	/**
	 * Only sets the inherited chartType. Scale, needle, tick, center and footer setup happens per
	 * gauge in JCCircularGaugeComponent.
	 */
	public SpeedometerAdapter() {
		chartType = 6;
	}

	/**
	 * Builds one gauge wrapper for an attribute. The wrapper configures itself and can write tick
	 * marks into state while it is being built.
	 */
	protected GaugeComponent createGaugeComponent(Attribute att) {
		return new JCCircularGaugeComponent(att);
	}
	
	/**
	 * Returns one GaugeTickMarkValues entry for each numeric attribute whose range is not empty.
	 * The range is the user range widened to include the current value, and the increment comes
	 * from calcIncrement.
	 */
	public Vector createTickMarkValuesFromModel(PBasedModel mdl) {
		PBasedTable tableMdl = null;
		Vector vec = new Vector();
		
		// Side effect: the shared filteredMdl field is replaced by mdl, so later code in this
		// adapter sees this model.
		filteredMdl = mdl;
		// A null model gives an empty vector. A model that is not a PBasedTable fails this cast
		// with a ClassCastException.
		tableMdl = (PBasedTable)filteredMdl;
		if (tableMdl != null) {
			Sequence ptbElements = null;
			// Both a column sequence and a positive column count are required; otherwise the empty
			// vector is returned.
			ptbElements = tableMdl.getColumns();
			int tableColumnCount = tableMdl.getColumnCount();
			
			if (ptbElements != null && tableColumnCount > 0) {
				Enumeration elements = ptbElements.elements();
				Object firstRowObj = null;
				String name = null;
				int i = 0;
				PBased att = null;
				
				double startVal = 0.0;
				double stopVal = 0.0;
				double startDis = 0.0;
				double stopDis = 0.0;
				double incr = 0.0;
				int precVal = 0;
				
				Double defStartVal;
				Double defStopVal;
				Number curValNum = null;
				Number precNum = null;
	
				while (elements.hasMoreElements()) {
					att = (PBased)elements.nextElement();
					name = (String)att.getProperty("-1022");
					
					// The i-th column element is paired with cell i of row 0, so column order must
					// match cell order. With no rows, firstRowObj stays null and every column is
					// skipped.
					if (tableMdl.getRowCount() > 0) {
						firstRowObj = tableMdl.getCell(0, i++);
					}
				
					if (firstRowObj instanceof Number){
						// we are not interested in attributes that are String, Date, other objects.

						// starting values for the tick range as set up by the user
						defStartVal = (Double)att.getProperty("-16013");
						// The user range comes from column properties -16013 and -16014, both cast
						// to Double.
						startVal = defStartVal.doubleValue();
		
						defStopVal = (Double)att.getProperty("-16014");
						stopVal = defStopVal.doubleValue();
		
						// current value of the attribute
						curValNum = (Number)firstRowObj;
						
						// calcValue turns the raw cell into the value the gauge shows. Start and
						// stop begin equal, so each widening test below checks this one value.
						startDis = calcValue((Attribute)att, curValNum);
						stopDis = startDis;
						
						precNum = (Number)att.getProperty("-16016");
						if (precNum != null) {
							precVal = precNum.intValue();
						}
						
						// widen the (start, stop) range to include the current value
						if (stopDis > stopVal) {
							// Example: a user range of 0..100 with a computed value of 130 becomes
							// 0..130; with a value of -20 it becomes -20..100 instead.
							stopVal = stopDis;
						}
						if (startDis < startVal) {
							startVal = startDis;
						}
		
						// only a valid range gets an increment and tick mark values
						if (stopVal > startVal) {
							// Example: a range of 50..50 with a current value of 50 stays empty,
							// so that attribute gets no entry, and a gauge with that header finds
							// no values.
							incr = calcIncrement(startVal, stopVal);
							vec.addElement(new GaugeTickMarkValues(name, true, startVal, stopVal,
										incr, precVal));
						}
					}
				}
			}
		}
		
		// Entries follow column order, and only numeric columns with a non-empty range appear, so
		// indexes in this vector need not match table column indexes.
		return vec;
	}

	/**
	 * Keeps the tick marks in state in step with the model. The first run creates one major mark;
	 * later runs merge fresh model values with user-set values per attribute and replace the
	 * matching tick on each gauge.
	 */
	public void updateTickMarkInfoFromModel() {
		Vector<GaugeTickMark> vec = null;
		GaugeTickMark curGaugeTickMark = null;
		GaugeTickMark gtm = null;
		// The model is taken from getFilteredModel here, replacing whatever an earlier caller
		// assigned to filteredMdl.
		filteredMdl = getFilteredModel();

		state = (PBasedModel)getState();
		if (state != null && filteredMdl != null) {
			vec = (Vector<GaugeTickMark>)state.getProperty("-4411");
			// First run: with no stored marks, one major mark is built from the model, and its
			// selected attribute is the name of the first entry.
			if (vec == null) {
			Vector vecGTMV = createTickMarkValuesFromModel(filteredMdl);
			
			String selectedAtt = null;
			if (vecGTMV != null && vecGTMV.size() > 0 && vecGTMV.elementAt(0) != null) {
				selectedAtt = ((GaugeTickMarkValues)vecGTMV.elementAt(0)).getName();
			}

				// The type string KFWz001402 is also the fallback that setGaugeTickTypeFromState
				// uses for -4414.
				gtm = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, "KFWz001402", ChartConstants.DEF_GAUGE_TICK_COLOR_STR, true, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, vecGTMV, selectedAtt, false);
				
				vec = new Vector<GaugeTickMark>();
				vec.addElement(gtm);
				
			// put current type into model
			state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
			// put the tick marks into state
			state.putProperty("-4411", vec);
			// -4411 and -4413 receive the same vector object here, so until the next update a
			// change made through one key is seen through the other.
			state.putProperty("-4413", vec);
			
			} else if (vec != null) {
				// Later runs: fresh model values are merged into every stored mark, and the
				// matching tick is rebuilt on each gauge.
				int gaugeTMVsSize = vec.size();
				String storedSelectedAtt = null;
				GaugeTickMarkValues gtmv = null;
			
				// the values freshly built from the model win over the stored ones,
				// except for the settings kept per attribute
				Vector vecGTMV = createTickMarkValuesFromModel(filteredMdl);
				String selectedAtt = null;
				// createTickMarkValuesFromModel never returns null, so only the size and the first
				// element are checked here.
				if (vecGTMV.size() > 0 && vecGTMV.elementAt(0) != null) {
					selectedAtt = ((GaugeTickMarkValues)vecGTMV.elementAt(0)).getName();
				}
			
				gtm = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, "KFWz001402", ChartConstants.DEF_GAUGE_TICK_COLOR_STR, true, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, vecGTMV, selectedAtt, false);
				Vector defaultVec = new Vector();
				defaultVec.addElement(gtm);
				// -4413 gets a separate list, built only from the model, with no stored settings
				// merged in.
				state.putProperty("-4413", defaultVec);

				for (int i = 0; i < gaugeTMVsSize; i++) {
					curGaugeTickMark = vec.elementAt(i);
					if (curGaugeTickMark != null) {
						Vector curGTMVsVector = curGaugeTickMark.getTickMarkValues();
				
						if (curGTMVsVector == null || curGTMVsVector.size() == 0) {
							// A stored mark with no values takes a clone of the fresh list, so
							// later edits to this mark's list do not change vecGTMV.
							curGaugeTickMark.setTickMarkValues((Vector) vecGTMV.clone());
							curGaugeTickMark.setSelectedAttribute(selectedAtt);
						} else 	if (curGTMVsVector != null) {
						int curGaugeTMVsVectorSize = curGTMVsVector.size();
						int gaugeTMVsVectorSize = vecGTMV.size();
						String matchedAtt = null;
						// The stored selection is compared with fresh names below, so it can be
						// kept only while its attribute still produces an entry.
						storedSelectedAtt = curGaugeTickMark.getSelectedAttribute();

							// copy the stored settings of each attribute into the new values, unless
							// they are the defaults worked out from an earlier model
							for (int j = 0; j < gaugeTMVsVectorSize; j++) {
								gtmv = (GaugeTickMarkValues)vecGTMV.elementAt(j);
								String name = gtmv.getName();
								for (int k = 0; k < curGaugeTMVsVectorSize; k++) {
									GaugeTickMarkValues curGTMV = (GaugeTickMarkValues)curGTMVsVector.elementAt(k);
									if (curGTMV != null) {
										// Only stored entries whose getUseDefault is false are
										// copied, matched by attribute name. Example: a stored
										// user-set entry for an attribute at 0..200 step 25
										// overrides a fresh 0..130 entry for that attribute; an
										// attribute that has left the model loses its settings.
										if (curGTMV.getName().equals(name) && !curGTMV.getUseDefault()) {
											gtmv.setUseDefault(curGTMV.getUseDefault());
											gtmv.setStartValue(curGTMV.getStartValue());
											gtmv.setStopValue(curGTMV.getStopValue());
											gtmv.setIncrementValue(curGTMV.getIncrementValue());
											gtmv.setPrecisionValue(curGTMV.getPrecisionValue());
											curGaugeTickMark.setTickMarkValues(vecGTMV);
										}
										// A name seen again in the fresh list keeps the stored
										// selection.
										if (storedSelectedAtt.equals(name)) {
											matchedAtt = storedSelectedAtt;
										}
									}
								}
							}
														
							// The mark now refers to vecGTMV itself, not a copy, so every mark
							// that had stored values shares this one vector object.
							curGaugeTickMark.setTickMarkValues(vecGTMV);
							// The old list is emptied once its settings have been copied; any
							// other holder of that list sees it empty.
							curGTMVsVector.removeAllElements();
							gtmv = null;
							// If the stored selection no longer exists, the first fresh entry
							// becomes the selection; with no fresh entries the selection becomes
							// null.
							if (matchedAtt == null && vecGTMV.size() > 0) {
								gtmv = (GaugeTickMarkValues)vecGTMV.elementAt(0);
								if (gtmv != null) {
									matchedAtt = gtmv.getName();
								}
							}			
							
													
							curGaugeTickMark.setSelectedAttribute(matchedAtt);
												}
					}
					// now put it back into vector at the original position
					vec.setElementAt(curGaugeTickMark, i);
				
					// Each gauge takes the values whose name is its header text; a gauge whose
					// attribute has no fresh values keeps its tick. The tick at index i of each
					// gauge is replaced to match tick mark i; a gauge built since the marks were
					// stored (with fewer ticks) keeps the ticks it has.
					int gaugesSize = gauges.size();
					for (int j = 0; j < gaugesSize; j++) {
						JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent)gauges.elementAt(j);
						if (gaugeComponent != null) {
							JCCircularGauge gauge = gaugeComponent.baseGauge;
							JCCircularScale scale = (JCCircularScale)gauge.getScale();
							// Tick i on each gauge is treated as the counterpart of mark i. If the
							// gauge has fewer ticks, oldGaugeTick is null and nothing is replaced
							// on that gauge.
							JCCircularTick oldGaugeTick = (i < scale.getTicks().size()) ? (JCCircularTick)scale.getTicks().elementAt(i) : null;
							GaugeTickMarkValues gaugeTMVsToSave = null; 
							for (int k = 0; k < vecGTMV.size(); k++) {
								// Each entry is compared with the header label's text; if two
								// entries share a name, the later one is used.
								if (((GaugeTickMarkValues)vecGTMV.elementAt(k)).getName().equals(((JLabel)gaugeComponent.getHeader()).getText())) {
									gaugeTMVsToSave = (GaugeTickMarkValues)vecGTMV.elementAt(k);
								}
							}
							
							if (gaugeTMVsToSave != null && oldGaugeTick != null) {
							// Range, increment and precision come from the merged entry. Tick
							// color, tick style, font and font color are taken from the tick being
							// replaced.
							JCCircularTick curGaugeTick = new JCCircularTick(scale, false, gaugeTMVsToSave.getStartValue(), gaugeTMVsToSave.getStopValue(), gaugeTMVsToSave.getIncrementValue(), false, gaugeTMVsToSave.getPrecisionValue(), 5.0, true, true, .75, .85, 1.0, oldGaugeTick.getTickColor(), oldGaugeTick.getTickStyle(),
								oldGaugeTick.getFont(), oldGaugeTick.getFontColor());

							// set ticks properties for current gauge,
								curGaugeTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
		
								// The label generator gets the mark's label color and font and the
								// entry's precision. The default font set on the tick just before
								// this overrides the old tick's font passed to the constructor.
								JCGaugeLabelGenerator tickLabelGenerator = new JCGaugeLabelGenerator();
								tickLabelGenerator.setLabelColor(Colors.parseColor(curGaugeTickMark.getLabelColor()));
								tickLabelGenerator.setLabelFont(curGaugeTickMark.getLabelFont());
								tickLabelGenerator.setPrecision(gaugeTMVsToSave.getPrecisionValue());
								curGaugeTick.setLabelGenerator(tickLabelGenerator);
								
								// Removing the old tick and inserting the new one at i keeps ticks
								// in mark order. Example: ticks [major, minor] with i = 1 end as
								// [major, new minor].
								scale.removeTick(oldGaugeTick);
								
								scale.addTick(curGaugeTick, i);
								gauge.setScale(scale);
								printSitrakaTickMarkInfo(gauge);
							}
						}
					}
				}
			
				// put current type into model
				state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
				// put the tick marks into state
				state.putProperty("-4411", vec);
	
			}
		}
	}
		
	/**
	 * Replaces every stored mark with one major mark built from model me, so user settings kept
	 * under -4411 are discarded. Through createTickMarkValuesFromModel it also sets filteredMdl to
	 * me.
	 */
	public void createTickMarkInfoFromModel(PBasedModel me) {
		state = (PBasedModel)getState();
		if (state != null) {
			Vector vecGTMV = createTickMarkValuesFromModel(me);
			
			String selectedAtt = null;
			GaugeTickMark gtm = null;
			if (vecGTMV != null && vecGTMV.size() > 0 && vecGTMV.elementAt(0) != null) {
				selectedAtt = ((GaugeTickMarkValues)vecGTMV.elementAt(0)).getName();
			}

			gtm = new GaugeTickMark(
				ChartConstants.GAUGE_MAJOR_TICK_MARK_STR,
				"KFWz001402", 	
				ChartConstants.DEF_GAUGE_TICK_COLOR_STR,
				true,
				ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR,
				ChartConstants.DEF_GAUGE_TICK_LABEL_FONT,
				vecGTMV,
				selectedAtt,
				false
			);

			Vector vec = new Vector();
			vec.addElement(gtm);
			// put current type into model
			state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
			// put the tick marks into state
			state.putProperty("-4411", vec);
			// Both keys refer to the same vector object, as in the first-run branch of
			// updateTickMarkInfoFromModel.
			state.putProperty("-4413", vec);
			}
	}

	
	/**
	 * Order matters. filteredMdl is set before the superclass update, the tick marks in state are
	 * rebuilt next, and only then is styling copied from state to every gauge, so the styling step
	 * sees the new marks.
	 */
	public void updateComponentFromModel(PBasedModel me) {
		filteredMdl = me;
		super.updateComponentFromModel(me);
		updateTickMarkInfoFromModel();
		updateComponentFromState();
	}

	/**
	 * Applies fifteen per-gauge settings from state. Tick ranges and scale bounds are not touched,
	 * because setGaugeTickMarksFromState and setGaugeScaleMinMaxFromState are not called here.
	 */
	public void updateComponentFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		
		// The superclass pass runs first, so these circular-gauge settings are applied after it.
		super.updateComponentFromState();
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				// Every element is cast to JCCircularGaugeComponent; createGaugeComponent is what
				// gives them that type.
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeScaleTypeFromState(gauge);
					setGaugeScaleColorFromState(gauge);
					setGaugeNeedleStyleFromState(gauge);
					setGaugeNeedleColorFromState(gauge);
					setGaugeNeedleLengthFromState(gauge);
					setGaugeNeedleWidthFromState(gauge);
					setGaugeTickTypeFromState(gauge);
					setGaugeTickColorFromState(gauge);
					setGaugeTickLabelColorFromState(gauge);
					setGaugeTickLabelFontFromState(gauge);
					setGaugeTickVisibleFromState(gauge);
					setGaugeCenterColorFromState(gauge);
					setGaugeCenterVisibleFromState(gauge);
					setGaugeFooterFontFromState(gauge);
					setGaugeFooterVisibleFromState(gauge);
				}
			}
		}
	}

	/**
	 * The listener is attached to state before the superclass registers its own listeners. A new
	 * listener is created on each call, and only the latest one is kept for removal.
	 */
	public void registerComponentListeners() {
		state = (PBasedModel)getState();
		if (state != null) {
			state.addPBasedListener(circularGaugeListener = new CircularGaugePropertyListener());
		}
		super.registerComponentListeners();
	}

	/**
	 * Removes the listener instance stored at registration. With no state or no registered
	 * listener nothing is removed here, but the superclass still deregisters its own.
	 */
	public void deregisterComponentListeners() {
		state = (PBasedModel)getState();
		if (state != null && circularGaugeListener != null) {
			state.removePBasedListener(circularGaugeListener);
		}
		super.deregisterComponentListeners();
	}

	/**
	 * Returns true when at least one non-null gauge component exists, whatever the per-gauge calls
	 * return; a null or empty gauges vector gives false.
	 */
	public boolean setGaugeScaleColorFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeScaleColorFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns false only for a null gauge, a null state or a null color string; otherwise it
	 * returns true.
	 */
	public boolean setGaugeScaleColorFromState(JCCircularGauge gauge) {
		String scaleColorString = null;
		Color scaleColor = null;
		boolean ret = true;
		JCScale scale = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// DEF_GAUGE_SCALE_COLOR_STR is passed as the fallback for -4401.
			scaleColorString = (String)state.getProperty("-4401", ChartConstants.DEF_GAUGE_SCALE_COLOR_STR);
			if (scaleColorString != null) {
				scale = gauge.getScale();

				// A scale that is not a JCCircularScale is left unchanged, but the method still
				// returns true.
				if (scale != null && scale instanceof JCCircularScale) {
					scaleColor = Colors.parseColor(scaleColorString);
					((JCCircularScale)scale).setForeground(scaleColor);
					gauge.setScale((JCCircularScale)scale);
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Same loop as the other wrappers; its result means only that some gauge component was found.
	 */
	public boolean setGaugeScaleTypeFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeScaleTypeFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Maps the string in -4400 to one of nine circular layouts and applies it to the gauge.
	 */
	public boolean setGaugeScaleTypeFromState(JCCircularGauge gauge) {
		String scaleTypeString = null;
		JCCircularGauge.GaugeType gaugeScaleType = null;
		boolean ret = true;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// The fallback KFWz001301 maps to TOP_HALF_CIRCLE in the chain below.
			scaleTypeString = (String)state.getProperty("-4400", "KFWz001301");
			if (scaleTypeString != null) {
				if (scaleTypeString.equals("KFWz001300")) {
					gaugeScaleType = JCCircularGauge.GaugeType.FULL_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001301")) {
					gaugeScaleType = JCCircularGauge.GaugeType.TOP_HALF_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001302")) {
					gaugeScaleType = JCCircularGauge.GaugeType.BOTTOM_HALF_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001303")) {
					gaugeScaleType = JCCircularGauge.GaugeType.LEFT_HALF_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001304")) {
					gaugeScaleType = JCCircularGauge.GaugeType.RIGHT_HALF_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001305")) {
					gaugeScaleType = JCCircularGauge.GaugeType.UPPER_RIGHT_QUARTER_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001306")) {
					gaugeScaleType = JCCircularGauge.GaugeType.LOWER_RIGHT_QUARTER_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001307")) {
					gaugeScaleType = JCCircularGauge.GaugeType.UPPER_LEFT_QUARTER_CIRCLE;
				} else if (scaleTypeString.equals("KFWz001308")) {
					gaugeScaleType = JCCircularGauge.GaugeType.LOWER_LEFT_QUARTER_CIRCLE;
				}
				// An unrecognised string leaves the gauge type unchanged, and the method still
				// returns true.
				if (gaugeScaleType != null) {
					gauge.setGaugeType(gaugeScaleType);
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Within this class neither the listener nor updateComponentFromState calls this, so scale
	 * bounds change only when it is called directly.
	 */
	public boolean setGaugeScaleMinMaxFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeScaleMinMaxFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike most setters here, it returns true only when a circular scale actually received the
	 * new bounds.
	 */
	public boolean setGaugeScaleMinMaxFromState(JCCircularGauge gauge) {
		double min = 0.0;
		double max = 0.0;
		boolean ret = false;
		JCScale scale = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return ret;
		}

		if (state != null) {
			// getMinFromState and getMaxFromState supply the bounds; this method does not check
			// that min is below max.
			min = getMinFromState();
			max = getMaxFromState();
			scale = gauge.getScale();
			if (scale != null && scale instanceof JCCircularScale) {
				((JCCircularScale)scale).setMin(min);
				((JCCircularScale)scale).setMax(max);
				gauge.setScale((JCCircularScale)scale);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Applies the needle style to every gauge and returns true if any gauge component existed.
	 */
	public boolean setGaugeNeedleStyleFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeNeedleStyleFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Resolves a JCIndicatorStyle from -4406 and applies it to every circular needle of the gauge.
	 */
	public boolean setGaugeNeedleStyleFromState(JCCircularGauge gauge) {
		String str = null;
		boolean ret = true;
		JCIndicatorStyle gaugeNeedleStyle = null;
		Vector needles = null;
		int size = 0;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			str = (String)state.getProperty("-4406", "KFWz001200");
			if (str != null) {
				// KFWz001200 is the fallback style string. If mapStringToNeedleStyle returns null,
				// the needles are left unchanged and the result is still true.
				gaugeNeedleStyle = mapStringToNeedleStyle(str);
				if (gaugeNeedleStyle != null) {
					needles = gauge.getNeedles();
					if (needles != null) {
						size = needles.size();
						for (int i = 0; i < size; i++) {
							Object obj = needles.elementAt(i);
							// Needles of other classes are skipped.
							if (obj instanceof JCCircularNeedle) {
								((JCCircularNeedle)obj).setNeedleStyle(gaugeNeedleStyle);
							}
						}
					}
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Applies the needle color to each gauge in turn.
	 */
	public boolean setGaugeNeedleColorFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeNeedleColorFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Colors every needle of the gauge from -4409, with the default needle color string as
	 * fallback.
	 */
	public boolean setGaugeNeedleColorFromState(JCCircularGauge gauge) {
		String str = null;
		boolean ret = true;
		Color gaugeNeedleColor = null;
		Vector needles = null;
		int size = 0;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			str = (String)state.getProperty("-4409", ChartConstants.DEF_GAUGE_NEEDLE_COLOR_STR);
			if (str != null) {
				needles = gauge.getNeedles();
				if (needles != null) {
					size = needles.size();
					// The color is parsed once and then applied to every needle.
					gaugeNeedleColor = Colors.parseColor(str);
					for (int i = 0; i < size; i++) {
						((JCCircularNeedle)needles.elementAt(i)).setForeground(gaugeNeedleColor);
					}
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Sets the needle length on every gauge component.
	 */
	public boolean setGaugeNeedleLengthFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeNeedleLengthFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Sets every needle to the length in -4407, read as a Double.
	 */
	public boolean setGaugeNeedleLengthFromState(JCCircularGauge gauge) {
		Double dblObj = null;
		double dbl = 0;
		boolean ret = true;
		Vector needles = null;
		int size = 0;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			dblObj = (Double)state.getProperty("-4407");
			if (dblObj != null) {
				dbl = dblObj.doubleValue();
			}
			else {
				// 0.65 is the fallback length, the same value the wrapper constructor gives to
				// existing needles.
				dbl = 0.65;
			}
			needles = gauge.getNeedles();
			if (needles != null) {
				size = needles.size();
				for (int i = 0; i < size; i++) {
					((JCCircularNeedle)needles.elementAt(i)).setLength(dbl);
				}
			}
			else {
				// Returns false when the gauge has no needle vector, even though a length was
				// resolved.
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Sets the needle width on every gauge component.
	 */
	public boolean setGaugeNeedleWidthFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeNeedleWidthFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Sets every needle to the width in -4408, read as an Integer.
	 */
	public boolean setGaugeNeedleWidthFromState(JCCircularGauge gauge) {
		Integer intObj = null;
		int intVal = 0;
		boolean ret = true;
		Vector needles = null;
		int size = 0;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			intObj = (Integer)state.getProperty("-4408");
			if (intObj != null) {
				intVal = intObj.intValue();
			}
			else {
				// 12 is the fallback width when -4408 is absent.
				intVal = 12;
			}
			needles = gauge.getNeedles();
			if (needles != null) {
				size = needles.size();
				for (int i = 0; i < size; i++) {
					((JCCircularNeedle)needles.elementAt(i)).setNeedleWidth(intVal);
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Shows or hides the center on each gauge.
	 */
	public boolean setGaugeCenterVisibleFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeCenterVisibleFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * A null gauge or a null state returns false before anything is read.
	 */
	public boolean setGaugeCenterVisibleFromState(JCCircularGauge gauge) {
		Boolean boolObj = null;
		boolean boolVal = false;
		boolean ret = true;
		JCCenter center = null;

		state = (PBasedModel)getState();

		if (gauge == null || state == null) {
			return false;
		}

		boolObj = (Boolean)state.getProperty("-4403");
		if (boolObj != null) {
			boolVal = boolObj.booleanValue();
		}
		else {
			// An absent -4403 counts as visible.
			boolVal = true;
		}
		center = gauge.getCenter();
		if (center != null) {

			// Hiding shrinks the center radius to 0 instead of removing the center, so its color
			// is kept. 0.05 matches the radius given to JCCenter in the wrapper constructor.
			if (boolVal) {
				center.setRadius(0.05);
			}
			else {
				center.setRadius(0.00);
			}
			gauge.setCenter(center);
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Recolors the center of each gauge.
	 */
	public boolean setGaugeCenterColorFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeCenterColorFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Colors the gauge center from -4405.
	 */
	public boolean setGaugeCenterColorFromState(JCCircularGauge gauge) {
		String str = null;
		boolean ret = true;
		JCCenter center = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// DEF_GAUGE_CENTER_COLOR_STR is the fallback when -4405 is absent.
			str = (String)state.getProperty("-4405", ChartConstants.DEF_GAUGE_CENTER_COLOR_STR);
			if (str != null) {
				center = gauge.getCenter();
				if (center != null && center instanceof JCCenter) {
					center.setForeground(Colors.parseColor(str));
					gauge.setCenter(center);
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	// sets the tick marks from state for every gauge component
	public boolean setGaugeTickMarksFromState() {
		int compSize = 0;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					setGaugeTickMarksFromState(gaugeComp);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Rebuilds every tick of one gauge from the marks in -4411: one tick per mark, in mark order,
	 * each using the range of the entry whose name equals the gauge header.
	 */
	public boolean setGaugeTickMarksFromState(JCCircularGaugeComponent gaugeComp) {
		int compSize = 0;
		JCCircularGauge gauge = null;
		Vector vec = null;
		// tick mark values of each attribute
		Vector vecGaugeTickMarkValues = null;
	
		GaugeTickMark curGaugeTickMark = null;
		boolean ret = true;
	
		// tick marks
		JCCircularScale scale = null;
		JCCircularTick curGaugeTick = null;
		double startVal = 0.0;
		double stopVal = 0.0;
		double incrementVal = 0.0;
		int precisionVal = 0;

		state = (PBasedModel)getState();

		if (gaugeComp == null) {
			return false;
		}

		if (state != null) {
			// With no stored marks the gauge keeps its current ticks, and the result is still
			// true.
			vec = (Vector)state.getProperty("-4411");

			if (vec != null) {
				// first remove all ticks of the gauge
				gauge = gaugeComp.baseGauge;
				scale = (JCCircularScale)gauge.getScale();

				Vector ticks = scale.getTicks();
				JLabel headerJCL = (JLabel)gaugeComp.getHeader();
				String headerJCLText = null;

				compSize = ticks.size();

				if (headerJCL != null) {
					// A gauge with no header label never matches an entry.
					headerJCLText = headerJCL.getText();
				}
				for (int i = 0; i < compSize; i++) {
					scale.removeTick((JCTick)ticks.elementAt(i));		
				}

				vecGaugeTickMarkValues = null;

				// now iterate over tick marks info found in vec
				compSize = vec.size();
				for (int i = 0; i < compSize; i++) {
					curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
					vecGaugeTickMarkValues = curGaugeTickMark.getTickMarkValues();

					if (vecGaugeTickMarkValues != null && vecGaugeTickMarkValues.size() > 0) {
						for (int j = 0; j < vecGaugeTickMarkValues.size(); j++) {
							GaugeTickMarkValues curGaugeTickMarkValue = (GaugeTickMarkValues)vecGaugeTickMarkValues.elementAt(j);

							if (curGaugeTickMarkValue != null) {
								// just compare HEADER to Attribute Names from vector			
								if (headerJCLText != null && headerJCLText.equals(curGaugeTickMarkValue.getName())) {
									// The range variables are declared outside the mark loop, so a
									// mark with no matching entry reuses the last matched values,
									// or zeros if nothing has matched yet.
									startVal = curGaugeTickMarkValue.getStartValue();
									stopVal = curGaugeTickMarkValue.getStopValue();
									incrementVal = curGaugeTickMarkValue.getIncrementValue();
									precisionVal = curGaugeTickMarkValue.getPrecisionValue();
									break;
								}
							}
						}
					}
					// Tick color, tick type and label color come from the mark. The font passed
					// here is the default, while the generator below uses the mark's label font.
					curGaugeTick = new JCCircularTick(scale, false, startVal, stopVal, incrementVal, true, precisionVal, 5.0, curGaugeTickMark.getShowLabel(), true, .75, .85, 1.0,  Colors.parseColor(curGaugeTickMark.getColor()), mapStringToTickType(curGaugeTickMark.getType()), ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, Colors.parseColor(curGaugeTickMark.getLabelColor()));
						
						// set ticks properties for current gauge,
					curGaugeTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
		
					// Each tick gets its own generator holding the mark's label color and font and
					// the matched precision.
					JCGaugeLabelGenerator tickLabelGenerator = new JCGaugeLabelGenerator();
					tickLabelGenerator.setLabelColor(Colors.parseColor(curGaugeTickMark.getLabelColor()));
					tickLabelGenerator.setLabelFont(curGaugeTickMark.getLabelFont());
					tickLabelGenerator.setPrecision(precisionVal);
					curGaugeTick.setLabelGenerator(tickLabelGenerator);			
				
					// now put current tick mark into this current gauge
					scale.addTick(curGaugeTick);
				}
				// The scale is set back on the gauge once all ticks have been added.
				gauge.setScale(scale);
			}
		}
		else {
			ret = false;
		}
		return ret;
	}


	/**
	 * Applies the tick style to each gauge component.
	 */
	public boolean setGaugeTickTypeFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickTypeFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}


	/**
	 * Applies one style to every tick of the gauge, so any per-mark types set by
	 * setGaugeTickMarksFromState are overridden when this runs.
	 */
	public boolean setGaugeTickTypeFromState(JCCircularGauge gauge) {
		String str = null;
		boolean ret = true;
		Vector ticks = null;
		int i = 0;
		int size = 0;
		JCCircularTick curTick = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// KFWz001402 is the fallback tick type string for -4414.
			str = (String)state.getProperty("-4414", "KFWz001402");
			if (str != null) {
				ticks = gauge.getTicks();
				size = ticks.size();
				for (i = 0; i < size; i++) {
					curTick = (JCCircularTick)ticks.elementAt(i);
					curTick.setTickStyle(mapStringToTickType(str));
				}
			}
			else {
				ret = false;
			}
		}
		else {
			ret = false;
		}
		return ret;
	}
	
	
	
	/**
	 * Recolors the ticks of each gauge component.
	 */
	public boolean setGaugeTickColorFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickColorFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Colors ticks from the stored marks when they exist, otherwise from the single color in
	 * -4415.
	 */
	public boolean setGaugeTickColorFromState(JCCircularGauge gauge) {
		Vector vec = null;
		boolean ret = true;
		Vector ticks = null;
		int i = 0;
		int size = 0;
		JCCircularTick curTick = null;
		Color curColor = null;
		GaugeTickMark curGaugeTickMark = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// Stored marks take priority: with -4411 present, each tick takes its mark's color by
			// index, and if the counts differ nothing changes and the result is false.
			vec = (Vector)state.getProperty("-4411");
			
			ticks = ((JCCircularScale)gauge.getScale()).getTicks();

			if (ticks != null) {
				size = ticks.size();
				if (vec != null) {
					if (size == vec.size()) {
						for (i = 0; i < size; i++) {
							curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
							curColor = Colors.parseColor(curGaugeTickMark.getColor());
							curTick = (JCCircularTick)ticks.elementAt(i);
							curTick.setTickColor(curColor);
						}
					} else {
						ret = false;
					}
				} else {
						// Without stored marks every tick gets the single color from -4415, with
						// the default tick color string as fallback.
						curColor = Colors.parseColor((String)state.getProperty("-4415", ChartConstants.DEF_GAUGE_TICK_COLOR_STR));
					for (i = 0; i < size; i++) {
						curTick = (JCCircularTick)ticks.elementAt(i);
						curTick.setTickColor(curColor);
						}
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	} 
	

	/**
	 * Updates tick label colors on every gauge component.
	 */
	public boolean setGaugeTickLabelColorFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickLabelColorFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Sets label colors through each tick's JCGaugeLabelGenerator, per mark when marks are stored.
	 */
	public boolean setGaugeTickLabelColorFromState(JCCircularGauge gauge) {
		Vector vec = null;
		boolean ret = true;
		Vector ticks = null;
		int i = 0;
		int size = 0;
		JCCircularTick curTick = null;
		Color curColor = null;
		GaugeTickMark curGaugeTickMark = null;
		String curColorStr = null;
		JCGaugeLabelGenerator labelGenerator = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			vec = (Vector)state.getProperty("-4411");
			ticks = ((JCCircularScale)gauge.getScale()).getTicks();

			// Per-mark colors are applied only when the mark count equals the tick count; if they
			// differ, nothing changes and the result is still true.
			if (vec != null && ticks != null) {
				size = vec.size();
				if (size == ticks.size()) {
					for (i = 0; i < size; i++) {
						curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
						if (curGaugeTickMark != null) {
							curColorStr = curGaugeTickMark.getLabelColor();
							curTick = (JCCircularTick)ticks.elementAt(i);
							if (curTick != null) {
								labelGenerator = (JCGaugeLabelGenerator)curTick.getLabelGenerator();
								if (labelGenerator != null) {
									labelGenerator.setLabelColor(Colors.parseColor(curColorStr));
									curTick.setLabelGenerator(labelGenerator);
									// Each changed tick is redrawn right after its generator is
									// set back.
									curTick.redraw();
								}
							}
						}
					}
				}
			}
			else {
				// This branch also runs when marks exist but the tick list is null. Without marks,
				// -4418 gives one color for all tick labels.
				curColorStr = (String)state.getProperty("-4418", ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR);
				curColor = Colors.parseColor(curColorStr);
				size = ticks.size();
				for (i = 0; i < size; i++) {
					curTick = (JCCircularTick)ticks.elementAt(i);
					if (curTick != null) {
						labelGenerator = (JCGaugeLabelGenerator)curTick.getLabelGenerator();
						if (labelGenerator != null) {
							labelGenerator.setLabelColor(curColor);
							curTick.setLabelGenerator(labelGenerator);
							curTick.redraw();
						}
					}
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Updates tick label fonts on every gauge component.
	 */
	public boolean setGaugeTickLabelFontFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickLabelFontFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Sets label fonts through each tick's generator, per mark when marks are stored.
	 */
	public boolean setGaugeTickLabelFontFromState(JCCircularGauge gauge) {
		Vector vec = null;
		boolean ret = true;
		Vector ticks = null;
		int i = 0;
		int size = 0;
		JCCircularTick curTick = null;
		Font labelFont = null;
		GaugeTickMark curGaugeTickMark = null;
		JCGaugeLabelGenerator labelGenerator = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			vec = (Vector)state.getProperty("-4411");
			ticks = ((JCCircularScale)gauge.getScale()).getTicks();

			if (vec != null && ticks != null) {
				size = vec.size();
				// If the counts differ, the result is false and nothing changes; the label color
				// setter returns true in the same case.
				if (size == ticks.size()) {
					for (i = 0; i < size; i++) {
						curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
						if (curGaugeTickMark != null) {
							labelFont = curGaugeTickMark.getLabelFont();
							curTick = (JCCircularTick)ticks.elementAt(i);
							if (curTick != null) {
								labelGenerator = (JCGaugeLabelGenerator)curTick.getLabelGenerator();
								if (labelGenerator != null) {
									labelGenerator.setLabelFont(labelFont);
									curTick.setLabelGenerator(labelGenerator);
								}
							}
						}
					}
				}
				else {
					ret = false;
				}
			}
			else {
				// -4419 holds a Font object, with the default tick label font as fallback.
				labelFont = (Font)state.getProperty("-4419", ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
				size = ticks.size();
				for (i = 0; i < size; i++) {
					curTick = (JCCircularTick)ticks.elementAt(i);
					if (curTick != null) {
						labelGenerator = (JCGaugeLabelGenerator)curTick.getLabelGenerator();
						if (labelGenerator != null) {
							labelGenerator.setLabelFont(labelFont);
							curTick.setLabelGenerator(labelGenerator);
						}
					}
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Updates label visibility on every gauge component.
	 */
	public boolean setGaugeTickVisibleFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickVisibleFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Turns tick labels on or off to match the show-label flag of each stored mark.
	 */
	public boolean setGaugeTickVisibleFromState(JCCircularGauge gauge) {
		Vector vec = null;
		boolean ret = true;
		Vector ticks = null;
		int i = 0;
		int vecSize = 0;
		int ticksSize = 0;
		JCCircularTick curTick = null;
		boolean labelVisible = true;
		GaugeTickMark curGaugeTickMark = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			vec = (Vector)state.getProperty("-4411");
			ticks = ((JCCircularScale)gauge.getScale()).getTicks();

			if (vec != null) {
				vecSize = vec.size();
			}
			if (ticks != null) {
				ticksSize = ticks.size();
			}

			// Both sizes count as zero when absent, so labels change only when marks and ticks
			// pair one to one. The result is true whenever state exists.
			if (vecSize == ticksSize) {
				for (i = 0; i < vecSize; i++) {
					curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
					// Each tick follows its own mark's show-label flag, by index.
					labelVisible = curGaugeTickMark.getShowLabel();
					curTick = (JCCircularTick)ticks.elementAt(i);
					if (curTick != null) {
						curTick.setDrawLabels(labelVisible);
					}
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Calls the per-gauge start setter for each gauge and returns true if any gauge component
	 * existed.
	 */
	public boolean setGaugeTickStartValueFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickStartValueFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Makes no change and always returns false.
	 */
	public boolean setGaugeTickStartValueFromState(JCCircularGauge gauge) {
		return false;
	}

	/**
	 * Calls the per-gauge stop setter for each gauge component.
	 */
	public boolean setGaugeTickStopValueFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickStopValueFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Makes no change and always returns false.
	 */
	public boolean setGaugeTickStopValueFromState(JCCircularGauge gauge) {
		return false;
	}

	/**
	 * Calls the per-gauge increment setter for each gauge component.
	 */
	public boolean setGaugeTickIncrementValueFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickIncrementValueFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Makes no change and always returns false.
	 */
	public boolean setGaugeTickIncrementValueFromState(JCCircularGauge gauge) {
		return false;
	}

	/**
	 * Calls the per-gauge precision setter for each gauge component.
	 */
	public boolean setGaugeTickPrecisionValueFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeTickPrecisionValueFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Makes no change and always returns false.
	 */
	public boolean setGaugeTickPrecisionValueFromState(JCCircularGauge gauge) {
		return false;
	}

	/**
	 * Unlike the other wrappers, the result is that of the last non-null gauge, and a null gauges
	 * vector gives false.
	 */
	public boolean addGaugeMinorTickMarkIfNeeded() {
		boolean ret = true;
		if (gauges != null) {
			int compSize = gauges.size();
			JCCircularGauge gauge = null;
			JCCircularGaugeComponent gaugeComp = null;
			
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					ret = addGaugeMinorTickMarkIfNeeded(gauge);
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * When -4425 is true and the gauge has exactly one tick, adds a minor tick at half the major
	 * increment and records major and minor marks in state.
	 */
	public boolean addGaugeMinorTickMarkIfNeeded(JCCircularGauge gauge) {
		JCCircularScale scale = null;
		Vector newVec = null;
		JCCircularTick firstTick = null;
		JCCircularTick curTick = null;
		boolean ret = true;
		int precision = 0;
		double innerExtent = 0.0;
		double startValue = 0.0;
		double stopValue = 0.0;
		double incrementValue = 0.0;
		Vector vec = null;

		state = (PBasedModel)getState();
		if (gauge == null || state == null) {
			return false;
		}

		// -4425 defaults to false; the value is cast to Boolean.
		if (!((Boolean)state.getProperty("-4425", Boolean.FALSE)).booleanValue()) {
			return false;
		}
		vec = (Vector)state.getProperty("-4411");
		// Index 0 names the major mark and index 1 the minor mark, matching the order of ticks on
		// the scale.
		String[] tickMarks =  new String[] {ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, ChartConstants.GAUGE_MINOR_TICK_MARK_STR};
		
		scale = (JCCircularScale)gauge.getScale();

		int ticksSize = 0;
		Vector ticks = null;

		if (scale != null) {
			ticks = scale.getTicks();
			if (ticks != null) {
				ticksSize = ticks.size();
			}
		}

		// Zero ticks, or two or more, return false with no change.
		if (ticksSize == 0) {
			return false;
		} else if (ticksSize >= 2) {
			return false;
		} else if (ticksSize == 1) {
			// keep original
			firstTick = (JCCircularTick)ticks.elementAt(0);
			// The range comes from the scale bounds, not from the major tick's own start and stop.
			startValue = scale.getMin();
			stopValue = scale.getMax();
			incrementValue = firstTick.getIncrementValue();
			precision = firstTick.getPrecision();
			// Example: a scale of 0..100 with major increment 20 and inner extent 0.85 gives a
			// minor tick stepping by 10, with inner extent 1.02 and labels turned off.
			innerExtent = firstTick.getInnerExtent();

			// minor tick mark at half the major increment, reaching further in
			curTick = new JCCircularTick(scale, false, startValue, stopValue, incrementValue/2.0, false, precision, 5.0, false, true, .75, innerExtent*1.2, 1.0, ChartConstants.DEF_GAUGE_TICK_COLOR, ChartConstants.DEF_GAUGE_TICK_TYPE, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
		
			// The minor tick's generator uses the default label color and font and the major
			// tick's precision.
			curTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
		
			JCGaugeLabelGenerator tickLabelGenerator = new JCGaugeLabelGenerator();
			tickLabelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
			tickLabelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
			tickLabelGenerator.setPrecision(precision);
			curTick.setLabelGenerator(tickLabelGenerator);			
				
			// now put current tick mark into this current gauge
			gauge.addTick(curTick);

		}

		// The count is read again from ticks after gauge.addTick; only when it is exactly two are
		// marks stored.
		ticksSize = ticks.size();
		if (ticksSize != 2) {
			return false;
		} else {
			int gaugeTMVsToSaveVecSize = 0;
			// With no stored marks a new vector is started, so both the major and the minor mark
			// are recorded.
			if (vec == null) {
				vec = new Vector();
			} else {
				gaugeTMVsToSaveVecSize = vec.size();
			}
			curTick = null;
			String headerJCLText = null;
			String curChartString = null;
			int gaugesVecSize = gauges.size();
			double minVal = 0.0;
			double maxVal = 0.0;
			double incrVal = 0.0;
			
			for (int i = 0; i < ticksSize; i++) {
				// When one mark is already stored, index 0 (the major mark) is skipped and only
				// the minor mark is appended. Two or more stored marks (stored by an earlier
				// gauge) are kept as they are.
				if (gaugeTMVsToSaveVecSize == 0) {
					curTick = (JCCircularTick)ticks.elementAt(i);
				} else if (gaugeTMVsToSaveVecSize == 1) {
					// the major tick mark is already stored
					if (i == 0) {
						continue;
					}
					curTick = (JCCircularTick)ticks.elementAt(i);
				} else {
					continue;
				}
				// each mark gets its own values vector
				newVec = new Vector();
				for (int j = 0; j < gaugesVecSize; j++) {
					JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent)gauges.elementAt(j);
					if (gaugeComponent != null) {
						JLabel headerJCL = (JLabel)gaugeComponent.baseGauge.getHeader();
						if (headerJCL != null) {
							headerJCLText = headerJCL.getText();
						}
						if (j == 0) {
							// The first gauge's header text becomes the mark's selected attribute.
							curChartString = headerJCLText;
						}
						// Each entry uses its gauge's own minimum and maximum with precision 0;
						// user settings merged from the model are not used here.
						minVal = gaugeComponent.getMinimum();
						maxVal = gaugeComponent.getMaximum();
						incrVal = calcIncrement(minVal, maxVal);
						newVec.addElement(new GaugeTickMarkValues(headerJCLText, true, minVal, maxVal, incrVal, 0));
					}
				}
				JCTickStyle curTickType = curTick.getTickStyle();
				boolean curDrawTicks = curTick.getDrawTicks();
				// The type string is derived from the actual tick's style; color, label color and
				// font are the defaults.
				vec.addElement(new GaugeTickMark(tickMarks[i], mapTickTypeToString(curTickType), ChartConstants.DEF_GAUGE_TICK_COLOR_STR, curDrawTicks, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, newVec, curChartString, false));
			}
			// put current type into model
			state.putProperty("-4410", ChartConstants.GAUGE_MINOR_TICK_MARK_STR);
			// put the tick marks into state
			state.putProperty("-4411", vec);
		}
		return ret;
	}

	/**
	 * Shows or hides the footer on each gauge component.
	 */
	public boolean setGaugeFooterVisibleFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeFooterVisibleFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Shows or hides the footer label from -4209.
	 */
	public boolean setGaugeFooterVisibleFromState(JCCircularGauge gauge) {
		Boolean boolObj = null;
		boolean boolVal = true;
		boolean ret = true;
		JLabel footerJL = null;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			// An absent -4209 leaves the footer visible.
			boolObj = (Boolean)state.getProperty("-4209");
			if (boolObj != null) {
				boolVal = boolObj.booleanValue();
			}
			// Returns true even when the gauge has no footer label.
			footerJL = (JLabel)gauge.getFooter();
			if (footerJL != null) {
				footerJL.setVisible(boolVal);
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	public boolean setGaugeFooterFontFromState() {
		int compSize = 0;
		JCCircularGauge gauge = null;
		JCCircularGaugeComponent gaugeComp = null;
		boolean ret = false;
		
		if (gauges != null) {
			compSize = gauges.size();
			for (int i = 0; i < compSize; i++) {
				gaugeComp = (JCCircularGaugeComponent)gauges.elementAt(i);
				if (gaugeComp != null) {
					gauge = gaugeComp.baseGauge;
					setGaugeFooterFontFromState(gauge);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Rebuilds the footer font from three separate keys for name, style and size.
	 */
	public boolean setGaugeFooterFontFromState(JCCircularGauge gauge) {
		boolean ret = true;

		state = (PBasedModel)getState();

		if (gauge == null) {
			return false;
		}

		if (state != null) {
			JLabel footerJL = (JLabel)gauge.getFooter();
			if (footerJL != null) {
				String gaugeFooterFontName = (String)state.getProperty("-4211");
				Integer gaugeFooterFontStyle = (Integer)state.getProperty("-4213");
				Integer gaugeFooterFontSize = (Integer)state.getProperty("-4212");

				// Each part has its own fallback: DEF_FOOTER_FONT, Font.BOLD and size 12. Example:
				// with only -4212 set to 14, the footer gets DEF_FOOTER_FONT, bold, size 14.
				String footerFontName = gaugeFooterFontName != null ? gaugeFooterFontName : ChartConstants.DEF_FOOTER_FONT;
				
				int footerFontStyle = gaugeFooterFontStyle != null ? gaugeFooterFontStyle : Font.BOLD;
				int footerFontSize = gaugeFooterFontSize != null ? gaugeFooterFontSize : 12;
				
				// A negative style or size leaves the current font unchanged.
				if (footerFontName != null && footerFontStyle >= 0 && footerFontSize >= 0) {
					footerJL.setFont(new Font(footerFontName, footerFontStyle, footerFontSize));
				}
			}
		}
		else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Deregisters while the listener reference is still held, then clears it, then runs the
	 * superclass cleanup. Clearing the reference first would skip the removal and leave the
	 * listener attached to state.
	 */
	public void cleanup() {

		deregisterComponentListeners();
		if (circularGaugeListener != null) {
			circularGaugeListener = null;
		}

		super.cleanup();
	}

	/**
	 * inner class JCCircularGaugeComponent - A wrapper for circular gauge specific components
	 */
	public class JCCircularGaugeComponent extends JCGaugeComponent {

		/**
		 * Builds the circular gauge with default styling and seeds the tick marks in state, using
		 * the enclosing adapter's gauges and state.
		 */
		public JCCircularGaugeComponent(Attribute a) {
			super();
			baseGauge = new JCCircularGauge();
			// The scale gets 8 pixels of empty border on each side.
			int gaugePadding = 8;
	
			EmptyBorder gaugeBorder = new EmptyBorder(new Insets(gaugePadding,
				gaugePadding, gaugePadding, gaugePadding));

			state = (PBasedModel)getState();
			// Without a state the constructor returns here, leaving the gauge as JCCircularGauge
			// creates it.
			if (state == null) {
				return;
			}

			// scale initialization
			JCCircularScale scale = (JCCircularScale)baseGauge.getScale();
			if (scale == null) {
				// Default range 0 to Short.MAX_VALUE, used only when the gauge has no scale yet.
				scale = new JCCircularScale(baseGauge,
					JCAbstractScale.Direction.CLOCKWISE, 0.0, Short.MAX_VALUE, 0.0, 90.0,
					ChartConstants.DEF_GAUGE_SCALE_COLOR);
			}
			else {
				// An existing scale only has its color reset; direction, border and background
				// painting are set below in both cases.
				scale.setForeground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
			}
			
			scale.setBorder(gaugeBorder);
			scale.setDirection(JCAbstractScale.Direction.CLOCKWISE);
			scale.setPaintCompleteBackground(true);
			baseGauge.setScale(scale);

			// needle initialization
			Vector needles = baseGauge.getNeedles();
			// A gauge with no needle vector gets one default needle; existing needles are reset to
			// length 0.65 and the default color.
			JCCircularNeedle needle = null;
			// set needle properties for this gauge
			if (needles == null) {
				needle = new JCCircularNeedle(ChartConstants.DEF_GAUGE_NEEDLE_COLOR, 12.0, scale, true, 
					0.0, 1.2, ChartConstants.DEF_GAUGE_NEEDLE_STYLE, 0.0);
				baseGauge.addNeedle(needle);
			} else {
				int needlesSize = needles.size();
				for (int i = 0; i < needlesSize; i++) {
					needle = (JCCircularNeedle)needles.elementAt(i);
					needle.setLength(.65);
					needle.setForeground(ChartConstants.DEF_GAUGE_NEEDLE_COLOR);
				}
			}
			
			
			// An empty or missing tick list leads to a fresh major tick and a new stored mark;
			// otherwise the single existing tick is adopted.
			Vector ticks = baseGauge.getTicks();

			// A gauge without ticks gets a major tick from the first gauge's range, its own when
			// it is the first gauge. A stored mark is also built that holds one values entry per
			// existing gauge.
			if (ticks == null || ticks.size() == 0) {
				// One entry is collected for each non-null component currently in gauges, in
				// order, each with its own minimum and maximum and precision 0.
				int totalNumOfAtt = gauges.size();
				Vector vecGTMV = new Vector();
				
				String curChartString = null;
				// now iterate all attributes for all gauges
				for (int j = 0; j < totalNumOfAtt; j++) {
					JCCircularGaugeComponent gaugeComponent = (JCCircularGaugeComponent)gauges.elementAt(j);
					if (gaugeComponent != null) {
						JLabel headerJCL = (JLabel)gaugeComponent.getHeader();
						String headerJCLText = null;
						if (headerJCL != null) {
							headerJCLText = headerJCL.getText();
						}
						if (j == 0) {
							curChartString = headerJCLText;
						}
						double minVal = gaugeComponent.getMinimum();
						double maxVal = gaugeComponent.getMaximum();
						double incrVal = calcIncrement(minVal, maxVal);
						vecGTMV.addElement(
							new GaugeTickMarkValues(headerJCLText, true,
								minVal, maxVal, incrVal, 0));
					}
				}
				// just add major's gauge tick values
				JCCircularGaugeComponent firstGauge = (totalNumOfAtt > 0) ? (JCCircularGaugeComponent)gauges.elementAt(0) : this;
				// The tick uses the first gauge's range when gauges is non-empty, otherwise this
				// gauge's own. Example: a first gauge of 0..50 and this gauge of 0..500 give this
				// gauge a 0..50 tick until tick marks are applied again.
				double minVal = firstGauge.getMinimum();
				double maxVal = firstGauge.getMaximum();
				double incrVal = calcIncrement(minVal, maxVal);
				// initialize to default tick values
				JCCircularTick curTick = new JCCircularTick(scale, false, minVal, maxVal, incrVal, false, 0, 5.0, true, true, .75, .85, 1.0, ChartConstants.DEF_GAUGE_TICK_COLOR, ChartConstants.DEF_GAUGE_TICK_TYPE, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
		
				curTick.setFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
		
				// The label generator keeps its own defaults here.
				curTick.setLabelGenerator(new JCGaugeLabelGenerator());
			
				// now put current tick mark into this current gauge
				baseGauge.addTick(curTick);
			
				printSitrakaTickMarkInfo(baseGauge);
				// -4410 receives the mark's name, and -4411 is overwritten with this single mark,
				// dropping any marks stored earlier.
				GaugeTickMark gtm = new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, "KFWz001402", ChartConstants.DEF_GAUGE_TICK_COLOR_STR, true, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, vecGTMV, curChartString, false);
			
				Vector vec = new Vector();
				vec.addElement(gtm);
				// put current type into model
				state.putProperty("-4410", gtm.getName());
				// put the tick marks into state
				state.putProperty("-4411", vec);
			
			} else {
				// Here the gauge already has ticks, and existing marks in -4411 are extended
				// instead of replaced.
				Vector vec = (Vector)state.getProperty("-4411");
				int ticksSize = ticks.size();
				// Two or more ticks return at once, which also skips the center and footer setup
				// at the end of this constructor.
				if (ticksSize >= 2) {
					return;
				} else if(ticksSize == 1) {
					JCCircularTick curTick = (JCCircularTick)ticks.elementAt(0);
					GaugeTickMarkValues gtmv = null;
					String currentAttribute = null;
					int precision = 0;

					// filteredMdl is refreshed from getFilteredModel before the column lookup.
					filteredMdl = getFilteredModel();
					if (filteredMdl != null && filteredMdl instanceof PBasedTable) {
						PBasedTable tableMdl = (PBasedTable)filteredMdl;
						Sequence ptbElements = tableMdl.getColumns();
						int tableColumnCount = tableMdl.getColumnCount();
						if (ptbElements != null && tableColumnCount > 0) {
							Enumeration elements = ptbElements.elements();
							JLabel headerJCL = (JLabel)getHeader();
							String header = null;
							if (headerJCL != null) {
								header = headerJCL.getText();
							}
							while (elements.hasMoreElements()) {
								String attName = (String)((PBased)elements.nextElement()).getProperty("-1022");
								// The column whose -1022 name equals this gauge's header supplies
								// the entry, built from the scale bounds and the tick's increment
								// and precision; with no match, gtmv stays null and precision
								// stays 0.
								if (attName.equals(header)) {
									gtmv = new GaugeTickMarkValues(attName, true, scale.getMin(),
										scale.getMax(), curTick.getIncrementValue(), curTick.getPrecision());
									precision = curTick.getPrecision();
									currentAttribute = attName;
									break;
								}
							}
						}
					}

					// finally set to defalt values
					JCGaugeLabelGenerator labelGenerator = new JCGaugeLabelGenerator();
					// The single tick keeps its range and increment but is reset to the default
					// label color, label font, style and color, with labels drawn.
					labelGenerator.setLabelColor(ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR);
					labelGenerator.setLabelFont(ChartConstants.DEF_GAUGE_TICK_LABEL_FONT);
					labelGenerator.setPrecision(precision);
					curTick.setLabelGenerator(labelGenerator);
					curTick.setTickStyle(ChartConstants.DEF_GAUGE_TICK_TYPE);
					curTick.setDrawLabels(true);
					curTick.setTickColor(ChartConstants.DEF_GAUGE_TICK_COLOR);
					
					// Without stored marks, a new major mark that holds only this gauge's entry is
					// created.
					if (vec == null) {
						vec = new Vector();
						Vector vecGTMV = new Vector();
						vecGTMV.addElement(gtmv);
						vec.addElement(new GaugeTickMark(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR, "KFWz001402", ChartConstants.DEF_GAUGE_TICK_COLOR_STR, true, ChartConstants.DEF_GAUGE_TICK_LABEL_COLOR_STR, ChartConstants.DEF_GAUGE_TICK_LABEL_FONT, vecGTMV, currentAttribute, false));
					} else {
						// Otherwise the entry is appended to the first mark named as the major
						// mark, and the other marks are left unchanged.
						if (currentAttribute != null) {
							int vSize = vec.size();
				
							for (int i = 0; i < vSize; i++) {
								GaugeTickMark curGaugeTickMark = (GaugeTickMark)vec.elementAt(i);
								Vector curGTMVsVector = null;
								if (curGaugeTickMark != null) {
									curGTMVsVector = curGaugeTickMark.getTickMarkValues();
								}
								if (!curGaugeTickMark.getName().equals(ChartConstants.GAUGE_MAJOR_TICK_MARK_STR)) {
									continue;
								}
								curGTMVsVector.addElement(gtmv);
								curGaugeTickMark.setTickMarkValues(curGTMVsVector);
								vec.setElementAt(curGaugeTickMark, i);
								break;
							}
						}
					} 
				}
				// put current type into model
				state.putProperty("-4410", ChartConstants.GAUGE_MAJOR_TICK_MARK_STR);
				// put the tick marks into state
				state.putProperty("-4411", vec);
			} 
			
			// center initialization
			JCCenter center = new JCCenter(scale, ChartConstants.DEF_GAUGE_CENTER_COLOR, .05);
			// A new center built on this scale with radius .05 replaces any existing center.
			baseGauge.setCenter(center);

			// footer initialization
			JLabel footerJL = (JLabel)baseGauge.getFooter();
			if (footerJL != null) {
				// The footer starts with 0.0, formatted with 0 digits by
				// numberToNonScientificNotationString, and is made visible.
				footerJL.setText(numberToNonScientificNotationString(0.0, 0));
				footerJL.setVisible(true);
			}
			baseGauge.setFooter(footerJL);
		}

		/**
		 * Paints the scale background in the bad-status color when isBad is true and in the normal
		 * scale color otherwise; the cast to JComponent gives access to setBackground.
		 */
		public void setInvalidGaugeBackground(boolean isBad) {
			JCScale scale = baseGauge.getScale();
			if (scale != null) {
				if (isBad) {
					((JComponent)scale).setBackground(ChartConstants.DEF_GAUGE_BAD_STATUS_COLOR);
				} else {
					((JComponent)scale).setBackground(ChartConstants.DEF_GAUGE_SCALE_COLOR);
				}
			}
		}
	}


}

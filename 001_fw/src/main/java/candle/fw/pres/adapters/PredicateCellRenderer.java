package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.LinearCell;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.swing.StateLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Used by the TableAdapter class to render the table cells.  Will specialize
 * its behavior depending on the class of object passed as a TableCell contents
 * object.
 */
public class PredicateCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

  /**
   * Construct an instance of a PredicateCellRenderer.
   */
  public PredicateCellRenderer() {

	Function func = unit.entry(entryOf.Public, "PredicateCellRenderer()");
	// The counter is a static field shared by all instances and is not synchronized.
	rendererID = ++predicateCellRendererCounter;

    if (func.isTracing(classOf.Detail)) {
		func.print("Constructing PredicateCellRenderer " + rendererID);
	}

	_isFilter = false;
	_isThreshold = false;
	_isThresholdAware = true;
	_table = null;
	_persistedSizeArray = null;

	func.exit();
  }

  /**
   * Construct an instance of a PredicateCellRenderer.
   */
  public PredicateCellRenderer(JTable pTable) {

	Function func = unit.entry(entryOf.Public, "PredicateCellRenderer(JTable)");
	rendererID = ++predicateCellRendererCounter;

    if (func.isTracing(classOf.Detail)) {
		func.print("Constructing PredicateCellRenderer " + rendererID);
	}

	_isFilter = false;
	_isThreshold = false;
	_isThresholdAware = true;
	_persistedSizeArray = null;
	_table = pTable;

	func.exit();
  }

  /**
   * Construct an instance of a PredicateCellRenderer.
   */
  public PredicateCellRenderer(JTable pTable, int pTableColumnMax) {

	Function func = unit.entry(entryOf.Public, "PredicateCellRenderer(JTable,int)");
	rendererID = ++predicateCellRendererCounter;

    if (func.isTracing(classOf.Detail)) {
		func.print("Constructing PredicateCellRenderer " + rendererID + " Max Column Width: " + pTableColumnMax);
	}

	_isFilter = false;
	_isThreshold = false;
	_isThresholdAware = true;
	_table = pTable;
	_persistedSizeArray = null;
	// Only a positive maximum replaces the default of 0.
	if (pTableColumnMax > 0) {
		tableColumnMax = pTableColumnMax;
	}

	func.exit();
  }

  /**
   * Get current column maximum size.
   */
  public final int getColumnMax() {

    return(tableColumnMax);
  }

  /**
   * Finalize instance of a PredicateCellRenderer.
   */
  public void finalize() throws Throwable{

	super.finalize();

	_attr = null;
	_cboxColor = null;
	_buttonColor = null;
	_table = null;

  }

  /**
   * Set this adapter's model.  We need the model so that we can get any property
   * settings that may have been set.
   */
  public void setAdapterModel(PBasedModel aModel){
	  adapterModel = aModel;
  }

  /**
   * This method is called each time a cell in a column using this renderer needs to be rendered.
   */
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {

	Component 	ctrl = null;

	Function func = unit.entry(entryOf.Public, "getTableCellRendererComponent()");

    if (func.isTracing(classOf.Detail)) {
    	func.print("PredicateCellRenderer ... " + rendererID);
		if (value == null) {
			func.print("Value ................... " + "null");
		} else {
			func.print("Value ................... " + value.toString());
		}
		func.print("IsSelected .............. " + isSelected);
		func.print("HasFocus ................ " + hasFocus);
		func.print("Column Index ............ " + column);
		func.print("Row Index ............... " + row);
	}


	// The renderer itself is the fallback control. A value of null skips all the handling below
	// and returns this renderer unchanged.
	ctrl = this;
	// The last table rendered is remembered because handleExpression and dumpToLog read _table.
	_table = table;

	int realColumn = table.convertColumnIndexToModel(column);
	TableColumn tableColumn = table.getColumnModel().getColumn(column);

    // First, we need to set the renderer based on the value.
    if (value != null) {
		// Handle the threshold value.
		if (value instanceof Threshold) {
			if (func.isTracing(classOf.Detail)) {
				func.print("Value is Threshold");
			}
			ctrl = handleThreshold(value);
		} else {
			if (value instanceof Boolean) {
				if (func.isTracing(classOf.Detail)) {
					func.print("Value is Boolean");
				}
				ctrl = handleBoolean(value);
			} else {
				if (value instanceof FilterState) {
					if (func.isTracing(classOf.Detail)) {
						func.print("Value is FilterState");
					}
					// FilterState values render as check boxes, the same as Boolean.
					ctrl = handleBoolean(value);
				} else {
					if (value instanceof JButton) {
						if (func.isTracing(classOf.Detail)) {
							func.print("Value is JButton");
						}
						ctrl = handleButton(value);
					} else {
						if (value instanceof TableAdapter.TableRowHeader) {
							if (func.isTracing(classOf.Detail)) {
								func.print("Value is TableAdapter.TableRowHeader");
							}
							ctrl = handleTableRowHeader(value);
						} else {
							if (value instanceof ExpressionPredicate) {
								if (func.isTracing(classOf.Detail)) {
									func.print("Value is ExpressionPredicate");
								}
								ctrl = handleExpression(value, column);
							} else {
								if (value instanceof LinearCell) {
									if (func.isTracing(classOf.Detail)) {
										func.print("Value is LinearCell");
									}
									ctrl = handleLinearCell(value);
								} else {
									if (value instanceof EventConsoleImpactTreeModel) {
										if (func.isTracing(classOf.Detail)) {
											func.print("Value is EventConsoleImpactTreeModel");
										}
										ctrl = handleEventConsoleImpactTreeModel(value);
									} else {
										if (func.isTracing(classOf.Detail)) {
											func.print("Value is other: " + value.getClass().getName() + ".  Using DefaultHandler");
										}
										ctrl = handleDefault(value);
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Set colors.
		setThresholdColor(table, value, ctrl, row, column);

		// See if this object is the 'cursored' object.
		boolean isCurrentObject = false;
		if (table instanceof TableAdapter.ToolTipTable) {
			PresentationAdapter adapter = ((TableAdapter.ToolTipTable)table).getAdapter();
			if (adapter != null) {
				isCurrentObject = adapter.isCursoredObject(new Integer(row));
			}
		}

		// Unselected, uncursored cells get the table colors back, because this renderer and its
		// controls are reused from cell to cell. Plain JLabels and LinearCells keep the colors set
		// by setThresholdColor or by the cell itself; a JLabel that is not threshold aware gets
		// the table colors, since setThresholdColor leaves it alone.
		if ((isSelected == false) && (isCurrentObject == false)) {
			if (ctrl instanceof StateLabel) {
				ctrl.setForeground(table.getForeground());
				ctrl.setBackground(table.getBackground());
			} else {
				if (ctrl instanceof JLabel) {
					if (!_isThresholdAware) {
						ctrl.setForeground(table.getForeground());
						ctrl.setBackground(table.getBackground());
					}
				} else {
					if (ctrl instanceof JButton) {
						ctrl.setForeground(table.getForeground());
						ctrl.setBackground(_buttonColor);
					} else {
						if (ctrl instanceof JCheckBox) {
							ctrl.setForeground(table.getForeground());
							ctrl.setBackground(_cboxColor);
						} else {
							if ((value != null) && (value instanceof LinearCell)) {
								// Do nothing
							} else {
								ctrl.setForeground(table.getForeground());
								ctrl.setBackground(table.getBackground());
							}
						}
					}
				}
			}
		} else {
			// A cursored but unselected cell keeps its colors. Only the JPanel children below are
			// recolored.
			if (isSelected == true) {
				ctrl.setForeground(table.getSelectionForeground());
				ctrl.setBackground(table.getSelectionBackground());
			}
			// Panel children paint their own backgrounds, so the selection colors must be set on
			// each child as well.
			if (ctrl instanceof JPanel) {
				// Gotta push down the color to all of the children too.
				Component[] children = ((Container)ctrl).getComponents();
				for (int ii=0; ii<children.length; ii++){
					Component child = children[ii];
					child.setForeground( table.getSelectionForeground() );
					child.setBackground( table.getSelectionBackground() );
				}
				children = null;
			}
		}

		// Now set the text.
		Object tableValue = table.getValueAt(row, column);

		if (ctrl instanceof JComponent) {
			if (ctrl instanceof JLabel || ctrl instanceof PanelComposite) {

				JComponent ctrlJC = (JComponent)ctrl;
				JLabel presControl = null;
				if (ctrl instanceof JLabel) {
					presControl = (JLabel)ctrl;
				}

				if (ctrl instanceof StateLabel) {
					if (table != null) {
						String toolTip = tableValue.toString();
						if (toolTip.length() > 0) {
							presControl.setToolTipText(toolTip);
						} else {
							presControl.setToolTipText((String)null);
						}
					}
				} else {
					if ((_isFilter) && (row == 0)) {
						ctrlJC.setToolTipText(ResString.getString("VIS_FILTER"));
					} else {
						PBasedTable baseTable = null;
						TableModelAdapter tma = null;
						if (table.getModel() instanceof TableModelAdapter) {
							tma = (TableModelAdapter)table.getModel();
						}

						if ( tma != null )
						{
							// Row properties are resolved against the unfiltered table when there
							// is one, so filtering does not shift which row is formatted.
							baseTable = tma.getUnfilteredTable();
	
							// Gotta go unfiltered...
							if (baseTable == null) {
								baseTable = tma.getTable();
							}
	
							int actualRow = -1;
							// The view row is checked against the unfiltered table before mapping.
							// A row past its end gets no formatted text here.
							if (row < baseTable.getRowCount()) {
								// Map the view row to the row of the unfiltered table.
								int tableSize = baseTable.getRowCount();

								Sequence seq = tma.getRow(row);
								if (seq instanceof PBased) {
									Object seqRowID = ((PBased)seq).getProperty("-1020");
									if ((seqRowID != null) && (seqRowID instanceof Number)){
										// The row property "-1020" is read as a counter stored
										// downward from Integer.MAX_VALUE, so its distance from
										// MAX_VALUE counts back from the last row of the
										// unfiltered table. Example: with 10 rows and a stored
										// value of MAX_VALUE - 2, actualRow is 9 - 2 = 7. A result
										// below zero falls back to the view row.
										actualRow = (tableSize-1)-(Integer.MAX_VALUE - ((Number)seqRowID).intValue());
										if (actualRow < 0) {
											actualRow = -1;
										}
									}
								}
								// No usable row property was found, so the view row is taken as
								// the unfiltered row. This holds only when no filter has dropped
								// rows above it.
								if (actualRow == -1) {
									actualRow = row;
								}

								// The mapped row is checked again because the stored counter can
								// point past the end of the unfiltered table.
								if (actualRow < baseTable.getRowCount()) {
									PBasedTable.Row basedTableRow = new PBasedTable.Row(baseTable, baseTable.getRow(actualRow));
									PropertySet ps = new PropertySet();
									// The property set carries the table, the row and the control
									// into the attribute formatter. getFormattedString reads
									// "-3009" back to apply the attribute font to the label.
									ps.putProperty("-1021A", "-1027"); // Explicitly don't escape.
									ps.putProperty("-1000", baseTable);
									ps.putProperty("-1047", basedTableRow);
									ps.putProperty("-3009", ctrl);

									if (presControl != null) {
										presControl.setText(getFormattedString(value, ps));
									}

									String colID = (String)tma.getColumnId(realColumn);
									if ((colID != null) &&
										( (colID.equalsIgnoreCase(isitstshDeltaColumn)) ||
										  (colID.equalsIgnoreCase(tsitstshDeltaColumn)) ) ) {
										// For the two delta-status columns, the cell icon is
										// looked up in the bundle by the cell value with a leading
										// underscore. super.setIcon sets it on this renderer, not
										// on presControl.
										super.setIcon(new ImageIcon(KfwBundle.getBundle().getImage("_" + value.toString())));
									}
								}
							}
						} else
						{
							if( presControl != null )
								presControl.setText( tableValue.toString() );
						}

						// LinearCell text is decorated after formatting, so the decoration wraps
						// the final display string.
						if (value instanceof LinearCell) {
							presControl.setText(((LinearCell)value).decorateCellValue(presControl.getText()));
						}

						boolean set = false;
						if ((tma != null) && (row<tma.getRowCount())) {
							Sequence seq = tma.getRow(row);
							if (seq instanceof PBased) {
								PBased pbase = (PBased)seq;
								Array tips = (Array)pbase.getProperty("-1030");

								if (tips != null) {
									Object columnID = tma.getColumnId( table.getColumnModel().getColumn(column).getModelIndex() );

									for (Enumeration tipEnum = tips.elements(); tipEnum.hasMoreElements(); ) {
										Pair tipPair = (Pair)tipEnum.nextElement();
										// Each tip is a Pair of column id and a nested Pair, and
										// the tip text is the second element of the inner pair. A
										// tip is used if it belongs to this column or if its text
										// mentions "SIT(". Only the first match is used.
										String tipText = ((String)((Pair)tipPair.second).second).trim();
										if ((!tipPair.first.equals(columnID)) &&
											(tipText.indexOf("SIT(") < 0)) {
											continue;
										}

										Attribute othAttr = null;

										// A tip starting with '#' names an attribute up to the
										// first blank. That name is replaced by the attribute's
										// display name, property "-16009", or by "-1022" when
										// there is no display name. With no blank in the text, or
										// no attribute found, the text is left as it is.
										if (tipText.charAt(0) == '#') {
											int textBlankToken = tipText.indexOf(' ');
											if (textBlankToken >= 0) {
												String attrName = tipText.substring(0, textBlankToken);
												othAttr = ExpressionHelper.getAttribute(attrName);
												if (othAttr != null) {
													String displayValue = (String)othAttr.getProperty("-16009");
													if (displayValue == null) {
														displayValue = (String)othAttr.getProperty("-1022");
													}
													StringBuffer textBuffer = new StringBuffer(displayValue);
													textBuffer.append(tipText.substring(textBlankToken));
													tipText = textBuffer.toString();
													textBuffer = null;
												}
											}
										}

										ctrlJC.setToolTipText(tipText);
										set = true;
										break;
									}
								}
							} 
						}

						// An explicit row tip wins. Otherwise a tip is shown only when the
						// preferred width is wider than the column, so truncated text can still be
						// read.
						if (!set) {
							// If there are no tool tips, we will go ahead and set our own.
							// If the preferred size is bigger than the column width, set the
							// tool tip so that the full text can be seen.  If not, we will
							// eliminate the tool tip.
							Dimension ctrlLPS = ctrlJC.getPreferredSize();
							if (ctrlLPS.width > tableColumn.getWidth() ) {
								if (ctrlJC instanceof JLabel) {
									ctrlJC.setToolTipText(presControl.getText());
								} else {
									if (ctrlJC instanceof PanelComposite) {
										ctrlJC.setToolTipText(((PanelComposite)ctrlJC).toString());
									}
								}
							} else {
								ctrlJC.setToolTipText((String)null);
							}
							ctrlLPS = null;
						}

						presControl = null; // Try to save some memory.
						ctrlJC = null;
					}
				}
			}
		}

		tableColumn = null;
		tableValue = null;
    }

    // Debug
    if (func.isTracing(classOf.Detail)) {
    	dumpToLog();
	}

    return((Component)func.exitFunction(ctrl));
  }

  /**
   * Get threshold text cell.
   */
  private Component handleThreshold(Object value) {

	Threshold retThreshold = (Threshold)value;

	return(new StateLabel(retThreshold.backgroundColor(), retThreshold.name()));
  }

  /**
   * Get labeled row header button
   */
  private Component handleTableRowHeader(Object value) {

	Component 	ctrl = null;
	String label = ((TableAdapter.TableRowHeader)value).getText();
	Icon labelIcon = ((TableAdapter.TableRowHeader)value).getIcon();
	String tipText = ((TableAdapter.TableRowHeader)value).getToolTipText();
	Boolean isEnabled = ((TableAdapter.TableRowHeader)value).isEnabled();

	ctrl = null;
	// The four cases cover each combination of text and icon. Exactly one of them creates the
	// button.
	if ((label == null) && (labelIcon == null)) {
		ctrl = new JButton("");
	}
	if ((label != null) && (labelIcon == null)) {
		ctrl = new JButton(label);
	}
	if ((label == null) && (labelIcon != null)) {
		ctrl = new JButton(labelIcon);
	}
	if ((label != null) && (labelIcon != null)) {
		ctrl = new JButton(label, labelIcon);
	}
	((JButton)ctrl).setToolTipText(tipText);
	((JButton)ctrl).setOpaque(true);
	((JButton)ctrl).setMargin(new Insets(1, 1, 1, 1));

	// A null enabled flag leaves the button enabled.
	if ((isEnabled != null) && (isEnabled.booleanValue() == false)) {
		((JButton)ctrl).setEnabled(false);
	}

	// The button's default background is remembered, so unselected rows can restore it later.
	_buttonColor = ctrl.getBackground();

	return (ctrl);
  }

  /**
   * Get labelled button
   */
  private Component handleButton(Object value) {
	Component 	ctrl = null;

	ctrl = new JButton(((JButton)value).getText());
	((JButton)ctrl).setOpaque(true);
	((JButton)ctrl).setMargin(new Insets(1, 1, 1, 1));

	_buttonColor = ctrl.getBackground();

	return(ctrl);

  }

  /**
   * Get a special-purpose linear cell.
   */
  private Component handleLinearCell(Object value) {

	Component 	ctrl = null;

	Function func = unit.entry(entryOf.Public, "handleLinearCell()");

	if (value != null) {
		ctrl = ((LinearCell)value).getCellComponent(this);
		if (func.isTracing(classOf.Detail)) {
			((LinearCell)value).dumpCell();
		}
	}
	return((Component)func.exitFunction(ctrl));
  }

  /**
   * Get a special-purpose impact tree model.
   */
  private Component handleEventConsoleImpactTreeModel(Object value) {

	Component 	ctrl = null;

	Function func = unit.entry(entryOf.Public, "handleEventConsoleImpactTreeModel()");

	if (value != null) {
		ctrl = ((EventConsoleImpactTreeModel)value).getCellComponent(this, value.toString());
	}

	return((Component)func.exitFunction(ctrl));
  }

  /**
   * Set threshold color, if applicable.
   */
  private void setThresholdColor(JTable table, Object value, Component ctrl, int row, int column) {

    Function func = unit.entry(entryOf.Public, "setThresholdColor()");

	// We don't set colors on linear cells.
	if ((value != null) && !(value instanceof LinearCell)) {

		// For panels, each JLabel child is colored by recursion, and the panel itself is left
		// alone.
		if (ctrl instanceof JPanel) {
			// Gotta push down the color to all of the children too.
			Component[] children = ((Container)ctrl).getComponents();
			for (int ii=0; ii<children.length; ii++){
				Component child = children[ii];
				if (child instanceof JLabel) {
					setThresholdColor(table, value, child, row, column);
				}
			}
			children = null;
			ctrl = null;
			func.exit();
			return;
		}

	    if  (!(ctrl instanceof JLabel)) {
			func.exit();
			return;
	    }
	    ((JLabel)ctrl).setFont( textFont );
	    if  (table != null && _isThresholdAware) {

			boolean doDefaultColors = true;

			// Calculate the most severe threshold.  The column is irrelevant on this, so we just
			// make it the same as whatever value was passed in for the column.
			Threshold candleThreshold = TableAdapter.getMostSevereState(table, column, column, row, row);

			if (candleThreshold.severityLevel().intValue() > 0) {
				ctrl.setBackground( candleThreshold.backgroundColor() );
				if (ctrl instanceof JLabel) {
					JLabel lab = (JLabel) ctrl;
					if (lab.getText() != null) {
						if (value.toString().length() > 0) {
							Color fc = candleThreshold.foregroundColor();
							if (fc != null) {
								lab.setForeground(fc);
								lab.setFont(textFontBold);
							} else {
								lab.setForeground(Colors.tableText());
							}
						}
					}
				}
				doDefaultColors = false;
			}
			// With no active threshold the label is set back to the table colors, so a color left
			// from an earlier cell does not carry over.
			if ((doDefaultColors) && (value != null)) {
				// Must reset text color to native.
				if (ctrl instanceof JLabel) {
					JLabel lab = (JLabel)ctrl;
					lab.setForeground(Colors.tableText());
					lab.setBackground(table.getBackground());
				} else {
					((JCheckBox)ctrl).setBackground( _cboxColor );
				}
			}
			candleThreshold = null;
		}
	}
	if (func.isTracing(classOf.Detail)) {
		if (ctrl == null) {
			func.print("Ctrl is null");
		} else {
			Color bgc = ctrl.getBackground();
			Color fgc = ctrl.getForeground();
			if (bgc == null) {
				func.print("Ctrl Threshold background color is null");
			} else {
				func.print("Ctrl Threshold background color: " + bgc.getRed() + "," + bgc.getGreen() + "," + bgc.getBlue());
			}
			if (fgc == null) {
				func.print("Ctrl Threshold foreground color is null");
			} else {
				func.print("Ctrl Threshold foreground color: " + fgc.getRed() + "," + fgc.getGreen() + "," + fgc.getBlue());
			}
		}
	}
	func.exit();
  }

  /**
   * Get checkbox for Boolean and FilterState objects
   */
  private Component handleBoolean(Object value) {

	Component 	ctrl = null;

	JCheckBox cb = new JCheckBox();
	cb.setOpaque(true);
	cb.setHorizontalAlignment(SwingConstants.CENTER);

	// The default check box background is remembered for unselected rows and for rows with no
	// threshold.
	_cboxColor = cb.getBackground();

	// Default false.

	if (value instanceof FilterState) {
		cb.setSelected(((FilterState)value).isSelected());
		cb.setEnabled(((FilterState)value).isEnabled());
	}

	// A Boolean sets the selection directly. A String counts as selected when it starts with "Y"
	// in any case. Any other value stays unselected unless it is a FilterState.
	if (value instanceof Boolean) {
		cb.setSelected(((Boolean)value).booleanValue());
	} else {
		// Handle  strings.

		if (value instanceof String) {
			String str = value.toString().toUpperCase();
			cb.setSelected(str.startsWith("Y"));
		}
	}

	ctrl = cb;

	return ctrl;
  }

  /**
   * Get JPanel for ExpressionPredicate objects
   */
  private Component handleExpression(Object value, int col) {

	Component 	ctrl = null;
	JComponent 	lpc = null;

	ExpressionPredicate pred = (ExpressionPredicate)value;

	// An empty predicate value renders as a plain label (this renderer). Otherwise a horizontal
	// panel of items is built, sized from the current column width.
	if (pred.value().length() == 0) {
		lpc = this;
		lpc.setOpaque(true);
	} else {
		TableColumn tabCol = _table.getColumnModel().getColumn(col);
		lpc = new PanelComposite(this, tabCol.getWidth());
		lpc.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		lpc.setLayout(new BoxLayout(lpc, BoxLayout.X_AXIS));
		formComplexComponent(pred, (JPanel)lpc, false);
	}

	ctrl = lpc;

	return(ctrl);
  }

  /**
   * Form the PanelComposite for display.
   */
  private void formComplexComponent(ExpressionPredicate pred, JPanel jp, boolean formCaption) {

	PanelCompositeItem pci = new PanelCompositeItem(this);
	pci.setHorizontalAlignment(JLabel.LEFT);
	pci.setHorizontalTextPosition(JLabel.RIGHT);
	pci.setOpaque(true);
	pci.setExpression(pred);

	StringBuffer captionRef = new StringBuffer();

	if (formCaption) {
		captionRef.append(pred.captionName());
	}

	// The functor named by the predicate supplies the operator symbols and the icon. "VALUE"
	// predicates get no icon.
	AbstractFunctor funObj = (AbstractFunctor)FunctorMgr.getManager().getFunctor(pred.function());
	Array opArray = funObj.getSupportedOperators();
	if (!pred.function().equals("VALUE")) {
		pci.setIcon(funObj.getSmallIcon());
	}
	funObj = null;

	Operator retOP = null;

	// A caption goes in its own item, and a new item is then started for the operator.
	if (captionRef.length() > 0) {
		pci.setFont(textFont);
		pci.setOpaque(true);
		pci.setText(captionRef.append(" ").toString());
		jp.add(pci);

		pci = new PanelCompositeItem(this);
		captionRef.setLength(0);
	}

	retOP = getOperator(opArray, pred.visualOperator().trim());
	// The operator is shown by its functor symbol when one matches. Otherwise the raw visual
	// operator text is shown.
	captionRef.append((retOP != null) ? retOP.symbolText() : pred.visualOperator().trim());
	opArray = null;
	retOP = null;

	pci.setText(captionRef.append(" ").toString());
	pci.setForeground(Color.blue);
	pci.setFont(operatorFont);
	pci.setOpaque(true);
	jp.add(pci);

	PanelCompositeItem pci2 = new PanelCompositeItem(this);

	captionRef.setLength(0);
	String rawValue = pred.rawValue();

	// For "VALUE" predicates, an unsigned-integer attribute formats the raw value without
	// escaping.
	if (pred.function().equals("VALUE") && (_attr != null)) {
		// Unsigned integer values are formatted through the attribute.
		PropertySet ps = (PropertySet)_attr.getProperty("-16016A");
		if (ps != null) {
			String dataType = (String)ps.getProperty("TYPE");
			if ((dataType != null) && (dataType.length() > 0)) {
				if (dataType.endsWith("UnsignedInteger")) {
					PropertySet ps2 = new PropertySet();
					ps2.putProperty("-1021A", "-1027"); // Explicitly don't escape.
					rawValue = _attr.format(rawValue, false, ps2);
					ps2 = null;
				}
			}
		}
	}

	captionRef.append(rawValue);
	rawValue = null;
	if (_attr != null) {
		// The value is then mapped to an enumeration name when the attribute has one.
		String enumString = ExpressionHelper.tryToConvertValueToEnumeration((String)_attr.getProperty("-1020"), captionRef.toString());
		captionRef.setLength(0);
		captionRef.append(enumString);
	}
	pci2.setText(captionRef.append(" ").toString());
	pci2.setOpaque(true);
	pci2.setFont(textFont);
	pci2.setHorizontalAlignment(alignment);
	jp.add(pci2);

 	int itemCount = pred.predicateCount();

	// Compound predicates add a connector item before each sub-predicate. Nested compounds are
	// wrapped in parentheses, and sub-predicates are rendered with their captions.
	if (itemCount > 1) {
		Array predList = pred.complexPredList();
		StringBuffer connectorBuf = new StringBuffer(pred.connector());
		String connectorStr = null;

		boolean isComplex = false;

		for (Enumeration predEnum = predList.elements(); predEnum.hasMoreElements(); ) {
			// The connector text is padded with a blank on each side. The first connector comes
			// from the parent; each later one is the finalConnector of the previous sub-predicate.
			PanelCompositeItem pci3 = new PanelCompositeItem(this, connectorStr = connectorBuf.insert(0, " ").append(" ").toString());
			connectorStr = null;
			pci3.setOpaque(true);
			pci3.setForeground(Color.blue);
			pci3.setFont(operatorFont);
			jp.add(pci3);

			ExpressionPredicate subPred = (ExpressionPredicate)predEnum.nextElement();

			if (subPred.predicateCount() > 1) {
				isComplex = true;
				PanelCompositeItem pci4 = new PanelCompositeItem(this, "(", PanelCompositeItem.RIGHT);
				pci4.setOpaque(true);
				pci4.setFont(textFont);
				jp.add(pci4);
				formComplexComponent(subPred, jp, true);
			} else {
				isComplex = false;
				formComplexComponent(subPred, jp, true);
			}

			if (isComplex) {
				PanelCompositeItem pci5 = new PanelCompositeItem(this, ")", PanelCompositeItem.LEFT);
				pci5.setOpaque(true);
				pci5.setFont(textFont);
				jp.add(pci5);
			}

			connectorBuf.setLength(0);
			connectorBuf.append(subPred.finalConnector());

			subPred = null;
		}
		predList = null;
	}
  }

  /**
   * Get matching operator from supported operator collection.
   */
  private Operator getOperator(Array opArray, String op) {

	Operator retOp = null;

	if (opArray != null) {
		for (Enumeration opEnum = opArray.elements(); opEnum.hasMoreElements(); ) {
			Operator checkOp = (Operator)opEnum.nextElement();

			String checkSymbol = checkOp.symbolText().trim();
			// Symbols are compared after trimming. Returns null when nothing matches or the array
			// is null.
			if (checkSymbol.equals(op)) {
				retOp = checkOp;
				break;
			}
		}
	}

	return retOp;
  }

  /**
   * Handle default values.
   */
  private Component handleDefault(Object value) {

	Component 	ctrl = null;

	// The renderer itself is reconfigured and returned, without the icon of a delta status cell
	// it last drew. A Color value becomes the background. Text is set only in filter or threshold
	// columns, where the value is cast to String.
	super.setIcon(null);
	super.setOpaque(true);
	super.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
	super.setHorizontalAlignment(alignment);
	if (value instanceof Color) {
		super.setBackground((Color)value);
	} else {
		if ((_isFilter) || (_isThreshold)) {
			super.setText((String)value);
		}
	}

	ctrl = this;

	return(ctrl);
  }

  /**
   * Need to get the alignment from the column header renderer so that the column contents
   * get drawn accordingly.
   */
  public final void setHorizontalAlignment(int align) {
	alignment = align;
  }

  /**
   * Set the formatter.
   */
  public final void setFormatter(Attribute ref) {

    _attr = ref;

  }

  /**
   * Get the formatted string for a cell value.
   */
  public String getFormattedString(Object value, MutablePBased pProps) {

    // A null value or an empty string gives an empty string. Without an attribute, toString is
    // used.
    if (value == null) {
		return("");
	}

	String displayString = value.toString();
	if (displayString.length() == 0) {
		return("");
	}

    String retObjectString = "";
    // The model's "-1655" property is copied into the formatting properties when both the
    // properties and the model are present.
    if ((pProps != null) && (adapterModel != null)) {
	    String pntRowHeader = (String)adapterModel.getProperty("-1655");
	    if (pntRowHeader != null) {
	    	pProps.putProperty("-1655", pntRowHeader);
	    }
    }

    if (_attr != null) {
	    try {
	    	Component ctrl = null;
	    	if (pProps != null) {
	    		ctrl = (Component)pProps.getProperty("-3009");
	    	}
	    	if (ctrl instanceof JLabel) {
		    	Font attrFont = _attr.getFont();
		    	if (attrFont != null) {
			    	((JLabel)ctrl).setFont(attrFont);
		    	}
		    	attrFont = null;
		    }
		    ctrl = null;

		    // Filter and threshold cells show the value as it is, cast to String, without
		    // formatting.
		    if ((_isFilter) || (_isThreshold)) {
		    	retObjectString = (String)value;
		    } else {
		    	retObjectString = _attr.format(value, false, pProps);
			}
        } catch (Exception e) {
            // A value that cannot be formatted is shown as an empty string.
        }
    } else {
	    retObjectString = value.toString();
	}

    return(retObjectString);
  }

  /**
   * Set that this is a filter cell.
   */
	public final void setIsFilter(boolean filt) {

		_isFilter = filt;

	}

  /**
   * Return whether or not this is a filter cell.
   */
	public final boolean getIsFilter() {

		return(_isFilter);

	}

  /**
   * Return whether or not we are currently sizing columns.
   */
	public final boolean isSizing() {

		return(_resizing);

	}

  /**
   * Set whether or not we are currently sizing columns.
   */
  	private final void setIsSizing(boolean isSizing) {

		_resizing = isSizing;
	}

  /**
   * Return the persisted size array.
   */
  	public final Array getPersistedSizes() {

		return(_persistedSizeArray);

	}

  /**
   * Set the persisted size array.  This is only used if the table is set
   * to persist column widths.
   */
  	public final void setPersistedSizes(Array persistedSizes) {

		_persistedSizeArray = persistedSizes;

	}

  /**
   * Set that this is a threshold cell.
   */
	public final void setIsThreshold(boolean thres) {

		_isThreshold = thres;

	}

  /**
   * Return whether or not this is a threshold cell.
   */
	public final boolean getIsThreshold() {

		return(_isThreshold);

	}

  /**
   * Set that this cell is aware of thresholds.
   */
	public final void setIsThresholdAware(boolean thresAware) {

		_isThresholdAware = thresAware;

	}

  /**
   * Return whether or not this cell is aware of thresholds.
   */
	public final boolean getIsThresholdAware() {

		return(_isThresholdAware);

	}

	/**
	 * Convert state name to Threshold object.  Use the Map if we
	 * can.
	 */
	Threshold stateToThreshold(String stateName) {

		// Check the map first.
		Threshold retThreshold = ThresholdMap.getThreshold(stateName);
		if (retThreshold != null) { 
			return(retThreshold);
		}

		retThreshold = ThresholdMap.getNullThreshold();
		return(retThreshold);
	}

  /**
   * Class to represent a composite item used in table cells.
   */
  private static class PanelCompositeItem extends JLabel {

	private ExpressionPredicate expression = null;
	private final PredicateCellRenderer renderer;

	public PanelCompositeItem(PredicateCellRenderer pRenderer) {
	    super();
	    renderer = pRenderer;
	    expression = null;
	}

	public PanelCompositeItem(PredicateCellRenderer pRenderer, String text) {
	    super(text);
	    renderer = pRenderer;
	    expression = null;
	}

	public PanelCompositeItem(PredicateCellRenderer pRenderer, String text, int align) {
	    super(text, align);
	    renderer = pRenderer;
	    expression = null;
	}

	public void setExpression(ExpressionPredicate pred) {
		expression = pred;
	}

	public ExpressionPredicate getExpression() {
		return(expression);
	}
  }

  /**
   * Internal class used to hold a panel composite component.
   */
  private static class PanelComposite extends JPanel {

  	private final PredicateCellRenderer renderer;
	private String toolTipText = null;
	private int colWidth = 0;

	public PanelComposite(PredicateCellRenderer pRenderer, int colWidth) {

		super();

	    renderer = pRenderer;
	    toolTipText = null;
		this.colWidth = colWidth;
	}

	public String getCellText() {
		return(formString(true));
	}

	public String toString() {
		return(formString(false));
	}

	private String formString(boolean useRaw) {
	    String retString = null;

	    StringBuffer retStringBuf = new StringBuffer();

	    ExpressionPredicate pred = null;

	    // We need to go look at the panel components and figure out what is
	    // needed to render the contents.
		Component[] kiddies = this.getComponents();
		for (int ii=0; ii<kiddies.length; ii++){
			Component kid = kiddies[ii];

			if (kid instanceof PredicateCellRenderer.PanelCompositeItem) {

				pred = ((PanelCompositeItem)kid).getExpression();

				if (pred != null) {
					// The first item that holds an expression decides the whole text. useRaw
					// chooses between raw text and display text from the predicate. Plain labels
					// are joined only when no item holds an expression.
					return(pred.formPredicate(!useRaw, true, useRaw, true).trim());
				}

			} else {
				if (kid instanceof JLabel) {
					retStringBuf.append(((JLabel)kid).getText()).append(" ");
				}
			}

			kid = null;
		}

	    retString = retStringBuf.toString().trim();
	    retStringBuf = null;
		kiddies = null;

		return(retString);
	}

	/**
	 * Returns the same text as toString.
	 */
	public String getText() {
		return(this.toString());
	}

	/**
	 * Set the tool tip text.
	 */
	public void setToolTipText(String newText) {

		toolTipText = newText;
	}

	/**
	 * Get tooltip text.  Returns null if the preferred size of the
	 * component is smaller than the column width.
	 */
	public String getToolTipText() {

		String retText = null;

		// An explicitly set tip wins. Otherwise the text is offered as a tip only when a label
		// holding it is wider than the column width given at construction.
		if (this.toolTipText != null) {
			retText = this.toolTipText;
		} else {
			retText = this.toString();
			JLabel testLabel = new JLabel(retText);
			if (testLabel.getPreferredSize().width <= this.colWidth) {
				retText = null;
			}
			testLabel = null;
		}

		return(retText);
	}

	/**
	 * Text set on the panel is ignored.
	 */
	public void setText(String text) {
		// Do nothing.
	}

	/**
	 * The preferred size of the cell is the preferred size of a label holding
	 * the cell text, cut to the column maximum number of characters.
	 */
	public Dimension getPreferredSize() {

		String text = this.getCellText();

		int tableColumnMax = renderer.getColumnMax();

		JLabel testLabel = null;
		// The width is measured on at most tableColumnMax characters of raw text. A maximum of 0,
		// the default, measures an empty label.
		if (text.length() > tableColumnMax) {
			testLabel = new JLabel(text.substring(0, tableColumnMax));
		} else {
			testLabel = new JLabel(text);
		}
		Dimension testDim = testLabel.getPreferredSize();
		testLabel = null;
		return(testDim);
	}
  }

  /**
   * Set the table column maximum size.
   * @param pNewSize   New size to set the table column to.
   */
  public void setTableColumnMax(int pNewSize) {

	Function func = unit.entry(entryOf.Public, "setTableColumnMax()");

    // The new maximum is stored without a check. substring in PanelComposite.getPreferredSize
    // fails on a negative value.
    if (func.isTracing(classOf.Detail)) {
		func.print("New table column size maximum: " + pNewSize);
	}

	tableColumnMax = pNewSize;

	func.exit();
  }

  /**
   * Get the table column maximum size.
   */
  public int getTableColumnMax() {

	Function func = unit.entry(entryOf.Public, "setTableColumnMax()");

    if (func.isTracing(classOf.Detail)) {
		func.print("PredicateCellRenderer " + rendererID + " maximum column characters: " + tableColumnMax);
	}

	return( (int)func.exitFunction(tableColumnMax));
  }

   /**
    * Dump this cell.
    */
   public void dumpToLog() {

	Function func = unit.entry(entryOf.Public, "dumpToLog()");

    if (func.isTracing(classOf.Detail)) {
		// Basic Boolean variables
		if (_isFilter) {
			func.print("Cell is Filter Cell");
		} else {
			func.print("Cell is not Filter Cell");
		}

		if (_isThreshold) {
			func.print("Cell is Threshold Cell");
		} else {
			func.print("Cell is not Threshold Cell");
		}
		if (_isThresholdAware) {
			func.print("Cell is Threshold Aware");
		} else {
			func.print("Cell is not Threshold Aware");
		}

		func.print("Cell Horizontal Alignment ......... " + alignment);
		func.print("Cell Column Maximum Size (Chars) .. " + tableColumnMax);

		// Colors.
		if (_cboxColor == null) {
			func.print("Checkbox Background Color ......... null");
		} else {
			func.print("Checkbox Background Color ......... " + _cboxColor.getRed() + "," + _cboxColor.getGreen() + "," + _cboxColor.getBlue());
		}

		if (_buttonColor == null) {
			func.print("Button Background Color ........... null");
		} else {
			func.print("Button Background Color ........... " + _buttonColor.getRed() + "," + _buttonColor.getGreen() + "," + _buttonColor.getBlue());
		}

		// Column width array.
		if (columnWidthArray == null) {
			func.print("ColumnWidthArray .................. null ");
		} else {
			int colCount = 0;
			if (_table != null) {
				colCount = _table.getColumnCount();
			}
			func.print("ColumnWidthArray Size ............. " + colCount);
			// The count printed comes from the table's columns, not from the array length.
			for (int ii=0; ii<colCount; ii++) {
				func.print("ColumnWidthArray[" + ii + "] ............... " + columnWidthArray[ii]);
			}
		}

		// Formatter Attribute.
		if (_attr == null) {
			func.print("Formatter Attribute ............... null");
		} else {
			func.print("Formatter Attribute ............... " + _attr.toString());
		}

		// JTable
		if (_table == null) {
			func.print("JTable ............................ null");
		} else {
			func.print("JTable ............................. " + _table.toString());
		}
	}

	func.exit();
	return;
   }

	/**
	 * Maximum number of characters used when sizing composite cells.
	 */
		private int tableColumnMax = 0;

  /**
   * Column width array.
   */
	private int[] columnWidthArray;

  /**
   * Indicate whether or not we are resizing.
   */
  private boolean _resizing = false;

  /**
   * Threshold Aware (default = true).
   */
  private boolean _isThresholdAware = true;

  /**
   * The Attribute object is used to provide information about the attribute
   * being formatted.
   */
  private Attribute _attr;

  /**
   * Our horizontal alignment.
   */
  private int alignment;

  /**
   * Determines whether or not the values in index columns should be treated as Threshold
   * values.
   */
  private boolean _isThreshold;

  /**
   * Determines whether or not the values in filter columns are FilterStates.
   */
  private boolean _isFilter;

  /**
   * Adapter model, used to read property settings.
   */
  private PBasedModel adapterModel = null;

  /**
   * Checkbox color.
   */
  private Color _cboxColor;

  /**
   * Button color.
   */
  private Color _buttonColor;

  /**
   * JTable reference.
   */
  private JTable _table = null;

  /**
   * Internal array used if we want to persist cell sizes.
   */
  private Array _persistedSizeArray = null;

  /**
   * Counter to determine the number of predicate cell renderers.
   */
  	private static int predicateCellRendererCounter = 0;

  /**
   * Cell counter.
   */
  	public int rendererID;

  /**
   * Panel composite text font.
   */
  	public final static Font textFont = new Font(KfwBundle.getBundle().getString("font0005"), Font.PLAIN, 12);

  /**
   * Panel composite bold font
   */
  	public final static Font textFontBold = new Font(KfwBundle.getBundle().getString("font0005"), Font.BOLD, 12);

  /**
   * Panel composite operator font.
   */
  	public final static Font operatorFont = new Font(KfwBundle.getBundle().getString("font0005"), Font.PLAIN, 10);

  /**
   * Column id of ISITSTSH.DELTASTAT
   */
	private static final String isitstshDeltaColumn = "ISITSTSH.DELTASTAT";
  /**
   * Column id of TSITSTSH.DELTASTAT
   */
	private static final String tsitstshDeltaColumn = "TSITSTSH.DELTASTAT";

	static {
		unit = new Unit("PredicateCellRenderer", "candle.fw.pres.adapters", "1.2");
	}

  /** The Unit for this class */
  	static Unit unit;
}

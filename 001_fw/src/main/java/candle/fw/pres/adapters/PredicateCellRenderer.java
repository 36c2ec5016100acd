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
import candle.kjr.trace.Unit;
import candle.kjr.util.Colors;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class PredicateCellRenderer
    extends DefaultTableCellRenderer implements javax.swing.table.TableCellRenderer
{
    static Unit unit = null;

    private Attribute _attr;
    private JTable _table;
    private boolean _isFilter;
    private boolean _isThreshold;
    private boolean _isThresholdAware;
    private java.awt.Color _cboxColor;
    private java.awt.Color _buttonColor;
    private Array _persistedSizeArray;
    private int alignment;
    private int[] columnWidthArray;
    
    /** init data **/
    private int tableColumnMax = 0;
    private boolean  _resizing = false;
    private PBasedModel adapterModel = null;
    
    public PredicateCellRenderer() 
    {                                                                                    
        // Each renderer gets the next ID from the shared counter, starting at 1.
        rendererID = ++predicateCellRendererCounter;
        _isFilter = false;
        _isThreshold = false;
        _isThresholdAware = true;
        _table = null;
        _persistedSizeArray = null;
    }

    public PredicateCellRenderer(JTable table) {
        super();
        rendererID = ++predicateCellRendererCounter;
        _isFilter = false;
        _isThreshold = false;
        _isThresholdAware = true;
        _persistedSizeArray = null;
        this._table = table;
    }



    public PredicateCellRenderer(JTable table, int tableColumnMax){
        super();
        rendererID = ++predicateCellRendererCounter;
        _isFilter = false;
        _isThreshold = false;
        _isThresholdAware = true;
        this._table = table;
        this._persistedSizeArray = null;	
		// Values of 0 or below keep the default of 0.
		if (tableColumnMax > 0)	  
		   this.tableColumnMax = tableColumnMax;//Max characters shown in a column
    }

    public final int getColumnMax(){
	return tableColumnMax;
    }

    public void finalize()
        throws Throwable {
        super.finalize();
        _attr = null;
        _cboxColor = null;
        _buttonColor = null;
        _table = null;
    }

    public void setAdapterModel(PBasedModel tableModel){
	this.adapterModel = tableModel;
    }

    public java.awt.Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component renderComp = null;
        String statName = null;

        renderComp = this;
        _table = table;

        // The model index is needed to look up the column id, because the view column order can
        // differ once columns are moved.
        int colModelIndex = table.convertColumnIndexToModel(column);
        TableColumn tc = table.getColumnModel().getColumn(column);

        if (obj != null) {
            if (obj instanceof Threshold) {
                renderComp = handleThreshold(obj);
            } else if (obj instanceof Boolean) {
                renderComp = handleBoolean(obj);
            } else if (obj instanceof FilterState) {
                renderComp = handleBoolean(obj);
            } else if (obj instanceof JButton) {
                renderComp = handleButton(obj);
            }
						
            else if (obj instanceof TableAdapter.TableRowHeader) {
                renderComp = handleTableRowHeader(obj);
            } else if (obj instanceof ExpressionPredicate) {
                renderComp = handleExpression(obj, column);
            } else if (obj instanceof LinearCell) {
                renderComp = handleLinearCell(obj);
            }  else if (obj instanceof EventConsoleImpactTreeModel) {
                renderComp = handleEventConsoleImpactTreeModel(obj);
            } else {
                renderComp = handleDefault(obj);
            }
            
            // Threshold colouring runs before the selection handling below, so selected or
            // cursored rows override the threshold colours, while unselected labels keep them.
            setThresholdColor(table, obj, renderComp, row, column);
           
            // don't override selection color
            boolean isCursoredObject = false;
            // Only a ToolTipTable can name a cursored row. Any other table treats every row as not
            // cursored.
            if ( table instanceof TableAdapter.ToolTipTable ) {
                PresentationAdapter adapter = ((TableAdapter.ToolTipTable)table).getAdapter();
                if ( adapter != null ) {
															 
                    isCursoredObject = adapter.isCursoredObject( new Integer( row ) );
                }
            }
            // Non-label components get their default colours restored here, because this renderer
            // and its checkbox and button colours are reused across cells.
            if ( !isSelected && !isCursoredObject ) {
															   
                if (renderComp instanceof StateLabel) {
                    renderComp.setForeground(table.getForeground());
                    renderComp.setBackground(table.getBackground());
                } else if (renderComp instanceof JLabel) {
                    // labels keep the colors set by setThresholdColor
				} else if (renderComp instanceof JButton) {
                    renderComp.setForeground(table.getForeground());
                    renderComp.setBackground(_buttonColor);
                } else if (renderComp instanceof JCheckBox) {
                    renderComp.setForeground(table.getForeground());
                    renderComp.setBackground(_cboxColor);
                } else if ((obj == null) || (!(obj instanceof LinearCell))) {
                    renderComp.setForeground(table.getForeground());
                    renderComp.setBackground(table.getBackground());
                }
            }
												
            else {
                if (isSelected) {
                    renderComp.setForeground(table.getSelectionForeground());
                    renderComp.setBackground(table.getSelectionBackground());
                }
                // The children of a composite panel get their own selection colours, because they
                // paint over the panel's background.
                if (renderComp instanceof JPanel) {
                    for (java.awt.Component comp : ((JPanel)renderComp).getComponents()) {
                        comp.setForeground(table.getSelectionForeground());
                        comp.setBackground(table.getSelectionBackground());
                    }
                    statName = null;
                }
            }

            StateLabel stateLabel = null;
            TableModelAdapter model_adapter = null;

            // The tooltip text is read from the table, not from obj, so it reflects the current
            // value at this view position. The value must be non-null for the toString calls that
            // use it below.
            Object cellValue = table.getValueAt (row, column);

														   
            if (renderComp instanceof JComponent &&
                (renderComp instanceof JLabel ||
                renderComp instanceof PanelComposite)) {
                JComponent _JComp = (JComponent)renderComp;
                JLabel _JLabel = null;
                if (renderComp instanceof JLabel) _JLabel = (JLabel)renderComp;

                if (renderComp instanceof StateLabel) {
                    stateLabel = (StateLabel) renderComp;
                    
                    if ( table != null ) {
                        String tip = cellValue.toString();
                        if ( tip.length() > 0 ) {
                            stateLabel.setToolTipText( tip );
                        }
                        else {
                            stateLabel.setToolTipText( (String)null );
                        }
                    }
				}
                else if ((_isFilter) && (row == 0)) {
                    _JLabel.setToolTipText(ResString.getString("VIS_FILTER"));
                }

                else {

                    PBased pb = null;
                    if (table.getModel() instanceof TableModelAdapter) {
                        model_adapter = (TableModelAdapter)table.getModel();
                        PBasedTable pt = model_adapter.getUnfilteredTable();
                        if (pt == null)
                            pt = model_adapter.getTable();
                        int p_row;
                        p_row = -1;
                        int rc = pt.getRowCount();

                        if (row < rc) { 
                            Sequence rowData = model_adapter.getRow(row);
                            if (rowData instanceof PBased) {
                                pb = (PBased) rowData;
                                Object obj_index = pb.getProperty("-1020");
                                if (obj_index != null && obj_index instanceof Number) {
                                    // The row's "-1020" property holds a value counted down from
                                    // Integer.MAX_VALUE; this maps it back to an index in the
                                    // unfiltered table. Example: rc = 10 and a value of
                                    // Integer.MAX_VALUE - 2 gives p_row = 10 - 1 - 2 = 7. A
                                    // negative result means the value lies outside the table, and
                                    // the row falls back to the view row below.
                                    p_row = rc -1 - ((Integer.MAX_VALUE - (((Number)obj_index).intValue())));
                                    if (p_row < 0) p_row = -1;
                                }
                            }

                            // With no usable "-1020" value the view row is used as the table row,
                            // which only matches when the view is unfiltered and unsorted.
                            if (p_row == -1) p_row = row;

                            // The property-derived index is not bounded above by the check above
                            // it, so this guard keeps pt.getRow from being asked for a row past
                            // the end.
                            if (p_row < pt.getRowCount()) {
                                // The PropertySet carries the table, the row and the target
                                // component into Attribute.format, so formatting can depend on the
                                // whole row and set the label font.
                                PBasedTable.Row table_pb = new PBasedTable.Row(pt, pt.getRow(p_row));
                                PropertySet ps = new PropertySet();
                                ps.putProperty("-1021A", "-1027");
                                ps.putProperty("-1000", pt);
                                ps.putProperty("-1047", table_pb);
                                ps.putProperty("-3009", _JComp);

                                if (_JLabel != null) {
                                    _JLabel.setText(getFormattedString(obj, ps));
                                }
                                // delta status columns show an icon named after the cell value
                                String columnId = ((String)((TableModelAdapter)table.getModel()).getColumnId(colModelIndex));
                                // For the two delta status columns, an icon named "_" plus the
                                // cell value is added next to the formatted text.
                                if ((columnId != null) && ((columnId.equalsIgnoreCase(isitstshDeltaColumn))||(columnId.equalsIgnoreCase(tsitstshDeltaColumn)))) {
                                    super.setIcon(new ImageIcon(KfwBundle.getBundle().getImage("_" + obj.toString())));
                                }

                            }
                        }
                    }
                    else if (_JLabel != null)
                		_JLabel.setText(cellValue.toString());
                    if (obj instanceof LinearCell) {
                        _JLabel.setText(((LinearCell)obj).decorateCellValue(_JLabel.getText()));
                    }
                    // An explanation formula from the row's "-1030" property takes priority as the
                    // tooltip. The width-based tooltip is used only when no such formula matches
                    // this column.
                    boolean isExplanation = false;
                    if ((model_adapter != null) && (row < model_adapter.getRowCount())) {
                        Sequence selRowData = model_adapter.getRow(row);
                        if (selRowData instanceof PBased) {
                            PBased selRow = (PBased) selRowData;
                            Array explAttrArray = null;
                            explAttrArray = (Array)selRow.getProperty("-1030");
                            if (explAttrArray != null) {
                                Object columnAttrId = model_adapter.getColumnId(table.getColumnModel().getColumn(column).getModelIndex());
                                Enumeration e = explAttrArray.elements();
                                while (e.hasMoreElements()) {
                                    Pair me = (Pair)e.nextElement();
                                    String formula = ((String)((Pair)me.second).second).trim();
                                    // Formulas containing "SIT(" apply to every column, not just
                                    // the one whose id they are paired with.
                                    if ((me.first.equals(columnAttrId)) || (formula.indexOf("SIT(") >= 0)) {
                                        // A leading '#' marks an attribute reference. The token
                                        // before the first space is replaced by the attribute's
                                        // "-16009" property, and the rest of the formula is kept.
                                        if (formula.charAt(0) == '#') {
                                            int x = formula.indexOf(' ');
                                            if (x >= 0) {
                                                Attribute attr = (Attribute)ExpressionHelper.getAttribute(formula.substring(0, x));
                                                if (attr != null) {
                                                    if ((String)attr.getProperty("-16009") == null) {
                                                        String resid = (String)attr.getProperty("-1022");
														   
                                                    }
                                                    // If "-16009" is null, the StringBuffer constructor
                                                    // throws a NullPointerException, so this relies on
                                                    // the attribute defining that property.
                                                    StringBuffer sb = new StringBuffer((String)attr.getProperty("-16009"));
                                                    sb.append(formula.substring(x));
                                                    formula = sb.toString();
                                                    attr = null;
                                                }
                                            }
                                        }
                                        _JComp.setToolTipText(formula);
                                        isExplanation = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A tooltip is shown only when the content is wider than the column, which is
                    // when the cell text would be clipped.
                    if (!isExplanation) {
                        if (_JComp.getPreferredSize().width > tc.getWidth()) {
                            if (renderComp instanceof JLabel) {
                                _JComp.setToolTipText(_JLabel.getText());
                            } else if (_JComp instanceof PanelComposite) {
                                _JComp.setToolTipText(((PanelComposite)_JComp).toString());
                            } else {
                                _JComp.setToolTipText((String)null);
                            }
                        } else {
                            _JComp.setToolTipText((String)null);
                        }
                        tc = null;
                    }
                }
            }
        }
        return renderComp;
    }

    /**
     * Threshold cells are drawn as a StateLabel in the threshold's background colour, labelled
     * with its name.
     */
    private Component handleThreshold(Object obj) {
        String name = null;
        Threshold state = (Threshold)obj;        
		
		return new StateLabel(state.backgroundColor(), state.name() );
               
       
    }
									
    /**
     * The button constructor is chosen to match which of text and icon are present. Exactly one of
     * the four branches always runs, so button is never null.
     */
    private Component handleTableRowHeader(Object obj) {
        JButton button = null;
        String text = ((TableAdapter.TableRowHeader)obj).getText();
        Icon icon = ((TableAdapter.TableRowHeader)obj).getIcon();
        String tip = ((TableAdapter.TableRowHeader)obj).getToolTipText();
        Boolean bIsEnabled = ((TableAdapter.TableRowHeader)obj).isEnabled();

        if ( (text == null) && (icon == null) ) {
            button = new JButton("");
        }

        if ( (text != null) && (icon == null) ) {
            button = new JButton(text);
        }

        if ( (text == null) && (icon != null) ) {
            button = new JButton(icon);
        }

        if ( (text != null) && (icon != null) ) {
            button = new JButton(text, icon);
        }
													 
						  
        button.setToolTipText( tip );
        button.setOpaque(true);
        button.setMargin(new Insets(1, 1, 1, 1));
        if (bIsEnabled != null) {

            if (bIsEnabled.booleanValue() == false) {
                button.setEnabled(false);
            }
        }
        // The freshly built button's background is kept so the unselected-row branch can restore
        // it later.
        _buttonColor = button.getBackground();
        return button;
    }
                            	

    private Component handleButton(Object obj) {
        // A new button is built from the cell's text so the stored JButton itself is never placed
        // into the renderer's hierarchy.
        JButton button = new JButton (((JButton)obj).getText());
        button.setOpaque(true);
        button.setMargin(new Insets(1, 1, 1, 1));
        _buttonColor = button.getBackground();
        return button;
    }

    private Component handleLinearCell(Object obj) {
        Component cell = null;
        if (obj != null)
        cell = ((LinearCell)obj).getCellComponent(this);
        return cell;
    }

    private Component handleEventConsoleImpactTreeModel(Object obj) {
        Component cell = null;
        if (obj != null)
        cell = ((EventConsoleImpactTreeModel)obj).getCellComponent(this, obj.toString());
        return cell;
    }

    /**
     * Recolours a label, or each label inside a panel, using the most severe threshold of this
     * single cell. LinearCell content is left exactly as its own component drew it.
     */
    private void setThresholdColor(JTable table, Object obj, Component renderComp, int row, int column)
    {  
        String statName = null; 
        
        if (obj != null) {
            if (obj instanceof LinearCell) {
                return;   // don't alter the displayed object
            }
            
            
            if (renderComp instanceof JPanel) {
                for (java.awt.Component comp : ((JPanel)renderComp).getComponents()) {
                    if (comp instanceof JLabel) {
                        setThresholdColor(table, obj, comp, row, column);
                    }
                }
                statName = null;
                obj = null;
                return;
            }

            if ( (renderComp instanceof JLabel) == false){
                return;
            }
            
            JLabel jlabel = (JLabel)renderComp;
            jlabel.setFont(textFont);

            if ( table != null ) {
                if (_isThresholdAware) {
                    boolean isColorHit = true;  // default colors unless a threshold applies
					     
                    Threshold thresh = null;
                    
                    // The caller's result is dereferenced without a null check, so
                    // getMostSevereState must always return a Threshold, even when none applies.
                    thresh = TableAdapter.getMostSevereState(table, column, column, row, row );
                    // Severity 0 or below counts as "no threshold", and the default table colours
                    // are applied further down.
                    if (thresh.severityLevel().intValue() > 0) { // only states with a severity are colored
                        isColorHit = false;
                        renderComp.setBackground(thresh.backgroundColor());
                        if (renderComp instanceof JLabel) {
                            JLabel jlab = (JLabel)renderComp;
                            // Empty labels get only the background colour, so no bold font is set
                            // for blank cells.
                            if (jlab.getText() != null && jlab.getText().length() > 0) {
                                Color textColor = thresh.foregroundColor();
                                if (textColor != null) {
                                    jlab.setForeground(textColor);
                                    jlab.setFont(textFontBold);
                                }
                                else {
                                    jlab.setForeground(Colors.tableText());
                                }
                            }
                        }
                    }
                    
                  
                    
                    if ((isColorHit) && ( obj != null)) {
                        if (renderComp instanceof JLabel) {
                            JLabel jlab = (JLabel)renderComp;
                            jlab.setForeground(Colors.tableText());    //use default forecolor
                            jlab.setBackground(table.getBackground());  //use default backcolor
                        }
                        else {
                            ((JCheckBox)renderComp).setBackground(_cboxColor);
                        }
                    }   
                }
            }
        }
    }

    /**
     * Booleans map directly to the checkbox state. A FilterState also controls whether the
     * checkbox is enabled.
     */
    private Component handleBoolean(Object obj) {
        JCheckBox cbox = new JCheckBox();
        cbox.setOpaque(true);
        cbox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        _cboxColor = cbox.getBackground();
        if (obj instanceof FilterState) {
            cbox.setSelected(((FilterState)obj).isSelected());
            cbox.setEnabled(((FilterState)obj).isEnabled());
        }
        if (obj instanceof Boolean) {
            cbox.setSelected(((Boolean)obj).booleanValue());
        }
        else if (obj instanceof String) {
            cbox.setSelected((obj.toString()).toUpperCase().startsWith("Y"));
        }
        return cbox;
    }
    
    //Graphically represent expressions
    private Component handleExpression (Object obj, int column) {

        ExpressionPredicate ep = (ExpressionPredicate)obj;
        JComponent renderComp = null;

        if (ep.value().length() == 0) {
            renderComp = this;
            ((JLabel)renderComp).setOpaque(true);
        }
        else {
            TableColumn tc = _table.getColumnModel().getColumn(column);
            // The column width is captured now so the panel can later decide whether its tooltip
            // is needed.
            renderComp = new PanelComposite(this, tc.getWidth());
            ((PanelComposite)renderComp).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
            ((PanelComposite)renderComp).setLayout(new BoxLayout(((PanelComposite)renderComp), BoxLayout.X_AXIS));
            formComplexComponent(ep, (JPanel)renderComp, false );
            ep = null;
        }
        return renderComp;
    }	

    /**
     * Recursive: nested predicates are appended to the same panel. Sub-predicates that have their
     * own sub-predicates are wrapped in parentheses. Only top-level calls pass captionNameExists
     * as false, so captions appear only on nested terms.
     */
    private void formComplexComponent( ExpressionPredicate ep, JPanel renderComp, boolean captionNameExists ) {

		    PanelCompositeItem jlab_comp = null;
        PanelCompositeItem expr_item = new PanelCompositeItem( this );
        expr_item.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        expr_item.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        expr_item.setOpaque(true);
        expr_item.setExpression(ep);
        jlab_comp = null;
        StringBuffer attrBuff;
        attrBuff = new StringBuffer();
        if (captionNameExists) { //render caption (alias) name 
            attrBuff.append(ep.captionName());
        }

        AbstractFunctor af = null;
        Array operatorArray = null;
        // The functor must exist for ep.function(), because its operators and icon are used
        // without a null check.
        af = (AbstractFunctor)FunctorMgr.getManager().getFunctor(ep.function());
        operatorArray = af.getSupportedOperators();
        Operator myOp = null;
        // The "VALUE" function shows no icon; every other function shows its small icon.
        if (!(ep.function().equals("VALUE"))) {
            expr_item.setIcon(af.getSmallIcon());
        }
        af = null; //release af reference
        if (attrBuff.length() > 0) { //Add caption to item 1
            expr_item.setFont(textFont);
            expr_item.setOpaque(true);

            expr_item.setText(attrBuff.append(" ").toString());
            renderComp.add(expr_item);
            expr_item = new PanelCompositeItem( this );
            attrBuff.setLength(0);
        }
        // If no supported operator matches, the raw visual operator text is shown in its place.
        myOp = getOperator(operatorArray, ep.visualOperator().trim());
        
        String sym = (myOp == null) ? ep.visualOperator().trim() : myOp.symbolText();

        attrBuff.append(sym);
        expr_item.setText(attrBuff.append(" ").toString());
        expr_item.setForeground(Color.blue);
        expr_item.setFont(operatorFont);
        expr_item.setOpaque(true);
        renderComp.add(expr_item);
        
        PanelCompositeItem value_expr_item = new PanelCompositeItem( this );

        attrBuff.setLength(0);
					  
        String attrExprValue = ep.rawValue();
        
        // For "VALUE" expressions on UnsignedInteger attributes, the raw value is re-run through
        // the attribute formatter. This requires _attr to be set whenever a "VALUE" expression is
        // rendered.
        if (ep.function().equals("VALUE")) {
								  
            PropertySet adapterPS = (PropertySet) _attr.getProperty( "-16016A" );
            
            if ( adapterPS != null ) {
                String attrType = (String) adapterPS.getProperty("TYPE");
                if ((attrType != null) && (attrType.length() > 0)) {
                    if (attrType.endsWith("UnsignedInteger")) {
                        PropertySet ps = new PropertySet();
                        ps.putProperty("-1021A", "-1027");
                        attrExprValue = _attr.format(attrExprValue, false, ps);
                    }
                }
                adapterPS = null;
            }
        }

        attrBuff.append(attrExprValue);

        if (_attr != null) {
            //Check for Enumeration type
            String atrId = (String)_attr.getProperty( "-1020");
            // When an attribute is known, the value text is swapped for its enumeration display
            // form, if there is one.
            String enumOutput = ExpressionHelper.tryToConvertValueToEnumeration(atrId,
                attrBuff.toString());  

            attrBuff.setLength(0);

            attrBuff.append(enumOutput);
        }

        expr_item = null;
        value_expr_item.setText(attrBuff.append(" ").toString());
        value_expr_item.setOpaque(true);
        value_expr_item.setFont(textFont);

        value_expr_item.setHorizontalAlignment(this.alignment);
        renderComp.add(value_expr_item);
        value_expr_item = null;
        if (ep.predicateCount() > 1) {
            Enumeration exprList = ep.complexPredList().elements();
            //Get master connector to add to the first predicate
            StringBuffer masterConnector = new StringBuffer(ep.connector());
            boolean bracketApplicable = false;
            ep = null;
            while (exprList.hasMoreElements()) {
                PanelCompositeItem conn_comp = new PanelCompositeItem( this,
                    masterConnector.insert(0, " ").append(" ").toString());
                conn_comp.setOpaque(true);
                conn_comp.setForeground(Color.blue);
                conn_comp.setFont(operatorFont);
                renderComp.add(conn_comp); 
                conn_comp = null;
                ExpressionPredicate ex = (ExpressionPredicate)exprList.nextElement();
                if (ex.predicateCount() > 1) {
                    PanelCompositeItem bracket_left_comp = new PanelCompositeItem( this, "(",
                        javax.swing.SwingConstants.RIGHT);
                    bracket_left_comp.setOpaque(true);
                    bracket_left_comp.setFont(textFont);
                    renderComp.add(bracket_left_comp);
                 
                    bracket_left_comp = null;
                    bracketApplicable = true;
                }
                formComplexComponent( ex, renderComp, true );
                if (bracketApplicable) {
                    PanelCompositeItem bracket_right_comp = new PanelCompositeItem( this, ")",
                        javax.swing.SwingConstants.LEFT);
                    bracket_right_comp.setOpaque(true);
                    bracket_right_comp.setFont(textFont);
                    renderComp.add(bracket_right_comp); 
                    bracketApplicable = false;
                }
				              
                masterConnector.setLength(0);
                masterConnector.append(ex.finalConnector());   
                ex = null;
            }
        }
        operatorArray = null;
    }

    /**
     * Finds the operator whose trimmed symbol equals the given one. Returns null when there is no
     * match or the array is null.
     */
    private Operator getOperator(Array operatorArray, String symbol){
        Operator op = null;
        if (operatorArray != null){
            Enumeration oEnum = operatorArray.elements();
            while (oEnum.hasMoreElements()) {
                op = (Operator)oEnum.nextElement();            
                if (op.symbolText().trim().equals(symbol)){
                    break; //exit loop if match found 
                }
                op = null;
            }
        }
        return op;
    }
                                                                                
    /**
     * Resets this shared label for plain values. Only Color values, or filter and threshold
     * tables, change the content here; other text is set later by the caller.
     */
    private Component handleDefault(Object obj) {
        super.setOpaque(true);
        super.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        super.setHorizontalAlignment(this.alignment);
        if (obj instanceof Color) {
            super.setBackground((Color)obj);
        }
        else if (_isFilter || _isThreshold) {
													
													 
            // In filter and threshold tables obj must be a String, or this cast throws.
            super.setText((String)obj);
        }
        return (Component)this;
    }
															


    public final void setHorizontalAlignment(int alignment){
        this.alignment = alignment;
    }

    public final void setFormatter(Attribute a) {
        _attr = a;
    }


    /**
     * Returns "" for null or empty values. Formatting errors are swallowed, leaving "". Filter and
     * threshold tables return the raw string unformatted.
     */
    public String getFormattedString( Object obj, MutablePBased comp) {
        String f_str = "";
		if ( obj == null )
            return "";
        if(obj.toString().length()==0)
            return "";
        if((comp!=null)&&(adapterModel!=null)){
	    // The model's raw-value hint "-1655" is passed on to the formatter through the component
	    // property set.
	    String rawValHint =(String)adapterModel.getProperty("-1655");
	    if(rawValHint!=null){
	       comp.putProperty("-1655",rawValHint);
		 }
        }
        
        if ( _attr != null ) {
            try {
                java.awt.Component _JComp= null;

                if (comp!=null) {
                     _JComp = (java.awt.Component)(comp.getProperty("-3009"));
                }
                
                if (_JComp instanceof JLabel) {
                    JLabel _JLabel = (JLabel) _JComp;

                    Font fItem = _attr.getFont();
                    if (fItem != null) {
                        _JLabel.setFont(fItem);
                    }
                }
                
                if ((_isFilter) || (_isThreshold)) {
                    return (String)obj;
                }
                else {
                    f_str = _attr.format(obj, false, comp);
                }
                
                
            }
            catch (Exception ex) {
            }
        } 
        else {
            f_str = obj.toString();
        }
        return f_str;
    }

    public final void setIsFilter(boolean isFilter) {
        _isFilter = isFilter;
    }


    public final boolean getIsFilter() {
        return _isFilter;
    }

						    
					      
    public final boolean isSizing() {
        return _resizing;
    }

    private final void setIsSizing(boolean resizing) {
        _resizing = resizing;
    }

    public final Array getPersistedSizes() {
        return _persistedSizeArray;
    }


    public final void setPersistedSizes(Array sizes) {
        _persistedSizeArray = sizes;
				  
    }


							    
    public final void setIsThreshold(boolean isThresh) {
        _isThreshold = isThresh;
    }

    public final boolean getIsThreshold() {
        return _isThreshold;
    }
    
    public final void setIsThresholdAware(boolean isThresholdAware) {
        _isThresholdAware = isThresholdAware;
    }
    
    public final boolean getIsThresholdAware() {
        return _isThresholdAware;
    }
    

    /**
     * Unknown state names map to the null threshold instead of null, so callers always get a
     * usable Threshold.
     */
    Threshold stateToThreshold(String stateName )
    {
        // using the threshold name we can obtain the threshold using the threshold map.
        Threshold t = ThresholdMap.getThreshold( stateName );
        if (t != null) {
            return (Threshold)t; 
        }
        return (Threshold)ThresholdMap.getNullThreshold();
    }   


    /**
     * A label in an expression panel. The first item of each predicate carries its
     * ExpressionPredicate so the panel can rebuild the full text.
     */
    private static class PanelCompositeItem extends JLabel{
        
        private ExpressionPredicate _expr;
        private final PredicateCellRenderer owner;
        public PanelCompositeItem(final PredicateCellRenderer thisOwner) {
            owner = thisOwner;
            _expr = null;
        }

        public PanelCompositeItem(final PredicateCellRenderer thisOwner, String text) {
            super(text);
            owner = thisOwner;
            _expr = null;
        }

        public PanelCompositeItem(final PredicateCellRenderer thisOwner, String text, int alignment) {
            super(text, alignment);
            owner = thisOwner;
            _expr = null;
        }

        public void setExpression(ExpressionPredicate expr) {
            _expr = expr;
        }

        public ExpressionPredicate getExpression() {
            return _expr;
        }
        
        
    }

    private static class PanelComposite extends JPanel {
        
        private int colWidth;
        private String toolTipText;
        private final PredicateCellRenderer owner;
        public PanelComposite(final PredicateCellRenderer thisOwner, int colWidth){
           super();
            owner = thisOwner;
			toolTipText = null;
            this.colWidth = colWidth;
        }
        
        public String getCellText() {
            return formString( true );
        }
        
        public String toString () {
            return formString( false );
        }

        /**
         * Returns the text of the first item that carries an expression. Otherwise it joins the
         * visible label texts with spaces.
         */
        private String formString(boolean oneOperator) {

            StringBuffer expr = new StringBuffer();
            JPanel pc = this;
            Component [] comps = pc.getComponents();
							  
            for (int x = 0; x < comps.length; x++) {
                if (comps[x] instanceof PanelCompositeItem) {
                    ExpressionPredicate ep = ((PanelCompositeItem) comps[x]).getExpression(); 
                    if (ep != null){ 
                        return ep.formPredicate(!oneOperator, true, oneOperator, true).trim();
                    }
                }
                else if (comps[x] instanceof JLabel) {
                    expr.append(((JLabel)(comps[x])).getText()).append(" ");
                }
                
            }
            return expr.toString().trim();
        }
                                                                                 
        public String getText() {
            return toString();
        }
        
        /**
         * An explicitly set tooltip wins. Without one, the full text is shown only when it is
         * wider than the column.
         */
        public void setToolTipText(String tip) {
            toolTipText = tip;
        }

        public String getToolTipText() {
            String tip = null;

            if (toolTipText != null) {
                tip = toolTipText;
            } else {
                tip = toString();
                JLabel testComp = new JLabel(tip);
            
                if (testComp.getPreferredSize().width <= colWidth) {
                    tip = null;
                }
                testComp    = null;
            }
            return tip;
        }
        
        /**
         * Intentionally ignores text, because the panel's text is derived from its items.
         */
        public void setText(String s) {

        }

        public java.awt.Dimension getPreferredSize() 
        {
            java.awt.Dimension dim = new java.awt.Dimension();
          
            String full_expr = getCellText();
            JLabel  compLabel;
           
            // The preferred width is measured on at most tableColumnMax characters. With the
            // default of 0, the text is cut to empty, giving a minimal width.
            if (full_expr.length() > owner.tableColumnMax) {
               
                compLabel    = new JLabel(full_expr.substring(0,owner.tableColumnMax));
            } else {
                compLabel    = new JLabel(full_expr);
            }
            dim = compLabel.getPreferredSize();
            compLabel   = null;
            return dim;
        }
    }

    public void setTableColumnMax(int tableColumnMax){
		this.tableColumnMax=tableColumnMax;
    }	
    
    public int getTableColumnMax(){
	return this.tableColumnMax;
    }

           

  	public void dumpToLog() {
	}

    /**
     * A shared counter with no synchronization, so IDs stay unique only when renderers are created
     * on one thread, such as the Swing event thread.
     */
    private static int predicateCellRendererCounter = 0;

    public int rendererID;

    
    public static final java.awt.Font textFont = new java.awt.Font(KfwBundle.getBundle().getString("font0005"), java.awt.Font.PLAIN, 12);

    public static final java.awt.Font textFontBold = new java.awt.Font(KfwBundle.getBundle().getString("font0005"), java.awt.Font.BOLD, 12);

    public static final java.awt.Font operatorFont = new java.awt.Font(KfwBundle.getBundle().getString("font0005"), java.awt.Font.PLAIN, 10);
    
    private static final String isitstshDeltaColumn = "ISITSTSH.DELTASTAT";

    private static final String tsitstshDeltaColumn = "TSITSTSH.DELTASTAT";

                                                                                        

}

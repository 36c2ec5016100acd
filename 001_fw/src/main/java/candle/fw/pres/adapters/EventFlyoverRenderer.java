package candle.fw.pres.adapters;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.pres.MenuBarAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;
import candle.kjr.util.Colors;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.OrderedMapIterator;
import com.objectspace.jgl.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class EventFlyoverRenderer extends JLabel
{
	public static final String copyright =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"5724-C04\n" +
		"Copyright Example Vendor 2005 All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n";

	static Unit unit1 = null;
	static Unit unit2 = null;

	static Unit unit3 = null;
	static Unit unit4 = null;

	private static final Bundle bundle = KfwBundle.getBundle();
	private static final SimpleDateFormat dFormatShort = new SimpleDateFormat(bundle.getString("KFW0092"));

	static int[] maxFieldSizes;

	static final int VISIBLE_FIELD_COUNT = 4;
	static final int TOTAL_FIELD_COUNT = 10;

	static final int TOOLTIP_BORDER_WIDTH = 10;
	static final boolean JAVA1_4_1 = false;

	// positional index of mapped event fields in string buffer
	static final int EVENT_ID = 0;
	static final int EVENT_SOURCE = 1;
	static final int EVENT_TIME = 2;
	static final int EVENT_TYPE = 3;
	static final int EVENT_GBLSTMP = 4;
	static final int EVENT_LCLSTMP = 5;
	static final int EVENT_ORIGIN = 6;
	static final int EVENT_NODE = 7;
	static final int EVENT_NODEID = 8;
	static final int EVENT_TEXT = 9;
	static final boolean[] FIELD_IS_VISIBLE = {true,true,true,false,false,false,false,false,false,true};

	static final int TOP_BORDER    = TOOLTIP_BORDER_WIDTH;
	static final int BOTTOM_BORDER = TOOLTIP_BORDER_WIDTH;
	static final int LEFT_BORDER   = TOOLTIP_BORDER_WIDTH;
	static final int RIGHT_BORDER  = TOOLTIP_BORDER_WIDTH;

	static final char MARKER_EVENT_DETAIL    = 0x01;
	static final char MARKER_EVENT_NONSELECT = 0x02;
	static final char MARKER_EVENT_USERINFO  = 0x03;
	static final char MARKER_EVENT_SEVERITY  = 0x04;
	static final String MARKER_EVENT_CTTIME  = "\u0005";
	static final String MARKER_EOL = "\n";
	static final String MARKER_EOF = "\t";
	static final String EMPTY_TOKEN = "<*|*>";

	private static final int MAX_LIST_ROWS = 20;   // maximum number of rows to appear immediately in list


	private static EventFlyoverToolTip toolTip = null;
	private static Object currentObject = null;
	private static Navigator navigator = null;
	private static Adapter navigatorAdapter = null;
	private static Component baseComponent = null;
	private static Manager eventFlyoverManager = null;
	private static ActionDispatcher actionDispatcher = null;
	private static Object[] nodePathArray = null;		// array of sequential Nodes that define exact path to msg table node


	// Implemented by the class that invokes the event flyover so that the
	// flyover can be switched off and on while an event is dispatched.
	public interface Manager
	{
		void setEventFlyoverEnabled(boolean enabled);
	}

	public EventFlyoverRenderer() {}

	public EventFlyoverRenderer(Navigator navObj)
	{
		setNavigator(navObj);
	}

	public void setNavigator(Navigator navObj)
	{
		navigator = navObj;
		navigatorAdapter = navObj.getCurrentContext().getAdapter(0);  // cache adapter for dispatching event selection to msgmap
	}

	public void setComponent(Component component)
	{
		baseComponent = component;
	}

	public void setEventFlyoverManager(Manager eventManager)
	{
		eventFlyoverManager = eventManager;
	}

	public JToolTip makeToolTip()
	{
		if (toolTip == null)
		{
			toolTip = new EventFlyoverToolTip();
			SingletonManager.add(toolTip);
		}
		toolTip.initialize(this);
		return (toolTip);
	}

	public String getToolTipText(Object obj)
	{
		String tipText = getToolTipText();
		if (toolTip != null && toolTip.isMouseTracking())
		{
			if (obj != null && obj.equals(currentObject) && tipText != null) {
				setToolTipText(tipText);  // set tool tip for this component
				return (tipText);
			}
			toolTip.setMouseTracking(false);
		}

		String myTipText=null;

		if (obj instanceof PBased)
		{
			Object imageProperty = ((PBased)obj).getProperty("-1029");
			if (imageProperty != null && imageProperty instanceof OrderedMap)
			{
				OrderedMap imageMap = (OrderedMap) imageProperty;
	  			if (imageMap.size() > 0)
	  			{
	  				StringBuffer myTextBuf = new StringBuffer(createToolTipText(imageMap));
	  				nodePathArray = ((PBasedTree)navigator.getCurrentContext().getModel()).getPathForNode(obj);
  			        StringBuffer pathBuffer = new StringBuffer();
  			        for (int nodeIndex=0; nodeIndex<nodePathArray.length;nodeIndex++)
  			        {
  			        	if (nodePathArray[nodeIndex] instanceof PBased)
  			        	{
	  			        	pathBuffer.append((String)((PBased)nodePathArray[nodeIndex]).getProperty("-1020"));
  			        	}
  			        	else
  			        	{
  			        		pathBuffer.append("");
  			        	}
  			        	pathBuffer.append('~');
  			        }
  			        int lastIndex = pathBuffer.length() - 1;
  			        pathBuffer.setCharAt(lastIndex, '\n');
  			        myTextBuf.insert(0,pathBuffer);
		        	myTipText=myTextBuf.toString();
		        }
			}
		}

		setToolTipText(myTipText);
		currentObject = obj;
		return (myTipText);
	}


	void eventSelected(String propsString, String rowText)
	{
		// create a PropertySet describing path to node or object whose events were selected
		PBasedArray propsArray = new PBasedArray();
		StringTokenizer targetTokenizer = new StringTokenizer(propsString,"~");  // path elements, each seperated with ~
		while (targetTokenizer.hasMoreTokens())
		{
			PropertySet properties = new PropertySet(1);
			properties.putProperty("-1020", targetTokenizer.nextToken());   // key NAME_KEY carries name of path element
			propsArray.add(properties);
		}

		// use array list to resolve path to TS node in current tree
		Object[] modelNodePath = ((PBasedTree)navigator.getCurrentContext().getModel()).getPathForPropertyPath(propsArray);
		PBased mappedObject = null;
		if (modelNodePath.length > 0)
			mappedObject = (PBased)modelNodePath[modelNodePath.length-1];	// get referenced object

      	if (mappedObject != null)
      	{
		    // create a PropertySet holding event data and dispatch call to message map adapter
	      	PropertySet propertySet = new PropertySet();

	  		// severity follows the severity marker up to the CT timestamp marker
	  		int markerPosition = rowText.indexOf(MARKER_EVENT_SEVERITY);
	  		String severityStr = new StringTokenizer(rowText.substring(markerPosition+1), MARKER_EVENT_CTTIME).nextToken();
	  		propertySet.putProperty("-16505", severityStr);

  			// isolate the event fields following the CT timestamp marker
  			markerPosition = rowText.indexOf(MARKER_EVENT_CTTIME);
		    StringTokenizer fieldTokenizer = new StringTokenizer(rowText.substring(markerPosition+1), MARKER_EOF);
		  	Vector tokenVector = new Vector();
	    	while (fieldTokenizer.hasMoreTokens())
	      		tokenVector.addElement(fieldTokenizer.nextToken());

		    for (int tokenInx=0; tokenInx < tokenVector.size(); tokenInx++)
		    {
		    	Object fieldValue = tokenVector.elementAt(tokenInx);
		    	if (fieldValue.equals(EMPTY_TOKEN)) fieldValue = "";  // an empty field
		    	// token 0 is the CT timestamp, the event fields follow it
   		    	switch (tokenInx) {
	    	 	case 0:
	    	  		propertySet.putProperty("-16500", fieldValue);
	    	  		break;
	    		case 1:
	    			propertySet.putProperty("-1020", fieldValue);
	    			break;
	    	    case 2:
	    	    	propertySet.putProperty("-16502", fieldValue);
	    	    	break;
	    	    case 4:
	    	    	propertySet.putProperty("ISITSTSH.TYPE", fieldValue);
	    	    	break;
	    	    case 5:
	    	    	propertySet.putProperty("ISITSTSH.GBLTMSTMP", fieldValue);
	    	    	break;
	    	    case 6:
	    	    	propertySet.putProperty("ISITSTSH.LCLTMSTMP", fieldValue);
	    	    	break;
	    	    case 7:
	    	    	propertySet.putProperty("ISITSTSH.ORIGINNODE", fieldValue);
	    	    	break;
	    	    case 8:
	    	    	propertySet.putProperty("ISITSTSH.NODE", fieldValue);
	    	    	break;
   		    	}
		    }

  			toolTip.setMouseTracking(false);
  			toolTip.currentTrackedCell = -1;
  			toolTip.msgLabel.setText(toolTip.noeventMsg);
			navigatorAdapter.eventSelected(mappedObject, propertySet);

		}
	}

    private String createToolTipText(OrderedMap imageMap)
    {
    	StringBuffer tipBuf = new StringBuffer("");  // OK to start empty

		maxFieldSizes = new int[TOTAL_FIELD_COUNT];

		// Put all of the map pairs with > 0 events into StringBuffer
		OrderedMapIterator mapIter = (OrderedMapIterator)imageMap.elements();
		if (mapIter != null)
		{
			while (mapIter.hasMoreElements())
			{
    			Pair pair = (Pair)mapIter.value();
   		 		if (!mapIter.atBegin()) tipBuf.append(" \n");
   		 		tipBuf.append(((String)pair.first).trim());  // object name or type
   		 		tipBuf.append('\n');

	    		Container eventContainer = (Container)pair.second;  // event container for each object
            	Enumeration enumeration = eventContainer.elements();
            	while (enumeration.hasMoreElements())
            	{
              		MappedEvent event = (MappedEvent)enumeration.nextElement();

              		String myId=event.id.trim();
              		String mySource=event.sourceId.trim();
              		if (mySource.trim().length() == 0) mySource = EMPTY_TOKEN;
					String myNodeId = "";

					PBasedTable imageTable;
		            imageTable = event.mapDataToTable();  // map table data into a displayable table
		            if (imageTable != null && imageTable.getRowCount() > 0)
		            	myNodeId = (String)imageTable.getCell(0, 2);
		            if (myNodeId.trim().length() == 0) myNodeId=EMPTY_TOKEN;

				    String myType="0";
				    String myGblStmp="0000000000000000";
				    String myLclStmp="0000000000000000";
				    String myOrigin=EMPTY_TOKEN;
				    String myNode=EMPTY_TOKEN;

				    imageTable = event.mapExtraToTable();  // map extra attributes into a displayable table
				    if (imageTable != null)
				    {
						Pair typePair = imageTable.locateColumn("ISITSTSH.TYPE");
		  		    	if (typePair != null)
		  		        {
		  		        	myType = ((Number)imageTable.getCell(0,((Number)typePair.second).intValue())).toString();
		  		    	}

						Pair gblStmpPair = imageTable.locateColumn("ISITSTSH.GBLTMSTMP");
		  		    	if (gblStmpPair != null)
		  		        {
		  		        	myGblStmp = (String)imageTable.getCell(0,((Number)gblStmpPair.second).intValue());
		  		    	}

						Pair lclStmpPair = imageTable.locateColumn("ISITSTSH.LCLTMSTMP");
		  		    	if (lclStmpPair != null)
		  		        {
		  		        	myLclStmp = (String)imageTable.getCell(0,((Number)lclStmpPair.second).intValue());
		  		    	}

						Pair originPair = imageTable.locateColumn("ISITSTSH.ORIGINNODE");
		  		    	if (originPair!= null)
		  		        {
		  		        	myOrigin = (String)imageTable.getCell(0,((Number)originPair.second).intValue());
		  		    	}
						if (myOrigin.trim().length() == 0) myOrigin=EMPTY_TOKEN;

						Pair nodePair= imageTable.locateColumn("ISITSTSH.NODE");
		  		    	if (nodePair!= null)
		  		        {
		  		        	myNode = (String)imageTable.getCell(0,((Number)nodePair.second).intValue());
		  		    	}
						if (myNode.trim().length() == 0) myNode=EMPTY_TOKEN;
				    }

				    String mySecsTime;
              		try
              		{
    		    		mySecsTime = dFormatShort.format(event.timeStamp);
              		}
              		catch (Exception e)
              		{
    		    		mySecsTime = event.CTtimeStamp.trim();
              		}
              		String myText = event.text.trim();
              		if (myText.trim().length() == 0) myText=EMPTY_TOKEN;



              		// we accumulate the maximum length of each event field
					// so that we can format the strings properly

              		if (myId.length()>maxFieldSizes[EVENT_ID])
              			maxFieldSizes[EVENT_ID]= myId.length();

              		if (mySource.length()>maxFieldSizes[EVENT_SOURCE])
              			maxFieldSizes[EVENT_SOURCE]= mySource.length();

              		if (mySecsTime.length()>maxFieldSizes[EVENT_TIME])
              			maxFieldSizes[EVENT_TIME]= mySecsTime.length();

             		if (myText.length()>maxFieldSizes[EVENT_TEXT])
              			maxFieldSizes[EVENT_TEXT]= myText.length();

    				if (myType.length()>maxFieldSizes[EVENT_TYPE])
              			maxFieldSizes[EVENT_TYPE]= myType.length();
    				if (myGblStmp.length()>maxFieldSizes[EVENT_GBLSTMP])
              			maxFieldSizes[EVENT_GBLSTMP]= myGblStmp.length();
					if (myLclStmp.length()>maxFieldSizes[EVENT_LCLSTMP])
              			maxFieldSizes[EVENT_LCLSTMP]= myLclStmp.length();
					if (myOrigin.length()>maxFieldSizes[EVENT_ORIGIN])
              			maxFieldSizes[EVENT_ORIGIN]= myOrigin.length();
					if (myNodeId.length()>maxFieldSizes[EVENT_NODEID])
              			maxFieldSizes[EVENT_NODEID]= myNodeId.length();
					if (myNode.length()>maxFieldSizes[EVENT_NODE])
              			maxFieldSizes[EVENT_NODE]= myNode.length();



					// Objects within the individual TipText strings are separated by a TAB delimiter
					// We begin with the MARKER_EVENT_DETAIL character which is an enclosing event container used 
					// to distinguish it from a state line.

              		tipBuf.append(MARKER_EVENT_DETAIL);	// NOTE: this char serves as prefix to event entries
              		if (event.extraMap == null || event.extraMap.size() == 0)
              			tipBuf.append(MARKER_EVENT_NONSELECT);	// cannot be used

              		if (event.userArea != null)
              			tipBuf.append(MARKER_EVENT_USERINFO).append(event.userArea.toString());
              		tipBuf.append(MARKER_EVENT_SEVERITY).append(new Integer(event.severity).toString());

              		tipBuf.append(MARKER_EVENT_CTTIME).append(event.CTtimeStamp.trim());
              		tipBuf.append(MARKER_EOF).append(myId);
              		tipBuf.append(MARKER_EOF).append(mySource);
              		tipBuf.append(MARKER_EOF).append(mySecsTime);

              		tipBuf.append(MARKER_EOF).append(myType);
    				tipBuf.append(MARKER_EOF).append(myGblStmp);
					tipBuf.append(MARKER_EOF).append(myLclStmp);
					tipBuf.append(MARKER_EOF).append(myOrigin);
					tipBuf.append(MARKER_EOF).append(myNode);

					tipBuf.append(MARKER_EOF).append(myNodeId);	
					tipBuf.append(MARKER_EOF).append(myText);
					tipBuf.append(MARKER_EOF);

              		tipBuf.append(MARKER_EOL);
            	}
				mapIter.advance();
			}
			tipBuf.append(" ").append(MARKER_EOL);

		}
		return (tipBuf.toString());
	}


	// Tool tip that lists the states and events of a node.
	static final class EventFlyoverToolTip extends JToolTip
	{
		private EventFlyoverToolTip() {}

		static Unit unit2 = null;
		private EventFlyoverRenderer eventFlyoverRenderer = null;
		private String nodePath;
		private Vector elementList = new Vector();
		private JList tipComponent;
		private DefaultListModel listModel;
		private ToolTipMouseListener mouseListener;
		private JPanel tipPanel;
		private JScrollPane jsPane;
		private JPanel msgPanel;
		private JLabel msgLabel;
		private String eventMsg;
		private String noeventMsg;
		private boolean bypassMsgSet = false;

		private static boolean mouseIsTracking = false;
		private static Font tipTextStateFont = new Font(bundle.getString("font0004"),Font.PLAIN,14);
		private static Font tipTextEventFont = new Font(bundle.getString("font0004"),Font.PLAIN,14);

		private static Color tipTextBackground = new Color(255,255,255);
		private static String EVENT_INDENT_PADDING = new String(" ");
		private static int eventIndentPadWidth = -1;

		private int currentTrackedCell = -1;
		private Rectangle currentTrackedCellBox;

		private ToolTipCellRenderer toolTipCellRenderer = null;

		public void setTipText(String tipText)
		{
			listModel.removeAllElements();	// clear old element list of previous image
			elementList.removeAllElements();

			if (tipText == null || tipText.length() <= 0)
			  	return;

			StringTokenizer tokenizer = null;
			String token = null;
			String maxWidthStr = null;
			String elementStr = null;
      
			// get node path for display in first list item
			tokenizer = new StringTokenizer(tipText, MARKER_EOL); // get list element text lines 
			nodePath = tokenizer.nextToken(); // first line is node path
      
			// now get individual element lines and store in vector
			while (tokenizer.hasMoreTokens())
			{
				elementStr = tokenizer.nextToken(); // Format image element entry into one string        
				elementList.addElement(elementStr);	// save element string record for later event retrieval        
				if (elementStr.charAt(0) == MARKER_EVENT_DETAIL)  // if first char is the event detail marker, it is an event record        
				{
					StringBuffer eventElementStr = new StringBuffer(EVENT_INDENT_PADDING);        
					StringTokenizer fieldTokenizer = new StringTokenizer(elementStr.substring(1), MARKER_EOF);  // isolate event components
					token = fieldTokenizer.nextToken(); // skip markers and CT timestamp; not shown in tipText
					int fieldNum = 0;
					while (fieldTokenizer.hasMoreTokens())
					{
						token = fieldTokenizer.nextToken();
						if (FIELD_IS_VISIBLE[fieldNum])
						{
							if (token.equals(EMPTY_TOKEN)) token=" ";
							eventElementStr.append(token);
							if (token.length() < maxFieldSizes[fieldNum])
							{
								char[] padChars = new char[maxFieldSizes[fieldNum]-token.length()];
								for (int i=0; i<padChars.length; i++) 
									padChars[i] = ' ';
								eventElementStr.append(padChars);
								padChars=null;
							}
						}
						eventElementStr.append("  "); // tab holders
						fieldNum++;
					}
					elementStr = eventElementStr.toString();
					eventElementStr = null;
             	}

             	// we have a formatted string --add it to JList
             	listModel.addElement(elementStr);
             	if (maxWidthStr==null)
			   		maxWidthStr = elementStr;
			 	else
			   		if (elementStr.length() > maxWidthStr.length())
			     		maxWidthStr = elementStr;
           	}

           	// reset tool tip component width and height based on modified content
           	FontMetrics fonts = getFontMetrics(tipTextEventFont);
           	tipComponent.setFixedCellWidth(fonts.stringWidth(maxWidthStr+1000000)); // base width on event string including numeric
           	if (eventIndentPadWidth == -1)
             	eventIndentPadWidth = fonts.stringWidth(EVENT_INDENT_PADDING);
           	int numofLines = listModel.size();
           	jsPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
           	jsPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
           	tipComponent.setVisibleRowCount((numofLines<=MAX_LIST_ROWS+1?numofLines:MAX_LIST_ROWS));

           	// null variables for cleanup
           	tokenizer = null;
           	token = null;
           	maxWidthStr = null;
           	elementStr = null;
        }

        // Dispatches selection of the event at the given list index to the renderer,
        // unless the cell is a state line or an event that cannot be selected.
        public void selectEvent(int indexValue)
        {
			String cellStr = null;
			String elementStr = null;

			if (indexValue >= 0)
			{
				ListModel model = tipComponent.getModel();
				cellStr = (String)model.getElementAt(indexValue);	// get the cell text for later test		
		     	if (cellStr != null && cellStr.startsWith(" ")) 	// proceed only if cell is an event
				{
					elementStr = (String) elementList.elementAt(indexValue);  // processable array
		        	if (elementStr.indexOf(MARKER_EVENT_NONSELECT) == -1)	// cell enabled for selection ?
		        	{
		        	   	// disable flyover while we dispatch selection to owner and wait for return
		        	   	if (eventFlyoverManager != null)
		        	  		eventFlyoverManager.setEventFlyoverEnabled(false);
		           		UIFeedbackMgr.setForegroundBusyCursor(null);

		           		// dispatch event selection to owner for processing if we have a valid class and method
		           		if (eventFlyoverRenderer != null)
		           	  		eventFlyoverRenderer.eventSelected(nodePath, elementStr);

		           		// now enable flyover
		           		if (eventFlyoverManager != null)
		        	 		eventFlyoverManager.setEventFlyoverEnabled(true);
		           	}
		           	elementStr = null;
		       	}
			}
		}

		public void paint(Graphics g)
		{
			if (mouseListener == null) addMouseListeners();
			tipPanel.paint(g);

	        if (currentTrackedCell != -1)
	        {
				g = tipComponent.getGraphics();
			  	g.setColor(Colors.treeInactiveText());
			  	g.setPaintMode();
			  	g.drawRect(currentTrackedCellBox.x,currentTrackedCellBox.y,currentTrackedCellBox.width,currentTrackedCellBox.height);
			  	g.dispose();
	        }
		}

		public Dimension getPreferredSize()
		{
			tipPanel.doLayout(); // this calls getPreferredSize of all children
			Dimension prefSize = tipPanel.getPreferredSize();

      		// get scrollbar preferred sizes to calculate real size
      		JScrollBar vertBar = jsPane.getVerticalScrollBar();
      		JScrollBar horizBar = jsPane.getHorizontalScrollBar();
      		if (vertBar != null)
      		  	prefSize.width +=vertBar.getPreferredSize().width;
      		if (horizBar != null)
      		  	prefSize.height +=horizBar.getPreferredSize().height;

      		// now adjust preferred size to panel ancestor bounds if neeeded
      		WorkspaceFrame frame = WorkspaceFrame.getFirstWorkspaceFrame();
      		if (frame != null)
      		{
      			JPanel panel = frame.getContainerComponent();
      			Dimension maxDimension = panel.getSize();   // largest possible size is size of parent
      			maxDimension.width -=5;	// required for bounds
      			prefSize.height -=5;
      			if (prefSize.width > maxDimension.width) prefSize.width = maxDimension.width;
      			if (prefSize.height > maxDimension.height) prefSize.height = maxDimension.height;
      			maxDimension = null;
      		}

      		return (prefSize);
		}

		public static boolean isMouseTracking()
		{
			return (mouseIsTracking);
		}

		public void setMouseTracking(boolean b)
		{
			if (b == mouseIsTracking) { return; }
			mouseIsTracking = b;
			if (b == false && eventFlyoverRenderer != null)
			{
				removeMouseListeners();
				eventFlyoverRenderer.setToolTipText(null);
			}
      	}

      	void initialize(EventFlyoverRenderer renderer)
      	{
        	eventFlyoverRenderer = renderer;

      		if (tipComponent == null) // tip component already there ?
      		{
      			listModel = new DefaultListModel();
      		  	tipComponent = new JList(listModel);
      		  	tipComponent.setBackground(tipTextBackground);
      		  	tipComponent.setForeground(Color.black);
      		  	tipComponent.setSelectionForeground(Color.blue);
      		  	tipComponent.setSelectionBackground(tipTextBackground);
      		  	FontMetrics fonts = getFontMetrics(tipTextStateFont);
      		  	tipComponent.setFixedCellHeight(fonts.getHeight());
      		  	toolTipCellRenderer = new ToolTipCellRenderer(this);
      		  	tipComponent.setCellRenderer(toolTipCellRenderer);
      		  	tipComponent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      		  	Border border = BorderFactory.createLineBorder(Color.lightGray, TOOLTIP_BORDER_WIDTH);  // tip border
      		  	Border insideBorder = BorderFactory.createEmptyBorder(TOP_BORDER, LEFT_BORDER, BOTTOM_BORDER, RIGHT_BORDER); // tip text border
      		  	tipComponent.setBorder(BorderFactory.createCompoundBorder(border,insideBorder));

      		  	border = null;
      		  	insideBorder = null;

      		  	tipPanel = new JPanel(new BorderLayout());
      		  	tipPanel.setBorder(BorderFactory.createLineBorder(Color.black,1));
      		  	tipPanel.setBackground(Color.lightGray);

      		  	jsPane = new JScrollPane(tipComponent);
      		  	jsPane.setBackground(Color.white);

      		  	msgPanel = new JPanel();
      		  	msgPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black,1),BorderFactory.createEmptyBorder(4,12,4,12)));
      		  	msgPanel.setBackground(new Color(254,254,230));
      		  	msgPanel.setLayout(new BorderLayout());
      		  	noeventMsg = bundle.getString("KFWp0010");
      		  	eventMsg = bundle.getString("KFWp0011");
      		  	msgLabel = new JLabel(noeventMsg);
      		  	msgPanel.add(msgLabel,BorderLayout.WEST);

      		  	tipPanel.add(jsPane,BorderLayout.CENTER);
      		  	tipPanel.add(msgPanel,BorderLayout.SOUTH);

      		  	setLayout(new BorderLayout(TOOLTIP_BORDER_WIDTH,TOOLTIP_BORDER_WIDTH));  // set tip layout border
      		  	add(tipPanel,BorderLayout.CENTER);  // add text to tip
      		}
      		removeMouseListeners();
      	}

      	private void addMouseListeners()
      	{
      	  	mouseListener = new ToolTipMouseListener(this);
      	  	tipComponent.addMouseListener(mouseListener);
      	  	tipComponent.addMouseMotionListener(mouseListener);
      	}

      	private void removeMouseListeners()
      	{
      		if (mouseListener != null)
      		{
      			tipComponent.removeMouseListener(mouseListener);
      			tipComponent.removeMouseMotionListener(mouseListener);
      			mouseListener = null;
      		}
      	}

    	class ToolTipMouseListener extends MouseAdapter implements MouseMotionListener, ActionAdapterListener
    	{
    		Point lastEnter;
      		Point lastExit;
      		Point lastMove;
		  	private EventFlyoverToolTip toolTip;
		  	private JPopupMenu popupMenu;
		  	private ActionDispatcher popupDispatcher;
		  	private Hashtable actionContext;
		  	EventFlyoverRow[] targets;

		  	public ToolTipMouseListener(EventFlyoverToolTip toolTip)
		  	{
			  	super();
			  	lastEnter = new Point(-1, -1);
			  	lastExit = new Point(-1, -1);
			  	lastMove = new Point(-1, -1);
			  	popupMenu = null;
			  	popupDispatcher = null;
			  	actionContext = null;
			  	targets = null;
			  	this.toolTip = toolTip;
		  	}
   
      		// Tracks the selectable event cell under the mouse, draws a box around it
      		// and shows its id in the message panel.
      		public void mouseMoved(MouseEvent e)
      		{
      			Object obj = e.getSource();
      			String elementStr;
      			if (obj instanceof JList)
      			{
      				JList list = (JList)obj;
      				int indexValue = list.locationToIndex(e.getPoint());

      				// now proceed if we have a new point
      				if (indexValue > -1 && indexValue != currentTrackedCell)   // -1 means no cell under the mouse
      				{
	      				Graphics g = list.getGraphics();
	      				if (g != null)
	      				{
	      			    	// draw the box around cell unless it is a state cell
	        				if (currentTrackedCell != -1)
	        				{
	                   			// don't forget to remove last box drawn
	        				  	g.setPaintMode();
	        					g.setColor(list.getBackground());
	        				  	g.drawRect(currentTrackedCellBox.x,currentTrackedCellBox.y,currentTrackedCellBox.width,currentTrackedCellBox.height);
	                 		}

	    					elementStr = (String)list.getModel().getElementAt(indexValue);
	    	      			String cellStr = elementStr.trim();
	    	      			if (elementStr.startsWith(" ") && cellStr.length() > 0)  // event component starts with space
	    	      			{
	    	      				String elementChars = (String) elementList.elementAt(indexValue);
	    	      				if (elementChars.indexOf(MARKER_EVENT_NONSELECT) == -1)
	    	      				{
		    	      				currentTrackedCell = indexValue;  // save cell# for removal at onMouseExit time
		    	            		FontMetrics fontData = list.getFontMetrics(tipTextEventFont);
		    	            		int maxCellWidth = fontData.stringWidth(cellStr);

		    	            		// calculations for box drawing around sensitive cell
		    	            		Rectangle cellRect = list.getCellBounds(currentTrackedCell,currentTrackedCell); // get cell boundaries and adjust
		    	            		cellRect.x += eventIndentPadWidth + 11;   // skip indentation and icon button
		    	            		cellRect.y--;
		    	            		cellRect.width = maxCellWidth + 50;
		    	            		cellRect.height += 0;

		    	            		// now draw the box around the cell
		    	            		g.setPaintMode();
		    	            		
		    	            		g.setColor(Colors.treeInactiveText());
		    	            		g.drawRect(cellRect.x,cellRect.y,cellRect.width,cellRect.height);
		    	            		currentTrackedCellBox = cellRect;
		    	            		// give user a message in state panel

		    	            		String eventStr = ((String)list.getModel().getElementAt(indexValue)).substring(EVENT_INDENT_PADDING.length(),maxFieldSizes[EVENT_ID] + 1);
		    	            		String[] messageArgs = new String[1];
		    	            		messageArgs[0] = eventStr;

		    	            		if (!bypassMsgSet)
		    	            			msgLabel.setText(MessageFormat.format(eventMsg, (Object[])messageArgs)); // load event selection msg
		    	            		else
		    	            			bypassMsgSet = false;

		    	            		eventStr = null;
		    	            		messageArgs = null;
	    	      				}  // cell cleared for selection
	  	              			else
	  	              			{
		  	              			// event cannot be selected:
		  	              			// reset the tracked cell indicator and display default message in state panel
		  	              			currentTrackedCell = -1;
		  	              			if (!bypassMsgSet)
		  	              				msgLabel.setText(noeventMsg);
		  	              			else
		  	              				bypassMsgSet = false;
		  	              			cellStr = null;

	  	              			}
	    	      			}   // is event string
	    	      			else
	    	      			{
		  	      				// state line: turns off the tracking indicator
		  	      				// and displays a default message
	    	      				currentTrackedCell = -1;
	    	      				if (!bypassMsgSet)
		  	      					msgLabel.setText(noeventMsg);
		      	      			else
		      						bypassMsgSet = false;
		  	      			}
	    	      			cellStr=null;

		            		g.dispose();
	            		}  // no graphics object available
      				}  // new cell
              	}   // instanceof JList
    		}  // method

    		// Entering the tip starts mouse tracking; entering the base component again ends it.
    		public void mouseEntered(MouseEvent e)
    		{
      			Object obj = e.getSource();
      			Component component = e.getComponent();
      			EventFlyoverRenderer eventFly = toolTip.eventFlyoverRenderer;
      			if (component == eventFly.baseComponent)  // this is the global entered case
      			{
      				eventFly.baseComponent.removeMouseListener(this);
      				toolTip.setMouseTracking(false);
    		    	if (eventFlyoverManager != null)  // reset event flyover in case we got hidden
    		    	{
    		    		eventFlyoverManager.setEventFlyoverEnabled(false);
    		    		eventFlyoverManager.setEventFlyoverEnabled(true);
    		    	}
      			}
      			else   // this is the local tip case
      			{
      	  			toolTip.setMouseTracking(true);
      	  			eventFly.baseComponent.removeMouseListener(this);  // added once however often the tip is entered
      	  			eventFly.baseComponent.addMouseListener(this);  // listen on the base component to notice leaving the tip
      	  			if (obj instanceof JList)
      	  			{
      					// set hand cursor over the event list
      	  	        	UIFeedbackMgr.setForegroundBusyCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      					UIFeedbackMgr.setForegroundBusy(e.getComponent(), true, false, false);
                	}
      			}
    		}

    		public void mouseExited(MouseEvent e)
    		{   
      			Object obj = e.getSource();
      			if (popupMenu != null && popupMenu.isVisible()) { return; }

				// restore cursor
      			UIFeedbackMgr.setForegroundBusy(e.getComponent(), false, false, false);
				UIFeedbackMgr.setForegroundBusyCursor(null);

      			if (obj != null && obj instanceof JList)
      			{

      		  		// remove last box drawn
      		  		if (currentTrackedCell != -1)
      				{
      	        		currentTrackedCell = -1;
      	        		JList list = (JList)obj;
	        	  		Graphics g = list.getGraphics();
      	        		g.setColor(list.getBackground());
      	        		// remove box here
      	        		g.setPaintMode();
      	        		g.drawRect(currentTrackedCellBox.x,currentTrackedCellBox.y,currentTrackedCellBox.width,currentTrackedCellBox.height);
	        			g.dispose();
      	        		list = null;
      	        		g = null;
      				}
      			}
      		
      			// Dismiss tracking only if the mouse left the area inside the tip border.
      		    Rectangle bounds = toolTip.getVisibleRect();  // get bounds of mouse exit event in tip relative coordinates

      		    Point point = e.getPoint();
      		    Point offset = jsPane.getViewport().getViewPosition();
      		    if (point.y > offset.y) point.y -= offset.y;  // make point relative to the viewport
      		    if (point.x < bounds.x + TOOLTIP_BORDER_WIDTH || point.x > bounds.width - TOOLTIP_BORDER_WIDTH
      		    		|| point.y < bounds.y + TOOLTIP_BORDER_WIDTH || point.y > bounds.height - TOOLTIP_BORDER_WIDTH)
      			{
      	  			baseComponent.removeMouseListener(this);
      	  			toolTip.setMouseTracking(false);
      	  			if (eventFlyoverManager != null)  // to allow subsequent flyovers for globally left events
      	  			{
        				eventFlyoverManager.setEventFlyoverEnabled(false);
    	      			eventFlyoverManager.setEventFlyoverEnabled(true);
      	  			}
                	if (popupMenu != null)
                	{
                		popupMenu.setVisible(false);
                		popupDispatcher.removeListener();
                		if (actionContext != null)
                		{
                			actionContext.clear();
                			actionContext = null;   // let GC do it
                		}
                		popupDispatcher = null;
                		popupMenu = null;
              		}
              	}

    		}

    		public void mouseDragged(MouseEvent e)
    		{
    		}

    		public void mousePressed(MouseEvent e)
    		{
    			if (e.isPopupTrigger())
	    			showContextMenu(e);
      		}

    		// Shows the context menu on popup trigger; otherwise selects the event
    		// when the click lands on its icon button.
    		public void mouseReleased(MouseEvent e)
    		{
    			Point point = e.getPoint();
    			Object obj = e.getSource();
    			if (obj instanceof JList)
    			{
    				JList list = (JList)obj;

    		    	int indexValue = list.locationToIndex(point);
    		    	if (indexValue < 0) return;  // click not over event
    	      		String cellStr = (String)list.getModel().getElementAt(indexValue);
    	      		if (cellStr.equals(" ") || cellStr.charAt(0) != ' ') return;
					if (e.isPopupTrigger())
						showContextMenu(e);
					else if (!e.isControlDown())
					{
  						// click must fall within the icon button
  						Rectangle r = toolTipCellRenderer.getIconBoxRectangle();
  						double xLow = (r.x + TOOLTIP_BORDER_WIDTH + LEFT_BORDER);
						double xHigh = xLow + r.width;
						double xClick = point.getX();
						if (xClick >= xLow && xClick <= xHigh && indexValue >= 0)
       						selectEvent(indexValue);
					}
				}
    		}

    		// ---------------------------------------------------------
    		private void showContextMenu(MouseEvent e)
    		{
		    	Object src = e.getSource();
		    	int selectionCount = 0;
		    	if (src == null || !(src instanceof JList))
		    		return;
		
		    	JList list = (JList)src;

				// show popup menu corresponding to this object
				int indexValue = list.locationToIndex(e.getPoint());
				int[] selectedIndices = list.getSelectedIndices();
				selectionCount = selectedIndices.length;
	        	 
				// use the selection only if the clicked row is part of it
				boolean match = false;
				for (int i=0; i<selectionCount && !match; i++)
					if (indexValue == selectedIndices[i]) 
						match = true;
				if (!match) 
					selectionCount = 0;
   	 
				if (selectionCount == 0 && indexValue >= 0) 
				{
					selectedIndices = new int[1];
					selectionCount = 1;
					selectedIndices[0] = indexValue;
				}
			  
				Array targetArray = new Array();
				for (int i=0; i<selectionCount; i++)
				{
					// we got a selection--
					// if zero length detail, use context as selection
					indexValue = selectedIndices[i];
					String cellStr = (String)list.getModel().getElementAt(indexValue);	// get the cell text for later test
					if (cellStr.trim().length() == 0)  // empty text
					{
						indexValue = list.locationToIndex(e.getPoint());
						cellStr = (String)list.getModel().getElementAt(indexValue); // refetch
					}
					
					if (indexValue >= 0 && indexValue < elementList.size())
					{  
						String elementChars = (String) elementList.elementAt(indexValue);  // processable array
						if (elementChars.charAt(0) == MARKER_EVENT_DETAIL) 	// is flyable
							targetArray.add(createFlyoverRow(elementChars));
					}  // isrow in range
		        }  // for start= 0 to selection count
				
				int cnt = targetArray.size();
				if (cnt > 0)
				{
					targets = new EventFlyoverRow[cnt];
					for (int i=0; i<cnt; i++) targets[i] = (EventFlyoverRow)targetArray.at(i);
					popupDispatcher = new ActionDispatcher();
					popupDispatcher.addListener(this);
					MenuDefinition  definition = new MenuDefinition ();
					ObjectTypeMgr.addObjectActions(getActionContext(), definition, popupDispatcher, targets, false);
					if (definition.size() > 0)
					{
						popupMenu = makePopupMenu(definition);
		     			MenuBarAdapter.updateSubMenu(popupMenu, definition, popupDispatcher);
		     			popupMenu.setInvoker(toolTip);
		     			Point location = toolTip.getLocation();
		     			SwingUtilities.convertPointToScreen(location,toolTip);

			       		// need to offset popup by viewport divergance
		     			Point offset = jsPane.getViewport().getViewPosition();
		     			int offsetY = e.getY() - offset.y;
		     			offset = null;
		     			popupMenu.setLocation(location.x + e.getX(), location.y + offsetY);
		     			popupMenu.setLightWeightPopupEnabled(false);
		     			popupMenu.setVisible(true);
		     			location = null;
					}
				}
				else
					targets = null;
				targetArray.clear();
				targetArray = null;
    		}

    		private EventFlyoverRow createFlyoverRow(String rowString)
    		{
			    EventFlyoverRow aRow = new EventFlyoverRow();
	    		int markerIndex = rowString.indexOf(MARKER_EVENT_CTTIME);
		    	StringTokenizer myTokenizer = new StringTokenizer(rowString.substring(markerIndex+1), MARKER_EOF);  // event text
		      	Vector myVector = new Vector();
		    	while (myTokenizer.hasMoreTokens())
		      		myVector.addElement(myTokenizer.nextToken());
		      	markerIndex = -1;
		      	myTokenizer = null;

		      	// Now get our fields; token 0 is the CT timestamp
		      	String ctTimeStamp = (String)myVector.elementAt(0);
		      	String eventId = (String)myVector.elementAt(1);
		      	String eventSource = (String)myVector.elementAt(2);
		      	String ETTime = (String)myVector.elementAt(3);

				Integer evSubType = new Integer((String)myVector.elementAt(4)); 
				String evGblStmp = (String)myVector.elementAt(5);
				String evLclStmp = (String)myVector.elementAt(6);
				String evOrigin = (String)myVector.elementAt(7);

				String evNodeId = (String)myVector.elementAt(9);
				String evNode =  (String)myVector.elementAt(8);

		      	String evText="";
		      	if (myVector.size() >= 11) evText = (String)myVector.elementAt(10);
				if (evText.equals(EMPTY_TOKEN)) evText="";
				
				if (evOrigin.equals(EMPTY_TOKEN)) evOrigin=""; 
				if (evNode.equals(EMPTY_TOKEN)) evNode="";
				if (evNodeId.equals(EMPTY_TOKEN)) evNodeId="";
		    	myVector = null;

		    	// generate a name for flyover object starting with event id for group resolution
		    	StringBuffer nameBuffer = new StringBuffer(eventId);
		    	nameBuffer.append('@').append(evOrigin).append('@').append(evNodeId);

				if (evText != null && evText.length() > 0 )
					nameBuffer.append('@').append(evText);

		    	PBasedModel pBModel = new PBasedModel(nameBuffer.toString(), "SITUATION", eventId);
		    	pBModel.putProperty("-1036", true);					// event type flag
		    	pBModel.putProperty("NAV_CTX_UNKNOWN", true);    		// set unknown to end navigator seq
		    	PBasedModel eventNode = null;  					 	// event node that was last in the flyover path

		    	if (nodePathArray != null)
		    	{
		     		// last path element is the node, or an event below it
		      		PBasedModel pNode = (PBasedModel)nodePathArray[nodePathArray.length-1];
		      		if (pNode.getProperty("-1021").equals("EVENT")) // if last node is event, we have an image
		      		{
		      			eventNode = pNode;
		    	    	pNode = (PBasedModel)nodePathArray[nodePathArray.length-2]; // now get the node before it
		    	  	}
		          	pBModel.putProperty("-5007", (String)pNode.getProperty("-1020"));     // supply NODE_NAME_KEY for navigation to node                                 	
		    	  	pBModel.putProperty("-1046", (String)pNode.getProperty("-1022"));  // supply REG_CLASS for navigation to registration
		    	  	pBModel.putProperty("NAV_CTX_UNKNOWN", true); 				// still unknown

		    	  	// carry over the attribute group tag of the node, if any
		    	  	String subId = (String)pNode.getProperty("-1032");
		    	  	if (subId != null)
  		    	       	pBModel.putProperty("-1032", subId);
		      	}

		      	// now place event properties in the row
		      	aRow.putProperty("-1020",eventId);  			// id serves as both event name and primary key
		      	aRow.putProperty("-16502",eventSource);
		    	aRow.putProperty("-16503",evText);
		    	aRow.putProperty("-16500",ETTime);

		    	aRow.putProperty("ISITSTSH.TYPE", evSubType);
		    	aRow.putProperty("ISITSTSH.GBLTMSTMP", evGblStmp);
		   		aRow.putProperty("ISITSTSH.LCLTMSTMP", evLclStmp);
		   		aRow.putProperty("ISITSTSH.NODE", evNode);
            	aRow.putProperty("ISITSTSH.ORIGINNODE", evOrigin);
		
		    	// navigation
	      		if (eventNode != null) 
					aRow.putProperty("NODE", eventNode);   // store node in row for navigation use

		      	// put the first character of the user area
		      	String userInfoStr = "";
		      	markerIndex = rowString.indexOf(MARKER_EVENT_USERINFO);
		      	if (markerIndex != -1) userInfoStr = rowString.substring(markerIndex+1,markerIndex+2);
		      	aRow.putProperty("-16506", userInfoStr);

		    	aRow.putProperty("-13029", pBModel); 		// held for action context and filtering
		    	aRow.putProperty("NAV_CTX_UNKNOWN", true);    		// set unknown to end navigator seq

		    	return (aRow);
    		}

   			private JPopupMenu makePopupMenu(final MenuDefinition definition)
   			{
  	  			final JPopupMenu menu = new JPopupMenu();
  	  			PopupMenuListener listener = new PopupMenuListener()
  	  			{
	                  public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
	                  {
	                  }

	                  public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
	                  {
	                  }

	                  public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
	                  {
	            	  	// pass the tip in the context used to update the menu
	            	  	Hashtable tHash = new Hashtable();
	            	  	tHash.put("TIP", EventFlyoverToolTip.this);

	            	  	// setup context and update menu via adapter list
	            	  	MenuDefinition newDefinition = MenuBarAdapter.update(tHash, definition);
	            	  	MenuBarAdapter.updateMenu(menu,newDefinition,popupDispatcher);
	                  }
  	  			};
  	  			menu.addPopupMenuListener(listener);
  	  			listener = null;
  	  			return (menu);
   			}

		  	public Hashtable getActionContext()
		  	{
			  	// setup parameter hashtable for context
			  	actionContext = new Hashtable();

			  	// build context here as needed by action
			  	Workspace workspace = navigatorAdapter.getWorkspace();
			  	actionContext.put("WORKSPACE", workspace);
			  	actionContext.put("-3009", EventFlyoverToolTip.this);
			  	actionContext.put("USER", UserManager.getCurrentUser());

		    	Component cFrame = SwingUtilities.getRoot(EventFlyoverToolTip.this);
		    	if (cFrame != null) actionContext.put("-18007", cFrame);
		    	workspace = null;
		    	cFrame = null;
		  		return (actionContext);
		  	}

		  	// ---------------------------------------------------------------
		  	// We only got here because of ActionDispatch
		  	public void actionPerformed(ActionAdapterEvent ev)
		  	{
		  		Object obj = ev.getObjSource();
		  		if (obj instanceof Pair)
		  		{
			  		Pair pair = (Pair)obj;
			  		PropertySet properties = (PropertySet)pair.first;

    	    		// OK we got the event-- let's execute action
    	    		UIFeedbackMgr.setForegroundBusy(tipComponent,true,false,false);
    	    		ObjectTypeMgr.executeAction(getActionContext(), properties, targets);
    	    		UIFeedbackMgr.setForegroundBusy(tipComponent,false,false,false);

    	    		// Now move status message from context back to state pane of tooltip
    	    		
    	    		if (actionContext != null)
    	    		{
		    	  		String messageStr = (String)actionContext.get("-2102");
		    	  		if (messageStr != null && messageStr.trim().length() > 0)
		    	  		{
					  		toolTip.msgLabel.setText(messageStr);
				  			bypassMsgSet = true;
					  		actionContext.put("-2102", "");
		    	  		}
    	    		}
		  		}
		  	}
    	}


	private static class ToolTipCellRenderer extends JPanel implements ListCellRenderer
	{
      	private JLabel labelPart;	// label part of cell
      	private ImageIcon buttonIcon; 
		private JButton buttonPart;
      	private JPanel buttonPanel;  
		private final EventFlyoverToolTip owner;

		public ToolTipCellRenderer(EventFlyoverToolTip tip)
		{
			owner = tip;
			buttonIcon = new ImageIcon(ResImage.getImage("KFWd042"));

			labelPart = new JLabel();
			buttonPart = new JButton(buttonIcon);
		  	buttonPanel = new JPanel();
		    buttonPart.setMargin(new Insets(2,2,0,0));

		    buttonPanel.setLayout(new BorderLayout());
		    Border pbord = BorderFactory.createEmptyBorder(0,20,0,0);
		    buttonPanel.setBorder(pbord);
		    buttonPanel.add(buttonPart,BorderLayout.WEST);
		  	setLayout(new BorderLayout());
		  	add(buttonPanel,BorderLayout.WEST);
		    add(labelPart,BorderLayout.CENTER);
		}

	    public Rectangle getIconBoxRectangle()
	    {
	    	return (buttonPart.getBounds(null));
	    }

   		// Event lines get an icon button and an icon from the user area;
   		// state lines get the threshold icon.
   		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   		{
   			// replace the label part of the cell with a new label
   			remove(labelPart);
   			labelPart = new JLabel();
   			add(labelPart,BorderLayout.CENTER);

      		// Set foreground and bkground colors
      		String elementStr = value.toString();	// value is the string to be drawn
      		boolean isEvent = (elementStr.equals(" ") || elementStr.charAt(0) != ' ') ? false : true;
       		if (isEvent && isSelected)
        	{
          		setForeground(Colors.tableSelectedText());
          		setBackground(Colors.tableSelectedBackground());
        	}
        	else
        	{
          		setForeground(list.getForeground());
          		setBackground(list.getBackground());
        	}

      		// clear the icon and hide button panel here
      		// then change below for event string
      		labelPart.setIcon(null);
      		buttonPanel.setVisible(false);
      		buttonPanel.setBackground(list.getBackground());

      		// pick up only the state component from full string
      		if (elementStr.startsWith(" "))
      		{
      	    	// Case of an event.
      			labelPart.setFont(tipTextEventFont);
      			if (elementStr.startsWith(EVENT_INDENT_PADDING))
      			{
        			// text to the left of the icon; button panel shown below
        			labelPart.setHorizontalTextPosition(SwingConstants.LEFT); 
        			String userInfoKey = null;
        			String elementChars = (String) owner.elementList.elementAt(index);  // processable array
              			
        			int markerIndex = elementChars.indexOf(MARKER_EVENT_USERINFO);
        			if (markerIndex != -1) userInfoKey = elementChars.substring(markerIndex+1,markerIndex+2);
        			if (userInfoKey != null) 
        			{
        	    		String userInfoDesc = bundle.getString(userInfoKey);
 
        	    		if (userInfoDesc == null || userInfoDesc.length()<=0)
        	    		{
       						labelPart.setName(null);
        	    		}
        	    		else
        	    		{
        		    		labelPart.setIcon(new ImageIcon(bundle.getImage(userInfoKey)));
        		    		labelPart.setName(userInfoKey);//set label name for ease of use
        	    		}
        			}
 
        			// following checks event content and highlight if selectable and sensitive
        			if (isSelected && elementChars.indexOf(MARKER_EVENT_NONSELECT) == -1)
        	  			labelPart.setForeground(owner.tipComponent.getBackground().brighter());

        			// set button part enabled and visible; disabled if event not sensitive
        			if (elementStr.trim().length() > 0)
        			{
        	    		buttonPanel.setVisible(true);
        	    		if (elementChars.indexOf(MARKER_EVENT_NONSELECT) == -1)  // cell enabled for selection ?
        					buttonPart.setEnabled(true);
        	    		else
        	      			buttonPart.setEnabled(false);
        			}
      			}  
      		}
      		else 
      		{
      			// case of a state
        		labelPart.setFont(tipTextStateFont);
        		Threshold threshold = ThresholdMap.getThreshold(elementStr);
				if (threshold!=null)
				{
					labelPart.setForeground(Colors.tableText());
					labelPart.setIcon(new ImageIcon(threshold.image()));
					labelPart.setVerticalAlignment(SwingConstants.BOTTOM);
					labelPart.setHorizontalTextPosition(SwingConstants.RIGHT);
					elementStr = elementStr.toUpperCase();
				}
				else
				{
					labelPart.setIcon(new ImageIcon(ResImage.getImage("UserDefined")));
					labelPart.setVerticalAlignment(SwingConstants.BOTTOM);
					labelPart.setHorizontalTextPosition(SwingConstants.RIGHT);
				}
      		}
      		labelPart.setText(elementStr);
      		return (this);
    	}
	}  // end inner class
  }  // end inner class
}

/*
 * Holds the impact tree shown by EventConsoleImpactTreeCombo and builds the cell that stands for
 * its root node. A combo linked through setCombo is cleaned up together with the model.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.ResImage;
import candle.kjr.trace.Unit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of impact tree nodes shown in the impact combo box.
 */

public class EventConsoleImpactTreeModel extends DefaultTreeModel
	implements java.io.Serializable 
{    
public EventConsoleImpactTreeModel(EventConsoleImpactTreeNode root) 
	{
	super(root); 
	combo = null;
	}

public void setCombo(EventConsoleImpactTreeCombo combo) {
	this.combo = combo;
	}
public EventConsoleImpactTreeCombo getCombo() {
	return (this.combo);
	}

/**
 * Gives the root node's name, or an empty string when the root is not an
 * EventConsoleImpactTreeNode.
 */
public String toString()
	{
	EventConsoleImpactTreeNode node=null;

	Object obj=getRoot();
	String retVal="";

	if(obj instanceof EventConsoleImpactTreeNode)
		{
		node=(EventConsoleImpactTreeNode)obj;
		retVal=node.getNodeName();
		}

	return(retVal);
	}

/**
 * Cleans up the combo given to setCombo, which restores that combo's model and renderer.
 */
public void cleanup() {
	if(this.combo != null) {
		this.combo.cleanup();
		this.combo = null;
		}
	return;
	}

public void finalize() throws Throwable {
	super.finalize();
	cleanup();
	}
    
/**
 * Fills the given label with the text, the root type's icon from ObjectTypeMgr and a 6-pixel left
 * inset. When the root has children, the label is wrapped in a BorderLayout panel: label west, an
 * empty PredicateCellRenderer in the center and the arrow image east.
 */
public Component getCellComponent(JLabel label, String text) {	

	Object root = getRoot();

	Image image = null;
	boolean hasChildren = false;
	if( root instanceof EventConsoleImpactTreeNode) {
		hasChildren = (((EventConsoleImpactTreeNode) root).hasChildren());
		EventConsoleImpactTreeNode.ImpactTreeItemType type =
			((EventConsoleImpactTreeNode)root).getNodeType();

		if (type != null){
    		image=(Image)ObjectTypeMgr.
			getProperty(type, "-3000");
			}
		}

	label.setText(text);
	label.setBorder(BorderFactory.createEmptyBorder(0,6,0,0));
	
	if(image != null) {
		label.setIcon(new ImageIcon(image));
		}
	//place the text after the icon
	label.setHorizontalTextPosition(SwingConstants.TRAILING);
	if(hasChildren) {
	    ImageIcon arrow =
		      new ImageIcon(ResImage.getImage("IMPACT_ARROW"));

	    PredicateCellRenderer 
		pRendererRight = new PredicateCellRenderer();
	    pRendererRight.setIcon(arrow);

	    JPanel panel = new JPanel();
	    panel.setLayout(new BorderLayout());
	    panel.add(label,BorderLayout.WEST);
	    panel.add(new PredicateCellRenderer(),BorderLayout.CENTER);
		panel.add(pRendererRight, BorderLayout.EAST);
	    return panel;
		}
	else {
	  return label;
	  }
	}

	// instance vars
	private EventConsoleImpactTreeCombo combo;

	static Unit unit = null;
	}

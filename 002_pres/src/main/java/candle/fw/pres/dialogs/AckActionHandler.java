/*
 * Adds an acknowledge glyph to an action's icon, decides whether the acknowledge action is
 * enabled, and opens an AckDialog when it runs. The enable check looks for a status string in a
 * flyover row, the params table, the context itself, or a selected event, and disables the action
 * for four status codes or an expand-parent value. Execution reads the user's acknowledge
 * permission and finds the selected event model. For a flyover row, it first copies the row's
 * fields into the backing model.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionHandlerAdapter;
import candle.fw.pres.EventFlyoverRow;
import candle.fw.resources.KfwBundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Summary  : This class  declaration extends <code>ActionHandlerAdapter</code>.
 * Description of Class  : This class instantiates an <code>AckDialog</code>.
 * @see ActionHandlerAdapter
 */
public class AckActionHandler extends ActionHandlerAdapter {
    /**
     * Shared trace unit: each public method opens a Function through unit.entry and closes it with
     * exitFunction or exit.
     */
    static Unit unit = null;

    static {
        unit = new Unit("AckActionHandler", "candle.fw.pres.dialogs",
                       "1.2");
    }

    // This method adds the acknowledge glyph to the action's icon
    public ActionAdapter adjustAction(Hashtable params, Object invocationContext, Object[] event,
                     ActionAdapter action)
    {
        Function f = unit.entry(entryOf.Public, "adjustAction(Hashtable,object,object,ActionAdapter)");

        Image glyphImage = KfwBundle.getBundle().getImage("KFW0089");

        // The action's current icon must be an ImageIcon. Any other icon type makes this cast
        // throw.
        AugmentedImageIcon augmentedImageIcon =
            new AugmentedImageIcon(((ImageIcon) action.getIcon()).getImage());

        // The glyph is placed at offset 0,0 on the base image.
        augmentedImageIcon.setGlyph(AugmentedImageIcon.createGlyph(glyphImage,
            0, 0));

        // The same action object is changed in place and then returned.
        action.setIcon(augmentedImageIcon);

        return (ActionAdapter) f.exitFunction(action);
    }

    //The method invoked for checking whether the acknowledge menu item should
    //  be enabled. The criteria is that the event is acknowledgeable
    public boolean isEnabled(Hashtable params, Object invocationContext, Object[] event) {
        Function f = unit.entry(entryOf.Public, "isEnabled(Hashtable,object,object[])");
        // Enabled stays true when no status value is found anywhere.
        boolean enabled = true;
        EventFlyoverRow flyOver = null;

        String deltaStatVal = null;

	// The first lookup uses the flyover row's property, or the params table for any other context.
	if (invocationContext instanceof EventFlyoverRow) {
            flyOver = (EventFlyoverRow)invocationContext;
	    deltaStatVal = (String)flyOver.getProperty("-16506");
	}
	else { //check for model
	    deltaStatVal = (String)params.get("-16506");
	}
	// Fallbacks run only while the value is still null: first the context's own property when it
	// is PBased, then the event held under "-1029" of a PBasedModel context.
	if (deltaStatVal == null) {
	    if (invocationContext instanceof PBased) {//check for delta status
		deltaStatVal = (String)((PBased)invocationContext).getProperty("-16506");
	    }
	    if (deltaStatVal == null) {//check based on selected event id
		if ((invocationContext instanceof PBasedModel )) {
		    PBased evt = (PBased) ((PBased) invocationContext).getProperty("-1029");
		    if (evt != null) {
			deltaStatVal = (String)evt.getProperty("ISITSTSH.DELTASTAT");
		    }
		}
	    }
	}
	if (deltaStatVal != null) {
	    // Only these four exact, case-sensitive codes disable the action. For example, "D" gives
	    // false, while "d" or any other value leaves it true.
	    if ((deltaStatVal.equals("P"))
		|| (deltaStatVal.equals("X"))
		|| (deltaStatVal.equals("N"))
		|| (deltaStatVal.equals("D"))
		) {
		enabled = false;
	    }
	}

        // This check runs after the status check and can disable the action even when the status
        // allowed it.
        String expandParent = (String) params.get("EVENTCONSOLE_EXPANDPARENT");

        if ((expandParent != null) && !expandParent.equals("")) // not applicable for parent/synthetic event
        {
            enabled = false;
        }

        return f.exitFunction(enabled);
    }

    //The method invoked for creating the acknowledge Dialog
    public void execute(Hashtable params, Object invocationContext, Object[] event) {
        Function f = unit.entry(entryOf.Public, "execute(Hashtable,object,object[])");

        // The permission does not block the dialog. It is passed in, so the dialog opens either
        // way.
        boolean hasPermission = ( (UserManager.getCurrentUser())
                                 .isPermitted("KFW/EVENT/*/ACKNOWLEDGE"));
        PBasedModel selEvent = null;

        // For any context that is neither type, selEvent stays null and the dialog receives null.
        if (invocationContext instanceof PBasedModel) {
            selEvent = (PBasedModel)invocationContext;
        }
        else if (invocationContext instanceof EventFlyoverRow) {
            EventFlyoverRow fObj = (EventFlyoverRow)invocationContext;
            Object backingModel = fObj.getProperty("-13029");
            if (backingModel instanceof PBasedModel) {
                selEvent = (PBasedModel)backingModel;
                String sitName = (String)fObj.getProperty("-1020");
                String atomize = (String)fObj.getProperty("-16503");
                String deltaStatVal = (String)fObj.getProperty("-16506");
                String node = (String)fObj.getProperty("ISITSTSH.NODE");
                String origNode = (String)fObj.getProperty("ISITSTSH.ORIGINNODE");
                Number type = (Number)fObj.getProperty("ISITSTSH.TYPE");
                String globalTStamp = (String)fObj.getProperty("ISITSTSH.GBLTMSTMP");
                String lclTStamp = (String)fObj.getProperty("ISITSTSH.LCLTMSTMP");

                // The row's values overwrite the backing model's entries, so the dialog reads the
                // row's data from the model.
                selEvent.putProperty("ISITSTSH.SITNAME",sitName);
                selEvent.putProperty("ISITSTSH.NODE", node);
                selEvent.putProperty("ISITSTSH.ORIGINNODE",origNode);
                selEvent.putProperty("ISITSTSH.ATOMIZE",atomize);
                selEvent.putProperty("ISITSTSH.DELTASTAT", deltaStatVal);
                selEvent.putProperty("ISITSTSH.TYPE", type);
                selEvent.putProperty("ISITSTSH.GBLTMSTMP",globalTStamp);
                selEvent.putProperty("ISITSTSH.LCLTMSTMP",lclTStamp);
            }
        }

        // The parent container comes from params under "-18007" and is null when that key is
        // absent.
        AckDialog ackDialog = new AckDialog((Container) params.get("-18007"),
                                            hasPermission, selEvent);
        ackDialog.setVisible(true);
        f.exit();
    }
}

/*
 * Shows a dialog for acknowledging the event held in a PBasedModel target. It loads any existing
 * acknowledgement from the server, lets the user edit it, and sends the result back as an
 * EVENTRESULTI update. The constructor builds the frame around a please-wait panel, then a
 * background thread calls updateClientFromModel to query the server and fill a
 * PBasedPanelDataPool, after which the event thread swaps in the real panel and enables the
 * buttons. The OK and remove buttons both go through updateModelFromClient with different delta
 * states; it checks the expiry against hub time, may ask the user to confirm, and calls
 * sendRequest. A one-second Swing timer drives TimerActionListener, which shows a hub clock in the
 * status line and supplies the hub-to-local offset used in every expiry calculation.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Fields are declared at the end of the class. result and thePool are written by the background
 * loading thread and later read on the event thread by the OK and remove handlers, which become
 * enabled only after loading has finished.
 */
public class AckDialog extends DialogAdapter implements KfwIds {

    /**
     * Shared trace unit; the public handlers and the load and send methods open a Function from it
     * and close it with exit or exitFunction, so trace entries and exits pair up.
     */
    static Unit unit = null;

    static {
        unit = new Unit("AckDialog", "candle.fw.pres.adapters", "1.2");
    }

    /**
     * Measured in minutes. A new expiry this many or fewer whole minutes ahead of hub time
     * triggers the expiring warning: 5 minutes 59 seconds truncates to 5 and warns, while 6
     * minutes does not.
     */
    private static final long TOO_CLOSE_TO_EXPIRE_TIME = 5;



    /**
     * canModify gates the OK button, and tgt must be a PBasedModel because it is cast for the
     * title lookup before any type check. The constructor returns before any data is loaded; the
     * dialog becomes visible only in the event-thread task queued by the background thread.
     */
    public AckDialog( Container f, boolean canModify, Object tgt) {
        super( f, true, 0, true);

        Function fn = unit.entry( entryOf.Public,
                                  "AckDialog(Container,String,PBasedTable)");

        modifyAllowed = canModify;
        target = tgt;
        frame = f;
        // Cached so that setPleaseWaitPanel and the background task can toggle buttons by their
        // index.
        ebp = getButtonPanel();

            // Load the panel definition and the button resources

        bundle = KfwBundle.getBundle();
        // Loaded with startBusy false. The panel is not added to the dialog until layoutClientPane
        // swaps it in for the please-wait panel.
        panel  = bundle.getPanel(/*PanelID*/ "KFW001", /*startBusy*/false);

        // The label is also how the button is identified: editAction recognises remove by
        // comparing the button text with this same resource string, so both places must use
        // KFW004.
        remove = new JButton( bundle.getString(/*resid*/"KFW004") );
        remove.setMnemonic( bundle.getMnemonic( /*resid*/"KFWv0005"));

        // These entries are handed to the edit button panel in this order. The numbers 1 and 2 are
        // the same indices later passed to setEnabled, which the loading task's comment calls OK
        // and Cancel.
        buttonPanel = new Array();
        buttonPanel.add(new Integer(1));
        buttonPanel.add(new Integer(2));
        buttonPanel.add(remove);
        buttonPanel.add(new Integer(8));

        ebp.setButtonPanel( buttonPanel);

        // Screen size is read here so that the packed window can be centred below.
        Dimension screenSize =
                        dialog.getToolkit().getScreenSize();

        // Ends up false only for an already acknowledged event. That keeps OK disabled after
        // loading, but it does not affect remove.
        boolean fineAck = true;
        // The first letter of the delta status picks the title, and toUpperCase makes 'a' match
        // ACK_ACKNOWLEDGED as well. Any other letter, including the blank default used when the
        // property is absent, takes resource KFW0022.
        String text = (String) ((PBasedModel)target).getProperty("ISITSTSH.DELTASTAT"," ");
        switch (text.toUpperCase().charAt(0)) {

            case ACK_ACKNOWLEDGED:
                text = bundle.getString(/*resid*/"KFW002");
                fineAck = false;
                break;

            case ACK_RESURFACED:
                text = bundle.getString(/*resid*/"KFW0023");
                break;

            case ACK_EXPIRED:
                text = bundle.getString(/*resid*/"KFW0024");
                break;

            default:
                text = bundle.getString(/*resid*/"KFW0022");
                break;

        }
        setTitle(text);

        setResizable( false );
        // Must run before pack, so that the dialog is first sized around the please-wait panel and
        // every button starts disabled.
        setPleaseWaitPanel();

        // Centres the packed window. For example, a 1024 pixel wide screen and a 400 pixel wide
        // window put the left edge at (1024-400)/2 = 312.
        getWindow().pack();
        //center the jDialog on the screen
        dialog.setLocation((screenSize.width-getWindow().getSize().width)/2,
                          (screenSize.height-getWindow().getSize().height)/2);

        // Busy feedback stays on while loading; the queued event-thread task turns it off once the
        // panel is shown.
        UIFeedbackMgr.setForegroundBusy( getWindow(), true, true, false);


            // Populate the client data pane asynchronously
        final boolean showAck = fineAck;
        // Final copies let the anonymous Runnables capture these values. remove and isCreate are
        // still read directly from the fields inside them.
        final JDialog jDialog = dialog;
        final Window window = getWindow();
        final boolean modifyOK = modifyAllowed;
        final JPanel cp = clientPane;
        final EditButtonPanel ebPanel = ebp;

        // The server query runs off the calling thread so the please-wait panel can show while it
        // runs. The buttons stay disabled until the event thread enables them.
        Thread updateClientThread = new Thread(new Runnable() {
            public void run() {

                // Runs the server query on the worker thread. loaded is false when the query threw
                // or returned no result, and the event-thread task needs that value to decide
                // which buttons to enable.
                final boolean loaded = updateClientFromModel();
                // Every Swing change after the load is queued to the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                // The loaded panel is swapped in before setVisible, so the first visible frame
                // already shows the loaded fields.
                layoutClientPane();
                setVisible(true);

                // OK is enabled only when the acknowledgement was loaded, the caller allows changes
                // and the event is not already acknowledged. Cancel is always enabled.
                ebPanel.setEnabled(1, loaded & showAck & modifyOK);
                ebPanel.setEnabled(2, true);
                // Remove needs an existing acknowledgement. isCreate is set by the loader when the
                // result has no -16551 value, and in that case remove stays disabled.
                remove.setEnabled( loaded & !isCreate);

                // Resizes to the loaded panel's preferred size and recentres with the
                // constructor's arithmetic, because the size changed once the please-wait panel
                // was removed.
                jDialog.setSize( cp.getPreferredSize());
                window.validate();
                Dimension s = jDialog.getToolkit().getScreenSize();
                Dimension d = jDialog.getSize();
                jDialog.setLocation( (s.width - d.width) / 2, (s.height - d.height) / 2);

                UIFeedbackMgr.setForegroundBusy( getWindow(), false, true, false);
                setStatus("");
                    }
                });
            }
        });
        updateClientThread.start();

        fn.exit();
    }



    /**
     * Puts a centred message into the client pane and disables OK, Cancel and remove, so nothing
     * can be pressed before data arrives. The panel's height is multiplied by five to reserve
     * room; for example, a preferred height of 20 becomes 100.
     */
    private void setPleaseWaitPanel() {

        JLabel    msgLabel      = null;

        plsWaitPanel = new JPanel();
        msgLabel = new JLabel(bundle.getString( /*resid*/"KFW0046"));
        JPanel clientPanel = getClientPane();

        plsWaitPanel.setLayout( new BoxLayout(plsWaitPanel, BoxLayout.X_AXIS));
        // Glue on both sides of the label centres it horizontally along the X axis.
        plsWaitPanel.add( Box.createHorizontalGlue() );
        plsWaitPanel.add(msgLabel);
        plsWaitPanel.add( Box.createHorizontalGlue() );
        clientPanel.add( plsWaitPanel, BorderLayout.CENTER );

        Dimension bigSize = plsWaitPanel.getPreferredSize();
        bigSize.height *= 5;
        plsWaitPanel.setPreferredSize(bigSize);

        ebp.setEnabled(1, false);
        ebp.setEnabled(2, false);
        remove.setEnabled( false);
        setStatus( " ");

    } // setPleaseWaitPanel



    /**
     * Runs on the event thread after loading. It adds the loaded panel and removes the
     * placeholder; if either the panel or the client pane is null it does nothing, and the
     * please-wait panel stays in place.
     */
    final void layoutClientPane() {

        JPanel clientPanel = getClientPane();
        if (panel != null && clientPanel != null) {
            clientPanel.add( panel, BorderLayout.CENTER );
            clientPanel.remove( plsWaitPanel );
        }

    } // layoutClientPane



    /**
     * Sends state S_ACK_ACKNOWLEDGE with expiry warnings enabled. The dialog ends only when
     * updateModelFromClient returns true, so a rejected expiry or a failed send keeps it open for
     * correction.
     */
    public void editOK( EditEvent e) {

        Function fn = unit.entry( entryOf.Public, "editOK(EditEvent)");

        // Busy feedback covers the whole update, including any warning boxes and the server call,
        // and it is cleared before end() whatever the outcome.
        UIFeedbackMgr.setForegroundBusy( getWindow(), true, true, false);

            boolean isUpdated = updateModelFromClient( S_ACK_ACKNOWLEDGE, true);

        UIFeedbackMgr.setForegroundBusy( getWindow(), false, true, false);

        if (isUpdated) {
            end();
        }

        fn.exit();
    }



    /**
     * Closes without sending anything, so any edits in the pool are dropped.
     */
    public void editCancel( EditEvent e) {

        Function fn = unit.entry( entryOf.Public, "editCancel(EditEvent)");

            end();

        fn.exit();
    }



    /**
     * Handles the extra buttons. Only the remove button is acted on, and it is matched by its
     * label; any other context object or text falls through with no effect.
     */
    public void editAction( EditEvent se) {

        Function fn = unit.entry( entryOf.Public, "editAction(EditEvent)");

            Object obj = se.getContext();

            // What to do when the remove button is pressed
            if (obj instanceof JButton &&
                ((JButton)obj).getText().equals(bundle.getString(/*resid*/"KFW004") )) {


                UIFeedbackMgr.setForegroundBusy( getWindow(), true, true, false);

                    // Resurface passes false, so neither the expired nor the expiring warning is
                    // shown. updateModelFromClient sends S_ACK_RESURFACE even when nothing in the
                    // pool changed, although an expiry that is not in the future still blocks it.
                    boolean isUpdated = updateModelFromClient( S_ACK_RESURFACE, false);

                UIFeedbackMgr.setForegroundBusy( getWindow(), false, true, false);

                if (isUpdated) {
                    end();
                }

            } // remove


        fn.exit();
    }



    /**
     * Loads the help topic and then forwards the same event to the edit adapter obtained from
     * appContext, if there is one.
     */
    public void editHelp( EditEvent e) {

        Function fn = unit.entry( entryOf.Public, "editHelp(EditEvent)");

            HelpManager.loadTopic(/*contextID*/"kfw.dialog.acknowledge", null);
            EditAdapter editAdapter = (EditAdapter)
                                       getEditAdapter(appContext);
            if (editAdapter != null)
                editAdapter.editHelp(e);

        fn.exit();
    }



        //  Load the object fields into the edit panel
        //
    public boolean updateClientFromModel() {

        // Runs on the background thread started by the constructor. It builds a new pool, queries
        // the server for the target event's acknowledgement, and fills the pool either from that
        // result or with defaults for a new one. It returns false if the query threw or gave no
        // result. If target is not a PBasedModel, nothing is queried and true is returned with an
        // empty pool.
        Function fn = unit.entry( entryOf.Public, "updateClientFromModel");

            thePool = new PBasedPanelDataPool();
            PBasedRequest rqst = null;

            if (target instanceof PBasedModel) {

                PBasedModel model = (PBasedModel)target;
                try {
                    // Query type 0 with key ACKRESULT, using the target's -2003 value as its id.
                    // The constraints copy the event-identifying ISITSTSH fields, sending missing
                    // ones as empty strings and a missing TYPE as 0.
                    rqst =
                       RequestFactory.makeRequest(/*request*/"EVENTRESULTI",
                                                  /*type*/0,
                                                  /*key*/"ACKRESULT",
                                                   (String) model.getProperty( "-2003","") );
                    rqst.putConstraint(/*name*/"ISITSTSH.SITNAME",
                                        model.getProperty("ISITSTSH.SITNAME", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.GBLTMSTMP",
                                        model.getProperty("ISITSTSH.GBLTMSTMP", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.LCLTMSTMP",
                                        model.getProperty("ISITSTSH.LCLTMSTMP", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.ORIGINNODE",
                                        model.getProperty("ISITSTSH.ORIGINNODE", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.ATOMIZE",
                                        model.getProperty("ISITSTSH.ATOMIZE", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.NODE",
                                        model.getProperty("ISITSTSH.NODE", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.DELTASTAT",
                                        model.getProperty("ISITSTSH.DELTASTAT", ""));
                    rqst.putConstraint(/*name*/"ISITSTSH.TYPE",
                                        model.getProperty("ISITSTSH.TYPE", new Integer(0) ));
                    rqst.execute();
                    result = (PBased)rqst.getResult();

                } catch (Exception e) {
                    // A failure here is only traced; the null check that follows is what reports
                    // it to the caller.
                    if (fn.isTracing( classOf.Error)) {
                        fn.print("Exception from Ack get: "+e);
                    }
                }
                if (result == null) {
                    return (fn.exitFunction( false));
                }

                // Event text is SITNAME, then " - " and ATOMIZE when that is non-empty, then " - "
                // and ORIGINNODE. For example, names s1, a1 and n1 give "s1 - a1 - n1", and with
                // no atomize value "s1 - n1".
                StringBuffer eventInfo = new StringBuffer( (String) model.getProperty("ISITSTSH.SITNAME"));
                String  atomize  = (String) model.getProperty("ISITSTSH.ATOMIZE");
                if ( atomize != null && atomize.length() > 0) {
                    eventInfo.append(" - ").append(atomize);
                }

                eventInfo.append(" - ").append((String) model.getProperty("ISITSTSH.ORIGINNODE"));

                thePool.setInitialValue( "EVENT_TEXT", eventInfo.toString());

                // The event time comes from the result's -16561 value when present, otherwise from
                // the target's GBLTMSTMP or a default stamp. timeFromResult only marks the source
                // in the trace.
                boolean  timeFromResult = true;
                String   timeStr = (String) result.getProperty( "-16561" );
                if ( timeStr == null) {
                    timeStr = (String)model.getProperty( "ISITSTSH.GBLTMSTMP", "0000000000000000");
                    timeFromResult = false;
                }
                String  userTime = FW_Utility.dateStringFromCTTime( timeStr, 0);
                thePool.setInitialValue( "EVENT_TIME", new String( userTime));


                // Trace output only, at Input level; it prints the target's fields and the result
                // properties and changes nothing.
                if (fn.isTracing( classOf.Input)) {
                    fn.print("Acknowledgement data retrieved: ");
                    fn.print("--> Event                = " + eventInfo.toString());
                    fn.print("--> Event Time           = " + userTime +
                               (timeFromResult? "" : " (From GLBLTIME)"));
                    fn.print("---------------------------");

                    fn.print("--> DeltaStat            = "+
                             (String)model.getProperty("ISITSTSH.DELTASTAT"));
                    fn.print("--> Sitname              = "+
                             (String)model.getProperty("ISITSTSH.SITNAME"));
                    fn.print("--> Atomize              = "+ atomize);
                    fn.print("--> Origin Node          = "+
                             (String)model.getProperty("ISITSTSH.ORIGINNODE"));

                    fn.print("--> Global time          = "+
                             (String)model.getProperty("ISITSTSH.GBLTMSTMP"));
                    fn.print("--> Local time           = "+
                             (String)model.getProperty("ISITSTSH.LCLTMSTMP"));

                    fn.print("--> Node                 = "+
                             (String)model.getProperty("ISITSTSH.NODE"));
                    fn.print("--> Event Type           = "+
                             (Number)model.getProperty("ISITSTSH.TYPE"));

                    fn.print("--> Ack Event Time       = "+
                             (String)result.getProperty("-16561"));
                    fn.print("--> Ack Event Local Time = "+
                             (String)result.getProperty("-16563"));
                    fn.print("--> Create User          = "+
                             (String)result.getProperty("-16553"));
                    fn.print("--> Create Time          = "+
                             (String)result.getProperty("-16551"));
                    fn.print("--> Last User            = "+
                             (String)result.getProperty("-16554"));
                    fn.print("--> Last Time            = "+
                             (String)result.getProperty("-16552"));
                    fn.print("--> Expire Delta         = "+
                             result.getProperty("-16555"));
                    fn.print("--> Expire Time          = "+
                             (String) result.getProperty( "-16556" ));
                    fn.print("--> Prefer Expire Time   = "+
                             result.getProperty("-16560"));
                    fn.print("--> Use HUB time         = "+
                             result.getProperty( "-16557" ));
                    fn.print("--> Ack Text             = <"+
                             (String)result.getProperty( "-16550" )+">");

                }

                String  s;

                // The presence of -16551 (traced as Create Time) decides the mode. When it is
                // present, the pool is filled from the existing acknowledgement; when it is
                // absent, isCreate is set and defaults are used.
                if ( result.containsProperty("-16551")) {
                    thePool.setInitialValue( "-16553", result.getProperty("-16553"));

                    s = (String) result.getProperty( "-16551" );
                    s = FW_Utility.dateStringFromCTTime( s, 0);
                    thePool.setInitialValue( "ACK_FIRST_TIME", new String( s));

                    thePool.setInitialValue( "-16554", result.getProperty("-16554"));
                    thePool.setCurrentValue( "-16554", result.getProperty("-16554"));

                    s = (String) result.getProperty( "-16552" );
                    s = FW_Utility.dateStringFromCTTime( s, 0);
                    thePool.setInitialValue( "ACK_LAST_TIME", new String( s));

                    // radio state
                    thePool.setInitialValue( "EXP_NEVER_RADIO_STATE", new Boolean(false));
                    // All eight radios are cleared first, so the branches below leave exactly one
                    // duration radio and exactly one of the time and interval radios set true.
                    thePool.setInitialValue( "EXP_1HOUR_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_2HOURS_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_8HOURS_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_24HOURS_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_CUSTOM_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_TIME_RADIO_STATE", new Boolean(false));
                    thePool.setInitialValue( "EXP_INTVL_RADIO_STATE", new Boolean(false));

                    // Set current expire time in minutes
                    int delta = ((Number) result.getProperty( "-16555", new Integer(0))).intValue();

                    // The delta is in minutes and maps to a preset: 0 is never, and 60, 120, 480
                    // and 1440 are the hour presets; anything else selects custom. For example, 90
                    // picks custom and EXP_DURATION becomes 5400 seconds, which
                    // updateModelFromClient divides by 60 to get 90 back.
                    if (delta == 0) {
                        thePool.setInitialValue( "EXP_NEVER_RADIO_STATE", new Boolean(true));

                    } else if (delta == 60) {
                        thePool.setInitialValue( "EXP_1HOUR_RADIO_STATE", new Boolean(true));

                    } else if (delta == 120) {
                        thePool.setInitialValue( "EXP_2HOURS_RADIO_STATE", new Boolean(true));

                    } else if (delta == 480) {
                        thePool.setInitialValue( "EXP_8HOURS_RADIO_STATE", new Boolean(true));

                    } else if (delta == 1440) {
                        thePool.setInitialValue( "EXP_24HOURS_RADIO_STATE", new Boolean(true));

                    } else {
                        thePool.setInitialValue( "EXP_CUSTOM_RADIO_STATE", new Boolean(true));
                    }

                    // Save the expire minutes as seconds in the pool for the user to manipulate
                    thePool.setInitialValue( "EXP_DURATION", new Integer( delta * 60));

                    // Set the expire radio button state
                    boolean preferTime = false;
                    // -16560 (traced as Prefer Expire Time) chooses between the time radio and the
                    // interval radio; when it is absent, interval is chosen.
                    Boolean preferExpireTime = (Boolean) result.getProperty( "-16560");
                    if ( preferExpireTime != null) {
                        preferTime = preferExpireTime.booleanValue();
                    }

                    // A stamp whose first five characters are "00000" is treated as unset: no
                    // calendar is built and the interval radio is forced even if a time was
                    // preferred. When there is no stamp at all, the calendar stays null but the
                    // preference is kept.
                    s = (String) result.getProperty( "-16556" );
                    Calendar aCal = null;
                    if (s != null) {
                        if (!s.substring(0,5).equals("00000")) {
                            aCal = FW_Utility.calendarFromCTTimeStamp( s, false);
                        } else {
                            preferTime = false;
                        }
                    }

                    if ( preferTime) {
                        thePool.setInitialValue( "EXP_TIME_RADIO_STATE", new Boolean(true));
                    } else {
                        thePool.setInitialValue( "EXP_INTVL_RADIO_STATE", new Boolean(true));
                    }

                    // Date and time combo box
                    thePool.setInitialValue( "EXP_CALENDAR", aCal);

                    // Use hub time flag
                    thePool.setInitialValue( "-16557", result.getProperty( "-16557", new Boolean(false)));

                    // A missing -16550 (traced as Ack Text) becomes an empty string, so the panel
                    // always receives text.
                    Object ackText = result.getProperty( "-16550" );
                    if (ackText==null) {
                        thePool.setInitialValue( "-16550", "");
                    } else {
                        thePool.setInitialValue( "-16550", ackText);
                    }



                } else {
                    // New acknowledgement: the creator is USER from the global context, or empty
                    // when that is absent. First time is the local time now formatted with
                    // dFormatDOW, the expiry is never with the interval radio, the text is empty,
                    // and remove is disabled.
                    isCreate = true;

                        // Set creator := current user name if key not found
                    s = (String)CNPGlobalAppContext.getProperty( "USER");
                    if (s==null) {
                        s = new String("");
                    }
                    thePool.setInitialValue( "-16553", s);
                        // Set expire time to never and ack first time to the current time
                    s = new String( FW_Utility.dFormatDOW.format( new Date() ));
                    thePool.setInitialValue( "ACK_FIRST_TIME", s);

                    thePool.setInitialValue( "EXP_DURATION", new Integer(0));
                    thePool.setInitialValue( "EXP_NEVER_RADIO_STATE", new Boolean(true));
                    thePool.setInitialValue( "EXP_CALENDAR", null);
                    thePool.setInitialValue( "EXP_INTVL_RADIO_STATE", new Boolean(true));

                    thePool.setInitialValue( "-16550", "");

                    if (remove != null) {
                        remove.setEnabled(false);
                    }

                }

                // Hands the filled pool to the panel. The listener is added after setData, and the
                // null check attaches it at most once until cleanup clears it.
                panel.setData( thePool);
                if ( thePoolListener == null) {
                    thePoolListener = new PoolDataListener();
                    thePool.addPBasedListener( thePoolListener);
                }
                    // Initialize hub timer to display current time and update it every second
                Font f = new Font( bundle.getString(/*resid*/"font0006"), Font.PLAIN, 12);
                // The font is set before the timer starts writing the hub clock into the status
                // line.
                setStatusFont( f);

                // The clock starts from the result's -16558 stamp. The timer fires every 1000 ms
                // on the event thread, and each tick advances the displayed hub time by one
                // second.
                hubTimeListener = new TimerActionListener( (String) result.getProperty( "-16558" ));
                hubTimeTimer = new Timer( 1000, hubTimeListener);
                hubTimeTimer.start();
            } // PBasedModel

        return fn.exitFunction( true);
    } // updateClientFromModel





    // Method which updates the pBasedTable from the data values on the client pane
    // Data is valid at this point in time
    //
    public boolean updateModelFromClient( String newState, boolean doExpiredWarning) {

        // Reads the panel back into the pool. When the pool is dirty or the new state is
        // resurface, it builds a fresh model with the acknowledgement fields, checks the expiry
        // against hub time and sends it. It returns true when nothing needed sending or the send
        // went through. It returns false when the expiry is not in the future, the user declines
        // the expiring warning, or the send fails.
        Function fn = unit.entry( entryOf.Public, "updateModelFromClient");

        // Assume all will go OK from the start
        boolean doContinue = true;
        boolean doSend = true;

        // Get the values that may have changed on the client pane into the PBasedTable
        panel.getData();
        // With the interval radio chosen, the initial EXP_CALENDAR is overwritten with the current
        // one, so the two match for that key before isDirty is checked.
        if ((Boolean)thePool.getCurrentValue( "EXP_INTVL_RADIO_STATE")) {
            thePool.setInitialValue( "EXP_CALENDAR", thePool.getCurrentValue( "EXP_CALENDAR"));
        }

        if (thePool.isDirty() || newState.equals( S_ACK_RESURFACE)) {

            PBasedModel model = new PBasedModel();

            // Carry over the creation data of the existing acknowledgement
            if (!isCreate) {
                // Creation fields are copied from the loaded result only for an existing
                // acknowledgement, and missing ones become empty strings.
                Object s = null;
                s = result.getProperty( "-16553", "");
                model.putProperty( "-16553", s);

                s = result.getProperty( "-16551", "");
                model.putProperty( "-16551", s);

                s = result.getProperty( "-16561", "");
                model.putProperty( "-16561", s);

                s = result.getProperty( "-16563", "");
                model.putProperty( "-16563", s);
            }

            Calendar  hubCal = null;
            // Stamped with the workstation's current time, without the hub offset.
            model.putProperty( "-16559",
                               FW_Utility.ctTimeStampFromCalendar(Calendar.getInstance()));

            Object s = null;

            // Always save current contents to the server, even if null
            s = thePool.getCurrentValue( "-16550");
            if (s==null) {
                model.putProperty("-16550", "");
            } else {
                model.putProperty("-16550", s);
            }

            // The interval branch maps the radios back to minutes, mirroring the loader. Custom
            // divides the EXP_DURATION seconds by 60 with truncation, so 5430 gives 90. If no
            // duration radio is true, intval stays 0.
            int intval = 0;

            if ( (Boolean)thePool.getCurrentValue("EXP_INTVL_RADIO_STATE")) {
                // set prefer expire time flag to false
                model.putProperty( "-16560", new Boolean(false));
                // Set expire offset and date and time
                if ((Boolean)thePool.getCurrentValue("EXP_NEVER_RADIO_STATE")) {
                    intval = 0;
                } else if ((Boolean)thePool.getCurrentValue("EXP_1HOUR_RADIO_STATE")) {
                    intval = 60;
                } else if ((Boolean)thePool.getCurrentValue("EXP_2HOURS_RADIO_STATE")) {
                    intval = 120;
                } else if ((Boolean)thePool.getCurrentValue("EXP_8HOURS_RADIO_STATE")) {
                    intval = 480;
                } else if ((Boolean)thePool.getCurrentValue("EXP_24HOURS_RADIO_STATE")) {
                    intval = 1440;
                } else if ((Boolean)thePool.getCurrentValue("EXP_CUSTOM_RADIO_STATE")) {
                    intval = ((Number)thePool.getCurrentValue( "EXP_DURATION")).intValue() / 60;
                }
                model.putProperty( "-16555", intval);
                // A positive interval gives an expiry of now plus intval minutes, moved onto hub
                // time by the offset. For example, 60 minutes with the hub 30 seconds ahead lands
                // 60 minutes 30 seconds after local now. With 0, hubCal stays null and every
                // expiry check below is skipped. This branch sets no -16556 value.
                if ( intval > 0) {
                    hubCal = Calendar.getInstance();
                    hubCal.add( Calendar.MINUTE, intval);
                    hubCal.add( Calendar.SECOND, (int)hubTimeListener.getHUBdelta());
                }

            } else {

                    // set prefer expire time flag to true
                model.putProperty( "-16560", new Boolean(true));

                // set expire date and time
                hubCal = (Calendar)thePool.getCurrentValue( "EXP_CALENDAR");
                // Time branch: the calendar chosen in the panel is converted and stored as -16556
                // before any hub adjustment, with the -16557 flag alongside. The adjustment below
                // only affects the comparisons.
                Boolean b = (Boolean)thePool.getCurrentValue( "-16557");

                // Set date and time and refresh date
                model.putProperty( "-16556", FW_Utility.ctTimeStampFromCalendar( hubCal ));
                model.putProperty( "-16557", b.booleanValue());

                    // User specified the timestamp in local time,
                    //  offset by the TZ know on this workstation.
                    // If "Use hub time" is NOT set,
                    //  adjust the call time by the offset we calculated
                    //  from the hub's returned timestamp.
                if (!b.booleanValue()) {
                    // Moves the user's local time onto hub time. For example, 10:00 local with the
                    // hub 120 seconds ahead compares as 10:02.
                    hubCal.add( Calendar.SECOND, (int)hubTimeListener.getHUBdelta());
                }
            }
                // At this point in time, hubCal holds the expire time in the hub's
                //   native timestamp format.  This time is used to compare the new
                //   expire time to the expire time we originally had coming from
                //   the hub.
            String resultTime = (String) result.getProperty( "-16556");
            // The originally loaded expiry is used for the expired check. If it cannot be parsed,
            // the new expiry takes its place; if there was none, the expired check is skipped.
            Calendar resultCal = null;
            if (resultTime != null) {
                try {
                    resultCal = FW_Utility.calendarFromCTTimeStamp( resultTime, false);
                } catch (Exception e) {
                    resultCal = hubCal;
                }
            }

            // The expiration must lie in the future.
            if (hubCal != null) {
                // Hub now is local now plus the hub offset. An expiry at or before that moment is
                // rejected with a message, and the method returns false without sending.
                Calendar theCal = Calendar.getInstance();
                theCal.add( Calendar.SECOND, (int) hubTimeListener.getHUBdelta());

                long hubTime = theCal.getTime().getTime();
                if ((hubCal.getTime().getTime() - hubTime) <= 0) {
                    showInvalidExpiration();
                    return false;
                }

                long minTillExpire = 0;

                // Expires is now in the past
                if (resultCal != null) {
                    // If the loaded expiry has already passed in hub time, the user is asked
                    // whether to go on, but only when doExpiredWarning is set.
                    if ((resultCal.getTime().getTime() - hubTime) < 0) {
                        // From original expire time,
                        //  event has now expired
                        // Warn if expired and ack will cause a resurfaced event
                        if (doExpiredWarning)
                            doContinue = showExpiredWarning();

                    }
                }

                    // Warn if expire is near
                minTillExpire = (hubCal.getTime().getTime() - hubTime)/ (60 * 1000);
                // Whole minutes until the new expiry, truncated: 30 seconds gives 0, which the
                // clamp shows as 1, and 5 minutes 59 seconds gives 5, which still warns. The check
                // is skipped if the expired warning was declined.
                if (doContinue && doExpiredWarning &&
                    minTillExpire <= TOO_CLOSE_TO_EXPIRE_TIME) {
                    if (minTillExpire < 1) {
                        minTillExpire = 1;
                    }
                    doSend = showExpiringWarning( minTillExpire);
                }

            }

            // When the request is sent, this returns whether it succeeded, so a failed send keeps
            // the dialog open. If the user declines the expired warning, doContinue stops the send
            // but doSend stays true, so the caller still closes the dialog.
            if (doContinue && doSend) {
                doSend = sendRequest( model, newState);
            }
        }

        return fn.exitFunction( doSend);

    } // updateModelFromClient



    final void showEventReset() {

        JOptionPane.showMessageDialog(
            getWindow(),
            bundle.getString( /*resid*/"KFW0045"),
            bundle.getString( /*resid*/"KFW002"),
            JOptionPane.ERROR_MESSAGE
            );

    } // showEventReset



    /**
     * Shown when the new expiry is not after hub now; the caller then returns false, so the dialog
     * stays open.
     */
    private void showInvalidExpiration() {

        JOptionPane.showMessageDialog(
            getWindow(),
            bundle.getString( /*resid*/"KFW0044"),
            bundle.getString( /*resid*/"KFW002"),
            JOptionPane.ERROR_MESSAGE
            );
    } // showInvalidExpiration



    private boolean showExpiredWarning() {

        boolean continueOp = true;

        // Yes continues; No or closing the box stops. Any other return value leaves the default of
        // true.
        int  option = JOptionPane.showOptionDialog(
            getWindow(),
            bundle.getString( /*resid*/"KFW0042"),
            bundle.getString( /*resid*/"KFW002"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            null,
            null
            );
        switch (option) {

            case  JOptionPane.YES_OPTION :
                continueOp = true;
                break;

            case  JOptionPane.NO_OPTION :
            case  JOptionPane.CLOSED_OPTION :
                continueOp = false;
                break;

            default :
                break;

        }
        return continueOp;

    } // showExpiredWarning



    private boolean showExpiringWarning( long minutesToExpire) {

        boolean continueOp = true;

        String[] args = {String.valueOf(minutesToExpire)};
        // The minute count is passed as MessageFormat argument 0 of resource KFW0043; after the
        // caller's clamp it is always at least 1.
        String lexStr =  MessageFormat.format(bundle.getString( /*resid*/"KFW0043"), (Object[]) args);

        // Yes continues; No or closing the box makes the caller skip the send and return false, so
        // the dialog stays open.
        int  option = JOptionPane.showOptionDialog(
            getWindow(),
            lexStr,
            bundle.getString( /*resid*/"KFW002"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            null,
            null
            );
        switch (option) {

            case  JOptionPane.YES_OPTION :
                continueOp = true;
                break;

            case  JOptionPane.NO_OPTION :
            case  JOptionPane.CLOSED_OPTION :
                continueOp = false;
                break;

            default :
                break;

        }
        return continueOp;

    } // showExpiringWarning



    /**
     * The update request is keyed by the result's identifier under -2003. The event-identifying
     * fields are copied from the target and the delta status is set to the requested state. A
     * failure is shown to the user and gives false and a trace entry.
     */
    private boolean sendRequest( PBasedModel model, String newState) {

        Function fn = unit.entry( entryOf.Public, "sendRequest(PBasedModel,String)");

        PBasedRequest rqst = null;
        PBasedModel mdl = (PBasedModel)target;
        boolean  success = true;

        try {
            // Request type 1 with an empty key, unlike the type 0 query with key ACKRESULT in the
            // loader. The id is taken from the loaded result, not from the target.
            rqst =
               RequestFactory.makeRequest
                                (/*request*/"EVENTRESULTI",
                                 /*type*/1,
                                 /*key*/"",
                                 (String) result.getProperty( "-2003",""));

            model.putProperty(/*name*/"ISITSTSH.SITNAME",
                                mdl.getProperty("ISITSTSH.SITNAME", ""));
            model.putProperty(/*name*/"ISITSTSH.GBLTMSTMP",
                                mdl.getProperty("ISITSTSH.GBLTMSTMP", ""));
            model.putProperty(/*name*/"ISITSTSH.LCLTMSTMP",
                                mdl.getProperty("ISITSTSH.LCLTMSTMP", ""));
            model.putProperty(/*name*/"ISITSTSH.ORIGINNODE",
                                mdl.getProperty("ISITSTSH.ORIGINNODE", ""));
            model.putProperty(/*name*/"ISITSTSH.ATOMIZE",
                                mdl.getProperty("ISITSTSH.ATOMIZE", ""));
            model.putProperty(/*name*/"ISITSTSH.NODE",
                                mdl.getProperty("ISITSTSH.NODE", ""));
            model.putProperty(/*name*/"ISITSTSH.TYPE",
                                mdl.getProperty("ISITSTSH.TYPE", new Integer(0)));
            // The delta status is set to newState, so the same model shape serves both acknowledge
            // and resurface.
            model.putProperty(/*name*/"ISITSTSH.DELTASTAT",
                              new String( newState));
            rqst.setObject( model);

            rqst.execute();

        } catch (Exception e) {
            success = false;
            if (fn.isTracing( classOf.Error)) {
                fn.print("Exception from Ack put: "+e);
                fn.print("The rqst: "+rqst);
            }
            // The failure text comes from KFW0047 with the exception message as argument 0. A null
            // message is formatted by MessageFormat as the word null.
            JOptionPane.showMessageDialog(
                getWindow(),
                MessageFormat.format(bundle.getString( /*resid*/"KFW0047"), e.getMessage()),
                bundle.getString( /*resid*/"KFW002"),
                JOptionPane.ERROR_MESSAGE
                );
        }

        // Output-level trace of what was sent; it is printed only after a successful execute.
        if (success && fn.isTracing( classOf.Output)) {

                    fn.print("Acknowledgement data sent: ");

                    fn.print("--> DeltaStat            = "+
                    (String)model.getProperty("ISITSTSH.DELTASTAT"));
                    fn.print("--> Sitname              = "+
                    (String)model.getProperty("ISITSTSH.SITNAME"));
                    fn.print("--> Atomize              = "+
                    (String)model.getProperty("ISITSTSH.ATOMIZE"));
                    fn.print("--> Origin Node          = "+
                    (String)model.getProperty("ISITSTSH.ORIGINNODE"));

                    fn.print("--> Global time          = "+
                    (String)model.getProperty("ISITSTSH.GBLTMSTMP"));
                    fn.print("--> Local time           = "+
                    (String)model.getProperty("ISITSTSH.LCLTMSTMP"));

                    fn.print("--> Node                 = "+
                    (String)model.getProperty("ISITSTSH.NODE"));
                    fn.print("--> Event Type           = "+
                    (Number)model.getProperty("ISITSTSH.TYPE"));

                    fn.print("--> Ack Event Time       = "+
                    (String)model.getProperty("-16561"));
                    fn.print("--> Ack Event Local Time = "+
                    (String)model.getProperty("-16563"));
                    fn.print("--> Create User          = "+
                    (String)model.getProperty("-16553"));
                    fn.print("--> Create Time          = "+
                    (String)model.getProperty("-16551"));
                    fn.print("--> Last User            = "+
                    (String)model.getProperty("-16554"));
                    fn.print("--> Last Time            = "+
                    (String)model.getProperty("-16552"));
                    fn.print("--> Expire Delta         = "+
                    model.getProperty("-16555"));
                    fn.print("--> Expire Time          = "+
                    (String)model.getProperty("-16556"));
                    fn.print("--> Prefer Expire Time   = "+
                    model.getProperty("-16560"));
                    fn.print("--> Use HUB time         = "+
                    model.getProperty("-16557"));
                    fn.print("--> Ack Text             = <"+
                    (String)model.getProperty("-16550")+">");


        } // fn.isTracing

        return fn.exitFunction( success);

    } // sendRequest



    /**
     * Hides and closes the dialog first, then stops the timer so no further tick writes to the
     * status line. It detaches the pool listener before dropping the pool and ends with the
     * superclass cleanup. panel and buttonPanel must be non-null when this runs.
     */
    public void cleanup() {
        Function fn = unit.entry( entryOf.Public, "cleanup()");

        setVisible(false);
        close();

        if ( hubTimeTimer != null) {
            hubTimeTimer.stop();
            hubTimeTimer = null;
        }

        panel.cleanup();
        panel = null;

        if ( thePoolListener != null) {
            thePool.removePBasedListener( thePoolListener);
            thePoolListener = null;
        }

        thePool = null;
        result  = null;
        bundle  = null;

        buttonPanel.clear();
        buttonPanel = null;

        plsWaitPanel = null;
        ebp = null;

        super.cleanup();

        fn.exit();

    } // cleanup



    /**
     * Keeps its own hub calendar and adds one second on each tick. hubDelta is fixed at
     * construction, and it is the offset updateModelFromClient reads for every expiry calculation.
     */
    private class TimerActionListener implements ActionListener {
        //
        //  Advances the hub clock every tick and shows it in the status line.
        //

        private Calendar hubDate;
        /**
         * timeLabel is the status prefix from KFW0041. altTick alternates each tick, blinker is
         * the separator character being blinked, and colon is its index, or -1 when nothing
         * blinks.
         */
        private String   timeLabel   = "";
        private boolean  altTick     = true;
        private char     blinker;
        private int      colon       = -1;
        private long     hubDelta    = 0;


        /**
         * A stamp that fails to parse falls back to local now, which gives a delta near 0.
         */
        public TimerActionListener( String hubTStamp) {
            // Keep current HUB time for display purposes

            try
            {
                hubDate = FW_Utility.calendarFromCTTimeStamp( hubTStamp, false);

            } catch (Exception e)
            {
                hubDate = Calendar.getInstance();
            }

            // Map hub time onto "wall clock" time

            Date curDate = new Date();

            // Seconds the hub is ahead of local time, truncated toward zero. For example, a hub
            // stamp 30.9 seconds later than local now gives 30, and a hub 1.5 seconds behind gives
            // -1.
            hubDelta = (hubDate.getTime().getTime() -
                        curDate.getTime()) / 1000;

            timeLabel = bundle.getString( /*resid*/"KFW0041");
            // A formatting failure is ignored. colon then stays -1, so ticks never blink, and the
            // status is first written on the next tick.
            try {
                String tStr = FW_Utility.dFormatDOW.format( hubDate.getTime());
                setStatus( timeLabel + tStr);

                // Look for a colon to blink
                // Use last occurrence of a colon from the formatted time
                colon = tStr.lastIndexOf( ":");
                // The last colon in the formatted time is the one blinked. A colon at index 0, or
                // no colon at all, falls back to the last period; if there is no period either,
                // colon is -1 and nothing blinks.
                if ( colon < 1) {
                    colon = tStr.lastIndexOf( ".");
                    blinker = '.';
                } else {
                    blinker = ':';
                }

            } catch (Exception pe) {
            }

        }

        public Calendar getCurrentHubTime() {

            return hubDate;
        }


        public long getHUBdelta() {

            return hubDelta;
        }


        /**
         * Each tick adds a second, reformats and redraws. The first tick shows the blink character
         * and the next replaces it with a space, alternating from then on. It reuses the index
         * found in the constructor.
         */
        public void actionPerformed( ActionEvent evt) {

            hubDate.add( Calendar.SECOND, 1);

            String tStr = FW_Utility.dFormatDOW.format( hubDate.getTime());
            StringBuffer sbf = new StringBuffer(tStr);
            if (colon >= 0) {
                if (altTick)
                    sbf.setCharAt( colon, blinker);
                else
                    sbf.setCharAt( colon, ' ');

                altTick = !altTick;
            }
            setStatus( timeLabel + sbf.toString());
        }

    } // TimerActionListener



    /**
     * Reacts to add, remove and change events from the pool. Only events whose -15030 property is
     * PANEL_DIRTY set its flag and re-enable OK, and for that only modifyAllowed counts. Its flag
     * is separate from thePool.isDirty, which is what updateModelFromClient checks.
     */
    private class PoolDataListener implements PBasedModel.Listener {

        private boolean isDirty = false;

        public PoolDataListener() {
        }

        public void propertyAdded( PBasedEvent evt) {
            setDirty( evt);
        }

        public void propertyRemoved( PBasedEvent evt) {
            setDirty( evt);
        }

        public void propertyChanged( PBasedEvent evt) {
            setDirty( evt);
        }

        public boolean isDirty() {
            return isDirty;
        }

        public void setDirty( boolean dirty) {
            isDirty = dirty;
        }

        private void setDirty( PBasedEvent evt) {
            String s;
            s = (String)evt.getProperty("-15030");
            if (s.equals("PANEL_DIRTY")) {
                isDirty = true;
                // Enable ok button as we now have changes to save
                getButtonPanel().setEnabled( 1, modifyAllowed);
            }
        }

    } // PoolDataListener


    // Common instance variables
    private Bundle              bundle = null;
    private JPanel              basePane = null;

    /**
     * Kept so that cleanup can clear the list handed to the edit button panel.
     */
    private Array               buttonPanel = null;
    private CPanel              panel  = null;
    private Object              target = null;

    private boolean             modifyAllowed = false;
    /**
     * Set to true by the loader when the result has no -16551 value; it is never reset. It
     * disables remove and stops the creation fields being copied on send.
     */
    boolean                     isCreate = false;



    // Panel specific instance variables.

    private Timer               hubTimeTimer = null;


    /**
     * Server result from the load. It also supplies the request id in sendRequest and the original
     * expiry used in the expired check.
     */
    private PBased              result = null;

    JButton                     remove = null;

    JPanel                      plsWaitPanel = null;
    EditButtonPanel             ebp = null;

    private PoolDataListener    thePoolListener = null;


    /**
     * Holds the initial and current panel values. It is created anew by each load and released in
     * cleanup.
     */
    private PBasedPanelDataPool thePool = null;

    private TimerActionListener hubTimeListener = null;

    private Container frame;

    /**
     * Compared with the first letter of the event's delta status to choose the title. The S_
     * strings with the same letters are the values sent as the new status.
     */
    public static final  char ACK_ACKNOWLEDGED     = 'A';

    public static final  char ACK_RESURFACED      = 'E';

    public static final  char ACK_EXPIRED          = 'F';

    public static final  String S_ACK_ACKNOWLEDGE    = "A";

    public static final  String S_ACK_RESURFACE      = "E";

    public static final  String S_ACK_EXPIRE         = "F";

}

/*
 * A dialog that lets the user pick an action from the command table and then add, update or delete
 * it. Constructing it loads a panel and starts two asynchronous requests. The managed-systems
 * result fills the type combo box and actionTypeMap. The command-table result prompts for the
 * action to edit and fills the panel from it. The fields operation, selectedModel and
 * panelDataPool carry that state to the OK and Delete handlers. Those handlers call saveData,
 * which writes the panel values back into selectedModel and queues one change, and then
 * saveActions, which submits the queue; a successful save closes the dialog.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DeviceMap;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This is the implementation of the dialog that enables editing and deletion of an action
 */

public class EditActionDialog extends DialogAdapter {
 /**
  * Trace unit. Each method opens a Function from it on entry and closes it with exit or
  * exitFunction, which also returns the result.
  */
 private static Unit unit      = new Unit("EditActionDialog", "candle.fw.pres.dialogs", "1.2");
 /**
  * Table name passed both to the load request in loadActions and to the save request in
  * saveActions.
  */
 public static final String CCT = "CCT-COMMAND_TABLE";

 private transient Bundle bundle;
 private transient Workspace workspace;

 private transient PresentationAdapter adapter;
 private transient String wsAffinity;
 private transient CPanel panel;
 /**
  * Holds OP_ADD, OP_UPDATE or OP_DELETE. It is set by promptForSelectedAction and editAction.
  * initializeActionPanel reads it to pick the title, and putAction stores it with each queued
  * change.
  */
 private transient String operation;
 /**
  * The action being edited. It stays null until the command-table observer has prompted, and while
  * it is null syncOK keeps OK disabled.
  */
 private transient PBasedModel selectedModel;
 private transient PanelDataPool panelDataPool;

 private transient String actionId;

 private transient FixedLengthTextField nameField;
 private transient JComboBox typeComboBox;
 private transient FixedLengthTextArea actionField;
 private transient KeyListener keyListener;

 private transient JButton insertSymbolButton;
 private transient ActionListener insertSymbolButtonActionListener;

 /**
  * Created lazily by putAction. Each element pairs an operation with a model. saveActions submits
  * the whole list and sets it to null when the save throws.
  */
 private transient PBasedList changeList;

 private static final String OP_ADD = "ADD";
 private static final String OP_UPDATE = "UPD";
 private static final String OP_DELETE = "DEL";

 /**
  * Limit on the part of the name shown after the last '~'. For example, a 20-character tail is
  * shown as its first 16 characters.
  */
 private static final int MAX_NAME_LENGTH = 16;

 /**
  * Filled by processNodeList with application name as key and a prefix such as "AB:" as value.
  * values(name) gives the prefix for a chosen type, and keys(prefix) gives the type for a stored
  * command.
  */
 private transient HashMap actionTypeMap;

 private transient JButton deleteButton;


// CONSTRUCTORS


  /**
   * Constructor
   */
  public EditActionDialog(Container container, String title, Hashtable args) {
    super(container, true, 0, false);

    bundle = KfwBundle.getBundle();
    actionTypeMap = new HashMap();

    Function fn = unit.entry(entryOf.Public,
      "EditActionDialog(Container,String,Hashtable)");

    workspace = (Workspace)args.get("WORKSPACE");
    // Only insertSymbol uses this adapter, and only when it is a TableAdapter, to offer column
    // groups.
    adapter = (PresentationAdapter)args.get("-4301");

    EditButtonPanel bp = getButtonPanel();
    deleteButton = new JButton(bundle.getString("KFWv0006"));
    deleteButton.setMnemonic(bundle.getMnemonic("KFWv0006"));
    // Delete is enabled once an existing action is chosen
    deleteButton.setEnabled(false);
    // The button list mixes Integer codes with the custom delete button. syncOK later enables or
    // disables the button addressed by 1.
    Array localButtonList = new Array();
    localButtonList.add(new Integer(1));
    localButtonList.add(new Integer(2));
    localButtonList.add(deleteButton);
    localButtonList.add(new Integer(8));
    bp.setButtonPanel(localButtonList);

    setTitle(title);
    setSize(DeviceMap.deviceToWorld(new Dimension(500, 300)));
    setResizable(true);

    // loadPanel sets the field references that the listeners attach to, so
    // registerComponentListeners must follow it. A null panel ends construction with
    // FailedOperationException.
    panel = loadPanel();
    if (panel != null) {
      getClientPane().add(panel, BorderLayout.CENTER);
      registerComponentListeners();
      syncOK();
      // Centres the dialog on screen. For a 1280-wide screen and a 500-wide dialog, x is (1280 -
      // 500) / 2 = 390.
      Dimension screenDim = dialog.getToolkit().getScreenSize();
      dialog.setLocation( (screenDim.width - getWindow().getSize().width) / 2,
                          (screenDim.height - getWindow().getSize().height) / 2);
    }
    else {
      if (fn.isTracing(classOf.Error)) {
        fn.print("Error: Construction of Edit Action dialog has failed");
      }
      throw new FailedOperationException();
    }

    fn.exit();
  }



// METHODS


 /**
  * Register component listeners.
  */
 public void registerComponentListeners() {
   Function fn = unit.entry(entryOf.Public,
     "registerComponentListeners()");

   if (panel != null) {
     // key listener
     if (keyListener == null) {
       // Only keyReleased acts, because by then the field text includes the keystroke that syncOK
       // must see.
       keyListener = new KeyListener() {
         public void keyTyped(KeyEvent ke) {
         }

         public void keyPressed(KeyEvent ke) {
         }

         public void keyReleased(KeyEvent ke) {
           syncOK();
         }
       };
       if (nameField != null) {
         nameField.addKeyListener(keyListener);
       }
       if (actionField != null) {
         actionField.addKeyListener(keyListener);
       }
     }

     // insert symbol listener
     if (insertSymbolButtonActionListener == null) {
       insertSymbolButtonActionListener = new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent event) {
           insertSymbol();
         }
       };
       if (insertSymbolButton != null) {
         insertSymbolButton.addActionListener(insertSymbolButtonActionListener);
       }
     }
   }

   fn.exit();
 }


 /**
  * De-register component listeners.
  */
 public void deregisterComponentListeners() {
   Function fn = unit.entry(entryOf.Public,
     "deregisterComponentListeners()");

   if (panel != null) {
     // key listener
     if (keyListener != null) {
       if (nameField != null) {
         nameField.removeKeyListener(keyListener);
       }
       if (actionField != null) {
         actionField.removeKeyListener(keyListener);
       }
       // Clearing the reference lets a later registerComponentListeners create and attach a fresh
       // listener instead of skipping.
       keyListener = null;
     }

     // insert symbol button listener
     if (insertSymbolButtonActionListener != null) {
       if (insertSymbolButton != null) {
         insertSymbolButton.removeActionListener(insertSymbolButtonActionListener);
       }
       insertSymbolButtonActionListener = null;
     }
   }

   fn.exit();
 }


 /**
  * End the dialog when OK button is pressed.
  */
 public void editOK(EditEvent event) {
   Function fn = unit.entry(entryOf.Public, "editOK(EditEvent)");

   // The save is submitted in this thread, so the window is disabled and shown busy to block input
   // until it returns.
   UIFeedbackMgr.setForegroundBusy((Component)(this.getComponent()), true);
   JR_Utility.setEnabled(getWindow(), false);

   // The change is queued before it is submitted. saveActions sends the whole changeList
   // synchronously; if the save fails, the dialog stays open with the changes, refilled from the
   // changed action so that a second try saves the same.
   saveData();
   boolean saved = saveActions();

   UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false);

   if (saved) {
     // On success, editCancel is reused to end and close the dialog.
     editCancel(event);
   }
   else {
     JR_Utility.setEnabled(getWindow(), true);
     initializeActionPanel(selectedModel);
   }

   fn.exit();
 }


 /**
  * Delete the current action.
  */
 public void editAction(EditEvent event) {
   Function fn = unit.entry(entryOf.Public, "editAction(EditEvent)");

   // editAction runs for custom buttons; only the delete button is handled here.
   if (event.getContext() == deleteButton) {
     UIFeedbackMgr.setForegroundBusy((Component)(this.getComponent()), true);
     JR_Utility.setEnabled(getWindow(), false);
     // operation is set before saveData so that putAction queues the change as a delete, carrying
     // the model with the current panel values.
     operation = OP_DELETE;

     saveData();
     boolean saved = saveActions();

     UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false);

     // As in editOK, a failed delete leaves the dialog open, editing the action again.
     if (saved) {
       editCancel(event);
     }
     else {
       JR_Utility.setEnabled(getWindow(), true);
       // Delete is offered only for an existing action, so the mode goes back to update before the
       // panel is refilled; that also restores the update title.
       operation = OP_UPDATE;
       initializeActionPanel(selectedModel);
     }
   }

   fn.exit();
 }


 /**
  * End the dialog when Cancel button is pressed.
  */
 public void editCancel(EditEvent event) {
   Function fn = unit.entry(entryOf.Public, "editCancel(EditEvent)");

   end();
   close();

   fn.exit();
 }


 /**
  * The edit help procedure.
  */

 public void editHelp(EditEvent event) {
  Function fn = unit.entry(entryOf.Public, "editHelp(EditEvent)");

  HelpManager.loadTopic("kfw.dialog.editaction", null);

  fn.exit();
 }


 /**
  * Save data attached to the dialog.
  */
 private void saveData() {
   Function fn = unit.entry(entryOf.Private, "saveData()");

   // getData pushes any edit still in progress from the components into panelDataPool before the
   // values are read.
   panel.getData();    // force current property edit

   // save the name
   String name = (String)panelDataPool.getCurrentValue("-1022");
   // initializeActionPanel stored here the part of the name up to and including the last '~'.
   // Re-attaching it keeps the full stored name: "grp~disk" was shown as "disk", and editing it to
   // "cpu" saves "grp~cpu". The property is removed so it is not sent with the action; a refill
   // after a failed save stores it again.
   String nameKeyPrefix = (String)selectedModel.getProperty("-10102");
   if (nameKeyPrefix != null) {
     name = nameKeyPrefix + name;
     selectedModel.removeProperty("-10102");
   }
   selectedModel.putProperty("CCT.NAME", name);

   // save the Description
   String desc = (String)panelDataPool.getCurrentValue("-1023");
   selectedModel.putProperty("CCT.DESC", desc);

   // save the command text
   String type = (String)panelDataPool.getCurrentValue("-11025");
   String typePrefix = null;
   // The system-command type adds no prefix. Any other type looks up its prefix in actionTypeMap,
   // so a type mapped to "AB:" with text "run" saves "AB:run".
   if ((type != null) && (! type.equals(bundle.getString("KFWi0004")))) {
     Enumeration e = actionTypeMap.values(type);
     if (e.hasMoreElements()) {
       typePrefix = (String)e.nextElement();
     }
   }
   String cmdText = (String)panelDataPool.getCurrentValue("-11000");
   if (typePrefix != null) {
     cmdText = typePrefix + cmdText;
   }
   selectedModel.putProperty("CCT.CMD", cmdText);

   // The queued entry refers to selectedModel itself, not a copy made here.
   putAction(selectedModel);

   fn.exit();
 }


 /**
  * Cleanup.
  */
 public void cleanup() {
   // Removes the listeners and drops the references to components and models. changeList and
   // actionTypeMap are left as they are.
   super.cleanup();

   if (panel != null) {
     panel.cleanup();
   }

   if (keyListener != null) {
     if (nameField != null) {
       nameField.removeKeyListener(keyListener);
     }
     if (actionField != null) {
       actionField.removeKeyListener(keyListener);
     }
   }
   if (insertSymbolButtonActionListener != null) {
     if (insertSymbolButton != null) {
       insertSymbolButton.removeActionListener(insertSymbolButtonActionListener);
     }
   }

   workspace = null;
   adapter = null;
   wsAffinity = null;

   panel = null;
   selectedModel = null;
   nameField = null;
   typeComboBox = null;
   actionField = null;
   keyListener = null;
   insertSymbolButton = null;
   insertSymbolButtonActionListener = null;

   panelDataPool = null;

   deleteButton = null;
 }


 /**
  * Synchronize the state of the OK button.
  */
 private void syncOK() {
   // OK starts disabled and is enabled only when every test below passes. A missing name or action
   // field counts as empty.
   boolean ok = false;
   String nameText = (nameField != null) ? nameField.getText() : null;
   String actionText = (actionField != null) ? actionField.getText() : null;

   if ((nameText != null) && (selectedModel != null)) {
     // OK is enabled only when an action is loaded and both the name and the command text have
     // non-whitespace content. It is checked again on every key release and after a symbol is
     // inserted.
     if ((nameText.trim().length() > 0) && (actionText != null)) {
       if (actionText.trim().length() > 0) {
         ok = true;
       }
     }
   }
   // The button addressed by 1 in the list built by the constructor.
   buttonPanel.setEnabled(1, ok);
 }


  /**
   * Load the panel for display.
   */
  private CPanel loadPanel() {
    Function fn = unit.entry(entryOf.Private, "loadPanel()");

    // Components are found by name and cast to their expected types. A name that is not found
    // leaves the field null, which the listener code checks for.
    panel = bundle.getPanel("KFWi0002", false);

    if (panel != null) {
      nameField = (FixedLengthTextField)panel.getComponent("nameField");
      typeComboBox = (JComboBox)panel.getComponent("typeComboBox");
      actionField = (FixedLengthTextArea)panel.getComponent("actionField");
      insertSymbolButton = (JButton)panel.getComponent("insertSymbolButton");
      panelDataPool = new PBasedPanelDataPool();

      // The workspace affinity is computed before both requests, because each request uses it as a
      // constraint.
      wsAffinity = getWsAffinity();

      // Both loads are started with an observer and the argument 1. Their observers run later,
      // each clearing the busy state, and the action-panel fill reads actionTypeMap.
      loadActionTypes(wsAffinity);

      loadActions(wsAffinity);

    }

    return (CPanel)fn.exitFunction(panel);
  }


  /**
   * Load action list.
   */
  private void loadActions(String affinity) {
    Function fn = unit.entry(entryOf.Private,
      "loadActions(String)");

    UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), true, true);

    try {
      PBasedRequest request = RequestFactory.makeRequest(
        "COMMAND",
        0,
        "COMMAND", CCT);
      // A null or empty affinity leaves the command request without a constraint, so it is not
      // restricted to one set of systems.
      if ((affinity != null) && (affinity.length() > 0)) {
        request.putConstraint("-1032", affinity);
      }
      request.execute(new CommandTableLoadObserver(), 1);
    }
    catch (Exception e) {
      // Reached only when building or starting the request throws. The busy state is cleared and
      // no selection prompt appears.
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (fn.isTracing(classOf.Error)) {
        fn.print("EXCEPTION: Retrieving CCT definitions");
        fn.print("EXCEPTION: " + e.toString());
      }
    }

    fn.exit();
  }


  //    O B S E R V E R   C L A S S E S


  /**
   * This is the CCT table load request observer class.
   */
  private class CommandTableLoadObserver implements OperationObserver {

    /**
     * Handle request operation operationCompleted.
     */
    public void operationCompleted(Operation operation) {
      Function fn = unit.entry(entryOf.Public,
        "CommandTableLoadObserver.operationCompleted(Operation)");

      try {
        // The observer is detached first, before the result is read.
        operation.removeOperationObserver();
        PBasedRequest request = (PBasedRequest)operation;
        PBasedTable result = (PBasedTable)request.getResult();

        Vector actionList = buildActionList(result);
        // The modal selection prompt runs inside the observer. The choice decides operation, the
        // delete button state and the model that the panel is filled from.
        selectedModel = promptForSelectedAction(result, actionList);
        initializeActionPanel(selectedModel);
      }
      catch (Exception e) {
        if (fn.isTracing(classOf.Error)) {
          fn.print("EXCEPTION: Loading or processing command table: " +
            e.toString());
        }
        // Any failure from reading, prompting or filling is shown to the user with the exception
        // text inserted into the bundle message.
        JOptionPane.showMessageDialog((Component)getComponent(),
          MessageFormat.format(bundle.getString("KFWa0010"), e.toString()),
          dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
      }
      finally {
        // Runs on both success and failure: clears the busy state and cleans up the request.
        UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
        if (operation != null) {
          ((PBasedRequest)operation).cleanup();
        }
        JR_Utility.gc();
      }

      fn.exit();
    }


    /**
     * Handle request operation operationStatus.
     */
    public void operationStatus(Operation operation) {
    }


    /**
     * Handle request operation operationFailed.
     */
    public void operationFailed(Operation operation) {
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (operation != null) {
        ((PBasedRequest)operation).cleanup();
      }
    }


    /**
     * Handle request operation operationCanceled.
     */
    public void operationCanceled(Operation operation) {
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (operation != null) {
        ((PBasedRequest)operation).cleanup();
      }
    }

  } // end CCT table load request observer Class CommandTableLoadObserver


  /*
   * Build the action list.
   */
  private Vector buildActionList(PBasedTable table) {
    Function fn = unit.entry(entryOf.Public, "buildActionList(PBasedTable)");

    String nameKey = "CCT.NAME";
    Vector v = new Vector();
    // The first entry is a plain string, not a ListElement, so promptForSelectedAction treats
    // choosing it as creating a new action. '~' in names is shown as '.', so "grp~disk" appears as
    // "grp.disk". A row without CCT.NAME throws here, and the observer's catch reports it.
    v.addElement(bundle.getString("KFWi0003"));
    if (table != null) {
      int rc = table.getRowCount();
      for (int i = 0; i < rc; i++) {
        Sequence t = table.getRow(i);
        PBasedTable.Row row = new PBasedTable.Row(table, t);
        PBasedModel pb = new PBasedModel();
        pb.setProperties(row.getProperties());
        String name = (String)pb.getProperty(nameKey);
        v.addElement(new ListElement(new Pair(name.replace('~', '.'), pb)));
      }
    }

    return (Vector)fn.exitFunction(v);
  }


  /*
   * Prompt for the desired action to edit.
   */
  private PBasedModel promptForSelectedAction(PBasedTable table, Vector actionList) {
    Function fn = unit.entry(entryOf.Public, "promptForSelectedAction(PBasedTable,Vector)");

    JList list = new JList(actionList);
    // Index 0 is preselected, so accepting the prompt without changing the selection creates a new
    // action.
    list.setSelectedIndex(0);
    JScrollPane pane = new JScrollPane(list);
    JOptionPane.showConfirmDialog((Component)getComponent(), pane, "Select Action", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    Object objSelection = list.getSelectedValue();
    PBasedModel model = null;
    // Only a ListElement carries a model. The new-action string entry and a null selection both
    // take the add path with a fresh model from createAction.
    if (objSelection instanceof ListElement) {
      operation = OP_UPDATE;
      deleteButton.setEnabled(true);
      model = (PBasedModel)((ListElement)objSelection).getValue();
    }
    else {
      operation = OP_ADD;
      deleteButton.setEnabled(false);
      model = createAction();
    }

    return (PBasedModel)fn.exitFunction(model);
  }


  /*
   * Initialize the Action panel.
   */
  private void initializeActionPanel(PBased pbased) {
    Function fn = unit.entry(entryOf.Public, "initializeActionPanel(PBased)");

    if (pbased != null) {
      // An operation other than add or update, such as delete, leaves the title unchanged.
      if (operation.equals(OP_ADD)) {
        setTitle(bundle.getString("KFWa0008"));
      }
      else if (operation.equals(OP_UPDATE)) {
        setTitle(bundle.getString("KFWa0007"));
      }

      String name = (String)pbased.getProperty("CCT.NAME");
      if (name != null) {
        // The split is at the last '~'. "a~b~disk" keeps the prefix "a~b~" aside and shows "disk".
        int pos = name.lastIndexOf('~');
        if (pos != -1) {
          String prefix = name.substring(0, pos + 1);
          ((MutablePBased)pbased).putProperty("-10102", prefix);
          name = name.substring(pos + 1);
        }
        if (name.length() > MAX_NAME_LENGTH) {
          name = name.substring(0, MAX_NAME_LENGTH);
        }
        panelDataPool.setInitialValue("-1022", name);
      }

      String desc = (String)pbased.getProperty("CCT.DESC");
      panelDataPool.setInitialValue("-1023", desc);

      String cmd = (String)pbased.getProperty("CCT.CMD");
      String prefix = null;
      // A command of the form "XY:text" whose "XY:" is the prefix of an action type in
      // actionTypeMap is split at the first ':'; the prefix selects the type, and only "text" is
      // edited. Any other command, such as "copy c:\a b", is the system-command type and is edited
      // whole. A null CCT.CMD throws here.
      int pos = cmd.indexOf(':');
      if ((pos != -1) && actionTypeMap.keys(cmd.substring(0, pos + 1)).hasMoreElements()) {
        prefix = cmd.substring(0, pos + 1);
        cmd = cmd.substring(pos + 1);
      }
      String type = null;
      if (prefix == null) {
        type = bundle.getString("KFWi0004");
      }
      else {
        // processNodeList adds entries as (application name, prefix); keys(prefix) gives the
        // application names of the prefix, and the split above made sure there is one.
        Enumeration e = actionTypeMap.keys(prefix);
        if (e.hasMoreElements()) {
          type = (String)e.nextElement();
        }
      }
      panelDataPool.setInitialValue("-11025", type);

      panelDataPool.setInitialValue("-11000", cmd);
    }

    // Runs even when pbased is null, so the panel always shows the pool's current values.
    panel.setData(panelDataPool);

    // The name field gets focus, and OK is rechecked against the values just loaded.
    nameField.requestFocus();
    syncOK();

    fn.exit();
  }


  /**
   * Load the action types.
   */
  private void loadActionTypes(String affinity) {
    Function fn = unit.entry(entryOf.Private,
      "loadActionTypes(String)");
    PBasedRequest request = null;

    UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), true, true);

    try {
      // Without an affinity, the request gets an empty selector and no constraint. With one, the
      // affinity itself is the selector and its systems part is added as a constraint.
      if (affinity == null) {
        request = RequestFactory.makeRequest(
          "MANAGEDSYSTEMS",
          0, "-16601",
          "");
      }
      else {
        request = RequestFactory.makeRequest(
          "MANAGEDSYSTEMS",
          0, "-16601",
          affinity);
        request.putConstraint("-1032",
          new Affinity(affinity).systems().toString());
      }
      request.execute(new NodeListLoadObserver(), 1);
    }
    catch (Exception e) {
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (fn.isTracing(classOf.Error)) {
        fn.print("EXCEPTION: Retrieving Nodes : " + e);
      }
    }

    fn.exit();
  }


  /**
   * This is the node list load request observer class.
   */
  private class NodeListLoadObserver implements OperationObserver {

    /**
     * Handle request operation operationCompleted.
     */
    public void operationCompleted(Operation operation) {
      Function fn = unit.entry(entryOf.Public,
        "NodeListLoadObserver.operationCompleted(Operation)");

      try {
        operation.removeOperationObserver();
        PBasedRequest request = (PBasedRequest)operation;
        PBased pbModel = (PBased)request.getResult();
        if (pbModel != null) {
          processNodeList(pbModel);
        }
      }
      catch (Exception e) {
        if (fn.isTracing(classOf.Error)) {
          fn.print("EXCEPTION: Loading node list: " + e.toString());
        }
        // After the finally block clears the busy state and cleans up, the failure is passed on to
        // the caller of the observer as FailedOperationException.
        throw new FailedOperationException("Propagated node list load exception");
      }
      finally {
        UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
        if (operation != null) {
          ((PBasedRequest)operation).cleanup();
        }
        JR_Utility.gc();
      }

      fn.exit();
    }


    /**
     * Handle request operation operationStatus.
     */
    public void operationStatus(Operation operation) {
    }


    /**
     * Handle request operation operationFailed.
     */
    public void operationFailed(Operation operation) {
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (operation != null) {
        ((PBasedRequest)operation).cleanup();
      }
    }


    /**
     * Handle request operation operationCanceled.
     */
    public void operationCanceled(Operation operation) {
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
      if (operation != null) {
        ((PBasedRequest)operation).cleanup();
      }
    }

  } // end NodeListLoadObserver


  /**
   * Process node list
   */
  private void processNodeList(PBased pbModel) {
    Function fn = unit.entry(entryOf.Public, "processNodeList(PBased)");

    // Each element is a PropertySet whose "-1032" string is parsed as an Affinity. An element that
    // fails to parse is traced and skipped.
    Sequence nodeList = (Sequence)pbModel.getProperty("-1043");
    if (nodeList != null) {
      Vector v = new Vector();
      final String TAKEACTION_AGENT = "Agent_TakeAction";
      final String SYSTEM_COMMAND_AGENT = "Agent_System_Command";
      Affinity tAffinity = Affinity.getAffinity(TAKEACTION_AGENT);
      Affinity scAffinity = Affinity.getAffinity(SYSTEM_COMMAND_AGENT);
      // Allows the system-command type to be added at most once, for the first node whose features
      // match the system-command agent.
      boolean localNode = true;
      for (Enumeration e = nodeList.elements(); e.hasMoreElements();) {
        PropertySet ps = (PropertySet)e.nextElement();
        Affinity aff = null;
        try {
          aff = new Affinity((String)ps.getProperty("-1032"));
        }
        catch (Exception ignore) {
          if (fn.isTracing(classOf.Error)) {
            fn.print("EXCEPTION: Creating Affinity");
            fn.print("EXCEPTION: " + ignore);
          }
        }
        if (aff != null) {
          // check for system command support (added once)
          if (localNode == true) {
            if (scAffinity.matchSubset(aff.features())) {
              v.addElement(bundle.getString("KFWi0004"));
              localNode = false;
            }
          }
          // get application types
          if (tAffinity.matchSubset(aff.features())) {
            String application = aff.systems().getApplicationName();
            // Applications already listed are skipped, so each application name gets one combo
            // entry and one map entry.
            if (! v.contains(application)) {
              v.addElement(application);
              String appId = aff.systems().getApplicationId();
              // Characters 1 and 2 of the application id, uppercased, plus ':'. For example,
              // "xabq" gives "AB:". An id shorter than 3 characters throws
              // StringIndexOutOfBoundsException.
              appId = appId.substring(1, 3).toUpperCase();
              appId += ":";
              actionTypeMap.add(application, appId);
            }
          }
        }
      }
      // Entries are added in discovery order, so when the system-command type exists it comes
      // before every application type.
      if (! v.isEmpty()) {
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
          typeComboBox.addItem(e.nextElement());
        }
      }
    }

    fn.exit();
  }


  /*
   * Create a new action entity.
   */
  private PBasedModel createAction() {
    Function fn = unit.entry(entryOf.Public, "createAction()");

    PBasedModel pb = new PBasedModel();

    // key
    Long ts = new Long((new Date()).getTime());
    // The key is built from the current time in milliseconds: "CNP_" followed by those digits.
    pb.putProperty("CCT.KEY", "CNP_" + ts.toString());

    // name
    pb.putProperty("CCT.NAME", "");

    // platform affinities
    String affinities = wsAffinity;
    // Without a workspace affinity, the systems part of the global affinity is used.
    if (affinities == null) {
      affinities = Affinity.globalAffinity().systems().toString();
    }
    pb.putProperty("CCT.AFFINITIES", affinities);

    // version
    pb.putProperty("CCT.VERSION", "");

    // option icon id
    pb.putProperty("CCT.ICON", "");

    // table names
    pb.putProperty("CCT.TABLES", "");

    // security
    pb.putProperty("CCT.SECURITY", "");

    // description
    pb.putProperty("CCT.DESC", "");

    // command text
    pb.putProperty("CCT.CMD", "");

    // reserved
    pb.putProperty("CCT.RESERVED", "");

    return (PBasedModel)fn.exitFunction(pb);
  }


  /**
   * Action the "Insert Symbol" button.
   */
  private void insertSymbol() {
    Function fn = unit.entry(entryOf.Public, "insertSymbol()");

    PBasedModel pbModel = selectedModel;
    if (pbModel != null) {
      String affinities = (String)pbModel.getProperty("CCT.AFFINITIES");
      // A missing or empty affinity string is replaced by a fixed default before it is passed to
      // the attribute dialog.
      if ((affinities == null) || ((affinities != null) && (affinities.length() == 0))) {
        affinities = "################################00000000000";
      }
      Frame owner = WindowAdapter.getFrame((Container)getComponent());
      AttributeSelectionDialog dialog = new AttributeSelectionDialog(owner, affinities, null);
      dialog.setSingleSelectionMode();
      boolean groupSet = false;
      // For a table adapter, the distinct "-16000" values of the table's columns become the group
      // list. Otherwise groups are turned off in the attribute dialog.
      if (adapter instanceof TableAdapter) {
        TableAdapter tableAdapter = (TableAdapter)adapter;
        if (tableAdapter != null) {
          Array list = new Array();
          // This cast chain requires the adapter's component to be a JTable whose model is a
          // TableModelAdapter; any other type throws ClassCastException.
          PBasedTable pbtable = ((TableModelAdapter)((JTable)tableAdapter.getComponent()).getModel()).getTable();
          int cc = pbtable.getColumnCount();
          for (int i = 0; i < cc; i++) {
            String group = (String)((Attribute)pbtable.getColumn(i)).getProperty("-16000");
            if (! list.contains(group)) {
              list.add(group);
            }
          }
          dialog.setGroupList(list);
          groupSet = true;
          list.clear();
        }
      }
      if (groupSet == false) {
        dialog.setGroups(false);
      }
      dialog.setModal(true);
      // run shows the modal dialog and returns after it closes. Only the first selected attribute
      // is used.
      dialog.run();

      Vector selectedAttributes = dialog.getSelectedAttributes();
      if ((selectedAttributes != null) && (! selectedAttributes.isEmpty())) {
        Attribute attribute = (Attribute)selectedAttributes.firstElement();
        if (attribute != null) {
          // The symbol is inserted at the caret as "&group.name", and the caret moves past it. In
          // "echo x" with the caret at 5, "&G.N" gives "echo &G.Nx" with the caret at 9.
          int pos = actionField.getCaretPosition();
          StringBuffer buf = new StringBuffer(actionField.getText());
          String symbol = "&" + (String)attribute.getProperty("-16000") + "." +
            (String)attribute.getProperty("-1022");
          if (symbol != null) {
            buf.insert(pos, symbol);
            actionField.setText(buf.toString());
            pos += symbol.length();
            actionField.setCaretPosition(pos);
            actionField.requestFocus();
            syncOK();
          }
        }
      }
    }

    fn.exit();
  }


  /**
   * Get the affinities for the workspace.
   */
  private String getWsAffinity() {
    Function fn = unit.entry(entryOf.Private, "getWsAffinity()");

    String wsAffinity = null;

    if (workspace != null) {
      try {
        // Any exception, such as an affinity string that fails to parse, leaves the result null.
        String wsAff = (String)workspace.getModelContext().getProperty("-1032");
        if (wsAff != null) {
          wsAffinity = (new Affinity(wsAff)).systems().toString();
        }
      }
      catch (Exception e) {
        if (fn.isTracing(classOf.Error)) {
          fn.print("EXCEPTION: Getting workspace affinity");
          fn.print("EXCEPTION: " + e.toString());
        }
      }
    }

    return (String)fn.exitFunction(wsAffinity);
  }


  /*
   * Add an action to the change list.
   */
  private void putAction(PBased pbModel) {
    Function fn = unit.entry(entryOf.Public, "putAction(PBased)");

    if (changeList == null) {
      changeList = new PBasedList();
    }

    // Each queued change holds the operation under "-2030" and the model under "-1000".
    PropertySet ps = new PropertySet(2);
    ps.putProperty("-2030", operation);
    ps.putProperty("-1000", pbModel);
    changeList.pushBack(ps);

    fn.exit();
  }


  /*
   * Save actions.
   */
  private boolean saveActions() {
    Function fn = unit.entry(entryOf.Private, "saveActions()");
    // saved stays true unless building, setting or executing the request throws.
    boolean saved = true;

    UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), true, true);

    PBasedRequest request = null;
    try {
      // The save uses the same table as loadActions but with 1 in place of 0. execute is called
      // without an observer, so a failure reaches the catch below as an exception.
      request = RequestFactory.makeRequest(
        "COMMAND",
        1,
        "COMMAND", CCT);
      request.setObject(changeList);
      request.execute();
    }
    catch (Exception e) {
      saved = false;
      if (fn.isTracing(classOf.Error)) {
        fn.print("EXCEPTION: Saving changed CCT definitions: " + e.toString());
        if (request != null) {
          fn.print("PBasedRequest used: " + request.toString());
        }
      }
      // The failed changes are dropped; the next OK or Delete queues its own.
      changeList = null;
      JOptionPane.showMessageDialog((Component)getComponent(),
        MessageFormat.format(bundle.getString("KFWa0009"), e.getMessage()),
        dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
    }
    finally {
      // The request is cleaned up whether the save succeeded or not, and the busy state is cleared
      // after it.
      if (request != null) {
        request.cleanup();
      }
      UIFeedbackMgr.setForegroundBusy((Component)(getComponent()), false, true);
    }

    return fn.exitFunction(saved);
  }


  // INNER CLASSES


  class ListElement {

    /**
     * first is the display name shown in the list; second is the action's model.
     */
    private transient Pair p;

    public ListElement(Pair p) {
      this.p = p;
    }

    /**
     * JList shows each element through toString, so the list displays the name with '~' already
     * replaced by '.'.
     */
    public String toString() {
      return (String)p.first;
    }

    public PBased getValue() {
      return (PBased)p.second;
    }

    /**
     * Two elements are equal when their Pairs are equal; anything that is not a ListElement is
     * never equal.
     */
    public boolean equals(Object o) {
      boolean equ = false;
      if (o instanceof ListElement) {
        equ = ((ListElement)o).p.equals(p);
      }
      return equ;
    }
  }

}// end EditActionDialog

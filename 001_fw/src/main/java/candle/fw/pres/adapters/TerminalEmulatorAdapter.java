package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Adapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import emulator.TerminalEmulator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The terminal view: a terminal emulator's screen under a toolbar, driven by scripts through
 * TerminalInterface. The server's "TERMINAL" record of the object ("-1020" its id) names the
 * workspace entry script ("ENTRY_SCRIPT"), played when the view opens, and holds the saved
 * scripts by name ("SCRIPTS"), which the scripts dialog edits and saves back on closing.
 */
public class TerminalEmulatorAdapter extends Adapter implements TerminalInterface, ActionListener
{
  static Unit unit = null;
  static {
    unit = new Unit("TerminalEmulatorAdapter", "candle.fw.pres.adapters", "1.0");
  } // static

  /** A script line's words: "quoted text" or a run of non-blanks. */
  private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
  private static final String[][] KEYS = { { "{TAB}", "\t" }, { "{NEW_LINE}", "\n" } };

  final TerminalEmulator emulator = new TerminalEmulator(24, 80);
  final JButton scriptsButton = new JButton("Scripts...");
  private final JPanel panel = new JPanel(new BorderLayout());
  private PBasedModel record;
  PropertySet savedScripts;
  String workspaceEntryScriptName;
  JDialog scriptsDlg;
  Thread player;

  public TerminalEmulatorAdapter()
  {
    JToolBar toolbar = new JToolBar();
    toolbar.add(scriptsButton);
    scriptsButton.addActionListener(this);
    panel.add(toolbar, BorderLayout.NORTH);
    panel.add(new JScrollPane(emulator), BorderLayout.CENTER);
  }

  public Component getComponent()
  {
    return panel;
  }

  /** Reads the object's terminal record and plays its entry script, if it names one. */
  public void updateComponentFromModel()
  {
    Function f = unit.entry(entryOf.Public, "updateComponentFromModel()");
    String id = (String)((PBased)getModel()).getProperty("-1020");
    record = null;
    try
    {
      PBasedRequest request = RequestFactory.makeRequest("TERMINAL", 0, "-1020", id);
      request.execute();
      record = (PBasedModel)request.getResult();
    }
    catch (Exception e)
    {
      f.print("No terminal record for " + id + ": " + e);
    }
    if (record == null)
      record = new PBasedModel(id, "TERMINAL");
    savedScripts = (PropertySet)record.getProperty("SCRIPTS", new PBasedModel());
    workspaceEntryScriptName = (String)record.getProperty("ENTRY_SCRIPT");
    updateToolbar();
    if (workspaceEntryScriptName != null)
    {
      player = new EntryScriptThread(this);
      player.start();
    }
    f.exit();
  }

  void updateToolbar()
  {
    scriptsButton.setEnabled(scriptsDlg == null);
  }

  /** The toolbar's Scripts button: opens the scripts dialog on the saved scripts. */
  public void actionPerformed(ActionEvent e)
  {
    scriptsDlg = new ScriptsDialog(SwingUtilities.getWindowAncestor(panel), savedScripts);
    scriptsDlg.addWindowListener(new ScriptsDialogListener(this, savedScripts));
    scriptsDlg.setVisible(true);
    updateToolbar();
  }

  /** Saves the scripts in the object's terminal record on the server, once per dialog. */
  void handleScriptsDlgClosing(PropertySet savedScripts)
  {
    Function f = unit.entry(entryOf.Public, "handleScriptsDlgClosing(PropertySet)");
    if (scriptsDlg != null)
    {
      record.putProperty("SCRIPTS", savedScripts);
      try
      {
        PBasedRequest request = RequestFactory.makeRequest("TERMINAL", 1, "-1020", (String)record.getProperty("-1020"));
        request.setObject(record);
        request.execute();
      }
      catch (Exception e)
      {
        System.err.println("The terminal scripts could not be saved: " + e);
      }
    }
    f.exit();
  }

  /**
   * Plays the saved script of that name: each line calls the TerminalInterface method it names
   * with the line's other words as arguments (whole numbers as Integers). It stops at the first
   * call that fails: a negative status, no string, or an error.
   */
  synchronized void startPlayer(String name)
  {
    Function f = unit.entry(entryOf.Public, "startPlayer(String)");
    String[] lines = ((String)savedScripts.getProperty(name, "")).split("\n");
    for (int i = 0; i < lines.length; i++)
    {
      Vector words = new Vector();
      for (Matcher m = WORD.matcher(lines[i]); m.find();)
        words.add((m.group(1) != null) ? m.group(1)
                  : m.group(2).matches("-?\\d+") ? Integer.valueOf(m.group(2)) : m.group(2));
      if (words.isEmpty())
        continue;
      Object command = words.remove(0), status = null;
      Method[] methods = TerminalInterface.class.getMethods();
      for (int j = 0; j < methods.length; j++)
        if (methods[j].getName().equals(command))
          try
          {
            status = methods[j].invoke(this, (methods[j].getParameterTypes().length == 0) ? new Object[0]
                                             : new Object[] { words.toArray() });
          }
          catch (Exception e)
          {
            status = e;
          }
      f.print(name + " line " + (i + 1) + ": " + lines[i] + " -> " + status);
      if (!(status instanceof String || status instanceof Integer && ((Integer)status).intValue() >= 0))
        break;
    }
    f.exit();
  }

  /** The text with its control keys in readable form ({TAB}, {NEW_LINE}) as characters; null for another key. */
  static String controlKeys(String text)
  {
    for (int i = 0; i < KEYS.length; i++)
      text = text.replace(KEYS[i][0], KEYS[i][1]);
    return text.matches("(?s).*\\{[A-Z_]+\\}.*") ? null : text;
  }

  private static int num(Object[] attributes, int i)
  {
    return ((Number)attributes[i]).intValue();
  }

  private static int status(boolean ok)
  {
    return ok ? 0 : -1;
  }

  public int getScreenRows()
  {
    return emulator.getRows();
  }

  public int getScreenCols()
  {
    return emulator.getCols();
  }

  /** [text] */
  public int sendString(Object[] attributes)
  {
    String text = controlKeys((String)attributes[0]);
    if (text != null)
      emulator.type(text);
    return status(text != null);
  }

  /** [key] */
  public int sendKey(Object[] attributes)
  {
    return sendString(attributes);
  }

  /** [text], sent as is */
  public int sendBuffer(Object[] attributes)
  {
    emulator.type((String)attributes[0]);
    return 0;
  }

  public int getCursor()
  {
    return getCursorRow() * getScreenCols() + getCursorCol();
  }

  public int getCursorCol()
  {
    return emulator.getCursorCol();
  }

  public int getCursorRow()
  {
    return emulator.getCursorRow();
  }

  /** [row, column] */
  public int setCursor(Object[] attributes)
  {
    return status(emulator.setCursor(num(attributes, 0), num(attributes, 1)));
  }

  /** [row, column, length] */
  public String getString(Object[] attributes)
  {
    return emulator.getText(num(attributes, 0), num(attributes, 1), num(attributes, 2));
  }

  /** [row, column, text] */
  public int setString(Object[] attributes)
  {
    return status(emulator.putText(num(attributes, 0), num(attributes, 1), (String)attributes[2]));
  }

  /** [field number, from 1] */
  public String getField(Object[] attributes)
  {
    return emulator.getField(num(attributes, 0));
  }

  /** [field number, text] */
  public int setField(Object[] attributes)
  {
    return status(emulator.setField(num(attributes, 0), (String)attributes[1]));
  }

  /** [text]: where it shows (row * columns + column), or -1 */
  public int findString(Object[] attributes)
  {
    return emulator.find((String)attributes[0]);
  }

  /** []: the screen is there once connected */
  public int WaitForScreen(Object[] attributes)
  {
    return status(emulator.isConnected());
  }

  /** [text] or [text, seconds]; the default timeout if no seconds */
  public int WaitForString(Object[] attributes)
  {
    try
    {
      int seconds = (attributes.length > 1) ? num(attributes, 1) : emulator.getTimeout();
      return status(emulator.waitFor((String)attributes[0], seconds));
    }
    catch (InterruptedException e)
    {
      return -1;
    }
  }

  public int Disconnect()
  {
    emulator.disconnect();
    return 0;
  }

  /** [host, port] */
  public int Connect(Object[] attributes)
  {
    emulator.connect((String)attributes[0], num(attributes, 1));
    return 0;
  }

  /** []: seconds */
  public int getDefaultTimeout(Object[] attributes)
  {
    return emulator.getTimeout();
  }

  /** [seconds] */
  public int setDefaultTimeout(Object[] attributes)
  {
    emulator.setTimeout(num(attributes, 0));
    return 0;
  }

  public int getFontSize()
  {
    return emulator.getFontSize();
  }

  /** [size] */
  public int setFontSize(Object[] attributes)
  {
    emulator.setFontSize(num(attributes, 0));
    return 0;
  }

  /**
   * The scripts dialog: the saved scripts by name; one picked from the list shows to edit. Save
   * keeps the text under the name, Remove drops it, Play saves and plays it.
   */
  class ScriptsDialog extends JDialog implements ActionListener, ListSelectionListener
  {
    final PropertySet scripts;
    final JList names = new JList();
    final JTextField name = new JTextField();
    final JTextArea text = new JTextArea(12, 50);

    ScriptsDialog(Window owner, PropertySet scripts)
    {
      super(owner, "Terminal scripts");
      this.scripts = scripts;
      JPanel buttons = new JPanel();
      String[] labels = { "Save", "Remove", "Play" };
      for (int i = 0; i < labels.length; i++)
      {
        JButton button = new JButton(labels[i]);
        button.addActionListener(this);
        buttons.add(button);
      }
      name.setBorder(BorderFactory.createTitledBorder("Name"));
      JPanel script = new JPanel(new BorderLayout());
      script.add(name, BorderLayout.NORTH);
      script.add(new JScrollPane(text), BorderLayout.CENTER);
      JScrollPane list = new JScrollPane(names);
      list.setPreferredSize(new Dimension(150, 0));
      getContentPane().add(list, BorderLayout.WEST);
      getContentPane().add(script, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      names.addListSelectionListener(this);
      listNames();
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      pack();
      setLocationRelativeTo(owner);
    }

    void listNames()
    {
      Vector list = new Vector();
      for (Enumeration e = scripts.propertyNames(); e.hasMoreElements();)
        list.add(e.nextElement());
      names.setListData(list);
    }

    public void valueChanged(ListSelectionEvent e)
    {
      String picked = (String)names.getSelectedValue();
      if (picked != null)
      {
        name.setText(picked);
        text.setText((String)scripts.getProperty(picked));
      }
    }

    public void actionPerformed(ActionEvent e)
    {
      final String key = name.getText().trim();
      if (key.length() == 0)
        return;
      if (e.getActionCommand().equals("Remove"))
        scripts.removeProperty(key);
      else
        scripts.putProperty(key, text.getText());
      listNames();
      if (e.getActionCommand().equals("Play"))
        (player = new Thread() { public void run() { startPlayer(key); } }).start(); // on its own thread, as the entry script
    }
  }

  /**
   * Runs the workspace entry script on its own thread, so startPlayer does not block the caller.
   */
  static class EntryScriptThread extends Thread {
    private final TerminalEmulatorAdapter adapter;
    
    EntryScriptThread(TerminalEmulatorAdapter adapter) {
      this.adapter = adapter;
    }
    
    public void run() {
      adapter.startPlayer(adapter.workspaceEntryScriptName);
    }
  }

  static class ScriptsDialogListener extends WindowAdapter {
    private final PropertySet savedScripts;
    private final TerminalEmulatorAdapter adapter;
    
    ScriptsDialogListener(TerminalEmulatorAdapter adapter, PropertySet scripts)
    {
      this.adapter = adapter;
      savedScripts = scripts;
    }
    
    /**
     * Both closing and closed run the same cleanup, so handleScriptsDlgClosing can run twice for
     * one dialog.
     */
    public void windowClosing(WindowEvent e)
    {
      adapter.handleScriptsDlgClosing(savedScripts);
      adapter.scriptsDlg = null;
      adapter.updateToolbar();
    }
    
    public void windowClosed(WindowEvent e)
    {
      adapter.handleScriptsDlgClosing(savedScripts);
      adapter.scriptsDlg = null;
      // Unhooks itself once the window is closed, so a reused window does not repeat this
      // cleanup.
      e.getWindow().removeWindowListener(this);
      adapter.updateToolbar();
    }
  }
} // class TerminalEmulatorAdapter

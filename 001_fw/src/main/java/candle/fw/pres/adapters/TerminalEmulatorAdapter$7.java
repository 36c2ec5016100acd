package candle.fw.pres.adapters;

import candle.fw.model.PropertySet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TerminalEmulatorAdapter$7 extends WindowAdapter {
    private final PropertySet savedScripts;
    private final TerminalEmulatorAdapter adapter;
    
    TerminalEmulatorAdapter$7(TerminalEmulatorAdapter whom, PropertySet props)
    {
        this.adapter = whom;
        savedScripts = props;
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

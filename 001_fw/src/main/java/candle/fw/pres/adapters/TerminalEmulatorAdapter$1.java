package candle.fw.pres.adapters;

/**
 * Runs the workspace entry script on its own thread, so startPlayer does not block the caller.
 */
class TerminalEmulatorAdapter$1 extends Thread {
    private final TerminalEmulatorAdapter adapter;
    
    TerminalEmulatorAdapter$1(TerminalEmulatorAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void run() {
        adapter.startPlayer(adapter.workspaceEntryScriptName);
    }
}

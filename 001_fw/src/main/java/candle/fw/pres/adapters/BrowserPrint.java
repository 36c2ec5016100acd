package candle.fw.pres.adapters;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * For internal use. Allow printing of a viewport service.
 */
class BrowserPrint extends Dialog implements WindowListener, ActionListener {
    static Unit unit = null;
    private Frame frame;
    private StormBase browser;
    private String viewportId;
    private StormPrinter printer;
    private Thread printerThread;
    private PrintComponent c;
    private Button close;
    private Button nextPage;
    private Button printButton;
    /**
     * Static and shared by every dialog and by browserViewPrint. The constructor overwrites it
     * with this dialog's viewport pilot.
     */
    private static Pilot pilot;
    private int PAGE_WIDTH = 570;
    private int PAGE_HEIGHT = 750;

    // ============================================================
    // Main interface constructor. 
    // Displays a dialog box for printing.
    // ============================================================
    public BrowserPrint(
    					Frame frame, 
    					StormBase browser,
    					String viewportId) {
	super(frame);
	this.frame=frame;
	addWindowListener(this);
	this.browser=browser;
	this.viewportId=viewportId;
	// buttons pane
	    Bundle bundle = KfwBundle.getBundle();
	close=new Button(bundle.getString("KFWq0001"));
	close.addActionListener(this);
	nextPage=new Button(bundle.getString("KFWq0003"));
	nextPage.addActionListener(this);
	printButton=new Button(bundle.getString("KFWq0002"));
	printButton.addActionListener(this);
	// Throws NullPointerException if no viewport has this name.
	pilot=this.browser.findViewportByName(this.viewportId).getPilot();
	printer=pilot.createPrinter();
	printer.setPageSize(PAGE_WIDTH,PAGE_HEIGHT);
	// Lays out the first page so the preview component has something to draw.
	printer.layoutNextPage();
	c=new PrintComponent(printer,PAGE_WIDTH,PAGE_HEIGHT);
	Panel buttons=new Panel();
	buttons.add(printButton);buttons.add(nextPage);buttons.add(close);

	setLayout(new BorderLayout());
	
	add(buttons,"North");
	add(c,"Center");

	setSize(620,650);
	// position on top of the other window
	Point loc=frame.getLocation();
	setLocation(loc.x+10,loc.y+10);
	// show() blocks when the dialog is modal; in any case it makes the dialog visible and focused.
	show(); // Must be called in order to be drawn and focused.
	}

    /**
     * Releases the printer before disposing the dialog.
     */
    public void dispose() {
	// The printer is released before the window goes away, because each dialog owns one.
	printer.dispose();
	super.dispose();
	}
    
    // ============================================================
    // Prints the named viewport; when called on the event
    // dispatch thread the printing runs on a separate thread.
    // ============================================================
public static void browserPrint(final StormBase base,final String theView) {
	// Printing waits on the native print dialog and on page layout, so it is moved off the event
	// dispatch thread to keep the UI responsive.
	if (SwingUtilities.isEventDispatchThread()) {
		(new Thread() {
			public void run() {
				browserViewPrint(base, theView);
			}
		})
				.start();
	} else {
		browserViewPrint(base, theView);
	}
    }

public static PrintComponent getPrintComponent(
		StormPrinter printer,
		int width,
		int height) {
	return new PrintComponent(printer,width, height);
}

public static void browserViewPrint(StormBase base, String theView) {
    // find out the pilot of the viewport asked for
	Viewport viewport = base.findViewportByName(theView);
	if (viewport != null) {
		pilot = viewport.getPilot();
	}
	// Creates a printer associated to thoe pilot
	StormPrinter printer = null;
	try {
		printer = pilot.createPrinter();
	} catch (Exception e) {
		viewport = base.findViewportByName(theView);
		if (viewport != null) {
			pilot = viewport.getPilot();
		}
		printer = pilot.createPrinter();
	}
	JFrame f = new JFrame();
	PrintJob printJob =
		Toolkit.getDefaultToolkit().getPrintJob(f, "CNP", null); // Job Name
	f.dispose();

	if (printJob != null) {
		Dimension d = printJob.getPageDimension();
		// Set the size of the text content area for a page
		// The size is different from the paper page size
		printer.setPageSize(d.width+20,d.height+20);
		// Each successful layoutNextPage yields one page. Every page gets its own Graphics, which
		// must be disposed to send it to the job.
		while (printer.layoutNextPage()) {

			Graphics graphics = printJob.getGraphics();
			printer.printPage(graphics);

			graphics.dispose();
		}

		printJob.end();
	}
	printer.dispose();
}

    // ============================================================
    // Event Handling
    // ============================================================
    public void actionPerformed(ActionEvent e) {
	if (e.getSource()==close) {
	    setVisible(false);
	    dispose(); // Free up the printer context
	    }
	// ------------------------------
	// Move position by a page
	// ------------------------------
	else if (e.getSource()==nextPage) {
	    printer.layoutNextPage(); // Switch to other page
	    c.repaint();
	    }
	else if (e.getSource()==printButton) {
	    // browserPrint uses the static pilot, which this dialog's constructor set to its own
	    // viewport.
	    browserPrint(browser,viewportId); // Start over
	    dispose(); // Free up the printer context
	    }
	
	}
// ============================================================
// Window Listener
// ============================================================
    public void windowClosing(WindowEvent e) {
	setVisible(false);
	dispose(); // Free up the printer context
	}
    public void windowClosed(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}

/*
 * A test harness that puts one language's configuration page and test page in tabs and plays the
 * device side. One FacileParam is loaded with factory defaults, handed to the configuration page
 * through initPage, and written back by savePage when the window closes, which also prints it. A
 * half-second Swing timer calls leggi. leggi applies the single write the test page has queued to
 * the status bit or the analog output, clears it, and feeds both back as the next readings.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

//
// Example: the configuration page and the test page of one language in one window.
// It stands in for the program that talks to the device, which is not part of this library:
// every half second it collects the write queued by the test page, applies it to its own output
// state and shows that state back as the next reading.
//		java -cp target/classes FacileExample [EN|IT]
//
public class FacileExample extends JFrame {
	// The calls a configurator makes; the EN and IT pages have them all.
	interface PaginaCfg {
		void initPage(FacileParam fp);
		void savePage(FacileParam fp);
	}

	/**
	 * A write is described by source, value and pending flag. It stays pending until
	 * resetWritePending, so a poll that skips the reset would apply it again.
	 */
	interface PaginaTest {
		void avanzamento();
		int getWritePending();
		int getWriteSource();
		int getWriteValue();
		void resetWritePending();
		void setValori(int status, long tot, int aout, float ain, float period, float freq, float tcmv, int um_ain, int um_aout);
		void setNoCommunication(boolean b);
		void setCommString(String s);
	}

	/**
	 * The bodies are empty because the superclass already has every interface method. Implementing
	 * the interface lets the example and the tests hold either language through one type.
	 */
	static class Cfg1EN extends FacileCfg1EN implements PaginaCfg {
	}

	static class Cfg1IT extends FacileCfg1IT implements PaginaCfg {
	}

	static class TestEN extends FacileTestEN implements PaginaTest {
		TestEN(JFrame frame) {
			super(frame);
		}
	}

	static class TestIT extends FacileTestIT implements PaginaTest {
		TestIT(JFrame frame) {
			super(frame);
		}
	}

	/**
	 * The same object is read by initPage and written by savePage on close, so the printed values
	 * are whatever the page held at that moment.
	 */
	private FacileParam fp = new FacileParam();
	private PaginaCfg cfg;
	private PaginaTest test;
	private int status;		// bit 0x20: digital output
	private int aout;		// analog output [mV]
	private long letture;	// readings so far, shown as the totalizer

	public FacileExample(boolean it) {
		JPanel pnlCfg;
		JPanel pnlTest;
		if (it) {
			pnlCfg = new Cfg1IT();
			pnlTest = new TestIT(this);
		}
		else {
			pnlCfg = new Cfg1EN();
			pnlTest = new TestEN(this);
		}
		// The casts cannot fail, because each concrete panel also implements the matching
		// interface.
		cfg = (PaginaCfg)pnlCfg;
		test = (PaginaTest)pnlTest;

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(it ? "CONFIGURAZIONE" : "CONFIGURATION", pnlCfg);
		tabs.addTab("TEST", pnlTest);
		tabs.setPreferredSize(new Dimension(780, 500));
		add(tabs);
		pack();
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Defaults are set before initPage so the page opens showing the factory values.
		fp.setFactoryDefault();
		cfg.initPage(fp);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// This runs while the window is closing, before EXIT_ON_CLOSE ends the program, so
				// the saved values always get printed.
				cfg.savePage(fp);
				System.out.println("saved: ainType=" + fp.ainType + " ainTempUM=" + fp.ainTempUM + " ainAvg=" + fp.ainAvg
						+ " din_type=" + fp.din_type + " tot_inc=" + fp.tot_inc + " tot_edge=" + fp.tot_edge
						+ " tot_roll=" + fp.tot_roll + " tot_filter=" + fp.tot_filter);
			}
		});
		// A Swing Timer fires on the event thread, so leggi may touch the page's components
		// directly.
		new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				leggi();
			}
		}).start();
	}

	// One poll: the queued write goes to the outputs, then the outputs come back as readings.
	void leggi() {
		test.avanzamento();
		if (test.getWritePending() == 1) {
			// Source 0 is the digital output: value 1 sets bit 0x20 and any other value clears it.
			// From status 0, a write of 1 gives 0x20, which is what the page shows as ON after the
			// next setValori.
			if (test.getWriteSource() == 0) {
				status = (test.getWriteValue() == 1) ? (status | 0x20) : (status & ~0x20);
			}
			else {
				// Every nonzero source is taken as the analog output, and its value is stored
				// unchanged.
				aout = test.getWriteValue();
			}
			System.out.println("write: source=" + test.getWriteSource() + " value=" + test.getWriteValue());
			// The reset comes after the write is applied, so the same write is not applied again
			// on the next tick.
			test.resetWritePending();
		}
		letture++;
		// the analog input reads the analog output back, in mV
		test.setValori(status, letture, aout, aout, 0, 0, 0, 0, 0);
		test.setNoCommunication(false);
		test.setCommString("EXAMPLE: READING " + letture);
	}

	public static void main(String[] args) {
		// Only a first argument equal to IT in any letter case selects Italian; no argument or
		// anything else gives English.
		final boolean it = args.length > 0 && args[0].equalsIgnoreCase("IT");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new FacileExample(it).setVisible(true);
			}
		});
	}
}

/*
 * JUnit 5 tests that build both languages' pages through the example's subclasses and drive them
 * the way a configurator would. Controls are found either by their order among the page's direct
 * children of one type, or by their exact top-left pixel, so moving or reordering a control on a
 * page breaks these lookups. The tests cover loading, saving and validating configuration values,
 * how the test page shows readings, flags and communication, the output writes queued by clicks,
 * the modal number dialog, the example's poll and save, and FacileParam's rules.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// The pages are driven as a configurator drives them: through the example's EN and IT page types.
class FacilePagesTest {

	// ---------------------------------------------------------------- helpers

	static <T> List<T> all(Container c, Class<T> type) {
		// Only direct children are scanned, in getComponents order, which is the order the page
		// added them. Every nth index below depends on that order.
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				l.add(type.cast(k));
			}
		}
		return l;
	}

	static <T> T nth(Object page, Class<T> type, int n) {
		return all((Container)page, type).get(n);
	}

	/**
	 * Returns the first child whose top-left corner matches exactly, or null. A child there that
	 * is not a JLabel throws ClassCastException.
	 */
	static JLabel at(Object page, int x, int y) {
		for (Component k : ((Container)page).getComponents()) {
			if (k.getX() == x && k.getY() == y) {
				return (JLabel)k;
			}
		}
		return null;
	}

	/**
	 * Panels are matched by their y position alone, and the first one found wins.
	 */
	static JPanel flag(Object page, int y) {
		for (JPanel p : all((Container)page, JPanel.class)) {
			if (p.getY() == y) {
				return p;
			}
		}
		return null;
	}

	static void click(Component c) {
		// A bare MOUSE_CLICKED with click count 1 at (5, 5) goes straight to the component's mouse
		// listeners on the calling thread, with no press or release.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
	}

	static FacileExample.PaginaCfg[] cfgPages() {
		return new FacileExample.PaginaCfg[] {new FacileExample.Cfg1EN(), new FacileExample.Cfg1IT()};
	}

	static FacileExample.PaginaTest[] testPages(JFrame f) {
		return new FacileExample.PaginaTest[] {new FacileExample.TestEN(f), new FacileExample.TestIT(f)};
	}

	// every label has a caption or an icon, and the last child is the 774x465 background
	static void assertOpens(Object page) {
		for (JLabel l : all((Container)page, JLabel.class)) {
			assertTrue(l.getIcon() != null || (l.getText() != null && !l.getText().isEmpty()), "caption at " + l.getBounds());
		}
		for (JButton b : all((Container)page, JButton.class)) {
			assertFalse(b.getText() == null || b.getText().isEmpty());
		}
		// The last child is at the bottom of the z-order, so it paints behind every other control.
		Component[] k = ((Container)page).getComponents();
		Icon bg = ((JLabel)k[k.length - 1]).getIcon();
		assertEquals(774, bg.getIconWidth());
		assertEquals(465, bg.getIconHeight());
	}

	/**
	 * The single tot value feeds ainTempUM and all three totalizer fields, so one argument sets
	 * five combo boxes.
	 */
	static FacileParam param(int ainType, int ainAvg, int din_type, int tot, float filter) {
		FacileParam fp = new FacileParam();
		fp.setFactoryDefault();
		fp.ainType = ainType;
		fp.ainTempUM = tot;
		fp.ainAvg = ainAvg;
		fp.din_type = din_type;
		fp.tot_inc = tot;
		fp.tot_edge = tot;
		fp.tot_roll = tot;
		fp.tot_filter = filter;
		return fp;
	}

	/**
	 * The order is the six combo boxes, then the average spinner, then the filter spinner cut to
	 * an int (250.5 becomes 250). The casts assume an Integer model and a Float model.
	 */
	static int[] shown(Object page) {
		int[] v = new int[8];
		for (int i = 0; i < 6; i++) {
			v[i] = nth(page, JComboBox.class, i).getSelectedIndex();
		}
		v[6] = (Integer)nth(page, JSpinner.class, 0).getValue();
		v[7] = ((Float)nth(page, JSpinner.class, 1).getValue()).intValue();
		return v;
	}

	// ---------------------------------------------------------------- configuration page

	@Test
	void cfgOpensWithCaptionsListsAndBackground() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			assertOpens(p);
			// The ten din_type items match FacileParam's 0..9 range.
			int[] items = {2, 2, 10, 2, 2, 2};
			for (int i = 0; i < 6; i++) {
				assertEquals(items[i], nth(p, JComboBox.class, i).getItemCount());
			}
		}
	}

	@Test
	void initPageShowsValidatedValues() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			// With a filter of 400 the label at (586, 317) shows 10000 / 400 = 25. ainType 1 is
			// not a temperature input, so the unit label and combo box 1 are hidden.
			p.initPage(param(1, 7, 9, 1, 400.0F));
			assertArrayEquals(new int[] {1, 1, 9, 1, 1, 1, 7, 400}, shown(p));
			assertEquals("7", ((JSpinner.DefaultEditor)nth(p, JSpinner.class, 0).getEditor()).getTextField().getText());
			assertFalse(nth(p, JLabel.class, 2).isVisible());
			assertFalse(nth(p, JComboBox.class, 1).isVisible());
			assertEquals("25", at(p, 586, 317).getText());

			// out of range: replaced by the factory default instead of thrown by setSelectedIndex
			p.initPage(param(2, 40, 10, 2, 0.0F));
			assertArrayEquals(new int[] {0, 0, 3, 0, 0, 0, 1, 10000}, shown(p));
		}
	}

	@Test
	void savePageWritesEveryControl() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			p.initPage(param(0, 1, 3, 0, 10000.0F));
			for (int i = 0; i < 6; i++) {
				nth(p, JComboBox.class, i).setSelectedIndex(1);
			}
			// This overrides the 1 set by the loop, so din_type is expected to be 8.
			nth(p, JComboBox.class, 2).setSelectedIndex(8);
			nth(p, JSpinner.class, 0).setValue(12);
			nth(p, JSpinner.class, 1).setValue(250.5F);
			// A fresh FacileParam is all zeros, so every asserted 1 must have come from the page.
			FacileParam fp = new FacileParam();
			p.savePage(fp);
			assertEquals(1, fp.ainType);
			assertEquals(1, fp.ainTempUM);
			assertEquals(12, fp.ainAvg);
			assertEquals(8, fp.din_type);
			assertEquals(1, fp.tot_inc);
			assertEquals(1, fp.tot_edge);
			assertEquals(1, fp.tot_roll);
			assertEquals(250.5F, fp.tot_filter);
		}
	}

	@Test
	void factoryDefaultButtonReloadsDefaults() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			FacileParam fp = param(1, 7, 9, 1, 400.0F);
			p.initPage(fp);
			// The scale is changed after initPage so the check below can tell whether the default
			// button wrote into the caller's object.
			fp.ainScaleMax = 6;
			nth(p, JButton.class, 0).doClick();
			assertArrayEquals(new int[] {0, 0, 3, 0, 0, 0, 1, 10000}, shown(p));
			// the caller's object is left as it was
			assertEquals(1, fp.ainType);
			assertEquals(6, fp.ainScaleMax);
		}
	}

	@Test
	void inputTypeChangeWritesTypeAndResetsScale() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			// before initPage there is no FacileParam to write into
			nth(p, JComboBox.class, 0).setSelectedIndex(1);
			FacileParam fp = param(0, 1, 3, 0, 10000.0F);
			p.initPage(fp);
			// Odd scale values make the reset visible: type 1 must give 0..20000 and type 0 must
			// give 0..10000.
			fp.ainScaleMin = 5;
			fp.ainScaleMax = 6;
			nth(p, JComboBox.class, 0).setSelectedIndex(1);
			assertEquals(1, fp.ainType);
			assertEquals(0, fp.ainScaleMin);
			assertEquals(20000, fp.ainScaleMax);
			nth(p, JComboBox.class, 0).setSelectedIndex(0);
			assertEquals(0, fp.ainType);
			assertEquals(10000, fp.ainScaleMax);
		}
	}

	@Test
	void filterChangeShowsEquivalentSamples() {
		for (FacileExample.PaginaCfg p : cfgPages()) {
			JSpinner filtro = nth(p, JSpinner.class, 1);
			// before initPage the count is left alone
			filtro.setValue(100.0F);
			assertEquals("10000", at(p, 586, 317).getText());
			p.initPage(param(0, 1, 3, 0, 10000.0F));
			assertEquals("1", at(p, 586, 317).getText());
			filtro.setValue(3.0F);
			// The count is 10000 divided by the filter, cut to an integer: 10000 / 3 = 3333 and
			// 10000 / 7 = 1428.
			assertEquals("3333", at(p, 586, 317).getText());
			filtro.setValue(7.0F);
			assertEquals("1428", at(p, 586, 317).getText());
			assertFalse(nth(p, JComboBox.class, 1).isVisible());
		}
	}

	// ---------------------------------------------------------------- test page

	@Test
	void testPageOpensWithCaptionsAndBackground() {
		for (FacileExample.PaginaTest p : testPages(new JFrame())) {
			assertOpens(p);
			String[] flags = {"OVER RANGE", "UNDER RANGE", "FAIL LOG", "FAIL RTC"};
			// These are the y positions of the four flag captions, all in the column at x = 541.
			int[] y = {141, 167, 250, 276};
			for (int i = 0; i < 4; i++) {
				assertEquals(flags[i], at(p, 541, y[i]).getText());
			}
		}
	}

	@Test
	void setValoriShowsReadingsAndFlags() {
		for (FacileExample.PaginaTest p : testPages(new JFrame())) {
			// The analog input unit 3 gives °C with two decimals, 4 gives °F with one, and 1 gives
			// none. Output unit 1 gives uA, and 37.4 is shown as 37. Expected texts use
			// String.format in the default locale, so the checks hold whatever decimal separator
			// that locale uses.
			p.setValori(0x2 | 0x8 | 0x20 | 0x80 | 0x200, 42, 1500, 21.5F, 1.25F, 800.0F, 37.4F, 3, 1);
			assertEquals(String.format("%.2f", 21.5F), at(p, 118, 138).getText());
			assertEquals("\u00b0C", at(p, 408, 138).getText());
			assertEquals(String.format("%.3f", 1.25F), at(p, 118, 169).getText());
			assertEquals(String.format("%.3f", 800.0F), at(p, 118, 200).getText());
			assertEquals("42", at(p, 118, 231).getText());
			assertEquals("OFF", at(p, 118, 263).getText());
			assertEquals("ON", at(p, 118, 294).getText());
			assertEquals("1500", at(p, 118, 325).getText());
			assertEquals("uA", at(p, 385, 325).getText());
			assertEquals("37", at(p, 118, 355).getText());
			// These are the flag panels' y positions: the four expected red and the three expected
			// green for this status word.
			int[] red = {201, 170, 253, 308};
			int[] green = {144, 227, 279};
			for (int y : red) {
				assertEquals(java.awt.Color.RED, flag(p, y).getBackground());
			}
			for (int y : green) {
				assertEquals(java.awt.Color.GREEN, flag(p, y).getBackground());
			}

			// With only 0x10 set the digital input reads ON and the output reads OFF, the reverse
			// of the first call.
			p.setValori(0x10, 0, 0, 21.54F, 0, 0, 0, 4, 0);
			assertEquals(String.format("%.1f", 21.54F), at(p, 118, 138).getText());
			assertEquals("\u00b0F", at(p, 408, 138).getText());
			assertEquals("ON", at(p, 118, 263).getText());
			assertEquals("OFF", at(p, 118, 294).getText());
			p.setValori(0, 0, 0, 21.5F, 0, 0, 0, 1, 0);
			assertEquals(String.format("%.0f", 21.5F), at(p, 118, 138).getText());
		}
	}

	@Test
	void communicationStateAndProgress() {
		for (FacileExample.PaginaTest p : testPages(new JFrame())) {
			p.setNoCommunication(false);
			for (int y : new int[] {138, 169, 200, 231}) {
				assertEquals(java.awt.Color.WHITE, at(p, 118, y).getBackground());
			}
			p.setNoCommunication(true);
			assertEquals(java.awt.Color.RED, at(p, 118, 138).getBackground());
			p.setCommString("COM3 OK");
			assertEquals("COM3 OK", at(p, 77, 401).getText());
			JProgressBar bar = nth(p, JProgressBar.class, 0);
			// Ten steps bring the bar to 100, and the eleventh wraps it to 10, so each step adds
			// 10.
			for (int i = 1; i <= 10; i++) {
				p.avanzamento();
			}
			assertEquals(100, bar.getValue());
			p.avanzamento();
			assertEquals(10, bar.getValue());
		}
	}

	@Test
	void digitalOutputClickQueuesOppositeState() {
		for (FacileExample.PaginaTest p : testPages(new JFrame())) {
			// With bit 0x20 set the output shows ON, so a click must queue source 0 with value 0.
			// After clearing the bit, the same click must queue 1.
			p.setValori(0x20, 0, 0, 0, 0, 0, 0, 0, 0);
			click(at(p, 118, 294));
			assertEquals(1, p.getWritePending());
			assertEquals(0, p.getWriteSource());
			assertEquals(0, p.getWriteValue());
			p.resetWritePending();
			assertEquals(0, p.getWritePending());
			p.setValori(0, 0, 0, 0, 0, 0, 0, 0, 0);
			click(at(p, 118, 294));
			assertEquals(1, p.getWriteValue());
		}
	}

	// ---------------------------------------------------------------- number dialog

	static FacileEditNumIT openDialog(Object page) throws Exception {
		// The click is posted with invokeLater because the dialog is modal and blocks the event
		// thread's handler. This thread polls up to 100 times, 50 ms apart, for a showing
		// FacileEditNumIT.
		SwingUtilities.invokeLater(() -> click(at(page, 118, 325)));
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof FacileEditNumIT && w.isShowing()) {
					return (FacileEditNumIT)w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static void answer(FacileEditNumIT d, String text, String button) throws Exception {
		// The text is set and the button pressed on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			all(d.getContentPane(), JTextField.class).get(0).setText(text);
			for (JButton b : all(d.getContentPane(), JButton.class)) {
				if (b.getText().equals(button)) {
					b.doClick();
				}
			}
		});
		// An empty invokeAndWait lets the events posted by the click run before the caller
		// asserts.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void analogOutputClickEditsInRange() throws Exception {
		for (FacileExample.PaginaTest p : testPages(new JFrame())) {
			// The analog output is 1234 with output unit 0, and the dialog must show it unscaled.
			p.setValori(0, 0, 1234, 0, 0, 0, 0, 0, 0);
			FacileEditNumIT d = openDialog(p);
			assertEquals("1234", all(d.getContentPane(), JTextField.class).get(0).getText());
			// 10001 is above 10000, -1 is below 0, abc does not parse, and 12.5 leaves a fraction.
			// Each must keep the dialog open and queue nothing.
			for (String bad : new String[] {"10001", "-1", "abc", "12.5"}) {
				answer(d, bad, "OK");
				assertTrue(d.isShowing(), bad);
				assertEquals(0, p.getWritePending());
			}
			// Label 1 is the dialog's error label, and its message must name the upper bound.
			assertTrue(nth(d.getContentPane(), JLabel.class, 1).getText().contains("10000"));
			answer(d, "10000", "OK");
			assertFalse(d.isShowing());
			assertEquals(1, p.getWritePending());
			assertEquals(1, p.getWriteSource());
			assertEquals(10000, p.getWriteValue());

			// current output: 0..20000 uA; cancel queues nothing
			p.resetWritePending();
			// Output unit 1 is current, so the range becomes 0..20000.
			p.setValori(0, 0, 0, 0, 0, 0, 0, 0, 1);
			answer(openDialog(p), "15000", "ANNULLA");
			assertEquals(0, p.getWritePending());
			answer(openDialog(p), "20000", "OK");
			assertEquals(20000, p.getWriteValue());
		}
	}

	// ---------------------------------------------------------------- example and FacileParam

	@Test
	void exampleCollectsWritesAndPrintsSavedValues() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is captured so the example's prints can be checked, and it is restored in
		// finally even when an assertion fails.
		System.setOut(new PrintStream(buf, true));
		try {
			FacileExample[] ex = new FacileExample[1];
			SwingUtilities.invokeAndWait(() -> {
				ex[0] = new FacileExample(false);
				// Switching to DISPOSE_ON_CLOSE keeps the closing event below from ending the test
				// JVM.
				ex[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				JTabbedPane tabs = all(ex[0].getContentPane(), JTabbedPane.class).get(0);
				Component test = tabs.getComponentAt(1);
				// Status starts at 0, so this click queues a 1. leggi then sets bit 0x20, and the
				// page shows ON.
				click(at(test, 118, 294));
				ex[0].leggi();
				assertEquals("ON", at(test, 118, 294).getText());
				// Setting the average spinner to 5 shows up as ainAvg=5 in the saved line only if
				// savePage read the control.
				nth(tabs.getComponentAt(0), JSpinner.class, 0).setValue(5);
				ex[0].dispatchEvent(new WindowEvent(ex[0], WindowEvent.WINDOW_CLOSING));
			});
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		assertTrue(s.contains("write: source=0 value=1"), s);
		assertTrue(s.contains("ainType=0 ainTempUM=0 ainAvg=5 din_type=3 tot_inc=0 tot_edge=0 tot_roll=0 tot_filter=10000.0"), s);
	}

	@Test
	void validateParamReplacesOnlyOutOfRangeFields() {
		// These are the boundary values 32, 9 and 3.0, which are in range and must be kept.
		FacileParam fp = param(1, 32, 9, 1, 3.0F);
		fp.validateParam();
		assertArrayEquals(new int[] {1, 1, 32, 9, 1, 1, 1}, new int[] {fp.ainType, fp.ainTempUM, fp.ainAvg, fp.din_type, fp.tot_inc, fp.tot_edge, fp.tot_roll});
		assertEquals(3.0F, fp.tot_filter);
		// -1 is below every minimum and 10000.5 is above the filter's maximum, so every field
		// falls back to its default.
		fp = param(-1, -1, -1, -1, 10000.5F);
		fp.validateParam();
		assertArrayEquals(new int[] {0, 0, 1, 3, 0, 0, 0}, new int[] {fp.ainType, fp.ainTempUM, fp.ainAvg, fp.din_type, fp.tot_inc, fp.tot_edge, fp.tot_roll});
		assertEquals(10000.0F, fp.tot_filter);
		assertFalse(FacileParam.isAinTemp(1));
		assertTrue(FacileParam.isAinTemp(2));
	}

	@Test
	void everyEnglishKeyIsInTheLanguageFile() throws Exception {
		for (String page : new String[] {"FacileCfg1EN", "FacileTestEN"}) {
			// The path is relative to the working directory, so the test must run from the
			// directory that holds src/main/java.
			String src = new String(Files.readAllBytes(Paths.get("src/main/java", page + ".java")), "UTF-8");
			// Only calls with a literal string argument are matched, and any other argument form
			// goes unchecked.
			Matcher m = Pattern.compile("loadLanguage\\(\"([^\"]+)\"\\)").matcher(src);
			while (m.find()) {
				assertNotNull(FacileParam.loadLanguage(m.group(1)), m.group(1));
			}
		}
	}
}

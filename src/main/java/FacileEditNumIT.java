/*
 * A modal Swing dialog that edits an integer counted in its last decimal place. The caller sets
 * the description, the precision and the value with its bounds, then shows it. OK runs conferma,
 * which parses the typed text back into counts, checks the inclusive bounds, and only then stores
 * valore, sets ok and disposes. ANNULLA disposes and leaves both untouched. Components are placed
 * by absolute bounds on a 320x165 content pane.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//
// Modal dialog that edits one integer value within min..max.
// The value is counted in its last decimal: with precisione 1, 1234 shows as 123.4.
// After setVisible(true) returns, isOk() tells whether OK closed it and getValore() gives the value.
//
public class FacileEditNumIT extends JDialog {
	private JLabel lblDescrizione;
	private JTextField txtValore;
	private JLabel lblErrore;

	private int precisione;
	private int valore;
	private int min;
	private int max;
	/**
	 * Only conferma sets this true, so ANNULLA and the window's close button both leave it false.
	 */
	private boolean ok = false;

	public FacileEditNumIT() {
		// Being modal, setVisible(true) blocks until dispose, so the caller can read isOk and
		// getValore right after it returns.
		setModal(true);
		setTitle("MODIFICA VALORE");
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// With no layout manager every child keeps its setBounds, and pack sizes the window from
		// the content pane's preferred size.
		getContentPane().setLayout(null);
		getContentPane().setPreferredSize(new Dimension(320, 165));

		lblDescrizione = new JLabel("");
		lblDescrizione.setHorizontalAlignment(SwingConstants.LEFT);
		lblDescrizione.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblDescrizione.setBounds(20, 15, 280, 20);
		getContentPane().add(lblDescrizione);

		txtValore = new JTextField();
		txtValore.setHorizontalAlignment(SwingConstants.RIGHT);
		txtValore.setFont(new Font("Tahoma", Font.PLAIN, 18));
		txtValore.setBounds(20, 42, 280, 28);
		getContentPane().add(txtValore);

		lblErrore = new JLabel("");
		lblErrore.setForeground(Color.RED);
		lblErrore.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblErrore.setBounds(20, 76, 280, 20);
		getContentPane().add(lblErrore);

		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				conferma();
			}
		});
		btnOk.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnOk.setBounds(20, 105, 130, 40);
		getContentPane().add(btnOk);

		JButton btnAnnulla = new JButton("ANNULLA");
		btnAnnulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disposing here leaves ok false and valore as it was, so the caller sees a
				// cancel.
				dispose();
			}
		});
		btnAnnulla.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnAnnulla.setBounds(170, 105, 130, 40);
		getContentPane().add(btnAnnulla);

		pack();
	}

	public void setDescrizione(String s) {
		lblDescrizione.setText(s);
	}

	public void setPrecisione(int p) {
		// The current valore is reformatted, so calling setPrecisione before or after setValore
		// shows the same text.
		precisione = p;
		txtValore.setText(formatta(valore));
	}

	public void setValore(int v, int min, int max) {
		// The value is stored as given; min and max are only checked when OK is pressed.
		valore = v;
		this.min = min;
		this.max = max;
		txtValore.setText(formatta(v));
	}

	public int getValore() {
		return valore;
	}

	public boolean isOk() {
		return ok;
	}

	public void showCentered(Rectangle r) {
		// Only the location is set, and showing is still up to the caller. Integer division
		// centres the dialog on r: for r = (100, 50, 800, 600) and a 320-wide window, x = 100 +
		// (800 - 320) / 2 = 340.
		setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 2);
	}

	private String formatta(int v) {
		// The scale divides v by ten to the precisione: 1234 at 1 gives "123.4", 5 at 2 gives
		// "0.05", and at 0 the digits stay as they are. toPlainString never uses exponent
		// notation.
		return BigDecimal.valueOf(v, precisione).toPlainString();
	}

	// Closes with the entered value if it is a number in min..max, else names the range and stays open.
	private void conferma() {
		try {
			// movePointRight undoes the scaling: "123.4" at precisione 1 becomes 1234.
			// intValueExact throws if any nonzero fraction remains or the result leaves int range,
			// so "12.5" at precisione 0 is refused. "123.40" is accepted because its fraction is
			// zero.
			int v = new BigDecimal(txtValore.getText().trim()).movePointRight(precisione).intValueExact();
			// Both bounds are inclusive.
			if (v >= min && v <= max) {
				valore = v;
				ok = true;
				dispose();
				return;
			}
		} catch (NumberFormatException | ArithmeticException e) {
			// no number, or more decimals than precisione: refused below
		}
		// This is reached both for text that does not parse and for a value out of range. The
		// dialog stays open and the message is rewritten on each failed try.
		lblErrore.setText("INSERIRE UN NUMERO DA " + formatta(min) + " A " + formatta(max));
	}
}

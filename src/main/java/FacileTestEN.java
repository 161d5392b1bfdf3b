/*
 * Builds a fixed-layout Swing panel that shows one device's live readings and status flags, and
 * turns clicks on two output labels into write requests. The constructor places every label and
 * indicator at absolute coordinates. The caller then pushes data through setValori, progress
 * through avanzamento or setPbar, and link state through setNoCommunication and setCommString.
 * setValori also saves the last digital-output state and the analog-output unit, and
 * modificaNumero reads both to build a request. A request stays pending in three fields until the
 * caller reads it with getWritePending, getWriteSource and getWriteValue and clears it with
 * resetWritePending.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class FacileTestEN extends JPanel{
	private FacileParam fpp;
	private FacileEventsInterface ev_handler;
	private JPanel pnlFailRtc;
	private JPanel pnlAllarme;
	private JLabel lblPeriodo;
	private JLabel lblAin;
	private JLabel lblIngressoAnalogico;
	private JLabel lblFailHw;
	private JLabel lblAllarme;
	private JLabel lblPeriodous;
	private JPanel pnlFailLog;
	private JLabel lblFailLog;
	private JProgressBar pBar;
	private JLabel lblFailRtc;
	private JPanel pnlFailHw;
	private JLabel lblAinUm;
	private JLabel lblAout;
	private JLabel lblFreq;
	private JLabel lblTot;
	private JLabel lblDin;
	private JLabel lblDout;
	private JLabel lblAoutUM;
	private JPanel pnlOR;
	private JPanel pnlUR;
	private JPanel pnlFailEeprom;
	private JLabel lblComm;
	private JLabel lblTCmv;

	/**
	 * Set to 1 by modificaNumero when a write is requested and set back to 0 only by
	 * resetWritePending; no other value is ever assigned.
	 */
	private int write_pend;
	/**
	 * Copy of the modificaNumero argument for the pending write: 0 for the digital output label, 1
	 * for the analog output label.
	 */
	private int write_source;
	/**
	 * For source 0, the requested output state as 0 or 1; for source 1, the integer read from the
	 * edit dialog.
	 */
	private int write_val;
	/**
	 * Analog-output unit index from the last setValori call; 0 selects the mV range in the edit
	 * dialog, and any other value selects the uA range.
	 */
	private int last_um_aout;
	/**
	 * Digital-output bit from the last setValori call, which a click on lblDout inverts to build
	 * the request; it is false until the first update.
	 */
	private boolean last_dout;
	/**
	 * Used only to centre the analog edit dialog, so a null frame makes a click on lblAout throw a
	 * NullPointerException.
	 */
	private JFrame jf;
	
	/**
	 * The layout uses a value column at x=118, captions at x=235, unit labels to their right, and
	 * 15x15 flag squares at x=516 with their captions at x=541.
	 */
	public FacileTestEN(JFrame frame) {
		this.setBounds(new Rectangle(0, 0, 774, 465));
		this.setBorder(new LineBorder(new Color(0, 0, 0)));
		// With no layout manager, a child shows only after setBounds gives it a non-zero size, so
		// any new component needs explicit bounds like the ones below.
		this.setLayout(null);
		this.jf = frame;
		
		// Caption text comes from FacileParam.loadLanguage by key, and the keys don't always match
		// the field names: this field uses "lblCorrenteRmsma", and lblFailLog uses "lblOverrange".
		// To change a caption, look up the key given here.
		lblIngressoAnalogico = new JLabel(FacileParam.loadLanguage("lblCorrenteRmsma"));
		lblIngressoAnalogico.setVerifyInputWhenFocusTarget(false);
		lblIngressoAnalogico.setRequestFocusEnabled(false);
		lblIngressoAnalogico.setHorizontalAlignment(SwingConstants.LEFT);
		lblIngressoAnalogico.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblIngressoAnalogico.setFocusable(false);
		lblIngressoAnalogico.setBounds(235, 138, 173, 20);
		this.add(lblIngressoAnalogico);
		
		lblPeriodous = new JLabel(FacileParam.loadLanguage("lblTensioneDiUscita"));
		// Several captions and value labels start hidden, and nothing in this class makes them
		// visible, yet setValori still keeps their text current.
		lblPeriodous.setVisible(false);
		lblPeriodous.setVerifyInputWhenFocusTarget(false);
		lblPeriodous.setRequestFocusEnabled(false);
		lblPeriodous.setHorizontalAlignment(SwingConstants.LEFT);
		lblPeriodous.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblPeriodous.setFocusable(false);
		lblPeriodous.setBounds(235, 169, 184, 20);
		this.add(lblPeriodous);
		
		pnlAllarme = new JPanel();
		pnlAllarme.setBorder(new LineBorder(new Color(0, 0, 0)));
		// Flag squares start red and stay red until the first setValori call, because setFlag
		// turns a square green only when its status bit is clear.
		pnlAllarme.setBackground(Color.RED);
		pnlAllarme.setBounds(516, 201, 15, 15);
		this.add(pnlAllarme);
		
		lblAllarme = new JLabel(FacileParam.loadLanguage("lblErroreFlashSettaggi"));
		lblAllarme.setVerifyInputWhenFocusTarget(false);
		lblAllarme.setRequestFocusEnabled(false);
		lblAllarme.setHorizontalAlignment(SwingConstants.LEFT);
		lblAllarme.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAllarme.setFocusable(false);
		lblAllarme.setBounds(541, 198, 151, 20);
		this.add(lblAllarme);
		
		lblFailHw = new JLabel(FacileParam.loadLanguage("lblErroreFlashTarature"));
		lblFailHw.setVerifyInputWhenFocusTarget(false);
		lblFailHw.setRequestFocusEnabled(false);
		lblFailHw.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailHw.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailHw.setFocusable(false);
		lblFailHw.setBounds(541, 224, 151, 20);
		this.add(lblFailHw);
		
		lblFailLog = new JLabel(FacileParam.loadLanguage("lblOverrange"));
		lblFailLog.setVerifyInputWhenFocusTarget(false);
		lblFailLog.setRequestFocusEnabled(false);
		lblFailLog.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailLog.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailLog.setFocusable(false);
		lblFailLog.setBounds(541, 250, 151, 20);
		this.add(lblFailLog);
				
		lblFailRtc = new JLabel(FacileParam.loadLanguage("lblUnderrange"));
		lblFailRtc.setVerifyInputWhenFocusTarget(false);
		lblFailRtc.setRequestFocusEnabled(false);
		lblFailRtc.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailRtc.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailRtc.setFocusable(false);
		lblFailRtc.setBounds(541, 276, 151, 20);
		this.add(lblFailRtc);
		
		pnlFailHw = new JPanel();
		pnlFailHw.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailHw.setBackground(Color.RED);
		pnlFailHw.setBounds(516, 227, 15, 15);
		this.add(pnlFailHw);
		
		pnlFailLog = new JPanel();
		pnlFailLog.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailLog.setBackground(Color.RED);
		pnlFailLog.setBounds(516, 253, 15, 15);
		this.add(pnlFailLog);
		
		pnlFailRtc = new JPanel();
		pnlFailRtc.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailRtc.setBackground(Color.RED);
		pnlFailRtc.setBounds(516, 279, 15, 15);
		this.add(pnlFailRtc);
		
		// The initial "123.5" is replaced by the first setValori call.
		lblAin = new JLabel("123.5");
		// Opaque is needed for the background colour to be painted; a JLabel is not opaque by
		// default, and setNoCommunication relies on that colour.
		lblAin.setOpaque(true);
		lblAin.setIcon(null);
		lblAin.setDisabledIcon(null);
		lblAin.setBackground(Color.RED);
		lblAin.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblAin.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblAin.setVerifyInputWhenFocusTarget(false);
		lblAin.setRequestFocusEnabled(false);
		lblAin.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAin.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAin.setFocusable(false);
		lblAin.setBounds(118, 138, 107, 20);
		this.add(lblAin);
		
		lblPeriodo = new JLabel("123.5");
		lblPeriodo.setVisible(false);
		lblPeriodo.setBackground(Color.RED);
		lblPeriodo.setOpaque(true);
		lblPeriodo.setVerifyInputWhenFocusTarget(false);
		lblPeriodo.setRequestFocusEnabled(false);
		lblPeriodo.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblPeriodo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPeriodo.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblPeriodo.setFocusable(false);
		lblPeriodo.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblPeriodo.setBounds(118, 169, 107, 20);
		this.add(lblPeriodo);
				
		// Keeps the default 0..100 range, which the wrap-around in avanzamento assumes.
		pBar = new JProgressBar();
		pBar.setForeground(Color.GREEN);
		pBar.setBounds(314, 386, 146, 14);
		this.add(pBar);		
				
		lblTot = new JLabel("123.5");
		lblTot.setVisible(false);
		lblTot.setVerifyInputWhenFocusTarget(false);
		lblTot.setRequestFocusEnabled(false);
		lblTot.setOpaque(true);
		lblTot.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblTot.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTot.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTot.setFocusable(false);
		lblTot.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblTot.setBackground(Color.RED);
		lblTot.setBounds(118, 231, 107, 20);
		this.add(lblTot);
		
		JLabel lblTotalizzatore = new JLabel(FacileParam.loadLanguage("lblTotalizzatore"));
		lblTotalizzatore.setVisible(false);
		lblTotalizzatore.setVerifyInputWhenFocusTarget(false);
		lblTotalizzatore.setRequestFocusEnabled(false);
		lblTotalizzatore.setHorizontalAlignment(SwingConstants.LEFT);
		lblTotalizzatore.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTotalizzatore.setFocusable(false);
		lblTotalizzatore.setBounds(235, 231, 184, 20);
		this.add(lblTotalizzatore);

		lblFreq = new JLabel("123.5");
		lblFreq.setVisible(false);
		lblFreq.setVerifyInputWhenFocusTarget(false);
		lblFreq.setRequestFocusEnabled(false);
		lblFreq.setOpaque(true);
		lblFreq.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblFreq.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFreq.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFreq.setFocusable(false);
		lblFreq.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblFreq.setBackground(Color.RED);
		lblFreq.setBounds(118, 200, 107, 20);
		this.add(lblFreq);
			
		JLabel lblFrequenzahz = new JLabel(FacileParam.loadLanguage("lblFrequenzahz"));
		lblFrequenzahz.setVisible(false);
		lblFrequenzahz.setVerifyInputWhenFocusTarget(false);
		lblFrequenzahz.setRequestFocusEnabled(false);
		lblFrequenzahz.setHorizontalAlignment(SwingConstants.LEFT);
		lblFrequenzahz.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFrequenzahz.setFocusable(false);
		lblFrequenzahz.setBounds(235, 200, 184, 20);
		this.add(lblFrequenzahz);
		
		JLabel lblIngressoDigitale = new JLabel(FacileParam.loadLanguage("lblIngressoDigitale"));
		lblIngressoDigitale.setVisible(false);
		lblIngressoDigitale.setVerifyInputWhenFocusTarget(false);
		lblIngressoDigitale.setRequestFocusEnabled(false);
		lblIngressoDigitale.setHorizontalAlignment(SwingConstants.LEFT);
		lblIngressoDigitale.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblIngressoDigitale.setFocusable(false);
		lblIngressoDigitale.setBounds(235, 263, 184, 20);
		this.add(lblIngressoDigitale);
		
		JLabel lblUscitaDigitale = new JLabel(FacileParam.loadLanguage("lblUscitaDigitale"));
		lblUscitaDigitale.setVerifyInputWhenFocusTarget(false);
		lblUscitaDigitale.setRequestFocusEnabled(false);
		lblUscitaDigitale.setHorizontalAlignment(SwingConstants.LEFT);
		lblUscitaDigitale.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUscitaDigitale.setFocusable(false);
		lblUscitaDigitale.setBounds(235, 294, 184, 20);
		this.add(lblUscitaDigitale);
		
		pnlOR = new JPanel();
		pnlOR.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlOR.setBackground(Color.RED);
		pnlOR.setBounds(516, 144, 15, 15);
		this.add(pnlOR);
		
		JLabel lblOverrange_1 = new JLabel(FacileParam.loadLanguage("lblOverrange_1"));
		lblOverrange_1.setVerifyInputWhenFocusTarget(false);
		lblOverrange_1.setRequestFocusEnabled(false);
		lblOverrange_1.setHorizontalAlignment(SwingConstants.LEFT);
		lblOverrange_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblOverrange_1.setFocusable(false);
		lblOverrange_1.setBounds(541, 141, 151, 20);
		this.add(lblOverrange_1);
		
		pnlUR = new JPanel();
		pnlUR.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlUR.setBackground(Color.RED);
		pnlUR.setBounds(516, 170, 15, 15);
		this.add(pnlUR);
		
		JLabel lblUnderrange_1 = new JLabel(FacileParam.loadLanguage("lblUnderrange_1"));
		lblUnderrange_1.setVerifyInputWhenFocusTarget(false);
		lblUnderrange_1.setRequestFocusEnabled(false);
		lblUnderrange_1.setHorizontalAlignment(SwingConstants.LEFT);
		lblUnderrange_1.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUnderrange_1.setFocusable(false);
		lblUnderrange_1.setBounds(541, 167, 151, 20);
		this.add(lblUnderrange_1);
		
		lblAinUm = new JLabel(FacileParam.loadLanguage("lblAinUm"));
		lblAinUm.setVerifyInputWhenFocusTarget(false);
		lblAinUm.setRequestFocusEnabled(false);
		lblAinUm.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinUm.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinUm.setFocusable(false);
		lblAinUm.setBounds(408, 138, 52, 20);
		this.add(lblAinUm);
		
		pnlFailEeprom = new JPanel();
		pnlFailEeprom.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailEeprom.setBackground(Color.RED);
		pnlFailEeprom.setBounds(516, 308, 15, 15);
		this.add(pnlFailEeprom);
		
		JLabel lblFail = new JLabel(FacileParam.loadLanguage("lblFail"));
		lblFail.setVerifyInputWhenFocusTarget(false);
		lblFail.setRequestFocusEnabled(false);
		lblFail.setHorizontalAlignment(SwingConstants.LEFT);
		lblFail.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFail.setFocusable(false);
		lblFail.setBounds(541, 305, 151, 20);
		this.add(lblFail);
		
		lblDin = new JLabel(FacileParam.loadLanguage("lblDin"));
		lblDin.setVisible(false);
		lblDin.setVerifyInputWhenFocusTarget(false);
		lblDin.setRequestFocusEnabled(false);
		lblDin.setOpaque(true);
		lblDin.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblDin.setHorizontalAlignment(SwingConstants.CENTER);
		lblDin.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblDin.setFocusable(false);
		lblDin.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblDin.setBackground(Color.RED);
		lblDin.setBounds(118, 263, 107, 20);
		this.add(lblDin);
		
		lblDout = new JLabel(FacileParam.loadLanguage("lblDout"));
		lblDout.setToolTipText(FacileParam.loadLanguage("toolTip"));
		// A click on the digital-output label asks for that output to be toggled, with no dialog.
		lblDout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modificaNumero(0);
			}
		});
		lblDout.setVerifyInputWhenFocusTarget(false);
		lblDout.setRequestFocusEnabled(false);
		lblDout.setOpaque(true);
		lblDout.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblDout.setHorizontalAlignment(SwingConstants.CENTER);
		lblDout.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblDout.setFocusable(false);
		lblDout.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblDout.setBackground(Color.RED);
		lblDout.setBounds(118, 294, 107, 20);
		this.add(lblDout);
		
		lblAout = new JLabel("123.5");
		lblAout.setToolTipText(FacileParam.loadLanguage("toolTip"));
		// A click on the analog-output label opens a numeric edit dialog before any write is
		// recorded.
		lblAout.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modificaNumero(1);
			}
		});
		lblAout.setVerifyInputWhenFocusTarget(false);
		lblAout.setRequestFocusEnabled(false);
		lblAout.setOpaque(true);
		lblAout.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblAout.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAout.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAout.setFocusable(false);
		lblAout.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblAout.setBackground(Color.RED);
		lblAout.setBounds(118, 325, 107, 20);
		this.add(lblAout);
		
		JLabel lblUscitaAnalogica = new JLabel(FacileParam.loadLanguage("lblUscitaAnalogica"));
		lblUscitaAnalogica.setVerifyInputWhenFocusTarget(false);
		lblUscitaAnalogica.setRequestFocusEnabled(false);
		lblUscitaAnalogica.setHorizontalAlignment(SwingConstants.LEFT);
		lblUscitaAnalogica.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUscitaAnalogica.setFocusable(false);
		lblUscitaAnalogica.setBounds(235, 325, 151, 20);
		this.add(lblUscitaAnalogica);
		
		lblAoutUM = new JLabel(FacileParam.loadLanguage("lblAoutUM"));
		lblAoutUM.setVerifyInputWhenFocusTarget(false);
		lblAoutUM.setRequestFocusEnabled(false);
		lblAoutUM.setHorizontalAlignment(SwingConstants.LEFT);
		lblAoutUM.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAoutUM.setFocusable(false);
		lblAoutUM.setBounds(385, 325, 52, 20);
		this.add(lblAoutUM);
		
		// Spans almost the full panel width so that messages passed to setCommString fit on one
		// centred line.
		lblComm = new JLabel(FacileParam.loadLanguage("lblComm"));
		lblComm.setVerifyInputWhenFocusTarget(false);
		lblComm.setRequestFocusEnabled(false);
		lblComm.setHorizontalAlignment(SwingConstants.CENTER);
		lblComm.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblComm.setFocusable(false);
		lblComm.setBounds(77, 401, 604, 20);
		this.add(lblComm);
		
		lblTCmv = new JLabel("123.5");
		lblTCmv.setVisible(false);
		lblTCmv.setVerifyInputWhenFocusTarget(false);
		lblTCmv.setRequestFocusEnabled(false);
		lblTCmv.setOpaque(true);
		lblTCmv.setHorizontalTextPosition(SwingConstants.RIGHT);
		lblTCmv.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTCmv.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTCmv.setFocusable(false);
		lblTCmv.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblTCmv.setBackground(Color.RED);
		lblTCmv.setBounds(118, 355, 107, 20);
		this.add(lblTCmv);
		
		JLabel lblUvTermocoppiauv = new JLabel(FacileParam.loadLanguage("lblUvTermocoppiauv"));
		lblUvTermocoppiauv.setVisible(false);
		lblUvTermocoppiauv.setVerifyInputWhenFocusTarget(false);
		lblUvTermocoppiauv.setRequestFocusEnabled(false);
		lblUvTermocoppiauv.setHorizontalAlignment(SwingConstants.LEFT);
		lblUvTermocoppiauv.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUvTermocoppiauv.setFocusable(false);
		lblUvTermocoppiauv.setBounds(235, 355, 173, 20);
		this.add(lblUvTermocoppiauv);
		
		// Added last on purpose. With a null layout, the child added last sits lowest in z-order
		// and is painted behind the rest, so this full-panel logo is a background. Adding it
		// earlier would cover the controls.
		JLabel lblLogo = new JLabel(new ImageIcon(FacileParam.getApplicationLogo()));
		lblLogo.setVerticalAlignment(SwingConstants.TOP);
		lblLogo.setHorizontalTextPosition(SwingConstants.CENTER);
		lblLogo.setHorizontalAlignment(SwingConstants.LEFT);
		lblLogo.setBounds(0, 0, 774, 465);
		this.add(lblLogo);
		
	}
	
	public void setFacileEventHandler(FacileEventsInterface evh) {
		this.ev_handler = evh;
	}
	
	/**
	 * Turns an indicator square red when its condition is set and green when it is clear.
	 */
	private void setFlag(JPanel p, boolean b) {
		if (b) {
			p.setBackground(Color.RED);
		}
		else {
			p.setBackground(Color.GREEN);
		}
	}

	public void setPbar(int v) {
		pBar.setValue(v);
	}
	
	/**
	 * Advances by 10 and wraps past the maximum. From 90 the bar goes to 100, and from 100 it
	 * becomes 110 and is reset to 10, so after the first cycle it never shows 0 again.
	 */
	public void avanzamento() {
		int v = pBar.getValue();
		v += 10;
		if (v > 100) {
			v = 10;
		}
		setPbar(v);
	}
	
	/**
	 * Returns true if any bit of mask is set in v. For example, v=0x24 with mask 0x20 gives true,
	 * and with mask 0x10 gives false.
	 */
	public boolean getBitBoolean(int v, int mask) {
		int w = v & mask;
		if (w == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Shows ON on blue for true and OFF on grey for false, replacing the label's initial localized
	 * text.
	 */
	public void setDigitalOnOff(JLabel lbl, boolean b) {
		if (b) { // mette a 1
			lbl.setText("ON");
			lbl.setBackground(Color.BLUE);
		}
		else { // mette a 0
			lbl.setText("OFF");
			lbl.setBackground(Color.GRAY);
		}
	}
	
	/**
	 * status is a bit field. 0x10 is the digital input and 0x20 the digital output, while 0x2,
	 * 0x4, 0x8, 0x40, 0x80, 0x100 and 0x200 drive the seven flag squares; bit 0x1 is not read.
	 * um_ain must be 0..5, and um_aout must be 0 or 1.
	 */
	public void setValori(int status, long tot, int aout, float ain, float period, float freq, float tcmv, int um_ain, int um_aout) {
		String[] um_str_ain = {"mV", "uA", "%", "\u00b0C", "\u00b0F", "Ohm"};
		String[] um_str_aout = {"mV", "uA"};
		// Picks decimals by unit: indexes 0 and 1 get none, 2, 4 and 5 get one, and 3 or any other
		// value gets two. For example, ain=23.456 gives "23" for um_ain 0 and "23.46" for um_ain
		// 3. String.format uses the default locale for the decimal separator.
		if ((um_ain == 0) || (um_ain == 1)) {
			lblAin.setText(String.format("%.0f", ain));
		}
		else if (um_ain == 2) {
			lblAin.setText(String.format("%.1f", ain));
		}
		else if ((um_ain == 4) || (um_ain == 5)) {
			lblAin.setText(String.format("%.1f", ain));
		}
		else {
			lblAin.setText(String.format("%.2f", ain));
		}
		// An um_ain outside 0..5 throws ArrayIndexOutOfBoundsException here, after lblAin has
		// already been updated and before any later label changes.
		lblAinUm.setText(um_str_ain[um_ain]);
		lblPeriodo.setText(String.format("%.3f", period));
		lblFreq.setText(String.format("%.3f", freq));
		lblTCmv.setText(String.format("%.0f", tcmv));
		lblTot.setText(String.format("%d", tot));
		setDigitalOnOff(lblDin, getBitBoolean(status, 0x10));
		
		// Kept so that a later click on lblDout can ask for the opposite of the state now on
		// screen.
		last_dout = getBitBoolean(status, 0x20);
		setDigitalOnOff(lblDout, last_dout);
		// Written with %d and no grouping, so modificaNumero can parse the text back to the same
		// integer.
		lblAout.setText(String.format("%d", aout));
		lblAoutUM.setText(um_str_aout[um_aout]);
		
		// For example, status=0x24 turns pnlOR red and leaves the other six squares green, while
		// lblDout shows ON and lblDin shows OFF.
		setFlag(pnlAllarme, getBitBoolean(status, 0x2));
		setFlag(pnlOR, getBitBoolean(status, 0x4));
		setFlag(pnlUR, getBitBoolean(status, 0x8));
		setFlag(pnlFailHw, getBitBoolean(status, 0x40));
		setFlag(pnlFailLog, getBitBoolean(status, 0x80));
		setFlag(pnlFailRtc, getBitBoolean(status, 0x100));
		setFlag(pnlFailEeprom, getBitBoolean(status, 0x200));
		// Saved only after the unit array lookups succeed, so an out-of-range um_aout leaves the
		// previous unit in place for the edit dialog.
		last_um_aout = um_aout;
	}
	
	public void setNessunValore() {
	}
	
	/**
	 * Imposta se colorare i valori in rosso per indicare che vengono da una mancata comunicazione
	 */
	public void setNoCommunication(boolean b) {
		// Only the four measurement labels are recoloured: white when b is false, red when it is
		// true. The digital labels, lblAout and lblTCmv keep their own backgrounds.
		Color c = Color.white;
		if (b) {
			c = Color.red;
		}
		lblAin.setBackground(c);
		lblPeriodo.setBackground(c);
		lblFreq.setBackground(c);
		lblTot.setBackground(c);
	}
	
	/**
	 * Replaces the text of the full-width status line at the bottom of the panel.
	 */
	public void setCommString(String s) {
		lblComm.setText(s);
	}
	
	/**
	 * Returns the panel's own label, so any change the caller makes to it shows on screen.
	 */
	public JLabel getLblTCmv() {
		return this.lblTCmv;
	}
	
	/**
	 * Records at most one pending write, and a new request overwrites the source and value of one
	 * that has not been reset. Only m=0 and m=1 are acted on; any other value does nothing.
	 */
	public void modificaNumero(int m) {
		if (m == 0) {
			write_pend = 1;
			write_source = m;
			// The requested value is the inverse of the last displayed state, not of an earlier
			// request. Two clicks before the next setValori therefore both ask for the same value:
			// with last_dout false, both set write_val to 1.
			if (last_dout == true) {
				write_val = 0;
			}
			else {
				write_val = 1;
			}
		}
		else if (m == 1) {
			FacileEditNumIT f = new FacileEditNumIT();
			int min;
			int max;
			// The range follows the last reported unit: 0 allows 0..10000 mV, and any other unit
			// allows 0..20000 uA.
			if (last_um_aout == 0) {
				f.setDescrizione("Voltage [mV]");
				min = 0;
				max = 10000;
			}
			else {
				f.setDescrizione("Current [uA]");
				min = 0;
				max = 20000;
			}
			f.setPrecisione(0);
			// The dialog is seeded with the current analog-output text, read by the default-locale
			// NumberFormat and truncated to int.
			try {
				f.setValore(
						NumberFormat.getNumberInstance().parse(lblAout.getText()).intValue(), min, max);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			f.showCentered(jf.getBounds());
			f.setVisible(true);
			// The three write fields change only when isOk returns true; otherwise an earlier
			// request that has not been reset stays pending unchanged.
			if (f.isOk() == true) {
				write_pend = 1;
				write_source = m;
				write_val = f.getValore();
			}
		}
	}
	
	/**
	 * Returns 1 from the first accepted click until resetWritePending is called; the source and
	 * value should be read before clearing it.
	 */
	public int getWritePending() {
		return write_pend;
	}
	
	/**
	 * Clears only the flag, leaving the source and value as they were until the next request.
	 */
	public void resetWritePending() {
		write_pend = 0;
	}
	
	public int getWriteSource() {
		return write_source;
	}
	
	/**
	 * For source 0 this is 0 or 1. For source 1 it is the value returned by the edit dialog, in
	 * the unit that was chosen by last_um_aout.
	 */
	public int getWriteValue() {
		return write_val;
	}
}

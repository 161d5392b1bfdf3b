/*
 * Shows a device's test readings on a fixed-size Swing panel laid over a background image, and
 * collects write requests for the digital and analog outputs. setValori takes one reading: a
 * status bit word, measured values and unit indices. It formats the numbers into labels, colors
 * each flag square red for a set bit and green for a clear one, and remembers the digital output
 * state and the analog output unit. Clicking the digital output label queues a toggle of that
 * remembered state, and clicking the analog output label opens a numeric editor whose range
 * depends on the remembered unit. A queued request sits in write_pend, write_source and write_val,
 * is read back through the getters and stays pending until resetWritePending clears the flag.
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

/**
 * Panel with a null layout: every child is placed by absolute bounds, and the value labels and
 * flag squares are rewritten by setValori and setNoCommunication.
 */
public class FacileTestIT extends JPanel {

	//-----------------------------------------------------//
	// P R I V A T E     D A T A
	//-----------------------------------------------------//
	private FacileEventsInterface ev_handler;	
	
	/**
	 * Flag squares are 15x15 panels whose background color carries the state, each paired with a
	 * text label to its right.
	 */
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
	
	private int write_pend;	// 0: no scritture; 1: scrittura in corso sorgente "write_source"
	/**
	 * Output that the pending request targets, as set by modificaNumero: 0 for the digital output,
	 * 1 for the analog output.
	 */
	private int write_source;
	/**
	 * Requested value: 0 or 1 for the digital output, otherwise the edited analog value in mV or
	 * uA.
	 */
	private int write_val;
	/**
	 * Analog output unit index saved by each setValori call; modificaNumero uses it to pick the
	 * editor's range.
	 */
	private int last_um_aout;
	/**
	 * Digital output state from the last setValori; it stays false before the first reading, so
	 * the first click requests 1.
	 */
	private boolean last_dout;
	/**
	 * Frame whose bounds center the value editor, so it must be non-null by the time the analog
	 * output is clicked.
	 */
	private JFrame jf;

	//-----------------------------------------------------//
	// C O N S T R U C T O R
	//-----------------------------------------------------//
	public FacileTestIT(JFrame frame) {
		// 774x465 matches the background image size, and all the hard-coded setBounds coordinates
		// below are relative to it.
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		jf=frame;
		
		lblIngressoAnalogico = new JLabel("INGRESSO ANALOGICO");
		// Labels are made non-focusable and skip input verification, so clicking them never moves
		// keyboard focus away from other components.
		lblIngressoAnalogico.setVerifyInputWhenFocusTarget(false);
		lblIngressoAnalogico.setRequestFocusEnabled(false);
		lblIngressoAnalogico.setHorizontalAlignment(SwingConstants.LEFT);
		lblIngressoAnalogico.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblIngressoAnalogico.setFocusable(false);
		lblIngressoAnalogico.setBounds(235, 138, 173, 20);
		add(lblIngressoAnalogico);
		
		lblPeriodous = new JLabel("PERIODO [us]");		
		// The period, frequency, totalizer and digital input rows start hidden and are never shown
		// here, yet setValori still writes their text.
		lblPeriodous.setVisible(false);
		lblPeriodous.setVerifyInputWhenFocusTarget(false);
		lblPeriodous.setRequestFocusEnabled(false);
		lblPeriodous.setHorizontalAlignment(SwingConstants.LEFT);
		lblPeriodous.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblPeriodous.setFocusable(false);
		lblPeriodous.setBounds(235, 169, 184, 20);
		add(lblPeriodous);
		
		// Flag squares start red, which is the same color setFlag uses for a set bit, until the
		// first setValori call.
		pnlAllarme = new JPanel();
		pnlAllarme.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlAllarme.setBackground(Color.RED);
		pnlAllarme.setBounds(516, 201, 15, 15);
		add(pnlAllarme);
		
		lblAllarme = new JLabel("ALLARME");
		lblAllarme.setVerifyInputWhenFocusTarget(false);
		lblAllarme.setRequestFocusEnabled(false);
		lblAllarme.setHorizontalAlignment(SwingConstants.LEFT);
		lblAllarme.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAllarme.setFocusable(false);
		lblAllarme.setBounds(541, 198, 151, 20);
		add(lblAllarme);
		
		lblFailHw = new JLabel("FAIL HW");
		lblFailHw.setVerifyInputWhenFocusTarget(false);
		lblFailHw.setRequestFocusEnabled(false);
		lblFailHw.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailHw.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailHw.setFocusable(false);
		lblFailHw.setBounds(541, 224, 151, 20);
		add(lblFailHw);
		
		lblFailLog = new JLabel("FAIL LOG");
		lblFailLog.setVerifyInputWhenFocusTarget(false);
		lblFailLog.setRequestFocusEnabled(false);
		lblFailLog.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailLog.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailLog.setFocusable(false);
		lblFailLog.setBounds(541, 250, 151, 20);
		add(lblFailLog);
		
		lblFailRtc = new JLabel("FAIL RTC");
		lblFailRtc.setVerifyInputWhenFocusTarget(false);
		lblFailRtc.setRequestFocusEnabled(false);
		lblFailRtc.setHorizontalAlignment(SwingConstants.LEFT);
		lblFailRtc.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFailRtc.setFocusable(false);
		lblFailRtc.setBounds(541, 276, 151, 20);
		add(lblFailRtc);
		
		pnlFailHw = new JPanel();
		pnlFailHw.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailHw.setBackground(Color.RED);
		pnlFailHw.setBounds(516, 227, 15, 15);
		add(pnlFailHw);
		
		pnlFailLog = new JPanel();
		pnlFailLog.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailLog.setBackground(Color.RED);
		pnlFailLog.setBounds(516, 253, 15, 15);
		add(pnlFailLog);
		
		pnlFailRtc = new JPanel();
		pnlFailRtc.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailRtc.setBackground(Color.RED);
		pnlFailRtc.setBounds(516, 279, 15, 15);
		add(pnlFailRtc);
		
		lblAin = new JLabel("123.5");
		// Value labels must be opaque for their background color to be painted; they start red,
		// the color setNoCommunication(true) uses.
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
		add(lblAin);
		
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
		add(lblPeriodo);
		
		// The default range of 0 to 100 is what avanzamento's wrap-around relies on.
		pBar = new JProgressBar();
		pBar.setForeground(Color.GREEN);
		pBar.setBounds(314, 386, 146, 14);
		add(pBar);
		
		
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
		add(lblTot);
		
		JLabel lblTotalizzatore = new JLabel("TOTALIZZATORE");
		lblTotalizzatore.setVisible(false);
		lblTotalizzatore.setVerifyInputWhenFocusTarget(false);
		lblTotalizzatore.setRequestFocusEnabled(false);
		lblTotalizzatore.setHorizontalAlignment(SwingConstants.LEFT);
		lblTotalizzatore.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTotalizzatore.setFocusable(false);
		lblTotalizzatore.setBounds(235, 231, 184, 20);
		add(lblTotalizzatore);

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
		add(lblFreq);
		
		JLabel lblFrequenzahz = new JLabel("FREQUENZA [Hz]");
		lblFrequenzahz.setVisible(false);
		lblFrequenzahz.setVerifyInputWhenFocusTarget(false);
		lblFrequenzahz.setRequestFocusEnabled(false);
		lblFrequenzahz.setHorizontalAlignment(SwingConstants.LEFT);
		lblFrequenzahz.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFrequenzahz.setFocusable(false);
		lblFrequenzahz.setBounds(235, 200, 184, 20);
		add(lblFrequenzahz);
		
		JLabel lblIngressoDigitale = new JLabel("INGRESSO DIGITALE");
		lblIngressoDigitale.setVisible(false);
		lblIngressoDigitale.setVerifyInputWhenFocusTarget(false);
		lblIngressoDigitale.setRequestFocusEnabled(false);
		lblIngressoDigitale.setHorizontalAlignment(SwingConstants.LEFT);
		lblIngressoDigitale.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblIngressoDigitale.setFocusable(false);
		lblIngressoDigitale.setBounds(235, 263, 184, 20);
		add(lblIngressoDigitale);
		
		JLabel lblUscitaDigitale = new JLabel("USCITA DIGITALE");
		lblUscitaDigitale.setVerifyInputWhenFocusTarget(false);
		lblUscitaDigitale.setRequestFocusEnabled(false);
		lblUscitaDigitale.setHorizontalAlignment(SwingConstants.LEFT);
		lblUscitaDigitale.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUscitaDigitale.setFocusable(false);
		lblUscitaDigitale.setBounds(235, 294, 184, 20);
		add(lblUscitaDigitale);
		
		pnlOR = new JPanel();
		pnlOR.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlOR.setBackground(Color.RED);
		pnlOR.setBounds(516, 144, 15, 15);
		add(pnlOR);
		
		JLabel lblOverRange = new JLabel("OVER RANGE");
		lblOverRange.setVerifyInputWhenFocusTarget(false);
		lblOverRange.setRequestFocusEnabled(false);
		lblOverRange.setHorizontalAlignment(SwingConstants.LEFT);
		lblOverRange.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblOverRange.setFocusable(false);
		lblOverRange.setBounds(541, 141, 151, 20);
		add(lblOverRange);
		
		pnlUR = new JPanel();
		pnlUR.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlUR.setBackground(Color.RED);
		pnlUR.setBounds(516, 170, 15, 15);
		add(pnlUR);
		
		JLabel lblUnderRange = new JLabel("UNDER RANGE");
		lblUnderRange.setVerifyInputWhenFocusTarget(false);
		lblUnderRange.setRequestFocusEnabled(false);
		lblUnderRange.setHorizontalAlignment(SwingConstants.LEFT);
		lblUnderRange.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUnderRange.setFocusable(false);
		lblUnderRange.setBounds(541, 167, 151, 20);
		add(lblUnderRange);
		
		lblAinUm = new JLabel("UM");
		lblAinUm.setVerifyInputWhenFocusTarget(false);
		lblAinUm.setRequestFocusEnabled(false);
		lblAinUm.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinUm.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinUm.setFocusable(false);
		lblAinUm.setBounds(408, 138, 52, 20);
		add(lblAinUm);
		
		pnlFailEeprom = new JPanel();
		pnlFailEeprom.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlFailEeprom.setBackground(Color.RED);
		pnlFailEeprom.setBounds(516, 308, 15, 15);
		add(pnlFailEeprom);
		
		JLabel lblFail = new JLabel("FAIL EEPROM");
		lblFail.setVerifyInputWhenFocusTarget(false);
		lblFail.setRequestFocusEnabled(false);
		lblFail.setHorizontalAlignment(SwingConstants.LEFT);
		lblFail.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFail.setFocusable(false);
		lblFail.setBounds(541, 305, 151, 20);
		add(lblFail);
		
		
		
		lblDin = new JLabel("ON");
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
		add(lblDin);
		
		lblDout = new JLabel("OFF");
		lblDout.setToolTipText("Fare click con il mouse per modificare il valore");
		// A click on the digital output label queues a toggle of the current output state.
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
		add(lblDout);
		
		lblAout = new JLabel("123.5");
		lblAout.setToolTipText("Fare click con il mouse per modificare il valore");
		// A click on the analog output label opens the numeric editor for a new value.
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
		add(lblAout);
		
		JLabel lblUscitaAnalogica = new JLabel("USCITA ANALOGICA");
		lblUscitaAnalogica.setVerifyInputWhenFocusTarget(false);
		lblUscitaAnalogica.setRequestFocusEnabled(false);
		lblUscitaAnalogica.setHorizontalAlignment(SwingConstants.LEFT);
		lblUscitaAnalogica.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUscitaAnalogica.setFocusable(false);
		lblUscitaAnalogica.setBounds(235, 325, 151, 20);
		add(lblUscitaAnalogica);
		
		lblAoutUM = new JLabel("UM");
		lblAoutUM.setVerifyInputWhenFocusTarget(false);
		lblAoutUM.setRequestFocusEnabled(false);
		lblAoutUM.setHorizontalAlignment(SwingConstants.LEFT);
		lblAoutUM.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAoutUM.setFocusable(false);
		lblAoutUM.setBounds(385, 325, 52, 20);
		add(lblAoutUM);
		
		// The initial text is only a placeholder until setCommString replaces it.
		lblComm= new JLabel("UNDER RANGE");
		lblComm.setVerifyInputWhenFocusTarget(false);
		lblComm.setRequestFocusEnabled(false);
		lblComm.setHorizontalAlignment(SwingConstants.CENTER);
		lblComm.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblComm.setFocusable(false);
		lblComm.setBounds(77, 401, 604, 20);
		
		
		add(lblComm);
				
		lblTCmv = new JLabel("123.5");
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
		add(lblTCmv);
		
		JLabel lblUvTermocoppiauv = new JLabel("uV TERMOCOPPIA [uV]");
		lblUvTermocoppiauv.setVerifyInputWhenFocusTarget(false);
		lblUvTermocoppiauv.setRequestFocusEnabled(false);
		lblUvTermocoppiauv.setHorizontalAlignment(SwingConstants.LEFT);
		lblUvTermocoppiauv.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblUvTermocoppiauv.setFocusable(false);
		lblUvTermocoppiauv.setBounds(235, 355, 173, 20);
		add(lblUvTermocoppiauv);
		
				
		
		// Swing paints the child added first on top, so adding the background last keeps it
		// beneath every other component.
		JLabel lblBackground = new JLabel("");
		lblBackground.setVerticalAlignment(SwingConstants.TOP);
		lblBackground.setHorizontalTextPosition(SwingConstants.CENTER);
		lblBackground.setHorizontalAlignment(SwingConstants.LEFT);
		lblBackground.setIcon(new ImageIcon(FacileTestIT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		lblBackground.setBounds(0, 0, 774, 465);		

		
		add(lblBackground);
	}
	
	
	//-----------------------------------------------------//
	// M E T H O D S
	//-----------------------------------------------------//
	public void setFacileEventHandler(FacileEventsInterface evh){
		ev_handler = evh;
	}
	
	
	/**
	 * A true flag paints the square red and a false flag paints it green.
	 */
	private void setFlag(JPanel p, boolean b){
		if(b){
			p.setBackground(Color.RED);
		}
		else{
			p.setBackground(Color.GREEN);
		}
	}
	
	public void setPbar(int v){
		pBar.setValue(v);
	}
	
	/**
	 * Steps the bar by 10 and wraps to 10 instead of 0: 90 becomes 100, then 100 becomes 110 and
	 * is reset to 10.
	 */
	public void avanzamento(){
		int v=pBar.getValue();
		v+=10;
		if(v>100) v=10;
		setPbar(v);
	}
	
	/**
	 * True when any bit of mask is set in v; for example status 36 gives true with mask 32 and
	 * false with mask 16.
	 */
	public boolean getBitBoolean(int v,int mask){
		int w=v & mask;
		if(w==0){
			return false;
		}
		else{
			return true;
		}
	}
	
	/**
	 * ON is shown in blue and OFF in gray, replacing the red start color.
	 */
	public void setDigitalOnOff(JLabel lbl,boolean b){
		if(b){
			lbl.setText("ON");
			lbl.setBackground(Color.BLUE);
		}
		else{
			lbl.setText("OFF");
			lbl.setBackground(Color.GRAY);
		}
	}
	
	/**
	 * um_ain indexes a six-entry unit array and um_aout a two-entry one, so values outside 0..5
	 * and 0..1 throw ArrayIndexOutOfBoundsException.
	 */
	public void setValori(int status,long tot,int aout,float ain, float period, float freq,float tcmv,int um_ain,int um_aout){
		String[] um_str_ain = new String[] {"mV","uA","%","\u00b0C","\u00b0F","Ohm"};
		String[] um_str_aout = new String[] {"mV","uA"};
				
		// Decimals depend on the unit: indices 0 and 1 show none, 2, 4 and 5 show one, and 3 falls
		// to the last branch with two, so 21.456 is shown as 21.46.
		if(um_ain==0 || um_ain==1){
			lblAin.setText(String.format("%.0f",ain));		
		}
		else if(um_ain==2){
			lblAin.setText(String.format("%.1f",ain));
		}
		else if(um_ain==4 || um_ain==5){
			lblAin.setText(String.format("%.1f",ain));
		}
		else{
			lblAin.setText(String.format("%.2f",ain));
		}
		lblAinUm.setText(um_str_ain[um_ain]);
		
		// String.format uses the default locale, so the decimal separator follows the system
		// settings.
		lblPeriodo.setText(String.format("%.3f",period));
		lblFreq.setText(String.format("%.3f",freq));
		lblTCmv.setText(String.format("%.0f",tcmv));
		
		lblTot.setText(String.format("%d",tot));
		
		// bit di stato: 2 allarme, 4 over range, 8 under range, 16 din, 32 dout,
		// 64 fail hw, 128 fail log, 256 fail rtc, 512 fail eeprom
		setDigitalOnOff(lblDin,getBitBoolean(status,16));
		// The state is kept so that the next click on the digital output can request its opposite.
		last_dout=getBitBoolean(status,32);
		setDigitalOnOff(lblDout,last_dout);
		
		// aout is written as an integer, which lets modificaNumero parse it back as the editor's
		// starting value.
		lblAout.setText(String.format("%d",aout));
		
		lblAoutUM.setText(um_str_aout[um_aout]);
		
		
		// Each flag tests a single status bit, so flags are independent and several can be red at
		// once.
		setFlag(pnlAllarme,getBitBoolean(status,2));
		setFlag(pnlOR,getBitBoolean(status,4));
		setFlag(pnlUR,getBitBoolean(status,8));
		setFlag(pnlFailHw,getBitBoolean(status,64));
		setFlag(pnlFailLog,getBitBoolean(status,128));
		setFlag(pnlFailRtc,getBitBoolean(status,256));
		setFlag(pnlFailEeprom,getBitBoolean(status,512));
		
		last_um_aout=um_aout;
	}
	
	public void setNessunValore(){
		
	}
	
	/**
	 * Only the analog input, period, frequency and totalizer labels change color: red when b is
	 * true, white otherwise.
	 */
	public void setNoCommunication(boolean b){
		Color c=Color.white;
		if(b){
			c=Color.red;
		}
		lblAin.setBackground(c);
		lblPeriodo.setBackground(c);
		lblFreq.setBackground(c);
		lblTot.setBackground(c);
	}
	 
	 public void setCommString(String s) {
		 lblComm.setText(s);
	 }
	
	/**
	 * Exposes the thermocouple label itself, so callers can change it directly.
	 */
	public JLabel getLblTCmv() {
		return lblTCmv;
	 }
	
	 
	 /**
	  * m selects the output: 0 toggles the digital output and 1 edits the analog output; any other
	  * value leaves the pending state unchanged.
	  */
	 public void modificaNumero(int m){
			if(m==0){
				// Any request already pending is overwritten, because only one source and value
				// are held at a time.
				write_pend=1;
				write_source=m;
				// The toggle is based on last_dout from the most recent reading, not on the label
				// text.
				if(last_dout){
					write_val=0;
				}
				else{
					write_val=1;
				}
			}
			else if(m==1){
				FacileEditNumIT f = new FacileEditNumIT();
				int min;
				int max;
				
				// last_um_aout holds the output unit index from setValori: 0
				// allows 0..10000 mV, any other index allows 0..20000 uA.
				if(last_um_aout==0){
					f.setDescrizione("Tensione [mV]");
					min=0;
					max=10000;
				}
				else{
					f.setDescrizione("Corrente [uA]");
					min=0;
					max=20000;
				}
				// Precision 0 keeps the edited value an integer, matching the int stored in
				// write_val.
				f.setPrecisione(0);
				// If the label text cannot be parsed, the stack trace is printed and setValore is
				// skipped, and the dialog still opens.
				try {
					f.setValore(NumberFormat.getNumberInstance().parse(lblAout.getText()).intValue(),min,max);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The editor is centered on the owning frame's bounds.
				f.showCentered(jf.getBounds());
				f.setVisible(true);
				
				
				// isOk is read as soon as setVisible returns, and a request is queued only when it
				// reports true.
				if(f.isOk()){
					write_pend=1;
					write_source=m;
					write_val=f.getValore();
				}
			}
		}
		
		/**
		 * Stays 1 from the moment a request is queued until resetWritePending is called.
		 */
		public int getWritePending(){
			return write_pend;
		}
		
		/**
		 * Clears only the flag, so write_source and write_val keep their last values until the
		 * next request.
		 */
		public void resetWritePending(){
			write_pend=0;
		}
		
		public int getWriteSource(){
			return write_source;
		}
		
		public int getWriteValue(){
			return write_val;
		}
}

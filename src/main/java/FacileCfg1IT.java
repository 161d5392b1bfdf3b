/*
 * Builds a fixed-position Swing page, with Italian labels over a background image, for editing the
 * analog-input and totalizer settings held in a FacileParam. initPage copies a FacileParam's
 * indices and values into the controls and only then keeps it in fpp. savePage copies the controls
 * back into whichever FacileParam it is given. Listeners on the input-type combo and the totalizer
 * filter spinner act only after initPage has finished, which initCfg guards, and enableCheck is
 * false while the page is being filled in code. The factory button loads a fresh default
 * FacileParam through the same initPage path.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Pagina Configurazione 1 versione ITALIANA
public class FacileCfg1IT extends JPanel {
	/**
	 * True only from the end of initPage until the next initPage call starts. refreshPageAin and
	 * refreshPage return at once while it is false, and this covers construction, when fpp is
	 * still null.
	 */
	private boolean				initCfg 		= 	false;

    
    /**
     * The FacileParam last loaded by initPage, which refreshPageAin writes the analog-input type
     * into directly. After the factory button it is the new default object, not one passed in by a
     * caller.
     */
    private FacileParam			fpp;
	private FacileEventsInterface ev_handler;
	private JComboBox cmbAinType;
	private JButton btnFactory;
	private JLabel lblAinTempUM;
	private JLabel lblAinType ; 
	private JComboBox cmbAinTempUM; 
	private JSpinner numAinAvg;
	private JLabel lblAinAvg ; 
	private boolean enableCheck	=	false;  //inizializzazione pagina
	private JComboBox cmbDinType;
	private JComboBox cmbTotInc;
	private JComboBox cmbTotEdge;
	private JComboBox cmbTotRoll;
	private JSpinner  numTotFiltro;
	private JLabel lblTotFiltroEqCampioni;
	
	public FacileCfg1IT() {
		// With a null layout every child below is placed only by its own setBounds, so moving a
		// control means editing its rectangle.
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		//************************** numero di campioni per la media ingresso in tensione e corrente 
		numAinAvg = new JSpinner();
		// Starts at 1, ranges from 1 to 32 and steps by 1; the values are Integer, which the int
		// cast in savePage depends on.
		numAinAvg.setModel(new SpinnerNumberModel(1, 1, 32, 1));

		// setModel with a SpinnerNumberModel installs a JSpinner.NumberEditor, so this cast holds;
		// the editor is fetched after setModel because changing the model replaces the default
		// editor.
		JSpinner.NumberEditor ed = (JSpinner.NumberEditor)numAinAvg.getEditor();
		DecimalFormat format = ed.getFormat();
		format.setMinimumFractionDigits(0);

		

		lblAinAvg = new JLabel("NUM. CAMPIONI PER MEDIA");
		lblAinAvg.setVerifyInputWhenFocusTarget(false);
		lblAinAvg.setRequestFocusEnabled(false);
		lblAinAvg.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinAvg.setFocusable(false);
		lblAinAvg.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinAvg.setBounds(271, 216, 248, 20);
		add(lblAinAvg);

		numAinAvg.setFocusTraversalKeysEnabled(false);
		numAinAvg.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numAinAvg.setOpaque(false);
		numAinAvg.setBounds(271, 244, 122, 28);
		add(numAinAvg);



		// ed is still numAinAvg's editor: a whole number, no fraction digits.
		format = ed.getFormat();			//numero punto decimale
		format.setMinimumFractionDigits(0);
		
		
		
		
		btnFactory = new JButton("<HTML><CENTER>DEFAULT DI<BR>FABBRICA</HTML>");
		// Resets only the controls and fpp; a caller's FacileParam receives the defaults only
		// through a later savePage.
		btnFactory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				defaultPage();
			}
		});
		btnFactory.setHorizontalTextPosition(SwingConstants.CENTER);
		btnFactory.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnFactory.setBounds(306, 370, 161, 52);
		add(btnFactory);
		
		
		cmbAinType = new JComboBox();
		// itemStateChanged is called for both the deselected and the newly selected item, so
		// refreshPageAin runs twice per change; each run reads the current selection, so both
		// leave the same result.
		cmbAinType.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				refreshPageAin();
			}
		});
		cmbAinType.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbAinType.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>TENSIONE</CENTER></HTML>", "<HTML><CENTER>CORRENTE</CENTER></HTML>"}));
		cmbAinType.setSelectedIndex(0);
		cmbAinType.setBounds(271, 117, 231, 22);
		add(cmbAinType);
		
		lblAinType = new JLabel("INGRESSO ANALOGICO");
		lblAinType.setVerifyInputWhenFocusTarget(false);
		lblAinType.setRequestFocusEnabled(false);
		lblAinType.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinType.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinType.setFocusable(false);
		lblAinType.setBounds(271, 86, 231, 20);
		add(lblAinType);
		
		lblAinTempUM = new JLabel("UNITÀ DI MISURA");
		lblAinTempUM.setVerifyInputWhenFocusTarget(false);
		lblAinTempUM.setRequestFocusEnabled(false);
		lblAinTempUM.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinTempUM.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinTempUM.setFocusable(false);
		lblAinTempUM.setBounds(271, 156, 248, 20);
		add(lblAinTempUM);
		
		
		cmbAinTempUM = new JComboBox();
		cmbAinTempUM.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER> °C</CENTER></HTML>", "<HTML><CENTER> °F</CENTER></HTML>"}));
		cmbAinTempUM.setSelectedIndex(0);
		cmbAinTempUM.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbAinTempUM.setBounds(271, 185, 69, 22);
		add(cmbAinTempUM);
		// From here getEnableCheck reports true, even though the hidden totalizer controls below
		// are still being built.
		enableCheck = true;
		
		cmbDinType = new JComboBox();
		// The digital-input and totalizer controls start hidden, yet initPage still fills them and
		// savePage still copies them back, so their FacileParam fields round-trip unchanged.
		cmbDinType.setVisible(false);
		// For every combo on this page the list position is the value stored in FacileParam, so
		// reordering or inserting entries changes what saved values mean.
		cmbDinType.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>REED</CENTER></HTML>", "<HTML><CENTER>NPN 2 FILI</CENTER></HTML>", "<HTML><CENTER>NPN 24V 3 FILI</CENTER></HTML>", "<HTML><CENTER>PNP 24V 3FILI</CENTER></HTML>", "<HTML><CENTER>NAMUR</CENTER></HTML>", "<HTML><CENTER>FOTOELETTRICO</CENTER></HTML>", "<HTML><CENTER>HALL</CENTER></HTML>", "<HTML><CENTER>INGRESSO 24V</CENTER></HTML>", "<HTML><CENTER>TTL</CENTER></HTML>", "<HTML><CENTER>RILUTTANZA VARIABILE</CENTER></HTML>"}));
		cmbDinType.setSelectedIndex(3);
		cmbDinType.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbDinType.setBounds(413, 115, 231, 22);
		add(cmbDinType);
		JLabel lblIngressoDigitale = new JLabel("INGRESSO DIGITALE");
		lblIngressoDigitale.setVisible(false);
		lblIngressoDigitale.setVerifyInputWhenFocusTarget(false);
		lblIngressoDigitale.setRequestFocusEnabled(false);
		lblIngressoDigitale.setHorizontalAlignment(SwingConstants.LEFT);
		lblIngressoDigitale.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblIngressoDigitale.setFocusable(false);
		lblIngressoDigitale.setBounds(413, 86, 231, 20);
		add(lblIngressoDigitale);
		
		cmbTotInc = new JComboBox();
		cmbTotInc.setVisible(false);
		cmbTotInc.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>INCREMENTO</CENTER></HTML>", "<HTML><CENTER>DECREMENTO</CENTER></HTML>"}));
		cmbTotInc.setSelectedIndex(0);
		cmbTotInc.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotInc.setBounds(413, 183, 231, 22);
		add(cmbTotInc);
		JLabel lblTotalizzatore = new JLabel("TOTALIZZATORE");
		lblTotalizzatore.setVisible(false);
		lblTotalizzatore.setVerifyInputWhenFocusTarget(false);
		lblTotalizzatore.setRequestFocusEnabled(false);
		lblTotalizzatore.setHorizontalAlignment(SwingConstants.LEFT);
		lblTotalizzatore.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblTotalizzatore.setFocusable(false);
		lblTotalizzatore.setBounds(413, 154, 248, 20);
		add(lblTotalizzatore);
		
		cmbTotEdge = new JComboBox();
		cmbTotEdge.setVisible(false);
		cmbTotEdge.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>FRONTE DI SALITA</CENTER></HTML>", "<HTML><CENTER>FRONTE DI DISCESA</CENTER></HTML>"}));
		cmbTotEdge.setSelectedIndex(0);
		cmbTotEdge.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotEdge.setBounds(413, 216, 231, 22);
		add(cmbTotEdge);
		
		cmbTotRoll = new JComboBox();
		cmbTotRoll.setVisible(false);
		cmbTotRoll.setModel(new DefaultComboBoxModel(new String[] {"<HTML><CENTER>ROLL OFF</CENTER></HTML>", "<HTML><CENTER>ROLL ON</CENTER></HTML>"}));
		cmbTotRoll.setSelectedIndex(0);
		cmbTotRoll.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotRoll.setBounds(413, 249, 231, 22);
		add(cmbTotRoll);
		
		numTotFiltro = new JSpinner();
		numTotFiltro.setVisible(false);
		// Every value change, including the setValue in initPage, calls refreshPage; the label is
		// recomputed only once initCfg is true.
		numTotFiltro.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				refreshPage();					
			}
		});
		// Float model that starts at 10000, ranges from 3 to 10000 and steps by 1. savePage casts
		// its value to float, and refreshFilterTc divides by it, so the minimum of 3 keeps the
		// divisor above zero.
		numTotFiltro.setModel(new SpinnerNumberModel(new Float(10000), new Float(3), new Float(10000), new Float(1)));
		numTotFiltro.setOpaque(false);
		numTotFiltro.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numTotFiltro.setFocusTraversalKeysEnabled(false);
		numTotFiltro.setBounds(562, 306, 82, 28);
		add(numTotFiltro);
		JLabel lblNumCampioniEquivalente = new JLabel("NUM. CAMPIONI EQUIVALENTI :");
		lblNumCampioniEquivalente.setVisible(false);
		lblNumCampioniEquivalente.setVerifyInputWhenFocusTarget(false);
		lblNumCampioniEquivalente.setRequestFocusEnabled(false);
		lblNumCampioniEquivalente.setHorizontalAlignment(SwingConstants.LEFT);
		lblNumCampioniEquivalente.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblNumCampioniEquivalente.setFocusable(false);
		lblNumCampioniEquivalente.setBounds(413, 317, 174, 20);
		add(lblNumCampioniEquivalente);
		
		JLabel lblFiltrohz = new JLabel("<HTML>MASSIMA<BR>FREQUENZA<BR>DI ACQUISIZIONE [Hz]</HTML>");
		lblFiltrohz.setVisible(false);
		lblFiltrohz.setVerifyInputWhenFocusTarget(false);
		lblFiltrohz.setRequestFocusEnabled(false);
		lblFiltrohz.setHorizontalAlignment(SwingConstants.LEFT);
		lblFiltrohz.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFiltrohz.setFocusable(false);
		lblFiltrohz.setBounds(413, 282, 146, 77);
		add(lblFiltrohz);
		
		// This starting text is replaced by refreshFilterTc on the first initPage.
		lblTotFiltroEqCampioni = new JLabel("10000");
		lblTotFiltroEqCampioni.setVisible(false);
		lblTotFiltroEqCampioni.setVerifyInputWhenFocusTarget(false);
		lblTotFiltroEqCampioni.setRequestFocusEnabled(false);
		lblTotFiltroEqCampioni.setHorizontalAlignment(SwingConstants.LEFT);
		lblTotFiltroEqCampioni.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblTotFiltroEqCampioni.setFocusable(false);
		lblTotFiltroEqCampioni.setBounds(586, 317, 58, 20);
		add(lblTotFiltroEqCampioni);
		JLabel lblTempoDiCampionamento = new JLabel("TEMPO DI CAMPIONAMENTO : 100 ms");
		lblTempoDiCampionamento.setVerifyInputWhenFocusTarget(false);
		lblTempoDiCampionamento.setRequestFocusEnabled(false);
		lblTempoDiCampionamento.setHorizontalAlignment(SwingConstants.LEFT);
		lblTempoDiCampionamento.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblTempoDiCampionamento.setFocusable(false);
		lblTempoDiCampionamento.setBounds(271, 283, 231, 20);
		add(lblTempoDiCampionamento);
		
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		// Added last so it sits at the bottom of the z-order: Swing paints later-added children
		// beneath earlier ones, so every control draws over the template image.
		label.setIcon(new ImageIcon(FacileCfg1IT.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png")));
		label.setBounds(0, 0, 774, 465);
		add(label);
		
		
		
		
		
	}
	// Inizializzazione dello smart control handler
	public void setFacileEventHandler(FacileEventsInterface evh) {
		ev_handler=evh;
	}
	
	/**
	 * False while initPage, refreshPage or defaultPage are changing controls in code, and true
	 * otherwise once construction has reached the unit combo.
	 */
	protected boolean getEnableCheck() {
		return enableCheck; 
	}
			
	
	/**
	 * fp must not be null, since it is dereferenced at once. Its indices must fit each combo list,
	 * because JComboBox.setSelectedIndex throws IllegalArgumentException for any other value;
	 * validateParam runs before any value is read.
	 */
	public void initPage(FacileParam fp) {
		enableCheck = false ;  //inizializzazione pagina  enableCheck e  FALSO 
		// Cleared again on later calls, so the listeners leave the previous FacileParam alone.
		initCfg		=	false;
			 
		fp.validateParam();
				
		// A selection change fires refreshPageAin, which does nothing while initCfg is false.
		cmbAinType.setSelectedIndex(fp.ainType);
		cmbAinTempUM.setSelectedIndex(fp.ainTempUM);
		if(FacileParam.isAinTemp(fp.ainType)) {
			lblAinTempUM.setVisible(true);
			cmbAinTempUM.setVisible(true);
		}
		else {
			lblAinTempUM.setVisible(false);
			cmbAinTempUM.setVisible(false);
		}
		// Wrapped as Integer to match the spinner model, so the int cast in savePage keeps
		// working.
		numAinAvg.setValue(new Integer(fp.ainAvg));
		
		
		cmbDinType.setSelectedIndex(fp.din_type);
		cmbTotInc.setSelectedIndex(fp.tot_inc);	
		cmbTotEdge.setSelectedIndex(fp.tot_edge);
		cmbTotRoll.setSelectedIndex(fp.tot_roll);
		numTotFiltro.setValue(new Float(fp.tot_filter));	
		// The setValue above calls refreshPage, which returns while initCfg is false, so the
		// equivalent sample count is computed here instead.
		refreshFilterTc();
		
		// Set only after every control is filled, so the listeners cannot reach fpp while it is
		// still null on the first call, or still the previous object on later calls.
		initCfg		=	true;
		fpp			=	fp;
		enableCheck = true ;  //inizializzazione pagina  enableCheck e  TRUE 

	}
	

	/**
	 * Copies every control back into fp, hidden ones included, with combo positions stored as
	 * indices. It does not depend on fpp, so fp may be any object. The casts assume the spinner
	 * models still hold Integer and Float values.
	 */
	public void savePage(FacileParam fp) {	
		fp.ainType			=	cmbAinType.getSelectedIndex();
		fp.ainTempUM		=	cmbAinTempUM.getSelectedIndex();
		fp.ainAvg			=	(int)numAinAvg.getValue();
		fp.din_type			=	cmbDinType.getSelectedIndex();	
		fp.tot_inc			=	cmbTotInc.getSelectedIndex();
		fp.tot_edge			=	cmbTotEdge.getSelectedIndex();
		fp.tot_roll			=	cmbTotRoll.getSelectedIndex();
		fp.tot_filter		=	(float)numTotFiltro.getValue();
	}
	
	// numero di campioni equivalenti al filtro del totalizzatore
	private void refreshFilterTc() {
		// nc = (int)((20000 / f) / 2), truncated toward zero. For example, f = 10000 gives 2 / 2 =
		// 1, f = 100 gives 200 / 2 = 100, and f = 3 gives 6666.67 / 2 = 3333.33, shown as 3333.
		float f=	(float)numTotFiltro.getValue();
		f		=	(20000.0F/f);
		int	nc	=	(int)(f/2.0);
		lblTotFiltroEqCampioni.setText(String.format("%d",nc));
	}
		
	/**
	 * Copies the newly chosen analog type into fpp and calls resetScale on it, so the change
	 * reaches the loaded object at once rather than waiting for savePage. It leaves the unit row's
	 * visibility alone; initPage and refreshPage set that.
	 */
	private	void refreshPageAin() {
		if(!initCfg)
			return;
		fpp.ainType	=	cmbAinType.getSelectedIndex();
		fpp.resetScale();
	}
	
	/**
	 * Runs on totalizer filter changes and redoes both the unit-row visibility for the current
	 * type and the equivalent sample count, keeping enableCheck false the whole time.
	 */
	private void refreshPage() {
		if(!initCfg)
			return;
		enableCheck = false ;  //inizializzazione pagina  enableCheck e  FALSO 
		
		
		if(FacileParam.isAinTemp(cmbAinType.getSelectedIndex())) {
			lblAinTempUM.setVisible(true);
			cmbAinTempUM.setVisible(true);
		}
		else {
			lblAinTempUM.setVisible(false);
			cmbAinTempUM.setVisible(false);
		}
		refreshFilterTc();
				
		enableCheck = true ;  //inizializzazione pagina  enableCheck e  TRUE 
		
	}
	
	/**
	 * Builds a new FacileParam, applies setFactoryDefault and loads it through initPage, so fpp
	 * then points at this new object. initPage already sets enableCheck to true as it ends, and
	 * the assignments here bracket the whole step.
	 */
	private void defaultPage() {
		enableCheck = false ;  //inizializzazione pagina  enableCheck e  FALSO 
		FacileParam fp = new FacileParam();
		fp.setFactoryDefault();
		initPage(fp);
		enableCheck = true ;  //inizializzazione pagina  enableCheck e  TRUE 
	}
}

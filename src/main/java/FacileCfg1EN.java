/*
 * Swing panel that edits one page of Facile settings: the analog-input type, its temperature unit
 * and its averaging count, plus digital-input and totalizer settings whose controls are created
 * hidden. initPage copies a FacileParam into the widgets and then keeps that object as fpp. After
 * that, choosing another analog type writes straight into fpp and resets its scale. savePage
 * copies every widget value into whichever FacileParam it is given. While the class's own code
 * sets widget values, initCfg is false, so the listeners fired by those calls return at once.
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

//
// Main page of the Facile configuration.
// The data exchange with this page is done via a FacileParam object:
//		initPage() loads the data to be presented into the page,
//		savePage() writes the page values back into the FacileParam passed.
//
public class FacileCfg1EN extends JPanel
{
	/**
	 * False until initPage has run, and again while it runs. The listeners check it because fpp is
	 * null before that, and still the previous object while it runs.
	 */
	private boolean initCfg = false;

	/**
	 * Set to the object passed to initPage, not a copy of it, so refreshPageAin changes the
	 * caller's FacileParam directly; null until the first initPage.
	 */
	private FacileParam fpp;
	private FacileEventsInterface ev_handler;	// handler of Facile events

	private JComboBox cmbAinType;
	private JButton btnFactory;
	private JLabel lblAinTempUM;
	private JLabel lblAinType;
	private JComboBox cmbAinTempUM;
	private JSpinner numAinAvg;
	private JLabel lblAinAvg;
	/**
	 * Cleared while initPage, refreshPage and defaultPage set widgets, and during construction
	 * until the analog-input widgets exist; the listeners here do not read it, it is only exposed
	 * through getEnableCheck.
	 */
	private boolean enableCheck = false;
	private JComboBox cmbDinType;
	private JComboBox cmbTotInc;
	private JComboBox cmbTotEdge;
	private JComboBox cmbTotRoll;
	private JSpinner numTotFiltro;
	/**
	 * Its text is rewritten by refreshFilterTc on every initPage and on every change of
	 * numTotFiltro.
	 */
	private JLabel lblTotFiltroEqCampioni;

	public FacileCfg1EN()
	{
		// With a null layout each child sits at the absolute bounds given below inside this
		// 774x465 area, so moving a control means editing its setBounds numbers.
		setBounds(new Rectangle(0, 0, 774, 465));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		numAinAvg = new JSpinner();
		// Integer model from 1 to 32 in steps of 1; savePage relies on its values being Integer
		// when it casts getValue.
		numAinAvg.setModel(new SpinnerNumberModel(1, 1, 32, 1));
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor)numAinAvg.getEditor();
		DecimalFormat format = editor.getFormat();
		// No minimum of fraction digits, so whole counts show without a decimal part.
		format.setMinimumFractionDigits(0);

		lblAinAvg = new JLabel(FacileParam.loadLanguage("lblinss"));
		lblAinAvg.setVerifyInputWhenFocusTarget(false);
		lblAinAvg.setRequestFocusEnabled(false);
		lblAinAvg.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinAvg.setFocusable(false);
		lblAinAvg.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinAvg.setBounds(269, 216, 248, 20);
		add(lblAinAvg);
		numAinAvg.setFocusTraversalKeysEnabled(false);
		numAinAvg.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numAinAvg.setOpaque(false);
		numAinAvg.setBounds(269, 244, 122, 28);
		add(numAinAvg);
		format = editor.getFormat();
		format.setMinimumFractionDigits(0);

		btnFactory = new JButton(FacileParam.loadLanguage("btnFactory"));
		btnFactory.addActionListener(	new ActionListener()
									{	public void actionPerformed(ActionEvent e) 
										{	FacileCfg1EN.this.defaultPage(); 
										} 
									}
		);
		btnFactory.setHorizontalTextPosition(SwingConstants.CENTER);
		btnFactory.setFont(new Font("Tahoma", Font.BOLD, 18));
		btnFactory.setBounds(306, 370, 161, 52);
		add(btnFactory);

		cmbAinType = new JComboBox();
		// Registered before the model and selection are set, so any item event fired here reaches
		// refreshPageAin, which returns at once because initCfg is still false and fpp is null.
		cmbAinType.addItemListener(	new ItemListener() 
									{	public void itemStateChanged(ItemEvent e) 
										{	FacileCfg1EN.this.refreshPageAin(); 
										} 
									}
		);
		cmbAinType.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbAinType.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbAinType1"), FacileParam.loadLanguage("cmbAinType2")}));
		cmbAinType.setSelectedIndex(0);
		cmbAinType.setBounds(269, 117, 231, 22);
		add(cmbAinType);
		
		lblAinType = new JLabel(FacileParam.loadLanguage("inputTypeAn"));
		lblAinType.setVerifyInputWhenFocusTarget(false);
		lblAinType.setRequestFocusEnabled(false);
		lblAinType.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinType.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinType.setFocusable(false);
		lblAinType.setBounds(271, 86, 231, 20);
		add(lblAinType);
		
		lblAinTempUM = new JLabel(FacileParam.loadLanguage("lblAinTempUM"));
		lblAinTempUM.setVerifyInputWhenFocusTarget(false);
		lblAinTempUM.setRequestFocusEnabled(false);
		lblAinTempUM.setHorizontalAlignment(SwingConstants.LEFT);
		lblAinTempUM.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblAinTempUM.setFocusable(false);
		lblAinTempUM.setBounds(269, 156, 248, 20);
		add(lblAinTempUM);
		
		cmbAinTempUM = new JComboBox();
		cmbAinTempUM.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbAinTempUM1"), FacileParam.loadLanguage("cmbAinTempUM2")}));
		cmbAinTempUM.setSelectedIndex(0);
		cmbAinTempUM.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbAinTempUM.setBounds(269, 185, 69, 22);
		add(cmbAinTempUM);

		// Set true here, before the digital and totalizer widgets below are built.
		enableCheck = true;

		cmbDinType = new JComboBox();
		// These digital-input and totalizer controls start hidden, yet initPage still loads them
		// and savePage still writes them back, so their values pass through the page unchanged
		// unless defaultPage resets them.
		cmbDinType.setVisible(false);
		cmbDinType.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbDinType1"), FacileParam.loadLanguage("cmbDinType2"), FacileParam.loadLanguage("cmbDinType3"), FacileParam.loadLanguage("cmbDinType4"), FacileParam.loadLanguage("cmbDinType5"), FacileParam.loadLanguage("cmbDinType6"), FacileParam.loadLanguage("cmbDinType7"), FacileParam.loadLanguage("cmbDinType8"), FacileParam.loadLanguage("cmbDinType9"), FacileParam.loadLanguage("cmbDinType10")}));
		// Fourth item by default; initPage replaces it with din_type.
		cmbDinType.setSelectedIndex(3);
		cmbDinType.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbDinType.setBounds(413, 115, 231, 22);
		add(cmbDinType);
		
		JLabel lblIngressoDigitale = new JLabel(FacileParam.loadLanguage("lblIngressoDigitale"));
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
		cmbTotInc.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbTotInc1"), FacileParam.loadLanguage("cmbTotInc2")}));
		cmbTotInc.setSelectedIndex(0);
		cmbTotInc.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotInc.setBounds(413, 183, 231, 22);
		add(cmbTotInc);
		
		JLabel lblTotalizzatore = new JLabel(FacileParam.loadLanguage("lblTotalizzatore"));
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
		cmbTotEdge.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbTotEdge1"), FacileParam.loadLanguage("cmbTotEdge2")}));
		cmbTotEdge.setSelectedIndex(0);
		cmbTotEdge.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotEdge.setBounds(413, 216, 231, 22);
		add(cmbTotEdge);
		
		cmbTotRoll = new JComboBox();
		cmbTotRoll.setVisible(false);
		cmbTotRoll.setModel(new DefaultComboBoxModel(new String[] {FacileParam.loadLanguage("cmbTotRoll1"), FacileParam.loadLanguage("cmbTotRoll2")}));
		cmbTotRoll.setSelectedIndex(0);
		cmbTotRoll.setFont(new Font("Segoe UI", Font.BOLD, 16));
		cmbTotRoll.setBounds(413, 249, 231, 22);
		add(cmbTotRoll);
		
		numTotFiltro = new JSpinner();
		numTotFiltro.setVisible(false);
		// Only caller of refreshPage. The spinner is hidden, so its events come from setValue
		// calls; the one in initPage is ignored because initCfg is still false then.
		numTotFiltro.addChangeListener(	new ChangeListener() 
										{	public void stateChanged(ChangeEvent arg0) 
											{ 	FacileCfg1EN.this.refreshPage(); 
											} 
										}
		);
		// Float model from 3 to 10000 in steps of 1. The minimum of 3 keeps refreshFilterTc from
		// dividing by zero for values committed through the editor, and Float is the type that
		// savePage and refreshFilterTc cast to.
		numTotFiltro.setModel(new SpinnerNumberModel(new Float(10000.0F), new Float(3.0F), new Float(10000.0F), new Float(1.0F)));
		numTotFiltro.setOpaque(false);
		numTotFiltro.setFont(new Font("Tahoma", Font.PLAIN, 18));
		numTotFiltro.setFocusTraversalKeysEnabled(false);
		numTotFiltro.setBounds(562, 306, 82, 28);
		add(numTotFiltro);
		
		JLabel lblNumCampioniEquivalente = new JLabel(FacileParam.loadLanguage("lblNumCampioniEquivalente"));
		lblNumCampioniEquivalente.setVisible(false);
		lblNumCampioniEquivalente.setVerifyInputWhenFocusTarget(false);
		lblNumCampioniEquivalente.setRequestFocusEnabled(false);
		lblNumCampioniEquivalente.setHorizontalAlignment(SwingConstants.LEFT);
		lblNumCampioniEquivalente.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblNumCampioniEquivalente.setFocusable(false);
		lblNumCampioniEquivalente.setBounds(413, 317, 174, 20);
		add(lblNumCampioniEquivalente);
		
		JLabel lblFiltrohz = new JLabel(FacileParam.loadLanguage("lblFiltrohz"));
		lblFiltrohz.setVisible(false);
		lblFiltrohz.setVerifyInputWhenFocusTarget(false);
		lblFiltrohz.setRequestFocusEnabled(false);
		lblFiltrohz.setHorizontalAlignment(SwingConstants.LEFT);
		lblFiltrohz.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFiltrohz.setFocusable(false);
		lblFiltrohz.setBounds(413, 282, 146, 77);
		add(lblFiltrohz);
		
		lblTotFiltroEqCampioni = new JLabel("10000");
		lblTotFiltroEqCampioni.setVisible(false);
		lblTotFiltroEqCampioni.setVerifyInputWhenFocusTarget(false);
		lblTotFiltroEqCampioni.setRequestFocusEnabled(false);
		lblTotFiltroEqCampioni.setHorizontalAlignment(SwingConstants.LEFT);
		lblTotFiltroEqCampioni.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblTotFiltroEqCampioni.setFocusable(false);
		lblTotFiltroEqCampioni.setBounds(586, 317, 58, 20);
		add(lblTotFiltroEqCampioni);
		
		JLabel lblTempoDiCampionamento = new JLabel(FacileParam.loadLanguage("lblTempoDiCampionamento"));
		lblTempoDiCampionamento.setVerifyInputWhenFocusTarget(false);
		lblTempoDiCampionamento.setRequestFocusEnabled(false);
		lblTempoDiCampionamento.setHorizontalAlignment(SwingConstants.LEFT);
		lblTempoDiCampionamento.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblTempoDiCampionamento.setFocusable(false);
		lblTempoDiCampionamento.setBounds(269, 283, 231, 20);
		add(lblTempoDiCampionamento);
		
		// Logo label covering the whole panel. It is added last, so it has the highest child index
		// and Swing paints it beneath every earlier control instead of over them.
		JLabel label = new JLabel(new ImageIcon(FacileParam.getApplicationLogo()));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setBounds(0, 0, 774, 465);
		add(label);
		
	}

	public void setFacileEventHandler(FacileEventsInterface evh)
	{
		ev_handler = evh;
	}
	
	/**
	 * False while this page's own code is filling or refreshing widgets; true otherwise once
	 * construction has passed the analog widgets.
	 */
	protected boolean getEnableCheck()
	{
		return enableCheck;
	}
	
	// start page initialization
	public void initPage(FacileParam fp)
	{
		// Kept false until the last line, so getEnableCheck reports false for the whole load.
		enableCheck = false;
		// Cleared again on later calls, so item events fired here do not reach the FacileParam
		// bound by the previous call.
		initCfg = false;
		fp.validateParam();
		// Each index must fit its combo list (0-1 for the two-item lists, 0-9 for cmbDinType), or
		// setSelectedIndex throws IllegalArgumentException. validateParam is called before any of
		// them.
		cmbAinType.setSelectedIndex(fp.ainType);
		cmbAinTempUM.setSelectedIndex(fp.ainTempUM);
		// The temperature-unit label and combo show only for a type that isAinTemp accepts;
		// refreshPage repeats this test on the combo's current selection.
		if (FacileParam.isAinTemp(fp.ainType))
		{	lblAinTempUM.setVisible(true);
			cmbAinTempUM.setVisible(true);
		}
		else
		{	lblAinTempUM.setVisible(false);
			cmbAinTempUM.setVisible(false);
		}
		// SpinnerNumberModel.setValue does not check the 1 to 32 bounds, so an ainAvg outside them
		// would be shown as it is.
		numAinAvg.setValue(new Integer(fp.ainAvg));
		
		cmbDinType.setSelectedIndex(fp.din_type);
		
		cmbTotInc.setSelectedIndex(fp.tot_inc);
		cmbTotEdge.setSelectedIndex(fp.tot_edge);
		cmbTotRoll.setSelectedIndex(fp.tot_roll);
		numTotFiltro.setValue(new Float(fp.tot_filter));
		// Called directly because the change event from setValue reached refreshPage while initCfg
		// was false and was dropped.
		refreshFilterTc();

		// Set only once every widget holds fp's values, so no listener acts on a half-loaded page.
		initCfg = true;
		fpp = fp;
		enableCheck = true;
	}

	// update FacileParam passed with page parameters
	public void savePage(FacileParam fp)
	{
		// Indices are copied without checks; fp may be any FacileParam, not only fpp.
		fp.ainType = cmbAinType.getSelectedIndex();
		fp.ainTempUM = cmbAinTempUM.getSelectedIndex();
		// Unboxes the Integer held by the 1 to 32 model.
		fp.ainAvg = (Integer)numAinAvg.getValue();

		fp.din_type = cmbDinType.getSelectedIndex();
		
		fp.tot_inc = cmbTotInc.getSelectedIndex();
		fp.tot_edge = cmbTotEdge.getSelectedIndex();
		fp.tot_roll = cmbTotRoll.getSelectedIndex();
		fp.tot_filter = ((Float)numTotFiltro.getValue()).floatValue();
	}

	// show the number of samples equivalent to the totalizer filter value
	private void refreshFilterTc()
	{
		float f = ((Float)numTotFiltro.getValue()).floatValue();
		// Example: a value of 10000 gives 20000/10000 = 2, halved to 1; the minimum 3 gives about
		// 6666.67, halved to about 3333.33, truncated to 3333. So values from 3 to 10000 show
		// counts from 3333 down to 1.
		f = 20000.0f / f;
		// The cast truncates toward zero. A value of 0 set through setValue would make f Infinity,
		// and the cast would then give Integer.MAX_VALUE.
		int nc = (int)(f / 2.0);
		lblTotFiltroEqCampioni.setText(String.format("%d", nc));
	}

	private void refreshPageAin()
	{
		// Returns during construction and initPage, so only changes made by the user reach fpp.
		if (!initCfg) return;
		// Writes the new type into the shared FacileParam at once, before any savePage, and then
		// calls resetScale on it. The temperature-unit controls are not re-shown here; only
		// initPage and refreshPage do that.
		fpp.ainType = cmbAinType.getSelectedIndex();
		fpp.resetScale();
	}

	private void refreshPage()
	{
		if (!initCfg) return;
		
		// Held false across the visibility and count updates, then restored.
		enableCheck = false;
		if (FacileParam.isAinTemp(cmbAinType.getSelectedIndex()))
		{	lblAinTempUM.setVisible(true);
			cmbAinTempUM.setVisible(true);
		}
		else
		{	lblAinTempUM.setVisible(false);
			cmbAinTempUM.setVisible(false);
		}
		
		refreshFilterTc();
		enableCheck = true;
	}

	private void defaultPage()
	{
		enableCheck = false;
		// A fresh object, so the FacileParam the caller holds is left as it is. After initPage,
		// fpp points to this object, and the caller gets the defaults only through a later
		// savePage.
		FacileParam fp = new FacileParam();
		fp.setFactoryDefault();
		initPage(fp);
		// initPage has already set enableCheck to true, so this keeps it true.
		enableCheck = true;
	}

}

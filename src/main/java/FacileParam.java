/*
 * Holds the Facile configuration as plain public fields, each one the index or value of a page
 * control. setFactoryDefault fills the defaults. validateParam puts each field back to its default
 * when it is out of range. resetScale derives the analog scale from ainType, so it must run after
 * ainType is set. Static helpers read English captions from a classpath properties file, loaded
 * once on first use, and locate the logo image resource.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

//
// Parameters of the Facile configuration, exchanged with the pages through initPage and savePage.
// Each field holds the index or value of one control of FacileCfg1EN and FacileCfg1IT.
//
public class FacileParam {
	public int ainType;		// 0 voltage, 1 current
	public int ainTempUM;	// 0 °C, 1 °F
	public int ainAvg;		// samples for the average, 1..32
	public int din_type;	// 0..9
	public int tot_inc;		// 0 increment, 1 decrement
	public int tot_edge;	// 0 rising, 1 falling
	public int tot_roll;	// 0 roll off, 1 roll on
	public float tot_filter;	// 3..10000 Hz

	// analog input scale, in mV for voltage and uA for current
	public int ainScaleMin;
	public int ainScaleMax;

	/**
	 * Shared by every caller and filled on the first loadLanguage call. The synchronized method
	 * keeps two threads from loading it twice.
	 */
	private static Properties language;

	/**
	 * The values the pages select before any initPage.
	 */
	public void setFactoryDefault() {
		ainType = 0;
		ainTempUM = 0;
		ainAvg = 1;
		din_type = 3;
		tot_inc = 0;
		tot_edge = 0;
		tot_roll = 0;
		tot_filter = 10000.0F;
		// This call relies on ainType having been set on the line above, so it always yields
		// 0..10000.
		resetScale();
	}

	/**
	 * Gives each field outside its range its factory default, so initPage can select every index.
	 */
	public void validateParam() {
		// The fallbacks come from a fresh object, so they always match setFactoryDefault. Only the
		// fields listed here are checked.
		FacileParam d = new FacileParam();
		d.setFactoryDefault();
		ainType = inRange(ainType, 0, 1, d.ainType);
		ainTempUM = inRange(ainTempUM, 0, 1, d.ainTempUM);
		ainAvg = inRange(ainAvg, 1, 32, d.ainAvg);
		din_type = inRange(din_type, 0, 9, d.din_type);
		tot_inc = inRange(tot_inc, 0, 1, d.tot_inc);
		tot_edge = inRange(tot_edge, 0, 1, d.tot_edge);
		tot_roll = inRange(tot_roll, 0, 1, d.tot_roll);
		// The negated test also replaces NaN, because NaN fails both comparisons. 10000.5 becomes
		// 10000 and 2.9 becomes 10000, while 3 and 10000 are kept.
		if (!(tot_filter >= 3.0F && tot_filter <= 10000.0F)) {
			tot_filter = d.tot_filter;
		}
	}

	private static int inRange(int v, int min, int max, int def) {
		// Both bounds are inclusive: an ainAvg of 40 against 1..32 returns the default 1, and 32
		// is kept.
		if (v < min || v > max) {
			return def;
		}
		return v;
	}

	/**
	 * Full span of the current input type: 0..10000 mV for voltage, 0..20000 uA for current.
	 */
	public void resetScale() {
		ainScaleMin = 0;
		// Every nonzero type gets the current span, including temperature types above 1.
		if (ainType == 0) {
			ainScaleMax = 10000;
		}
		else {
			ainScaleMax = 20000;
		}
	}

	/**
	 * The pages offer voltage (0) and current (1); any later type is a temperature input.
	 */
	public static boolean isAinTemp(int type) {
		return type > 1;
	}

	/**
	 * English caption of a page control, from FacileEN.properties.
	 */
	public static synchronized String loadLanguage(String key) {
		// An IOException is printed and whatever was read so far is kept. A key missing from the
		// file returns null.
		if (language == null) {
			language = new Properties();
			try (InputStream in = FacileParam.class.getResourceAsStream("/FacileEN.properties")) {
				language.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return language.getProperty(key);
	}

	public static URL getApplicationLogo() {
		// getResource returns null when the image is not on the classpath.
		return FacileParam.class.getResource("/img/Template FACILE QI-50-V-485 774x465.png");
	}
}

package fenrevel;

import fenrevel.base.IBase;
import fenrevel.base.IControlerBase;
import fenrevel.utils.XperConfiguration;

import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Static state shared by the applet and the rest of the program.
 */
public class XPApp {
	public static boolean isApplet = false;
	public static XPIdApplet applet = null;
	/** null in the applet: dialogs centre on screen */
	public static JFrame mainFrame = null;
	public static ResourceBundle messages;
	public static ResourceBundle xper2Config;
	public static String VIEWXPER_DIR, PARAM_BASE, PARAM_TAXON, MAKEY_DIR, THUMBNAILS_BASE_HOST, HEN_LINK_BASE_URL, currentSDD_URL;
	public static String PARAM_SEPARATOR = "&";
	public static boolean currentSDD_ThumbnailsAreHost = false;
	/** the controller created last, recorded by ControlerBase's constructor */
	public static IControlerBase currentControler = null;

	static {
		messages = ResourceBundle.getBundle("fenrevel/utils/properties/messages");
	}// end static

	/** puts every option back to its default, and the applet's check boxes to match */
	public static void loadAllDefaultOptions() {
		XperConfiguration.loadDefaults();
		if (applet == null) return;
		applet.optViewStatesImages.setSelected(XperConfiguration.isIaoViewStatesIllustrations());
		applet.optViewAllImages.setSelected(!XperConfiguration.isViewAllIllustrations());
		applet.optViewIdentificationToolTip.setSelected(XperConfiguration.isViewIdentificationToolTip());
		applet.optPowerOfSons.setSelected(XperConfiguration.isPowerOfSons());
		applet.optFilteredGroups.setSelected(XperConfiguration.isFilteredGroups());
		applet.optFilteredDescriptors.setSelected(XperConfiguration.isFilteredDescriptors());
		applet.optNbRemainingTaxa.setSelected(XperConfiguration.isDPModePresent());
		applet.optNbDiscardingTaxa.setSelected(XperConfiguration.isDPModeAbsent());
		applet.optAutoTitleBo.setSelected(XperConfiguration.isAutoTitleBoName());
		applet.optAutoTitleFilename.setSelected(XperConfiguration.isAutoTitleFilename());
		applet.optDisplayInapplicable.setSelected(XperConfiguration.isDisplayInapplicable());
		applet.optIdentificationDescriptorWeight.setSelected(XperConfiguration.isWeightIdentificationUsage());
	}// end loadAllDefaultOptions

	/** the base of the controller created last, or null */
	public static IBase getCurrentBase() {
		return currentControler == null ? null : currentControler.getBase();
	}// end getCurrentBase
}// end XPApp

package fenrevel;

import fenrevel.IO.FilesLoader;
import fenrevel.base.Base;
import fenrevel.base.BaseObject;
import fenrevel.base.BaseStatistics;
import fenrevel.base.ControlerBase;
import fenrevel.base.IControlerBase;
import fenrevel.edition.BasePropertiesManager;
import fenrevel.identification.graphics.IDInterface;
import fenrevel.identification.identifier.IdentificationStep;
import fenrevel.utils.AboutXper;
import fenrevel.utils.DescriptiveSheet;
import fenrevel.utils.OurException;
import fenrevel.utils.SimpleFileFilter;
import fenrevel.utils.Utils;
import fenrevel.utils.XperConfiguration;
import fenrevel.utils.chart.DiscriminantChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <b>Titre : </b>XPer2 Applet<br>
 * X Applet to identify objects with one KEY
 */
public class XPIdApplet extends JApplet {
	private static final long serialVersionUID = 1L;

	private IDInterface idinterface = null;
	private IControlerBase cb = null;
	private DescriptiveSheet sheet = null;
	private JPanel logoPanel = null;
	private JMenuBar menu = null;
	private JMenu mFile = null;
	private JMenu mPublish = null;
	private JMenu mOptions = null;
	private JMenu mHelp = null;
	private JMenu mFiles = null;
	private JMenuItem mBaseHelp = null;
	private JMenuItem mFileOpen = null;
	private JMenuItem mUrlOpen = null;
	private JMenuItem mFileClose = null;
	public JCheckBoxMenuItem optViewStatesImages, optViewAllImages, optViewIdentificationToolTip, optPowerOfSons, optFilteredGroups,
			optFilteredDescriptors, optNbRemainingTaxa, optNbDiscardingTaxa, optAutoTitleBo, optAutoTitleFilename, optDisplayInapplicable;
	private JMenuItem optErrorLimit, optNbImages, optSectionTxt, optSectionImg, optSectionDesc;
	private JMenu optSheet;
	private JMenuItem mPrintTaxa, mPrintDescriptions, mPrintDescriptors, mPrintGroups, mPower, mStats, mMatrix, mAllImages, mAboutBase;
	/**
	 * Number of "baseN" applet parameters to read; stays 0 when "nbBase" is missing or not an
	 * integer, and then no base item is created.
	 */
	private int nbBases = 0;

	private JMenuItem mSDDOpen = null;
	private JMenuItem mSDDUrlOpen = null;
	/**
	 * Set only by the "thumbnailsBaseURL" parameter, and honoured only for SDD documents opened
	 * from the configured base items.
	 */
	private boolean	THUMBNAILS_HOST = false;
	public JCheckBoxMenuItem optIdentificationDescriptorWeight;

	public XPIdApplet() throws HeadlessException {
		super();
	}// end constructor

	public String getAppletInfo() {
		return "Applet Xper2-Identification - Author: Example Lab - (C)2005-2013";
	}// end getAppletInfo

	/**
	 * Order matters here: the global applet flags are set first, then the menus, then idinterface,
	 * and readParameters runs last, because it may click a base item whose listener needs both
	 * mFiles and idinterface.
	 */
	public void init() {
		// We're an applet
		XPApp.isApplet = true;
		// Set before any menu exists, because every publishing worker thread changes the cursor
		// through XPApp.applet.
		XPApp.applet = this;
		// read configuration parameters from Xper2Configuration file
		Utils.readPreferenceFile();
		XPApp.xper2Config = ResourceBundle.getBundle("fenrevel/utils/properties/Xper2-Identification");

		// Check for "language" tag to set locale
		if (getParameter("language") != null) {
			// Applied before any menu or interface is built; readParameters applies the same
			// parameter again afterwards.
			Utils.setCurrentLocale(getParameter("language"));
		}

		// initialize menu, components, and others informations
		initMenu();
		// Must exist before readParameters, since a simulated click on a base item ends in
		// displayIdentificationContent, which uses idinterface.
		this.idinterface = new IDInterface();
		readParameters();
	}// end init

	/**
	 * load all parameters given by HTML page
	 */
	public void readParameters() {
		// A zero-based menu index; -1 means no base is opened automatically.
		int index = -1;
		try {
			// Any parse failure jumps to the empty catch. If "nbBase" fails, both values keep
			// their defaults; if only "selectedBase" fails, nbBases is kept and index stays -1.
			nbBases = Integer.parseInt(getParameter("nbBase"));
			index = Integer.parseInt(getParameter("selectedBase")) - 1;
		} catch (Exception ex) {}

		// With a single configured base it is always opened, whatever "selectedBase" says.
		// Example: nbBase=1 and selectedBase=3 still gives index 0.
		if (nbBases == 1) index = 0;// there is one base

		// Set the language if requested by the user
		if (getParameter("language") != null) Utils.setCurrentLocale(getParameter("language"));

		// viewXper URL
		XPApp.VIEWXPER_DIR = getParameter("viewxperURL");
		// get identification URL parameters
		XPApp.PARAM_BASE = getParameter("paramBase");
		XPApp.PARAM_TAXON = getParameter("paramTaxon");
		// get the parameter which is used for the URL parameters' separator
		if (getParameter("paramSeparator") != null) XPApp.PARAM_SEPARATOR = getParameter("paramSeparator");
		// Make.Y URL
		XPApp.MAKEY_DIR = getParameter("makeyURL");

		// reading of file's parameter
		for (int i = 1; i <= nbBases; i++) {
			// Parameters are read as base1 through baseN; a missing or empty one adds no menu
			// item, so later items move up one position in mFiles.
			readBaseParameter(getParameter("base" + i));
		}// for

		// Check for "thumbnailsBaseURL" tag, in order to decide to use current application as host for SDD images URLs
		if (getParameter("thumbnailsBaseURL") != null) {
			THUMBNAILS_HOST = true;
			XPApp.THUMBNAILS_BASE_HOST = getParameter("thumbnailsBaseURL");
		}

		// Check for "henLinkBaseURL" tag, in order to decide to populate HEN link at initalization or not
		if (getParameter("henLinkBaseURL") != null && Pattern.compile("^https?://.*?").matcher(getParameter("henLinkBaseURL")).find()) {
			XPApp.HEN_LINK_BASE_URL = getParameter("henLinkBaseURL");
		}

		// Check if weight for identification config variable is defined
		if (getParameter("useWeightForIdentification") != null) {
			// Boolean.valueOf treats anything other than "true" (ignoring case) as false.
			XperConfiguration.setWeightIdentificationUsage(Boolean.valueOf(getParameter("useWeightForIdentification")));
			optIdentificationDescriptorWeight.setSelected(XperConfiguration.isWeightIdentificationUsage());
		}

		// simulates a manual click on the selected base
		if( index > -1 && index < mFiles.getItemCount()) {
			// doClick runs the item's listener right away on this thread, so the base is loaded
			// before init returns.
			mFiles.getItem(index).doClick();
		}// if
		else displayEmptyContent();
	}// readParameters

	// A sub-method to read/interpret the base's parameter
	private String readBaseParameter(String line) {
		// Returns the resolved path, or "" when the parameter is null or empty and nothing is
		// added to the menu.
		String baseFullPath = "";
		// parameters acquired, we construct a menu item if base name correct
		if (line != null && !line.equals("")) {
			// The value must hold three ';'-separated fields: path, displayed name and format. If
			// one is missing, nextToken throws NoSuchElementException, and nothing here catches
			// it.
			StringTokenizer stk = new StringTokenizer(line, ";");
			// check if extension is present and add it if not.
			baseFullPath = stk.nextToken();

			String displayedName = stk.nextToken();
			// Lower-cased, so "XPER", "Xper" and "xper" all select the .xpp family.
			String tokenFormat = stk.nextToken().toLowerCase();

			// We need to get the extension
			String ext = Utils.getExtension(baseFullPath);
			// 0 selects BaseLoadingListener and 1 selects SDDLoadingListener in the switch below.
			int fileFormat = 0; // Xper file by default (0 if xP(D/P), 1 if xml)

			// Compared against the extension exactly as Utils.getExtension returns it.
			if (ext.equals("xml")) { 
				fileFormat = 1; 
			}
			else if (ext.equals("xpd") || ext.equals("xpp")) {  
				fileFormat = 0;
			}
			else {
				// A path with no known extension gets one added from the format field. Example:
				// "keys/ants;Ants;xper" becomes keys/ants.xpp, and "keys/ants;Ants;sdd" becomes
				// keys/ants.xpd.
				if (tokenFormat.equals("xper")) baseFullPath = baseFullPath.concat(".xpp"); // xPP
				else baseFullPath = baseFullPath.concat(".xpd"); // xPD by default
				fileFormat = 0; 
			}


			// create the new menu
			JMenuItem basemenuitem = new JMenuItem(displayedName);

			// TOOLTIP PROPERTY
			basemenuitem.setToolTipText(XPApp.messages.getString("openbaseToolTip"));
			// Item paths are resolved once, here; a click always reopens this exact path.
			switch (fileFormat) {
			case 0: basemenuitem.addActionListener(new BaseLoadingListener(baseFullPath)); break;
			case 1: basemenuitem.addActionListener(new SDDLoadingListener(baseFullPath)); break;
			default: basemenuitem.addActionListener(new BaseLoadingListener(baseFullPath)); break;
			}// switch
			mFiles.add(basemenuitem);
		}// if
		return baseFullPath;
	}// readBaseParameter

	/**
	 * For applet mode builds the menu manually / launches each children-menu
	 * construction
	 */
	public void initMenu() {

		// we add menu to the container associated to the applet
		buildBaseMenu();
		buildPublishMenu();
		buildOptionsMenu();
		buildHelpMenu();

		this.menu = new JMenuBar();
		this.menu.add(mFile);
		this.menu.add(mPublish);
		this.menu.add(mOptions);
		this.menu.add(mHelp);
		setJMenuBar(this.menu);
	}

	/** builds first menu menu, which is "File (open or close a base)" */
	private void buildBaseMenu() {
		mFile = new JMenu(XPApp.messages.getString("base"), true);
		// keyboard shortcut
		mFile.setMnemonic(XPApp.messages.getString("base").charAt(0));

		// open the xper base via URL
		mUrlOpen = new JMenuItem(XPApp.messages.getString("openURL"), Utils.menuopen);
		mUrlOpen.setToolTipText(XPApp.messages.getString("openURL"));
		mUrlOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String res = JOptionPane.showInputDialog(XPApp.mainFrame, XPApp.messages.getString("enterURL"), "");
				openURL(res);
			}// actionPerformed
		});// addActionListener

		// open a xper base from hard-disk
		mFileOpen = new JMenuItem(XPApp.messages.getString("openbase"), Utils.menuopen);
		mFileOpen.setToolTipText(XPApp.messages.getString("openbase"));
		mFileOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				open();
			}// actionPerformed
		});// addActionListener

		// close the currently open base
		mFileClose = new JMenuItem(XPApp.messages.getString("closebase"), Utils.menuclose);
		mFileClose.setToolTipText(XPApp.messages.getString("closebase"));
		mFileClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				displayEmptyContent();
			}// actionPerformed
		});// addActionListener

		// open a SDD document from hard-disk
		mSDDOpen = new JMenuItem(XPApp.messages.getString("opensdd"), Utils.menuopen);
		mSDDOpen.setToolTipText(XPApp.messages.getString("opensdd"));
		mSDDOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				openSDD();
			}// actionPerformed
		});// addActionListener

		// open a SDD document via URL
		mSDDUrlOpen = new JMenuItem(XPApp.messages.getString("openSDD-URL"), Utils.menuopen);
		mSDDUrlOpen.setToolTipText(XPApp.messages.getString("openSDD-URL"));
		mSDDUrlOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String res = JOptionPane.showInputDialog(XPApp.mainFrame, XPApp.messages.getString("enterSDD-URL"), "");
				openSDDURL(res, false);
			}// actionPerformed
		});// addActionListener

		// menu that open one of bases chosen in the configuration file
		mFiles = new JMenu(XPApp.messages.getString("openDefaultBases"));
		mFiles.setIcon(Utils.menuimport);
		mFiles.setToolTipText(XPApp.messages.getString("openDefaultBases"));

		// We add components to file menu
		mFile.add(mFileOpen);
		mFile.add(mUrlOpen);
		mFile.add(mSDDOpen);
		mFile.add(mSDDUrlOpen);
		mFile.addSeparator();
		mFile.add(mFiles);
		mFile.addSeparator();
		mFile.add(mFileClose);
	}// private void buildBaseMenu()

	/** build all publishing menus */
	private void buildPublishMenu() {
		mPublish = new JMenu(XPApp.messages.getString("publish"), true);
		// keyboard shortcut
		mPublish.setMnemonic(XPApp.messages.getString("publishing.key").charAt(0));

		// print descriptors
		mPrintDescriptors = new JMenuItem(XPApp.messages.getString("printAllVariables"), Utils.menupublish);
		mPrintDescriptors.setToolTipText(XPApp.messages.getString("printAllVariablesToolTip"));
		mPrintDescriptors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The work runs on its own thread, and cb is read only when run() executes, so the
				// sheet uses whatever base is current at that time. Each job also replaces the
				// shared sheet field.
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						sheet = new DescriptiveSheet(cb);
						sheet.displayVariablesByMother();
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}
				};
				t.start();
			}// actionPerformed
		});// addActionListener

		mPower = new JMenuItem(XPApp.messages.getString("Publish.descriptorsWithPower"), Utils.menupublish);
		mPower.setToolTipText(XPApp.messages.getString("Publish.descriptorsWithPower.tooltip"));
		mPower.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						new DiscriminantChart(cb);
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}
				};
				t.start();
			}// actionPerformed
		});// addActionListener

		mPrintGroups = new JMenuItem(XPApp.messages.getString("printAllVariablesByGroup"), Utils.menupublish);
		mPrintGroups.setToolTipText(XPApp.messages.getString("printAllVariablesByGroupToolTip"));
		mPrintGroups.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						sheet = new DescriptiveSheet(cb);
						sheet.displayVariablesOrderByGroup();
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}
				};
				t.start();
			}// actionPerformed
		});// addActionListener

		mPrintTaxa = new JMenuItem(XPApp.messages.getString("printAllIndividuals"), Utils.menupublish);
		mPrintTaxa.setToolTipText(XPApp.messages.getString("printAllIndividualsToolTip"));
		mPrintTaxa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						sheet = new DescriptiveSheet(cb);
						sheet.displayAllIndividuals();
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}
				};
				t.start();
			}// actionPerformed
		});// addActionListener

		mPrintDescriptions = new JMenuItem(XPApp.messages.getString("printAllDescriptions"), Utils.menupublish);
		mPrintDescriptions.setToolTipText(XPApp.messages.getString("printAllDescriptionsToolTip"));
		mPrintDescriptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						sheet = new DescriptiveSheet(cb);
						sheet.displayAllDescriptions();
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}
				};
				t.start();
			}// actionPerformed
		});// addActionListener

		mMatrix = new JMenuItem(XPApp.messages.getString("printMatrix"), Utils.menupublish);
		mMatrix.setToolTipText(XPApp.messages.getString("printMatrixToolTip"));
		mMatrix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// This try covers only creating and starting the thread; an exception thrown
				// inside run() does not reach this catch.
				try {
					Thread t = new Thread() {
						public void run() {
							XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							sheet = new DescriptiveSheet();
							sheet.setHtml(cb.getBase().toHtml());
							sheet.setTitle(XPApp.messages.getString("XPDisplay.matrix.title"));
							sheet.display();
							XPApp.applet.setCursor(Cursor.getDefaultCursor());
						}
					};
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
					new OurException(e.getMessage());
				}// catch
			}// actionPerformed
		});// addActionListener

		// print all images
		mAllImages = new JMenuItem(XPApp.messages.getString("printAllImages"), Utils.menupublish);
		mAllImages.setToolTipText(XPApp.messages.getString("printAllImagesToolTip"));
		mAllImages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Thread t = new Thread() {
					public void run() {
						XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						sheet = new DescriptiveSheet(cb);
						sheet.displayAllImages();
						XPApp.applet.setCursor(Cursor.getDefaultCursor());
					}// run
				};// new Thread
				t.start();
			}// actionPerformed
		});// addActionListener

		mStats = new JMenuItem(XPApp.messages.getString("printStatistics"), Utils.menupublish);
		mStats.setToolTipText(XPApp.messages.getString("printStatisticsToolTip"));
		mStats.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					Thread t = new Thread() {
						public void run() {
							XPApp.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							sheet = new DescriptiveSheet();
							sheet.setHtml(new BaseStatistics(cb.getBase()).toHtml());
							String s = XPApp.messages.getString("XPDisplay.statistics.title");
							sheet.setTitle(s);
							sheet.display();
							XPApp.applet.setCursor(Cursor.getDefaultCursor());
						}
					};
					t.start();
				} catch (Exception e) {
					e.printStackTrace();
					new OurException(e.getMessage());
				}// catch
			}// actionPerformed
		});// addActionListener

		// we add menu to the container associated to the applet
		mPublish.add(mPrintDescriptors);
		mPublish.add(mPower);
		mPublish.add(mPrintGroups);
		mPublish.addSeparator();
		mPublish.add(mPrintTaxa);
		mPublish.add(mPrintDescriptions);
		mPublish.add(mMatrix);
		mPublish.addSeparator();
		mPublish.add(mAllImages);
		mPublish.addSeparator();
		mPublish.add(mStats);
	}// buildPublishMenu()

	/** constructs all the elements of menu Options */
	private void buildOptionsMenu() {
		mOptions = new JMenu(XPApp.messages.getString("Menu.options"), true);
		// keyboard shortcut
		mOptions.setMnemonic(XPApp.messages.getString("Menu.options").charAt(0));

		// "iaoViewStatesIllustrations"
		optViewStatesImages = new JCheckBoxMenuItem(XPApp.messages.getString("Options.iaoViewStatesIllustrations"),
				XperConfiguration.isIaoViewStatesIllustrations());
		optViewStatesImages.setToolTipText(XPApp.messages.getString("Options.iaoViewStatesIllustrations.tooltip"));
		optViewStatesImages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				XperConfiguration.setIaoViewStatesIllustrations(((JCheckBoxMenuItem) event.getSource()).isSelected());
				// Redisplays only when a variable is selected with no state, or when a step in the
				// dismissed-variable list is selected; otherwise only the setting changes.
				if (idinterface.varjl.getSelectedValue() != null && idinterface.modjl.getSelectedValue() == null) {
					BaseObject selectedVar = idinterface.getSelectedVariable();
					idinterface.displayInfo(selectedVar);
				} // if
				else if (idinterface.dismvarjl.getSelectedValue() != null) {
					IdentificationStep s = idinterface.identifier.getStep(idinterface.dismvarjl.getSelectedIndex());
					idinterface.displayInfo(s.getVar());
				} // else if
			}// actionPerformed
		}); // addActionListener

		// "AutoTitleBoName"
		optAutoTitleBo = new JCheckBoxMenuItem(XPApp.messages.getString("Options.autoTitleBoName"), XperConfiguration.isAutoTitleBoName());
		optAutoTitleBo.setToolTipText(XPApp.messages.getString("Options.autoTitleBoName.tooltip"));
		optAutoTitleBo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setAutoTitleBoName(b);
				// Checking one title option clears the other in both the configuration and the
				// menu. Unchecking leaves the other option as it is, so both can be off.
				if (b) { // mutual exclusion
					XperConfiguration.setAutoTitleFilename(false);
					optAutoTitleFilename.setSelected(false);
				}
			}// actionPerformed
		});// addActionListener

		// "AutoTitleFilename"
		optAutoTitleFilename = new JCheckBoxMenuItem(XPApp.messages.getString("Options.autoTitleFilename"), XperConfiguration.isAutoTitleFilename());
		optAutoTitleFilename.setToolTipText(XPApp.messages.getString("Options.autoTitleFilename.tooltip"));
		optAutoTitleFilename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setAutoTitleFilename(b);
				if (b) { // mutual exclusion
					XperConfiguration.setAutoTitleBoName(false);
					optAutoTitleBo.setSelected(false);
				}
			}// actionPerformed
		});// addActionListener

		// "viewAllIllustrations"
		optViewAllImages = new JCheckBoxMenuItem(XPApp.messages.getString("Options.viewAllIllustrations"),
				!XperConfiguration.isViewAllIllustrations());
		optViewAllImages.setToolTipText(XPApp.messages.getString("Options.viewAllIllustrations.tooltip"));
		optViewAllImages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The check box is inverted: checked stores false in the configuration, and it is
				// built from the negated value too.
				XperConfiguration.setViewAllIllustrations(!((JCheckBoxMenuItem) event.getSource()).isSelected());
				// The first non-empty selection wins, in this order: dismissed variable, state,
				// variable, remaining individual, dismissed individual.
				if (idinterface.dismvarjl.getSelectedValue() != null) {
					IdentificationStep s = idinterface.identifier.getStep(idinterface.dismvarjl.getSelectedIndex());
					idinterface.displayInfo(s.getVar());
				} // if
				else if (idinterface.modjl.getSelectedValue() != null) {
					idinterface.displayInfo(idinterface.modjl.getSelectedValue());
				} // else if
				else if (idinterface.varjl.getSelectedValue() != null) {
					BaseObject selectedVar = idinterface.getSelectedVariable();
					idinterface.displayInfo(selectedVar);
				} // else if
				else if (idinterface.indjl.getSelectedValue() != null) {
					idinterface.displayInfo(idinterface.indjl.getSelectedValue());
				}// else if
				else if (idinterface.dismindjl.getSelectedValue() != null) {
					idinterface.displayInfo(idinterface.dismindjl.getSelectedValue().getInd());
				}// else if
			}// actionPerformed
		});// addActionListener

		// "viewIdentificationHelp"
		optViewIdentificationToolTip = new JCheckBoxMenuItem(XPApp.messages.getString("Options.viewIdentificationToolTip"),
				XperConfiguration.isViewIdentificationToolTip());
		optViewIdentificationToolTip.setToolTipText(XPApp.messages.getString("Options.viewIdentificationToolTip.tooltip"));
		optViewIdentificationToolTip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				XperConfiguration.setViewIdentificationToolTip(((JCheckBoxMenuItem) event.getSource()).isSelected());
			}// actionPerformed
		});// addActionListener

		// "FilteredGroups"
		optFilteredGroups = new JCheckBoxMenuItem(XPApp.messages.getString("Options.filteredGroups"), XperConfiguration.isFilteredGroups());
		optFilteredGroups.setToolTipText(XPApp.messages.getString("Options.filteredGroups.tooltip"));
		optFilteredGroups.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				XperConfiguration.setFilteredGroups(((JCheckBoxMenuItem) event.getSource()).isSelected());
			}// actionPerformed
		});// addActionListener

		// "FilteredDescriptors"
		optFilteredDescriptors = new JCheckBoxMenuItem(XPApp.messages.getString("Options.filteredDescriptors"),
				XperConfiguration.isFilteredDescriptors());
		optFilteredDescriptors.setToolTipText(XPApp.messages.getString("Options.filteredDescriptors.tooltip"));
		optFilteredDescriptors.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				XperConfiguration.setFilteredDescriptors(((JCheckBoxMenuItem) event.getSource()).isSelected());
			}// actionPerformed
		});// addActionListener

		// "PowerOfSons"
		optPowerOfSons = new JCheckBoxMenuItem(XPApp.messages.getString("Options.powerOfSons"), XperConfiguration.isPowerOfSons());
		optPowerOfSons.setToolTipText(XPApp.messages.getString("Options.powerOfSons.tooltip"));
		optPowerOfSons.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				XperConfiguration.setPowerOfSons(((JCheckBoxMenuItem) event.getSource()).isSelected());
				// The variable list is rebuilt only when the sort choice is not its first entry.
				if (idinterface.sortChoice.getSelectedIndex() > 0) idinterface.displayVariables();
			}// actionPerformed
		});// addActionListener

		// "Discarding taxa mode"
		optNbRemainingTaxa = new JCheckBoxMenuItem(XPApp.messages.getString("Options.DPModePresent"), XperConfiguration.isDPModePresent());
		optNbRemainingTaxa.setToolTipText(XPApp.messages.getString("Options.DPModePresent.tooltip"));
		optNbRemainingTaxa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setDPModePresent(b);
				// Selecting one counting mode switches the other off. Unchecking leaves both off,
				// which is allowed.
				if (b) {	// mutual exclusion
					XperConfiguration.setDPModeAbsent(!b);
					optNbDiscardingTaxa.setSelected(false);
				}// if
				idinterface.modjl.repaint(); // refresh the gui to take the change of the status bar into account
			}// actionPerformed
		});// addActionListener

		// "Looking for taxa who don't discard"
		optNbDiscardingTaxa = new JCheckBoxMenuItem(XPApp.messages.getString("Options.DPModeAbsent"), XperConfiguration.isDPModeAbsent());
		optNbDiscardingTaxa.setToolTipText(XPApp.messages.getString("Options.DPModeAbsent.tooltip"));
		optNbDiscardingTaxa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setDPModeAbsent(b);
				if (b) {	// mutual exclusion
					XperConfiguration.setDPModePresent(!b);
					optNbRemainingTaxa.setSelected(!b);
				}// if
				idinterface.modjl.repaint(); // refresh the gui to take the change of the status bar into account
			}// actionPerformed
		});// addActionListener

		// "Error per taxon limit"
		optErrorLimit = new JMenuItem(XPApp.messages.getString("optErrorLimit"));
		optErrorLimit.setToolTipText(XPApp.messages.getString("optErrorLimit.tooltip"));
		optErrorLimit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String value = JOptionPane.showInputDialog(XPApp.messages.getString("optErrorLimit") + " :", ""
						+ XperConfiguration.getNbMismatchErrors());
				// The raw dialog text is passed on, and Cancel gives null. All steps are then
				// replayed so the results reflect the new limit.
				XperConfiguration.setNbMismatchErrors(value);
				idinterface.identifier.performAllSteps();
				idinterface.displayResults();
			}// actionPerformed
		});// addActionListener

		optIdentificationDescriptorWeight = new JCheckBoxMenuItem(XPApp.messages.getString("optMenu.identification.useWeight"),
				XperConfiguration.isWeightIdentificationUsage());
		optIdentificationDescriptorWeight.setToolTipText(XPApp.messages.getString("optMenu.identification.useWeight.tooltip"));
		optIdentificationDescriptorWeight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setWeightIdentificationUsage(b);
				idinterface.modjl.repaint(); // refresh the gui to take the change of the status bar into account
			}// actionPerformed
		});// addActionListener

		// "Number of images perline"
		optNbImages = new JMenuItem(XPApp.messages.getString("optNbImages"));
		optNbImages.setToolTipText(XPApp.messages.getString("optNbImages.tooltip"));
		optNbImages.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String value = JOptionPane.showInputDialog(XPApp.messages.getString("optNbImages") + " :", ""
						+ XperConfiguration.getNbImagesPerLine());
				XperConfiguration.setNbImagesPerLine(value);
			}// actionPerformed
		});// addActionListener

		// "Display inapplicable descriptors in descriptions sheets"
		optDisplayInapplicable = new JCheckBoxMenuItem(XPApp.messages.getString("optDisplayInapplicable"),
				XperConfiguration.isDisplayInapplicable());
		optDisplayInapplicable.setToolTipText(XPApp.messages.getString("optDisplayInapplicable.tooltip"));
		optDisplayInapplicable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				boolean b = ((JCheckBoxMenuItem) event.getSource()).isSelected();
				XperConfiguration.setDisplayInapplicable(b);
			}// actionPerformed
		});// addActionListener

		// Section: Illustration(s)
		optSectionImg = new JMenuItem(XPApp.messages.getString("optSectionImg"));
		optSectionImg.setToolTipText(XPApp.messages.getString("optSectionImg.tooltip"));
		optSectionImg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String value = JOptionPane
						.showInputDialog(XPApp.messages.getString("optSectionImg") + " :", "" + XperConfiguration.getSectionImages());
				XperConfiguration.setSectionImages(value);
			}// actionPerformed
		});// addActionListener

		// Section: Descriptors' definitions
		optSectionTxt = new JMenuItem(XPApp.messages.getString("optSectionTxt"));
		optSectionTxt.setToolTipText(XPApp.messages.getString("optSectionTxt.tooltip"));
		optSectionTxt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String value = JOptionPane.showInputDialog(XPApp.messages.getString("optSectionTxt") + " :", ""
						+ XperConfiguration.getSectionDefinition());
				XperConfiguration.setSectionDefinition(value);
			}// actionPerformed
		});// addActionListener

		// Section: Descriptive sheets
		optSectionDesc = new JMenuItem(XPApp.messages.getString("optSectionDesc"));
		optSectionDesc.setToolTipText(XPApp.messages.getString("optSectionDesc.tooltip"));
		optSectionDesc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String value = JOptionPane.showInputDialog(XPApp.messages.getString("optSectionDesc") + ":", ""
						+ XperConfiguration.getSectionDescription());
				XperConfiguration.setSectionDescription(value);
			}// actionPerformed
		});// addActionListener

		JMenuItem restoreDefault = new JMenuItem(XPApp.messages.getString("restoreDefault"));
		restoreDefault.setToolTipText(XPApp.messages.getString("restoreDefault.tooltip"));
		restoreDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				int res = JOptionPane.showConfirmDialog(XPApp.mainFrame, XPApp.messages.getString("confirmRestore"),
						XPApp.messages.getString("restoreDefault.tooltip"), JOptionPane.OK_CANCEL_OPTION);
				// Defaults are reloaded only on OK; Cancel or closing the dialog changes nothing.
				if (res == JOptionPane.OK_OPTION) {
					XPApp.loadAllDefaultOptions();
				}
			}// actionPerformed
		});// addActionListener

		optSheet = new JMenu(XPApp.messages.getString("optSheet"));
		optSheet.setToolTipText(XPApp.messages.getString("optSheet.tooltip"));
		optSheet.add(optSectionTxt);
		optSheet.add(optSectionImg);
		optSheet.add(optSectionDesc);
		optSheet.addSeparator();
		optSheet.add(optNbImages);
		optSheet.add(optAutoTitleBo);
		optSheet.add(optAutoTitleFilename);
		optSheet.addSeparator();
		optSheet.add(optDisplayInapplicable);

		// add elements to the menu
		mOptions.add(optViewStatesImages);
		mOptions.add(optViewAllImages);
		mOptions.addSeparator();
		mOptions.add(optViewIdentificationToolTip);
		mOptions.addSeparator();
		mOptions.add(optFilteredGroups);
		mOptions.addSeparator();
		mOptions.add(optFilteredDescriptors);
		mOptions.add(optPowerOfSons);
		mOptions.addSeparator();
		mOptions.add(optNbRemainingTaxa);
		mOptions.add(optNbDiscardingTaxa);
		mOptions.addSeparator();
		mOptions.add(optErrorLimit);
		mOptions.addSeparator();
		mOptions.add(optSheet);
		mOptions.addSeparator();
		mOptions.add(optIdentificationDescriptorWeight);
		mOptions.addSeparator();
		mOptions.add(restoreDefault);
	}// buildOptionsMenu()

	/** constructs the last menu Help */
	private void buildHelpMenu() {
		mHelp = new JMenu(XPApp.messages.getString("help"), true);
		// keyboard shortcut
		mHelp.setMnemonic(XPApp.messages.getString("help").charAt(0));

		// open html help on the current base(identification tool)
		mBaseHelp = new JMenuItem(XPApp.messages.getString("IDInterface.help.title"));
		mBaseHelp.setToolTipText(XPApp.messages.getString("IDInterface.help.tooltip"));
		mBaseHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				DescriptiveSheet dsc = new DescriptiveSheet();
				dsc.setTitle(XPApp.messages.getString("IDInterface.help.title"));
				dsc.setHtml(cb.getBase().getHelp());
				dsc.getPrint().setVisible(false);
				dsc.getSave().setVisible(false);
				dsc.display();
			}// actionPerformed
		});// addActionListener

		// open the configured web page in the navigator
		JMenuItem mOnTheWeb = new JMenuItem(XPApp.messages.getString("ontheweb"), Utils.menuWWW);
		mOnTheWeb.setToolTipText(XPApp.messages.getString("openPage"));
		mOnTheWeb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Utils.openNavigator(XPApp.xper2Config.getString("urlLis"));
			}// actionPerformed
		});// addActionListener
		mHelp.add(mOnTheWeb);

		// frequently asked questions about identification help
		JMenuItem mFaq = new JMenuItem(XPApp.messages.getString("faq"), Utils.menumanual);
		mFaq.setToolTipText(XPApp.messages.getString("openPage"));
		mFaq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Utils.openNavigator(XPApp.xper2Config.getString("urlHelp"));
			}// actionPerformed
		});// addActionListener

		// open the about dialog
		JMenuItem mAbout = new JMenuItem(XPApp.messages.getString("about"), Utils.menuabout);
		mAbout.setToolTipText(XPApp.messages.getString("aboutToolTip"));
		mAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new AboutXper();
			}// actionPerformed
		});// addActionListener

		// open small JPanel which display base's informations
		mAboutBase = new JMenuItem(XPApp.messages.getString("aboutBase"), Utils.menuproperties);
		mAboutBase.setToolTipText(XPApp.messages.getString("aboutBase.tooltip"));
		mAboutBase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new BasePropertiesManager(cb.getBase());
			}// actionPerformed
		});// addActionListener

		// We add components to help menu
		mHelp.add(mOnTheWeb);
		mHelp.add(mFaq);
		mHelp.add(mBaseHelp);
		mHelp.addSeparator();
		mHelp.add(mAbout);
		mHelp.add(mAboutBase);
	}// private void buildHelpMenu()

	// Open XPER PACKAGED FILES from local hard disk (.xpd or .xpp files).
	private void open() {
		String path = null;
		SimpleFileFilter filter_XPD = new SimpleFileFilter(XPApp.messages.getString("newxperformat") + "(*.xpd)", "xpd");
		SimpleFileFilter filter_XPP = new SimpleFileFilter(XPApp.messages.getString("originalxperformat") + "(*.xpp)", "xpp");

		JFileChooser chooser = new JFileChooser();

		// Only .xpp and .xpd files can be picked, because the all-files filter is turned off.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setCurrentDirectory(new File(XperConfiguration.getLastURL()));

		chooser.addChoosableFileFilter(filter_XPP);
		chooser.addChoosableFileFilter(filter_XPD);
		int approval = chooser.showOpenDialog(XPApp.mainFrame);
		if (approval == JFileChooser.APPROVE_OPTION) {
			// The chosen directory is remembered as the start directory for the next chooser,
			// including the SDD one.
			XperConfiguration.setLastURL(chooser.getCurrentDirectory().toString());
			path = chooser.getSelectedFile().getAbsolutePath();
			openLocal(path);
		}
	}// private void open()

	private void openBase(String url) {
		// Anything starting with "http" goes through the URL loader, https included; everything
		// else is treated as a local path.
		if (url.startsWith("http")) {
			// opening from URL
			this.openURL(url);

		} else { // we assume that it is a local path
			this.openLocal(url);
		}
	}

	/**
	 * Open XPER PACKAGED FILES from url. Several files extensions are used: : .xpd for XPER v3 text files, .xpr (relations), .xpx (XML
	 * description objects) and images
	 */
	private void openURL(String url) {
		String res = url;
		// Xper bases never use the thumbnails host; only openSDDURL with fromApplet set can turn
		// it on.
		XPApp.currentSDD_ThumbnailsAreHost = false;
		if (res != null && !res.equals("")) {
			XPApp.isApplet = true;
			Utils.getSeparator();
			String name = null;
			String path = null;
			String ext = null;

			try {
				// The split uses '/', whatever the platform. Example: ".../keys/ants.xpd" gives
				// path ".../keys/", name "ants" and ext "xpd". A url with no '.' makes substring
				// throw, and the catch below handles it.
				path = res.substring(0, res.lastIndexOf("/") + 1);
				name = res.substring(res.lastIndexOf("/") + 1, res.lastIndexOf("."));
				ext = Utils.getExtension(res);
				// we define new base
				cb = new ControlerBase(path, name);

				// Now we need to read the files (if it is possible!)
				if (ext.toLowerCase().equals("xpd")) {
					// The companion file names are rebuilt from path and name with lower-case
					// extensions, so every file must sit beside the chosen one under the same
					// name. Example: ".../ANTS.XPD" loads ".../ANTS.xpd", ".../ANTS.xpr" and
					// ".../ANTS.xpx".
					FilesLoader.openXpd(new URL(path.concat(name) + ".xpd"), cb.getBase());
					FilesLoader.openXpr(new URL(path.concat(name) + ".xpr"), cb.getBase());
					FilesLoader.openXpx(new URL(path.concat(name) + ".xpx"), cb.getBase());
				} else if (ext.toLowerCase().equals("xpp")) {
					// The .xpp family loaders take a Base, so a controller holding any other
					// BaseObject container is refused; the IllegalStateException is handled by the
					// catch below.
					if (!(cb.getBase() instanceof Base)) throw new IllegalStateException("Can't open a file with an external base");
					Base base = (Base) cb.getBase();
					// xpp
					FilesLoader.openXpp(new URL(path.concat(name) + ".xpp"), base);
					// xpv
					FilesLoader.openXpv(new URL(path.concat(name) + ".xpv"), base);
					// xpm
					FilesLoader.openXpm(new URL(path.concat(name) + ".xpm"), base);
					// xpi
					FilesLoader.openXpi(new URL(path.concat(name) + ".xpi"), base);
					// xpg
					FilesLoader.openXpg(new URL(path.concat(name) + ".xpg"), base);
					// xpr
					FilesLoader.openXpr(new URL(path.concat(name) + ".xpr"), base);
					// xpx
					FilesLoader.openXpx(new URL(path.concat(name) + ".xpx"), base);
				}// else if
				else {
					displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
					new OurException(XPApp.messages.getString("extensionPb") + "\n" + name + "." + ext);
					return;
				}// else
			} catch (Exception e) {
				e.printStackTrace();
				displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
				new OurException(XPApp.messages.getString("urlInvalid") + " :\n" + url);
				return;
			}// catch
			try {
				displayIdentificationContent();
			} catch (Exception e) {
				e.printStackTrace();
				displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
				new OurException(XPApp.messages.getString("error.openingFile") + " :\n" + url);
			}// catch
		}// if
	}// public void openURL(String url)

	/**
	 * Open XPER PACKAGED FILES from local hard disk. .xpd for XPER v3 text files, .xpr (relations) and .xpx
	 * (XML objects description), or the .xpp family of files
	 */
	public void openLocal(String filename) {
		String res = filename;
		XPApp.currentSDD_ThumbnailsAreHost = false;
		if ((res != null) && (!res.equals(""))) {
			XPApp.isApplet = false;
			Utils.getSeparator();
			String name = null;
			String path = null;
			String ext = null;

			try {
				// Utils.getSeparator() is called before Utils.sep is read here. Example with '/':
				// "/data/ants.xpp" gives path "/data/", name "ants" and ext "xpp".
				path = res.substring(0, res.lastIndexOf(Utils.sep) + 1);
				name = res.substring(res.lastIndexOf(Utils.sep) + 1, res.lastIndexOf("."));
				ext = Utils.getExtension(res);

				// we define new base
				cb = new ControlerBase(path, name);

				// Now we need to read the files (if it is possible!)
				if (ext.toLowerCase().equals("xpd")) {
					FilesLoader.openXpd(path.concat(name) + ".xpd", cb.getBase());
					FilesLoader.openXpr(path.concat(name) + ".xpr", cb.getBase());
					FilesLoader.openXpx(path.concat(name) + ".xpx", cb.getBase());
				}// if
				else if (ext.toLowerCase().equals("xpp")) {
					if (!(cb.getBase() instanceof Base)) throw new IllegalStateException("Can't open a file with an external base");
					Base base = (Base) cb.getBase();
					// xpp
					FilesLoader.openXpp(path.concat(name) + ".xpp", base);
					// xpv
					FilesLoader.openXpv(path.concat(name) + ".xpv", base);
					// xpm
					FilesLoader.openXpm(path.concat(name) + ".xpm", base);
					// xpi
					FilesLoader.openXpi(path.concat(name) + ".xpi", base);
					// xpg
					FilesLoader.openXpg(path.concat(name) + ".xpg", base);
					// xpr
					FilesLoader.openXpr(path.concat(name) + ".xpr", base);
					// xpx
					FilesLoader.openXpx(path.concat(name) + ".xpx", base);
				}// else if
				else {
					displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
					new OurException(XPApp.messages.getString("extensionPb") + "\n" + name + "." + ext);
					return;
				}// else

				// Inside the try, so a failure while building the interface also ends on the empty
				// panel with an error message.
				displayIdentificationContent();
			} catch (Exception e) {
				// we definitively need to inform the user
				displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
				new OurException(XPApp.messages.getString("error.openingFile") + " :\n" + res);
				return;
			}// catch
		}// if
	}// openLocal

	/** display an empty panel (main panel) when no base is opened */
	private void displayEmptyContent() {
		// we close the current base
		if (cb != null) cb.closeBase();
		// Mirror of displayIdentificationContent: every menu item enabled in one is disabled in
		// the other, so both must be changed together. cb is closed but keeps its reference.
		JLabel logoLabel = new JLabel(Utils.splash);// Splash.gif
		logoPanel = new JPanel(new BorderLayout());
		logoPanel.setBackground(Color.white);
		logoPanel.add(logoLabel, BorderLayout.CENTER);
		// Whatever is shown, logo or identification panel, is replaced as a whole.
		getContentPane().removeAll();
		getContentPane().add(logoPanel, BorderLayout.CENTER);
		// Needed after removeAll/add so Swing lays out the new child; without it the old layout
		// stays on screen.
		validate();
		// we adapt file menu to the new state (no current base)
		mPublish.setEnabled(false);
		mOptions.setEnabled(false);
		mBaseHelp.setEnabled(false);
		mFileClose.setEnabled(false);
		// All opening entries come back only here, which is why a base must be closed before
		// another can be opened from the menus.
		mUrlOpen.setEnabled(true);
		mFileOpen.setEnabled(true);
		mFiles.setEnabled(true);
		mAboutBase.setVisible(false);
		// adapt the SDD menu elements
		mSDDOpen.setEnabled(true);
		mSDDUrlOpen.setEnabled(true);
		repaint();
	}// private void displayEmptyContent()

	/** display main panel (identification tool) */
	private void displayIdentificationContent() {
		// if the ViewXperURL params is not empty
		if (XPApp.VIEWXPER_DIR != null && !XPApp.VIEWXPER_DIR.equals("")) { // we add the possibility to display the detailed description
			// of each remaining taxon in the IdentificationFrame
			idinterface.viewXperInd.setVisible(true);
			// The detail buttons are shown only when a viewXper URL was given, and nothing here
			// hides them again.
			idinterface.viewXperDismInd.setVisible(true);
		}// if

		// The base is loaded into the interface before the panel is swapped in, so the panel never
		// appears without its data.
		idinterface.loadBase(cb);
		getContentPane().removeAll();
		getContentPane().add(idinterface, BorderLayout.CENTER);
		validate();
		// we adapt file menu to the new state (a xper file is currently open)
		mPublish.setEnabled(true);
		mOptions.setEnabled(true);
		mBaseHelp.setEnabled(true);
		mFileClose.setEnabled(true);
		// While a base is open every opening entry is disabled; one base at a time, closed through
		// mFileClose.
		mUrlOpen.setEnabled(false);
		mFileOpen.setEnabled(false);
		mFiles.setEnabled(false);
		// we add information about the current base to the about menu item and set it visible
		mAboutBase.setText(XPApp.messages.getString("aboutBase") + " " + cb.getBaseName());
		mAboutBase.setToolTipText(XPApp.messages.getString("aboutBase.tooltip"));
		mAboutBase.setVisible(true);
		// adapt the SDD menu elements
		mSDDOpen.setEnabled(false);
		mSDDUrlOpen.setEnabled(false);
		repaint();
	}// private void displayIdentificationContent()

	/** Display loading gif in applet while loading is in progress */
	public void paint(Graphics g) {
		super.paint(g);
		// Drawn after super.paint so the loading image sits on top of the children, and only while
		// Utils.loadingFlag is set.
		if (Utils.loadingFlag) g.drawImage(Utils.loadingGif.getImage(), (this.getSize().width / 2) - 22, (this.getSize().height / 2) - 12,
				this);

	}// public void paint(Graphics g)

	/** listener opening an Xper base from a menu item */
	public class BaseLoadingListener implements ActionListener {
		/**
		 * Full path or URL resolved by readBaseParameter; openBase picks the loader from its
		 * "http" prefix.
		 */
		private String url;

		public BaseLoadingListener(String url) {
			this.url = url;
		}// constructor

		/**
		 * Any exception that escapes the opening methods falls back to the empty panel, so the
		 * menus match what is shown.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				openBase(this.url);
			} catch (Exception oe) {
				// we remove the previous base to keep a coherent state of the application
				displayEmptyContent();
				new OurException(oe);
			}// catch
		}// actionPerformed
	}// class BaseLoadingListener implements ActionListener

	
	/**
	 * Open SDD document from local hard disk.
	 */
	private void openSDD() {
		String path = null;
		SimpleFileFilter filter_SDD_XML = new SimpleFileFilter(XPApp.messages.getString("sddformat") + "(*.xml)", "xml");
			
		JFileChooser chooser = new JFileChooser();
		// Only .xml files can be picked, because the all-files filter is turned off.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setCurrentDirectory(new File(XperConfiguration.getLastURL()));
		chooser.addChoosableFileFilter(filter_SDD_XML);
		
		int approval = chooser.showOpenDialog(XPApp.mainFrame);
		if (approval == JFileChooser.APPROVE_OPTION) {
			XperConfiguration.setLastURL(chooser.getCurrentDirectory().toString());
			path = chooser.getSelectedFile().getAbsolutePath();
			openLocalSDD(path);
		}
	}// private void openSDD()
	
	/**
	 * Open SDD document (.xml) from a local hard disk path.
	 */
	public void openLocalSDD(String filename) {
		String res = filename;
		// Local SDD documents never use the thumbnails host.
		XPApp.currentSDD_ThumbnailsAreHost = false;
		if ((res != null) && (!res.equals(""))) {
			XPApp.isApplet = false;
			Utils.getSeparator();
			String name = null;
			String path = null;
			String ext = null;

			try {
				// Same split as openLocal. Only a case-insensitive "xml" extension is loaded; any
				// other extension empties the panel.
				path =  res.substring(0, res.lastIndexOf(Utils.sep) + 1);
				name =  res.substring(res.lastIndexOf(Utils.sep) + 1, res.lastIndexOf("."));
				ext =  Utils.getExtension(res);

				// we define new base
				cb = new ControlerBase(path, name);
				
				// Now we need to read the files (if it is possible!)
				if (ext.toLowerCase().equals("xml")) {
					String filepath = path.concat(name) + ".xml";

					try {
						FilesLoader.openSDDXml(filepath, cb.getBase());
					} catch (Exception fnfe) {
						fnfe.printStackTrace();
						// A load failure stops the applet and returns without going through
						// displayEmptyContent, unlike the outer catch.
						this.stop();
						new OurException(fnfe);
						return;
					}// catch
				}// if
				else if (!ext.toLowerCase().equals("xml")) {
					displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
					new OurException(XPApp.messages.getString("extensionPb") + "\n" + name + "." + ext);
					return;
				}// else
				
				displayIdentificationContent();
			} catch (Exception e) {
				// we definitively need to inform the user
				displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
				new OurException(XPApp.messages.getString("error.openingFile") + " :\n" + res);
				return;
			}// catch
		}// if
	}// openLocalSDD
	
	/**
	 * Open SDD document via URL.
	 */
	private void openSDDURL(String url, boolean fromApplet) {
		String res = url;
		// The thumbnails host is used only when the "thumbnailsBaseURL" parameter was given and
		// the call comes from a configured base item. In that case the document URL is recorded as
		// well; the URL dialog passes false.
		if (THUMBNAILS_HOST && fromApplet) {
			XPApp.currentSDD_ThumbnailsAreHost	= true;
			XPApp.currentSDD_URL				= res;
		} else {
			XPApp.currentSDD_ThumbnailsAreHost	= false;
		}
		// A null url from a cancelled dialog, or an empty one, does nothing beyond the thumbnails
		// flags set above.
		if (res != null && !res.equals("")) {
			XPApp.isApplet = true;
			Utils.getSeparator();
			String name = null;
			String path = null;
			String ext = null;
			try {
				// Same '/'-based split as openURL. Example: ".../sdd/ants.xml" gives path
				// ".../sdd/", name "ants" and ext "xml".
				path = res.substring(0, res.lastIndexOf("/") + 1);
				name = res.substring(res.lastIndexOf("/") + 1, res.lastIndexOf("."));
				ext = Utils.getExtension(res);
				// we define new base
				cb = new ControlerBase(path, name);

				// Now we need to read the files (if it is possible!)
				if (ext.toLowerCase().equals("xml")) {
					try {
						// The file is refetched from path + name + ".xml", so an upper-case
						// extension in the url becomes lower-case here.
						FilesLoader.openSDDXml(new URL(path.concat(name) + ".xml"), cb.getBase());
					} catch (Exception fnfe) {
						fnfe.printStackTrace();
						this.stop();
						new OurException(fnfe);
						return;
					}// catch
				}// if
				else if (!ext.toLowerCase().equals("xml")) {
					displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
					new OurException(XPApp.messages.getString("extensionPb") + "\n" + name + "." + ext);
					return;
				}// else
				
				displayIdentificationContent();
			} catch (Exception e) {
				displayEmptyContent(); // we remove the previous base to keep a coherent state of the application
				new OurException(XPApp.messages.getString("error.openingFile") + " :\n" + res);
				return;
			}// catch
		}// if
	}// private void openSDDURL(String url)
	
	/** listener opening an SDD document from a menu item */
	public class SDDLoadingListener implements ActionListener {
		private	String url;

		public SDDLoadingListener(String url) {
			this.url = url;
		}// constructor

		/**
		 * Passes true so that SDD bases from the applet parameters can use the configured
		 * thumbnails host.
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				openSDDURL(this.url, true);
			} catch (Exception oe) {
				// we remove the previous base to keep a coherent state of the application
				displayEmptyContent();
				new OurException(oe);
			}// catch
		}// actionPerformed
	}// class SDDLoadingListener

}// public class XPIdApplet extends JApplet */

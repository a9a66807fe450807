/*
 * Starts XPIdApplet through TestSupport's proxy host and checks the menu bar, the splash, the
 * language parameter, the Help items and the preference file. Tests change the shared default
 * Locale, the messages and the static options, so restore resets them after each test.
 */
package fenrevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenrevel.utils.Utils;
import fenrevel.utils.XperConfiguration;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/**
 * The applet's start, languages, Help items and preference file, as the host starts it.
 */
public class AppletStartTest {

	/**
	 * XPApp.messages and XperConfiguration are static, so without this reset a French or
	 * file-driven test would carry over into the next one.
	 */
	@After
	public void restore() {
		Utils.setCurrentLocale("en");
		XperConfiguration.loadDefaults();
	}// end restore

	@Test
	public void startsOnTheSplashWithPublishAndOptionsDisabled() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		// Four menus: 0 is Base and 3 is Help by their text. Menus 1 and 2 stay disabled while no
		// base is open.
		assertEquals(4, applet.getJMenuBar().getMenuCount());
		assertEquals("Base", applet.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", applet.getJMenuBar().getMenu(3).getText());
		assertFalse(applet.getJMenuBar().getMenu(1).isEnabled());
		assertFalse(applet.getJMenuBar().getMenu(2).isEnabled());
		assertTrue(applet.getContentPane().getComponent(0) instanceof JPanel);
		// The splash is the icon of the first label in the content pane's first panel, and it must
		// be the Utils.splash object itself.
		assertEquals(Utils.splash, ((javax.swing.JLabel) ((JPanel) applet.getContentPane().getComponent(0)).getComponent(0)).getIcon());
	}// end startsOnTheSplashWithPublishAndOptionsDisabled

	@Test
	public void languageParameterGivesFrenchMenus() throws Exception {
		XPIdApplet applet = TestSupport.startApplet("language=fr");
		assertEquals("Publier", applet.getJMenuBar().getMenu(1).getText());
		assertEquals("Aide", applet.getJMenuBar().getMenu(3).getText());
	}// end languageParameterGivesFrenchMenus

	@Test
	public void helpItemsOpenTheirPagesAndTheAboutDialog() throws Exception {
		XPIdApplet applet = TestSupport.startApplet();
		// shown collects every URL passed to showDocument, so it is cleared to read the two clicks
		// at indexes 0 and 1.
		TestSupport.shown.clear();
		TestSupport.click(applet, "ontheweb");
		TestSupport.click(applet, "faq");
		assertEquals(XPApp.xper2Config.getString("urlLis"), TestSupport.shown.get(0));
		assertEquals(XPApp.xper2Config.getString("urlHelp"), TestSupport.shown.get(1));
		TestSupport.dialogs.clear();
		TestSupport.click(applet, "about");
		// TestSupport's watcher thread answers the About dialog and records it as "title:
		// message".
		assertEquals("About: " + applet.getAppletInfo(), TestSupport.dialogs.get(0));
	}// end helpItemsOpenTheirPagesAndTheAboutDialog

	@Test
	public void preferenceFileSetsTheOptionsAndTheirCheckBoxes() throws Exception {
		// Written where readPreferenceFile looks, before startApplet, so the options and check
		// boxes are set during start-up.
		File pref = new File(System.getProperty("user.home"), "Xper2Configuration.properties");
		pref.getParentFile().mkdirs();
		// NbImagesPerLine=many is not a number, so toInt keeps the default 3 checked below.
		Files.write(pref.toPath(), "FilteredGroups=true\nNbMismatchErrors=2\nSectionImages=Pictures\nNbImagesPerLine=many\n".getBytes());
		try {
			XPIdApplet applet = TestSupport.startApplet();
			assertTrue(applet.optFilteredGroups.isSelected());
			assertEquals(2, XperConfiguration.getNbMismatchErrors());
			assertEquals("Pictures", XperConfiguration.getSectionImages());
			assertEquals(3, XperConfiguration.getNbImagesPerLine());
		} finally {
			// Deleted in finally, so a failed assertion does not leave the file in place to change
			// later runs.
			pref.delete();
		}// finally
	}// end preferenceFileSetsTheOptionsAndTheirCheckBoxes
}// end AppletStartTest

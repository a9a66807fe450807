package fenrevel.utils;

import fenrevel.XPApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Shared helpers: preferences, locale, file names, navigator, icons.
 */
public class Utils {
	/** message keys of the sex scopes; a taxon's sex scope is an index into it */
	public static final String[] SCOPE_SEX_ARRAY = { "scope.sex.male", "scope.sex.female", "scope.sex.hermaphrodite" };
	public static String sep = File.separator;
	/** set while a base is loading: the applet then paints loadingGif */
	public static boolean loadingFlag = false;
	public static ImageIcon menuopen = icon("menuopen"), menuclose = icon("menuclose"), menuimport = icon("menuimport"),
			menupublish = icon("menupublish"), menuWWW = icon("menuWWW"), menumanual = icon("menumanual"), menuabout = icon("menuabout"),
			menuproperties = icon("menuproperties"), splash = icon("splash"), loadingGif = icon("loading");

	private static ImageIcon icon(String name) {
		return new ImageIcon(Utils.class.getResource("images/" + name + ".png"));
	}// end icon

	/** loads Xper2Configuration.properties from the user's home directory, when it exists */
	public static void readPreferenceFile() {
		File f = new File(System.getProperty("user.home"), "Xper2Configuration.properties");
		if (!f.isFile()) return;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
			// each key is an option name: its setter takes a boolean or the string as written
			for (Method m : XperConfiguration.class.getMethods()) {
				String value = p.getProperty(m.getName().substring(3));
				if (!m.getName().startsWith("set") || value == null) continue;
				m.invoke(null, m.getParameterTypes()[0] == boolean.class ? (Object) Boolean.valueOf(value.trim()) : value.trim());
			}// for
		} catch (Exception e) {
			e.printStackTrace();
		}// catch
	}// end readPreferenceFile

	/** sets the default Locale and reloads the messages for it */
	public static void setCurrentLocale(String lang) {
		Locale.setDefault(new Locale(lang));
		XPApp.messages = ResourceBundle.getBundle("fenrevel/utils/properties/messages", Locale.getDefault());
	}// end setCurrentLocale

	/** the text after the last '.', as written ("" when none) */
	public static String getExtension(String name) {
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}// end getExtension

	public static String getSeparator() {
		sep = File.separator;
		return sep;
	}// end getSeparator

	/** hands the URL to the browser */
	public static void openNavigator(String url) {
		try {
			XPApp.applet.getAppletContext().showDocument(new URL(url), "_blank");
		} catch (Exception e) {
			new OurException(e);
		}// catch
	}// end openNavigator

	/**
	 * The URL shown in HTML for a resource's uri: from the thumbnails host for SDD documents that
	 * use it, as written when absolute, else relative to the current base's URL or folder.
	 */
	public static String getResourceURL(String uri) {
		if (XPApp.currentSDD_ThumbnailsAreHost) return XPApp.THUMBNAILS_BASE_HOST + uri;
		if (uri.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*")) return uri;
		String path = XPApp.currentControler == null ? "" : XPApp.currentControler.getPath();
		if (XPApp.isApplet) return path + uri;
		return new File(path, uri).toURI().toString();
	}// end getResourceURL
}// end Utils

/*
 * Holds the user's options as static fields, so every caller in the JVM shares one copy. The
 * static block fills them with defaults before first use. Utils.readPreferenceFile then calls the
 * setters by reflection, matching each property key to a setter name without its "set" prefix. It
 * passes a Boolean to the boolean setters and the trimmed string to all the others. Numeric
 * options therefore arrive as text and go through toInt, which keeps the current value on bad
 * input; loadDefaults puts every option back, as the tests do after each run.
 */
package fenrevel.utils;

/**
 * The user's options, read by the identification and the sheets.
 */
public class XperConfiguration {
	/**
	 * Boolean options: readPreferenceFile sets them with Boolean.valueOf, so any text other than
	 * "true" (case ignored) gives false.
	 */
	private static boolean iaoViewStatesIllustrations, viewAllIllustrations, viewIdentificationToolTip, filteredGroups, filteredDescriptors,
			powerOfSons, dpModePresent, dpModeAbsent, autoTitleBoName, autoTitleFilename, displayInapplicable, weightIdentificationUsage;
	/**
	 * Integer options: their setters take a String, so the preference file's text values can reach
	 * them directly.
	 */
	private static int nbMismatchErrors, nbImagesPerLine;
	/**
	 * Text options; lastURL starts as the user's home directory.
	 */
	private static String sectionImages, sectionDefinition, sectionDescription, lastURL;

	static {
		// Runs once when the class is first used, so getters never see Java's zero defaults;
		// nbImagesPerLine would otherwise read 0 instead of 3.
		loadDefaults();
	}// end static

	/** puts every option back to its default */
	public static void loadDefaults() {
		iaoViewStatesIllustrations = false;
		viewAllIllustrations = false;
		viewIdentificationToolTip = true;
		filteredGroups = false;
		filteredDescriptors = false;
		powerOfSons = false;
		dpModePresent = true;
		dpModeAbsent = false;
		autoTitleBoName = false;
		autoTitleFilename = false;
		displayInapplicable = false;
		weightIdentificationUsage = false;
		nbMismatchErrors = 0;
		// A non-number in the preference file leaves this 3 in place: NbImagesPerLine=many keeps
		// 3, as AppletStartTest checks.
		nbImagesPerLine = 3;
		sectionImages = "Illustrations";
		sectionDefinition = "Definition";
		sectionDescription = "Description";
		// Read from the system property on each reset, not copied once at class load.
		lastURL = System.getProperty("user.home");
	}// end loadDefaults

	/** a null or non-number string leaves the value as it is (a cancelled dialog gives null) */
	private static int toInt(String value, int old) {
		try {
			// trim lets " 2 " parse as 2. A null value throws here and falls to the catch.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			// Catching Exception covers both a bad number and null; for example, toInt("many", 3)
			// returns 3.
			return old;
		}// catch
	}// end toInt

	/**
	 * Each setter's name minus "set" is the key readPreferenceFile looks up; for example,
	 * setFilteredGroups reads FilteredGroups. Renaming a setter therefore renames its key in the
	 * file.
	 */
	public static boolean isIaoViewStatesIllustrations() { return iaoViewStatesIllustrations; }
	public static void setIaoViewStatesIllustrations(boolean b) { iaoViewStatesIllustrations = b; }
	public static boolean isViewAllIllustrations() { return viewAllIllustrations; }
	public static void setViewAllIllustrations(boolean b) { viewAllIllustrations = b; }
	public static boolean isViewIdentificationToolTip() { return viewIdentificationToolTip; }
	public static void setViewIdentificationToolTip(boolean b) { viewIdentificationToolTip = b; }
	public static boolean isFilteredGroups() { return filteredGroups; }
	public static void setFilteredGroups(boolean b) { filteredGroups = b; }
	public static boolean isFilteredDescriptors() { return filteredDescriptors; }
	public static void setFilteredDescriptors(boolean b) { filteredDescriptors = b; }
	public static boolean isPowerOfSons() { return powerOfSons; }
	public static void setPowerOfSons(boolean b) { powerOfSons = b; }
	public static boolean isDPModePresent() { return dpModePresent; }
	public static void setDPModePresent(boolean b) { dpModePresent = b; }
	public static boolean isDPModeAbsent() { return dpModeAbsent; }
	public static void setDPModeAbsent(boolean b) { dpModeAbsent = b; }
	public static boolean isAutoTitleBoName() { return autoTitleBoName; }
	public static void setAutoTitleBoName(boolean b) { autoTitleBoName = b; }
	public static boolean isAutoTitleFilename() { return autoTitleFilename; }
	public static void setAutoTitleFilename(boolean b) { autoTitleFilename = b; }
	public static boolean isDisplayInapplicable() { return displayInapplicable; }
	public static void setDisplayInapplicable(boolean b) { displayInapplicable = b; }
	public static boolean isWeightIdentificationUsage() { return weightIdentificationUsage; }
	public static void setWeightIdentificationUsage(boolean b) { weightIdentificationUsage = b; }
	public static int getNbMismatchErrors() { return nbMismatchErrors; }
	/**
	 * Takes text, not an int, because readPreferenceFile passes the String to every setter whose
	 * parameter is not boolean.
	 */
	public static void setNbMismatchErrors(String s) { nbMismatchErrors = toInt(s, nbMismatchErrors); }
	public static int getNbImagesPerLine() { return nbImagesPerLine; }
	public static void setNbImagesPerLine(String s) { nbImagesPerLine = toInt(s, nbImagesPerLine); }
	public static String getSectionImages() { return sectionImages; }
	/**
	 * A null title is ignored, so the section keeps its previous value.
	 */
	public static void setSectionImages(String s) { if (s != null) sectionImages = s; }
	public static String getSectionDefinition() { return sectionDefinition; }
	public static void setSectionDefinition(String s) { if (s != null) sectionDefinition = s; }
	public static String getSectionDescription() { return sectionDescription; }
	public static void setSectionDescription(String s) { if (s != null) sectionDescription = s; }
	public static String getLastURL() { return lastURL; }
	/**
	 * Unlike the section setters, this stores s as given, null included.
	 */
	public static void setLastURL(String s) { lastURL = s; }
}// end XperConfiguration

package fenrevel.wiki;

import fenrevel.base.BaseObject;
import fenrevel.base.Individual;
import fenrevel.base.Variable;

// TODO skeleton: filled by the wiki issue
public class WikiBaseObject {
	public static String wikiMakeURL(String s) { return s; }
	public static String wikiMakeHTML(String s) { return s; }
	public static String wikiMakeRef(String id, String text) { return text; }
	public static String html2wiki(String s) { return s; }
	public static String getWikiDefinition(BaseObject bo) { return ""; }
	public static String getWikiImages(BaseObject bo, String imgSignature) { return ""; }
	public static String getWikiValueForTheVariableInner(Variable v, Individual ind) { return ""; }
	public static String getWikiValueForTheVariableOuter(Variable v, Individual ind, String urlSuffix, boolean clash) { return ""; }
}

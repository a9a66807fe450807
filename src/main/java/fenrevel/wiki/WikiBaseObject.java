package fenrevel.wiki;

import fenrevel.XPApp;
import fenrevel.base.BaseObject;
import fenrevel.base.BaseObjectResource;
import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;

import java.util.List;

/**
 * Static helpers of the MediaWiki exports: names made safe for links and headings, HTML turned
 * into wiki text, and the wiki text of an object's definition, images and descriptor values.
 */
public class WikiBaseObject {
	/**
	 * A name made safe for a link target or a page title. MediaWiki's anchor of a heading is its
	 * rendered text with runs of spaces as one underscore; a [[#fragment]] link decodes percent
	 * escapes and reads spaces as underscores: so the result links to the heading wikiMakeHTML(s).
	 * Percent-escaped: what a link target cannot hold or would decode, and '%' itself.
	 */
	public static String wikiMakeURL(String s) {
		return escape(s.trim().replaceAll("[ _]+", "_"), "%#<>[]{}|&", "%%%02X");
	}// end wikiMakeURL

	/** a name escaped for display: what wiki text or HTML reads as markup, as HTML entities */
	public static String wikiMakeHTML(String s) {
		return escape(s, "&<>\"'[]{}|", "&#%d;");
	}// end wikiMakeHTML

	/** s with each of chars written by format from its code */
	private static String escape(String s, String chars, String format) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) sb.append(chars.indexOf(c) < 0 ? String.valueOf(c) : String.format(format, (int) c));
		return sb.toString();
	}// end escape

	/** an anchor the wiki keeps: text with the id */
	public static String wikiMakeRef(String id, String text) {
		return "<span id=\"" + id + "\">" + text + "</span>";
	}// end wikiMakeRef

	/** HTML as wiki text: bold and italic as wiki quotes, other tags dropped; null gives "" */
	public static String html2wiki(String html) {
		if (html == null) return "";
		return html.replaceAll("(?i)</?(b|strong)(\\s[^>]*)?>", "'''")
				.replaceAll("(?i)</?(i|em)(\\s[^>]*)?>", "''")
				.replaceAll("<[^>]*>", "").trim();
	}// end html2wiki

	/** the object's description as a wiki paragraph, "" when it has none */
	public static String getWikiDefinition(BaseObject bo) {
		String def = html2wiki(bo.getDescription());
		return def.isEmpty() ? "" : def + "\n";
	}// end getWikiDefinition

	/**
	 * One [[File:...]] a resource: its file name (the last part of its uri) prefixed by
	 * imgSignature, and its name as caption.
	 */
	public static String getWikiImages(BaseObject bo, String imgSignature) {
		StringBuilder sb = new StringBuilder();
		for (BaseObjectResource r : bo.getResources()) {
			String uri = r.getResource().getUri();
			sb.append("[[File:").append(imgSignature).append(uri.substring(uri.lastIndexOf('/') + 1))
					.append("|thumb|").append(wikiMakeHTML(r.getName())).append("]]\n");
		}// for
		return sb.toString();
	}// end getWikiImages

	/** the taxon's states for the descriptor, as links to their anchors on this page */
	public static String getWikiValueForTheVariableInner(Variable v, Individual ind) {
		return getWikiStates(v, ind, "");
	}// end getWikiValueForTheVariableInner

	/**
	 * The taxon's states for the descriptor, as links to their anchors on the descriptor's page
	 * "<descriptor> <urlSuffix>", titled "<descriptor> <descriptor keyword> <urlSuffix>" when
	 * clash (a taxon has the descriptor's name).
	 */
	public static String getWikiValueForTheVariableOuter(Variable v, Individual ind,
			String urlSuffix, boolean clash) {
		String keyword = clash ? XPApp.messages.getString("wiki.innerURL.descriptor") + " " : "";
		return getWikiStates(v, ind, wikiMakeURL(v.getName()) + " " + keyword + urlSuffix);
	}// end getWikiValueForTheVariableOuter

	/** the taxon's states for v, comma-separated, each a link to page#state */
	private static String getWikiStates(Variable v, Individual ind, String page) {
		List<State> states = ind.getStates(v);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; states != null && i < states.size(); i++) {
			String name = states.get(i).getName();
			sb.append(i > 0 ? ", " : "").append("[[").append(page).append('#').append(wikiMakeURL(name))
					.append('|').append(wikiMakeHTML(name)).append("]]");
		}// for
		return sb.toString();
	}// end getWikiStates
}// end WikiBaseObject

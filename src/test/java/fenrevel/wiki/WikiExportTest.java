/*
 * Checks the MediaWiki text that WikiExportTaxa builds from the insects example: the single-page
 * content with and without descriptor values, the multi-page index, taxon, group and scope pages,
 * and the anchor, URL and markup helpers. load reads the xpd and xpr files through a new
 * ControlerBase, and loadWithScopes adds scopes and an image to it. restore puts back
 * XPApp.currentControler after each test.
 */
package fenrevel.wiki;

import static fenrevel.wiki.WikiExportTaxa.*;
import static org.junit.Assert.*;

import fenrevel.XPApp;
import fenrevel.IO.FilesLoader;
import fenrevel.base.*;
import fenrevel.base.scope.*;

import java.net.URLDecoder;
import java.util.*;
import java.util.regex.*;

import org.junit.After;
import org.junit.Test;

public class WikiExportTest {
	private final IControlerBase saved = XPApp.currentControler;

	@After
	public void restore() {
		XPApp.currentControler = saved;
	}// end restore

	private static IBase load() throws Exception {
		IBase b = new ControlerBase("examples/", "insects").getBase();
		FilesLoader.openXpd("examples/insects.xpd", b);
		FilesLoader.openXpr("examples/insects.xpr", b);
		return b;
	}// end load

	/** the example with the scopes and image of its .xpx */
	private static IBase loadWithScopes() throws Exception {
		IBase b = load();
		// Scopes are registered on the base here, then attached to taxa below.
		b.getStagesScopes().add(new ScopeStage("adult"));
		b.getGeoAreaScopes().add(new ScopeGeoArea("Europe"));
		b.getPublicationScopes().add(new ScopePublication("Field guide"));
		b.getOtherScopes().add(new ScopeOther("garden"));
		Individual lady = b.getIndividuals().get(0);
		lady.getResources().add(new BaseObjectResource("Ladybird photo", "images/ladybird.png", ""));
		lady.setScopeSex(1);
		lady.setScopeStage(new ScopeStage("adult"));
		lady.getScopeGeoArea().add(new ScopeGeoArea("Europe"));
		lady.getScopePublication().add(new ScopePublication("Field guide"));
		b.getIndividuals().get(1).getScopeOther().add(new ScopeOther("garden"));
		return b;
	}// end loadWithScopes

	private static String msg(String k) {
		return XPApp.messages.getString(k);
	}// end msg

	/** MediaWiki's anchor of a heading, a span id or a decoded link */
	private static String anchor(String text) {
		// Numeric character references become characters, then the text is trimmed and runs of
		// spaces or underscores turn into one underscore. Example: " x&#65;  y" gives "xA_y".
		text = Pattern.compile("&#(\\d+);").matcher(text).replaceAll(r -> Character.toString(Integer.parseInt(r.group(1))));
		return text.trim().replaceAll("[ _]+", "_");
	}// end anchor

	@Test
	public void contentWithAndWithoutDescriptors() throws Exception {
		IBase b = loadWithScopes();
		String with = getWikiContent(b, true, ""), without = getWikiContent(b, false, ""), c = msg("htmlCompleteDescription");
		assertTrue(with.startsWith("== " + msg("wiki.page.taxa.title") + " ==\n{| class=\"wikitable\""));
		// The complete-description label appears only when descriptor values are included.
		assertTrue(with.contains(c) && !without.contains(c));
		assertTrue(with.contains("=== Ladybird ===\n;" + msg("wiki.page.taxa.parent") + ": [[#Beetles|Beetles]]"));
		assertTrue(without.contains("spots\n[[File:ladybird.png|thumb|Ladybird photo]]\n"));
		assertTrue(with.contains("|Wing colour]]: [[#red|red]], [[#black|black]]\n"));
		// Without descriptors, state values are not linked.
		assertFalse(without.contains("[[#red|red]]"));
	}// end contentWithAndWithoutDescriptors

	@Test
	public void everyInPageLinkLands() throws Exception {
		IBase b = loadWithScopes();
		// The apostrophe, braces and percent sign test escaping in both link targets and anchors.
		b.getIndividuals().get(0).setName("Lady's bird {7%}");
		String page = getWikiContent(b, true, "");
		Set<String> ids = new HashSet<>(), skip = new HashSet<>();
		// The backreference requires the same number of = on both sides of a heading; group 2 is
		// the heading text and group 3 a span id.
		Matcher m = Pattern.compile("(?m)^(=+)(.*?)\\1\\s*$|<span id=\"([^\"]*)\"").matcher(page);
		while (m.find()) ids.add(anchor(m.group(2) != null ? m.group(2) : m.group(3)));
		// no heading here for descriptors, their groups and states
		skip.add(b.getGroupAt(0).getName());
		for (Variable v : b.getVariables()) {
			skip.add(v.getName());
			for (State s : v.getStates()) skip.add(s.getName());
		}// for
		// Captures each in-page link target up to the | or the closing ]].
		m = Pattern.compile("\\[\\[#([^|\\]]*)").matcher(page);
		int n = 0;
		while (m.find()) {
			// Targets are percent-encoded, so they are decoded before comparison.
			String t = URLDecoder.decode(m.group(1), "UTF-8");
			if (skip.contains(t.replace('_', ' '))) continue;
			assertTrue(t, ids.contains(anchor(t)));
			n++;
		}// while
		// The count makes the test fail if links are dropped as well as if they point nowhere.
		assertEquals(34, n);
	}// end everyInPageLinkLands

	@Test
	public void multiPageLayout() throws Exception {
		// Without scopes the scope index is empty.
		assertEquals("", getWikiScopeIndex(load(), "S"));
		IBase b = loadWithScopes();
		// Renaming Antennae to Beetles makes a descriptor share a taxon's name, so the descriptor
		// page gets the keyword suffix that keeps it apart from the taxon page "Beetles S".
		b.getVariables().get(3).setName("Beetles");
		String kw = msg("wiki.innerURL.descriptor"), tg = msg("wiki.innerURL.taxaGroup");
		assertTrue(getWikiIndex(b, "S", "", true).contains("[[Ladybird S|Ladybird]] ||  100.0% || 1\n"));
		String taxon = getWikiTaxa(b, b.getIndividuals().get(0), "S", true, "");
		assertTrue(taxon.contains(": [[Beetles " + kw + " S|Beetles]]: [[Beetles " + kw + " S#short|short]]\n"));
		// In the multi-page layout, state links point to anchors on the descriptor's own page.
		assertTrue(taxon.contains("|Wing colour]]: [[Wing_colour S#red|red]], [[Wing_colour S#black|black]]\n"));
		assertTrue(getWikiGroupIndex(b, "S").contains(":: [[Colourful " + tg + " S|2. Colourful]]\n"));
		String group = getWikiGroupPage(b, b.getIndividualGroups().get(1), "S", "");
		assertTrue(group.contains(": [[Winged " + tg + " S|Winged]]\n") && group.contains(":: [[Brimstone S|Brimstone]]\n"));
		assertTrue(getWikiScopeIndex(b, "S").contains("; <span id=\"adult\">adult</span> \n: [[Ladybird S|Ladybird]]\n"));
	}// end multiPageLayout

	@Test
	public void valuesFromTheBaseLoadedLast() throws Exception {
		load();
		// The first load is discarded; the rename must show up in the content built from the base
		// loaded second.
		IBase last = load();
		last.getVariables().get(0).setName("Alae");
		assertTrue(getWikiContent(last, true, "").contains(": [[#Alae|Alae]]: [[#present|present]]\n"));
	}// end valuesFromTheBaseLoadedLast

	@Test
	public void anchorsOfSpacesAndMarkup() throws Exception {
		String name = " Red  <b>ug's [x] {y}|z & 100% #1";
		String url = wikiMakeURL(name), html = wikiMakeHTML(name);
		// The URL form keeps none of space, brackets, braces, bar, angle brackets or #.
		assertFalse(url, url.matches(".*[ \\[\\]{}|<>#].*"));
		assertFalse(html, html.matches(".*[<>\\[\\]{}|'].*"));
		// The leading space is trimmed, and the double space collapses to one underscore.
		assertEquals("Red_<b>ug's_[x]_{y}|z_&_100%_#1", anchor(html));
		assertEquals(anchor(html), URLDecoder.decode(url, "UTF-8"));
	}// end anchorsOfSpacesAndMarkup

	@Test
	public void html2wikiAndImageSignature() throws Exception {
		assertEquals("", html2wiki(null));
		// b and strong become ''' while i and em become '', whatever their case or attributes, and
		// p is dropped.
		assertEquals("A '''b''' '''s''' ''i'' ''e''", html2wiki("<p>A <b>b</b> <STRONG class=\"x\">s</STRONG> <i>i</i> <em>e</em></p>"));
		String images = getWikiImages(loadWithScopes().getIndividuals().get(0), "ins_");
		// The prefix is joined to the file name, without the images/ folder.
		assertEquals("[[File:ins_ladybird.png|thumb|Ladybird photo]]\n", images);
	}// end html2wikiAndImageSignature
}// end WikiExportTest

package fenrevel.IO;

import fenrevel.base.Base;
import fenrevel.base.BaseObject;
import fenrevel.base.BaseObjectResource;
import fenrevel.base.Group;
import fenrevel.base.IBase;
import fenrevel.base.Individual;
import fenrevel.base.IndividualGroupNode;
import fenrevel.base.State;
import fenrevel.base.Variable;
import fenrevel.base.scope.Scope;
import fenrevel.base.scope.ScopeGeoArea;
import fenrevel.base.scope.ScopeOther;
import fenrevel.base.scope.ScopePublication;
import fenrevel.base.scope.ScopeStage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the files of a base, from a local path or from a URL, the same way.
 * <ul>
 * <li>Text records (.xpd a whole base; .xpp base, .xpv descriptors and states, .xpi taxa, .xpm matrix,
 * .xpg descriptor groups, .xpr relations): UTF-8, one record a line, fields split by TAB, blank and
 * '#' lines skipped, indexes 1-based in order of appearance of their kind.</li>
 * <li>.xpx: XML objects description (scopes and resources).</li>
 * <li>SDD: a subset of the TDWG SDD 1.1 standard.</li>
 * </ul>
 */
public class FilesLoader {

	public static void openXpd(String path, IBase base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpd(URL url, IBase base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpr(String path, IBase base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpr(URL url, IBase base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpp(String path, Base base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpp(URL url, Base base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpv(String path, Base base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpv(URL url, Base base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpm(String path, Base base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpm(URL url, Base base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpi(String path, Base base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpi(URL url, Base base) throws IOException { readRecords(url.openStream(), base); }
	public static void openXpg(String path, Base base) throws IOException { readRecords(new FileInputStream(path), base); }
	public static void openXpg(URL url, Base base) throws IOException { readRecords(url.openStream(), base); }

	public static void openXpx(String path, IBase base) throws Exception { readXpx(parse(new FileInputStream(path)), base); }
	public static void openXpx(URL url, IBase base) throws Exception { readXpx(parse(url.openStream()), base); }
	public static void openSDDXml(String path, IBase base) throws Exception { readSDD(parse(new FileInputStream(path)), base); }
	public static void openSDDXml(URL url, IBase base) throws Exception { readSDD(parse(url.openStream()), base); }

	/**
	 * The one reader of the text records:
	 * base name description help | variable name description weight motherVariable motherStates |
	 * state name description (of the last variable) | individual name description |
	 * value individual variable states comment | group name description variables |
	 * mother individual motherIndividual | taxagroup name description motherTaxagroup individuals
	 */
	private static void readRecords(InputStream in, IBase base) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\t", -1);
				List<Variable> variables = base.getVariables();
				switch (f[0]) {
				case "base":
					base.setName(field(f, 1));
					base.setDescription(field(f, 2));
					base.setHelp(field(f, 3));
					break;
				case "variable":
					Variable v = new Variable(field(f, 1), field(f, 2));
					if (!field(f, 3).isEmpty()) v.setWeight(Integer.parseInt(field(f, 3)));
					if (!field(f, 4).isEmpty()) {
						Variable mother = variables.get(Integer.parseInt(field(f, 4)) - 1);
						v.setMother(mother, states(mother, field(f, 5)));
					}// if
					base.addVariable(v);
					break;
				case "state":
					variables.get(variables.size() - 1).addState(new State(field(f, 1), field(f, 2)));
					break;
				case "individual":
					// the matrix may be read before the taxa: fill the first taxon it made, if any
					Individual ind = null;
					for (Individual i : base.getIndividuals()) {
						if (i.getName() == null) {
							ind = i;
							break;
						}// if
					}// for
					if (ind == null) base.addIndividual(ind = new Individual(null, null));
					ind.setName(field(f, 1));
					ind.setDescription(field(f, 2));
					break;
				case "value":
					Variable var = variables.get(Integer.parseInt(field(f, 2)) - 1);
					individualAt(base, field(f, 1)).setStates(var, states(var, field(f, 3)));
					if (!field(f, 4).isEmpty()) individualAt(base, field(f, 1)).setComment(var, field(f, 4));
					break;
				case "group":
					Group g = new Group(field(f, 1), field(f, 2));
					for (String i : list(field(f, 3))) g.getVariables().add(variables.get(Integer.parseInt(i) - 1));
					base.addGroup(g);
					break;
				case "mother":
					base.getIndividualNodeByLeaf(individualAt(base, field(f, 1)))
							.setMother(base.getIndividualNodeByLeaf(individualAt(base, field(f, 2))));
					break;
				case "taxagroup":
					IndividualGroupNode motherGroup = field(f, 3).isEmpty() ? null : base.getIndividualNodeByGroupId(Integer.parseInt(field(f, 3)));
					IndividualGroupNode node = base.addIndividualGroup(new Group(field(f, 1), field(f, 2)), motherGroup);
					for (String i : list(field(f, 4))) new IndividualGroupNode(null, individualAt(base, i)).setMother(node);
					break;
				default:
					throw new IOException("Unknown record: " + f[0]);
				}// switch
			}// while
		}// try
	}// end readRecords

	/** field i, "" when missing */
	private static String field(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}// end field

	/** the items of a comma-separated list */
	private static List<String> list(String s) {
		List<String> res = new ArrayList<>();
		for (String i : s.split(",")) if (!i.trim().isEmpty()) res.add(i.trim());
		return res;
	}// end list

	/** the states of v named by their 1-based indexes in a comma list */
	private static List<State> states(Variable v, String indexes) {
		List<State> res = new ArrayList<>();
		for (String i : list(indexes)) res.add(v.getStates().get(Integer.parseInt(i) - 1));
		return res;
	}// end states

	/** taxon number index; the taxa not read yet are made empty, to be filled by their record */
	private static Individual individualAt(IBase base, String index) {
		int i = Integer.parseInt(index);
		while (base.getIndividuals().size() < i) base.addIndividual(new Individual(null, null));
		return base.getIndividuals().get(i - 1);
	}// end individualAt

	/** the root element of an XML document, read with DOM */
	private static Element parse(InputStream in) throws Exception {
		try (InputStream i = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(i).getDocumentElement();
		}// try
	}// end parse

	/** the child elements of e named name (by local name); none when e is null */
	private static List<Element> children(Element e, String name) {
		List<Element> res = new ArrayList<>();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) res.add((Element) n);
		}// for
		return res;
	}// end children

	/** the first child element of e named name, or null */
	private static Element child(Element e, String name) {
		List<Element> res = children(e, name);
		return res.isEmpty() ? null : res.get(0);
	}// end child

	/** the trimmed text of e, or null */
	private static String text(Element e) {
		return e == null ? null : e.getTextContent().trim();
	}// end text

	/**
	 * .xpx: base-level scopes (a publication with its links), then objects by type and 1-based
	 * index, with their resources and, for a taxon, its scopes.
	 */
	private static void readXpx(Element root, IBase base) throws IOException {
		for (Element e : children(root, "scope")) scope(base, e, null);
		for (Element e : children(root, "object")) {
			int index = Integer.parseInt(e.getAttribute("index")) - 1;
			BaseObject bo;
			switch (e.getAttribute("type")) {
			case "individual": bo = base.getIndividuals().get(index); break;
			case "variable": bo = base.getVariables().get(index); break;
			case "state": bo = base.getVariables().get(Integer.parseInt(e.getAttribute("variable")) - 1).getStates().get(index); break;
			case "group": bo = base.getGroupAt(index); break;
			case "taxagroup": bo = base.getIndividualGroups().get(index); break;
			default: throw new IOException("Unknown object: " + e.getAttribute("type"));
			}// switch
			for (Element r : children(e, "resource")) bo.getResources().add(resource(r));
			if (bo instanceof Individual) for (Element s : children(e, "scope")) scope(base, s, (Individual) bo);
		}// for
	}// end readXpx

	/** a resource or a link: name, uri, description */
	private static BaseObjectResource resource(Element e) {
		return new BaseObjectResource(e.getAttribute("name"), e.getAttribute("uri"), e.getAttribute("description"));
	}// end resource

	/** a scope element, of the base (ind null) or of a taxon */
	private static void scope(IBase base, Element e, Individual ind) {
		String value = e.getAttribute("value");
		boolean taxon = ind != null;
		switch (e.getAttribute("kind")) {
		case "sex":
			if (taxon) ind.setScopeSex(Integer.parseInt(value));
			break;
		case "stage":
			ScopeStage stage = scope(base.getStagesScopes(), new ScopeStage(value), null);
			if (taxon) ind.setScopeStage(stage);
			break;
		case "geoArea":
			scope(base.getGeoAreaScopes(), new ScopeGeoArea(value), taxon ? ind.getScopeGeoArea() : null);
			break;
		case "publication":
			ScopePublication p = scope(base.getPublicationScopes(), new ScopePublication(value), taxon ? ind.getScopePublication() : null);
			for (Element l : children(e, "link")) p.getLinks().add(resource(l));
			break;
		case "other":
			scope(base.getOtherScopes(), new ScopeOther(value), taxon ? ind.getScopeOther() : null);
			break;
		}// switch
	}// end scope

	/** the base's scope equal to s (s, added to the base's list, when new), added to the taxon's list if any */
	private static <T extends Scope> T scope(List<T> all, T s, List<T> taxon) {
		int i = all.indexOf(s);
		if (i < 0) all.add(s);
		else s = all.get(i);
		if (taxon != null) taxon.add(s);
		return s;
	}// end scope

	/**
	 * SDD 1.1 subset: the dataset's label, TaxonNames, CategoricalCharacters with their
	 * StateDefinitions, CodedDescriptions (Scope/TaxonName@ref, SummaryData/Categorical@ref/State@ref)
	 * and the MediaObjects referred to. Other elements are skipped.
	 */
	private static void readSDD(Element root, IBase base) throws IOException {
		Element ds = child(root, "Dataset");
		if (!"Datasets".equals(root.getLocalName()) || ds == null) throw new IOException("Not an SDD document");
		Map<String, Element> media = new HashMap<>();
		for (Element m : children(child(ds, "MediaObjects"), "MediaObject")) media.put(m.getAttribute("id"), m);
		// the taxa, descriptors and states by their id
		Map<String, BaseObject> ids = new HashMap<>();
		base.setName(text(child(child(ds, "Representation"), "Label")));
		for (Element t : children(child(ds, "TaxonNames"), "TaxonName")) base.addIndividual(represent(t, new Individual(null, null), media, ids));
		for (Element c : children(child(ds, "Characters"), "CategoricalCharacter")) {
			Variable v = new Variable(null, null);
			base.addVariable(represent(c, v, media, ids));
			for (Element s : children(child(c, "States"), "StateDefinition")) v.addState(represent(s, new State(null, null), media, ids));
		}// for
		for (Element d : children(child(ds, "CodedDescriptions"), "CodedDescription")) {
			Individual ind = (Individual) ids.get(child(child(d, "Scope"), "TaxonName").getAttribute("ref"));
			for (Element c : children(child(d, "SummaryData"), "Categorical")) {
				List<State> states = new ArrayList<>();
				for (Element s : children(c, "State")) states.add((State) ids.get(s.getAttribute("ref")));
				ind.setStates((Variable) ids.get(c.getAttribute("ref")), states);
			}// for
		}// for
	}// end readSDD

	/**
	 * bo named by the Label of e's Representation, described by its Detail, with a resource for each
	 * MediaObject it refers to, and kept under e's id
	 */
	private static <T extends BaseObject> T represent(Element e, T bo, Map<String, Element> media, Map<String, BaseObject> ids) {
		Element r = child(e, "Representation");
		bo.setName(text(child(r, "Label")));
		bo.setDescription(text(child(r, "Detail")));
		for (Element m : children(r, "MediaObject")) {
			Element mo = media.get(m.getAttribute("ref"));
			if (mo != null) bo.getResources().add(represent(mo, new BaseObjectResource(null, child(mo, "Source").getAttribute("href"), null), media, ids));
		}// for
		ids.put(e.getAttribute("id"), bo);
		return bo;
	}// end represent
}// end FilesLoader

package fenrevel.IO;

import fenrevel.base.Base;
import fenrevel.base.Group;
import fenrevel.base.IBase;
import fenrevel.base.Individual;
import fenrevel.base.IndividualGroupNode;
import fenrevel.base.State;
import fenrevel.base.Variable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

	public static void openXpx(String path, IBase base) throws Exception { throw new UnsupportedOperationException("TODO"); }
	public static void openXpx(URL url, IBase base) throws Exception { throw new UnsupportedOperationException("TODO"); }
	public static void openSDDXml(String path, IBase base) throws Exception { throw new UnsupportedOperationException("TODO"); }
	public static void openSDDXml(URL url, IBase base) throws Exception { throw new UnsupportedOperationException("TODO"); }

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
}// end FilesLoader

/*
 * Builds MediaWiki markup for the taxa part of a base export, either as one self-contained page or
 * as a set of linked pages. getWikiContent writes the single page, and its links are in-page
 * anchors such as "[[#name|label]]". The other builders each write one page of a multi-page
 * export, and their links name other pages by joining a converted name with a suffix and sometimes
 * a localized path segment. Every builder is static and keeps its working data in locals. Labels
 * come from XPApp.messages, while descriptor variables and groups are read from
 * XPApp.getCurrentBase() rather than from the base argument. Where scopes are listed, individuals
 * are first grouped by scope value into maps, and the scope sections are rendered only after that
 * grouping is complete.
 */
package fenrevel.wiki;

import fenrevel.XPApp;
import fenrevel.base.BaseObjectResource;
import fenrevel.base.Group;
import fenrevel.base.IBase;
import fenrevel.base.Individual;
import fenrevel.base.IndividualGroupNode;
import fenrevel.base.IndividualNode;
import fenrevel.base.Variable;
import fenrevel.base.scope.ScopeGeoArea;
import fenrevel.base.scope.ScopeOther;
import fenrevel.base.scope.ScopePublication;
import fenrevel.base.scope.ScopeStage;
import fenrevel.utils.Utils;
import fenrevel.utils.XperConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There are no fields, so calls share nothing and can be made in any order; the markup helpers
 * (wikiMakeURL, wikiMakeHTML, getWikiDefinition, getWikiImages, html2wiki) are inherited.
 */
public class WikiExportTaxa extends WikiBaseObject {

	/**
	 * Produces four parts that are concatenated only at the end: the title, the summary table, the
	 * per-taxon detail blocks and the "more info" section with groups and scopes.
	 * exportDescriptors adds a completion column, an info heading and the descriptor lists for
	 * each taxon, and imgSignature is only passed on to getWikiImages. With no individuals the
	 * table and detail parts stay empty, but the title and the more-info heading are still
	 * written.
	 */
	public static String getWikiContent(IBase base, boolean exportDescriptors,
			String imgSignature) {
		// Becomes true only through individuals, because sex values have no base-level list; the
		// other scope kinds are checked against base lists further down.
		boolean containsSexScope = false;
		// Each map gathers, per scope value, the individuals carrying it, in base.getIndividuals()
		// order. The maps are filled inside the detail loop and read only in the scope section
		// after it. Keys other than sex must match the objects later taken from the base scope
		// lists, which depends on the equals/hashCode of the scope classes.
		Map<String, List<Individual>> sexScopeVal2list = new HashMap<>();
		Map<ScopeStage, List<Individual>> stageScopeVal2list = new HashMap<>();
		Map<ScopeGeoArea, List<Individual>> geoAreaScopeVal2list = new HashMap<>();
		Map<ScopePublication, List<Individual>> publicationScopeVal2list = new HashMap<>();
		Map<ScopeOther, List<Individual>> otherScopeVal2list = new HashMap<>();
		String retTitle = "== " + XPApp.messages.getString("wiki.page.taxa.title")
				+ " ==\n";

		// Both stay "" when the base has no individuals, so the title is then followed directly by
		// the relation section.
		String retTab = "";
		String retTaxa = "";
		if (!base.getIndividuals().isEmpty()) {

			StringBuffer bufferTabTaxa = new StringBuffer();
			// "{|" opens a wikitable, "|-" starts a row, and "!" or "!!" separate header cells.
			// The header must have as many cells as each data row, which is why both this header
			// and the row loop test exportDescriptors.
			String headerTabTaxa = "{| class=\"wikitable\"\n|-\n";
			headerTabTaxa += "! " + XPApp.messages.getString("htmlIndex") + " !! "
					+ XPApp.messages.getString("htmlName") + " !! ";
			if (exportDescriptors) {
				headerTabTaxa += XPApp.messages.getString("htmlCompleteDescription")
						+ " !! ";
			}
			headerTabTaxa += XPApp.messages.getString("htmlPicturesNumber") + "\n";
			bufferTabTaxa.append(headerTabTaxa);

			for (Individual ind : base.getIndividuals()) {
				// Each row has the form "| index || name link || [percent% ||] resource count".
				// The name cell links to the anchor of the taxon's own "===" heading, which is
				// written later on the same page.
				String tabTaxa = "|-\n";
				bufferTabTaxa.append(tabTaxa);

				// Index
				bufferTabTaxa.append("| ");
				bufferTabTaxa.append(ind.getIndex());
				bufferTabTaxa.append(" || ");

				// Nom
				tabTaxa = "[[#" + wikiMakeURL(ind.getName()) + "|"
						+ wikiMakeHTML(ind.getName()) + "]]";
				bufferTabTaxa.append(tabTaxa);
				bufferTabTaxa.append(" || ");

				if (exportDescriptors) {
					// % completion
					tabTaxa = " " + ind.getCompletePercent(2) + "%";
					bufferTabTaxa.append(tabTaxa);
					bufferTabTaxa.append(" || ");
				}

				// nb pictures
				tabTaxa = "" + ind.getNbResources();
				bufferTabTaxa.append(tabTaxa);
				bufferTabTaxa.append("\n");

				// detail d'un taxon
				StringBuffer indBuffer = new StringBuffer();
				// content holds the heading and the relation lines; the definition and image
				// output are appended after it in indBuffer.
				String content = "=== " + wikiMakeHTML(ind.getName()) + " ===\n"; // H3

				// The node is dereferenced without a null check, so every individual is expected
				// to have a node in the taxon hierarchy.
				IndividualNode node = base.getIndividualNodeByLeaf(ind);
				// groupe mère
				if (node.getMother() != null) {
					// Definition-list syntax: ";" makes the term line and ":" indents the linked
					// entries that follow it.
					content += ";" + XPApp.messages.getString("wiki.page.taxa.parent")
							+ ": [[#" + wikiMakeURL(node.getMother().getLeaf().getName())
							+ "|" + wikiMakeHTML(node.getMother().getLeaf().getName())
							+ "]]\n";
				}

				// groupes filles
				if (!node.getNodesDaughters().isEmpty()) {
					content += ";" + XPApp.messages.getString("wiki.page.taxa.daughters")
							+ ": \n";
					for (IndividualNode daugt : node.getNodesDaughters()) {
						content += ": [[#" + wikiMakeURL(daugt.getLeaf().getName())
								+ "|" + wikiMakeHTML(daugt.getLeaf().getName()) + "]]\n";
					}
				}
				// Returns the group-tree nodes in which this individual appears; each node's
				// mother carries the enclosing group. The lookup is made twice, once for the
				// emptiness test and once for the loop. Nodes whose mother has no group are
				// skipped, so the groups term can appear with no entries under it.
				if (!base.getIndividualGroupNodeByLeaf(ind).isEmpty()) {
					content += ";" + XPApp.messages.getString("wiki.page.taxa.groups")
							+ ": \n";
					for (IndividualGroupNode nodeG : base
							.getIndividualGroupNodeByLeaf(ind)) {
						if (nodeG.getMother().getGroup() != null) {
							content += ": [[#"
									+ wikiMakeURL(nodeG.getMother().getGroup().getName())
									+ "|"
									+ wikiMakeHTML(nodeG.getMother().getGroup().getName())
									+ "]]\n";
						}
					}
				}
				// scopes
				if (ind.isScope()) {
					content += ";" + XPApp.messages.getString("wiki.page.taxa.scope")
							+ ": \n";
					// getScopeSex is an index into Utils.SCOPE_SEX_ARRAY, and -1 means the taxon
					// has no sex scope. The array entry serves as the map key and also as the
					// message key for the label shown. For example, index 1 reads
					// SCOPE_SEX_ARRAY[1], and that key is used both to group this taxon and to
					// look up the displayed label.
					if (ind.getScopeSex() != -1) {
						containsSexScope = true;
						if (sexScopeVal2list
								.containsKey(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()])) {
							List<Individual> listSexTmp = sexScopeVal2list
									.get(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()]);
							listSexTmp.add(ind);
							sexScopeVal2list.put(
									Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()],
									listSexTmp);
						} else {
							List<Individual> newList = new ArrayList<>();
							newList.add(ind);
							sexScopeVal2list
									.put(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()],
											newList);
						}

						// Each scope line holds two anchor links. The first points to the
						// scope-kind heading, whose taxaMoreInfo message text is reused as the
						// "====" heading later. The second points to this value's own entry inside
						// that section.
						content += ": [[#"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.sex")
								+ "|"
								+ XPApp.messages.getString("wiki.page.taxa.scope.sex")
								+ "]]"
								+ ": [[#"
								+ XPApp.messages
										.getString(Utils.SCOPE_SEX_ARRAY[ind
												.getScopeSex()])
								+ "|"
								+ XPApp.messages
										.getString(Utils.SCOPE_SEX_ARRAY[ind
												.getScopeSex()]) + "]]\n";
					}
					// A taxon has at most one stage, but geo areas, publications and other scopes
					// are collections, so one taxon can be listed under several values of each of
					// those kinds.
					if (ind.getScopeStage() != null) {
						if (stageScopeVal2list.containsKey(ind.getScopeStage())) {
							List<Individual> liststageTmp = stageScopeVal2list
									.get(ind.getScopeStage());
							liststageTmp.add(ind);
							stageScopeVal2list.put(ind.getScopeStage(), liststageTmp);
						} else {
							List<Individual> newList = new ArrayList<>();
							newList.add(ind);
							stageScopeVal2list.put(ind.getScopeStage(), newList);
						}

						content += ": [[#"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.stage")
								+ "|"
								+ XPApp.messages
										.getString("wiki.page.taxa.scope.stage")
								+ "]]" + ": [[#" + ind.getScopeStage().getScopeValue()
								+ "|" + ind.getScopeStage().getScopeValue() + "]]\n";
					}
					// Same pattern as stage, except that it runs once per area: the individual is
					// appended to the value's list, and one line is written per area.
					if (!ind.getScopeGeoArea().isEmpty()) {
						for (ScopeGeoArea geoAreaScope : ind.getScopeGeoArea()) {
							if (geoAreaScopeVal2list.containsKey(geoAreaScope)) {
								List<Individual> listGeoAreaTmp = geoAreaScopeVal2list
										.get(geoAreaScope);
								listGeoAreaTmp.add(ind);
								geoAreaScopeVal2list.put(geoAreaScope, listGeoAreaTmp);
							} else {
								List<Individual> newList = new ArrayList<>();
								newList.add(ind);
								geoAreaScopeVal2list.put(geoAreaScope, newList);
							}

							content += ": [[#"
									+ XPApp.messages
											.getString("wiki.page.taxaMoreInfo.scopes.geoArea")
									+ "|"
									+ XPApp.messages
											.getString("wiki.page.taxa.scope.geoArea")
									+ "]]" + ": [[#" + geoAreaScope.getScopeValue() + "|"
									+ geoAreaScope.getScopeValue() + "]]\n";
						}
					}
					if (!ind.getScopePublication().isEmpty()) {
						for (ScopePublication publicationScope : ind
								.getScopePublication()) {
							if (publicationScopeVal2list
									.containsKey(publicationScope)) {
								List<Individual> listPublicationTmp = publicationScopeVal2list
										.get(publicationScope);
								listPublicationTmp.add(ind);
								publicationScopeVal2list.put(publicationScope,
										listPublicationTmp);
							} else {
								List<Individual> newList = new ArrayList<>();
								newList.add(ind);
								publicationScopeVal2list.put(publicationScope, newList);
							}

							content += ": [[#"
									+ XPApp.messages
											.getString("wiki.page.taxaMoreInfo.scopes.publication")
									+ "|"
									+ XPApp.messages
											.getString("wiki.page.taxa.scope.publication")
									+ "]]" + ": [[#"
									+ publicationScope.getScopeValue() + "|"
									+ publicationScope.getScopeValue() + "]]\n";
						}
					}
					// The other kind uses the same grouping as the kinds before it; its lines link
					// to "#" plus the raw getScopeValue(), without wikiMakeURL.
					if (!ind.getScopeOther().isEmpty()) {
						for (ScopeOther otherScope : ind.getScopeOther()) {
							if (otherScopeVal2list.containsKey(otherScope)) {
								List<Individual> listOtherTmp = otherScopeVal2list
										.get(otherScope);
								listOtherTmp.add(ind);
								otherScopeVal2list.put(otherScope, listOtherTmp);
							} else {
								List<Individual> newList = new ArrayList<>();
								newList.add(ind);
								otherScopeVal2list.put(otherScope, newList);
							}
							content += ": [[#"
									+ XPApp.messages
											.getString("wiki.page.taxaMoreInfo.scopes.other")
									+ "|"
									+ XPApp.messages
											.getString("wiki.page.taxa.scope.other")
									+ "]]" + ": [[#" + otherScope.getScopeValue() + "|"
									+ otherScope.getScopeValue() + "]]\n";
						}
					}
				}

				// This info sub-heading exists only when descriptors are exported. Without
				// descriptors, the definition and images follow the relation lines directly under
				// the taxon heading.
				if (exportDescriptors) {
					content += "==== "
							+ XPApp.messages.getString("wiki.page.taxa.info") + " "
							+ wikiMakeHTML(ind.getName()) + " ====\n";

				}
				indBuffer.append(content);
				indBuffer.append(getWikiDefinition(ind));
				indBuffer.append(getWikiImages(ind, imgSignature));
				// retTaxa grows by String concatenation once per taxon, and it is placed after the
				// closed table in the returned text.
				retTaxa += indBuffer.toString();

				// exportation des descripteurs
				if (exportDescriptors) {
					// The descriptor part has two blocks: variables that belong to no group come
					// first under a noGroup term, then each descriptor group with its own
					// variables.
					retTaxa += "==== "
							+ XPApp.messages.getString("wiki.page.taxa.desciption")
							+ " " + wikiMakeHTML(ind.getName()) + " ====\n";
					indBuffer = new StringBuffer();
					List<Variable> listVarWithOutGrp = XPApp.getCurrentBase()
							.getVariablesWithoutGroup();
					// A null or empty list skips the noGroup term entirely rather than writing an
					// empty heading.
					if ((listVarWithOutGrp != null) && (listVarWithOutGrp.size() > 0)) {
						indBuffer
								.append(";"
										+ XPApp.messages
												.getString("wiki.page.taxa.desciption.noGroup")
										+ "\n");
						for (int nbG = 0; nbG < listVarWithOutGrp.size(); nbG++) {

							Variable tmpVar = listVarWithOutGrp.get(nbG);
							String tmp = "";
							// A variable is written when the taxon does not forbid it. A forbidden
							// variable is written only if
							// XperConfiguration.isDisplayInapplicable() is on, and is otherwise
							// left out of the list.
							if ((!ind.variableIsForbidden(tmpVar))
									|| XperConfiguration.isDisplayInapplicable()) {

								// The stored comment is converted with html2wiki, and a non-empty
								// result adds " (comment)" after the variable link. For example, a
								// comment "faded" gives ": [[#url|name]] (faded): value", with the
								// value taken from getWikiValueForTheVariableInner.
								String comment = html2wiki(XPApp.getCurrentBase()
										.getIndividualVarComment(ind, tmpVar));
								if (!comment.equals("")) {
									tmp += ": [[#" + wikiMakeURL(tmpVar.getName()) + "|"
											+ wikiMakeHTML(tmpVar.getName()) + "]] ("
											+ comment + ")";

									tmp += ": " + getWikiValueForTheVariableInner(tmpVar,
											ind);
								} else {
									tmp += ": [[#" + wikiMakeURL(tmpVar.getName()) + "|"
											+ wikiMakeHTML(tmpVar.getName()) + "]]";
									tmp += ": " + getWikiValueForTheVariableInner(tmpVar,
											ind);

								}
								tmp += "\n";
								indBuffer.append(tmp);
							}
						}
					}
					retTaxa += indBuffer.toString();

					indBuffer = new StringBuffer();

					// Groups are walked by index from 0 to getNbGroups()-1. Each group writes its
					// heading link even when every one of its variables is filtered out, so a
					// group can appear with nothing under it.
					for (int i = 0; i < XPApp.getCurrentBase().getNbGroups(); i++) {
						Group gp = XPApp.getCurrentBase().getGroupAt(i);
						// tmp first holds the group heading. Inside the loop it is reassigned with
						// "=", so each variable line starts fresh and does not carry the heading
						// text.
						String tmp = "; [[#" + wikiMakeURL(gp.getName()) + "|"
								+ wikiMakeHTML(gp.getName()) + "]]\n";
						indBuffer.append(tmp);
						for (int j = 0; j < gp.getNbVariables(); j++) {
							Variable tmpVar = gp.getVariableAt(j);

							if ((!ind.variableIsForbidden(tmpVar))
									|| XperConfiguration.isDisplayInapplicable()) {

								String comment = html2wiki(XPApp.getCurrentBase()
										.getIndividualVarComment(ind, tmpVar));
								if (!comment.equals("")) {
									tmp = ": [[#" + wikiMakeURL(tmpVar.getName()) + "|"
											+ wikiMakeHTML(tmpVar.getName()) + "]] ("
											+ comment + ")";

									tmp += ": " + getWikiValueForTheVariableInner(tmpVar,
											ind);
								} else {
									tmp = ": [[#" + wikiMakeURL(tmpVar.getName()) + "|"
											+ wikiMakeHTML(tmpVar.getName()) + "]]";
									tmp += ": " + getWikiValueForTheVariableInner(tmpVar,
											ind);
								}
								tmp += "\n";

								indBuffer.append(tmp);
							}
						}
					}
					retTaxa += indBuffer.toString();

				}
			}

			// "|}" closes the table only after every row has been appended. This is why table rows
			// and detail text are kept in separate buffers.
			bufferTabTaxa.append("|}\n");
			retTab = bufferTabTaxa.toString();
		}
		// This heading is always written, even when the base has neither taxon groups nor scopes.
		String retRelation = "== "
				+ XPApp.messages.getString("wiki.page.taxaMoreInfo.title") + " ==\n";
		if (!base.getIndividualGroups().isEmpty()) {
			retRelation = retRelation + "=== "
					+ XPApp.messages.getString("wiki.page.taxaMoreInfo.groups")
					+ " ===\n";
			for (Group grp : base.getIndividualGroups()) {
				StringBuffer buffer = new StringBuffer();
				String content = "==== " + wikiMakeHTML(grp.getName()) + " ====\n";

				// Group nodes are looked up by the group's index and dereferenced without a null
				// check.
				IndividualGroupNode node = base.getIndividualNodeByGroupId(grp
						.getIndex());
				// groupe mère
				if (node.getMother() != null) {
					content += ";"
							+ XPApp.messages.getString("wiki.page.taxaMoreInfo.parent")
							+ ": [[#"
							+ wikiMakeURL(node.getMother().getGroup().getName())
							+ "|"
							+ wikiMakeHTML(node.getMother().getGroup().getName())
							+ "]]\n";
				}

				// groupes filles
				if (!node.getNodesDaughters().isEmpty()) {
					content += ";"
							+ XPApp.messages
									.getString("wiki.page.taxaMoreInfo.daughters")
							+ ": \n";
					// A daughter is either an individual (leaf) or a subgroup. The leaf is tested
					// first, and a daughter with neither is written as nothing.
					for (IndividualGroupNode daugt : node.getNodesDaughters()) {
						if (daugt.getLeaf() != null) {
							content += ": [[#" + wikiMakeURL(daugt.getLeaf().getName())
									+ "|" + wikiMakeHTML(daugt.getLeaf().getName())
									+ "]]\n";
						} else if (daugt.getGroup() != null) {
							content += ": [[#" + wikiMakeURL(daugt.getGroup().getName())
									+ "|" + wikiMakeHTML(daugt.getGroup().getName())
									+ "]]\n";
						}
					}
				}
				buffer.append(content);
				buffer.append(getWikiDefinition(grp));
				buffer.append(getWikiImages(grp, imgSignature));
				retRelation += buffer.toString();
			}
		}
		// The sex test depends on the collected individuals, while the other kinds depend on
		// base-level lists. As a result, a stage, area, publication or other scope defined in the
		// base but carried by no taxon still gets a term followed by a noTaxa2Scope note.
		if (containsSexScope || !base.getStagesScopes().isEmpty()
				|| !base.getGeoAreaScopes().isEmpty()
				|| !base.getPublicationScopes().isEmpty()
				|| !base.getOtherScopes().isEmpty()) {
			retRelation = retRelation + "=== "
					+ XPApp.messages
							.getString("wiki.page.taxaMoreInfo.scopes") + " ===\n";
			if (containsSexScope) {
				retRelation = retRelation
						+ "==== "
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.sex")
						+ " ====\n";
				// Walking SCOPE_SEX_ARRAY rather than the map keys gives the sex entries the
				// array's fixed order. Sex values that no taxon uses are skipped silently, with no
				// noTaxa2Scope note.
				for (String sexScope : Utils.SCOPE_SEX_ARRAY) {
					if (sexScopeVal2list.containsKey(sexScope)) {

						// The span id is the localized sex label, the same text that taxon detail
						// lines link to after "#".
						retRelation = retRelation + "; <span id=\""
								+ XPApp.messages.getString(sexScope) + "\">"
								+ XPApp.messages.getString(sexScope) + " \n";
						for (Individual ind : sexScopeVal2list.get(sexScope)) {
							retRelation = retRelation + "* [[#"
									+ wikiMakeURL(ind.getName()) + "|"
									+ wikiMakeHTML(ind.getName()) + "]]\n";
						}
					}
				}

			}
			if (!base.getStagesScopes().isEmpty()) {
				retRelation = retRelation
						+ "==== "
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.stage")
						+ " ====\n";
				// The term is built by wikiMakeRef from the scope value. The taxa list then
				// depends on finding this base object in stageScopeVal2list, which holds objects
				// collected from individuals.
				for (ScopeStage stageScope : base.getStagesScopes()) {
					retRelation = retRelation
							+ "; "
							+ wikiMakeRef(stageScope.getScopeValue(),
									stageScope.getScopeValue()) + " \n";
					if (stageScopeVal2list.containsKey(stageScope)) {
						for (Individual ind : stageScopeVal2list.get(stageScope)) {
							// Stage entries are indented with ":", whereas geo-area and other
							// entries below use "*" bullets.
							retRelation = retRelation + ": [[#"
									+ wikiMakeURL(ind.getName()) + "|"
									+ wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation
								+ ": ''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope")
								+ "''\n";
					}
				}
			}
			if (!base.getGeoAreaScopes().isEmpty()) {
				retRelation = retRelation
						+ "==== "
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.geoArea")
						+ " ====\n";
				for (ScopeGeoArea geoAreaScope : base.getGeoAreaScopes()) {
					retRelation = retRelation
							+ "; "
							+ wikiMakeRef(geoAreaScope.getScopeValue(),
									geoAreaScope.getScopeValue()) + " \n";
					if (geoAreaScopeVal2list.containsKey(geoAreaScope)) {
						for (Individual ind : geoAreaScopeVal2list.get(geoAreaScope)) {
							retRelation = retRelation + "* [[#"
									+ wikiMakeURL(ind.getName()) + "|"
									+ wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation
								+ ": ''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope")
								+ "''\n";
					}
				}
			}
			if (!base.getPublicationScopes().isEmpty()) {
				retRelation = retRelation
						+ "==== "
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.publication")
						+ " ====\n";
				// Each publication writes a term, a listLinkPublication line, its resource links
				// (or a noLink2Publication note), and then its taxa (or a noTaxa2Scope note).
				for (ScopePublication publicationScope : base.getPublicationScopes()) {
					retRelation = retRelation
							+ "; "
							+ wikiMakeRef(publicationScope.getScopeValue(),
									publicationScope.getScopeValue()) + " \n";
					retRelation = retRelation
							+ ": "
							+ XPApp.messages
									.getString("wiki.page.taxaMoreInfo.scopes.listLinkPublication")
							+ " " + publicationScope.getScopeValue() + "\n";
					if (!publicationScope.getLinks().isEmpty()) {
						for (BaseObjectResource link : publicationScope.getLinks()) {
							String linkName = "";
							String linkDesc = "";
							String linkURL = "";
							// Name and description are used only when non-null and non-empty, and
							// both are trimmed. Double quotes in the description are replaced by
							// single quotes.
							if ((link.getName() != null) && !link.getName().equals("")) {
								linkName = link.getName().trim();
							}
							if ((link.getDescription() != null)
									&& !link.getDescription().equals("")) {
								linkDesc = link.getDescription().trim().replace("\"", "'");
							}
							if ((link.getResource().getUri() != null)
									&& !link.getResource().getUri().equals("")) {
								linkURL = link.getResource().getUri().trim();
							}

							if (!linkURL.startsWith("http")) {
								linkURL = "http://" + linkURL;
							}
							if (linkURL.equals(linkName)) {
								retRelation = retRelation + ":: " + linkURL + " "
										+ linkDesc + "\n";
							} else {
								retRelation = retRelation + ":: [" + linkURL + " "
										+ linkName + "] " + linkDesc + "\n";
							}
						}
					} else {
						retRelation = retRelation
								+ ":: ''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.noLink2Publication")
								+ " " + publicationScope.getScopeValue() + "''\n";
					}
					if (publicationScopeVal2list.containsKey(publicationScope)) {
						retRelation = retRelation
								+ ": '''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.listTaxaPublication")
								+ " " + publicationScope.getScopeValue() + "'''\n";
						for (Individual ind : publicationScopeVal2list.get(publicationScope)) {
							retRelation = retRelation + ":: [[#"
									+ wikiMakeURL(ind.getName()) + "|"
									+ wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation
								+ ": ''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope")
								+ "''\n";
					}
				}
			}
			if (!base.getOtherScopes().isEmpty()) {
				retRelation = retRelation
						+ "==== "
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.other")
						+ " ====\n";
				for (ScopeOther otherScope : base.getOtherScopes()) {
					retRelation = retRelation
							+ "; "
							+ wikiMakeRef(otherScope.getScopeValue(),
									otherScope.getScopeValue()) + " \n";
					if (otherScopeVal2list.containsKey(otherScope)) {
						for (Individual ind : otherScopeVal2list.get(otherScope)) {
							retRelation = retRelation + "* [[#"
									+ wikiMakeURL(ind.getName()) + "|"
									+ wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation
								+ ": ''"
								+ XPApp.messages
										.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope")
								+ "''\n";
					}
				}
			}
		}
		// The concatenation order sets the page layout: title, summary table, taxon details, then
		// relations.
		return retTitle + retTab + retTaxa + retRelation;
	}

	// ----------------------Page Descrip taxa ListIndex

	public static String getWikiIndex(IBase base, String suffix, String pageName,
			boolean exportDescriptors) {

		// Multi-page form of the summary table. It opens with a right-aligned link back to the
		// page named suffix, and each name cell links to the page "wikiMakeURL(name) suffix"
		// instead of an anchor. With no individuals, only the back link is returned.
		String retTab = "";
		retTab = retTab + "<div style=\"text-align:right\">[[" + suffix + "|"
				+ XPApp.messages.getString("wiki.xml.goBackHome") + "]]</div>\n";
		if (!base.getIndividuals().isEmpty()) {

			StringBuffer bufferTabTaxa = new StringBuffer();
			String headerTabTaxa = "{| class=\"wikitable\"\n|-\n";
			headerTabTaxa += "! " + XPApp.messages.getString("htmlIndex") + " !! "
					+ XPApp.messages.getString("htmlName") + " !! ";
			if (exportDescriptors) {
				headerTabTaxa += XPApp.messages.getString("htmlCompleteDescription")
						+ " !! ";
			}
			headerTabTaxa += XPApp.messages.getString("htmlPicturesNumber") + "\n";
			bufferTabTaxa.append(headerTabTaxa);

			for (Individual ind : base.getIndividuals()) {
				String tabTaxa = "|-\n";
				bufferTabTaxa.append(tabTaxa);

				// Index
				bufferTabTaxa.append("| ");
				bufferTabTaxa.append(ind.getIndex());
				bufferTabTaxa.append(" || ");

				// Nom
				tabTaxa = "[[" + wikiMakeURL(ind.getName()) + " " + suffix + "|"
						+ wikiMakeHTML(ind.getName()) + "]]";
				bufferTabTaxa.append(tabTaxa);
				bufferTabTaxa.append(" || ");

				if (exportDescriptors) {
					// % completion
					tabTaxa = " " + ind.getCompletePercent(2) + "%";
					bufferTabTaxa.append(tabTaxa);
					bufferTabTaxa.append(" || ");
				}

				// nb pictures
				tabTaxa = "" + ind.getNbResources();
				bufferTabTaxa.append(tabTaxa);
				bufferTabTaxa.append("\n");

			}

			bufferTabTaxa.append("|}\n");
			retTab += bufferTabTaxa.toString();
		}
		return retTab;
	}

	// ----------------------Page Descrip taxa index pour taxon donné
	public static String getWikiTaxa(IBase base, Individual ind, String urlSuffix,
			boolean exportDescriptors, String imgSignature) {
		// Builds one taxon's own page. It starts with back links to the home page (urlSuffix) and
		// to the main taxa page (the wiki.innerURL.taxa segment plus urlSuffix). Then come the
		// hierarchy, group and scope lines, the definition and the images, each under its own
		// heading. The descriptor values follow when exportDescriptors is set.
		String retTaxa = "";
		retTaxa = retTaxa + "<div style=\"text-align:right\">[[" + urlSuffix + "|"
				+ XPApp.messages.getString("wiki.xml.goBackHome") + "]]</div>\n";
		retTaxa = retTaxa
				+ "<div style=\"text-align:right\">[["
				+ XPApp.messages.getString("wiki.innerURL.taxa")
				+ " "
				+ urlSuffix
				+ "|"
				+ XPApp.messages.getString("wiki.xml.goMainTaxa")
				+ "]]</div>\n";
		StringBuffer buffer = new StringBuffer();
		String str = "=== "
				+ XPApp.messages.getString("wiki.xml.title.taxa.groupsAndHierarchy")
				+ " ===\n";

		// As on the single page, the node for the taxon is used without a null check.
		IndividualNode node = base.getIndividualNodeByLeaf(ind);
		// groupe mère
		if (node.getMother() != null) {
			// Other taxa are linked as "wikiMakeURL(name) urlSuffix" pages, while groups add the
			// wiki.innerURL.taxaGroup segment before the suffix.
			str += ";"
					+ XPApp.messages.getString("wiki.page.taxa.parent")
					+ ": ["
					+ "["
					+ wikiMakeURL(node.getMother().getLeaf().getName())
					+ " "
					+ urlSuffix
					+ "|"
					+ wikiMakeHTML(node.getMother().getLeaf().getName()) + "]]\n";
		}

		// groupes filles
		if (!node.getNodesDaughters().isEmpty()) {
			str += ";"
					+ XPApp.messages.getString("wiki.page.taxa.daughters")
					+ ": \n";
			for (IndividualNode daugt : node.getNodesDaughters()) {
				str += ": "
						+ "[["
						+ wikiMakeURL(daugt.getLeaf().getName())
						+ " "
						+ urlSuffix
						+ "|"
						+ wikiMakeHTML(daugt.getLeaf().getName()) + "]]\n";
			}
		}
		if (!base.getIndividualGroupNodeByLeaf(ind).isEmpty()) {
			str += ";"
					+ XPApp.messages.getString("wiki.page.taxa.groups")
					+ ": \n";
			for (IndividualGroupNode nodeG : base.getIndividualGroupNodeByLeaf(ind)) {
				if (nodeG.getMother().getGroup() != null) {
					str += ": "
							+ "[["
							+ wikiMakeURL(nodeG.getMother().getGroup().getName())
							+ " "
							+ XPApp.messages
									.getString("wiki.innerURL.taxaGroup")
							+ " "
							+ urlSuffix
							+ "|"
							+ wikiMakeHTML(nodeG.getMother().getGroup().getName())
							+ "]]\n";
				}
			}
		}

		// scopes
		if (ind.isScope()) {
			str += ";"
					+ XPApp.messages.getString("wiki.page.taxa.scope")
					+ ": \n";
			// Scope links target the scopes page "wiki.innerURL.scopes urlSuffix" with a fragment.
			// The fragment is a scope-kind label, a localized sex label or a raw scope value, and
			// these are the texts that getWikiScopeIndex writes as headings, span ids or
			// wikiMakeRef terms.
			if (ind.getScopeSex() != -1) {

				str += ": [["
						+ XPApp.messages
								.getString("wiki.innerURL.scopes")
						+ " "
						+ urlSuffix
						+ "#"
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.sex")
						+ "|"
						+ XPApp.messages
								.getString("wiki.page.taxa.scope.sex")
						+ "]]"
						+ ": [["
						+ XPApp.messages
								.getString("wiki.innerURL.scopes")
						+ " "
						+ urlSuffix
						+ "#"
						+ XPApp.messages
								.getString(Utils.SCOPE_SEX_ARRAY[ind
										.getScopeSex()])
						+ "|"
						+ XPApp.messages
								.getString(Utils.SCOPE_SEX_ARRAY[ind
										.getScopeSex()]) + "]]\n";
			}
			if (ind.getScopeStage() != null) {

				str += ": [["
						+ XPApp.messages
								.getString("wiki.innerURL.scopes")
						+ " "
						+ urlSuffix
						+ "#"
						+ XPApp.messages
								.getString("wiki.page.taxaMoreInfo.scopes.stage")
						+ "|"
						+ XPApp.messages
								.getString("wiki.page.taxa.scope.stage")
						+ "]]"
						+ ": [["
						+ XPApp.messages
								.getString("wiki.innerURL.scopes")
						+ " "
						+ urlSuffix
						+ "#"
						+ ind.getScopeStage().getScopeValue()
						+ "|"
						+ ind.getScopeStage().getScopeValue() + "]]\n";
			}
			if (!ind.getScopeGeoArea().isEmpty()) {
				for (ScopeGeoArea geoAreaScope : ind.getScopeGeoArea()) {
					str += ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " "
							+ urlSuffix
							+ "#"
							+ XPApp.messages
									.getString("wiki.page.taxaMoreInfo.scopes.geoArea")
							+ "|"
							+ XPApp.messages
									.getString("wiki.page.taxa.scope.geoArea")
							+ "]]" + ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " " + urlSuffix + "#"
							+ geoAreaScope.getScopeValue() + "|"
							+ geoAreaScope.getScopeValue() + "]]\n";
				}
			}
			if (!ind.getScopePublication().isEmpty()) {
				for (ScopePublication publicationScope : ind
						.getScopePublication()) {

					str += ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " "
							+ urlSuffix
							+ "#"
							+ XPApp.messages
									.getString("wiki.page.taxaMoreInfo.scopes.publication")
							+ "|"
							+ XPApp.messages
									.getString("wiki.page.taxa.scope.publication")
							+ "]]" + ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " " + urlSuffix + "#"
							+ publicationScope.getScopeValue() + "|"
							+ publicationScope.getScopeValue() + "]]\n";
				}
			}
			if (!ind.getScopeOther().isEmpty()) {
				for (ScopeOther otherScope : ind.getScopeOther()) {

					str += ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " "
							+ urlSuffix
							+ "#"
							+ XPApp.messages
									.getString("wiki.page.taxaMoreInfo.scopes.other")
							+ "|"
							+ XPApp.messages
									.getString("wiki.page.taxa.scope.other")
							+ "]]" + ": [["
							+ XPApp.messages
									.getString("wiki.innerURL.scopes")
							+ " " + urlSuffix + "#"
							+ otherScope.getScopeValue() + "|"
							+ otherScope.getScopeValue() + "]]\n";
				}
			}
		}

		// Unlike getWikiContent, this info heading is always written, and the definition and
		// images each get their own "====" sub-heading.
		str += "=== "
				+ XPApp.messages.getString("wiki.page.taxa.info") + " "
				+ wikiMakeHTML(ind.getName()) + " ===\n";
		buffer.append(str);
		buffer.append("====" + XPApp.messages.getString("wiki.xml.definition")
				+ "==== \n");
		buffer.append(getWikiDefinition(ind));
		buffer.append("====" + XPApp.messages.getString("wiki.xml.images")
				+ "==== \n");
		buffer.append(getWikiImages(ind, imgSignature));
		retTaxa += buffer.toString();

		// exportation des descripteurs
		if (exportDescriptors) {
			// Same two-block layout as on the single page, but each variable links to a page
			// rather than an anchor.
			retTaxa += "=== "
					+ XPApp.messages.getString("wiki.page.taxa.desciption") + " "
					+ wikiMakeHTML(ind.getName()) + " ===\n";
			buffer = new StringBuffer();
			List<Variable> listVarWithOutGrp = XPApp.getCurrentBase()
					.getVariablesWithoutGroup();
			if ((listVarWithOutGrp != null) && (listVarWithOutGrp.size() > 0)) {
				buffer.append(";"
						+ XPApp.messages.getString("wiki.page.taxa.desciption.noGroup") + "\n");
				for (int nbG = 0; nbG < listVarWithOutGrp.size(); nbG++) {
					Variable tmpVar = listVarWithOutGrp.get(nbG);
					String tmp = "";
					if ((!ind.variableIsForbidden(tmpVar))
							|| XperConfiguration.isDisplayInapplicable()) {

						String comment = html2wiki(XPApp.getCurrentBase()
								.getIndividualVarComment(ind, tmpVar));
						if (!comment.equals("")) {
							// getIndNodeByName(variable name) chooses the link target. A null
							// result gives "wikiMakeURL(name) urlSuffix", and a non-null result
							// inserts the wiki.innerURL.descriptor segment before the suffix. The
							// same test is passed as the last argument of
							// getWikiValueForTheVariableOuter, so the link and the value rendering
							// stay consistent.
							if (base.getIndNodeByName(tmpVar.getName()) == null) {
								tmp += ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]] ("
										+ comment + ")";
							} else {
								tmp += ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " "
										+ XPApp.messages.getString("wiki.innerURL.descriptor")
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]] ("
										+ comment + ")";
							}

							tmp += ": " + getWikiValueForTheVariableOuter(tmpVar, ind, urlSuffix, base.getIndNodeByName(tmpVar.getName()) != null);
						} else {
							if (base.getIndNodeByName(tmpVar.getName()) == null) {
								tmp += ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " " + urlSuffix + "|" + wikiMakeHTML(tmpVar.getName()) + "]]";
							} else {
								tmp += ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " "
										+ XPApp.messages.getString("wiki.innerURL.descriptor")
										+ " " + urlSuffix + "|" + wikiMakeHTML(tmpVar.getName()) + "]]";
							}
							tmp += ": " + getWikiValueForTheVariableOuter(tmpVar, ind, urlSuffix, base.getIndNodeByName(tmpVar.getName()) != null);
						}
						tmp += "\n";
						buffer.append(tmp);
					}
				}
			}
			retTaxa += buffer.toString();

			buffer = new StringBuffer();

			for (int i = 0; i < XPApp.getCurrentBase().getNbGroups(); i++) {
				Group gp = XPApp.getCurrentBase().getGroupAt(i);
				// Group headings link to "wikiMakeURL(group) wiki.innerURL.descriptorGroup
				// urlSuffix". As with the variable lines below, tmp is then reassigned for each
				// variable.
				String tmp = "; [["
						+ wikiMakeURL(gp.getName())
						+ " "
						+ XPApp.messages.getString("wiki.innerURL.descriptorGroup")
						+ " " + urlSuffix + "|" + wikiMakeHTML(gp.getName()) + "]]\n";
				buffer.append(tmp);
				for (int j = 0; j < gp.getNbVariables(); j++) {
					Variable tmpVar = gp.getVariableAt(j);

					if ((!ind.variableIsForbidden(tmpVar))
							|| XperConfiguration.isDisplayInapplicable()) {

						String comment = html2wiki(XPApp.getCurrentBase()
								.getIndividualVarComment(ind, tmpVar));
						if (!comment.equals("")) {
							if (base.getIndNodeByName(tmpVar.getName()) == null) {
								tmp = ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]] ("
										+ comment + ")";
							} else {
								tmp = ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " "
										+ XPApp.messages.getString("wiki.innerURL.descriptor")
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]] ("
										+ comment + ")";
							}
							tmp += ": " + getWikiValueForTheVariableOuter(tmpVar, ind, urlSuffix, base.getIndNodeByName(tmpVar.getName()) != null);
						} else {
							if (base.getIndNodeByName(tmpVar.getName()) == null) {
								tmp = ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]]";
							} else {
								tmp = ": ["
										+ "["
										+ wikiMakeURL(tmpVar.getName())
										+ " "
										+ XPApp.messages.getString("wiki.innerURL.descriptor")
										+ " " + urlSuffix + "|"
										+ wikiMakeHTML(tmpVar.getName()) + "]]";
							}
							tmp += ": " + getWikiValueForTheVariableOuter(tmpVar, ind, urlSuffix, base.getIndNodeByName(tmpVar.getName()) != null);
						}
						tmp += "\n";

						buffer.append(tmp);
					}
				}
			}
			retTaxa += buffer.toString();

		}

		return retTaxa;
	}

	// ----------------------page Descrip index des groupes de taxa
	public static String getWikiGroupIndex(IBase base, String suffix) {
		// After the back link, writes one double-indented line per taxon group, showing "index.
		// name" and linking to the group's own page. For group 3 named G, the line is "::
		// [[wikiMakeURL(G) taxaGroup suffix|3. G]]". With no groups, only the back link is
		// returned.
		String retRelation = "";
		retRelation = retRelation + "<div style=\"text-align:right\">[[" + suffix + "|"
				+ XPApp.messages.getString("wiki.xml.goBackHome") + "]]</div>\n";

		if (!base.getIndividualGroups().isEmpty()) {
			for (Group grp : base.getIndividualGroups()) {

				retRelation = retRelation
						+ ":: "
						+ "[["
						+ wikiMakeURL(grp.getName())
						+ " "
						+ XPApp.messages.getString("wiki.innerURL.taxaGroup") + " "
						+ suffix + "|" + grp.getIndex() + ". "
						+ wikiMakeHTML(grp.getName()) + "]]\n";
			}
		}

		return retRelation;

	}

	// ----------------------Page Descrip groupe taxon index
	// pour groupes taxon donné
	public static String getWikiGroupPage(IBase base, Group grp, String suffix,
			String imgSignature) {
		// Builds one group's page: back links to home and to the group index, a hierarchy section
		// with the parent group and the daughters, then the definition and images under their own
		// headings.
		String retRelation = "";
		retRelation = retRelation + "<div style=\"text-align:right\">[[" + suffix + "|"
				+ XPApp.messages.getString("wiki.xml.goBackHome") + "]]</div>\n";
		retRelation = retRelation + "<div style=\"text-align:right\">[["
				+ XPApp.messages.getString("wiki.innerURL.taxaGroups")
				+ " " + suffix + "|"
				+ XPApp.messages.getString("wiki.xml.goMainTaxaGroups")
				+ "]]</div>\n";
		StringBuffer buffer = new StringBuffer();
		String str = "";
		str += "===" + XPApp.messages.getString("wiki.xml.hierarchy") + "=== \n";

		// The node is looked up by group index and used without a null check.
		IndividualGroupNode node = base
				.getIndividualNodeByGroupId(grp.getIndex());
		// groupe mère
		if (node.getMother() != null) {
			str += ": " + XPApp.messages.getString("wiki.page.taxaMoreInfo.parent")
					+ ": ["
					+ "["
					+ wikiMakeURL(node.getMother().getGroup().getName())
					+ " "
					+ XPApp.messages
							.getString("wiki.innerURL.taxaGroup") + " "
					+ suffix + "|"
					+ wikiMakeHTML(node.getMother().getGroup().getName()) + "]]\n";
		}

		// groupes filles
		if (!node.getNodesDaughters().isEmpty()) {
			str += ": " + XPApp.messages.getString("wiki.page.taxaMoreInfo.daughters")
					+ ": \n";
			for (IndividualGroupNode daugt : node.getNodesDaughters()) {
				// Leaf daughters are taxa and link to "name suffix". Subgroup daughters link
				// through the wiki.innerURL.taxaGroup segment, and a daughter with neither adds no
				// line.
				if (daugt.getLeaf() != null) {
					str += ":: "
							+ "[["
							+ wikiMakeURL(daugt.getLeaf().getName())
							+ " "
							+ suffix + "|" + wikiMakeHTML(daugt.getLeaf().getName()) + "]]\n";
				} else if (daugt.getGroup() != null) {
					str += ":: "
							+ "[["
							+ wikiMakeURL(daugt.getGroup().getName())
							+ " "
							+ XPApp.messages
									.getString("wiki.innerURL.taxaGroup")
							+ " " + suffix + "|"
							+ wikiMakeHTML(daugt.getGroup().getName()) + "]]\n";
				}
			}
		}
		buffer.append(str);
		buffer.append("====" + XPApp.messages.getString("wiki.xml.definition")
				+ "==== \n");
		buffer.append(getWikiDefinition(grp));
		buffer.append("====" + XPApp.messages.getString("wiki.xml.images")
				+ "==== \n");
		buffer.append(getWikiImages(grp, imgSignature));
		retRelation += buffer.toString();
		return retRelation;
	}

	/**
	 * Builds the standalone scopes page. It first repeats getWikiContent's grouping of individuals
	 * by scope value without writing any taxon text, then writes one "===" section per scope kind
	 * with page links "name suffix". When no scope of any kind exists, it returns "", because even
	 * the back link is written inside that test.
	 */
	public static String getWikiScopeIndex(IBase base, String suffix) {
		String retRelation = "";
		boolean containsSexScope = false;
		Map<String, List<Individual>> sexScopeVal2list = new HashMap<>();
		Map<ScopeStage, List<Individual>> stageScopeVal2list = new HashMap<>();
		Map<ScopeGeoArea, List<Individual>> geoAreaScopeVal2list = new HashMap<>();
		Map<ScopePublication, List<Individual>> publicationScopeVal2list = new HashMap<>();
		Map<ScopeOther, List<Individual>> otherScopeVal2list = new HashMap<>();
		// This loop only collects into the maps, and nothing is written until every individual has
		// been processed.
		for (Individual ind : base.getIndividuals()) {
			if (ind.isScope()) {
				if (ind.getScopeSex() != -1) {
					containsSexScope = true;
					if (sexScopeVal2list
							.containsKey(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()])) {
						List<Individual> listSexTmp = sexScopeVal2list
								.get(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()]);
						listSexTmp.add(ind);
						sexScopeVal2list.put(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()], listSexTmp);
					} else {
						List<Individual> newList = new ArrayList<>();
						newList.add(ind);
						sexScopeVal2list.put(Utils.SCOPE_SEX_ARRAY[ind.getScopeSex()], newList);
					}
				}
				if (ind.getScopeStage() != null) {
					if (stageScopeVal2list.containsKey(ind.getScopeStage())) {
						List<Individual> liststageTmp = stageScopeVal2list
								.get(ind.getScopeStage());
						liststageTmp.add(ind);
						stageScopeVal2list.put(ind.getScopeStage(), liststageTmp);
					} else {
						List<Individual> newList = new ArrayList<>();
						newList.add(ind);
						stageScopeVal2list.put(ind.getScopeStage(), newList);
					}

				}
				if (!ind.getScopeGeoArea().isEmpty()) {
					for (ScopeGeoArea geoAreaScope : ind.getScopeGeoArea()) {
						if (geoAreaScopeVal2list.containsKey(geoAreaScope)) {
							List<Individual> listGeoAreaTmp = geoAreaScopeVal2list
									.get(geoAreaScope);
							listGeoAreaTmp.add(ind);
							geoAreaScopeVal2list.put(geoAreaScope, listGeoAreaTmp);
						} else {
							List<Individual> newList = new ArrayList<>();
							newList.add(ind);
							geoAreaScopeVal2list.put(geoAreaScope, newList);
						}

					}
				}
				if (!ind.getScopePublication().isEmpty()) {
					for (ScopePublication publicationScope : ind
							.getScopePublication()) {
						if (publicationScopeVal2list
								.containsKey(publicationScope)) {
							List<Individual> listPublicationTmp = publicationScopeVal2list
									.get(publicationScope);
							listPublicationTmp.add(ind);
							publicationScopeVal2list.put(publicationScope,
									listPublicationTmp);
						} else {
							List<Individual> newList = new ArrayList<>();
							newList.add(ind);
							publicationScopeVal2list.put(publicationScope, newList);
						}

					}
				}
				if (!ind.getScopeOther().isEmpty()) {
					for (ScopeOther otherScope : ind.getScopeOther()) {
						if (otherScopeVal2list.containsKey(otherScope)) {
							List<Individual> listOtherTmp = otherScopeVal2list
									.get(otherScope);
							listOtherTmp.add(ind);
							otherScopeVal2list.put(otherScope, listOtherTmp);
						} else {
							List<Individual> newList = new ArrayList<>();
							newList.add(ind);
							otherScopeVal2list.put(otherScope, newList);
						}

					}
				}
			}

		}
		// Same condition as the single page: sex depends on the collected taxa, the other kinds on
		// the base lists.
		if (containsSexScope || !base.getStagesScopes().isEmpty() || !base.getGeoAreaScopes().isEmpty() || !base.getPublicationScopes().isEmpty() || !base.getOtherScopes().isEmpty()) {
			retRelation = retRelation + "<div style=\"text-align:right\">[[" + suffix + "|"
					+ XPApp.messages.getString("wiki.xml.goBackHome") + "]]</div>\n";
			if (containsSexScope) {
				retRelation = retRelation + "=== "
						+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.sex") + " ===\n";
				for (String sexScope : Utils.SCOPE_SEX_ARRAY) {
					if (sexScopeVal2list.containsKey(sexScope)) {

						// The span id is the localized sex label, which is the fragment that
						// getWikiTaxa's sex links use on this page.
						retRelation = retRelation + "; <span id=\"" + XPApp.messages.getString(sexScope) + "\">" + XPApp.messages.getString(sexScope) + " \n";
						for (Individual ind : sexScopeVal2list.get(sexScope)) {
							retRelation = retRelation + "* [["
									+ wikiMakeURL(ind.getName()) + " " + suffix + "|" + wikiMakeHTML(ind.getName()) + "]]\n";
						}
					}
				}

			}
			if (!base.getStagesScopes().isEmpty()) {
				retRelation = retRelation + "=== "
						+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.stage") + " ===\n";
				for (ScopeStage stageScope : base.getStagesScopes()) {
					// Every base stage gets a term even when no taxon carries it; in that case a
					// noTaxa2Scope note follows instead of a taxa list.
					retRelation = retRelation + "; " + wikiMakeRef(stageScope.getScopeValue(), stageScope.getScopeValue()) + " \n";
					if (stageScopeVal2list.containsKey(stageScope)) {
						for (Individual ind : stageScopeVal2list.get(stageScope)) {
							retRelation = retRelation + ": [["
									+ wikiMakeURL(ind.getName()) + " " + suffix + "|" + wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation + ": ''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope") + "''\n";
					}
				}
			}
			if (!base.getGeoAreaScopes().isEmpty()) {
				retRelation = retRelation + "=== "
						+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.geoArea") + " ===\n";
				for (ScopeGeoArea geoAreaScope : base.getGeoAreaScopes()) {
					retRelation = retRelation + "; " + wikiMakeRef(geoAreaScope.getScopeValue(), geoAreaScope.getScopeValue()) + " \n";
					if (geoAreaScopeVal2list.containsKey(geoAreaScope)) {
						for (Individual ind : geoAreaScopeVal2list.get(geoAreaScope)) {
							retRelation = retRelation
									+ "* [[" + wikiMakeURL(ind.getName()) + " " + suffix + "|" + wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation + ": ''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope") + "''\n";
					}
				}
			}
			if (!base.getPublicationScopes().isEmpty()) {
				retRelation = retRelation + "=== "
						+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.publication") + " ===\n";
				for (ScopePublication publicationScope : base.getPublicationScopes()) {
					retRelation = retRelation + "; "
							+ wikiMakeRef(publicationScope.getScopeValue(), publicationScope.getScopeValue()) + " \n";
					retRelation = retRelation
							+ ": " + XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.listLinkPublication") + " " + publicationScope.getScopeValue() + "\n";
					if (!publicationScope.getLinks().isEmpty()) {
						for (BaseObjectResource link : publicationScope.getLinks()) {
							String linkName = "";
							String linkDesc = "";
							String linkURL = "";
							if (((link.getName() != null) && !link.getName().equals(""))) {
								linkName = link.getName().trim();
							}
							if (((link.getDescription() != null) && !link.getDescription().equals(""))) {
								linkDesc = link.getDescription().trim().replace("\"", "'");
							}
							if ((link.getResource().getUri() != null) && !link.getResource().getUri().equals("")) {
								linkURL = link.getResource().getUri().trim();
							}

							if (!linkURL.startsWith("http")) {
								linkURL = "http://" + linkURL;
							}
							if (linkURL.equals(linkName)) {
								retRelation = retRelation + ":: " + linkURL + " "
										+ linkDesc + "\n";

							} else {
								retRelation = retRelation + ":: [" + linkURL + " "
										+ linkName + "] " + linkDesc + "\n";
							}
						}
					} else {
						retRelation = retRelation + ":: ''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.noLink2Publication")
								+ " " + publicationScope.getScopeValue() + "''\n";
					}
					if (publicationScopeVal2list.containsKey(publicationScope)) {
						retRelation = retRelation + ": '''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.listTaxaPublication")
								+ " " + publicationScope.getScopeValue() + "'''\n";
						for (Individual ind : publicationScopeVal2list.get(publicationScope)) {
							retRelation = retRelation + ":: [["
									+ wikiMakeURL(ind.getName()) + " " + suffix + "|" + wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation + ": ''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope") + "''\n";
					}
				}
			}
			if (!base.getOtherScopes().isEmpty()) {
				retRelation = retRelation + "=== "
						+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.other") + " ===\n";
				for (ScopeOther otherScope : base.getOtherScopes()) {
					retRelation = retRelation + "; " + wikiMakeRef(otherScope.getScopeValue(), otherScope.getScopeValue()) + " \n";
					if (otherScopeVal2list.containsKey(otherScope)) {
						for (Individual ind : otherScopeVal2list.get(otherScope)) {
							retRelation = retRelation
									+ "* [[" + wikiMakeURL(ind.getName()) + " " + suffix + "|" + wikiMakeHTML(ind.getName()) + "]]\n";
						}
					} else {
						retRelation = retRelation + ": ''"
								+ XPApp.messages.getString("wiki.page.taxaMoreInfo.scopes.noTaxa2Scope") + "''\n";
					}
				}
			}

		}

		// Holds "" when the base has no scope of any kind, otherwise the back link followed by the
		// scope sections.
		return retRelation;
	}
}

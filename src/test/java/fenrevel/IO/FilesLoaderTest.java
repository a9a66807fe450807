/*
 * Loads the insects example base from examples/ in each of its forms and checks what the loader
 * builds. The checks cover descriptor dependencies, taxon states and comments, groups and the
 * taxon tree, .xpx scopes and resources, forbidden descriptors and completion, and SDD. The other
 * forms are compared with the .xpd/.xpr load through Base.toHtml, so that load is the reference.
 * Each test builds its own Base, so no state is shared between tests.
 */
package fenrevel.IO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fenrevel.base.Base;
import fenrevel.base.BaseObject;
import fenrevel.base.IndividualGroupNode;
import fenrevel.base.Individual;
import fenrevel.base.Variable;
import fenrevel.base.scope.ScopePublication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the base files: text records, .xpx and SDD */
public class FilesLoaderTest {
	/**
	 * JUnit gives each test a fresh folder for generated .xpx files and deletes it afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** the example base from its .xpd and .xpr */
	private static Base xpd() throws Exception {
		// The file replaces this name: recordsIndexesAndLists finds "Insects".
		Base b = new Base("file name");
		FilesLoader.openXpd("examples/insects.xpd", b);
		FilesLoader.openXpr("examples/insects.xpr", b);
		return b;
	}// end xpd

	/** the uri of bo's first resource */
	private static String uri(BaseObject bo) {
		// Throws if bo has no resource, so a missing resource fails the test.
		return bo.getResources().get(0).getResource().getUri();
	}// end uri

	@Test
	public void recordsIndexesAndLists() throws Exception {
		Base b = xpd();
		List<Variable> v = b.getVariables();
		Individual ladybird = b.getIndividuals().get(0);
		assertEquals("Insects", b.getName());
		// Descriptor 1's mother is descriptor 0, and that descriptor's first state is its only
		// mother state.
		assertSame(v.get(0), v.get(1).getMother());
		assertEquals(List.of(v.get(0).getStates().get(0)), v.get(1).getMotherStates());
		// The Ladybird holds states 0 and 2 of descriptor 1, so a taxon can hold several states of
		// one descriptor.
		assertEquals(List.of(v.get(1).getStates().get(0), v.get(1).getStates().get(2)), ladybird.getStates(v.get(1)));
		assertEquals("long, <b>clubbed</b> antennae", b.getIndividualVarComment(b.getIndividuals().get(1), v.get(3)));
		// Group 0 holds descriptors 2 and 3; subList's end index 4 is exclusive.
		assertEquals(v.subList(2, 4), b.getGroupAt(0).getVariables());
		// In the taxon tree, the Ladybird's leaf node is a daughter of taxon 3's node.
		assertSame(b.getIndividualNodeByLeaf(b.getIndividuals().get(3)), b.getIndividualNodeByLeaf(ladybird).getMother());
		IndividualGroupNode colourful = b.getIndividualNodeByGroupId(2);
		// Group node 2 is nested in node 1 and has two daughters, the first being the Ladybird's
		// leaf.
		assertSame(b.getIndividualNodeByGroupId(1), colourful.getMother());
		assertEquals(2, colourful.getNodesDaughters().size());
		assertSame(ladybird, colourful.getNodesDaughters().get(0).getLeaf());
	}// end recordsIndexesAndLists

	@Test
	public void matrixReadBeforeItsTaxa() throws Exception {
		Base b = new Base("file name");
		// the applet's order
		FilesLoader.openXpp("examples/insects.xpp", b);
		FilesLoader.openXpv("examples/insects.xpv", b);
		// The matrix is read before the taxa here, and the test passes only if that order yields
		// the same base as the .xpd load.
		FilesLoader.openXpm("examples/insects.xpm", b);
		FilesLoader.openXpi("examples/insects.xpi", b);
		FilesLoader.openXpg("examples/insects.xpg", b);
		assertEquals(xpd().toHtml(), b.toHtml());
	}// end matrixReadBeforeItsTaxa

	@Test
	public void xpxScopesAndResources() throws Exception {
		Base b = xpd();
		FilesLoader.openXpx("examples/insects.xpx", b);
		Individual ladybird = b.getIndividuals().get(0), silverfish = b.getIndividuals().get(2);
		assertEquals("images/ladybird.png", uri(ladybird));
		// Sex scope 1 is an index into Utils.SCOPE_SEX_ARRAY, here scope.sex.female.
		assertEquals(1, ladybird.getScopeSex());
		// Scopes are shared objects from the base's lists, so identity is checked rather than
		// equality.
		assertSame(b.getStagesScopes().get(0), ladybird.getScopeStage());
		assertSame(b.getGeoAreaScopes().get(0), ladybird.getScopeGeoArea().get(0));
		ScopePublication guide = b.getPublicationScopes().get(0);
		assertSame(guide, ladybird.getScopePublication().get(0));
		assertEquals("example.org/guide", guide.getLinks().get(0).getResource().getUri());
		assertSame(b.getOtherScopes().get(0), b.getIndividuals().get(1).getScopeOther().get(0));
		// the other object types, and a scope the base did not declare
		File more = tmp.newFile();
		// Indexes here count from 1: state 3 of variable 2 becomes
		// getVariables().get(1).getStates().get(2), and individual 3 is the Silverfish at get(2).
		Files.writeString(more.toPath(), "<objects><object type='state' variable='2' index='3'><resource uri='s'/></object>"
				+ "<object type='variable' index='4'><resource uri='v'/></object><object type='group' index='1'><resource uri='g'/></object>"
				+ "<object type='taxagroup' index='2'><resource uri='t'/></object>"
				+ "<object type='individual' index='3'><scope kind='stage' value='pupa'/></object></objects>");
		FilesLoader.openXpx(more.getPath(), b);
		assertEquals("s", uri(b.getVariables().get(1).getStates().get(2)));
		assertEquals("v", uri(b.getVariables().get(3)));
		assertEquals("g", uri(b.getGroupAt(0)));
		assertEquals("t", uri(b.getIndividualGroups().get(1)));
		// The undeclared stage pupa is appended to the base's stage list and that same object is
		// given to the Silverfish.
		assertEquals("[adult, larva, pupa]", b.getStagesScopes().toString());
		assertSame(b.getStagesScopes().get(2), silverfish.getScopeStage());
	}// end xpxScopesAndResources

	@Test
	public void completionAndForbiddenDescriptors() throws Exception {
		Base b = xpd();
		Variable colour = b.getVariables().get(1), spots = new Variable("Spots", null);
		// spots apply to black wings
		spots.setMother(colour, List.of(colour.getStates().get(2)));
		b.addVariable(spots);
		List<Individual> i = b.getIndividuals();
		// Spots applies under state 2 of colour. Taxa 1 and 2 have it forbidden, and taxon 2 also
		// has colour itself forbidden.
		assertFalse(i.get(0).variableIsForbidden(spots));
		assertTrue(i.get(1).variableIsForbidden(spots));
		assertTrue(i.get(2).variableIsForbidden(colour));
		assertTrue(i.get(2).variableIsForbidden(spots));
		assertFalse(i.get(3).variableIsForbidden(spots));
		// The argument acts as the count of decimals: 66.67 with 2 and 67.0 with 0.
		assertEquals(66.67, i.get(4).getCompletePercent(2), 0);
		assertEquals(67.0, i.get(4).getCompletePercent(0), 0);
	}// end completionAndForbiddenDescriptors

	@Test
	public void sddReferencesAndMedia() throws Exception {
		Base b = new Base("file name");
		FilesLoader.openSDDXml("examples/insects.xml", b);
		// the same matrix as the text form
		assertEquals(xpd().toHtml(), b.toHtml());
		Variable colour = b.getVariables().get(1);
		Individual ladybird = b.getIndividuals().get(0);
		assertEquals(List.of(colour.getStates().get(0), colour.getStates().get(2)), ladybird.getStates(colour));
		assertEquals("Main colour of the wings", colour.getDescription());
		// One media item is attached to both the Ladybird and colour's first state, and each gets
		// the same name and uri.
		for (BaseObject bo : List.of(ladybird, colour.getStates().get(0))) {
			assertEquals("Ladybird photo", bo.getResources().get(0).getName());
			assertEquals("images/ladybird.png", uri(bo));
		}// for
	}// end sddReferencesAndMedia
}// end FilesLoaderTest

/*
 * Drives the identification window of the applet on the insects example and reads back what it
 * shows. open loads the base, adds images to the first descriptor and its first state, and reaches
 * the private IDInterface by reflection. step selects a descriptor and states and presses
 * validate, while cells and html read the lists and the info pane as displayed. The tests check
 * the remaining and dismissed taxa and descriptors, the info text, and how options change them.
 * The last test drives Identifier directly, without Swing.
 */
package fenrevel.identification;

import static fenrevel.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import fenrevel.IO.FilesLoader;
import fenrevel.XPApp;
import fenrevel.XPIdApplet;
import fenrevel.base.*;
import fenrevel.identification.graphics.IDInterface;
import fenrevel.identification.identifier.*;
import fenrevel.utils.XperConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.*;

import org.junit.After;
import org.junit.Test;

/** Identifying through the applet on examples/insects.xpd, then the identifier's rules */
public class IdentificationTest {
	/**
	 * Set by open, so every test must call open before it touches applet or ui.
	 */
	private XPIdApplet applet;
	private IDInterface ui;

	@After
	public void restore() {
		// Configuration is read through static calls, and the tests switch weights, filters, the
		// DP mode and the error limit, so defaults are reloaded to keep one test's options out of
		// the next.
		XperConfiguration.loadDefaults();
	}// end restore

	/**
	 * Uses getDeclaredField, so it finds private fields declared on the object's own runtime class
	 * but not inherited ones, and throws NoSuchFieldException otherwise.
	 */
	private static Object get(Object o, String name) throws Exception {
		var f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}// end get

	/** the applet with the example base opened as the file chooser does, and images for Wings */
	private void open(String... params) throws Exception {
		applet = startApplet(params);
		applet.openLocal("examples/insects.xpd");
		Variable wings = XPApp.getCurrentBase().getVariables().get(0);
		// By default only w1.png is shown; w2.png and the state's s.png appear only after the
		// options in imageAndToolTipOptions are turned on.
		for (String uri : asList("w1.png", "w2.png")) wings.getResources().add(new BaseObjectResource(uri, uri, ""));
		wings.getStates().get(0).getResources().add(new BaseObjectResource("s", "s.png", ""));
		ui = (IDInterface) get(applet, "idinterface");
	}// end open

	/** selects the descriptor and its states, and validates */
	private void step(int var, int... states) throws Exception {
		// modjl lists the states of the selected descriptor, so the descriptor is selected before
		// the indices; with no states given, as in step(0), validating records no step.
		ui.varjl.setSelectedIndex(var);
		ui.modjl.setSelectedIndices(states);
		((JButton) get(ui, "validateStep")).doClick();
	}// end step

	/** the list's cells as shown */
	private static String cells(JList l) {
		List<String> res = new ArrayList<>();
		// Goes through the renderer, so the expected text includes what the list adds, such as the
		// counts in "present (3)".
		for (int i = 0; i < l.getModel().getSize(); i++) res.add(((JLabel) l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(i), i, false, false)).getText());
		return res.toString();
	}// end cells

	private String html() throws Exception {
		return ((JEditorPane) get(ui, "info")).getText();
	}// end html

	@Test
	public void stepsDismissNarrowAndRemove() throws Exception {
		open();
		ui.varjl.setSelectedIndex(0);
		// Each state shows how many remaining taxa have it: three winged, two wingless.
		assertEquals("[present (3), absent (2)]", cells(ui.modjl));
		assertTrue(html().contains("Presence of wings"));
		step(0);
		assertEquals(0, ui.dismvarjl.getModel().getSize());
		step(0, 1);
		// Choosing absent (index 1) keeps the two wingless taxa; each of the three winged ones is
		// dismissed with one mismatch, shown as (1).
		assertEquals("[Silverfish, Spider][Ladybird (1), Brimstone (1), Beetles (1)]", cells(ui.indjl) + cells(ui.dismindjl));
		assertEquals("[Wings: absent][Wing colour, Legs, Antennae]", cells(ui.dismvarjl) + cells(ui.varjl));
		// After the first step varjl is [Wing colour, Legs, Antennae], so index 1 is Legs, and its
		// second state leaves only Spider.
		step(1, 1);
		assertEquals("[Spider]", cells(ui.indjl));
		// removing the last step brings its taxa back
		ui.dismvarjl.setSelectedIndex(1);
		((JButton) get(ui, "removeStep")).doClick();
		assertEquals("[Silverfish, Spider][Wing colour, Legs, Antennae]", cells(ui.indjl) + cells(ui.varjl));
	}// end stepsDismissNarrowAndRemove

	@Test
	public void selectingShowsInfo() throws Exception {
		open();
		ui.indjl.setSelectedIndex(0);
		assertTrue(html().contains("black spots"));
		// Choosing present dismisses Silverfish and Spider, so dismindjl's first entry is
		// Silverfish.
		step(0, 0);
		ui.dismindjl.setSelectedIndex(0);
		assertTrue(html().contains("A wingless insect"));
		ui.dismvarjl.setSelectedIndex(0);
		assertTrue(html().contains("Presence of wings") && html().contains("w1.png"));
		ui.varjl.setSelectedIndex(1);
		ui.modjl.setSelectedIndex(1);
		assertTrue(html().contains("eight"));
	}// end selectingShowsInfo

	@Test
	public void sortChoiceWeightsAndSons() throws Exception {
		open("useWeightForIdentification=true");
		assertTrue(applet.optIdentificationDescriptorWeight.isSelected());
		ui.sortChoice.setSelectedIndex(1);
		// Sorting by power lists descriptors in descending order with two decimals.
		assertEquals(String.format("[Wings (%.2f), Legs (%.2f), Antennae (%.2f), Wing colour (%.2f)]", 1.2, .4, .2, .1), cells(ui.varjl));
		click(applet, "Options.powerOfSons");
		// Wings rises from 1.2 to 1.3, which matches 1.2 plus the .1 of its dependent Wing colour.
		assertTrue(cells(ui.varjl).startsWith(String.format("[Wings (%.2f)", 1.3)));
		ui.sortChoice.setSelectedIndex(0);
		assertEquals("[Wings, Wing colour, Legs, Antennae]", cells(ui.varjl));
	}// end sortChoiceWeightsAndSons

	@Test
	public void viewButtonsOpenTheTaxon() throws Exception {
		// These parameters make both view buttons visible; each URL is the view address, then "?",
		// the base parameter, the separator and the taxon parameter.
		open("viewxperURL=http://x/v", "paramBase=b", "paramTaxon=t", "paramSeparator=;");
		assertTrue(ui.viewXperInd.isVisible() && ui.viewXperDismInd.isVisible());
		step(0, 1);
		// Cleared so only the two clicks below are counted.
		shown.clear();
		ui.indjl.setSelectedIndex(0);
		ui.dismindjl.setSelectedIndex(1);
		ui.viewXperInd.doClick();
		ui.viewXperDismInd.doClick();
		assertEquals("[http://x/v?b=Insects;t=Silverfish, http://x/v?b=Insects;t=Brimstone]", shown.toString());
	}// end viewButtonsOpenTheTaxon

	@Test
	public void imageAndToolTipOptions() throws Exception {
		open();
		ui.varjl.setSelectedIndex(0);
		assertFalse(html().contains("w2.png") || html().contains("s.png"));
		click(applet, "Options.iaoViewStatesIllustrations");
		click(applet, "Options.viewAllIllustrations");
		assertTrue(html().contains("w2.png") && html().contains("s.png") && ui.varjl.getToolTipText() != null);
		click(applet, "Options.viewIdentificationToolTip");
		// The tool-tip option's click leaves the taxa list without a tool tip.
		assertNull(ui.indjl.getToolTipText());
	}// end imageAndToolTipOptions

	@Test
	public void filterOptions() throws Exception {
		open();
		step(0, 1);
		click(applet, "Options.filteredDescriptors");
		assertEquals("[Legs]", cells(ui.varjl));
		// The second click turns the filter off again before the next step.
		click(applet, "Options.filteredDescriptors");
		step(1, 1);
		click(applet, "Options.filteredGroups");
		assertEquals("[Wing colour]", cells(ui.varjl));
	}// end filterOptions

	@Test
	public void countModesErrorLimitAndRestore() throws Exception {
		open();
		// In base order, index 2 is Legs.
		ui.varjl.setSelectedIndex(2);
		click(applet, "Options.DPModeAbsent");
		assertEquals("[six (1), eight (4)]", cells(ui.modjl));
		step(0, 0);
		answers.add("1");
		click(applet, "optErrorLimit");
		// Each dismissed taxon had one mismatch, so with a limit of 1 all five taxa remain.
		assertEquals(5, ui.indjl.getModel().getSize());
		answers.add(JOptionPane.CANCEL_OPTION);
		click(applet, "restoreDefault");
		// Cancelling the restore leaves the error-limit option on and the limit at 1.
		assertTrue(applet.optNbDiscardingTaxa.isSelected() && XperConfiguration.getNbMismatchErrors() == 1);
		answers.add(JOptionPane.OK_OPTION);
		click(applet, "restoreDefault");
		assertFalse(applet.optNbDiscardingTaxa.isSelected() || XperConfiguration.isDPModeAbsent());
		assertEquals("[Ladybird, Brimstone, Beetles]", cells(ui.indjl));
	}// end countModesErrorLimitAndRestore

	@Test
	public void errorsUnknownAndInapplicable() throws Exception {
		Base base = new Base("insects");
		FilesLoader.openXpd("examples/insects.xpd", base);
		Variable colour = base.getVariables().get(1);
		// Silverfish has no wings: a colour given to it is inapplicable; Beetles and Spider have none
		base.getIndividuals().get(2).setStates(colour, colour.getStates().subList(1, 2));
		Identifier id = new Identifier(base);
		id.addStep(new IdentificationStep(colour, colour.getStates().subList(0, 1)));
		// Silverfish stays despite its mismatching value because the value is inapplicable,
		// Beetles and Spider stay with no value, and only Brimstone is dismissed, with one
		// mismatch.
		assertEquals("[Ladybird, Silverfish, Beetles, Spider][Brimstone (1)]", id.getRemaining() + "" + id.getDismissed());
	}// end errorsUnknownAndInapplicable
}// end IdentificationTest

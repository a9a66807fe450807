/*
 * Builds the publish outputs of the insects example and reads back their text: the descriptive
 * sheets, the discriminant chart, statistics, saving and printing, help and the about dialog. load
 * rebuilds the controller and base before each test, so resources or help changed by one test
 * don't leak into the next. restore resets the options and the applet globals, then disposes every
 * window on the event thread. sheet runs one display method on a new sheet, and text checks that
 * the given parts appear in order.
 */
package fenrevel.publish;

import static fenrevel.TestSupport.*;
import static org.junit.Assert.*;

import fenrevel.*;
import fenrevel.IO.*;
import fenrevel.base.*;
import fenrevel.identification.identifier.*;
import fenrevel.utils.*;
import fenrevel.utils.chart.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Consumer;

import javax.print.PrintServiceLookup;
import javax.swing.*;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.*;

/** The Publish and Help menus on examples/insects as XPIdApplet builds them, then their rules. */
public class PublishTest {
	IControlerBase cb;
	IBase base;
	/**
	 * Captured when the test object is built, so restore can put XPApp.applet back after tests
	 * that start an applet.
	 */
	XPIdApplet oldApplet = XPApp.applet;

	@Before
	public void load() throws Exception {
		// as the applet reads it, less the .xpx
		cb = new ControlerBase("examples/", "insects");
		FilesLoader.openXpd("examples/insects.xpd", base = cb.getBase());
		FilesLoader.openXpr("examples/insects.xpr", base);
	}// end load

	@After
	public void restore() throws Exception {
		XPApp.loadAllDefaultOptions();
		XPApp.isApplet = false;
		XPApp.applet = oldApplet;
		// Disposing every window keeps later window searches, like those in saveAndPrint and
		// helpAndAboutTheBase, from finding leftovers.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}// end restore

	DescriptiveSheet sheet(Consumer<DescriptiveSheet> job) {
		DescriptiveSheet s = new DescriptiveSheet(cb);
		job.accept(s);
		return s;
	}// end sheet

	static JEditorPane pane(DescriptiveSheet s) throws Exception {
		waitFor(s::isShowing);
		// The content pane's first component is a scroll pane whose view is the editor pane.
		return (JEditorPane) ((JScrollPane) s.getContentPane().getComponent(0)).getViewport().getView();
	}// end pane

	/** the shown sheet's text, checked to hold these parts in this order */
	static String text(DescriptiveSheet s, String... parts) throws Exception {
		String t = pane(s).getDocument().getText(0, pane(s).getDocument().getLength());
		int at = 0;
		// at moves past each match; a missing part makes indexOf return -1, so at becomes
		// p.length() - 1 and the check fails. Example: "b" in "ab" is found at 1, giving at = 2,
		// which is at least 1.
		for (String p : parts) assertTrue(p + " in " + t, (at = t.indexOf(p, at) + p.length()) >= p.length());
		return t;
	}// end text

	@Test
	public void publishSheets() throws Exception {
		base.getIndividuals().get(0).getResources().add(new BaseObjectResource("photo", "images/ladybird.png", ""));
		// A dependent descriptor is shown with its condition on the mother descriptor.
		text(sheet(DescriptiveSheet::displayVariablesByMother), "Wings", "absent", "Wing colour (Wings: present)", "black", "Legs");
		text(sheet(DescriptiveSheet::displayVariablesOrderByGroup), "Appendages", "Legs", "Antennae", "without group", "Wings");
		text(sheet(DescriptiveSheet::displayAllIndividuals), "Ladybird", "Definition", "A small red", "Illustrations", "photo", "Spider");
		String t = text(sheet(DescriptiveSheet::displayAllDescriptions), "Brimstone", "Description", "colour: yellow", "long (long, clubbed");
		// not for the wingless Silverfish and Spider
		assertEquals(3, t.split("Wing colour").length);
		// The relative path is resolved under examples/ to an absolute file URI.
		assertTrue(pane(sheet(DescriptiveSheet::displayAllImages)).getText().contains("src=\"" + new File("examples/images/ladybird.png").getAbsoluteFile().toURI()));
		DescriptiveSheet s = new DescriptiveSheet();
		s.setHtml(base.toHtml());
		s.display();
		text(s, "Antennae", "Ladybird", "red, black", "Spider", "absent", "eight");
		(s = new DescriptiveSheet()).setHtml(new BaseStatistics(base).toHtml());
		s.display();
		// The statistics page reports that 75.0 % of the values are filled.
		text(s, "75.0 %");
	}// end publishSheets

	@Test
	public void powerChart() throws Exception {
		DiscriminantChart c = new DiscriminantChart(cb);
		waitFor(c::isShowing);
		CategoryDataset d = ((ChartPanel) c.getContentPane().getComponent(0)).getChart().getCategoryPlot().getDataset();
		// One column per descriptor, four in all.
		assertEquals(4, d.getColumnCount());
		// Row 0, column 2 must equal the power of Legs over all taxa, with no tolerance.
		assertEquals(Identifier.getDiscriminantPower(base.getVariables().get(2), base.getIndividuals()), d.getValue(0, 2).doubleValue(), 0);
	}// end powerChart

	@Test
	public void saveAndPrint() throws Exception {
		DescriptiveSheet s = sheet(DescriptiveSheet::displayAllDescriptions);
		waitFor(s::isShowing);
		File f = new File("target/publish-saved.html");
		// Deleted first so the wait below only passes on a fresh write.
		f.delete();
		// invokeLater is used because the chooser's dialog is modal and would block an
		// invokeAndWait call; the test polls for the dialog instead.
		SwingUtilities.invokeLater(s.getSave()::doClick);
		Window[] d = { null };
		// A one-element array lets the lambda keep the matching window; anyMatch stops at the
		// first one.
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> (d[0] = w) instanceof JDialog && w.isShowing()));
		JFileChooser fc = (JFileChooser) ((JDialog) d[0]).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		waitFor(() -> f.length() > 0);
		// (?s) lets the dot match line breaks across the saved page.
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").matches("(?s)<html>.*clubbed.*</html>"));
		// with no printer, the pane's printing says so in a dialog
		Assume.assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0);
		int n = dialogs.size();
		SwingUtilities.invokeLater(s.getPrint()::doClick);
		waitFor(() -> dialogs.size() > n);
	}// end saveAndPrint

	@Test
	public void helpAndAboutTheBase() throws Exception {
		XPIdApplet applet = startApplet();
		applet.openLocal("examples/insects.xpd");
		click(applet, "IDInterface.help.title");
		DescriptiveSheet[] dsc = { null };
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DescriptiveSheet && (dsc[0] = (DescriptiveSheet) w).isShowing()));
		text(dsc[0], "Choose a descriptor");
		// The help sheet hides its print and save buttons.
		assertFalse(dsc[0].getPrint().isVisible() || dsc[0].getSave().isVisible());
		click(applet, "aboutBase");
		String about = dialogs.get(dialogs.size() - 1);
		// The about dialog lists 4 descriptors and 5 taxa as table cells.
		assertTrue(about, about.contains("Insects") && about.contains("<td>4</td>") && about.contains("<td>5</td>"));
		base.setHelp("");
		// With empty help, getHelp falls back to the description.
		assertEquals(base.getDescription(), base.getHelp());
	}// end helpAndAboutTheBase

	@Test
	public void sheetOptions() throws Exception {
		XPIdApplet applet = startApplet();
		// The four answers are taken in order by the prompts of the first four clicks: three
		// section titles and "2" for optNbImages; optDisplayInapplicable takes none.
		answers.addAll(List.of("Defs", "Pics", "Traits", "2"));
		for (String k : List.of("optSectionTxt", "optSectionImg", "optSectionDesc", "optNbImages", "optDisplayInapplicable")) click(applet, k);
		click(applet, "Options.autoTitleFilename");
		for (int i = 0; i < 3; i++) base.getIndividuals().get(0).getResources().add(new BaseObjectResource("photo", "img\\p" + i + ".png", ""));
		DescriptiveSheet s = sheet(DescriptiveSheet::displayAllIndividuals);
		text(s, "Ladybird", "Defs", "Pics", "p0.png", "p1.png", "p2.png");
		// The HTML holds two "<tr" occurrences, which split turns into three pieces.
		assertEquals(3, pane(s).getText().split("<tr").length);
		String t = text(sheet(DescriptiveSheet::displayAllDescriptions), "Silverfish", "Traits", "Wing colour: inapplicable", "Spider");
		// Five pieces are four occurrences: with inapplicable values shown, Silverfish and Spider
		// now count too.
		assertEquals(5, t.split("Wing colour").length);
		// checking the object name unchecks the file name
		click(applet, "Options.autoTitleBoName");
		assertFalse(XperConfiguration.isAutoTitleFilename());
		text(sheet(DescriptiveSheet::displayAllImages), "Ladybird", "Ladybird", "Ladybird");
	}// end sheetOptions

	@Test
	public void statisticsCounts() {
		base.getVariables().get(1).getStates().get(0).getResources().add(new BaseObjectResource("red", "red.png", ""));
		// Tags become spaces and runs of spaces collapse, so each label is followed by " count ".
		String html = new BaseStatistics(base).toHtml().replaceAll("<[^>]+>", " ").replaceAll(" +", " ");
		for (String r : List.of("taxa 5", "descriptors 4", "states 9", "descriptorGroups 1", "taxonGroups 2", "images 1", "filled 75.0 %"))
			assertTrue(r, html.contains(XPApp.messages.getString("stats." + r.split(" ")[0]) + r.substring(r.indexOf(' ')) + " "));
	}// end statisticsCounts
}// end PublishTest

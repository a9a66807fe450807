package fenrevel.utils;

import fenrevel.XPApp;
import fenrevel.base.BaseObject;
import fenrevel.base.BaseObjectResource;
import fenrevel.base.BaseStatistics;
import fenrevel.base.Group;
import fenrevel.base.IBase;
import fenrevel.base.IControlerBase;
import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A published sheet: an HTML pane with Print and Save buttons. The displayXxx methods build the
 * sheet from the controller's base and show it.
 */
public class DescriptiveSheet extends JFrame {
	private static final long serialVersionUID = 1L;
	private IControlerBase cb = null;
	private String html = "";
	private JEditorPane pane = new JEditorPane();
	private JButton print = new JButton(XPApp.messages.getString("sheet.print"));
	private JButton save = new JButton(XPApp.messages.getString("sheet.save"));

	public DescriptiveSheet() {
		pane.setContentType("text/html");
		pane.setEditable(false);
		print.addActionListener(e -> print());
		save.addActionListener(e -> save());
		JPanel buttons = new JPanel();
		buttons.add(print);
		buttons.add(save);
		getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(750, 600);
	}// end constructor

	/** a sheet on the base of this controller */
	public DescriptiveSheet(IControlerBase cb) {
		this();
		this.cb = cb;
	}// end constructor

	public void setHtml(String html) { this.html = html; }
	public JButton getPrint() { return print; }
	public JButton getSave() { return save; }

	/** shows the sheet on the event thread: the applet builds its sheets on worker threads */
	public void display() {
		SwingUtilities.invokeLater(() -> {
			pane.setText(html);
			pane.setCaretPosition(0);
			setLocationRelativeTo(null);
			setVisible(true);
		});
	}// end display

	/** prints the pane through the print dialog */
	private void print() {
		try {
			pane.print();
		} catch (PrinterException e) {
			new OurException(e);
		}// catch
	}// end print

	/** saves the HTML to the chosen file */
	private void save() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		try {
			Files.write(chooser.getSelectedFile().toPath(), html.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			new OurException(e);
		}// catch
	}// end save

	/** descriptors with their states, daughters under their mother */
	public void displayVariablesByMother() {
		StringBuilder sb = start();
		for (Variable v : cb.getBase().getVariables()) if (v.getMother() == null) variable(sb, v, true);
		show(sb, "printAllVariables");
	}// end displayVariablesByMother

	/** descriptors under their groups, then those without group */
	public void displayVariablesOrderByGroup() {
		IBase base = cb.getBase();
		StringBuilder sb = start();
		for (int i = 0; i < base.getNbGroups(); i++) {
			Group g = base.getGroupAt(i);
			sb.append(object(g, "h2"));
			for (int j = 0; j < g.getNbVariables(); j++) variable(sb, g.getVariableAt(j), false);
		}// for
		List<Variable> rest = base.getVariablesWithoutGroup();
		if (!rest.isEmpty()) sb.append("<h2>" + XPApp.messages.getString("wiki.page.taxa.desciption.noGroup") + "</h2>");
		for (Variable v : rest) variable(sb, v, false);
		show(sb, "printAllVariablesByGroup");
	}// end displayVariablesOrderByGroup

	/** taxa with their definition and images */
	public void displayAllIndividuals() {
		StringBuilder sb = start();
		for (Individual ind : cb.getBase().getIndividuals()) sb.append(object(ind, "h2"));
		show(sb, "printAllIndividuals");
	}// end displayAllIndividuals

	/** each taxon's states per descriptor; inapplicable descriptors only when DisplayInapplicable */
	public void displayAllDescriptions() {
		IBase base = cb.getBase();
		StringBuilder sb = start();
		for (Individual ind : base.getIndividuals()) {
			sb.append("<h2>" + ind.getName() + "</h2><h4>" + XperConfiguration.getSectionDescription() + "</h4><ul>");
			for (Variable v : base.getVariables()) {
				String value;
				List<State> states = ind.getStates(v);
				if (ind.variableIsForbidden(v)) {
					if (!XperConfiguration.isDisplayInapplicable()) continue;
					value = "<i>" + XPApp.messages.getString("sheet.inapplicable") + "</i>";
				} else if (states == null || states.isEmpty()) continue;
				else value = State.names(states);
				String comment = base.getIndividualVarComment(ind, v);
				sb.append("<li><b>" + v.getName() + "</b>: " + value + (empty(comment) ? "" : " (" + comment + ")") + "</li>");
			}// for
			sb.append("</ul>");
		}// for
		show(sb, "printAllDescriptions");
	}// end displayAllDescriptions

	/** every image of the base in a table of NbImagesPerLine columns */
	public void displayAllImages() {
		show(start().append(table(BaseStatistics.getObjects(cb.getBase()))), "printAllImages");
	}// end displayAllImages

	/** the sheet's start: the base's name */
	private StringBuilder start() {
		return new StringBuilder("<html><body><h1>" + cb.getBase().getName() + "</h1>");
	}// end start

	/** ends the sheet, titles it by the message key and the base's name, and shows it */
	private void show(StringBuilder sb, String key) {
		setHtml(sb.append("</body></html>").toString());
		setTitle(XPApp.messages.getString(key) + " - " + cb.getBase().getName());
		display();
	}// end show

	/** a descriptor (with the mother states it needs), its states and, when asked, its daughters under it */
	private void variable(StringBuilder sb, Variable v, boolean daughters) {
		String when = v.getMother() == null ? "" : " <i>(" + v.getMother().getName() + ": " + State.names(v.getMotherStates()) + ")</i>";
		sb.append("<h3>" + v.getName() + when + "</h3>" + body(v) + "<ul>");
		for (State s : v.getStates()) sb.append("<li>" + s.getName() + (empty(s.getDescription()) ? "" : ": " + s.getDescription()) + images(s) + "</li>");
		sb.append("</ul>");
		if (!daughters || v.getDaughters().isEmpty()) return;
		sb.append("<blockquote>");
		for (Variable d : v.getDaughters()) variable(sb, d, true);
		sb.append("</blockquote>");
	}// end variable

	/** the object's name as a heading, then its definition and images */
	private String object(BaseObject bo, String h) {
		return "<" + h + ">" + bo.getName() + "</" + h + ">" + body(bo);
	}// end object

	/** the definition and images sections of an object, each only when it has some */
	private String body(BaseObject bo) {
		return (empty(bo.getDescription()) ? "" : "<h4>" + XperConfiguration.getSectionDefinition() + "</h4>" + bo.getDescription()) + images(bo);
	}// end body

	private String images(BaseObject bo) {
		return bo.getNbResources() == 0 ? "" : "<h4>" + XperConfiguration.getSectionImages() + "</h4>" + table(Collections.singletonList(bo));
	}// end images

	/** the images of these objects in rows of NbImagesPerLine, titled as the title options say */
	private String table(List<? extends BaseObject> owners) {
		int n = Math.max(1, XperConfiguration.getNbImagesPerLine()), i = 0;
		StringBuilder sb = new StringBuilder("<table><tr>");
		for (BaseObject bo : owners) {
			for (BaseObjectResource r : bo.getResources()) {
				String uri = r.getResource().getUri();
				String title = XperConfiguration.isAutoTitleBoName() ? bo.getName()
						: XperConfiguration.isAutoTitleFilename() ? uri.replaceAll(".*[/\\\\]", "") : r.getName();
				if (i > 0 && i % n == 0) sb.append("</tr><tr>");
				sb.append("<td align=\"center\"><img src=\"" + Utils.getResourceURL(uri) + "\"><br>" + title + "</td>");
				i++;
			}// for
		}// for
		return sb.append("</tr></table>").toString();
	}// end table

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}// end empty
}// end DescriptiveSheet

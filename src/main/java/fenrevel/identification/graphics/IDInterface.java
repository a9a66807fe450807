package fenrevel.identification.graphics;

import fenrevel.XPApp;
import fenrevel.base.BaseObject;
import fenrevel.base.BaseObjectResource;
import fenrevel.base.IBase;
import fenrevel.base.IControlerBase;
import fenrevel.base.Individual;
import fenrevel.base.State;
import fenrevel.base.Variable;
import fenrevel.identification.identifier.DismissedIndividual;
import fenrevel.identification.identifier.IdentificationStep;
import fenrevel.identification.identifier.Identifier;
import fenrevel.utils.Utils;
import fenrevel.utils.XperConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * The identification panel: the remaining descriptors, the states of the selected one, the steps,
 * the remaining and dismissed taxa, and an HTML pane on the object selected last.
 */
public class IDInterface extends JPanel {
	private static final long serialVersionUID = 1L;
	public JList<Variable> varjl = new JList<>();
	public JList<State> modjl = new JList<>();
	public JList<IdentificationStep> dismvarjl = new JList<>();
	public JList<Individual> indjl = new JList<>();
	public JList<DismissedIndividual> dismindjl = new JList<>();
	public JComboBox<String> sortChoice = new JComboBox<>();
	public Identifier identifier;
	public JButton viewXperInd = button("IDInterface.view"), viewXperDismInd = button("IDInterface.view");
	private JButton validateStep = button("IDInterface.validate"), removeStep = button("IDInterface.remove");
	private JEditorPane info = new JEditorPane("text/html", "");
	/** the object the info pane shows */
	private BaseObject shown;
	private JList<?>[] lists = { varjl, modjl, dismvarjl, indjl, dismindjl };

	public IDInterface() {
		super(new GridLayout(2, 3));
		String[] keys = { "descriptors", "states", "steps", "remaining", "dismissed" };
		for (int i = 0; i < lists.length; i++) lists[i].setName("IDInterface." + keys[i]);
		info.setName("IDInterface.info");
		info.setEditable(false);
		sortChoice.addItem(XPApp.messages.getString("IDInterface.sort.base"));
		sortChoice.addItem(XPApp.messages.getString("IDInterface.sort.power"));
		viewXperInd.setVisible(false);
		viewXperDismInd.setVisible(false);
		// two rows: descriptors, steps, remaining taxa; states, information, dismissed taxa
		box(varjl, sortChoice);
		box(dismvarjl, removeStep);
		box(indjl, viewXperInd);
		box(modjl, validateStep);
		box(info, null);
		box(dismindjl, viewXperDismInd);

		DefaultListCellRenderer cells = new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
				return super.getListCellRendererComponent(list, value + note(list, value), index, sel, focus);
			}// end getListCellRendererComponent
		};
		varjl.setCellRenderer(cells);
		modjl.setCellRenderer(cells);

		varjl.addListSelectionListener(e -> {
			Variable v = varjl.getSelectedValue();
			modjl.setListData(v == null ? new Vector<>() : new Vector<>(v.getStates()));
			show(v);
		});
		// the state clicked last
		modjl.addListSelectionListener(e -> {
			int i = modjl.getLeadSelectionIndex();
			show(modjl.isSelectedIndex(i) ? modjl.getModel().getElementAt(i) : null);
		});
		indjl.addListSelectionListener(e -> show(indjl.getSelectedValue()));
		dismindjl.addListSelectionListener(e -> show(dismissed()));
		dismvarjl.addListSelectionListener(e -> show(dismvarjl.getSelectedValue() == null ? null : dismvarjl.getSelectedValue().getVar()));
		sortChoice.addActionListener(e -> displayVariables());

		validateStep.addActionListener(e -> {
			if (modjl.getSelectedValuesList().isEmpty()) return;
			identifier.addStep(new IdentificationStep(varjl.getSelectedValue(), modjl.getSelectedValuesList()));
			displayResults();
		});
		removeStep.addActionListener(e -> {
			if (dismvarjl.getSelectedIndex() < 0) return;
			identifier.removeStep(dismvarjl.getSelectedIndex());
			displayResults();
		});
		viewXperInd.addActionListener(e -> viewXper(indjl.getSelectedValue()));
		viewXperDismInd.addActionListener(e -> viewXper(dismissed()));
		if (XPApp.applet != null) followOptions();
	}// end constructor

	private static JButton button(String key) {
		return new JButton(XPApp.messages.getString(key));
	}// end button

	/** a titled box around a list or the info pane, with a component below it (above for the sort choice) */
	private void box(JComponent c, Component more) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder(XPApp.messages.getString(c.getName())));
		p.add(new JScrollPane(c));
		if (more != null) p.add(more, more == sortChoice ? BorderLayout.NORTH : BorderLayout.SOUTH);
		add(p);
	}// end box

	/**
	 * The applet's Options items only set the options (some redisplay a part): each one then also
	 * redisplays the identification. Swing calls the listeners added last first, so this one is put
	 * before the item's own listeners, to run after them (after Restore defaults' dialog too).
	 */
	private void followOptions() {
		for (Component c : XPApp.applet.optFilteredGroups.getParent().getComponents()) {
			if (!(c instanceof JMenuItem)) continue;
			JMenuItem item = (JMenuItem) c;
			ActionListener[] own = item.getActionListeners();
			for (ActionListener l : own) item.removeActionListener(l);
			item.addActionListener(e -> refresh());
			for (ActionListener l : own) item.addActionListener(l);
		}// for
	}// end followOptions

	/** the steps again, the lists and the info pane with the options as they are now */
	private void refresh() {
		if (identifier == null) return;
		BaseObject bo = shown;
		identifier.performAllSteps();
		displayResults();
		if (bo != null) displayInfo(bo);
		varjl.repaint();
		modjl.repaint();
	}// end refresh

	public void loadBase(IControlerBase cb) {
		identifier = new Identifier(cb.getBase());
		displayResults();
		if (cb.getBase() instanceof BaseObject) displayInfo((BaseObject) cb.getBase());
	}// end loadBase

	/** the remaining and dismissed taxa, the steps and the descriptors left, and the lists' tool tips */
	public void displayResults() {
		setItems(indjl, identifier.getRemaining());
		setItems(dismindjl, identifier.getDismissed());
		setItems(dismvarjl, identifier.getSteps());
		displayVariables();
		for (JList<?> l : lists) l.setToolTipText(XperConfiguration.isViewIdentificationToolTip() ? XPApp.messages.getString(l.getName() + ".tooltip") : null);
	}// end displayResults

	/** the descriptors not used yet, filtered and sorted as the options and sortChoice say */
	public void displayVariables() {
		IBase base = identifier.getBase();
		List<Individual> taxa = identifier.getRemaining();
		List<Variable> hidden = new ArrayList<>(), vars = new ArrayList<>();
		for (IdentificationStep s : identifier.getSteps()) hidden.add(s.getVar());
		// a group none of whose unused descriptors has power
		for (int g = 0; XperConfiguration.isFilteredGroups() && g < base.getNbGroups(); g++) {
			boolean power = false;
			for (Variable v : base.getGroupAt(g).getVariables()) power |= !hidden.contains(v) && Identifier.getDiscriminantPower(v, taxa) > 0;
			if (!power) hidden.addAll(base.getGroupAt(g).getVariables());
		}// for
		for (Variable v : base.getVariables()) {
			if (!hidden.contains(v) && (!XperConfiguration.isFilteredDescriptors() || Identifier.getDiscriminantPower(v, taxa) > 0)) vars.add(v);
		}// for
		// a stable sort: base order among equal powers
		if (sortChoice.getSelectedIndex() == 1) vars.sort(Comparator.comparingDouble(v -> -Identifier.getDiscriminantPower(v, taxa)));
		setItems(varjl, vars);
	}// end displayVariables

	/** puts the items in the list only when they changed, so that an unchanged list keeps its selection */
	private <T> void setItems(JList<T> jl, List<T> items) {
		ListModel<T> m = jl.getModel();
		boolean same = m.getSize() == items.size();
		for (int i = 0; same && i < items.size(); i++) same = items.get(i).equals(m.getElementAt(i));
		if (!same) jl.setListData(new Vector<>(items));
	}// end setItems

	/** after a descriptor its power when sorting by power, after a state the count of the mode chosen */
	private String note(JList<?> list, Object value) {
		boolean present = XperConfiguration.isDPModePresent();
		if (list == varjl && sortChoice.getSelectedIndex() == 1)
			return String.format(" (%.2f)", Identifier.getDiscriminantPower((Variable) value, identifier.getRemaining()));
		if (list == modjl && (present || XperConfiguration.isDPModeAbsent()))
			return " (" + identifier.count(varjl.getSelectedValue(), (State) value, present) + ")";
		return "";
	}// end note

	public Variable getSelectedVariable() {
		return varjl.getSelectedValue();
	}// end getSelectedVariable

	private Individual dismissed() {
		return dismindjl.getSelectedValue() == null ? null : dismindjl.getSelectedValue().getInd();
	}// end dismissed

	private void show(BaseObject bo) {
		if (bo != null) displayInfo(bo);
	}// end show

	/** opens the taxon's page in the viewer given by the applet's parameters */
	private void viewXper(Individual ind) {
		if (ind != null) Utils.openNavigator(XPApp.VIEWXPER_DIR + "?" + XPApp.PARAM_BASE + "=" + identifier.getBase().getName()
				+ XPApp.PARAM_SEPARATOR + XPApp.PARAM_TAXON + "=" + ind.getName());
	}// end viewXper

	/** name, description and images, and for a descriptor its states' images when the option says so */
	public void displayInfo(BaseObject bo) {
		shown = bo;
		StringBuilder html = new StringBuilder("<html><body><h2>").append(bo.getName()).append("</h2>");
		if (bo.getDescription() != null) html.append(bo.getDescription());
		images(html, bo);
		if (bo instanceof Variable && XperConfiguration.isIaoViewStatesIllustrations()) {
			for (State s : ((Variable) bo).getStates()) images(html, s);
		}// if
		info.setText(html.append("</body></html>").toString());
		info.setCaretPosition(0);
	}// end displayInfo

	/** all the images, or the first one only */
	private void images(StringBuilder html, BaseObject bo) {
		for (BaseObjectResource r : bo.getResources()) {
			html.append("<p><img src=\"").append(Utils.getResourceURL(r.getResource().getUri())).append("\"><br>").append(r.getName()).append("</p>");
			if (!XperConfiguration.isViewAllIllustrations()) break;
		}// for
	}// end images
}// end IDInterface

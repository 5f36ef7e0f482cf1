/*
 * Builds the main window's menu bar and turns each menu choice into an action on the shared state
 * held in Main. Every item is registered through addItem with this bar as its listener, so
 * actionPerformed receives all choices and tells them apart by their label. File items open,
 * import, export or check the current description. Option items set the export type, Main.pbs,
 * schema validation, the display type and hidden-var display, and the display options then rebuild
 * every node's display through refresh. The static directory field carries the folder of the last
 * opened file into the next open dialog.
 */
package legend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import lcml.XmlParser;

public class Menu extends JMenuBar implements ActionListener {

	// The folder that the file dialogs open in
	public static File directory;

	Menu() {
		JMenu fileMenu = new JMenu("File");
		addItem(fileMenu, new JMenuItem("Open ..."));
		addItem(fileMenu, new JMenuItem("Import ..."));
		addItem(fileMenu, new JMenuItem("Export ..."));
		addItem(fileMenu, new JMenuItem("Check Constraints"));
		add(fileMenu);

		JMenu optionsMenu = new JMenu("Options");
		ButtonGroup displayGroup = new ButtonGroup();
		displayGroup.add(addItem(optionsMenu, new JRadioButtonMenuItem("Table Display", true)));
		displayGroup.add(addItem(optionsMenu, new JRadioButtonMenuItem("Panel Display")));
		addItem(optionsMenu, new JCheckBoxMenuItem("Show Hidden"));
		optionsMenu.addSeparator();
		ButtonGroup exportGroup = new ButtonGroup();
		exportGroup.add(addItem(optionsMenu, new JRadioButtonMenuItem("Export Node", true)));
		exportGroup.add(addItem(optionsMenu, new JRadioButtonMenuItem("Export Tree")));
		optionsMenu.addSeparator();
		addItem(optionsMenu, new JCheckBoxMenuItem("PBS Monitor", true));
		addItem(optionsMenu, new JCheckBoxMenuItem("Schema Validation"));
		add(optionsMenu);

		add(new ExtensionsMenu());
	}

	/**
	 * Returns the item as an AbstractButton so one call can both add it to the menu and hand it to
	 * a ButtonGroup.
	 */
	private AbstractButton addItem(JMenu menu, JMenuItem item) {
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		// Every source is a menu item registered in the constructor, so the cast holds; only the
		// check box branches read selected.
		boolean selected = ((AbstractButton)ae.getSource()).isSelected();

		// A menu item with no action command set reports its label, so each label tested here must
		// match the text given in the constructor.
		if (ac == "Open ...") open();
		else if (ac == "Import ...") Importer.importDescription();
		else if (ac == "Export ...") Exporter.exportDescription();
		else if (ac == "Check Constraints") ConstraintsChecker.check(Main.getCurrentDescription());
		else if (ac == "Export Node") Main.exportType = "NODE";
		else if (ac == "Export Tree") Main.exportType = "TREE";
		else if (ac == "PBS Monitor") Main.pbs = selected;
		else if (ac == "Schema Validation") XmlParser.setSchemaValidate(selected);
		else {
			// The remaining commands change how descriptions are displayed, so they fall through
			// to refresh.
			if (ac == "Table Display") Main.displayType = "TABLE";
			else if (ac == "Panel Display") Main.displayType = "PANEL";
			else if (ac == "Show Hidden") Main.showHidden = selected;
			refresh();
		}
	}

	private void open() {
		JFileChooser fc = new JFileChooser(directory);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileNameExtensionFilter("XML files (*.xml)", "xml"));
		if (fc.showOpenDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
			try {
				// The chosen file's folder is kept for the next dialog even if building the tree
				// below fails.
				directory = fc.getSelectedFile().getParentFile();
				// The tree is given the file's URL as a string rather than a path.
				Main.frame.setLeftComponent(new DescriptionTree(fc.getSelectedFile().toURI().toURL().toString()));
			}
			catch (Exception e) {
				// If the tree cannot be built, setLeftComponent is never reached and the old tree
				// stays in place.
				Main.ErrorMessage("Error Opening File", e.toString());
			}
		}
	}

	// Gives every open description a new display, so that imports and option changes show at once
	public void refresh() {
		JTree tree = DescriptionTree.getTree();
		// With no description opened yet there is nothing to redraw.
		if (tree == null) return;

		// The breadth-first walk reaches every node under the root, and each node must be a
		// DescriptionTreeNode or the cast below fails.
		Enumeration nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DescriptionTree.DescriptionTreeNode node = (DescriptionTree.DescriptionTreeNode)nodes.nextElement();
			// Nodes whose description element is named ERROR keep the panel they already have.
			if (!node.getDescription().getElement().getName().equals("ERROR"))
				node.setPanel(new DescriptionDisplayArea(node.getDescription()));
		}
		// The right side still holds the current node's old panel, so it is swapped for the
		// rebuilt one.
		Main.frame.setRightComponent(Main.currentNode.getPanel());
	}
}

/*
 * Builds a scrollable Swing view of a Description in which each Set, taken from the content and
 * then from every replacement, becomes a bordered, foldable box of variable and block panels under
 * a header with the description name and a fold-all button. The constructor walks the sets through
 * processSet. That method points currentSetPanel at a new set box, fills it through
 * processVariable and addBlockPanel, and then attaches it to basePanel, so the helpers depend on
 * that call order. Edits flow back through MyActionListener and MyFocusAdapter to the controller
 * methods, which validate and store values and the use and hidden flags in the Var objects.
 * Folding relies on fixed child positions inside basePanel and each set box.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import lcml.Block;
import lcml.Description;
import lcml.DescriptionContent;
import lcml.Replacement;
import lcml.Set;
import lcml.Var;

public class DescriptionDisplayPanel extends JPanel {

	/**
	 * Vertical box holding a leading spacer and then, for each attached set, a wrapper followed by
	 * a spacer, so set wrappers sit at odd indexes 1, 3, 5 and so on.
	 */
	private JPanel basePanel = makeBoxPanel();

	/**
	 * Build cursor: the set box that addVariablePanel and addBlockPanel append to, replaced by
	 * each makeSetPanel call.
	 */
	private JPanel currentSetPanel;
	/**
	 * Build cursor: the variable box that addLabel and the value, use and hidden helpers append
	 * to; only addVariablePanel moves it, so those helpers must follow it.
	 */
	private JPanel currentVarPanel;

	/**
	 * Routes a Swing action to a controller method chosen by the type string, passing along the
	 * Var or Block bound at creation; the folding types carry null and work from the event source
	 * instead.
	 */
	class MyActionListener implements ActionListener {
		private String type;
		private Object object;

		MyActionListener(String myType, Object myObject) {
			object = myObject;
			type = myType;
		}

		public void actionPerformed(ActionEvent ae) {
			if (type == "ValueFieldChanged")
				valueFieldChanged((JTextField) ae.getSource(), (Var) object);
			else if (type == "ValueComboChanged")
				valueComboChanged((JComboBox) ae.getSource(), (Var) object);
			else if (type == "UseCheckChanged")
				useCheckChanged((JCheckBox) ae.getSource(), (Var) object);
			else if (type == "HiddenCheckChanged")
				hiddenCheckChanged((JCheckBox) ae.getSource(), (Var) object);
			else if (type == "MultiLineEdit")
				new MultiLineDisplay((Var) object, Main.frame);
			else if (type == "Edit Structure ...")
				editBlock((Block) object);
			else if (type == "Folding Action")
				foldSetPanel(ae.getSource());
			else if (type == "Fold-All Action")
				foldAllSetPanels(basePanel);
		}
	}

	/**
	 * Sends focus-lost on a value field to the same handler that Enter triggers, so a typed value
	 * is checked even when the user just tabs or clicks away.
	 */
	static class MyFocusAdapter extends FocusAdapter {
		private Var var;
		private final DescriptionDisplayPanel owner;

		MyFocusAdapter(DescriptionDisplayPanel owner, Var myVar) {
			this.owner = owner;
			var = myVar;
		}

		public void focusLost(FocusEvent fe) {
			owner.valueFieldChanged((JTextField) fe.getSource(), var);
		}
	}

	/**
	 * Any exception while walking the sets is reported, and building continues with whatever
	 * panels were already added.
	 */
	DescriptionDisplayPanel(Description description) {

		basePanel.add(makeVerticalSpace());

		try {
			if (description.getDescriptionContent() != null) {

				Iterator i = description.getDescriptionContent().getSets().iterator();

				while (i.hasNext())
					processSet((Set) i.next());
			}

			// Replacement sets are shown after the content sets, in the same kind of boxes, with
			// nothing marking them as replacements.
			if (description.getDescriptionReplacements() != null) {
				Iterator i = description.getDescriptionReplacements().getReplacements().iterator();

				while (i.hasNext()) {
					Replacement replacement = (Replacement) i.next();

					DescriptionContent replacementContent = replacement.getReplacementContent();

					Iterator sets = replacementContent.getSets().iterator();

					while (sets.hasNext())
						processSet((Set) sets.next());
				}
			}

		} catch (Exception e) {
			Main.ErrorMessage("Error Displaying Description", e.toString());
		}

		JPanel labelPanel = new JPanel(new BorderLayout());
		JLabel nameLabel = new JLabel(" Description Name: " + description.getDescriptionName());

		// The description info becomes an HTML tooltip with newlines as line breaks, for example
		// "a\nb" becomes "<html>a<br>b</html>".
		labelPanel.setToolTipText("<html>" + description.getDescriptionInfo().replaceAll("\n", "<br>")
				+ "</html>");

		labelPanel.add(nameLabel, BorderLayout.CENTER);

		JButton foldAllButton = new JButton();
		foldAllButton.addActionListener(new MyActionListener("Fold-All Action", null));
		foldAllButton.setPreferredSize(new Dimension(16, 16));

		labelPanel.add(foldAllButton, BorderLayout.EAST);
		labelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.white, 2),
				BorderFactory.createLineBorder(labelPanel.getBackground(), 2)));

		// Placing basePanel WEST and then NORTH keeps it at its preferred width and pinned to the
		// top-left of the scroll pane instead of stretched to fill it.
		JPanel westPanel = new JPanel(new BorderLayout());
		westPanel.setBackground(Color.white);
		westPanel.add(basePanel, BorderLayout.WEST);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setBackground(Color.white);
		northPanel.add(westPanel, BorderLayout.NORTH);

		setLayout(new BorderLayout());
		setBackground(Color.white);
		add(labelPanel, BorderLayout.NORTH);
		add(new JScrollPane(northPanel), BorderLayout.CENTER);
	}

	/**
	 * A set is attached only when showHidden is on or when at least one var or block is visible;
	 * with showHidden off, a set whose members are all hidden, or which is empty, is built but
	 * never added.
	 */
	private void processSet(Set set) {

		makeSetPanel(set.getName(), set.getInfo());

		boolean allHidden = true;

		Iterator i = set.getVarsAndBlocks().iterator();

		while (i.hasNext()) {
			Object object = i.next();

			if (!Main.showHidden) {

				if (object instanceof Var) {
					Var var = (Var) object;
					// The hidden flag is stored as text, so only the exact string "false" shows
					// the variable.
					if (var.getHidden().equals("false")) {
						allHidden = false;
						processVariable(var);
					}
				}

				if (object instanceof Block) {
					Block block = (Block) object;
					if (!block.getStructure().isStructureHidden()) {
						allHidden = false;
						addBlockPanel(block);
					}
				}

			} else {
				if (object instanceof Var) {
					processVariable((Var) object);
				}

				if (object instanceof Block)
					addBlockPanel((Block) object);
			}
		}

		if (!(allHidden == true && !Main.showHidden))
			addSetPanel();
	}

	/**
	 * Rows are added top to bottom in a fixed order: labels for name, type and each optional
	 * attribute, then the value editor, the use checkbox, and with showHidden the hidden checkbox.
	 */
	private void processVariable(Var var) {

		addVariablePanel(var.getInfo());
		addLabel("Name:", var.getName());
		addLabel("Type:", var.getType());

		if (var.hasPrecision())
			addLabel("Precision:", var.getPrecision());

		if (var.hasRange())
			addLabel("Range:", var.getRange());

		if (var.hasUnits())
			addLabel("Units:", var.getUnits());

		if (var.hasMinLength())
			addLabel("Minimum Length:", var.getMinLength());

		if (var.hasMaxLength())
			addLabel("Maximum Length:", var.getMaxLength());

		if (var.hasFileType())
			addLabel("File Type:", var.getFileType());

		if (var.hasArchitecture())
			addLabel("Architecture:", var.getArchitecture());

		// An enumeration takes priority over multiLine; a multiLine value of exactly "true" opens
		// a separate editor, and any other value falls back to a one-line field.
		if (var.isValueEditable()) {

			if (var.hasEnumeration())
				addValueComboBox(var);

			else if (var.hasMultiLine()) {
				if (var.getMultiLine().equals("true"))
					addMultiLineButton(var);
				else
					addValueField(var);
			} else
				addValueField(var);

		} else
			addLabel("Value:", var.getValue());

		if (var.isUseEditable())
			addUseCheckbox(var);
		else
			addUneditableUseCheckbox(var);

		if (Main.showHidden)
			addHiddenCheckbox(var);

		// The stored value is checked once at build time, and a non-empty message, which means
		// invalid, is reported right away.
		String valid = var.validate(var.getValue());

		if (!valid.equals(""))
			Main.ErrorMessage("Invalid Input", valid);
	}

	private void makeSetPanel(String setName, String setInfo) {

		JPanel setPanel = makeBoxPanel();
		// Same newline-to-<br> HTML wrapping as the description tooltip, so multi-line info shows
		// as a multi-line tooltip.
		String toolTip = "<html>" + setInfo.replaceAll("\n", "<br>") + "</html>";

		setPanel.setToolTipText(toolTip);

		// first add the panel title with its folding button

		JToggleButton foldingButton = new JToggleButton();
		// Bound with null because foldSetPanel finds its set box by walking up from the clicked
		// button.
		foldingButton.addActionListener(new MyActionListener("Folding Action", null));
		foldingButton.setPreferredSize(new Dimension(15, 15));

		setPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black, 2), ""));

		JPanel setNamePanel = new JPanel(new BorderLayout());

		setNamePanel.add(new JLabel("  " + setName), BorderLayout.CENTER);
		setNamePanel.add(foldingButton, BorderLayout.EAST);

		// The header is child 0 and the width strut below is child 1; both folding methods start
		// hiding at index 2 so these two stay visible.
		setPanel.add(setNamePanel);

		// width for main panel which the set sub panels will come off of
		// this makes sure that no matter what, all sets will be the same width
		setPanel.add(Box.createRigidArea(new Dimension(350, 0)));

		// space between set title and variables
		setPanel.add(makeVerticalSpace());

		currentSetPanel = setPanel;
	}

	/**
	 * The wrapper's children are the 4-pixel strut at index 0 and the set box at index 1, which
	 * foldAllSetPanels reads by position.
	 */
	private void addSetPanel() {

		// Each wrapper for the set panel adds an invisible 4 pixel wide panel to
		// the west side of the current set

		JPanel addWestSpaceToCurrentPanel = new JPanel(new BorderLayout());

		addWestSpaceToCurrentPanel.setBackground(Color.white);
		addWestSpaceToCurrentPanel.add(Box.createRigidArea(new Dimension(4, 0)), BorderLayout.WEST);
		addWestSpaceToCurrentPanel.add(currentSetPanel, BorderLayout.CENTER);

		basePanel.add(addWestSpaceToCurrentPanel);

		// adds vertical space between sets in basePanel
		basePanel.add(makeVerticalSpace());
	}

	/**
	 * Each variable box goes into the current set box wrapped and followed by a spacer, so it can
	 * be hidden along with everything else from index 2 on.
	 */
	private void addVariablePanel(String varInfo) {

		JPanel variablePanel = makeBoxPanel();

		String toolTip = "<html>" + varInfo.replaceAll("\n", "<br>") + "</html>";

		variablePanel.setToolTipText(toolTip);
		variablePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

		// clear space at the top of the variable panel
		variablePanel.add(makeVerticalSpace());

		// wraps the variable panel and adds it to the current set
		currentSetPanel.add(addWrapperPanel(variablePanel));
		currentSetPanel.add(makeVerticalSpace());

		// currentVarPanel now set for other calls
		currentVarPanel = variablePanel;
	}

	/**
	 * A block shows only its structure name and an edit button; its data is edited in the
	 * StructureDisplay window that editBlock opens.
	 */
	private void addBlockPanel(Block block) {

		String name = block.getStructure().getName();
		String toolTipText = "<html>" + block.getStructure().getInfo().replaceAll("\n", "<br>") + "</html>";

		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(new JLabel(name), BorderLayout.CENTER);
		labelPanel.setToolTipText(toolTipText);
		labelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.white, 3),
				BorderFactory.createLineBorder(labelPanel.getBackground(), 2)));

		JButton myButton = new JButton("Edit Structure ...");

		myButton.setToolTipText(toolTipText);
		myButton.addActionListener(new MyActionListener("Edit Structure ...", block));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(myButton);
		buttonPanel.setBackground(Color.WHITE);

		JPanel blockPanel = makeBoxPanel();
		blockPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

		blockPanel.add(labelPanel);
		blockPanel.add(makeVerticalSpace());
		blockPanel.add(buttonPanel);
		blockPanel.add(makeVerticalSpace());
		blockPanel.setToolTipText(toolTipText);

		currentSetPanel.add(addWrapperPanel(blockPanel));
		currentSetPanel.add(makeVerticalSpace());
		// currentVarPanel not set in this method
	}

	/**
	 * A null text adds nothing, so optional attributes that return null are skipped silently.
	 */
	private void addLabel(String caption, String labelText) {

		if (labelText == null)
			return;

		JLabel myCaption = new JLabel(caption);
		// A read-only JTextArea is used instead of a JLabel, which lets the value be selected and
		// copied.
		JTextArea myLabelText = new JTextArea(labelText);

		myLabelText.setEditable(false);
		myLabelText.setToolTipText(currentVarPanel.getToolTipText());

		currentVarPanel.add(makeSubPanel(myCaption, myLabelText));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addValueField(Var var) {

		JLabel myLabel = new JLabel("Value:");
		JTextField myField = new JTextField(var.getValue());

		myField.setColumns(20);
		myField.setToolTipText(currentVarPanel.getToolTipText());
		// Enter fires the action listener and leaving the field fires the focus listener; both
		// reach valueFieldChanged.
		myField.addActionListener(new MyActionListener("ValueFieldChanged", var));
		myField.addFocusListener(new MyFocusAdapter(this, var));

		currentVarPanel.add(makeSubPanel(myLabel, myField));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addMultiLineButton(Var var) {

		JLabel myLabel = new JLabel("Value:");
		JButton myButton = new JButton("Edit " + var.getName() + "...");

		myButton.setToolTipText(currentVarPanel.getToolTipText());
		myButton.addActionListener(new MyActionListener("MultiLineEdit", var));

		currentVarPanel.add(makeSubPanel(myLabel, myButton));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addUseCheckbox(Var var) {

		JCheckBox myCheckBox = new JCheckBox("Use:");

		myCheckBox.setBackground(Color.white);
		myCheckBox.setToolTipText(currentVarPanel.getToolTipText());

		// The box starts checked only for the exact string "true"; anything else leaves it
		// unchecked.
		if (var.getUse().equals("true"))
			myCheckBox.setSelected(true);

		myCheckBox.addActionListener(new MyActionListener("UseCheckChanged", var));

		currentVarPanel.add(makeSubPanel(myCheckBox));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addHiddenCheckbox(Var var) {

		JCheckBox myCheckBox = new JCheckBox("Hidden:");

		myCheckBox.setBackground(Color.white);
		myCheckBox.setToolTipText(currentVarPanel.getToolTipText());

		if (var.getHidden().equals("true"))
			myCheckBox.setSelected(true);

		myCheckBox.addActionListener(new MyActionListener("HiddenCheckChanged", var));

		currentVarPanel.add(makeSubPanel(myCheckBox));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addUneditableUseCheckbox(Var var) {

		JCheckBox myCheckBox = new JCheckBox("Use:");

		myCheckBox.setEnabled(false);
		myCheckBox.setBackground(Color.white);
		myCheckBox.setToolTipText(currentVarPanel.getToolTipText());

		if (var.getUse().equals("true"))
			myCheckBox.setSelected(true);

		currentVarPanel.add(makeSubPanel(myCheckBox));
		currentVarPanel.add(makeVerticalSpace());
	}

	private void addValueComboBox(Var var) {

		JLabel myLabel = new JLabel("Value:");

		@SuppressWarnings({ "rawtypes", "unchecked" })
		JComboBox myComboBox = new JComboBox();

		myComboBox.setBackground(Color.white);

		currentVarPanel.add(makeSubPanel(myLabel, myComboBox));
		currentVarPanel.add(makeVerticalSpace());

		// Choices are split on ";", and StringTokenizer drops empty pieces, so "a;;b" gives the
		// two items "a" and "b".
		StringTokenizer tokenizer = new StringTokenizer(var.getEnumeration(), ";");

		while (tokenizer.hasMoreTokens()) // get all the selectable choices........
			myComboBox.addItem(tokenizer.nextToken());

		myComboBox.setSelectedItem(var.getValue());
		// The listener is attached only after the items and the selection are set, so filling the
		// combo does not run valueComboChanged.
		myComboBox.addActionListener(new MyActionListener("ValueComboChanged", var));
	}

	/**
	 * Lays out a row as a 10-pixel gap, the component and a 10-pixel gap, left-aligned so the rows
	 * line up in the vertical box.
	 */
	private Box makeSubPanel(Component component) {

		Box mySubPanel = Box.createHorizontalBox();

		mySubPanel.add(makeHorizontalSpace());
		mySubPanel.add(component);
		mySubPanel.add(makeHorizontalSpace());
		mySubPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		return mySubPanel;
	}

	/**
	 * Extends the single-component row with a second component and a trailing gap, giving gap,
	 * first, gap, second, gap.
	 */
	private Box makeSubPanel(Component componentOne, Component componentTwo) {

		Box mySubPanel = makeSubPanel(componentOne);

		mySubPanel.add(componentTwo);
		mySubPanel.add(makeHorizontalSpace());

		return mySubPanel;
	}

	private JPanel makeBoxPanel() {

		JPanel panel = new JPanel();

		panel.setBackground(Color.white);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		return panel;
	}

	private Component makeHorizontalSpace() {
		return Box.createRigidArea(new Dimension(10, 0));
	}

	private Component makeVerticalSpace() {
		return Box.createRigidArea(new Dimension(0, 4));
	}

	/**
	 * The BorderLayout wrapper lets the box panel fill whatever width the set box's vertical
	 * layout grants it.
	 */
	private JPanel addWrapperPanel(JPanel unwrappedPanel) {
		JPanel wrappedPanel = new JPanel();
		wrappedPanel.setLayout(new BorderLayout());
		wrappedPanel.add(unwrappedPanel, BorderLayout.CENTER);

		return wrappedPanel;
	}

	// --------------------Controller Functions-----------------------
	// -----------------------------------------------------------------

	public void valueFieldChanged(JTextField myField, Var var) {
		// global guard so that a value is validated only once, even when the
		// action event and the focus-lost event both call back here

		if (Main.midValidating)
			return;

		// The flag is cleared at the end, so it only turns away calls that arrive while this one
		// is still running.
		Main.midValidating = true;
		String errorString = var.validate(myField.getText());

		// An empty string from validate means valid; anything else is the message to show, and the
		// field is reset to the last stored value.
		if (errorString.equals(""))
			var.setValue(myField.getText());

		else {
			myField.setText(var.getValue());
			Main.ErrorMessage("Invalid Input", errorString);
		}
		Main.midValidating = false;
	}

	/**
	 * Same rule as the text field: store the selection when validate returns an empty string,
	 * otherwise select the stored value again and report the message.
	 */
	public void valueComboChanged(JComboBox myCombo, Var var) {

		String errorString = var.validate(myCombo.getSelectedItem().toString());

		if (errorString.equals(""))
			var.setValue(myCombo.getSelectedItem().toString());
		else {
			myCombo.setSelectedItem(var.getValue());
			Main.ErrorMessage("Invalid Input", errorString);
		}
	}

	/**
	 * Stored as the strings "true" and "false", the same forms that addUseCheckbox compares
	 * against.
	 */
	public void useCheckChanged(JCheckBox myCheck, Var var) {
		if (myCheck.isSelected())
			var.setUse("true");
		else
			var.setUse("false");
	}

	/**
	 * The display is not rebuilt here; processSet reads the hidden flag only when a panel is
	 * built.
	 */
	public void hiddenCheckChanged(JCheckBox myCheck, Var var) {
		if (myCheck.isSelected())
			var.setHidden("true");
		else
			var.setHidden("false");
	}

	public void editBlock(Block block) {
		new StructureDisplay(block.getStructure(), block.getData(), Main.frame);
	}

	public void foldSetPanel(Object myFoldingButton) {

		// get the toggle button and ascend up to the panel which contains
		// all this set's variables and blocks.

		JToggleButton button = (JToggleButton) myFoldingButton;
		// The button's parent is the header panel and its grandparent is the set box created in
		// makeSetPanel.
		JComponent setContentPanel = (JComponent) button.getParent().getParent();

		// Selected means folded: children from index 2 on are hidden while the button is pressed
		// and shown again when it is released.
		for (int i = 2; i < setContentPanel.getComponentCount(); i++)
			setContentPanel.getComponent(i).setVisible(!button.getModel().isSelected());
	}

	/**
	 * Only folds, never unfolds; each toggle is marked selected, so the next click on it unselects
	 * it and foldSetPanel shows that set again.
	 */
	public void foldAllSetPanels(JPanel basePanel) {
		for (int i = 1; i < basePanel.getComponentCount(); i = i + 2) {

			JComponent setPanel = (JComponent) basePanel.getComponent(i);
			// Index 1 of a wrapper is the set box, after the west strut at index 0.
			JComponent setContentPanel = (JComponent) setPanel.getComponent(1);
			JComponent setHeader = (JComponent) setContentPanel.getComponent(0);

			((JToggleButton) setHeader.getComponent(1)).setSelected(true);

			// Hides the same children that foldSetPanel would, leaving the header and the width
			// strut in place.
			for (int j = 2; j < setContentPanel.getComponentCount(); j++)
				setContentPanel.getComponent(j).setVisible(false);
		}
	}
}

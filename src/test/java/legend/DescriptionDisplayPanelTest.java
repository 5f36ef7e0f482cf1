/*
 * Drives the panel display of the example model through its controls and checks that each one
 * changes the var behind it. Values are read back through var, and the dialogs that buttons open
 * are reached with later and waitFor.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.Test;

public class DescriptionDisplayPanelTest extends GuiTest {

	static DescriptionDisplayPanel panel() {
		// Searched from the current node's panel on the event thread; refresh gives nodes new
		// panels, so each call can find a different one.
		return onEdt(() -> find(Main.currentNode.getPanel(), DescriptionDisplayPanel.class));
	}

	@Test
	public void panelDisplayEditsVarsAndFoldsSets() throws Exception {
		open(new File(EXAMPLES, "model.xml"));
		menu("Panel Display");
		DescriptionDisplayPanel panel = waitUntil(() -> panel());
		JTextField title = find(panel, JTextField.class);
		onEdt(() -> { title.setText("Panel title"); title.postActionEvent(); return null; });
		assertEquals("Panel title", var("title").getValue());
		onEdt(() -> { find(panel, JComboBox.class).setSelectedItem("iterative"); return null; });
		assertEquals("iterative", var("solver").getValue());
		onEdt(() -> { button(panel, "Use:").doClick(); return null; });
		assertEquals("false", var("title").getUse());

		// Buttons that open modal dialogs are clicked through later, as the StructureDisplay
		// constructor does not return until its dialog closes.
		later(() -> { button(panel, "Edit notes...").doClick(); return null; });
		MultiLineDisplay notes = waitFor(MultiLineDisplay.class);
		onEdt(() -> { button(notes, "Editing Completed").doClick(); return null; });
		later(() -> { button(panel, "Edit Structure ...").doClick(); return null; });
		StructureDisplay layers = waitFor(StructureDisplay.class);
		onEdt(() -> { layers.dispose(); return null; });

		JToggleButton fold = find(panel, JToggleButton.class);
		onEdt(() -> { fold.doClick(); return null; });
		assertFalse(title.isShowing());
		onEdt(() -> { fold.doClick(); return null; });
		assertTrue(title.isShowing());
		// The first plain button found leaves the set folded and its title hidden.
		onEdt(() -> { find(panel, JButton.class).doClick(); return null; });
		assertTrue(fold.isSelected());
		assertFalse(title.isShowing());

		menu("Show Hidden");
		// Show Hidden rebuilds the panels, so the wait is for a panel other than the one used
		// above.
		DescriptionDisplayPanel hidden = waitUntil(() -> panel() != panel ? panel() : null);
		onEdt(() -> { button(hidden, "Hidden:").doClick(); return null; });
		assertEquals("true", var("title").getHidden());
		assertTrue(messages.isEmpty());
	}
}

/*
 * Tests the table display of the example model: value edits with validation, the component cells
 * in the use and value columns, header sorting and the hidden column. Each test opens model.xml
 * first and works on the current node's table, where column 1 holds names, column 3 the use box
 * and column 4 the value. Rows follow the file's order until a header click sorts them.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

import tabletools.ExtendedJTable;

public class DescriptionDisplayTableTest extends GuiTest {

	ExtendedJTable table;

	@Before
	public void openExample() throws Exception {
		open(new File(EXAMPLES, "model.xml"));
		table = table().table;
	}

	void clickHeader(int column) {
		onEdt(() -> {
			JTableHeader header = table.getTableHeader();
			Rectangle r = header.getHeaderRect(column);
			// The click lands five pixels inside the header cell, so columnAtPoint resolves it to
			// that column.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false));
			return null;
		});
	}

	@Test
	public void aValidValueIsStoredAndAnInvalidOnePutBack() throws Exception {
		edit(table, 0, 4, "New title");
		assertEquals("New title", var("title").getValue());

		// Row 1 is depth, whose range refuses 2000, so the stored 120.5 is put back in both the
		// var and the cell.
		edit(table, 1, 4, "2000");
		assertEquals("[Invalid Input: 2000 not within specified Range.]", messages.toString());
		assertEquals("120.5", var("depth").getValue());
		assertEquals("120.5", table.getValueAt(1, 4));

		// a var that holds an invalid value keeps it when another invalid one is typed
		var("depth").setValue("2000");
		edit(table, 1, 4, "3000");
		assertEquals("Invalid Input: 3000 not within specified Range.", messages.get(1));
		assertEquals("2000", table.getValueAt(1, 4));
	}

	@Test
	public void useBoxesCombosAndButtonsEditTheirVars() throws Exception {
		onEdt(() -> { table.editCellAt(0, 3); ((JCheckBox) table.getEditorComponent()).doClick(); return null; });
		assertEquals("false", var("title").getUse());

		onEdt(() -> { table.editCellAt(2, 4); ((JComboBox) table.getEditorComponent()).setSelectedItem("iterative"); return null; });
		assertEquals("iterative", var("solver").getValue());

		// The notes button opens a modal dialog, so it is clicked through later and the dialog is
		// reached with waitFor.
		later(() -> { table.editCellAt(3, 4); ((JButton) table.getEditorComponent()).doClick(); return null; });
		MultiLineDisplay notes = waitFor(MultiLineDisplay.class);
		onEdt(() -> { find(notes, JTextArea.class).setText("line 1\nline 2"); button(notes, "Editing Completed").doClick(); return null; });
		assertEquals("line 1\nline 2", var("notes").getValue());

		later(() -> { table.editCellAt(4, 4); ((JButton) table.getEditorComponent()).doClick(); return null; });
		assertEquals("Structure Display - layers", waitFor(StructureDisplay.class).getTitle());
		assertTrue(messages.isEmpty());
	}

	@Test
	public void aUsedBlockShowsItsUseTicked() {
		assertEquals("layers", table.getValueAt(4, 1));
		// A block row shows its use as a Boolean, ticked here.
		assertEquals(Boolean.TRUE, table.getValueAt(4, 3));
	}

	@Test
	public void aHeaderClickSortsAndAnEditAfterItChangesTheRightVar() throws Exception {
		clickHeader(1);
		// Sorting ascending by name puts depth first and title last.
		assertEquals("depth", table.getValueAt(0, 1));
		assertEquals("title", table.getValueAt(4, 1));
		// The edit on sorted row 0 must reach depth, the var at that row's original position, and
		// leave title unchanged.
		edit(table, 0, 4, "7");
		assertEquals("7", var("depth").getValue());
		assertEquals("Test run", var("title").getValue());

		// A second click on the same column sorts descending, bringing title to the top.
		clickHeader(1);
		assertEquals("title", table.getValueAt(0, 1));
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// Selecting a sorted row shows the info of the var now in that row.
		assertTrue(table().infoArea.getText().startsWith("Name: title\n"));
	}

	@Test
	public void showHiddenAddsHiddenVarsAndTheirHiddenColumn() throws Exception {
		menu("Show Hidden");
		// The table is rebuilt by refresh, so the wait is for a table with a sixth column, the
		// hidden box.
		table = waitUntil(() -> table().table.getColumnCount() == 6 ? table().table : null);
		assertEquals("tolerance", table.getValueAt(3, 1));
		onEdt(() -> { table.editCellAt(3, 5); ((JCheckBox) table.getEditorComponent()).doClick(); return null; });
		assertEquals("false", var("tolerance").getHidden());
	}
}

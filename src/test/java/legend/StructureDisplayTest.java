/*
 * Opens output.xml, clicks the button in column 4 of the description-table row named layers, and
 * waits for the StructureDisplay it opens. The tests then edit cells, open the nested points
 * editor and change the instance count, checking each change against the last block of
 * createOutput.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

public class StructureDisplayTest extends GuiTest {

	StructureDisplay layers;

	@Before
	public void openLayers() throws Exception {
		open(new File(TEST_DATA, "output.xml"));
		JTable view = table().table;
		// The click runs through later, so a window that blocks until it is closed does not stall
		// the test thread.
		later(() -> {
			for (int row = 0; row < view.getRowCount(); row++)
				if (view.getValueAt(row, 1).equals("layers")) ((JButton) view.getValueAt(row, 4)).doClick();
			return null;
		});
		layers = waitFor(StructureDisplay.class);
	}

	static String output() {
		// (?s) lets .* span lines, and the greedy match removes everything up to the last blank
		// line, leaving only the structure block, such as "(layers:2, ...)".
		return Main.getCurrentDescription().createOutput().replaceAll("(?s).*\n\n", "");
	}

	@Test
	public void valuesAreValidatedAndStoredAndNestedStructuresOpenTheirOwnEditor() throws Exception {
		JTable table = find(layers, JTable.class);
		assertEquals("thick", table.getColumnName(0));
		assertEquals("points", table.getColumnName(2));
		edit(table, 0, 0, "3");
		edit(table, 1, 0, "0");
		// 3 in row 0 is accepted, but 0 is rejected with a range message, and row 1 keeps its old
		// value 5.
		assertEquals("[Invalid Input: 0 not within specified Range.]", messages.toString());
		assertEquals("5", table.getValueAt(1, 0));

		later(() -> { ((JButton) table.getValueAt(0, 2)).doClick(); return null; });
		// The predicate skips the layers editor, which is still showing, so the newly opened
		// points editor is returned.
		StructureDisplay points = waitFor(StructureDisplay.class, d -> d != layers);
		assertEquals("Structure Display - points", points.getTitle());
		edit(find(points, JTable.class), 0, 0, "9");
		onEdt(() -> { button(points, "Close").doClick(); return null; });
		assertEquals("(layers:3, \n sand, \n[9, \n] 5, \n clay, \n)", output());
	}

	@Test
	public void aNewCountAddsOrRemovesInstances() throws Exception {
		JTable table = find(layers, JTable.class);
		JSpinner count = find(layers, JSpinner.class);
		assertEquals(2, count.getValue());
		onEdt(() -> { count.setValue(3); return null; });
		assertEquals(3, table.getRowCount());
		// Raising the count from 2 to 3 adds a third row and appends an instance with 1 and sand
		// at the end of the output.
		assertTrue(output().endsWith(" clay, \n 1, \n sand, \n)"));

		onEdt(() -> { count.setValue(1); return null; });
		assertEquals(1, table.getRowCount());
		// Lowering the count to 1 leaves one table row and one instance block in the output.
		assertEquals("(layers:2, \n sand, \n[1, \n])", output());
		onEdt(() -> { button(layers, "Close").doClick(); return null; });
		assertFalse(layers.isShowing());
	}
}

/*
 * Opens a modal table editor for the data of one structure, with a row for each data instance and
 * a column for each var or nested structure. The constructor builds the columns from the
 * structure, fills the rows from the data through fillRows, and only then listens to the model.
 * tableChanged validates each edited var cell and writes it into the data, and the spinner changes
 * the number of instances and rebuilds the rows. A nested structure's button opens another
 * StructureDisplay on that cell's own data, stacked over this one.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import lcml.Data;
import lcml.DataInstance;
import lcml.Structure;
import lcml.Var;

import tabletools.ExtendedJTable;
import tabletools.JComponentCellEditor;
import tabletools.JComponentCellRenderer;

/**
 * Edits the data of a block's structure: one row per data instance, one column per var or nested
 * structure. Changes are written into the block's own data element.
 */
public class StructureDisplay extends JDialog implements ActionListener, ChangeListener, TableModelListener {

	Structure structure;
	Data data;
	/**
	 * Gives the column order; each data instance's value vector is read at the same indexes.
	 */
	Vector varsAndStructures;
	DefaultTableModel tableModel = new DefaultTableModel();
	ExtendedJTable table;
	JSpinner countSpinner;

	StructureDisplay(Structure myStructure, Data myData, Component parentComponent) {

		structure = myStructure;
		data = myData;
		varsAndStructures = structure.getVarsAndStructures();

		for (int i = 0; i < varsAndStructures.size(); i++) {
			Object object = varsAndStructures.get(i);
			// Each element is either a Var or a Structure; anything else fails this cast.
			tableModel.addColumn(object instanceof Var ? ((Var)object).getName() : ((Structure)object).getName());
		}
		table = new ExtendedJTable(tableModel);
		// ExtendedJTable picks renderer and editor by the class of the cell's value, so the
		// buttons made in fillRows use these component handlers while var cells keep the defaults.
		table.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
		table.setDefaultEditor(JComponent.class, new JComponentCellEditor());
		table.getTableHeader().setReorderingAllowed(false);
		fillRows();
		// The listener is added after the first fill; later refills only fire delete and insert
		// events, which tableChanged ignores.
		tableModel.addTableModelListener(this);

		// The spinner starts at the current instance count and allows 0 up to Integer.MAX_VALUE in
		// steps of 1.
		countSpinner = new JSpinner(new SpinnerNumberModel(data.getDataInstances().size(), 0, Integer.MAX_VALUE, 1));
		countSpinner.addChangeListener(this);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(new JLabel("Number of Instances:"));
		bottomPanel.add(countSpinner);
		bottomPanel.add(closeButton);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		pack();
		setModal(true);
		setTitle("Structure Display - "+structure.getName());
		setSize(500, 300);
		setLocationRelativeTo(parentComponent);
		// The dialog is modal, so this call, and with it the constructor, does not return until
		// the dialog is closed.
		setVisible(true);
	}

	// One row per data instance; a nested structure's cell is a button that opens its own editor
	void fillRows() {
		// Clearing first keeps the rows from doubling when the spinner refills the table.
		tableModel.setRowCount(0);
		Vector dataInstances = data.getDataInstances();
		for (int row = 0; row < dataInstances.size(); row++) {
			Vector valuesAndData = ((DataInstance)dataInstances.get(row)).getValuesAndData();
			Vector rowVector = new Vector();
			for (int column = 0; column < varsAndStructures.size(); column++) {
				if (varsAndStructures.get(column) instanceof Structure) {
					final Structure childStructure = (Structure)varsAndStructures.get(column);
					// The nested structure's data sits in the instance's value vector at the same
					// column index as the structure.
					final Data childData = (Data)valuesAndData.get(column);
					JButton editButton = new JButton("Edit " + childStructure.getName() + " ...");
					editButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							new StructureDisplay(childStructure, childData, StructureDisplay.this);
						}
					});
					rowVector.add(editButton);
				}
				else {
					rowVector.add(valuesAndData.get(column));
				}
			}
			tableModel.addRow(rowVector);
		}
	}

	// An edited value is stored if its var accepts it; otherwise the stored value is put back
	public void tableChanged(TableModelEvent tme) {
		int row = tme.getFirstRow();
		int column = tme.getColumn();
		// Only updates on a single var column are handled; a column of -1 means the whole row
		// changed, and structure columns hold buttons.
		if (tme.getType() != TableModelEvent.UPDATE || column < 0 || !(varsAndStructures.get(column) instanceof Var)) return;

		String value = tableModel.getValueAt(row, column).toString();
		// Unchanged values are skipped, which also ends the second update fired when the stored
		// value is put back below.
		if (value.equals(data.getValue(row, column))) return;

		String errorString = ((Var)varsAndStructures.get(column)).validate(value);
		// An empty error string means the var accepted the value; any other string is its reason
		// for refusing, shown to the user.
		if (errorString.equals("")) {
			data.setValue(row, column, value);
		}
		else {
			tableModel.setValueAt(data.getValue(row, column), row, column);
			Main.ErrorMessage("Invalid Input", errorString);
		}
	}

	public void stateChanged(ChangeEvent ce) {
		// A pending cell edit is committed first so it is stored in its instance before the rows
		// are rebuilt.
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
		data.setNumberOfDataInstances(structure, ((Integer)countSpinner.getValue()).intValue());
		fillRows();
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand() == "Close") {
			// Committing here keeps a value still being typed from being lost when the dialog
			// closes.
			if (table.isEditing()) table.getCellEditor().stopCellEditing();
			dispose();
		}
	}
}

/*
 * Sorts a table model's rows by the text shown in one column while remembering, for each row, the
 * position at which addRow put it. sortByColumn reorders dataVector and the index list together,
 * so getActualIndex maps a sorted row back to its original position. currentlySorting is set only
 * while the sort's change event is fired, so listeners can tell a sort from an edit.
 */
package tabletools;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/**
 * A <code>DefaultTableModel</code> that can sort its rows by a column and still tells the index
 * at which each row was added.
 */
public class SortableTableModel extends DefaultTableModel {

    /**
     * Only addRow(Vector) records an entry; each new row gets the row count before it is added, so
     * rows added in order get 0, 1, 2.
     */
    private Vector actualIndexes = new Vector();  //index at which each row was added
    private boolean currentlySorting = false;

    public void addRow(Vector rowData) {
        this.actualIndexes.add(Integer.valueOf(getRowCount()));
        super.addRow(rowData);
    }

    public int getActualIndex(int row) {
        return ((Integer)this.actualIndexes.get(row)).intValue();
    }

    //true while a sort fires its model events
    public boolean getCurrentlySorting() {
        return this.currentlySorting;
    }

    public void sortByColumn(final int column, final boolean ascending) {
        Vector rows = new Vector();
        for (int i=0; i<getRowCount(); i++)
            rows.add(Integer.valueOf(i));
        //a stable sort on the text each cell shows
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                int result = getText(((Integer)a).intValue(), column).compareTo(
                  getText(((Integer)b).intValue(), column));
                return ascending ? result : -result;
            }
        });
        Vector sortedData = new Vector();
        Vector sortedIndexes = new Vector();
        for (int i=0; i<rows.size(); i++) {
            int row = ((Integer)rows.get(i)).intValue();
            sortedData.add(this.dataVector.get(row));
            sortedIndexes.add(this.actualIndexes.get(row));
        }
        // The existing data vector is refilled in place rather than replaced.
        this.dataVector.clear();
        this.dataVector.addAll(sortedData);
        this.actualIndexes = sortedIndexes;
        // The flag is raised only for the duration of the event.
        this.currentlySorting = true;
        fireTableDataChanged();
        this.currentlySorting = false;
    }

    private String getText(int row, int column) {
        Object value = getValueAt(row, column);
        // The check box test comes before the button test because a JCheckBox is an
        // AbstractButton; a check box sorts by its state, not its label.
        if (value instanceof JComboBox)
            value = ((JComboBox)value).getSelectedItem();
        else if (value instanceof JCheckBox)
            value = Boolean.valueOf(((JCheckBox)value).isSelected());
        else if (value instanceof AbstractButton)
            value = ((AbstractButton)value).getText();
        else if (value instanceof JLabel)
            value = ((JLabel)value).getText();
        // A null value becomes the text null.
        return String.valueOf(value);
    }
}

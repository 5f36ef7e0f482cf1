package tabletools;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A <code>JTable</code> whose cells take their renderer and editor from the class of the value in
 * the cell, so one column can hold Booleans, Strings and components side by side.
 */
public class ExtendedJTable extends JTable {

    public ExtendedJTable(TableModel model) {
        super(model);
    }

    //getDefaultRenderer and getDefaultEditor walk up the superclasses of the value's class
    public TableCellRenderer getCellRenderer(int row, int column) {
        return getDefaultRenderer(getValueAt(row, column).getClass());
    }

    public TableCellEditor getCellEditor(int row, int column) {
        return getDefaultEditor(getValueAt(row, column).getClass());
    }
}

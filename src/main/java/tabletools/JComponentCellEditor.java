package tabletools;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell whose value is a component with the component itself, so that combo boxes open
 * and buttons fire their own listeners. The value is the component.
 */
public class JComponentCellEditor extends AbstractCellEditor implements TableCellEditor {

    private Component component;

    public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
        component = (Component)value;
        return component;
    }

    public Object getCellEditorValue() {
        return component;
    }

    //the component already holds its own state, so ending an edit writes nothing back to the
    //model and sends the table no change event
    public boolean stopCellEditing() {
        cancelCellEditing();
        return true;
    }
}

package tabletools;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell whose value is a component as that component.
 */
public class JComponentCellRenderer implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
        return (Component)value;
    }
}

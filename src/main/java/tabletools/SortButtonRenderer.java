package tabletools;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders each column header as a button with the column's name, and an arrow on the column the
 * rows are sorted by.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {

    private int sortedColumn = -1;
    private boolean ascending = true;

    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setIcon(null);
        if (table.convertColumnIndexToModel(column) == this.sortedColumn)
            setIcon(UIManager.getIcon(this.ascending ? "Table.ascendingSortIcon" :
              "Table.descendingSortIcon"));
        return this;
    }

    public int getSortedColumn() {
        return this.sortedColumn;
    }

    public boolean isAscending() {
        return this.ascending;
    }

    public void setSortedColumn(int column, boolean isAscending) {
        this.sortedColumn = column;
        this.ascending = isAscending;
    }
}

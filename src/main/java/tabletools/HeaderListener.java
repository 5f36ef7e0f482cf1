package tabletools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

/**
 * Sorts the table by the clicked column: ascending, then descending on the next click.
 */
public class HeaderListener extends MouseAdapter {

    private JTableHeader header;
    private SortButtonRenderer renderer;

    public HeaderListener(JTableHeader header, SortButtonRenderer renderer) {
        this.header = header;
        this.renderer = renderer;
    }

    public void mouseClicked(MouseEvent e) {
        int column = this.header.getTable().convertColumnIndexToModel(
          this.header.columnAtPoint(e.getPoint()));
        if (column == -1)
            return;
        //an edit in progress is finished on the row it started on
        if (this.header.getTable().isEditing())
            this.header.getTable().getCellEditor().stopCellEditing();
        boolean ascending = !(column == this.renderer.getSortedColumn() &&
          this.renderer.isAscending());
        this.renderer.setSortedColumn(column, ascending);
        ((SortableTableModel)this.header.getTable().getModel()).sortByColumn(column, ascending);
        this.header.repaint();
    }
}

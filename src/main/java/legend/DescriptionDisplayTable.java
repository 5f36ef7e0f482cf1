package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import lcml.Block;
import lcml.Description;
import lcml.DescriptionContent;
import lcml.Replacement;
import lcml.Set;
import lcml.Structure;
import lcml.Var;

import tabletools.ExtendedJTable;
import tabletools.HeaderListener;
import tabletools.JComponentCellEditor;
import tabletools.JComponentCellRenderer;
import tabletools.SortButtonRenderer;
import tabletools.SortableTableModel;

/**
 * This class creates a table display of a <code>Description</code>.
 */
public class DescriptionDisplayTable extends JPanel {
    /**
     * Each row has one entry at the same index in varVector, infoVector, tipInfoVector and
     * tipSetInfoVector. addVarRow and addBlockRow append to all four before adding the row, so any
     * new row type must do the same or later rows will show the wrong info.
     */
    public ExtendedJTable table;
    public MyTableModel tableModel;
    public JTextArea infoArea = new JTextArea("");
    public Vector varVector = new Vector();
    public Vector infoVector = new Vector();     //used for variable info
    public Vector tipInfoVector = new Vector();  //used for variable info tooltips
    public Vector tipSetInfoVector = new Vector();  //used for set info tooltips

    /**
     * Constructs a new <code>DescriptionDisplayTable</code>.
     * @param currentDescription The <code>Description</code> parsed.
     */
    public DescriptionDisplayTable(Description currentDescription) {

        this.infoArea.setEditable(false);
        this.infoArea.setText("\n\n\n\n");

        this.tableModel = new MyTableModel(this);

        //set up table headers
        tableModel.addColumn("Set");
        tableModel.addColumn("Name");
        tableModel.addColumn("Type");
        tableModel.addColumn("Use");
        tableModel.addColumn("Value");
        if (Main.showHidden)
            tableModel.addColumn("Hidden");

        this.table = new ExtendedJTable(tableModel) {
            //inner class to make popup messages appear (when hovering the
            //cursor over variables) with the variable's info from lcml file
            public String getToolTipText(MouseEvent e) {
                String tip=null;
                Point p = e.getPoint();
                if (rowAtPoint(p)==-1)
                    return null;
                // The vectors are indexed through getActualIndex rather than the view row, so
                // tooltips follow their rows after a header sort.
                int rowIndex = tableModel.getActualIndex(rowAtPoint(p));
                if (columnAtPoint(p)==0)   //if hovering over "Set" column
                    tip = tipSetInfoVector.get(rowIndex).toString();
                else if (infoVector.get(rowIndex)!=null) { //if hovering
                    //over a variable with info (and not just a grey label)
                    tip = tipInfoVector.get(rowIndex).toString();
                }
                else
                    tip = "";
                return tip;
            }
        };  //end inner class
        SortButtonRenderer renderer = new SortButtonRenderer();

        //set header and column widths
        TableColumnModel model = this.table.getColumnModel();

        // The column count must match the headers added above. columnWidth holds six widths, and
        // the sixth is used only when the Hidden column exists.
        int numColumns = 5;
        if (Main.showHidden) numColumns = 6;
        int[] columnWidth = {50,75,50,50,150,50};

        for (int i=0; i<numColumns; i++) {
            model.getColumn(i).setHeaderRenderer(renderer);
            model.getColumn(i).setPreferredWidth(columnWidth[i]);
        }

        //add listeners to sort the tables when the header is clicked
        JTableHeader header = this.table.getTableHeader();
        header.addMouseListener(new HeaderListener(header,renderer));
        header.setToolTipText("Click to Sort");
        // Column reordering is disabled because the edit listener and isCellEditable refer to
        // columns by fixed index (3 Use, 4 Value, 5 Hidden).
        this.table.getTableHeader().setReorderingAllowed(false);
        // With single selection, getMinSelectionIndex below is the one selected row.
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //listener to get the info when a table row is selected and display it
        //in the infoArea on the bottom of the display
        ListSelectionModel rowSM = this.table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                // Events still adjusting were skipped above, so the info area updates once per
                // finished selection.
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    infoArea.setText(""); //no rows are selected
                } else {
                    int selectedRow = lsm.getMinSelectionIndex();
                    infoArea.setText((String)infoVector.get(tableModel.
                       getActualIndex(selectedRow)));
                }
            }
        });

        //title label displayed at top of description
        JPanel labelPanel = new JPanel(new BorderLayout());
        JLabel nameLabel = new JLabel(" Description Name: " +
          currentDescription.getDescriptionName());
        // Newlines become <br> because the tooltip is rendered as HTML.
        labelPanel.setToolTipText("<html>" + currentDescription.
          getDescriptionInfo().replaceAll("\n","<br>") + "</html>");
        labelPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
          .createLineBorder(Color.white, 2), BorderFactory.createLineBorder(
          labelPanel.getBackground(), 2)));
        labelPanel.add(nameLabel, BorderLayout.WEST);

        //scrolling panel for the table display
        JPanel tablePanel = new JPanel(new BorderLayout());
        // The table sits inside a panel rather than directly in the scroll pane, so its header is
        // added here by hand. It scrolls with the rows instead of staying fixed.
        tablePanel.add(this.table.getTableHeader(), BorderLayout.PAGE_START);
        tablePanel.add(this.table);

        JScrollPane tableScrollPane = new JScrollPane();
        tableScrollPane.setViewportView(tablePanel);

        //add components with sliders to display into mySplitPane variable
        JSplitPane mySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // The table gets 80% of any extra height and the info area gets 20%.
        mySplitPane.setResizeWeight(.8);
        mySplitPane.setTopComponent(tableScrollPane);
        mySplitPane.setBottomComponent(new JScrollPane(this.infoArea));
        mySplitPane.setDividerSize(5);

        //put all the components together and display them in a
        //"DescriptionDisplayTable" object
        this.setLayout(new BorderLayout());
        this.setBackground(Color.white);
        this.add(labelPanel, BorderLayout.NORTH);
        this.add(mySplitPane, BorderLayout.CENTER);

        //loop through sets(parent), vars(children), and blocks(children) of table
        try{
            if (currentDescription.getDescriptionContent()!=null) {
                for (Iterator i = currentDescription.getDescriptionContent().
                  getSets().iterator(); i.hasNext();) {
                    Set set = (Set)i.next();
                    for (Iterator j = set.getVarsAndBlocks().iterator();j.hasNext();) {
                        Object varOrBlock = j.next();
                        if (varOrBlock instanceof Var) {
                            Var var = (Var)varOrBlock;
                            addVarRow(set, var);
                        }
                        if (varOrBlock instanceof Block) {
                            Block block = (Block)varOrBlock;
                            addBlockRow(set, block);
                        }
                    }
                }
            }

            //if replacements exist then add them to the table
            if (currentDescription.getDescriptionReplacements()!=null) {
                for (Iterator j = currentDescription.getDescriptionReplacements().
                  getReplacements().iterator(); j.hasNext();) {
                    Replacement replacement = (Replacement)j.next();
                    DescriptionContent replacementContent = replacement.getReplacementContent();
                    for (Iterator k = replacementContent.getSets().iterator(); k.hasNext();) {
                        Set set = (Set)k.next();
                        for (Iterator l = set.getVarsAndBlocks().iterator();l.hasNext();) {
                            Object varOrBlock = l.next();
                            if (varOrBlock instanceof Var) {
                                Var var = (Var)varOrBlock;
                                addVarRow(set, var);
                            }
                            if (varOrBlock instanceof Block) {
                                Block block = (Block)varOrBlock;
                                addBlockRow(set, block);
                            }
                        }
                    }
                }
            }
        }
        //catch all errors
        catch (Exception e) {
            //catch exceptions and display an error message
            Main.ErrorMessage("Error Displaying Description",e.toString());
        }

        //if no vars or blocks are present in this description
        //display an empty table and fill to fit
        if (this.varVector.size()==0) {
            // BorderLayout keeps one component per position, so this blank panel replaces the
            // split pane at CENTER. An empty description shows neither the table nor the info
            // area.
            JPanel panel = new JPanel();
            panel.setBackground(Color.white);
            panel.setBorder(BorderFactory.createLineBorder(Color.gray));
            this.add(panel, BorderLayout.CENTER);
        }

        //add table listener to the table
        this.table.getModel().addTableModelListener(new myTableEditListener());

        //settings which allow for use of JButtons and JComboBoxes in the table
        this.table.setDefaultRenderer(JComponent.class, new JComponentCellRenderer());
        this.table.setDefaultEditor(JComponent.class, new JComponentCellEditor());
    } //end constructor DescriptionDisplayTable

    //adds a variable to the table
    private void addVarRow(Set set, Var var) {
        //get variable's tip and info
        //if variable is hidden and not displayed then skip it and return
        if (!Main.showHidden && var.getHidden().equals("true"))
            return;
        // The hidden check returns before any vector is touched, which keeps the four vectors
        // aligned with the rows.
        this.varVector.add(var);
        String setName = set.getName();
        String name = var.getName();
        String info = var.getInfo();
        String type = var.getType();
        String use = var.getUse();
        String value = var.getValue();
        String hidden = var.getHidden();

        //create the variable info popup window string and the HTML version
        String precision= "", range = "", units = "", minLength = "",
          maxLength = "", fileType = "", architecture = "";

        if (var.hasPrecision())
            precision = "Precision: " + var.getPrecision() + "\n";
        if (var.hasRange())
            range = "Range: " + var.getRange() + "\n";
        if (var.hasUnits())
            units = "Units: " + var.getUnits() + "\n";
        if (var.hasMinLength())
            minLength = "MinLength: " + var.getMinLength() + "\n";
        if (var.hasMaxLength())
            maxLength = "MaxLength: " + var.getMaxLength() + "\n";
        if (var.hasFileType())
            fileType = "FileType: " + var.getFileType() + "\n";
        if (var.hasArchitecture())
            architecture = "Architecture: " + var.getArchitecture() + "\n";
        // Only the properties the variable has are included. For example, name "depth" with units
        // "m" gives "Name: depth\nUnits: m\n\n" followed by the info text.
        String infoString = "Name: " + name + "\n" + precision + range +
          units + minLength + maxLength + fileType + architecture + "\n" + info;
        String tipInfoString = "<html>" + infoString.replaceAll("\n","<br>") +
          "</html>";
        this.infoVector.add(infoString);
        this.tipInfoVector.add(tipInfoString);
        String tipSetInfoString = "<html>" + set.getInfo().replaceAll("\n","<br>") +
          "</html>";
        this.tipSetInfoVector.add(tipSetInfoString);

        //if useEditable is true then make the variable's use editable
        //in the table
        Object usedObject;
        if (var.isUseEditable()) {
            // An editable use is stored as a Boolean. Otherwise it is a disabled check box that
            // only shows the state. Boolean.valueOf gives true only for "true" in any letter case,
            // and false for anything else, including null.
            usedObject = Boolean.valueOf(use);
        }
        else {
            JCheckBox usedCheckBox = new JCheckBox();
            usedCheckBox.setSelected(Boolean.valueOf(use));
            usedCheckBox.setEnabled(false);
            usedCheckBox.setBackground(Color.white);
            usedObject = usedCheckBox;
        }

        //take action if the variable's value is uneditable, enumerated,
        //multi-line, etc
        Object valueObject;
        if (var.isValueEditable()) {
            //if the variable has an enumeration
            //add a combolist to alow user to select an option
            if (var.hasEnumeration()) {
                JComboBox enumerationComboBox = new JComboBox();
                enumerationComboBox.setFont(new Font(this.table.getFont().getName(),Font.PLAIN,9));
                enumerationComboBox.setBackground(Color.white);

                //loop through enumerations and put them in an enumerated list
                for (StringTokenizer st=new StringTokenizer(var.getEnumeration(),";");
                  st.hasMoreTokens();)
                    enumerationComboBox.addItem(st.nextToken());

                //set the combo box to display the variable's current value
                enumerationComboBox.setSelectedItem(var.getValue());

                //add a listener to the combo box and send it to MyActionListener
                //class
                enumerationComboBox.addActionListener(new MyActionListener("EnumeratedEdit", var));
                valueObject = enumerationComboBox;
            }

            //add a button that pops up text editor if variable is multi-line
            else if (var.hasMultiLine() && var.getMultiLine().equals("true")) {
                JButton valueButton = new JButton("Edit " + var.getName() + " ...");
                valueButton.addActionListener(new MyActionListener("MultiLineEdit", var));
                valueObject = valueButton;
            }
            else {
                // A plain String value is edited in the cell and checked in myTableEditListener
                // through valueChanged.
                valueObject = value;
            }
        }
        else //if (!valueEditable)
        {
            JLabel valueLabel = new JLabel(value);
            valueLabel.setFont(this.table.getFont());
            valueLabel.setForeground(Color.gray);
            valueObject = valueLabel;
        }

        //add this variable to a row and send the row to tableModel to be
        //dispayed
        Vector v_tmp = new Vector();
        v_tmp.add(setName);
        v_tmp.add(name);
        v_tmp.add(type);
        v_tmp.add(usedObject);
        v_tmp.add(valueObject);
        if (Main.showHidden)
            v_tmp.add(Boolean.valueOf(hidden));
        this.tableModel.addRow(v_tmp);

        // The value loaded from the file is checked only to report problems. The row has already
        // been added either way.
        String validate = var.validate(var.getValue());
        if (!validate.equals(""))
            Main.ErrorMessage("Invalid Input",validate);
    }  //end addVarRow

    //take everything needed to add a block to the table, generate the info vector and
    //pop up with the info and tip vector and send it by row to the table model to be displayed
    //the same process as the variables
    private void addBlockRow(Set set, Block block) { //takes the set and block
        //return if block is hidden and Main.showHidden is false
        if (!Main.showHidden && block.getStructure().isStructureHidden())
            return;
        this.varVector.add(block);
        String setName = set.getName();
        String name = block.getStructure().getName();
        String info = block.getStructure().getInfo();
        // The structure's info must be non-null, because replaceAll is called on it directly.
        String tipInfoString = "<html>" + info.replaceAll("\n","<br>") + "</html>";
        this.infoVector.add(info);
        this.tipInfoVector.add(tipInfoString);
        String tipSetInfoString = "<html>" + set.getInfo().replaceAll("\n","<br>") +
          "</html>";
        this.tipSetInfoVector.add(tipSetInfoString);
        JButton valueButton = new JButton("Edit Structure ...");

        //a blocks value is always a button that opens the embedded structure
        //for editing via the StructureDisplay() class
        valueButton.addActionListener(new MyActionListener("BlockEdit",block));
        String use = block.getUse();

        //if blocks use is editable then make editable
        //else prevent editing
        Object usedObject;
        if (block.isUseEditable()) {
            usedObject = Boolean.valueOf(use);
        }
        else {
            JCheckBox usedCheckBox = new JCheckBox();
            usedCheckBox.setSelected(Boolean.valueOf(use));
            usedCheckBox.setEnabled(false);
            usedCheckBox.setBackground(Color.white);
            usedObject = usedCheckBox;
        }

        //add a row containing all the block inforamtion to tableModel
        Vector v_tmp = new Vector();
        v_tmp.add(setName);
        v_tmp.add(name);
        // Empty labels fill the Type and Hidden cells so a block row has as many cells as there
        // are columns.
        v_tmp.add(new JLabel(""));
        v_tmp.add(usedObject);
        v_tmp.add(valueButton);
        if (Main.showHidden)
            v_tmp.add(new JLabel(""));
        this.tableModel.addRow(v_tmp);
    }  //end addBlockRow

    /**
     * Check for a valid variable value change. A valid value is stored in
     * the variable; otherwise the old value is put back into the table and
     * an error message is shown.
     */
    public void valueChanged(Var var, String valueData, TableModel tableModel, int row, int col) {
        // An unchanged value needs no check; this also ends the change event that the reset below
        // sends. An empty string from validate means the value is accepted. Any other text is the
        // error message shown to the user.
        if (valueData.equals(var.getValue())) return;
        String errorString = var.validate(valueData);

        if (errorString.equals("")) {
            var.setValue(valueData);
        }
        else {
            // On rejection the variable keeps its old value and the cell is reset to it, which
            // sends one more change event to the table listeners, for the unchanged value.
            tableModel.setValueAt(var.getValue(),row,col);
            Main.ErrorMessage("Invalid Input", errorString);
        }
    } //end valueChanged

    //inner class to receive action events from components in the table
    class MyActionListener implements ActionListener {
        /**
         * Must be "MultiLineEdit", "BlockEdit" or "EnumeratedEdit". Any other value makes
         * actionPerformed do nothing.
         */
        private String type;   //will identify which button was touched
        private Object object; //variable which can be referenced later to determine
        			   //what cell was clicked

        //constructor takes a string identifying the type of call and
        //the <code>Var</code> or <code>Block</code> that will be used to initialize<br>
        //the specific editing window
        MyActionListener(String myType, Object myObject) {
            this.object = myObject;
            this.type = myType;
        }

        //listener detects if a button was clicked and activates
        //the respective class with the variable or block being used to get data
        public void actionPerformed(ActionEvent ae) {
            //var is a multi-line value
            if (type.equals("MultiLineEdit")) {
                new MultiLineDisplay((Var)this.object, Main.frame);
            }
            //a variable in the block needs to be edited
            else if (type.equals("BlockEdit")) {
                Block block = (Block)this.object;
                new StructureDisplay(block.getStructure(), block.getData(),
                  Main.frame);
            }
            //a value from a pull down list needs to be selected
            else if (type.equals("EnumeratedEdit")) {
                Var var = (Var)this.object;
                String valueData =((JComboBox)ae.
                  getSource()).getSelectedItem().toString();
                String errorString = var.validate(valueData);

                if (errorString.equals("")) {
                    var.setValue(valueData);
                }
                else {
                    // Resetting the selection fires this listener again with the variable's
                    // current value, which is then validated a second time.
                    Main.ErrorMessage("Invalid Input", errorString);
                    ((JComboBox)ae.getSource()).setSelectedItem(var.getValue());
                }
            }
        }
    } //end inner class MyActionListener

    //inner class to receive tableModelEvents from the table and update values
    //in the table model as touched.
    class myTableEditListener implements TableModelListener  {
        public void tableChanged(TableModelEvent tme){
            // Model events caused by sorting are not user edits, so they are ignored.
            if (tableModel.getCurrentlySorting()) return;
            int row, col;
            // The row and column come from the cell being edited, not from the event. The row is a
            // view row and is mapped with getActualIndex.
            row = table.getEditingRow();
            col = table.getEditingColumn();

            //if the row is not a variable then check if it is a block or
            //structure and if so save its "use" property
            if (!(varVector.get(tableModel.getActualIndex(row)) instanceof Var)) {
                // Non-variable rows only record their Use column. Their value cell is a button
                // that opens its own editor.
                if (col == 3) {
                    if (varVector.get(tableModel.getActualIndex(row)) instanceof Block) {
                        Block block = (Block)varVector.get(tableModel.getActualIndex(row));
                        block.setUsed(table.getValueAt(row,col).toString());
                    }
                    else if (varVector.get(tableModel.getActualIndex(row)) instanceof Structure) {
                        Structure structure = (Structure)varVector.get(tableModel.getActualIndex(row));
                        structure.setUsed(table.getValueAt(row,col).toString());
                    }
                }
                return;
            }

            //handle updates to variable objects here
            Var var = (Var)varVector.get(tableModel.getActualIndex(row));
            String cellContent = table.getValueAt(row,col).toString();

            if (col == 3)
                var.setUse(cellContent);
            // Only String values are routed through validation. Component cells (combo boxes,
            // buttons, labels) are handled by their own listeners.
            if (col == 4) {
                if (table.getValueAt(row,col) instanceof String)
                    valueChanged(var, cellContent,
                      (TableModel)tme.getSource(), row, col);
            }
            if (Main.showHidden && col == 5)
                var.setHidden(cellContent);
        }
    } //end inner class myTableEditListener

    /**
     * A static inner class for representing data. Our model is similar to
     * the DefaultTableModel. It is merely a representation of data, and no
     * graphical representation is involved here.
     */
    static class MyTableModel extends SortableTableModel {
        private final DescriptionDisplayTable owner;

        MyTableModel(DescriptionDisplayTable owner) {
            this.owner = owner;
        }

        //check that user has permission to edit value
        public boolean isCellEditable(int r, int c) {
            // Only Use, Value and, when shown, Hidden can be edited. These indexes must match the
            // header order in the constructor.
            if (c == 3 || c == 4)
                return true;
            else if (Main.showHidden && c == 5)
                return true;
            else
                return false;
        }
    }
} //end class DescriptionDisplayTable

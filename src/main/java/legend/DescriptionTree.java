package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import lcml.Description;
import lcml.XmlParser;

import org.jdom.Element;

/**
 * This class creates a tree of <code>Description</code>s and returns it,
 * given the location of the root description.
 */

public class DescriptionTree extends JPanel implements TreeSelectionListener {
    /**
     * The tree is static, so getTree returns the tree of the most recently built DescriptionTree.
     */
    private static JTree tree;

    ///////////////////////////
    //  CONSTRUCTOR DescriptionTree
    ///////////////////////////

    /**
     * Constructs a new <code>DescriptionTree</code>
     * @param rootLocation The <code>String</code> URL location of root description
     */
    DescriptionTree (String rootLocation) {

        Element rootElement = XmlParser.parse(rootLocation);

        Description rootDescription;

        // A "descriptionExport" file is a wrapper. The description is read from the location named
        // in its "location" child, and the export is imported only after the tree is built.
        if (rootElement.getName().equals("descriptionExport")) {
            String location = rootElement.getChildText("location");
            Element locationElement = XmlParser.parse(location);
            rootDescription = new Description(locationElement, location, null);
        }
        else {
            rootDescription = new Description(rootElement, rootLocation, null);
        }

        DescriptionTreeNode rootNode = new DescriptionTreeNode(this, rootDescription);
        // The whole hierarchy is built up front, and every node creates its display panel when it
        // is constructed.
        addChildrenToNode(rootNode);

        tree = new JTree(rootNode);
        tree.setBorder(BorderFactory.createLineBorder(Color.white,5));

        //listener to get what child tree is selected within top level directory tree
        tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The listener is registered before row 0 is selected, so the root's panel is shown right
        // away through valueChanged.
        tree.addTreeSelectionListener(this);
        tree.setSelectionRow(0);

        //display tool tip box when cursor hovers over the tree in legend
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new MyRenderer(this));

        JScrollPane treeView = new JScrollPane(tree);
        this.setLayout(new BorderLayout());
        this.add(treeView, BorderLayout.CENTER);

    	if (rootElement.getName().equals("descriptionExport"))
    		Importer.importToLocation(rootLocation);
    } //end DescriptionTree constructor

    ///////////////////////////
    // adds all children files to the tree and their children to show hierarchy in tree
    ///////////////////////////
    private void addChildrenToNode(DescriptionTreeNode parentNode) {
        for (Iterator i = parentNode.getDescription().getChildren().iterator();i.hasNext();) {
            Description d = (Description)i.next();
            DescriptionTreeNode newNode = new DescriptionTreeNode(this, d);
            parentNode.add(newNode);
            // Recursion follows getChildren to the full depth of the hierarchy.
            addChildrenToNode(newNode);
        }
    }

    //listener to get what child tree is selected within top level directory tree
    //receiever of changed value events from the tree display
    public void valueChanged(TreeSelectionEvent e) {
        DescriptionTreeNode node = (DescriptionTreeNode)tree.
          getLastSelectedPathComponent();

        // The selected node is null when the selection is cleared, and the current panel is left
        // as it is.
        if (node == null)
            return;

        Main.currentNode = node;
        Main.frame.setRightComponent(node.getPanel());
        Main.frame.setStatusBarText(node.toString());
   }

    ///////////////////////////
    // returns tree
    ///////////////////////////
    public static JTree getTree() {
        return tree;
    }

    /////////////////////////////////////////////////////////////////
    //  CLASS  DescriptionTreeNode
    /////////////////////////////////////////////////////////////////
    /**
     * A class that extends <code>DefaultMutableTreeNode</code> to create
     * a node for the tree that is created in <code>DescriptionTree</code>.
     * <p>
     * This class is intialized by the <code>DescriptionTree</code> class.
     */
    static class DescriptionTreeNode extends DefaultMutableTreeNode {
        Description description;
        JPanel panel;

        ///////////////////////////
        // CONSTRUCTOR DescriptionTreeNode
        ///////////////////////////
        DescriptionTreeNode(DescriptionTree owner, Description currentDescription) {

            description = currentDescription;

            if (description.getElement().getName()!="ERROR") {
                panel = new DescriptionDisplayArea(description);
            }
            else
            {
                // A description whose element is named "ERROR" gets a fixed error message panel
                // instead of a table display.
                panel = new JPanel(new BorderLayout());
                JTextArea errTextArea = new JTextArea(" Error Displaying File");
                errTextArea.setEditable(false);
                errTextArea.setFont(new Font("courier", Font.PLAIN, 14));
                panel.add(errTextArea, BorderLayout.CENTER);
            }
        }

        // sets and gets
        ///////////////////////////
        public void setPanel(JPanel p) {
            this.panel = p;
        }

        ///////////////////////////
        public JPanel getPanel() {
            return this.panel;
        }

        ///////////////////////////
        public Description getDescription() {
            return this.description;
        }

        ///////////////////////////
        public String toString() {
            // The description name is used both as the tree label and as the status bar text.
            return this.description.getDescriptionName();
        }
    } //  END CLASS DescriptionTreeNode

    /////////////////////////////////////////////////////////////////
    //  CLASS  MyRenderer
    /////////////////////////////////////////////////////////////////
    /**
     * A renderer to make JTrees capable of having tooltips.
     * <p>
     * This class is intialized by the <code>DescriptionTree</code> class.
     */

    static class MyRenderer extends DefaultTreeCellRenderer {
        private final DescriptionTree owner;

        ///////////////////////////
        // CONSTRUCTOR
        ///////////////////////////
        MyRenderer(DescriptionTree owner) {
            this.owner = owner;
        }

        ///////////////////////////
        // returns cell with tool tip
        ///////////////////////////
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {

            // The renderer is a single shared component, so the tooltip is set again for each cell
            // after the superclass has set its label.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // The description info must be non-null, because replaceAll is called on it.
            String info = ((DescriptionTreeNode)value).getDescription().getDescriptionInfo();
            setToolTipText("<html>"+info.replaceAll("\n","<br>")+"</html>");
            return this;
        }
    } // END CLASS  MyRenderer
} //end class DescriptionTree

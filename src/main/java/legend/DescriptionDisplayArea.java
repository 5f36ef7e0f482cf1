/*
 * Shows one description in a panel with a tooltip of its info, an inner display chosen by
 * Main.displayType, and buttons for its output target. actionPerformed routes the buttons to
 * writing this description's output to a chosen file or launching it as a script. Two more buttons
 * write the output of every top-level description in the shared tree, either straight into
 * Menu.directory or through one save dialog per file. The dialogs open in Menu.directory, each
 * successful dialog save updates it, and the bulk write builds its paths from it.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import lcml.Description;

public class DescriptionDisplayArea extends JPanel implements ActionListener
{

  private Description description;

  DescriptionDisplayArea( Description description )
  {
    this.description = description;

    String info = description.getDescriptionInfo();
    // Newlines become <br> so that multi-line info shows as separate lines in the HTML tooltip.
    setToolTipText( "<html>" + info.replaceAll( "\n", "<br>" ) + "</html>" );

    setLayout( new BorderLayout() );
    // A displayType other than PANEL or TABLE leaves the centre empty.
    if ( Main.displayType.equals( "PANEL" ) )
    {
      add( new DescriptionDisplayPanel( description ), BorderLayout.CENTER );
    }
    if ( Main.displayType.equals( "TABLE" ) )
    {
      add( new DescriptionDisplayTable( description ), BorderLayout.CENTER );
    }
    JPanel buttonPanel = new JPanel();
    // Write File and Run Script appear only when the target has a file or a script, while both
    // bulk-write buttons appear for any target. With no target, the button panel stays empty.
    if ( description.getDescriptionTarget() != null )
    {
      if ( description.getDescriptionTarget().hasFile() )
      {
        JButton targetButton = new JButton( "Write File ..." );
        targetButton.addActionListener( this );
        buttonPanel.add( targetButton );
      }
      if ( description.getDescriptionTarget().hasScript() )
      {
        JButton targetButton = new JButton( "Run Script ..." );
        targetButton.addActionListener( this );
        buttonPanel.add( targetButton );
      }
      // The Write Files button writes all files at once to the current directory
      JButton targetButton = new JButton( "Write Files ..." );
      targetButton.addActionListener( this );
      buttonPanel.add( targetButton );
      // The Write Files PD button brings up a save dialog for each file
      targetButton = new JButton( "Write Files PD ..." );
      targetButton.addActionListener( this );
      buttonPanel.add( targetButton );
    }
    add( buttonPanel, BorderLayout.SOUTH );
  }

  public void actionPerformed( ActionEvent ae )
  {
    String ac = ae.getActionCommand();
    // A button's action command defaults to its text, so each branch matches a label set in the
    // constructor.
    if ( ac == "Write File ..." ) writeFile( description );
    else if ( ac == "Run Script ..." ) runScript( description );
    else if ( ac == "Write Files ..." ) writeFiles();
    else if ( ac == "Write Files PD ..." ) writeFilesPD();
  }

  public void writeFile( Description description )
  {
    JFileChooser fc;
    if ( Menu.directory == null )
    {
      fc = new JFileChooser();
    } else
    {
      fc = new JFileChooser( Menu.directory );
    }
    fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
    // Prefills the dialog with the target's file name, but the user may pick any other file.
    fc.setSelectedFile( new File( description.getDescriptionTarget().getFile() ) );
    int result = fc.showSaveDialog( Main.frame );
    if ( result == JFileChooser.APPROVE_OPTION )
    {
      try
      {
        FileWriter myFileWriter = new FileWriter( fc.getSelectedFile() );
        myFileWriter.write( description.createOutput() );
        myFileWriter.close();
        Main.frame.setStatusBarText( "Output File Saved to: " + fc.getSelectedFile().toString() );
        // The directory is remembered only after a successful write, so later dialogs and the bulk
        // write start here.
        Menu.directory = fc.getSelectedFile().getParentFile();
      } catch ( Exception exc )
      {
        Main.ErrorMessage( "Error Saving File", "Unable to Write to Specified File\n" + exc.toString() );
      }
    }
  }

  public void writeFiles()
  {
    // This method writes all the files at once
    JTree tree = DescriptionTree.getTree();
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    // Only direct children of the tree root are visited, so deeper nodes are not written.
    int num = model.getChildCount( model.getRoot() );
    for ( int i = 0; i < num; i++ )
    {
      DescriptionTree.DescriptionTreeNode node = (DescriptionTree.DescriptionTreeNode) model.getChild( model.getRoot(), i );
      Description d = node.getDescription();
      // A description with no file to write is passed over.
      if ( d.getDescriptionTarget() == null || !d.getDescriptionTarget().hasFile() ) continue;

      try
      {
        // The target's file name is joined onto Menu.directory, so a name containing .. could
        // resolve outside it. The check below reports such a file and moves on.
        File file = new File( Menu.directory.toString() + File.separator + d.getDescriptionTarget().getFile() );
        if ( !isWithinDirectory( Menu.directory, file ) )
        {
          Main.ErrorMessage( "Error Saving File", "Unable to Write to Specified File\n" + file.toString() );
          continue;
        }
        FileWriter myFileWriter = new FileWriter( file );
        myFileWriter.write( d.createOutput() );
        myFileWriter.close();
        Main.frame.setStatusBarText( "Output File Saved to: " + file.toString() );
      } catch ( Exception exc )
      {
        // Any failure, including an IOException from the canonical-path check, is reported and the
        // loop continues with the next description.
        Main.ErrorMessage( "Error Saving File", "Unable to Write to Specified File\n" + exc.toString() );
      }
    }
  }

  private static boolean isWithinDirectory( File directory, File file ) throws IOException
  {
    String basePath = directory.getCanonicalPath();
    // The trailing separator stops a sibling from passing. With base /out, the path /out2/a starts
    // with /out but not with /out/.
    if ( !basePath.endsWith( File.separator ) ) basePath = basePath + File.separator;
    // Canonical paths collapse .. segments, so /out/../etc/x becomes /etc/x and fails the prefix
    // test.
    return file.getCanonicalPath().startsWith( basePath );
  }

  public void writeFilesPD()
  {
    // this method writes the files one at a time and brings up a save dialog
    // for each file
    JTree tree = DescriptionTree.getTree();
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    int num = model.getChildCount( model.getRoot() );
    for ( int i = 0; i < num; i++ )
    {

      DescriptionTree.DescriptionTreeNode node = (DescriptionTree.DescriptionTreeNode) model.getChild( model.getRoot(), i );
      Description d = node.getDescription();
      if ( d.getDescriptionTarget() == null || !d.getDescriptionTarget().hasFile() ) continue;

      JFileChooser fc;
      if ( Menu.directory == null )
      {
        fc = new JFileChooser();
      } else
      {
        fc = new JFileChooser( Menu.directory );
      }
      fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
      // the following line sets the initial name in the save dialog
      fc.setSelectedFile( new File( d.getDescriptionTarget().getFile() ) );

      // Cancelling one dialog skips only that file, and the loop goes on to the next description.
      int result = fc.showSaveDialog( Main.frame );
      if ( result == JFileChooser.APPROVE_OPTION )
      {
        try
        {
          FileWriter myFileWriter = new FileWriter( fc.getSelectedFile() );
          myFileWriter.write( d.createOutput() );
          myFileWriter.close();
          Main.frame.setStatusBarText( "Output File Saved to: " + fc.getSelectedFile() );
          // Each approved save moves Menu.directory, so the next dialog opens where the previous
          // file went.
          Menu.directory = fc.getSelectedFile().getParentFile();
        } catch ( Exception exc )
        {
          Main.ErrorMessage( "Error Saving File", "Unable to Write to Specified File\n" + exc.toString() );
        }
      }
    }
  }

  public void runScript( Description description )
  {
    try
    {
      String scriptText = description.createOutput();
      String scriptCommand = description.getDescriptionTarget().getScript().getCommand();
      String scriptName = description.getDescriptionTarget().getScript().getScriptname();
      // The description's output is passed as the script text. Any exception while gathering the
      // values or building the launcher is reported with one fixed message.
      new ScriptLauncher( scriptText, scriptCommand, scriptName, Main.frame );
    } catch ( Exception e )
    {
      Main.ErrorMessage( "Error Running Script", "Unable to Create Script Launcher" );
    }
  }
}

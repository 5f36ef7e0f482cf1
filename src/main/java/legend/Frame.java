/*
 * Builds the main window: a menu bar, a horizontal split pane whose two sides other code replaces
 * through the setLeftComponent and setRightComponent overloads, and a status label at the bottom
 * set through setStatusBarText. The constructor sizes and shows the window itself, and can take a
 * starting directory for Menu from the first command-line argument. Closing the window ends the
 * program unless it runs as an applet, in which case only the window is released.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class Frame extends JFrame {

	private JLabel statusBar;
	private JSplitPane mySplit;

	/**
	 * The applet passes no arguments, so the starting-directory step is skipped.
	 */
	Frame() {
		this(null);
	}
	
	Frame(String[] args) {

		this.setTitle("Legend (updated June 2006)");
		Menu menu = new Menu();
		setJMenuBar(menu);
		
		mySplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);    
		mySplit.setBackground(Color.white);
		mySplit.setDividerSize(5);

		statusBar = new JLabel(" Welcome to Legend");
		statusBar.setFont(new Font("courier", Font.PLAIN, 14));
		
		getContentPane().add(mySplit, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		
		String blanks = "              ";
		// Blank text gives the initial panes their widths, 42 spaces on the left and 14 on the
		// right, so the divider starts toward the right.
		setLeftComponent(blanks+blanks+blanks);
		setRightComponent(blanks);

		int h = getToolkit().getScreenSize().height;
		int w = getToolkit().getScreenSize().width;
		// Centres the window at three quarters of the screen: on 1600x1200 the bounds are (200,
		// 150, 1200, 900).
		setBounds(w/8,h/8,(int)(w*0.75),(int)(h*.75));
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Clearing Main.frame lets the applet's button open a new window later.
				if (Main.isApplet) {
					Main.frame.dispose();
					Main.frame = null;
				}
				else {
					System.exit(0);
				}
			}
		});
		
		// A file argument sets Menu.directory to its parent; an empty array throws and is ignored;
		// a path that is neither file nor directory leaves Menu.directory unchanged.
		if (args != null) {
			try {
				File loadfile = new File(args[0]);
				if (loadfile.isDirectory()) {
					Menu.directory = loadfile;
				} else if (loadfile.isFile()) {
					Menu.directory = loadfile.getParentFile();
				}
			} catch (Exception ex) {
			}
		}
		
		setVisible(true);
		
	}

	public void setRightComponent(String mystring) {
		JTextArea myTextArea = new JTextArea(mystring);
		myTextArea.setEditable(false);
		myTextArea.setFont(new Font("courier",Font.PLAIN,14));
		setRightComponent(new JScrollPane(myTextArea));
	}

	public void setRightComponent(JComponent myComponent) {
		mySplit.setRightComponent(myComponent);
	}
	
	public void setLeftComponent(String mystring) {
		JTextArea myTextArea = new JTextArea(mystring);
		myTextArea.setEditable(false);
		setLeftComponent(new JScrollPane(myTextArea));
	}
	
	public void setLeftComponent(JComponent myComponent) {
		mySplit.setLeftComponent(myComponent);
	}

	public void setStatusBarText(String mytext) {
		// The leading space keeps the same indent as the welcome text.
		statusBar.setText(" "+mytext);
	}
}

/*
 * Starts the program both as an application and as an applet, and holds the program-wide state.
 * main opens a Frame with the command-line arguments; as an applet, start shows a button that
 * opens a Frame when none is open. The static fields hold settings and the selected tree node that
 * other classes read, for example exportType in Exporter and pbs in ScriptLauncher.
 */
package legend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import lcml.Description;

public class Main extends JApplet implements ActionListener {

	public static Frame frame;
	public static boolean isApplet;

	public void start() {
		JButton btn = new JButton("Run Legend");
		getContentPane().add(btn);
		btn.addActionListener(this);
	}
	
	public void stop() {
		frame = null;
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Only one window is opened at a time; frame goes back to null when the window is closed
		// or the applet stops.
		if (frame == null) {		
			isApplet = true;
			frame = new Frame();
		}
	}
	
	public static void main(String[] args) {			
		isApplet = false;
		frame = new Frame(args);
	}

	public static String checking = "ACTION";
	public static boolean showHidden = false;
	public static String displayType = "TABLE";
	public static String exportType = "NODE";
	public static boolean pbs = true;
	public static DescriptionTree.DescriptionTreeNode currentNode;
	public static boolean midValidating = false;
	
	/**
	 * currentNode must be set before this is called.
	 */
	public static Description getCurrentDescription() {
		return currentNode.getDescription();
	}
	
	/**
	 * Shows a modal error dialog over the main window; when frame is null, Swing uses a default
	 * frame instead.
	 */
	public static void ErrorMessage(String title, String text) {
		JOptionPane.showMessageDialog(frame, text, title, JOptionPane.ERROR_MESSAGE);
	}
}

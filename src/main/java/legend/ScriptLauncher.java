/*
 * Dialog for editing a script, saving it and running a command, then showing what the command
 * printed. Submitting writes the script text to scriptName, runs scriptCommand as a process, reads
 * its output and error streams on two StreamGobbler threads, waits for it to end, and shows the
 * output, then the errors, then any non-zero exit code. When Main.pbs is set, a PBSMonitor is
 * created with this launcher first; getOutput gives the shown text. All of this runs on the event
 * thread, so the dialog does not respond until the process ends.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import plugins.PBSMonitor;

public class ScriptLauncher extends JDialog implements ActionListener {
	
	private JTextArea scriptArea, outputArea;
	private String scriptCommand;
	private String scriptName;
	
	private int job;
	
	ScriptLauncher(String scriptText, String myScriptCommand, String myScriptName, JFrame parentframe) {
	
		scriptCommand = myScriptCommand;
		scriptName = myScriptName;
		
		scriptArea = new JTextArea();
		scriptArea.setText(scriptText);
		JScrollPane scriptScroll = new JScrollPane();
		scriptScroll.setViewportView(scriptArea);
		JPanel scriptPanel = new JPanel(new BorderLayout());
		scriptPanel.add(new JLabel(" Enter Script:"), BorderLayout.NORTH);
		scriptPanel.add(scriptScroll, BorderLayout.CENTER);
		
		outputArea = new JTextArea("");
		outputArea.setEditable(false);
		JScrollPane outputScroll = new JScrollPane();
		outputScroll.setViewportView(outputArea);
		JPanel outputPanel = new JPanel(new BorderLayout());
		outputPanel.add(new JLabel(" Output:"), BorderLayout.NORTH);
		outputPanel.add(outputScroll, BorderLayout.CENTER);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(Color.white);
		JSplitPane mySplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scriptPanel, outputPanel);
	
		JButton myButton = new JButton("Submit Script");
		myButton.addActionListener(this);		
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(myButton);
		bottomPanel.add(closeButton);
		
		getContentPane().add(mySplit, BorderLayout.CENTER);									
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		pack();
		setTitle("Launch Script");
		setSize(500, 326);
		setLocationRelativeTo(parentframe);
		setVisible(true);
		
		// Set after the dialog is shown, because a proportional divider location has no effect
		// before the split pane has a size.
		mySplit.setDividerLocation(0.5);
	 }
	 
	 public void actionPerformed(ActionEvent ae) {
	
		 String ac = ae.getActionCommand();
		 
		 if (ac=="Submit Script") {
		 
			 if (Main.pbs) {
				new PBSMonitor(this);
			 }
			 
			 // scriptName is resolved against the working directory; if writing fails, the error
			 // is shown and the command still runs.
			 try (FileWriter fw = new FileWriter(scriptName)) {
				fw.write(scriptArea.getText());
			 }
			 catch (Exception e) {
				Main.ErrorMessage("Error Writing Scriptfile", e.getMessage());
			 }			 
		 
			 String myText = "";									
		 
			 try {
				// exec splits the command string on whitespace and starts it directly, without a
				// shell.
				Process myProcess = Runtime.getRuntime().exec(scriptCommand);
			
				// Both streams are read at once, so the process cannot stall on a full output or
				// error pipe while waitFor waits.
				StreamGobbler errorGobbler  = new StreamGobbler(this, myProcess.getErrorStream());
				StreamGobbler outputGobbler = new StreamGobbler(this, myProcess.getInputStream());
					
				errorGobbler.start();
				outputGobbler.start();										
										
				String exitVal = "";
				// Only a non-zero exit code is reported, for example exit 2 adds "Exit value = 2".
				if ( myProcess.waitFor() != 0 ) exitVal = "Exit value = " + myProcess.exitValue() + "\n";
															
				// Waits for the reader thread to end; once it has ended, its whole text is visible
				// to this thread.
				while ( !outputGobbler.doneGobbling()) {}
				myText += outputGobbler.getGobbledStream();
										
				while ( !errorGobbler.doneGobbling()) {}
				myText += errorGobbler.getGobbledStream();
										
				myText += exitVal;
			}
												
			 catch (Exception e) {
				// Any exception replaces all output with its description.
				myText = e.toString();
			 }
					
			 outputArea.setText(myText);
		 }
		 if (ac=="Close") {
				this.dispose();
		 }					
	 }
	 
	 public String getOutput() {
	 	return outputArea.getText();
	 }

	/**
	 * Reads one stream line by line into a string until the stream ends, ending every line with
	 * "\n" whatever the source's line ending.
	 */
	public static class StreamGobbler extends Thread
	{
		String gobbledStream;
		String line;
		BufferedReader br;			
		private final ScriptLauncher launcher;
		
		public StreamGobbler(ScriptLauncher launcher, InputStream is) {
			this.launcher = launcher;					
			gobbledStream = "";
			line = null;
			br = new BufferedReader(new InputStreamReader(is));
		}
		
		public void run(){
			try {
				while ((line = br.readLine()) != null) {
					gobbledStream += line + "\n";
				}
			} catch (IOException ioe) {
				// On a read error the text read so far is kept and the thread ends.
				Main.ErrorMessage("ioe Exception", ioe.getMessage());   
			}
		}
		
		public String getGobbledStream() {
			return gobbledStream;
		}
		
		// line is also null before the first read, so only the thread's end tells that all is read
		public boolean doneGobbling() {
			return !isAlive();
		}
	}
}

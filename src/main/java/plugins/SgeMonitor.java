/*
 * Runs the batch system's qstat command and shows its job list as a table in a dialog, where the
 * user can refresh it, read selected jobs' details from qstat -j, or delete them with qdel. Every
 * command goes through executeProcess, which returns the standard output, plus an exit-value note
 * or an exception's text. getStatus rebuilds tableData and a new JTable on each call, and
 * MyTableModel reads tableData straight from the dialog, so the table always shows the last parsed
 * output. Each button's label is also its action command, which actionPerformed matches to choose
 * the step.
 */
package plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class SgeMonitor extends JDialog implements ActionListener{
	public static final String menuString = "SGE Monitor ...";
	public static final String tooltipString = "Provides a graphical display of the status of Sun Grid Engine.";
	
	/**
	 * Shown in place of the table whenever qstat's output does not begin with the job header, such
	 * as error text or the empty-queue message.
	 */
	private JTextArea myTextArea = new JTextArea();
	private JTable table;
	private JScrollPane myScroll;
	private JButton detailsButton;
	private JButton deleteButton;
	
	/**
	 * Filled only by getStatus's table branch; a row's cells stay null where its line had fewer
	 * fields than the ten columns.
	 */
	private	Object[][] tableData;
	
	// ============ CONSTRUCTOR =========
	public SgeMonitor( ) {
		
		myTextArea.setEditable(false);
		
		myScroll = new JScrollPane();
		myScroll.setBackground(Color.white);
		getContentPane().add(myScroll, BorderLayout.CENTER);
		
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(this);
		
		detailsButton = new JButton("Get Details ...");
		detailsButton.addActionListener(this);
		
		deleteButton = new JButton("Delete Job(s)");
		deleteButton.addActionListener(this);
		
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		
		JPanel myBottomPanel = new JPanel();
		
		myBottomPanel.add(refreshButton);
		myBottomPanel.add(detailsButton);
		myBottomPanel.add(deleteButton);
		myBottomPanel.add(closeButton);
		getContentPane().add(myBottomPanel, BorderLayout.SOUTH);
		
		pack();
		setTitle("SGE Status");
		setSize(560, 280);
		// Must follow the button creation, because getStatus enables or disables the details and
		// delete buttons.
		getStatus();
		setVisible(true);
	}
	
	// ============ PROCESS EXECUTION =========
	public String executeProcess(String myCommand) {
		String myText = "";
		try {
			// Runtime.exec(String) splits the command on whitespace, so the job id passed to qstat
			// or qdel becomes its own argument.
			Process myProcess = Runtime.getRuntime().exec(myCommand);
			BufferedReader myReader
			= new BufferedReader
			(new InputStreamReader(myProcess.getInputStream()));
			String lineRead = null;
			// Only standard output is collected, and all of it is read before waitFor is called.
			while ((lineRead = myReader.readLine()) != null)
				myText = myText + lineRead + "\n";
			//----- wait for process finishing -----
			try {
				// A nonzero exit appends "exit value = N" with no trailing newline; an exception
				// replaces everything read so far with its own text.
				if (myProcess.waitFor() != 0)
					myText = myText + "exit value = " + myProcess.exitValue();
			}
			catch (InterruptedException e) {myText = e.toString();}
		}
		catch (IOException e) {myText = e.toString();}
		return myText;
	}
	
	// ============ SGE STATUS =========
	public void getStatus() {
		String myText = executeProcess("qstat");
		
		if (myText.startsWith("job-ID")) {
			detailsButton.setEnabled(true);
			deleteButton.setEnabled(true);
			
			// Strip myText of the junk at the beginning
			String[] lines = myText.split("\n");		// Break raw input into rows
			// Lines after the header line and the line below it are job rows; split drops trailing
			// empty strings, so the final newline adds no row.
			String[] rows = new String[lines.length - 2];
			System.arraycopy(lines, 2, rows, 0, lines.length - 2);	// drop first 2
			
			tableData = new Object[rows.length][10];
			
			// Now, to create the table data
			for (int i = 0; i < rows.length; i++) {
				// Trimming first keeps leading spaces from producing an empty first field. With 9
				// or 10 fields each field keeps its index; with 8, fields 0 to 6 stay put and
				// field 7 goes to column 9, leaving Queue and Master null.
				String[] columns = rows[i].trim().split("\\s+");
				// A waiting job has no queue and no master, so a field after its time is its
				// ja-task-ID.
				for (int j = 0; j < columns.length; j++)	// Step through single job characteristic
					tableData[i][(j < 7 || columns.length > 8) ? j : j + 2] = columns[j];
			}
			
			// A fresh table and model are built on every refresh, so any earlier row selection is
			// lost.
			table = new JTable(new MyTableModel());
			table.getTableHeader().setReorderingAllowed(false);
			// AbstractTableModel reports Object as every column's class, so this one renderer
			// draws every cell.
			table.setDefaultRenderer(Object.class, new MyLabelRenderer());
			table.getColumnModel().getColumn(0).setPreferredWidth(60);
			table.getColumnModel().getColumn(1).setPreferredWidth(60);
			table.getColumnModel().getColumn(2).setPreferredWidth(120);
			table.getColumnModel().getColumn(3).setPreferredWidth(60);
			table.getColumnModel().getColumn(4).setPreferredWidth(45);
			table.getColumnModel().getColumn(5).setPreferredWidth(100);
			table.getColumnModel().getColumn(6).setPreferredWidth(75);
			table.getColumnModel().getColumn(7).setPreferredWidth(120);
			table.getColumnModel().getColumn(8).setPreferredWidth(75);
			table.getColumnModel().getColumn(9).setPreferredWidth(95);
			
			myScroll.setViewportView(table);
		}
		else {
			detailsButton.setEnabled(false);
			deleteButton.setEnabled(false);
			
			// The identity test holds because executeProcess returns its untouched "" literal when
			// qstat prints nothing and exits 0; tableData keeps its previous rows here.
			if (myText == "")
				myText = "No jobs are running.";
			myTextArea.setText(myText);
			myScroll.setViewportView(myTextArea);
		}
	}
	
	public void getDetails() {
		String details = "";
		int[] selectedRows = table.getSelectedRows();
		
		if (selectedRows.length == 0) {
			ErrorMessage("Unable to Get Details", "No jobs are selected.");
			getStatus();
			return;
		}
		// Concatenate jobs
		for (int i = 0; i < selectedRows.length; i++) {
			// The value in column 0 is the first whitespace-separated field of the row, passed
			// whole to qstat -j.
			String jobId = table.getValueAt(selectedRows[i], 0).toString();
			String jobInfo = executeProcess("qstat -j " + jobId);
			// Truncate necessary information only
			int usageIndex = jobInfo.indexOf("usage");
			int schedulingIndex = jobInfo.indexOf("scheduling");
			// If "usage" is missing the section starts at 0; if "scheduling" is missing it ends
			// one character short of the end, which drops a trailing newline.
			if (usageIndex == -1)
				usageIndex = 0;
			if (schedulingIndex == -1)
				schedulingIndex = jobInfo.length() - 1;
			String section = jobInfo.substring(usageIndex, schedulingIndex);	// retrieve the middle
			// Both patterns hold no regex metacharacters, so they match literally: "usage: cpu=1,
			// mem=2" becomes "usage: \n\tcpu=1\n\tmem=2".
			section = section.replaceAll("cpu", "\n\tcpu").replaceAll(", ", "\n\t");	// add tabs and newlines
			details += ("\nINFORMATION ON JOB " + jobId + "\n" + section);
		}
		// Removes the newline that begins the first job's block.
		String trimmedDetails = details.trim();
		// Create and show the details dialog
		new MyDetailsDialog(this, trimmedDetails, this);
	}
	
	public void deleteJob() {
		int[] selectedRows = table.getSelectedRows();
		
		if (selectedRows.length == 0) {
			ErrorMessage("Unable to Delete Jobs", "No jobs are selected.");
			getStatus();
			return;
		}
		
		// Ids are read before the confirmation dialog, and each one gets its own qdel run whose
		// output follows its "Job id:" prefix.
		String[] jobIds = new String[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++)
			jobIds[i] = table.getValueAt(selectedRows[i], 0).toString();
		
		// Prompt user
		int returnval= JOptionPane.showConfirmDialog (this, "Delete selected job(s)?","Delete Confirmation",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (returnval== JOptionPane.YES_OPTION){
			// Kill
			String message = "";
			for (int i = 0; i < selectedRows.length; i++)
				message += "Job " + jobIds[i] + ": " + executeProcess("qdel " + jobIds[i]) + "\n";
			
			// Prompt killing result
			JOptionPane.showMessageDialog (this, message, "Delete Job", JOptionPane.PLAIN_MESSAGE);
		}
		// Refreshes whether or not the user confirmed, so deleted jobs drop out of the table.
		getStatus();
	}
	
	public void closeThis() {
		dispose();
	}
	
	// ============ ACTION LISTENING =========
	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		
		// Comparing with == works because each button's action command defaults to its label, and
		// these labels are the same interned literals.
		if (ac == "Refresh")
			getStatus();
		else if (ac == "Get Details ...")
			getDetails();
		else if (ac == "Delete Job(s)")
			deleteJob();
		else if (ac == "Close")
			closeThis();
	}
	
	public void ErrorMessage(String msgTitle, String msgText) {
		JOptionPane.showMessageDialog (
				this,msgText,msgTitle, JOptionPane.ERROR_MESSAGE);
	}
	
	static class MyDetailsDialog extends JDialog implements ActionListener {
		
		MyDetailsDialog(SgeMonitor parent, String text, JDialog parentDialog) {
			JTextArea textArea = new JTextArea(text);
			textArea.setEditable(false);
			
			JScrollPane textScroll = new JScrollPane();
			textScroll.setViewportView(textArea);
			
			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(this);
			
			JPanel bottomPanel = new JPanel();
			bottomPanel.add(closeButton);
			
			getContentPane().add(textScroll, BorderLayout.CENTER);
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);
			
			pack();
			setTitle("Job Details");
			// Setting the size after pack overrides the packed size.
			setSize(232, 196);
			setLocationRelativeTo(parentDialog);
			setVisible(true);
		}
		public void actionPerformed(ActionEvent ae) {
			if (ae.getActionCommand() == "Close") {
				dispose();
			}
		}
	}
	
	/**
	 * An inner class reading the dialog's tableData, so getStatus must fill tableData before
	 * building the model.
	 */
	class MyTableModel extends AbstractTableModel {
		private String[] columnNames;
		
		MyTableModel() {
			super();
			columnNames = new String[] {"Job-ID", "Priority", "Name", "User", "State", "Date", "Time", "Queue", "Master", "JA-Task-ID"};
		}
		public int getColumnCount() {return columnNames.length;}
		
		public int getRowCount() {return tableData.length;}
		
		public String getColumnName(int col) {return columnNames[col];}
		
		public Object getValueAt(int row, int col) {return tableData[row][col];}
	}
	
	static class MyLabelRenderer extends JLabel implements TableCellRenderer {
		MyLabelRenderer() {
			super();
		}
		
		/**
		 * One label instance paints every cell, so background, alignment, font and text are all
		 * reset on each call; null cells show as empty text.
		 */
		public Component getTableCellRendererComponent(JTable table, Object myString, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			if (isSelected)
				setBackground(table.getSelectionBackground());
			if (!isSelected)
				setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.CENTER);
			setFont(table.getFont());
			if (myString == null)
				setText("");
			else
				setText(myString.toString());	// In case we get BOOLEAN...
			return this;
		}
	}
}

package plugins;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import legend.ScriptLauncher;

/**
 * qstat rows are processed with regular expressions, in conjunction with java's split method.
 * Note that "\\s+" is the regular expression for whitespace, and "\\s" is the regular expression for one whitespace
 * character, so that consecutive whitespaces will have "" between them.<br><br>
 *
 * Opened from the script launcher, refreshes automatically and shows a message dialog when the run is complete.<br><br>
 */
public class PBSMonitor extends JDialog implements ActionListener{
	public static final String menuString = "PBS Monitor ...";
	public static final String tooltipString = "Provides a graphical display of the status of PBS.";
	
	private	JTextArea myTextArea;
	private JTable table;
	private JScrollPane myScroll;
	private JButton detailsButton;
	private JButton deleteButton;
	
	private	Object[][] tableData;
	
	private ScriptLauncher launch;
	private int job;
	
	private Timer refresh;
	
	// ============ CONSTRUCTOR =========
	// Started from the Extensions menu there is no launcher, so no run is watched.
	public PBSMonitor() {
		this(null);
	}
	
	public PBSMonitor(ScriptLauncher launch) {
		this.launch = launch;
		
		myTextArea = new JTextArea();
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
		setTitle("PBS Status");
		setSize(560, 280);
		// getStatus enables or disables detailsButton and deleteButton, so both must already
		// exist. It runs before setVisible so the first view is already filled.
		getStatus();
		setVisible(true);
		
		// Keep refreshing while the launched job is running
		refresh = new Timer(2000, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				getStatus();
				try {
					// An empty launcher output means there is no job id to watch, so the timer
					// keeps running without ever announcing completion.
					String output = PBSMonitor.this.launch.getOutput().trim();	// trim() removes whitespace
					if (!output.equals("")) {
						boolean stopped = true;
						// tableData has no rows once the queue is empty.
						for (int i = 0; i < tableData.length; i++) {
							if (((String) tableData[i][0]).trim().equals(output)) {
								stopped = false;
								break;
							}
						}
						// The run counts as done once no row's Job id equals the launcher output.
						// "Run done!" is shown once and the timer stops.
						if (stopped) {
							JOptionPane.showMessageDialog(PBSMonitor.this, "Run done!");
							refresh.stop();
						}
					}
				}
				catch (Exception ex) {}
			}
		});
		// The first poll happens 2 s after the dialog is shown. Without a launcher, only Refresh refreshes.
		if (launch != null)
			refresh.start();
		// Closed by its window's own control, it stops its timer as Close does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				closeThis();
			}
		});
	}
	
	// ============ PROCESS EXECUTION =========
	public String executeProcess(String myCommand) {
		// Returns only standard output, one "\n" per line. A non-zero exit appends "exit value =
		// N" with no newline. An IOException or InterruptedException replaces the whole text with
		// the exception string. Output is read to end of stream before waitFor.
		String myText = "";
		try {
			// exec(String) splits the command on whitespace and uses no shell, so "qstat -f 123"
			// becomes three arguments.
			Process myProcess = Runtime.getRuntime().exec(myCommand);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(myProcess.getInputStream()));
			String lineRead = null;
			while ((lineRead = myReader.readLine()) != null)
				myText = myText + lineRead + "\n";
			
			try {
				if (myProcess.waitFor() != 0)
					myText = myText + "exit value = " + myProcess.exitValue();
			}
			catch (InterruptedException e) {myText = e.toString();}
		}
		catch (IOException e) {myText = e.toString();}
		
		return myText;
	}
	
	// ============ PBS STATUS =========
	public void getStatus() {
		String myText = executeProcess("qstat");
		
		// Only output that begins with the qstat header is parsed as a job table. Empty output,
		// error text or an "exit value" message go to the text area instead.
		if (myText.startsWith("Job id")) {
			detailsButton.setEnabled(true);
			deleteButton.setEnabled(true);
			
			// Strip myText of the junk at the beginning
			String[] rawRows = myText.split("\n");		// Break raw input into rows
			// Drops the header line and the line under it. Five lines of output give three rows.
			// split("\n") discards the trailing empty string, so the final newline adds no row.
			String[] rows = new String[rawRows.length - 2];
			System.arraycopy(rawRows, 2, rows, 0, rawRows.length - 2);	// drop first 2
			
			// Six columns, matching MyTableModel. A row with fewer fields leaves null cells, which
			// MyLabelRenderer shows as "".
			tableData = new Object[rows.length][6];
			
			// Now, to create the table data
			for (int i = 0; i < rows.length; i++) {	
				// trim stops leading spaces from producing an empty first field, and "\\s+"
				// collapses the padding between columns. "  12.srv  job1  ann" gives ["12.srv",
				// "job1", "ann"].
				String[] splitupcol= rows[i].trim().split("\\s+");
				for (int j = 0; j < splitupcol.length; j++)	// Step through single job characteristic
					tableData[i][j] = splitupcol[j];//Job id,name,user,cputime (Different Column)
			}
			
			// A new table is built on every refresh, including each timer tick, so any row
			// selection is lost.
			table = new JTable(new MyTableModel());
			table.getTableHeader().setReorderingAllowed(false);
			// AbstractTableModel reports Object for every column, so this renderer handles every
			// cell.
			table.setDefaultRenderer(Object.class, new MyLabelRenderer());
			table.getColumnModel().getColumn(0).setPreferredWidth(80);
			table.getColumnModel().getColumn(1).setPreferredWidth(80);
			table.getColumnModel().getColumn(2).setPreferredWidth(80);
			table.getColumnModel().getColumn(3).setPreferredWidth(60);
			table.getColumnModel().getColumn(4).setPreferredWidth(20);
			table.getColumnModel().getColumn(5).setPreferredWidth(80);
			
			myScroll.setViewportView(table);
		}
		else {
			detailsButton.setEnabled(false);
			deleteButton.setEnabled(false);
			
			// The identity test holds because executeProcess returns its untouched "" literal when
			// qstat prints nothing and exits 0. The queue is then empty, and so is tableData.
			if (myText == "") {
				myText = "No jobs are running.";
				tableData = new Object[0][6];
			}
			myTextArea.setText(myText);
			myScroll.setViewportView(myTextArea);
		}
	}
	
	public void getDetails() {
		int[] rowIndices = table.getSelectedRows();
		
		// Shows an error and refreshes the view when nothing is selected.
		if (rowIndices.length == 0) {
			ErrorMessage("Unable to Get Details", "No jobs are selected.");
			getStatus();
			return;
		}
		// Concatenate jobs
		String myText = "";
		for (int i = 0; i < rowIndices.length; i++) {
			// Drop the last three characters of the job id
			String jobID = table.getValueAt(rowIndices[i], 0).toString().substring(0, table.getValueAt(rowIndices[i], 0).toString().length() - 3);
			// Each job's "qstat -f" output is followed by a blank line.
			myText += executeProcess("qstat -f " + jobID) + "\n";
		}
		// Create and show the details dialog
		new MyDetailsDialog(this, myText, this);
	}
	
	public void deleteJob() {
		int[] rowIndices = table.getSelectedRows();
		
		if (rowIndices.length == 0) {
			ErrorMessage("Unable to Delete Jobs", "No jobs are selected.");
			getStatus();
			return;
		}
		
		// Ids are copied before the confirmation dialog, because the timer can rebuild the table
		// while that dialog is open.
		String[] rowIDs = new String[rowIndices.length];
		for (int i = 0; i < rowIndices.length; i++)
			rowIDs[i] = table.getValueAt(rowIndices[i], 0).toString();
		
		// Prompt user
		int returnval= JOptionPane.showConfirmDialog (this, "Delete selected job(s)?","Delete Confirmation",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (returnval== JOptionPane.YES_OPTION){
		// Kill
			String myText = "";
			for (int i = 0; i < rowIndices.length; i++)
				myText += "Job " + rowIDs[i].substring(0, rowIDs[i].length() - 3) + " Deleted.\n" + executeProcess("qdel " + rowIDs[i].substring(0, rowIDs[i].length() - 3)) + "\n";
		
		// Prompt killing result
			JOptionPane.showMessageDialog (this, myText, "Delete Job", JOptionPane.PLAIN_MESSAGE);
		}
		// Refreshes whether or not the deletion was confirmed.
		getStatus();
	}
	
	public void closeThis() {
		// The timer is stopped first so it cannot call getStatus again on the disposed dialog.
		refresh.stop();
		dispose();
	}
	
	// ============ ACTION LISTENING =========
	public void actionPerformed(ActionEvent ae) {
		String ac = ae.getActionCommand();
		
		// Each button's action command defaults to its label, which is the same interned literal
		// used here. A label change must be made in both places.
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
	
	/**
	 * A separate dialog with no owner. Its Close button disposes only this dialog.
	 */
	static class MyDetailsDialog extends JDialog implements ActionListener {
		MyDetailsDialog(PBSMonitor owner, String output, JDialog parentDialog) {
			JTextArea outputArea = new JTextArea(output);
			outputArea.setEditable(false);
			
			JScrollPane outputScroll = new JScrollPane();
			outputScroll.setViewportView(outputArea);
			
			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(this);
			
			JPanel bottomPanel = new JPanel();
			bottomPanel.add(closeButton);
			
			getContentPane().add(outputScroll, BorderLayout.CENTER);
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);
			
			pack();
			setTitle("Job Details");
			setSize(432, 346);
			setLocationRelativeTo(parentDialog);
			setVisible(true);
		}
		public void actionPerformed(ActionEvent ae) {
			if (ae.getActionCommand() == "Close")
				dispose();
		}
	}
	
	/**
	 * A non-static inner class, so it always reads the monitor's current tableData array.
	 */
	class MyTableModel extends AbstractTableModel {
		private String[] columnNames;
		
		MyTableModel() {
			super();
			columnNames = new String[] {"Job id", "Name", "User", "Time Use", "S", "Queue"};
		}
		public int getColumnCount() {return columnNames.length;}
		
		public int getRowCount() {return tableData.length;}
		
		public String getColumnName(int col) {return columnNames[col];}
		
		public Object getValueAt(int row, int col) {return tableData[row][col];}
	}
	
	/**
	 * One label instance paints every cell. Its background is set on both branches so a selection
	 * colour never carries over to the next cell.
	 */
	static class MyLabelRenderer extends JLabel implements TableCellRenderer {
		MyLabelRenderer() {
			super();
		}
		public Component getTableCellRendererComponent(JTable table, Object myString, boolean isSelected, boolean hasFocus, int row, int column) {
			// Without this, a JLabel does not paint its background.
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

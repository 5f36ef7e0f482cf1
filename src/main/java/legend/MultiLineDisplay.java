/*
 * Modal dialog for editing one Var's value as multi-line text. Because the dialog is modal and
 * shown at the end of the constructor, construction blocks until the dialog closes. The button
 * checks the text with the var's validate and stores it only when that returns an empty string;
 * otherwise it restores the stored value and shows the message.
 */
package legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lcml.Var;

public class MultiLineDisplay extends JDialog implements ActionListener
 {

	Var var;
	JTextArea textArea;

	MultiLineDisplay(Var myVar, Component parentComponent) {
	
		var = myVar;
		textArea = new JTextArea();
		textArea.setText(var.getValue());
		textArea.setBorder(BorderFactory.createLineBorder(Color.white,2));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(textArea);

		JButton closeButton = new JButton("Editing Completed");
		closeButton.addActionListener(this);
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(closeButton);
		
		getContentPane().add(scrollPane, BorderLayout.CENTER);									
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		pack();
		setModal(true);
		setTitle("MultiLine Display - "+var.getName());
		// The fixed size set after pack replaces the packed size.
		setSize(400, 225);
		setLocationRelativeTo(parentComponent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ae) {
	
		// The action command is the button's label, since no other command is set.
		if (ae.getActionCommand() == "Editing Completed") {
			String text = textArea.getText();
			String errorString = var.validate(text);		
			if (errorString.equals(""))	{
				var.setValue(text);
				this.dispose();
			}
			else {
				// Rejected text is discarded, so editing starts again from the stored value.
				textArea.setText(var.getValue());
				Main.ErrorMessage("Invalid Input", errorString);
			}
		}
	}
}

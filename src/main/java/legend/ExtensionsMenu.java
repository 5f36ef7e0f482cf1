/*
 * Builds the "Extensions" menu once, at construction, from classes in a "plugins" folder under
 * each class path entry. Each .class file that loads as plugins.<name> and has a public static
 * menuString field gets an item, with an optional tooltipString. Choosing an item creates a new
 * instance of the class, so a plugin does its work in its no-argument constructor. The menu is
 * disabled when no plugin is found.
 */
package legend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ExtensionsMenu extends JMenu {
	
	public ExtensionsMenu() {
	super("Extensions");
	
		StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"),File.pathSeparator);
		while (st.hasMoreTokens()) {
			String path = st.nextToken();
			File classpath = new File(path+"/plugins");		
			String[] files = classpath.list();
			if (files != null) {
				for (int i=0;i<files.length;i++) {
					if (files[i].endsWith(".class")) {
						// Drops the six-character ".class" suffix, so "Grid.class" becomes "Grid".
						String className = files[i].substring(0,files[i].length() - 6);
						try {
							Class myClass = Class.forName("plugins."+className);				
							// get(null) reads a static field; a class that fails to load or lacks
							// this field gets no menu item and no message.
							String menuString = (String)myClass.getField("menuString").get(null);						
							JMenuItem mi = new JMenuItem(menuString);
							mi.addActionListener(new MyActionListener(className));
							try {
								String tooltipString = (String)myClass.getField("tooltipString").get(null);
								mi.setToolTipText(tooltipString);
							} catch (Exception eToolTip) {}
							add(mi);				
						} catch (Exception e) {}
					}
				}
			}
		}
		
		setToolTipText("Used to launch any available plugins.");
		if (this.getItemCount() == 0) this.setEnabled(false);
		
	}
	
	class MyActionListener implements ActionListener {
	
		private String className;
		
		MyActionListener(String myClass) {
			className = myClass;
		}
		
		public void actionPerformed(ActionEvent ae) {
			try {
				Class myClass = Class.forName("plugins."+className);
				// The class is loaded again by name on each click, and each click makes a new
				// instance.
				myClass.newInstance();
			} catch (Exception e) {
				Main.ErrorMessage("Error Launching Plugin", e.getMessage());
			}
		}
	}
}

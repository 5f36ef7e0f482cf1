/*
 * Checks how Main starts on top of GuiTest, which has already opened the program on the examples
 * folder and answers every option pane: the main window's menus and status text, the working
 * folder taken from a folder or file argument, the applet button that opens a window, and the
 * Extensions menu starting a plugin window without any message.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuBar;

import org.junit.Test;

import plugins.PBSMonitor;
import plugins.SgeMonitor;

public class MainTest extends GuiTest {

	@Test
	public void startsTheMainWindowInTheFolderGiven() throws Exception {
		JMenuBar bar = Main.frame.getJMenuBar();
		assertTrue(Main.frame.isShowing());
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Options", bar.getMenu(1).getText());
		assertEquals("Extensions", bar.getMenu(2).getText());
		assertEquals(" Welcome to Legend", statusBar());
		assertEquals(EXAMPLES, Menu.directory);

		// a file argument sets its folder
		onEdt(() -> { Main.frame.dispose(); Main.main(new String[] {new File(EXAMPLES, "model.xml").getPath()}); return null; });
		assertEquals(EXAMPLES, Menu.directory);
	}

	@Test
	public void appletButtonOpensTheWindowAndClosingItOnlyDisposesIt() throws Exception {
		// Disposing the frame and clearing Main.frame first means the applet button must build its
		// own window, and the Main.frame read below is that new one.
		onEdt(() -> { Main.frame.dispose(); Main.frame = null; return null; });
		Main applet = new Main();
		onEdt(() -> { applet.start(); ((JButton) applet.getContentPane().getComponent(0)).doClick(); return null; });
		Frame frame = Main.frame;
		assertNotNull(frame);
		assertTrue(Main.isApplet);
		assertTrue(frame.isShowing());

		// In applet mode, a closing event is expected to clear Main.frame and dispose the frame
		// rather than end the process.
		onEdt(() -> { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); return null; });
		assertNull(Main.frame);
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void extensionsMenuListsAndStartsThePlugins() throws Exception {
		assertNotNull(button(Main.frame.getJMenuBar(), SgeMonitor.menuString));
		menu(PBSMonitor.menuString);
		assertTrue(waitFor(PBSMonitor.class).isShowing());
		// The answering thread records every option pane it sees, so an empty list shows that the
		// plugin opened without one.
		assertTrue(messages.isEmpty());
	}
}

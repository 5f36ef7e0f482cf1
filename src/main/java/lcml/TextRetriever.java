/*
 * Reads a local file or a URL line by line into one string, ending every line with "\n" whatever
 * the source's line endings, and decoding with the platform default charset. Any exception is
 * reported in a modal Swing error dialog. The text read before the failure is returned, possibly
 * empty.
 */
package lcml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JOptionPane;

public class TextRetriever {

  public TextRetriever() {
  }

  public static String getFileContent(File file) {
    StringBuffer fileContent = new StringBuffer();

    try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      String s;

      while ((s = in.readLine()) != null)
        fileContent.append(s + "\n");
    } catch (Exception e) { ErrorMessage("Error Reading File", e.getMessage());
    }

    return fileContent.toString();
  }

  public static String getURLContent(URL url) {
    StringBuffer urlContent = new StringBuffer();

    try {
      URLConnection connection = url.openConnection();
    	connection.connect();

	    InputStream is = connection.getInputStream();
	    try (BufferedReader data = new BufferedReader(new InputStreamReader(is))) {
	    String s;
	    while ((s = data.readLine()) != null)
	    urlContent.append(s + "\n");
	    }
    } catch (Exception e) { ErrorMessage("Error Reading URL", e.getMessage());
    }

    return urlContent.toString();
  }

  /**
   * Shows a modal dialog with no parent window, so the calling thread blocks until the user
   * dismisses it.
   */
  public static void ErrorMessage(String title, String text) {
    JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
  }
}

package lcml;

import java.net.URL;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Loads an XML document from a URL string and hands back its root element, showing a dialog on any
 * failure.
 */
public class XmlParser {
	
	//Defines setting for schema validation to true/false
	private static boolean schemaValidate = false; 
	
	//takes in a string to parse and returns an Element object
	public static Element parse(String str)
	{
		//first make a URL out of the string passed in
		URL url = null;
		try
		{
			// Any string that is not a valid URL fails here, including a plain file path without a
			// "file:" scheme.
			url = new URL(str);
		}
		catch (Exception e)
		{
			ErrorMessage("Error Opening File", e.getMessage());
			// Failures return an element named "ERROR" rather than null, so callers always get an
			// element.
			return new Element("ERROR");
		}
	
		//create a SAXBuilder object using Apache Xerces' SAXParser with 
		//validation following the schemaValidate setting
		SAXBuilder sax = new SAXBuilder("org.apache.xerces.parsers.SAXParser", schemaValidate);
		//do not resolve external entities
		sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// With both entity features off, external entities named in the document are not fetched.
		sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Schema checking needs this feature as well as the validating flag passed to the builder.
		if (schemaValidate)
		{
			String xsd = "http://apache.org/xml/features/validation/schema";
			sax.setFeature(xsd, true );
		}
		
		//now try and parse the XML file and return the root Element
		Document doc;
		try
		{
			//build Document object
			doc = sax.build(url);
			//return the root Element!
			return doc.getRootElement();
		}
		catch (Exception e)
		{
			ErrorMessage("Error Parsing File", e.getMessage());
			return new Element("ERROR");
		}	
	}
	

	//Sets whether schema validation should be used
	public static void setSchemaValidate(boolean schemaValidationSetting){
		// The setting is static and shared, so it applies to every later parse call.
		schemaValidate = schemaValidationSetting;
	}
	
	//Creates an Error message if an exception is thrown
	public static void ErrorMessage(String title, String text) {
		JOptionPane.showMessageDialog(null, text,
				title, JOptionPane.ERROR_MESSAGE);
	}
	
}

package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Description {

	private Element description;
	private Vector descriptionChildrenVector;
	private String location;
	private Description parent;

	public Description(Element descriptionElement, String locationString, Description parentDescription) {  // Constructor A

		description = descriptionElement;
		location = locationString;
		parent = parentDescription;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return description;

	}
	
	public Description getParent() {  // Method 2
		
		return parent;
		
	}

	public String getLocation() {  // Method 3

		return location;

	}
	
	/**
	 * Everything before the last slash, e.g. "a/b/c.xml" gives "a/b". With no slash, lastIndexOf
	 * returns -1 and substring throws.
	 */
	public String getPath() {  // Method 4
		
		return location.substring(0, location.lastIndexOf("/"));
		
	}
	
	/**
	 * E.g. "a/b/c.xml" gives "c.xml". With no slash, the whole location is returned.
	 */
	public String getFileName() {  // Method 5
		
		return location.substring(location.lastIndexOf("/") + 1);
		
	}

	public String getDescriptionName() {  // Method 6

		// descriptionName e.g. Child1

		if (description.getChild("descriptionName") != null) {
			return description.getChildText("descriptionName");
		}
		else {
			return "ERROR";
		}

	}

	public String getDescriptionInfo() {  // Method 7

		// descriptionInfo e.g. Description for child 1

		if (description.getChild("descriptionInfo") != null) {
			return description.getChildText("descriptionInfo");
		}
		else {
			return "ERROR";
		}

	}

	public boolean hasDescriptionMetadata() {  // Method 8

		// boolean, can yes or no to get metadata

		if (description.getChild("descriptionMetadata") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * These object getters return null, not "ERROR", when the child is absent, so check the
	 * matching has method first.
	 */
	public DescriptionMetadata getDescriptionMetadata() {  // Method 9

		// Metadata

		if (description.getChild("descriptionMetadata") != null) {
			return new DescriptionMetadata(description.getChild("descriptionMetadata"));
		}
		else {
			return null;
		}

	}
	
	public boolean hasDescriptionChildren() {  // Method 10

		// boolean, can yes or no to get children

		if (description.getChild("descriptionChildren") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public DescriptionChildren getDescriptionChildren() {  // Method 11

		// Children

		if (description.getChild("descriptionChildren") != null) {
			return new DescriptionChildren(description.getChild("descriptionChildren"));
		}
		else {
			return null;
		}

	}

	public boolean hasDescriptionTarget() {  // Method 12

		// boolean, can yes or no to get target

		if (description.getChild("descriptionTarget") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public DescriptionTarget getDescriptionTarget() {  // Method 13

		// Target

		if (description.getChild("descriptionTarget") != null) {
			return new DescriptionTarget(description.getChild("descriptionTarget"));
		}
		else {
			return null;
		}

	}

	public boolean hasDescriptionContent() {  // Method 14

		// boolean, can yes or no to get descriptionContent

		if (description.getChild("descriptionContent") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public DescriptionContent getDescriptionContent() {  // Method 15

		// Content

		if (description.getChild("descriptionContent") != null) {
			// Passes this description so the content can reach back to its owner.
			return new DescriptionContent(description.getChild("descriptionContent"), this);
		}
		else {
			return null;
		}

	}

	public boolean hasDescriptionReplacements() {  // Method 16

		// boolean, can yes or no to get descriptionReplacements

		if (description.getChild("descriptionReplacements") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public DescriptionReplacements getDescriptionReplacements() {  // Method 17

		// Replacements

		if (description.getChild("descriptionReplacements") != null) {
			return new DescriptionReplacements(description.getChild("descriptionReplacements"), this);
		}
		else {
			return null;
		}

	}

	public boolean hasDescriptionConstraints() {  // Method 18

		// boolean, can yes or no to get descriptionConstraints

		if (description.getChild("descriptionConstraints") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public DescriptionConstraints getDescriptionConstraints() {  // Method 19

		// Constraints

		if (description.getChild("descriptionConstraints") != null) {
			return new DescriptionConstraints(description.getChild("descriptionConstraints"));
		}
		else {
			return null;
		}

	}
	
	public Vector getChildren() {  // Method 20

		// Children may be given by a location relative to this description's path,
		// by an absolute location, or inline as a nested description element
		
		Vector children = new Vector();
		
		Element descriptionChildren = description.getChild("descriptionChildren");
		if (descriptionChildren != null) {
			for (Iterator dc = descriptionChildren.getChildren().iterator(); dc.hasNext();) {
				Element descriptionChild = (Element) dc.next();
				// The three forms are not exclusive. A child carrying several of them adds one
				// Description per form present.
				if (descriptionChild.getChild("location") != null) {
					// Resolved against this description's directory, e.g. path "a/b" and location
					// "c.xml" give "a/b/c.xml".
					String myUrl = getPath() + "/" + descriptionChild.getChildText("location");
					Element childElement = XmlParser.parse(myUrl);
					children.add(new Description(childElement, myUrl, this));
				}
				if (descriptionChild.getChild("absoluteLocation") != null) {
					String myUrl = descriptionChild.getChildText("absoluteLocation");
					Element childElement = XmlParser.parse(myUrl);
					children.add(new Description(childElement, myUrl, this));
				}
				if (descriptionChild.getChild("description") != null) {
					Element childElement = descriptionChild.getChild("description");
					// An inline child shares this description's location, so its getPath matches
					// the parent's.
					String childLocation = getLocation();
					children.add(new Description(childElement, childLocation, this));
				}
			}
		}
		
		// Cached for getChildrenVector. Linked children are parsed again on every call.
		descriptionChildrenVector = children;
		return children;
		
	}
	
	/**
	 * Null until getChildren has run at least once.
	 */
	public Vector getChildrenVector() {  // Method 21
		
		// Children as built by the last call to getChildren
		return descriptionChildrenVector;
		
	}

	// Calculations methods

	public String createOutput() {  // Method 22

		String text = "";

		// Replacements act only on this text. Without content, text stays empty and no key can
		// match.
		if (hasDescriptionContent()) {
			text = text + getDescriptionContent().createOutput();
		}

		if (hasDescriptionReplacements()) {
			for (Iterator i = getDescriptionReplacements().getReplacements().iterator(); i.hasNext();) {
				Replacement replacement = (Replacement) i.next();
				String key = replacement.getReplacementKey();
				String replacementText = replacement.getReplacementContent().createOutput();
				// Only the first occurrence of each key is replaced. Replacements run in document
				// order, so a later key can match text inserted by an earlier one.
				if (text.indexOf(key) != -1) {
					// the key was found, replace the text
					text = text.substring(0, text.indexOf(key)) + replacementText + text.substring(text.indexOf(key) + key.length());
				}
			}
		}

		return text;

	}

}

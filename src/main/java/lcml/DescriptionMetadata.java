/*
 * Reads fifteen metadata fields of a descriptionMetadata element, each stored as a child element
 * of its own name. Every field has a has method that tests whether that child exists and a get
 * method that returns its text, or the string "ERROR" when it is absent. A caller that must tell a
 * missing field from one whose text is literally ERROR calls the has method first. Nothing here
 * changes the element.
 */
package lcml;

import org.jdom.Element;

public class DescriptionMetadata {

	private Element descriptionMetadata;

	public DescriptionMetadata(Element descriptionMetadataElement) {  // Constructor A

		descriptionMetadata = descriptionMetadataElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		// Returns the wrapped element itself, so changes made through it alter what the getters
		// below read.
		return descriptionMetadata;

	}



	/**
	 * getChild looks only at direct children, so a title nested deeper is not found; an empty
	 * title element still counts as present.
	 */
	public boolean hasTitle() {  // Method 2

		if (descriptionMetadata.getChild("title") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Gives the text of the first title child as written, untrimmed, and an empty string for an
	 * empty element.
	 */
	public String getTitle() {  // Method 3

		if (descriptionMetadata.getChild("title") != null) {
			return descriptionMetadata.getChildText("title");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasCreator() {  // Method 4

		if (descriptionMetadata.getChild("creator") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * With several creator children only the first is read; the others cannot be reached through
	 * this class.
	 */
	public String getCreator() {  // Method 5

		if (descriptionMetadata.getChild("creator") != null) {
			return descriptionMetadata.getChildText("creator");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasSubject() {  // Method 6

		if (descriptionMetadata.getChild("subject") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getSubject() {  // Method 7

		if (descriptionMetadata.getChild("subject") != null) {
			return descriptionMetadata.getChildText("subject");
		}
		else {
			return "ERROR";
		}

	}



	/**
	 * Looks for a description child inside the metadata, which is separate from the
	 * descriptionInfo text that Description reads.
	 */
	public boolean hasDescription() {  // Method 8

		if (descriptionMetadata.getChild("description") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getDescription() {  // Method 9

		if (descriptionMetadata.getChild("description") != null) {
			return descriptionMetadata.getChildText("description");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasPublisher() {  // Method 10

		if (descriptionMetadata.getChild("publisher") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Like every getter here, an absent child yields "ERROR", not null or an empty string.
	 */
	public String getPublisher() {  // Method 11

		if (descriptionMetadata.getChild("publisher") != null) {
			return descriptionMetadata.getChildText("publisher");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasContributor() {  // Method 12

		if (descriptionMetadata.getChild("contributor") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getContributor() {  // Method 13

		if (descriptionMetadata.getChild("contributor") != null) {
			return descriptionMetadata.getChildText("contributor");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasDate() {  // Method 14

		if (descriptionMetadata.getChild("date") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * The date comes back as the raw string; no format is checked or parsed.
	 */
	public String getDate() {  // Method 15

		if (descriptionMetadata.getChild("date") != null) {
			return descriptionMetadata.getChildText("date");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasType() {  // Method 16

		if (descriptionMetadata.getChild("type") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getType() {  // Method 17

		if (descriptionMetadata.getChild("type") != null) {
			return descriptionMetadata.getChildText("type");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasFormat() {  // Method 18

		if (descriptionMetadata.getChild("format") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getFormat() {  // Method 19

		if (descriptionMetadata.getChild("format") != null) {
			return descriptionMetadata.getChildText("format");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasIdentifier() {  // Method 20

		if (descriptionMetadata.getChild("identifier") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Returned unchanged, with no check that it is unique or well formed.
	 */
	public String getIdentifier() {  // Method 21

		if (descriptionMetadata.getChild("identifier") != null) {
			return descriptionMetadata.getChildText("identifier");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasSource() {  // Method 22

		if (descriptionMetadata.getChild("source") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getSource() {  // Method 23

		if (descriptionMetadata.getChild("source") != null) {
			return descriptionMetadata.getChildText("source");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasLanguage() {  // Method 24

		if (descriptionMetadata.getChild("language") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Raw text; no language code is checked.
	 */
	public String getLanguage() {  // Method 25

		if (descriptionMetadata.getChild("language") != null) {
			return descriptionMetadata.getChildText("language");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasRelation() {  // Method 26

		if (descriptionMetadata.getChild("relation") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getRelation() {  // Method 27

		if (descriptionMetadata.getChild("relation") != null) {
			return descriptionMetadata.getChildText("relation");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasCoverage() {  // Method 28

		if (descriptionMetadata.getChild("coverage") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Only the first coverage child counts.
	 */
	public String getCoverage() {  // Method 29

		if (descriptionMetadata.getChild("coverage") != null) {
			return descriptionMetadata.getChildText("coverage");
		}
		else {
			return "ERROR";
		}

	}



	public boolean hasRights() {  // Method 30

		if (descriptionMetadata.getChild("rights") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * An absent rights child gives "ERROR", so hasRights is the way to test for it.
	 */
	public String getRights() {  // Method 31

		if (descriptionMetadata.getChild("rights") != null) {
			return descriptionMetadata.getChildText("rights");
		}
		else {
			return "ERROR";
		}

	}

}

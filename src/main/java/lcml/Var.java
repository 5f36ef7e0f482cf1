package lcml;

import java.io.File;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.jdom.Element;

/* A Var is defined to be one variable object from XML */
public class Var {
	
	/* The JDOM Element holding all of the information from the XML */
	Element var;
	
	/**
	 * The parent description. References are resolved and template paths are built through it.
	 */
	Description description;
	
	/* Constructor
	 * requires an element with the variable's information and the parent description 
	 */
	public Var(Element varElement, Description myDescription) {
		var = varElement;
		description = myDescription;
	}
	
	/* Returns the parent element so child elements can be examined */
	public Element getElement() {
		return var;
	}
	
	
	/* * * * * * * * * * * * * * * * * * * * *\
	 *                                       *
	 *       PROPERTY ACCESSOR METHODS       *
	 *                                       *
	\* * * * * * * * * * * * * * * * * * * * */
	
	/* Returns the name of the variable */
	public String getName() {
		// Each string getter returns the literal "ERROR" when its child is absent. A missing child
		// therefore looks the same as one whose text is "ERROR", so use the matching has... method
		// to test presence.
		if (var.getChild("name") != null) {
			return var.getChildText("name");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns the information about the variable */
	public String getInfo() {
		if (var.getChild("info") != null) {
			return var.getChildText("info");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns the type of the variable (numeric, string, file, binary) */
	public String getType() {
		if (var.getChild("type") != null) {
			return var.getChildText("type");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns the value of the variable */
	public String getValue() {
		if (var.getChild("value") != null) {
			return var.getChildText("value");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable is used in the control file */
	public String getUse() { 
		if (var.getChild("use") != null) {
			return var.getChildText("use");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable is hidden */
	public String getHidden() { 
		if (var.getChild("hidden") != null) {
			return var.getChildText("hidden");
		} else {
			return "ERROR";
		}
	}

	/* Returns whether or not the variable has a header, which is output if
	 * variable is in control file
	 */
	public boolean hasHeader() { 
		if (var.getChild("header") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns the variable's header */
	public String getHeader() {
		if (var.getChild("header") != null) {
			return var.getChildText("header");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable has a trailer attached to it */
	public boolean hasTrailer() {
		if (var.getChild("trailer") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns the variable's trailer */
	public String getTrailer() {
		if (var.getChild("trailer") != null) {
			return var.getChildText("trailer");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether or not the variable has a set of enumerations (string separated by ;)
	 * associated with it, which is used to describe the possible values for the variable
	 */
	public boolean hasEnumeration() {
		if (var.getChild("enumeration") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns the variable's enumeration */
	public String getEnumeration() {
		if (var.getChild("enumeration") != null) {
			return var.getChildText("enumeration");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns true if use is editable */
	public boolean isUseEditable() {
		// Only the exact texts "use" and "value;use" lock the use flag. Any other spelling, such
		// as "use;value", leaves it editable.
		if (var.getChild("uneditable") != null) {
			String uneditability = var.getChildText("uneditable");
			if (uneditability.equals("use")) {
				return false;
			} else if (uneditability.equals("value;use")) {
				return false;
			}
		}
		return true;
	}
	
	/* Returns true if value is editable */
	public boolean isValueEditable() {
		// Only the exact texts "value" and "value;use" lock the value.
		if (var.getChild("uneditable") != null) {
			String uneditability = var.getChildText("uneditable");
			if (uneditability.equals("value")) {
				return false;
			} else if (uneditability.equals("value;use")) {
				return false;
			}
		}
		return true;
	} 
	
	
	
	/* Returns true if there are possibly aliases for this variable (used to insert reserved chars
	 * into the code
	 */
	public boolean hasAliases() {
		if (var.getChild("aliases") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns an Aliases object that holds all the aliases this variable may have */
	public Aliases getAliases() {
		if (var.getChild("aliases") != null) {
			// A new Aliases wrapper is built on every call, and null is returned when there is no
			// aliases child.
			return new Aliases(var.getChild("aliases"));
		} else {
			return null;
		}
	}
	
	/* Returns whether the variable has precision - used for numeric types */
	public boolean hasPrecision() {
		if (var.getChild("precision") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/* Returns the variable's precision */
	public String getPrecision() {
		if (var.getChild("precision") != null) {
			return var.getChildText("precision");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable has units (used in numeric types) */
	public boolean hasUnits() {
		if (var.getChild("units") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns a variable's units (used in numeric types) */
	public String getUnits() {
		if (var.getChild("units") != null) {
			return var.getChildText("units");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable has a range associated with it */
	public boolean hasRange() {
		if (var.getChild("range") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/* Returns the variable's range */
	public String getRange() {
		if (var.getChild("range") != null) {
			return var.getChildText("range");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable's string has a minimum length - used for string types */ 
	public boolean hasMinLength() {
		if (var.getChild("minLength") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns the minimum length of the variable's string - used for string types */ 
	public String getMinLength() {
		if (var.getChild("minLength") != null) {
			return var.getChildText("minLength");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether the variable's string has a maximum length - used for string and file types */ 
	public boolean hasMaxLength() {
		if (var.getChild("maxLength") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns the maximum length of the variable's string - used for string and file types */ 
	public String getMaxLength() {
		if (var.getChild("maxLength") != null) {
			return var.getChildText("maxLength");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether a string type can be contained on multiple lines */
	public boolean hasMultiLine() {
		if (var.getChild("multiLine") != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* Returns whether a string type can be contained on multiple lines */
	public String getMultiLine() {
		if (var.getChild("multiLine") != null) {
			return var.getChildText("multiLine");
		} else {
			return "ERROR";
		}
	}
	/* Returns whether a file type has a file type specified. Can indicate 
	 * that file should be treated a certain way
	 */
	public boolean hasFileType() {
		if (var.getChild("fileType") != null) {
			return true;
		} else {
			return false;
		}
	}

	/* Returns the file type of a file type */
	public String getFileType() {
		if (var.getChild("fileType") != null) {
			return var.getChildText("fileType");
		} else {
			return "ERROR";
		}
	}
	
	/* Returns whether a binary type has an architecture specified. Can indicate 
	 * that file should be treated a certain way
	 */
	public boolean hasArchitecture() {
		if (var.getChild("architecture") != null) {
			return true;
		} else {
			return false;
		}
	}

	/* Returns the architecture of a binary type */
	public String getArchitecture() {
		if (var.getChild("architecture") != null) {
			return var.getChildText("architecture");
		} else {
			return "ERROR";
		}
	}

	/* Sets the value of the variable */
	public void setValue(String value) { 
		// The setters only change an existing child. If the element lacks that child, the call
		// does nothing and no child is created.
		if (var.getChild("value") != null) {
			var.getChild("value").setText(value);
		} 
	}
	
	/* Sets whether the variable is included in the control file */
	public void setUse(String use) { 
		if (var.getChild("use") != null) {
			var.getChild("use").setText(use);
		}
	}

	/* Sets whether the variable is hidden or not */
	public void setHidden(String hidden) { 
		if (var.getChild("hidden") != null) {
			var.getChild("hidden").setText(hidden);
		}
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * * * * * *\
	 *                                                       *
	 *               INPUT VALIDATION METHODS                *
	 *                                                       *
	\* * * * * * * * * * * * * * * * * * * * * * * * * * * */ 
	
	/* Given a value checks to see if the value is valid */
	public String validate(String value) {
		// Returns the empty string when the value passes, otherwise one message. The editability
		// and enumeration checks return at once. The type checks below each set errorString, and
		// only the block for this variable's type runs.
		String errorString = "";
		String type = getType();
		
		//Resolve any references in the value
		if (ReferenceResolver.containsReference(value)) {
			// References are resolved before any check, so every later check sees the resolved
			// text.
			value = ReferenceResolver.resolveReference(description, value);
		}
		//If its not editable return error if user tries to change it
		if (this.isValueEditable() == false) {
			// The resolved value is compared with the stored text, its references resolved too.
			if (!value.equals(ReferenceResolver.resolveReference(description, this.getValue()))) {
				return "Value is not editable.";
			}
		}
		
		//Check for enumerations, if there are they should be semicolon separated
		//and the value should be one of the enumerations
		if (hasEnumeration()) {
			boolean hasAMatch = false;
			// StringTokenizer drops empty tokens, so for "a;;b" only "a" and "b" are allowed and
			// an empty value never matches.
			StringTokenizer tokenizer = new StringTokenizer(this.getEnumeration(), ";");
			while (tokenizer.hasMoreTokens()) {
				if (value.equals(tokenizer.nextToken())) {
					hasAMatch = true;
				}
			}
			if (hasAMatch == false) {
				return (value + " is not in the set " + this.getEnumeration());
			}	
		}	
	
		//Replace any aliases - aliases are created to have any special characters for the code
		//written into the variable.
		if (hasAliases()) {
			// Each alias replaces every occurrence of its key. With key "#" and output "%",
			// "a#b#" becomes "a%b%". The enumeration check above sees the text before
			// replacement, and the checks below see it after.
			Iterator aliases = getAliases().getAliases().iterator();
			while (aliases.hasNext()) {
				Alias alias = (Alias) aliases.next();
				String key = alias.getAliasKey();
				String output = alias.getAliasOutput();
				if (value.indexOf(key) != -1) {
					value = value.replace(key, output);
				} 
			}
		}
		
		
		//If it is a numeric value and is not a code value (starting with =)
		if (type.equals("numeric") && !value.startsWith("=")) {
			String precision = "";
			if (hasPrecision()) {
				precision = this.getPrecision();
			} 
			try {
				//Try to parse using java primitives
				if (precision.equals("integer")) {
					Integer.parseInt(value);
				}
				if (precision.equals("long")) {
					Long.parseLong(value);
				}
				if (precision.equals("float")) {
					Float.parseFloat(value);
				}
				if (precision.equals("double")) {
					Double.parseDouble(value);
				}
				if (precision.equals("")) { //Arbitrary precision
					new BigDecimal(value);
				}
				//If there is a range, check range to see that if value is within one range
				if (hasRange()) {
					boolean passAnyRange = false;
					String rangeString = getRange();
					// Ranges are separated by ";" and the value passes if it lies in any one of
					// them. With "[0,10);(20,INFINITY]", 5 and 25 pass while 10 and 15 fail.
					String ranges[] = rangeString.split(";");
					
					for (int i = 0 ;  i < ranges.length; i++) {
						if (checkRange(precision, value, ranges[i])) {
							passAnyRange = true;
						}
					}
					if (passAnyRange == false) {
						errorString = (value + " not within specified Range.");
					}	
				}
			} catch (NumberFormatException nfe) { //If parsing fails return an error message
				errorString = "Unable to parse " + value + " as " + precision;
			}
		}
		//Checks that a string field's length is valid
		if (type.equals("string")) {
			int stringLength = value.length();
			int minLength = 0;
			int maxLength = Integer.MAX_VALUE;
			if (this.hasMinLength()) {
				// A minLength or maxLength that is not an integer throws NumberFormatException out
				// of validate, since nothing here catches it.
				minLength = Integer.parseInt(this.getMinLength());
			}
			if (this.hasMaxLength()) {
				maxLength = Integer.parseInt(this.getMaxLength());
			}
			if (stringLength > maxLength || stringLength < minLength) {
				errorString = ("Invalid String: " + value + "\n" + 
						"Minimum Length: " + minLength + "\n" +
						"Maximum Length: " + maxLength + "\n" +
						"Actual Length: " + stringLength);
			}
		}
		//Checks that a filepath doesn't exceed maximum length for the path
		if (type.equals("file")) {
			int stringLength = value.length();
			int maxLength = Integer.MAX_VALUE;
			if (this.hasMaxLength()) {
				maxLength = Integer.parseInt(this.getMaxLength());
			}
			if (stringLength > maxLength) {
				errorString = ("Invalid FilePath: " + value + "\n" + 
						"Maximum Length:  " + maxLength + "\n" +
						"Actual Length: " + stringLength);
			}
		}
		return errorString;
	}
	
	
	/* Given a string and a range - returns true or false depending on whether the 
	 * number is within the range
	 */
	private static boolean checkRange(String precision, String valueText, String range) { 
		// Range text is a bracket, the lower value, a comma, the upper value and a bracket.
		// "(0,10]" gives lowerValue "0", upperValue "10", gt and leq. A malformed range shows a
		// dialog and counts as passing, so bad range text never rejects a value.
		String rangeErrorString = "";
		String lowerBound = "";
		String lowerValue = "";
		String upperValue = "";
		String upperBound = "";
		boolean gt = false;
		boolean geq = false;
		boolean lt = false;
		boolean leq = false;
		
		//Parse Range and set booleans
		try {
			//( - > , [ - >= , ) - < , ] - <= 
			lowerBound = range.substring(0,1);
			lowerValue = range.substring(1, range.indexOf(","));
			upperValue = range.substring(range.indexOf(",") + 1, range.length() - 1);
			upperBound = range.substring(range.length() - 1);
			//Determine how to modify boolean operators using range
			if (lowerBound.equals("(")) {
				gt = true;
			} else if (lowerBound.equals("[")) {
				geq = true;
			} else {
				rangeErrorString = "Invalid range description";
			}
			if (upperBound.equals(")")) {
				lt = true;
			} else if (upperBound.equals("]")) {
				leq = true;
			} else {
				rangeErrorString = "Invalid range description";
			}
		} catch (Exception exc) {
			rangeErrorString = "Invalid range description";
		}
		boolean valueIsLargeEnough = false;
		boolean valueIsSmallEnough = false;
		//Compare value to range
		if (precision.equals("integer")) {
			// valueText is parsed again here. validate has already parsed it with the same
			// precision, so this does not throw when called from there.
			int value = Integer.parseInt(valueText);
			// "-INFINITY" and "INFINITY" map to the type's extreme values. With an exclusive
			// bracket the extreme itself fails: "(-INFINITY,0]" rejects Integer.MIN_VALUE.
			int lwr = Integer.MIN_VALUE;
			int upr = Integer.MAX_VALUE;
			try {
				if (!lowerValue.equals("-INFINITY")) {
					lwr = Integer.parseInt(lowerValue);
				}
				if (!upperValue.equals("INFINITY")) {
					upr = Integer.parseInt(upperValue);
				}
			} catch (NumberFormatException nfe) {
				rangeErrorString = "Invalid range description\n" + nfe.getMessage();
			}
			if (gt && value > lwr) {
				valueIsLargeEnough = true;
			}
			if (geq && value >= lwr) {
				valueIsLargeEnough = true;
			}
			if (lt && value < upr) {
				valueIsSmallEnough = true;
			}
			if (leq && value <= upr) {
				valueIsSmallEnough = true;
			}
		}
		if (precision.equals("long")) {
			long value = Long.parseLong(valueText);
			long lwr = Long.MIN_VALUE;
			long upr = Long.MAX_VALUE;
			try {
				if (!lowerValue.equals("-INFINITY")) {
					lwr = Long.parseLong(lowerValue);
				}
				if (!upperValue.equals("INFINITY")) {
					upr = Long.parseLong(upperValue);
				}
			} catch (NumberFormatException nfe) {
				rangeErrorString =  "Invalid range description\n" + nfe.getMessage();
			}
			if (gt && value > lwr) {
				valueIsLargeEnough = true;
			}
			if (geq && value >= lwr) {
				valueIsLargeEnough = true;
			}
			if (lt && value < upr) {
				valueIsSmallEnough = true;
			}
			if (leq && value <= upr) {
				valueIsSmallEnough = true;
			}
		}
		if (precision.equals("float")) {
			float value = Float.parseFloat(valueText);
			// The float and double lower defaults are -MAX_VALUE, because MIN_VALUE is the
			// smallest positive value.
			float lwr = -Float.MAX_VALUE;
			float upr = Float.MAX_VALUE;
			try {
				if (!lowerValue.equals("-INFINITY")) {
					lwr = Float.parseFloat(lowerValue);
				}
				if (!upperValue.equals("INFINITY")) {
					upr = Float.parseFloat(upperValue);
				}
			} catch (NumberFormatException nfe) {
				rangeErrorString = "Invalid range description\n" + nfe.getMessage();
			}
			if (gt && value > lwr) {
				valueIsLargeEnough = true;
			}
			if (geq && value >= lwr) {
				valueIsLargeEnough = true;
			}
			if (lt && value < upr) {
				valueIsSmallEnough = true;
			}
			if (leq && value <= upr) {
				valueIsSmallEnough = true;
			}
		}
		if (precision.equals("double")) {
			double value = Double.parseDouble(valueText);
			double lwr = -Double.MAX_VALUE;
			double upr = Double.MAX_VALUE;
			try {
				if (!lowerValue.equals("-INFINITY")) {
					lwr = Double.parseDouble(lowerValue);
				}
				if (!upperValue.equals("INFINITY")) {
					upr = Double.parseDouble(upperValue);
				}
			} catch (NumberFormatException nfe) {
				rangeErrorString = "Invalid range description\n" + nfe.getMessage() ;
			}
			if (gt && value > lwr) {
				valueIsLargeEnough = true;
			}
			if (geq && value >= lwr) {
				valueIsLargeEnough = true;
			}
			if (lt && value < upr) {
				valueIsSmallEnough = true;
			}
			if (leq && value <= upr) {
				valueIsSmallEnough = true;
			}
		}
		if (precision.equals("")) { //Arbitrary Precision
			BigDecimal value = new BigDecimal(valueText);
			BigDecimal lwr = new BigDecimal(Double.MIN_VALUE);
			BigDecimal upr = new BigDecimal(Double.MAX_VALUE);
			try {
				if (!lowerValue.equals("-INFINITY")) {
					lwr = new BigDecimal(lowerValue);
				}
				if (!upperValue.equals("INFINITY")) {
					upr = new BigDecimal(upperValue);
				}
			} catch (NumberFormatException nfe) {
				rangeErrorString = "Invalid range description\n" + nfe.getMessage() ;
			}
			// The infinity words are tested directly here, so the default lwr and upr are never
			// compared against when those words appear.
			if (lowerValue.equals("-INFINITY")) {
				valueIsLargeEnough = true;
			} else {
				int compareVal = value.compareTo(lwr);
				if (gt && compareVal > 0) {
					valueIsLargeEnough = true;
				}
				if (geq && compareVal >= 0) {
					valueIsLargeEnough = true;
				}
			}
			if (upperValue.equals("INFINITY")) {
				valueIsSmallEnough = true;
			} else {
				int compareVal = value.compareTo(upr);
				if (lt && compareVal < 0) {
					valueIsSmallEnough = true;
				}
				if (leq && compareVal <= 0) {
					valueIsSmallEnough = true;
				}
			}
		}
		if (rangeErrorString != "") {
			ErrorMessage("Error Validating", "Unable to Validate:\n" + rangeErrorString);
			return true;
		} else if (valueIsLargeEnough && valueIsSmallEnough) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isVarUsed() {
		// Only the exact text "true" counts. A missing use child yields "ERROR" and so false.
		if (this.getUse().equals("true")) {
			return true;
		} else {
			return false;
		}
	}
	
	/* * * * * * * * * * * * * * * * *\
	 *                               *
	 *         OUTPUT METHODS        *
	 *                               *
	\* * * * * * * * * * * * * * * * */
	
	/* Creates the output for this variable from its current value */
	public String createOutput() {
		return createOutput(this.getValue());
	}
	
	/* Creates the output for this variable */
	public String createOutput(String value) {
		if (ReferenceResolver.containsReference(value)) {
			value = ReferenceResolver.resolveReference(description, value);
		}
		String returnValue = "ERROR";
		String type = getType();
		// A failed validation only shows a dialog; the output is still built from the value.
		String valid = validate(value);
		if (!valid.equals("")) {
			ErrorMessage("Invalid Input", valid);
		}

		if (type.equals("numeric")) {
			if (value.startsWith("=")) {
				// Strips the leading "=" of a code value, so "=x*2" gives "x*2".
				returnValue = value.replaceFirst("=", "");
			} else {
				returnValue = value;
			}
		} else if (type.equals("string")) {
			returnValue = value;
		} else if (type.equals("file")) {
			if (hasFileType()) {
				String fileType = getFileType();
				// includeFile emits the file's contents rather than its path. template loads the
				// value as a URL relative to the description's path.
				if (fileType.equals("includeFile")) {
					File theFile = new File(value);
					returnValue = TextRetriever.getFileContent(theFile);
				} else if (fileType.equals("template")) {
					try {
						URL theUrl = new URL(description.getPath() + "/" + value);
						returnValue = TextRetriever.getURLContent(theUrl);
					} catch (MalformedURLException mue) {
						// On a malformed URL returnValue stays "ERROR", and that text is still
						// wrapped in the header and trailer.
						ErrorMessage("Error Opening URL", "Malformed URL:\n" + mue.getMessage());
					}
				} else {
					returnValue = value;
				}
			} else {
				returnValue =  value;
			}
		} else if (type.equals("binary")) {
			returnValue = value;
		}
		String text = "";
		// Header, value and trailer are joined with no separator.
		if (this.hasHeader()) {
			text += this.getHeader();
		}
		text += returnValue;
		if (this.hasTrailer()) {
			text += this.getTrailer();
		}
		return (text);
	}
	
	
	/* Creates the output for this variable as a comma-terminated block entry */
	public String createOutputBlock(String value) {
		// Same as createOutput, except there is no header or trailer and ", " is appended: "5"
		// gives "5, ".
		if (ReferenceResolver.containsReference(value)) {
			value = ReferenceResolver.resolveReference(description, value);
		}
		String returnValue = "ERROR";
		String type = getType();
		String valid = validate(value);
		if (!valid.equals("")) {
			ErrorMessage("Invalid Input", valid);
		}

		if (type.equals("numeric")) {
			if (value.startsWith("=")) {
				returnValue = value.replaceFirst("=", "");
			} else {
				returnValue = value;
			}
		} else if (type.equals("string")) {
			returnValue = value;
		} else if (type.equals("file")) {
			if (hasFileType()) {
				String fileType = getFileType();
				if (fileType.equals("includeFile")) {
					File theFile = new File(value);
					returnValue = TextRetriever.getFileContent(theFile);
				} else if (fileType.equals("template")) {
					try {
						URL theUrl = new URL(description.getPath() + "/" + value);
						returnValue = TextRetriever.getURLContent(theUrl);
					} catch (MalformedURLException mue) {
						ErrorMessage("Error Opening URL", "Malformed URL:\n" + mue.getMessage());
					}
				} else {
					returnValue = value;
				}
			} else {
				returnValue =  value;
			}
		} else if (type.equals("binary")) {
			returnValue = value;
		}
		String text = "";
		text += returnValue;
		text += ", ";
		return (text);
	}
	
	//Throws a Java error message box
		public static void ErrorMessage(String title, String text) {
			// Shows a modal dialog with no parent window and blocks until it is dismissed.
			JOptionPane.showMessageDialog(null, text,
					title, JOptionPane.ERROR_MESSAGE);
		}
	
}

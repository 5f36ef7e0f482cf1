package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Data {

	private Element data;

	public Data(Element dataElement) {  // Constructor A

		data = dataElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return data;

	}

	public Vector getDataInstances() {  // Method 2

		Vector dataInstances = new Vector();

		for (Iterator i = data.getChildren("dataInstance").iterator(); i.hasNext();) {
			dataInstances.add(new DataInstance((Element) i.next()));
		}

		return dataInstances;

	}

	/**
	 * Indices are zero-based. The instance list is rebuilt on each call, and an out-of-range index
	 * throws from Vector.get.
	 */
	public String getValue(int dataInstance, int valueIndex) {  // Method 3

		// dataInstance is a number from 0 to number of instances - 1
		// valueIndex is a number from 0 to number of values - 1

		return ((DataInstance) getDataInstances().get(dataInstance)).getValuesAndData().get(valueIndex).toString();

	}

	// Set methonds

	public void setValue(int dataInstance, int valueIndex, String value) {  // Method 4

		// dataInstance is a number from 0 to number of instances - 1
		// valueIndex is a number from 0 to number of values - 1

		((DataInstance) getDataInstances().get(dataInstance)).getValuesAndData().set(valueIndex, value);
		((Element) ((Element) data.getChildren("dataInstance").get(dataInstance)).getChildren().get(valueIndex)).setText(value);

	}

	public void setNumberOfDataInstances(Structure structure, int numInstances) {  // Method 5

		// This method adds or removes dataInstances to match numInstances
		// Also sets the correct sub data bits within the dataInstances

		int availInstances = getDataInstances().size();

		// JDOM's getChildren list is live, so later instances shift down after each removal. E.g.
		// with 5 available and 3 wanted, index 3 is removed twice.
		if (numInstances < availInstances) {
			// remove (availInstances - numInstances) elements
			for (int row = numInstances; row < availInstances; row++) {
				// Remove the first surplus element each time
				data.getChildren("dataInstance").remove(numInstances);
			}
		}

		if (numInstances > availInstances) {
			// add (numInstances - availInstances) elements
			for (int row = 0; row < (numInstances - availInstances); row++) {
				// A new instance gets one child per entry of getVarsAndStructures, in that order,
				// so it lines up by position with the structure.
				Element dataInstance = new Element("dataInstance");

				// Add in this section correct structure filler for dataInstance

				for (Iterator i = structure.getVarsAndStructures().iterator(); i.hasNext();) {
					Object object = i.next();
					if (object instanceof Var) {
						Element valueElement = new Element("value");
						// Each new value starts from the var's own value.
						valueElement.setText(((Var) object).getValue());
						dataInstance.addContent(valueElement);
					}
					if (object instanceof Structure) {
						// A nested structure gets an empty data element, which holds no instances
						// until it is sized separately.
						Element dataElement = new Element("data");
						dataInstance.addContent(dataElement);
					}
				}

				// New instances are appended after the existing ones.
				data.addContent(dataInstance);
			}
		}
		// else do nothing (when new size = previous size)

	}

}

/*
 * Checks constraint evaluation both through the Check Constraints menu item and by running
 * ConstraintsChecker directly on small descriptions built from XML strings. checkConstraints
 * clears the gathered messages and the status bar before each run, so each assertion sees only
 * that run's result. holds wraps a conflict around the given tests and groups and reports whether
 * its explanation came back as a message.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;

import lcml.Description;
import lcml.Set;
import lcml.Var;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class ConstraintsCheckerTest extends GuiTest {

	void checkConstraints() throws Exception {
		messages.clear();
		onEdt(() -> { Main.frame.setStatusBarText(""); return null; });
		menu("Check Constraints");
		// The run counts as done when a message appears or the status bar holds more than one
		// character; the texts asserted here begin with a space.
		waitUntil(() -> !messages.isEmpty() || statusBar().length() > 1);
	}

	@Test
	public void eachFailureIsReportedAndAPassSaidInTheStatusBar() throws Exception {
		open(new File(TEST_DATA, "constraints.xml"));
		checkConstraints();
		assertEquals(" All constraints passed", statusBar());

		var("x").setUse("true");
		checkConstraints();
		// Marking x as used is enough to make the requirement on y fail.
		assertEquals("[Failed Requirement: y must be positive when x is used.]", messages.toString());

		var("y").setValue("2");
		var("b").setValue("p");
		checkConstraints();
		// With y positive the requirement passes, and setting b to p brings the conflict whose
		// explanation is asserted.
		assertEquals("[Conflict: a may not equal b, and Other's depth may not pass 100.]", messages.toString());

		var("b").setValue("q");
		// The first var of the first child description is set past 100, so the one conflict left
		// comes from that child while a and b differ.
		Description other = (Description) Main.getCurrentDescription().getChildrenVector().get(0);
		((Var) ((Set) other.getDescriptionContent().getSets().get(0)).getVarsAndBlocks().get(0)).setValue("101");
		checkConstraints();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Conflict: "));
	}

	static String test(String one, String relation, String two) {
		// Escaping < keeps relations such as < and <= well-formed inside the XML.
		return "<test><item>" + one + "</item><relation>" + relation.replace("<", "&lt;") + "</relation><item>" + two + "</item></test>";
	}

	/** Whether a conflict of these tests and groups holds, in a description whose var n is 10 */
	boolean holds(String testsAndGroups) throws Exception {
		// The description has one used var n with value 10 and a single conflict explained as
		// held, so that text comes back only when the conflict holds.
		Description description = new Description(new SAXBuilder().build(new StringReader(
			"<description><descriptionName>D</descriptionName><descriptionContent><set><var><name>n</name><value>10</value>"
			+ "<use>true</use></var></set></descriptionContent><descriptionConstraints><conflict><explanation>held</explanation>"
			+ testsAndGroups + "</conflict></descriptionConstraints></description>")).getRootElement(), "file:/d.xml", null);
		messages.clear();
		onEdt(() -> { ConstraintsChecker.check(description); return null; });
		return messages.contains("Conflict: held");
	}

	@Test
	public void groupsHoldWhenAllOrAnyOfTheirChildrenHold() throws Exception {
		String yes = test("1", "=", "1");
		String no = test("1", "=", "2");
		assertTrue(holds(yes + yes));
		// Without an operator all children must hold, as with AND; OR needs any one; a nested
		// group is decided by its own operator.
		assertFalse(holds(yes + no));
		assertFalse(holds("<operator>AND</operator>" + yes + no));
		assertTrue(holds("<operator>OR</operator>" + no + yes));
		assertFalse(holds("<operator>OR</operator>" + no + no));
		assertTrue(holds(yes + "<group><operator>OR</operator>" + no + yes + "</group>"));
		assertFalse(holds(yes + "<group>" + no + yes + "</group>"));
	}

	@Test
	public void numbersCompareAsNumbersAndOtherItemsAsText() throws Exception {
		assertTrue(holds(test("10", ">", "9")));
		assertTrue(holds(test("2.50", "=", "2.5")));
		// 9x is not a number, so the items are compared as text, where 1 comes before 9.
		assertTrue(holds(test("10", "<", "9x")));
		assertTrue(holds(test("abc", "<=", "abd")));
		assertTrue(holds(test("abc", "!=", "abd")));
		assertFalse(holds(test("abc", ">=", "abd")));
		// The relation ~ does not make the test hold.
		assertFalse(holds(test("1", "~", "1")));
	}

	@Test
	public void referenceItemsAreResolvedFirst() throws Exception {
		// REF(n) reads n's value 10 and USEREF(n) its use flag true before the comparison.
		assertTrue(holds(test("REF(n)", ">=", "10")));
		assertFalse(holds(test("REF(n)", "<", "10")));
		assertTrue(holds(test("USEREF(n)", "=", "true")));
	}
}

/*
 * Tests the Operator catalogue, the script text each operator writes and how operators travel in
 * JSON. listOperators gives 27 operators when change operators are included and 20 when they are
 * not. appendExpression renders an item-property argument and a literal into an expression that
 * reads itemAfter, and for change operators also itemBefore. Jackson writes an operator as an
 * object keyed by its type id.
 */
package com.pb.spectrum.hub.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.hub.argument.Argument;
import com.pb.spectrum.hub.argument.ItemPropertyArgument;
import com.pb.spectrum.hub.argument.LiteralArgument;

public class OperatorTest {

    /**
     * Property arguments render as itemAfter.getProperty('age'), and for change operators also as
     * itemBefore.getProperty('age').
     */
    private final Argument age = new ItemPropertyArgument("age");
    private final Argument name = new ItemPropertyArgument("name");

    /**
     * Renders one operator against a literal into a fresh builder; the last appendExpression
     * argument is always false here.
     */
    private static String expression(Operator operator, Argument arg1, String literal, boolean ignoreCase) {
        return operator.appendExpression(new StringBuilder(), arg1, new LiteralArgument(literal), ignoreCase, false).toString();
    }

    /**
     * Collects the display names in catalogue order, so positions can be asserted.
     */
    private static List<String> names(boolean includeChangeOperators) {
        List<String> names = new ArrayList<>();
        for (Operator operator : Operator.listOperators(includeChangeOperators)) {
            names.add(operator.name);
        }
        return names;
    }

    @Test
    public void theCatalogueListsEveryOperator() {
        List<String> all = names(true);
        // 27 with change operators against 20 without means seven change operators, among them
        // Removed and Increased By.
        assertEquals(27, all.size());
        assertTrue(all.containsAll(java.util.Arrays.asList("Removed", "Starts With", "Roughly Similar To", "Similar To", "Very Similar To")));
        // Catalogue order is fixed: Very Similar To is the last of the 27.
        assertEquals("Very Similar To", all.get(26));

        List<String> current = names(false);
        assertEquals(20, current.size());
        assertFalse(current.contains("Removed"));
        assertFalse(current.contains("Increased By"));
    }

    @Test
    public void expressionsOfEachFamily() {
        // Comparison operators call a helper function with the property and the quoted literal.
        assertEquals("greaterThan(itemAfter.getProperty('age'), '30')", expression(new GreaterThan(), age, "30", false));
        // With ignoreCase the property is upper-cased and so is the literal, so ab becomes AB; a
        // null check guards the string call.
        assertEquals("itemAfter.getProperty('name') != null && itemAfter.getProperty('name').toString().toUpperCase().startsWith('AB')",
                expression(new StartsWith(), name, "ab", true));
        // A single quote inside the literal is escaped with a backslash, so a'b becomes 'a\'b'.
        assertEquals("itemAfter.getProperty('name') != null && itemAfter.getProperty('name').toString().startsWith('a\\'b')",
                expression(new StartsWith(), name, "a'b", false));
        // Regex and fuzzy operators switch to IgnoreCase helper names instead of changing the
        // strings; the fuzzy operator passes its level, VERY_SIMILAR, as a third argument.
        assertEquals("matchesIgnoreCase(itemAfter.getProperty('name'), 'a.*')", expression(new MatchesRegularExpression(), name, "a.*", true));
        assertEquals("fuzzyIgnoreCase(itemAfter.getProperty('name'), 'Bob', 'VERY_SIMILAR')", expression(new VerySimilarTo(), name, "Bob", true));
    }

    @Test
    public void changeOperatorsCompareBeforeAndAfter() {
        // Presence-only change operators ignore the literal; Added means null before and non-null
        // after.
        assertEquals("itemBefore.getProperty('age') == null && itemAfter.getProperty('age') != null", expression(new Added(), age, "", false));
        assertEquals("itemBefore.getProperty('age') != null && itemAfter.getProperty('age') == null", expression(new Removed(), age, "", false));
        // Changed requires both values to be present and to differ according to
        // util.QueryOperations.equals.
        assertEquals("itemBefore.getProperty('age') != null && itemAfter.getProperty('age') != null"
                + " && !util.QueryOperations.equals(itemBefore.getProperty('age'), itemAfter.getProperty('age'))",
                expression(new Changed(), age, "", false));
        // IncreasedBy passes the before value, the after value and the literal amount.
        assertEquals("increasedBy(itemBefore.getProperty('age'), itemAfter.getProperty('age'), '5')", expression(new IncreasedBy(), age, "5", false));
    }

    @Test
    public void anOperatorTravelsInJsonByItsTypeId() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The operator is written as a one-key object whose key, similarTo, is its type id,
        // wrapping its fields.
        String json = mapper.writeValueAsString(new SimilarTo());
        assertTrue(json.startsWith("{\"similarTo\":{\"name\":\"Similar To\""));

        // The JSON body under startsWith is empty, yet the result has its name and seven supported
        // types, so the object fills these itself.
        Operator read = mapper.readValue("{\"startsWith\":{}}", Operator.class);
        assertTrue(read instanceof StartsWith);
        assertEquals("Starts With", read.name);
        assertEquals(7, read.supportedTypes.size());
    }
}

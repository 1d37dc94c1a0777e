/*
 * Writes a lookup of the named property in a named container, wrapped in String.valueOf; both
 * flags are ignored.
 */
package com.pb.spectrum.hub.argument;

public class GenericPropertyArgument extends ItemPropertyArgument {
    /**
     * Written verbatim before the bracket without escaping, so it must already be a valid name in
     * the expression.
     */
    private final String containerName;

    public GenericPropertyArgument(final String propName, final String containerName) {
        super(propName);
        this.containerName = containerName;
    }

    @Override
    public StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger) {
        // Reads the property from the named container and converts it to a String
        stringBuilder.append("String.valueOf(");
        stringBuilder.append(containerName);
        stringBuilder.append("['");

        // With containerName c and value a'b the output is String.valueOf(c['a\'b']).
        stringBuilder.append(escapeQuotes(value));

        stringBuilder.append("'])");

        return stringBuilder;
    }

    private static String escapeQuotes(final String text) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added for each quote would be doubled too. A null value passes through, and append then
        // writes null.
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
    }
}

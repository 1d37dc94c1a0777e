/*
 * Writes its value as a single-quoted string literal and ignores both flags.
 */
package com.pb.spectrum.hub.argument;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "LiteralArgument")
public class LiteralArgument extends Argument {

    private static final long serialVersionUID = 3953683485413385503L;

    public LiteralArgument() {
    }

    public LiteralArgument(String value) {
        this.value = value;
    }

    @Override
    public StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger) {
        stringBuilder.append('\'');
        // Example: the value It's gives 'It\'s'.
        stringBuilder.append(escapeQuotes(value));
        stringBuilder.append('\'');

        return stringBuilder;
    }

    /**
     * Same output as appendArgument but upper-cased, using the default locale. A null value throws
     * here, while appendArgument would write 'null'.
     */
    public StringBuilder appendArgumentUpperCase(final StringBuilder stringBuilder) {
        stringBuilder.append('\'');
        stringBuilder.append(escapeQuotes(value.toUpperCase()));
        stringBuilder.append('\'');

        return stringBuilder;
    }

    private static String escapeQuotes(final String text) {
        // Backslashes are doubled before quotes so that the escape added for a quote is not itself
        // doubled.
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
    }
}

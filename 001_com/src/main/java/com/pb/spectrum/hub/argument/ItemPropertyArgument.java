/*
 * Writes a reference to the item before or after an update. In trigger mode that reference is the
 * whole item; otherwise it is a getProperty lookup of the named property.
 */
package com.pb.spectrum.hub.argument;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "ItemPropertyArgument")
public class ItemPropertyArgument extends Argument {

    private static final long serialVersionUID = -2924376714780811237L;

    public ItemPropertyArgument() {
    }

    public ItemPropertyArgument(String value) {
        this.value = value;
    }

    @Override
    public StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger) {
        // Flags (after, trigger) give: (true,true) itemAfter, (true,false)
        // itemAfter.getProperty('x'), (false,true) itemBefore, (false,false)
        // itemBefore.getProperty('x'), for value x.
        if (useValueAfterUpdate) {
            if (isTrigger) {
                stringBuilder.append("itemAfter");
            } else {
                stringBuilder.append("itemAfter.getProperty('");
            }
        } else {
            if (isTrigger) {
                stringBuilder.append("itemBefore");
            } else {
                stringBuilder.append("itemBefore.getProperty('");
            }
        }

        // In trigger mode the value is not written at all, so the bare item stands as the
        // argument.
        if (!isTrigger) {
            stringBuilder.append(escapeQuotes(value));
            stringBuilder.append("')");
        }

        return stringBuilder;
    }

    /**
     * Escapes backslash first, then single quote, so a quote in the value stays inside the quoted
     * name.
     */
    private static String escapeQuotes(final String text) {
        return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
    }
}

package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Matches when the property had a previous value and now has none.
 */
@XmlRootElement
@XmlType(name = "Removed")
public class Removed extends Operator {

	private static final long serialVersionUID = 4981130562274806713L;

	/**
	 * The base constructor runs first, so init overrides its defaults.
	 */
	public Removed() {
        super();
        init();
    }

    private void init() {
        // This display name matches the XML type name given on the class.
        this.name="Removed";
        // Cannot be used on source or target properties.
        supportsSourceTargetProperties=false;
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result, Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        // The base part is appended first, and the old-and-new condition is written directly after
        // it in the same builder.
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        // The false argument renders the previous value and true the current one, giving "old !=
        // null && new == null".
        argument1.appendArgument(result, false, isTrigger);
        result.append(" != null && ");
        argument1.appendArgument(result, true, isTrigger);
        result.append(" == null");

        return result;
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        // Restores name and flags, which are reset by init rather than read from the stream.
        init();
    }
}

/*
 * Base for the node and edge conditions of an event monitor, which Jackson reads and writes as an
 * object wrapped under the key nodeCondition or edgeCondition, ignoring unknown properties.
 * appendPrecondition writes, for each item-property argument, a test that the argument's two
 * written forms differ. The caller passes one name set across all conditions, so each property is
 * tested once. Java serialization uses a custom versioned layout, so writeObject and readObject
 * must keep the same field order.
 */
package com.pb.spectrum.hub.monitors;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.pb.spectrum.hub.argument.Argument;
import com.pb.spectrum.hub.argument.ItemPropertyArgument;
import com.pb.spectrum.hub.operator.Operator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * One of event monitor's condition.
 *
 */
@XmlType(name = "EventMonitorCondition")
@XmlSeeAlso( {NodeCondition.class, EdgeCondition.class })
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes( {
	@JsonSubTypes.Type(value = NodeCondition.class, name = "nodeCondition"),
	@JsonSubTypes.Type(value = EdgeCondition.class, name = "edgeCondition") })
public abstract class EventMonitorCondition extends Condition implements Serializable
{
	private static final long serialVersionUID = 388107057292431306L;
	// Written ahead of the fields; readObject accepts a stream only when this exact value comes
	// first.
	private static final double OBJECT_VERSION = 1.0;

	/**
     * Appends event monitor condition precondition expression to given string builder
     * @param result        string builder to append precondition expression
     * @param properties    set of properties, used in event monitor condition arguments
     * @param isTrigger     is trigger expression
     * @return              true, if precondition expression was appended
     */
    public boolean appendPrecondition(StringBuilder result, Set<String> properties, boolean isTrigger) {

        boolean preconditionExists = false;

        // add returns false for a name already in the set, so a property seen in an earlier
        // condition, or as argument1 here, gets no second test. Example: with an empty set,
        // argument1 a and argument2 b, a leaves size 1 and gets no join, while b makes size 2 and
        // gets an || before it.
        if(argument1 != null && argument1 instanceof ItemPropertyArgument && properties.add(argument1.value)) {
            if(properties.size() > 1) {
                result.append(" || ");
            }
            argument1.appendArgument(result, false, isTrigger);
            result.append(" != ");
            argument1.appendArgument(result, true, isTrigger);

            preconditionExists = true;
        }

        if(argument2 != null && argument2 instanceof ItemPropertyArgument && properties.add(argument2.value)) {
            if(properties.size() > 1) {
                result.append(" || ");
            }
            argument2.appendArgument(result, false, isTrigger);
            result.append(" != ");
            argument2.appendArgument(result, true, isTrigger);

            preconditionExists = true;
        }

        return preconditionExists;
    }

    /**
     * Deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		
		// Nothing calls defaultReadObject, so the stream holds only what writeObject writes, and
		// it is read back here in the same order.
		double objectVersion = objectInputStream.readDouble();

		if(objectVersion == OBJECT_VERSION) {
			
			connector = objectInputStream.readUTF();
			argument1 = (Argument) objectInputStream.readObject();
			conditionOperator = (Operator) objectInputStream.readObject();
			argument2 = (Argument) objectInputStream.readObject();
			ignoreCase = objectInputStream.readBoolean();
		
		} else {
			// A different version fails with IllegalArgumentException, not an IOException.
			throw new IllegalArgumentException("Unsupported EventMonitorCondition version (expected " + OBJECT_VERSION + "): " + objectVersion);
		}
	}

	/**
     * Serialization
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
		
		objectOutputStream.writeDouble(OBJECT_VERSION);

		objectOutputStream.writeUTF(connector);
		objectOutputStream.writeObject(argument1);
		objectOutputStream.writeObject(conditionOperator);
		objectOutputStream.writeObject(argument2);
		objectOutputStream.writeBoolean(ignoreCase);
	}
}

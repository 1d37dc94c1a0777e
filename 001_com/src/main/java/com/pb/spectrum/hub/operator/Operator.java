/*
 * Base class of the condition operators; each one turns two arguments into a text expression by
 * appending to a shared StringBuilder. Construction runs this class's private init first, then the
 * subclass's own init overrides the flags it needs, so every operator starts from these defaults.
 * Subclasses call super.appendExpression before writing their own test, so any trigger guard comes
 * first in the output. Java serialization follows the same order: this readObject restores the
 * defaults and checks the version, then each subclass readObject reapplies its own settings.
 */
package com.pb.spectrum.hub.operator;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.pb.spectrum.hub.argument.Argument;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Base automation operator class defines base operator and a method to get the
 * list of supported operators.
 *
 */
@XmlType(name = "ConditionOperator")
@XmlSeeAlso({ Added.class, Changed.class, Contains.class, DecreasedBy.class, DoesNotContain.class, DoesNotEndWith.class, DoesNotEqual.class,
        DoesNotExist.class, DoesNotStartWith.class, DroppedBelow.class, EndsWith.class, Equals.class, Exceeded.class, Exists.class, GreaterThan.class,
        GreaterThanOrEquals.class, IncreasedBy.class, IsBlank.class, IsNotBlank.class, LessThan.class, LessThanOrEquals.class,
        MatchesRegularExpression.class, Removed.class, StartsWith.class, FuzzyOperator.class, RoughlySimilarTo.class, SimilarTo.class, VerySimilarTo.class })
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes({ @JsonSubTypes.Type(value = Added.class, name = "added"), @JsonSubTypes.Type(value = Changed.class, name = "changed"),
        @JsonSubTypes.Type(value = Contains.class, name = "contains"), @JsonSubTypes.Type(value = DecreasedBy.class, name = "decreasedBy"),
        @JsonSubTypes.Type(value = DoesNotContain.class, name = "doesNotContain"), @JsonSubTypes.Type(value = DoesNotEndWith.class, name = "doesNotEndWith"),
        @JsonSubTypes.Type(value = DoesNotEqual.class, name = "doesNotEqual"), @JsonSubTypes.Type(value = DoesNotExist.class, name = "doesNotExist"),
        @JsonSubTypes.Type(value = DoesNotStartWith.class, name = "doesNotStartWith"), @JsonSubTypes.Type(value = DroppedBelow.class, name = "droppedBelow"),
        @JsonSubTypes.Type(value = EndsWith.class, name = "endsWith"), @JsonSubTypes.Type(value = Equals.class, name = "equals"),
        @JsonSubTypes.Type(value = Exceeded.class, name = "exceeded"), @JsonSubTypes.Type(value = Exists.class, name = "exists"),
        @JsonSubTypes.Type(value = GreaterThan.class, name = "greaterThan"),
        @JsonSubTypes.Type(value = GreaterThanOrEquals.class, name = "greaterThanOrEquals"), @JsonSubTypes.Type(value = IncreasedBy.class, name = "increasedBy"),
        @JsonSubTypes.Type(value = IsBlank.class, name = "isBlank"), @JsonSubTypes.Type(value = IsNotBlank.class, name = "isNotBlank"),
        @JsonSubTypes.Type(value = LessThan.class, name = "lessThan"), @JsonSubTypes.Type(value = LessThanOrEquals.class, name = "lessThanOrEquals"),
        @JsonSubTypes.Type(value = MatchesRegularExpression.class, name = "matchesRegularExpression"), @JsonSubTypes.Type(value = Removed.class, name = "removed"),
        @JsonSubTypes.Type(value = StartsWith.class, name = "startsWith"), @JsonSubTypes.Type(value = FuzzyOperator.class, name = "fuzzyOperator"),
        @JsonSubTypes.Type(value = RoughlySimilarTo.class, name = "roughlySimilarTo"), @JsonSubTypes.Type(value = SimilarTo.class, name = "similarTo"),
        @JsonSubTypes.Type(value = VerySimilarTo.class, name = "verySimilarTo") })
public abstract class Operator implements Serializable {

    // Copied into a new list for each instance, so an operator that replaces or edits its
    // supportedTypes never changes this shared list. Unlike the subclass lists, this one includes
    // the date and time types.
    private static final ArrayList<String> SUPPORTED_TYPES = new ArrayList<>(
            Arrays.asList("string", "int", "long", "double", "float", "bigdecimal", "boolean", "date", "datetime", "time"));

    // Fixed so serialized operators stay readable while the class's shape stays compatible; the
    // content check is OBJECT_VERSION.
    private static final long serialVersionUID = 7620214011709246606L;

    /** version of object format used for serialization */
    private static final double OBJECT_VERSION = 1.0;

    /** Operator's display name */
    public String name;

    /** Only supports numeric data */
    public boolean numericOnly;

    /** Supports a time span */
    public boolean supportsTimeSpan;

    /** Does operator ignore the comparison value? */
    public boolean comparisonValueIgnored;

    /** Does operator support using properties for both source and target? */
    public boolean supportsSourceTargetProperties;

    /** List of supported types */
    public Collection<String> supportedTypes;

    // Runs before any subclass constructor body, so subclass init calls overwrite these defaults
    // rather than the reverse.
    public Operator() {
        super();
        // The private init here is always this class's own; a subclass's private or package-level
        // init cannot override it.
        init();
    }

    /**
     * Returns all the known operators in a list
     *
     * @param includeChangeOperators
     *            whether to include the operators that track value changes
     * @return list of operators
     */
    public static List<Operator> listOperators(boolean includeChangeOperators) {
        // Builds new instances on every call, so callers may change the returned operators freely.
        // This gives 20 operators with false and 27 with true.
        List<Operator> operators = new ArrayList<>();
        // Change-tracking operators are inserted at two fixed points, so the list order is the
        // same with or without them.
        if (includeChangeOperators) {
            operators.add(new Added());
            operators.add(new Changed());
            operators.add(new Removed());
        }
        operators.add(new Equals());
        operators.add(new DoesNotEqual());
        operators.add(new Exists());
        operators.add(new DoesNotExist());
        operators.add(new IsBlank());
        operators.add(new IsNotBlank());
        if (includeChangeOperators) {
            operators.add(new IncreasedBy());
            operators.add(new DecreasedBy());
            operators.add(new Exceeded());
            operators.add(new DroppedBelow());
        }
        operators.add(new GreaterThan());
        operators.add(new GreaterThanOrEquals());
        operators.add(new LessThan());
        operators.add(new LessThanOrEquals());
        operators.add(new Contains());
        operators.add(new DoesNotContain());
        operators.add(new StartsWith());
        operators.add(new DoesNotStartWith());
        operators.add(new EndsWith());
        operators.add(new DoesNotEndWith());
        operators.add(new MatchesRegularExpression());
        operators.add(new RoughlySimilarTo());
        operators.add(new SimilarTo());
        operators.add(new VerySimilarTo());
        return operators;
    }

    /**
     * Builds expression for the operator.
     *
     * @param stringBuilder
     *            append expression to this
     * @param arg1
     *            the value to evaluate
     * @param arg2
     *            the value to compare to
     * @param ignoreCase
     *            the case is insensitive
     * @param isTrigger
     *            whether this is a trigger or action
     * @return the expression
     */
    public StringBuilder appendExpression(StringBuilder stringBuilder, Argument arg1, Argument arg2,
            boolean ignoreCase, boolean isTrigger) {
        // For triggers only, the expression first checks that the event property name matches
        // arg1. For example, arg1.value "price" gives ('price'.compareTo(property) == 0) && , and
        // the subclass then appends its own test after the &&.
        if (isTrigger) {
            stringBuilder.append("('" + arg1.value + "'.compareTo(property) == 0) && ");
        }
        // Returns the same builder so subclasses can keep appending to it.
        return stringBuilder;
    }

    // Defaults for a generic operator: no numeric-only limit, no time span, and the comparison
    // value ignored. Comparison operators such as EndsWith set comparisonValueIgnored to false.
    private void init() {
        numericOnly = false;
        supportsTimeSpan = false;
        comparisonValueIgnored = true;
        supportsSourceTargetProperties = true;
        // A fresh copy per instance, because subclasses such as EndsWith replace this collection
        // with a narrower one.
        supportedTypes = new ArrayList<>(SUPPORTED_TYPES);
    }

    // Writing stores only the version, not the fields, so init must rebuild them here before
    // anything else.
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        init();
        double objectVersion = objectInputStream.readDouble();
        // Any version other than 1.0 is rejected, so streams written in a different format fail
        // here instead of loading with wrong defaults.
        if (objectVersion != OBJECT_VERSION) {
            throw new IllegalArgumentException("Unsupported EventMonitorCondition version (expected " + OBJECT_VERSION + "): " + objectVersion);
        }
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        // Only the version double is written; the flags and the type list come back from init when
        // the object is read.
        objectOutputStream.writeDouble(OBJECT_VERSION);
    }

}

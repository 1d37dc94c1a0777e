/*
 * Appends method-call text of the form name(lhs, rhs) to a caller's StringBuilder and returns that
 * same builder, so calls can be chained. Each Argument writes its own text through appendArgument.
 * A method name found in overloadedMethods gets the prefix util.QueryOperations., so equals with
 * arguments a and b is written as util.QueryOperations.equals(a, b).
 */
package util;

import com.pb.spectrum.hub.argument.Argument;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class QueryOperationsConfig {
	
	/**
	 * Only "equals" is qualified at present. Any other name is appended bare.
	 */
	private static final Set<String> overloadedMethods = new HashSet<>(Collections.singletonList("equals"));
	
	public static StringBuilder appendOperation(final StringBuilder stringBuilder, final Argument lhs, final Argument rhs, final String methodName, final boolean isTrigger) {
		appendOperationQualifier(stringBuilder, methodName);
		stringBuilder.append(methodName);
		stringBuilder.append('(');
		lhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(", ");
		rhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(')');
		
		return stringBuilder;
	}
	
	public static StringBuilder appendOperation(final StringBuilder stringBuilder, final Argument lhs, final Argument rhs, final String additionalParameter, final String methodName, final boolean isTrigger) {
		appendOperationQualifier(stringBuilder, methodName);
		stringBuilder.append(methodName);
		stringBuilder.append('(');
		lhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(", ");
		rhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(", ");
		// The extra parameter is appended exactly as given, with no quoting or escaping.
		stringBuilder.append(additionalParameter);
		stringBuilder.append(')');
		
		return stringBuilder;
	}
	
	public static StringBuilder appendChangeOperation(final StringBuilder stringBuilder, final Argument lhs, final Argument rhs, final String methodName, final boolean isTrigger) {
		appendOperationQualifier(stringBuilder, methodName);
		stringBuilder.append(methodName);
		stringBuilder.append('(');
		// lhs is written twice, first with the flag false and then with it true, so the call gets
		// three arguments: lhs(false), lhs(true), rhs.
		lhs.appendArgument(stringBuilder, false, isTrigger);
		stringBuilder.append(", ");
		lhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(", ");
		rhs.appendArgument(stringBuilder, true, isTrigger);
		stringBuilder.append(')');
		
		return stringBuilder;
	}
	
	private static void appendOperationQualifier(final StringBuilder stringBuilder, final String methodName) {
		if(overloadedMethods.contains(methodName)) {
			stringBuilder.append("util.QueryOperations");
			stringBuilder.append('.');
		}
	}
}

package y.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Command-line arguments parser that also supports options.
 * This utility class may be used to parse command-line arguments of a
 * <code>main</code> method such as it is commonly done in many programs.
 * <p>
 * Internally, the available options are stored in a <code>Map</code> that
 * maps <code>String</code> values to an options value which is either a
 * <code>Boolean</code> if the option is an on/off type or a <code>String</code>
 * instance in case of options with values.
 * </p>
 * <p>
 * The mapping is performed over the entire collection of arguments as follows:
 * An argument with '-' as first character names an option. If that option
 * has been registered with a <code>String</code> value (see
 * {@link #addArgument(String, String)}), the next argument becomes its value,
 * unless it starts with '-' itself, in which case the option's value is set
 * to the empty string. All other options are set to <code>Boolean.TRUE</code>.
 * Every argument that is not an option or an option's value is put to the
 * <em>MainArgument</em>; if there are several, the last one wins.
 * </p>
 * <p>
 * A typical usage of this utility class might look like this:
 * <pre>
 * ...
 * public static void main(String[] args) {
 * 	CommandLineArguments cmd = new CommandLineArguments();
 *	cmd.addArgument("o", "");
 *	cmd.initFromArguments(args);
 *	if (cmd.isOptionSet("s")) {
 *		SIMULATE = true;
 *	}
 *	if (cmd.isArgumentSet("o")) {
 *		OUTDIR = cmd.getArgument("o");
 *	}	
 *	if (cmd.hasMainArgument()) {
 *		INRES = cmd.getMainArgument();
 *	}	
 *	// goon with main business logic ...	
 * }
 * ...
 * </pre>
 * where <code>SIMULATE</code>, <code>OUTDIR</code> and <code>INRES</code> are
 * static fields whose values are possibly user supplied.
 * The snippet expects any of the three
 * possible options <code>[-s] [-o <directory>] [<url|filename>]</code> where
 * the first option is an on/off flag, the second
 * option must in fact be a directory name which is supposed to be valid
 * (no checks performed!) and the third is either a filename or an URL.
 */

public class CommandLineArguments {
	private static final Object MARKER = new Object();
	
	// the options
	private Map options = new HashMap();
	private String mainArgument;
	
	/**
	 * Creates an instance without any options.
	 */
	public CommandLineArguments() {
		;
	}
	
	
	/**
	 * Initializes this object from real command line args.
	 * Processes the list of args as follows:
	 * <ul>
	 * <li> an arg without argument marker (in our case: '-')
	 * 		as first char is considered to be the mainArgument </li>
	 * <li> an arg with dash at first position is considered to be an option. If the option
	 * 		has been registered with a String value and the next arg in the list
	 * 		has no dash at first position, the next arg is considered to be
	 * 		this option's value. If the next arg again has the arg marker at first position,
	 * 		the option's value is set to the empty string. Options that have not been
	 * 		registered with a String value are set to <code>Boolean.TRUE</code>.</li>
	 * </ul>
	 * @param args the command line arguments
	 */
	public void initFromArguments(final String[] args) {
		// Reset on every call. Only the last non-option argument survives as the main argument.
		mainArgument = "";
		for (int i = 0; i < args.length; ++i) {
			String theArg = args[i];

			// An empty string argument is no option.
			if (theArg.startsWith("-")) {
				theArg = theArg.substring(1);
				// only options registered with a String value expect an argument
				if (!(options.get(theArg) instanceof String)) {
					// Options that are unregistered or registered as flags become TRUE, so unknown
					// flags are accepted silently.
					options.put(theArg, Boolean.TRUE);
					continue;
				}
				// Consumes the following argument as this option's value. If none is left, the
				// registered default stays in place.
				i++;
				// check for next arg (if there still is some more)
				if (i < args.length) {
					final String nextArgValue = args[i];
					if (nextArgValue.startsWith("-")) {
						// no value for option theArg
						i--;
						options.put(theArg, "");
						continue;
					}
					// The given value replaces the default passed to addArgument.
					options.put(theArg, nextArgValue);
				}
			} else {
				mainArgument = theArg;
			}
		}
	}
	
	/**
	 * Returns the live map, so changes through it affect later lookups.
	 */
	public Map getOptionMap() {
		return this.options;
	}
	
	/**
	 * Registers a flag as FALSE. isOptionSet stays false until the flag appears in the arguments.
	 */
	public void addOption(String option) {
		options.put(option, Boolean.FALSE);
	}
	
	
	public String getMainArgument() {
		return mainArgument;
	}
	
	public void setMainArgument(String value) {
		this.mainArgument = value;
	}
	
	public boolean hasMainArgument() {
		return mainArgument != null && mainArgument.length() > 0;
	}
	
	public void addArgument(String argMarker, String arg) {
		options.put(argMarker, arg);
	}
	
	public boolean isOptionSet(final String option) {
		final Object optionValue = options.get(option);
		// Options holding a String, and unknown names, report false.
		return optionValue instanceof Boolean ? ((Boolean) optionValue).booleanValue() : false;
	}
	
	public String getArgument(final String argument) {
		final Object argValue = options.get(argument);
		// Flags and unknown names yield the empty string.
		return argValue instanceof String ? (String) argValue : "";
	}
	
	public boolean isArgumentSet(final String arg) {
		// A non-empty default given to addArgument counts as set even if the option never
		// appeared.
		return !"".equals(getArgument(arg));
	}
}

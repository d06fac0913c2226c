package com.vmware.o11n.plugin.vcocli.shell;

import java.util.Arrays;
import java.util.List;

/**
 * REPL directives starting with "?".
 *
 */
public class Directives {
	private static final String HELP = "?help";
	private static final String LOAD = "?load";
	private static final String STORE = "?store";
	private static final String EXIT = "?exit";

	/**
	 * A directive is anything that starts with "?" after trimming.
	 * @param newline
	 * @return
	 */
	public boolean looksLikeDirective(String newline) {
		if(newline == null)
			return false;
		newline = newline.trim();
		return newline.startsWith("?");
	}

	/**
	 * Whether it is the ?exit directive
	 * @param line
	 * @return
	 */
	public boolean isExit(String line) {
		return line.startsWith(EXIT);
	}

	/**
	 * Whether it is the ?help directive
	 * @param line
	 * @return
	 */
	public boolean isHelp(String line) {
		return line.startsWith(HELP);
	}

	/**
	 * Whether it is the ?load directive
	 * @param line
	 * @return
	 */
	public boolean isLoad(String line) {
		return line.startsWith(LOAD);
	}

	/**
	 * Whether it is the ?store directive
	 * @param line
	 * @return
	 */
	public boolean isStore(String line) {
		return line.startsWith(STORE);
	}

	/**
	 * Returns the argument for a directive or {@code null} if there is no argument.
	 * If the directive requires an argument, and none was specified, {@code null} will be returned, just as it would
	 * if the directive doesn't need an argument.
	 * @param line
	 * @return
	 */
	public String getDirectiveArgument(String line) {
		int index = line.indexOf(" ");

		String res = line.substring(index + 1).trim();
		if(res.equals("") || index == -1)
			return null;

		return res;
	}

	/**
	 * List all the directives this class can handle.
	 * @return
	 */
	public List<String> getAllDirectives() {
		return Arrays.asList(HELP, LOAD, STORE, EXIT);
	}
}

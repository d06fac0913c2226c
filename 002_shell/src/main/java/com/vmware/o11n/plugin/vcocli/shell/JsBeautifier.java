/*
 * Formats JavaScript by running a bundled beautify.js script in a Rhino scope that is loaded once
 * in the constructor, with an indent size of 2. Any exception while loading marks the instance
 * broken, and beautify then returns its input unchanged. A failure during a single call also
 * returns the input as it was.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JsBeautifier {
	private ScriptableObject root;
	private Object options;
	private Function beautify;
	private boolean broken = false;

	public JsBeautifier() {

		Context ctx = Context.enter();
		try {
			root= ctx.initStandardObjects();
			InputStream stream = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("com/vmware/o11n/plugin/vcocli/shell/beautify.js");
			String source = IOUtils.toString(stream);
			stream.close();
			ctx.evaluateString(root, source, "<script>", -1, null);
			options = ctx.evaluateString(root, "({indent_size: 2})", "<script>", -1, null);

			beautify = (Function) ctx.evaluateString(root, "js_beautify", "<script>", -1, null);
		} catch (Exception e) {
			broken = true;
		} finally {
			// Every Context.enter must be paired with an exit on the same thread, so this runs
			// even when loading fails.
			Context.exit();
		}

	}


	/**
	 * Formats the given code, returning it unchanged if the beautifier
	 * is unavailable or fails.
	 * @param code
	 * @return
	 */
	public  String beautify(String code) {
		if(broken)
			return code;
		Context ctx = Context.enter();
		try {
			Object formatted = beautify.call(ctx, root, root, new Object[] {code, options});
			// If the script returns something other than a string, the cast throws, and the catch
			// below returns the original code.
			return (String) formatted;
		} catch (Throwable e) {
			return code;
		} finally {
			Context.exit();
		}

	}

}

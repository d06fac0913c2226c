package com.vmware.o11n.plugin.vcocli.shell;

import jline.console.completer.FileNameCompleter;

/**
 * Completes the file name argument of the ?load and ?store directives.
 */
public class CliFileNameCompleter extends FileNameCompleter {
}

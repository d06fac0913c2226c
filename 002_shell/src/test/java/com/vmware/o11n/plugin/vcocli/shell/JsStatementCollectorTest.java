/*
 * Feeds scripted input through a jline ConsoleReader with an UnsupportedTerminal into a byte
 * stream, so prompts and error messages can be read back as text. One test follows an interactive
 * session statement by statement; the other reads statements from a file.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import jline.UnsupportedTerminal;
import jline.console.ConsoleReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JsStatementCollectorTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final ByteArrayOutputStream out = new ByteArrayOutputStream();
   /**
    * Kept in a field so the file test can flush it before reading the output.
    */
   private ConsoleReader reader;

   private JsStatementCollector collector(String input) throws Exception {
      reader = new ConsoleReader(new ByteArrayInputStream(input.getBytes()), out, new UnsupportedTerminal());
      return new JsStatementCollector(reader);
   }

   @Test
   public void collectsUntilCompilableAndNumbersLines() throws Exception {
      // Input lines: 1 var, 2 to 4 the function, 5 and 6 a broken statement, 7 a directive, 8 an
      // expression.
      JsStatementCollector c = collector("var a = 1;\nfunction f() {\n return 1;\n}\nx = (1 +\n;\n  ?help\n1\n");
      // Each call returns one complete statement, newlines included, read over as many lines as it
      // needs.
      assertEquals("var a = 1;\n", c.collectStatements());
      assertEquals("function f() {\n return 1;\n}\n", c.collectStatements());
      // a syntax error is reported with its line number and leaves nothing to evaluate
      assertEquals("", c.collectStatements());
      // A directive line comes back as typed, leading spaces kept, without a newline.
      assertEquals("  ?help", c.collectStatements());
      assertEquals("1\n", c.collectStatements());
      // End of input gives null.
      assertNull(c.collectStatements());
      String shown = out.toString();
      assertTrue(shown, shown.contains("vco :002> "));
      assertTrue(shown, shown.contains("vco :005> "));
      assertTrue(shown, shown.contains("\n;\n^\nsyntax error (<stdin>#6)"));
      // the failed statement's continuation line is not counted, and a directive takes no number
      assertEquals(shown, 2, shown.split("vco :006> ", -1).length - 1);
      assertTrue(shown, shown.contains("vco :007> "));
      // The store form ends each statement with ';' and indents continuation lines with a tab, so
      // "var a = 1;" becomes "var a = 1;;".
      assertTrue(c.collectStatementsForStore().startsWith("var a = 1;;\nfunction f() {\n\t return 1;\n\t};\n"));
   }

   @Test
   public void fileJoinsNonBlankLinesOrGivesNullOnSyntaxError() throws Exception {
      File file = tmp.newFile();
      Files.write(file.toPath(), "var a = 1\n\n// note\nvar b = 2;\n".getBytes());
      // The blank line is dropped, while the comment line is kept.
      assertEquals("var a = 1\n// note\nvar b = 2;\n", collector("").collectStatements(file));
      Files.write(file.toPath(), "var = 1;\n".getBytes());
      // A syntax error in the file yields null, and the parser's message is printed through the
      // reader.
      assertNull(collector("").collectStatements(file));
      reader.flush();
      assertTrue(out.toString(), out.toString().contains("missing variable name"));
   }
}

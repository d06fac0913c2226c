/*
 * Reads JavaScript from the console or from a file and cuts it into complete statements using
 * Rhino's compilable-unit check, without running anything locally. A statement typed over several
 * lines is gathered until Rhino reports it complete. It is then compiled once, so a syntax error
 * is printed with a caret under its column. Typed statements are also kept in a buffer the shell
 * can later write to a file, and a running statement number drives the colored prompt. Each
 * Context.enter is paired with a Context.exit in a finally block.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import jline.console.ConsoleReader;
import jline.console.completer.Completer;

import org.fusesource.jansi.Ansi;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.RhinoException;

public class JsStatementCollector {

   /**
    * Line number of the next statement's first line, shown zero-padded in the prompt; starts at 1.
    */
   private int lineno;

   /**
    * Count of continuation lines read for the current statement, reset on each interactive call.
    */
   private int accum;

   private ConsoleReader reader;

   private Directives directives;

   /**
    * Every typed line so far, with continuation lines joined by a newline and a tab and each
    * finished statement closed with ";\n"; for example "if (x) {" then "}" is stored as "if (x)
    * {\n\t};\n".
    */
   private StringBuffer statementsForStore;

   public JsStatementCollector(ConsoleReader reader) {
      this.reader = reader;
      this.lineno = 1;
      this.directives = new Directives();
      this.statementsForStore = new StringBuffer();
   }

   public void addCompletor(Completer completer) {
      reader.addCompleter(completer);
   }

   /**
    * Adds prefix and suffix, in order to make a colored output(using ANSI
    * escape codes)
    *
    * @param txt
    *           - to be colored
    * @param color
    *           - desired color
    * @return the text wrapped in the color codes
    */
   public static String wrapInColor(String txt, Ansi.Color color) {
      Ansi a = new Ansi();
      a.fgBright(color);
      // The Ansi text is taken once before and once after reset, giving a bright-color prefix and
      // a reset suffix around the text.
      txt = a + txt;
      a.reset();
      txt += a;
      return txt;
   }

   public String collectStatements(File file) throws IOException {
      Context ctx = Context.enter();
      BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
      String line;
      String fileContent = "", source = "";
      try {
         while ((line = bufferedReader.readLine()) != null) {
            // Only truly empty lines match here; they are echoed as blank lines but left out of
            // the returned content.
            if (line.equals("")) {
               reader.println();
            } else {
               // Both keep the newlines, so a line comment or a statement without a semicolon
               // ends at its line.
               fileContent += line + "\n";
               source += line + "\n";

               // Each complete statement is echoed as soon as it is whole, and its pending text is
               // cleared.
               if (ctx.stringIsCompilableUnit(source)) {
                  reader.println(source);
                  source = "";
               }
            }
         }
         reader.flush();
         // The whole file is compiled under its path only to report a syntax error; after a
         // failure the method returns null.
         ctx.compileString(fileContent, file.getAbsolutePath(), 1, null);
      } catch (RhinoException rex) {
         this.reportError(rex);
         return null;
      } finally {
         Context.exit();
         bufferedReader.close();
      }
      return fileContent;
   }

   public String collectStatements() throws IOException {
      Context ctx = Context.enter();
      try {

         String newline;

         String source = "";

         prompt();
         accum = 0;
         while (true) {
            try {
               newline = reader.readLine();
               // End of input is passed up as null, which ends the shell loop.
               if (newline == null) {
                  return null;
               }

               // A directive is recognized only as the first line of a statement and is returned
               // as typed, without being stored.
               if (source.equals("") && isDirective(newline)) {
                  return newline;
               }

            } catch (IOException ioe) {
               reader.print(ioe.toString() + "\n");
               break;
            }
            source += newline + "\n";
            statementsForStore.append(newline);
            if (ctx.stringIsCompilableUnit(source)) {
               break;
            }
            accum++;
            statementsForStore.append("\n");
            statementsForStore.append("\t");
            prompt2();
         }
         lineno++;
         // Compiled only to report syntax errors
         try {
            ctx.compileString(source, "<stdin>", lineno - 1, null);
         } catch (RhinoException rex) {
            reportError(rex);
            // An empty string tells the caller there is nothing to evaluate.
            return "";
         }
         lineno += accum;
         statementsForStore.append(";\n");
         return source;
      } finally {
         Context.exit();
      }
   }

   public String collectStatementsForStore() {
      return statementsForStore.toString();
   }

   /**
    * Checks whether the line looks like a directive.
    */
   private boolean isDirective(String newline) {
      return directives.looksLikeDirective(newline);
   }

   private void reportError(RhinoException rex) throws IOException {
      reader.print("\n");
      if (rex instanceof EvaluatorException) {
         EvaluatorException ev = ((EvaluatorException) rex);
         reader.print(ev.lineSource() + "\n");
         // Pads to one column before the error column so the caret lands under it; column 5 gives
         // four spaces.
         for (int i = 0; i < ev.columnNumber() - 1; i++) {
            reader.print(" ");
         }
         reader.print("^\n");
      }
      reader.print(rex.getMessage() + "\n");
   }

   private void prompt2() throws IOException {
      // Continuation lines get a plain two-space prompt.
      reader.setPrompt("  ");
   }

   private void prompt() throws IOException {
      String p = "00000" + lineno;
      // Keeps the last three digits: lineno 7 gives "007", and 1234 gives "234".
      p = p.substring(p.length() - 3);
      String prompt = "vco :" + p + "> ";
      reader.setPrompt(wrapInColor(prompt, Ansi.Color.YELLOW));
   }
}

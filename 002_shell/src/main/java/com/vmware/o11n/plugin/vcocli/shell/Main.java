/*
 * Runs the vCO command-line shell: after parsing options it prints help or the version, opens a
 * Swing login window, or enters the console. In the console it connects through a
 * FallbackCommandFactory and starts or resumes a server session. It then loops:
 * JsStatementCollector reads one statement or directive, directives for help, load, store and exit
 * are handled here, and any other code is sent to the server for evaluation with the result
 * printed. Every request is passed to commandFactory.bless before the CommandExecutor sends it,
 * and the factory is initialized before any request. Fatal setup problems end the process through
 * System.exit.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.EvalResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsResponse;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ProtoSession;
import com.vmware.o11n.plugin.vcocli.proto.thrift.ResumeSessionRequest;
import com.vmware.o11n.plugin.vcocli.shell.ui.LoginFrame;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.UIManager;

import jline.console.ConsoleReader;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;
import org.fusesource.jansi.Ansi;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

   private static final String BANNER = "       ___ ___     ___ _    ___ \n __ __/ __/ _ \\   / __| |  |_ _|\n \\ V / (_| (_) | | (__| |__ | | \n  \\_/ \\___\\___/   \\___|____|___| ";

   /**
    * Exit status for bad or missing options and for resuming when no session exists.
    */
   private final int INVALID_ARGS = 127;

   private final ConsoleReader jconsole;

   private CommandFactory commandFactory;

   private CommandExecutor executor;

   private final ResourceHelper resourceHelper = new ResourceHelper();

   private final Directives directives;

   private JsStatementCollector collector;

   private static final Logger log = LoggerFactory.getLogger(Main.class);

   static {
      // Configures log4j from a classpath XML when the class loads; setting the system property
      // o11n.plugin.cli.debug to any value picks the debug configuration. A missing resource makes
      // nextElement throw, and that is only logged.
      try {
         String path = "com/vmware/o11n/plugin/vcocli/shell/log4j.xml";
         if (System.getProperty("o11n.plugin.cli.debug") != null) {
            path = "com/vmware/o11n/plugin/vcocli/shell/log4j-debug.xml";
         }
         DOMConfigurator.configure(Main.class.getClassLoader().getResources(path).nextElement());
      } catch (Exception e) {
         log.error("", e);
      }
   }

   public static void main(String[] args) {
      try {
         // Any exception from run is reported with the same fixed message, its cause logged, and
         // the process ends with a failure status.
         new Main().run(args);
      } catch (Exception e) {
         log.error("", e);
         System.err.println("Error connecting vCO server.");
         System.exit(-1);
      }
   }

   public Main() throws IOException {
      super();
      jconsole = new ConsoleReader();
      // Turns off jline event expansion so characters such as '!' in JavaScript reach the
      // collector unchanged.
      jconsole.setExpandEvents(false);
      this.directives = new Directives();
   }

   public void run(String[] args) throws Exception {

      JsOptions jsOptions = parseCommandLine(args);

      // Help and version are checked before GUI mode and before any connection, and each returns
      // straight away.
      if (jsOptions.isHelp()) {
         jconsole.println(resourceHelper.getHelpText());
         jconsole.flush();
         return;
      }

      if (jsOptions.isVersion()) {
         jconsole.println("vcocli " + resourceHelper.getVersion());
         jconsole.flush();
         return;
      }

      if (jsOptions.isGui()) {
         // Nimbus look on Linux-like systems, the platform look elsewhere.
         if (isLinux()) {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
         } else {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
         // The login window takes over, and run returns without the console loop.
         new LoginFrame(jsOptions);
         return;
      }

      welcome();

      commandFactory = new FallbackCommandFactory(jsOptions);

      // Initialization failure exits with -1 before any other server call.
      boolean initSuccess = commandFactory.init();
      if (!initSuccess) {
         System.err.println("vCO CLI cannot connect.\nConsider invalid ip/port or credentials.");
         System.exit(-1);
      }

      collector = new JsStatementCollector(jconsole);

      try {
         // Only a transport error is turned into the port message; the executor is created after
         // the factory is initialized.
         executor = new CommandExecutorImpl(jsOptions.getVcoIp(), jsOptions.getPort());
      } catch (TTransportException e) {
         System.err.println("Wrong port!");
         System.exit(-1);
      }
      // The completer shares the factory and executor, so completion requests are blessed and sent
      // like evaluations; true enables directive-name completion.
      ShellCompleter completer = new ShellCompleter(commandFactory, executor, true);
      collector.addCompletor(completer);

      // A failed connection check exits with status 1.
      if (!commandFactory.validateConnection(System.err)) {
         System.exit(1);
      }

      // Either a new session is started or the user picks one from the server before the loop
      // begins.
      if (!jsOptions.isResume()) {
         commandFactory.startSession();
      } else {
         resumeSession();
      }

      userInteraction();
   }

   private boolean isLinux() {
      String OS = (System.getProperty("os.name")).toLowerCase();
      return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0);
   }

   private void welcome() throws IOException {
      String text = BANNER + " " + resourceHelper.getVersion();
      jconsole.println(JsStatementCollector.wrapInColor(text, Ansi.Color.YELLOW));
      jconsole.println();
      jconsole.flush();
   }

   /**
    * Resume session path. A select list of the sessions returned from vCO
    * server is shown to choose one.
    *
    * @throws TException
    * @throws IOException
    */
   private void resumeSession() throws TException, IOException {
      GetAvailableSessionsResponse getAvailableSessionsResponse = executor.getAvailableSessions(new GetAvailableSessionsRequest());
      List<ProtoSession> sessions = getAvailableSessionsResponse.getSessions();
      // Having nothing to pick from ends the program with status 127.
      if (sessions == null || sessions.isEmpty()) {
         System.err.println("vcocli: none available running sessions");
         System.exit(INVALID_ARGS);
      }

      ProtoSession session = selectSession(sessions);
      // The factory is switched to the chosen session id before the resume request is blessed and
      // sent.
      commandFactory.resumeSession(session.getId());

      ResumeSessionRequest resumeSessionRequest = new ResumeSessionRequest();
      commandFactory.bless(resumeSessionRequest);
      executor.resumeSession(resumeSessionRequest);

   }

   /**
    * Invokes the ConsoleReader's methods to keep reading JavaScript code and
    * sending it to vCO server for execution. Closes the session on the exit
    * directive.
    *
    * @throws IOException
    * @throws TException
    */
   private void userInteraction() throws IOException, TException {

      jconsole.println("Type '?help' for more information");
      while (true) {
         String cmd;

         // Null means input ended; the loop returns without closing the session.
         cmd = collector.collectStatements();
         if (cmd == null) {
            return;
         }
         cmd = cmd.trim();
         // Directives are tested before the empty and exit checks, and any remaining text is sent
         // to the server.
         if (directives.isHelp(cmd)) {
            this.printHelpScreen();
         } else if (directives.isLoad(cmd)) {
            String filename = directives.getDirectiveArgument(cmd);
            if (filename == null) {
               jconsole.println("With ?load a file must be specified.");
            } else {
               load(filename);
            }
         } else if (directives.isStore(cmd)) {
            String filename = directives.getDirectiveArgument(cmd);
            if (filename == null) {
               jconsole.println("With ?store a file must be specified.");
            } else {
               store(filename);
            }
         } else if (cmd.equals("")) {
            // nothing to evaluate
         } else if (directives.isExit(cmd)) {
            // Close failures are only logged; the shell ends either way.
            try {
               CloseSessionRequest closeSessionRequest = new CloseSessionRequest();
               commandFactory.bless(closeSessionRequest);
               executor.closeSession(closeSessionRequest);
            } catch (Exception e) {
               log.error("Error closing session", e);
            }
            return;
         } else {
            eval(cmd);
         }
      }
   }

   private void store(String filename) throws IOException {
      // Writes every statement typed in this shell, not the text of loaded files, replacing any
      // existing file.
      String fileContent = collector.collectStatementsForStore();
      FileUtils.writeStringToFile(new File(filename), fileContent);
   }

   /**
    * Sends the code to the vCO server for evaluation and prints the result.
    *
    * @param cmd
    * @throws IOException
    * @throws TException
    */
   private void eval(String cmd) throws IOException, TException {
      EvalRequest request = new EvalRequest();
      // Every server request in this shell is passed to bless before the executor sends it.
      commandFactory.bless(request);
      request.setCode(cmd);
      EvalResponse response = executor.eval(request);
      // A server error and the script result are both printed: the error first with a hint, then
      // system log lines in green, then either the output or the script error in red.
      if (response.isSetError()) {
         jconsole.println(response.getError().getMessage());
         jconsole.println("You can save your script via \"?store\" and/or " + "quit via \"?exit\"");
         jconsole.flush();
      }
      printSyslog(response);
      if (response.getScriptOutput() != null) {
         jconsole.println(" => " + response.getScriptOutput());
      } else {
         jconsole.println(JsStatementCollector.wrapInColor(" => " + response.getScriptError(), Ansi.Color.RED));
      }
   }

   /**
    * load command processor.
    *
    * @param filename
    * @throws IOException
    * @throws TException
    */
   private void load(String filename) throws IOException, TException {
      File file = new File(filename);
      // Only an existing file that is not a directory is read, and its whole content goes to the
      // server as one evaluation.
      if (file.exists() && !file.isDirectory()) {
         // Contents are the file's non-blank lines; null after a syntax error, which was reported.
         String contents = collector.collectStatements(file);
         if (contents != null) {
            eval(contents);
         }
      } else {
         jconsole.println("DIR or doesnot exist");
      }
   }

   /**
    * help command processor.
    *
    * @throws IOException
    */
   private void printHelpScreen() throws IOException {
      jconsole.println(resourceHelper.getHelpText());
   }

   /**
    * processor for vCO server's system log.
    *
    * @param response
    * @throws IOException
    */
   private void printSyslog(EvalResponse response) throws IOException {

      if (response.getSystemLog() != null) {
         for (String log : response.getSystemLog()) {
            jconsole.print(JsStatementCollector.wrapInColor(log + "\n", Ansi.Color.GREEN));
         }
      }
   }

   /**
    * Menu for resuming session
    *
    * @param sessions
    * @return
    * @throws IOException
    */
   private ProtoSession selectSession(List<ProtoSession> sessions) throws IOException {
      int selection = getMenuSelection(sessions);
      // The index returned by the menu is already shifted down from the menu number.
      return sessions.get(selection);
   }

   /**
    * Get index of selected session
    *
    * @param sessions
    * @return
    * @throws IOException
    */
   private int getMenuSelection(List<ProtoSession> sessions) throws IOException {
      // Menu numbers start at 1 so that 0 can mean exit.
      jconsole.println("0. Exit");
      for (int i = 0; i < sessions.size(); i++) {
         ProtoSession protoSession = sessions.get(i);
         jconsole.println((i + 1) + ". " + protoSession.getName() + " (" + protoSession.getRunningUser() + "@"
               + protoSession.getIpAddress() + ") " + protoSession.getStartDate());
      }

      boolean isCorrectSessionNumber = false;
      Integer sessionNumber;
      String sessionNumberString;

      // Asks again until the number is in range. The end of input exits as 0 does.
      do {
         jconsole.setPrompt("Enter session number to return to: ");
         sessionNumberString = jconsole.readLine();
         try {
            sessionNumber = Integer.parseInt(sessionNumberString);
         } catch (NumberFormatException e) {
            // A non-number becomes -1 and is asked for again; end of input becomes 0.
            sessionNumber = sessionNumberString == null ? 0 : -1;
         }

         // Accepted numbers run from 0 to the session count; with three sessions, 2 is accepted
         // and maps to index 1, while 4 is asked for again.
         if (sessionNumber >= 0 && sessionNumber < sessions.size() + 1) {
            isCorrectSessionNumber = true;
         }
      } while (isCorrectSessionNumber == false);

      if (sessionNumber == 0) {
         // Choosing 0 ends the program with status 0.
         System.exit(0);
      }

      return sessionNumber - 1;
   }

   private JsOptions parseCommandLine(String[] args) {

      JsOptions options = new JsOptions();
      CmdLineParser parser = null;

      try {

         parser = new CmdLineParser(options);
         parser.parseArgument(args);

         // Equivalent to isGui || !isConsole: console mode is kept only when console is asked for
         // and GUI is not; otherwise GUI is forced and no other option is checked.
         if ((options.isGui() || (options.isConsole()) && options.isGui())
               || (!options.isConsole())) {
            options.setGui(true);
            return options;
         }

         if (!options.isAcceptable()) {
            parser.printUsage(System.err);
            System.exit(INVALID_ARGS);
         }

         // Resume takes its session from the server menu, so only new sessions get a default name.
         if (options.getSession() == null && !options.isResume()) {
            options.setSession("Anonymous CLI");
         }

         // Interactive mode needs a user name and a server URI; a missing password is asked for
         // with the input masked by '*'.
         if (options.isInteractive()) {
            if (options.getUsername() == null) {
               parser.printUsage(System.err);
               System.exit(INVALID_ARGS);
            }
            if (options.getVcoUri() == null) {
               parser.printUsage(System.err);
               System.exit(INVALID_ARGS);
            }

            if (options.getPassword() == null) {
               options.setPassword(jconsole.readLine("Enter password: ", new Character('*')));
            }
         }
      } catch (IOException e) {
         System.err.println("vcocli: " + e.getMessage());
      } catch (CmdLineException e) {
         System.err.println("vcocli: invalid or missing options");
         parser.printUsage(System.err);
         System.exit(INVALID_ARGS);
      }

      return options;
   }
}

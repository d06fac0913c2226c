package com.vmware.o11n.plugin.vcocli.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.o11n.plugin.vcocli.proto.thrift.GetAvailableSessionsRequest;
import com.vmware.o11n.standin.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console jobs as a user runs them: Main in its own JVM, stdin piped, against the stand-in
 * server on free ports.
 */
public class ConsoleJobsTest {
   private static final String GREEN = "\u001b[92m", RED = "\u001b[91m";

   @Rule
   public TemporaryFolder dir = new TemporaryFolder();

   private StandInServer server;
   private int restPort, cliPort;
   private String out;

   @Before
   public void startServer() throws Exception {
      restPort = freePort();
      cliPort = freePort();
      server = StandInServer.start(restPort, cliPort, "u", "p");
   }

   @After
   public void stopServer() {
      server.stop();
   }

   private static int freePort() throws Exception {
      try (ServerSocket s = new ServerSocket(0)) {
         return s.getLocalPort();
      }
   }

   private int run(String input, String... args) throws Exception {
      List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-XX:TieredStopAtLevel=1", "-cp", System.getProperty("java.class.path"), Main.class.getName(),
            "--console", "--vco", "localhost:" + restPort, "--port", "" + cliPort, "--username", "u"));
      cmd.addAll(Arrays.asList(args));
      File in = dir.newFile(), output = dir.newFile();
      Files.write(in.toPath(), input.getBytes(StandardCharsets.UTF_8));
      Process p = new ProcessBuilder(cmd).directory(dir.getRoot()).redirectErrorStream(true).redirectInput(in)
            .redirectOutput(output).start();
      if (!p.waitFor(30, TimeUnit.SECONDS)) {
         p.destroyForcibly();
      }
      out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
      assertFalse(out, p.isAlive());
      return p.exitValue();
   }

   private int liveSessions() throws Exception {
      return new CommandExecutorImpl("localhost", cliPort).getAvailableSessions(new GetAvailableSessionsRequest())
            .getSessions().size();
   }

   @Test
   public void evaluatesStatementsAndReportsErrors() throws Exception {
      run("1+1\nSystem.log('hi'); 3\nfunction f(a) {\n  return a * 2;\n}\nf(21)\nnosuch.x\nvar = 3\n", "--password", "p");
      assertTrue(out, out.contains("|____|___|"));
      assertTrue(out, out.contains(" => 2\n"));
      assertTrue(out, out.contains(GREEN + "hi\n"));
      assertTrue(out, out.contains("vco :006> "));
      assertTrue(out, out.contains(" => 42\n"));
      assertTrue(out, out.contains(RED + " => ReferenceError: \"nosuch\" is not defined."));
      // the syntax error is shown locally with a caret and never sent, so no sixth result
      assertTrue(out, out.contains("\nvar = 3\n     ^\nmissing variable name (<stdin>#8)"));
      assertEquals(out, 5, out.split(" => ", -1).length - 1);
   }

   @Test
   public void directivesHelpLoadStoreExit() throws Exception {
      Files.write(new File(dir.getRoot(), "in.js").toPath(), "var a = 5;\n\nSystem.log('got ' + a);\na * 3\n".getBytes());
      Files.write(new File(dir.getRoot(), "bad.js").toPath(), "var = 5;\n".getBytes());
      run("?help\n?load\n?load bad.js\n?load in.js\nvar b = 1\n?store out.js\n?exit\n", "--password", "p");
      assertTrue(out, out.contains("?store FILE"));
      assertTrue(out, out.contains("With ?load a file must be specified."));
      assertTrue(out, out.contains(GREEN + "got 5\n"));
      assertTrue(out, out.contains(" => 15\n"));
      // the file with the syntax error is reported and not evaluated
      assertTrue(out, out.contains("missing variable name"));
      assertEquals(out, 2, out.split(" => ", -1).length - 1);
      assertEquals("var b = 1;\n", new String(Files.readAllBytes(new File(dir.getRoot(), "out.js").toPath())));
      assertEquals(0, liveSessions());
   }

   @Test
   public void passwordPromptThenResumeMenuThenNoneLeft() throws Exception {
      run("p\nvar kept = 41\n", "--session", "first");
      assertTrue(out, out.contains("Enter password: "));
      assertTrue(out, out.contains(" => undefined"));
      assertEquals(1, liveSessions());

      assertEquals(0, run("0\n", "--password", "p", "--resume"));
      assertTrue(out, out.contains("1. first (u@"));
      assertEquals(1, liveSessions());
      // the end of input leaves the menu as 0 does
      assertEquals(0, run("", "--password", "p", "--resume"));
      assertFalse(out, out.contains("Error"));

      // x is no number and 2 is past the one session, so the menu asks again each time
      run("x\n2\n1\nkept + 1\n?exit\n", "--password", "p", "--resume");
      assertEquals(out, 3, out.split("Enter session number to return to: ", -1).length - 1);
      assertTrue(out, out.contains(" => 42\n"));

      assertEquals(127, run("", "--password", "p", "--resume"));
      assertTrue(out, out.contains("vcocli: none available running sessions"));
   }

   @Test
   public void wrongPasswordCannotConnect() throws Exception {
      int status = run("1+1\n", "--password", "wrong");
      assertEquals(out, 255, status);
      assertTrue(out, out.contains("vCO CLI cannot connect."));
      assertFalse(out, out.contains(" => "));
   }

   @Test
   public void tabCompletesCodeFromServer() throws Exception {
      // jline takes the piped Tab as the key and asks the completer Main installed: the server's
      // "log" makes the line System.log ('done'), and only that one logs
      run("System.l\t('done')\n", "--password", "p");
      assertTrue(out, out.contains(GREEN + "done\n"));
   }
}

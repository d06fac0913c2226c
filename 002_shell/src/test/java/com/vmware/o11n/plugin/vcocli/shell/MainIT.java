/*
 * Launches the jar named by the shell.jar system property in a child JVM, with stderr merged into
 * stdout and stdin read from /dev/null, so the child sees end of input at once. run returns the
 * exit code and keeps the whole output in out for the assertions that follow.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * Runs the built jar as a user does, for what needs no server.
 */
public class MainIT {

   private String out;

   private int run(String... args) throws Exception {
      List<String> command = new ArrayList<>(Arrays.asList("java", "-jar", System.getProperty("shell.jar")));
      command.addAll(Arrays.asList(args));
      Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
      // All output is read before waiting, so the child cannot block on a full pipe; reading ends
      // when the child closes its stream.
      out = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
      // The timed wait returns false if the child is still running after 60 seconds, which fails
      // the test.
      assertTrue(process.waitFor(60, TimeUnit.SECONDS));
      return process.exitValue();
   }

   @Test
   public void helpPrintsTheHelpText() throws Exception {
      assertEquals(0, run("--help"));
      assertTrue(out, out.contains("?load FILE"));
      assertTrue(out, out.contains("--resume"));
   }

   @Test
   public void versionPrintsTheBuiltVersion() throws Exception {
      assertEquals(0, run("--version"));
      // The printed version must equal "vcocli " plus the version the build passes in
      // shell.version.
      assertEquals("vcocli " + System.getProperty("shell.version"), out.trim());
   }

   @Test
   public void consoleWithoutServerOrUserPrintsUsage() throws Exception {
      // Console mode with a missing server or user exits with 127, and the output names the
      // missing option.
      assertEquals(127, run("--console", "--username", "u"));
      assertTrue(out, out.contains("--vco"));
      assertEquals(127, run("--console", "--vco", "localhost"));
      assertTrue(out, out.contains("--username"));
   }
}

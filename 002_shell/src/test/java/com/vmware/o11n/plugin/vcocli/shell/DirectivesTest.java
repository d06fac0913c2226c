/*
 * Checks that a directive's argument is the trimmed text after the first space, with null when it
 * is missing or blank, and that only lines starting with '?' after leading spaces look like
 * directives.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DirectivesTest {

   private final Directives directives = new Directives();

   @Test
   public void argumentIsTheTrimmedRestAfterTheFirstSpace() {
      // Spaces inside the argument are kept; only the outer ones go.
      assertEquals("my file.js", directives.getDirectiveArgument("?load   my file.js "));
      assertNull(directives.getDirectiveArgument("?load"));
      assertNull(directives.getDirectiveArgument("?store   "));
      assertTrue(directives.looksLikeDirective("  ?exit"));
      assertFalse(directives.looksLikeDirective("a ? 1 : 2"));
   }
}

/*
 * Builds ShellCompleter on dynamic proxies: the factory answers null to every call, and the
 * executor records each request and returns the response field, or throws TException while that
 * field is null. Tests check the returned index, where the replaced text starts, and the
 * candidates gathered in c, which keeps growing across calls unless cleared.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import static org.junit.Assert.assertEquals;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.thrift.TException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShellCompleterTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   private final List<CodeCompletionRequest> sent = new ArrayList<>();
   private CodeCompletionResponse response;
   private final List<CharSequence> c = new ArrayList<>();

   private ShellCompleter completer(boolean processDirectives) {
      CommandFactory factory = (CommandFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CommandFactory.class }, (p, m, a) -> null);
      CommandExecutor executor = (CommandExecutor) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CommandExecutor.class }, (p, m, a) -> {
               sent.add((CodeCompletionRequest) a[0]);
               if (response == null) {
                  throw new TException("down");
               }
               return response;
            });
      return new ShellCompleter(factory, executor, processDirectives);
   }

   @Test
   public void directiveNamesReplaceTheWholeBuffer() {
      // "?S" completes to "?store", and index 0 means the whole buffer is replaced.
      assertEquals(0, completer(true).complete("?S", 2, c));
      assertEquals(Arrays.asList("?store"), c);
      // With directives off, "?e" goes to the server, which throws here, giving -1 and exactly one
      // recorded request.
      assertEquals(-1, completer(false).complete("?e", 2, c));
      assertEquals(1, sent.size());
   }

   @Test
   public void fileNameIndexIsShiftedPastTheDirective() throws Exception {
      tmp.newFile("foo.js");
      String dir = tmp.getRoot() + "/";
      // The index is the length of "?store " plus the directory, just after its last slash where
      // "f" starts; the candidate ends with a space.
      assertEquals(("?store " + dir).length(), completer(true).complete("?store " + dir + "f", 0, c));
      assertEquals(Arrays.asList("foo.js "), c);
      assertEquals(("?load " + dir).length(), completer(true).complete("?load " + dir + "f", 0, c));
   }

   @Test
   public void codeCandidatesComeFromTheServerAtItsIndex() {
      // The server offers three names at index 4; after "new " the lowercase "max" is dropped.
      response = new CodeCompletionResponse(Arrays.asList("Math", "max", "Number"), 4);
      assertEquals(4, completer(true).complete("new ", 4, c));
      assertEquals(Arrays.asList("Math", "Number"), c);
      // The request carries the buffer and cursor as given.
      assertEquals("new ", sent.get(0).getBuffer());
      assertEquals(4, sent.get(0).getCursor());
      c.clear();
      // With no "new " before it, all three candidates are kept, so c holds 3.
      assertEquals(4, completer(true).complete("x.ma", 4, c));
      assertEquals(3, c.size());
      // With a ')' in the buffer the cursor, 6, is returned, with no request sent and no candidate
      // added.
      assertEquals(6, completer(true).complete("f(1).x", 6, c));
      // no request once the buffer holds a ')'
      assertEquals(2, sent.size());
      assertEquals(3, c.size());
   }
}

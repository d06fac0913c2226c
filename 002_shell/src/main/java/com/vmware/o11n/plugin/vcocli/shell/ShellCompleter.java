/*
 * Supplies jline tab completion for the shell prompt, taking candidates from one of three sources
 * chosen by the buffer: directive names, file names after ?load or ?store, or the server. The
 * returned number is the buffer position from which a chosen candidate replaces the text, and -1
 * means no completion. Server completion sends the whole buffer and cursor in a request that the
 * command factory blesses and the executor sends, then uses the index the server returns.
 */
package com.vmware.o11n.plugin.vcocli.shell;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jline.console.completer.Completer;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides tab-completion for commands.
 */
public class ShellCompleter implements Completer {

   private final CommandFactory commandFactory;

   private final CommandExecutor executor;

   private final Directives directives;

   private static final Logger log = LoggerFactory.getLogger(ShellCompleter.class);

   /**
    * When false, text that looks like a directive skips directive-name completion and falls to the
    * ?store, ?load or server branches.
    */
   private boolean processDirectives;

   public ShellCompleter(CommandFactory commandFactory, CommandExecutor executor, boolean processDirectives) {
      this.commandFactory = commandFactory;
      this.executor = executor;
      this.processDirectives = processDirectives;
      directives = new Directives();
   }

   @Override
   public int complete(String buffer, int cursor, List<CharSequence> candidates) {
      if (processDirectives && directives.looksLikeDirective(buffer)
            && !directives.isLoad(buffer) && !directives.isStore(buffer)) {
         // Only the lowercased text before the cursor is matched, as a prefix of each directive
         // name.
         String lastPart = buffer.toLowerCase().substring(0, cursor);
         for (String id : directives.getAllDirectives()) {
            if (id.startsWith(lastPart)) {
               candidates.add(id);
            }
         }
         // The candidates match from the start, so a chosen one replaces the text before the
         // cursor.
         return 0;
      } else if (directives.isStore(buffer)) {
         String filename = directives.getDirectiveArgument(buffer);
         if (filename == null) {
            filename = "";
         }
         // The file completer sees only the argument, so its position is shifted by the seven
         // characters of "?store "; a returned 0 becomes 7.
         return new CliFileNameCompleter().complete(filename, cursor, candidates) + "?store ".length();
      } else if (directives.isLoad(buffer)) {
         String filename = directives.getDirectiveArgument(buffer);
         if (filename == null) {
            filename = "";
         }
         // Same shift, using the six characters of "?load ".
         return new CliFileNameCompleter().complete(filename, cursor, candidates) + "?load ".length();
      } else {
         // no completion once the buffer contains a closing parenthesis
         if (buffer.contains(")")) {
            // Returning the cursor with no candidates offers nothing.
            return cursor;
         }
         CodeCompletionRequest request = makeRequest(buffer, cursor);
         CodeCompletionResponse response = null;
         try {
            response = rpc(request);
         } catch (TException e) {
            log.error("Error sending code completion request", e);
         }
         if (response == null) {
            // A failed call, logged above, gives -1 so nothing is completed.
            return -1;
         }
         boolean isNewConventionNecessary = false;
         // After a trailing "new" only names starting with an uppercase letter are offered; "Date"
         // is kept and "date" is dropped.
         if (buffer.trim().endsWith("new")) {
            isNewConventionNecessary = true;
         }

         List<String> responseCandidates = response.getCandidates();
         if (responseCandidates != null) {
            if (isNewConventionNecessary) {
               candidates.addAll(filterWithLeadingCapitalLeter(responseCandidates));
            } else {
               candidates.addAll(responseCandidates);
            }
         }
         // The server decides where its candidates start in the buffer.
         return response.getIndex();
      }
   }

   /**
    * Filter provided items to best fit for 'new'
    *
    * @param items to be filtered
    * @return items with first capital letter.
    */
   private Collection<String> filterWithLeadingCapitalLeter(Collection<String> items) {
      Iterator<String> iterator = items.iterator();
      Collection<String> res = new ArrayList<String>();
      while (iterator.hasNext()) {
         String item = iterator.next();
         if (Character.isUpperCase(item.charAt(0))) {
            res.add(item);
         }
      }
      return res;
   }

   private CodeCompletionRequest makeRequest(String buffer, int cursor) {

      CodeCompletionRequest request = new CodeCompletionRequest();
      request.setBuffer(buffer);
      request.setCursor(cursor);
      return request;
   }

   private CodeCompletionResponse rpc(CodeCompletionRequest request) throws TException {
      // Each completion request is blessed before it is sent.
      commandFactory.bless(request);
      return executor.codeCompletion(request);
   }
}

/*
 * Wires JEditCompleter between a ShellCompleter with directives off and an EasyJEditTextArea built
 * from TextAreaDefaults. The executor proxy records each request buffer and answers with the
 * candidates field at index 0; the factory proxy answers null. Tests check which part of the line
 * becomes the buffer sent to the server, and what the completer lists or inserts.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import static org.junit.Assert.assertEquals;

import ch.dunes.gui.jedit.AutocompletionItem;
import ch.dunes.gui.jedit.DefaultInputHandler;
import ch.dunes.gui.jedit.SyntaxDocument;
import ch.dunes.gui.jedit.TextAreaDefaults;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionRequest;
import com.vmware.o11n.plugin.vcocli.proto.thrift.CodeCompletionResponse;
import com.vmware.o11n.plugin.vcocli.shell.CommandExecutor;
import com.vmware.o11n.plugin.vcocli.shell.CommandFactory;
import com.vmware.o11n.plugin.vcocli.shell.ShellCompleter;

import java.awt.event.KeyEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class JEditCompleterTest {

    private final List<String> buffers = new ArrayList<String>();
    private List<String> candidates;
    private EasyJEditTextArea area;
    private JEditCompleter completer;

    @Before
    public void setUp() {
        TextAreaDefaults defaults = new TextAreaDefaults();
        // The area gets an input handler and a fresh document, and is editable, since one test
        // drives it with key events that insert text.
        defaults.inputHandler = new DefaultInputHandler();
        defaults.document = new SyntaxDocument();
        defaults.editable = true;
        area = new EasyJEditTextArea(defaults);
        CommandExecutor executor = (CommandExecutor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CommandExecutor.class }, (proxy, method, args) -> {
                    buffers.add(((CodeCompletionRequest) args[0]).getBuffer());
                    return new CodeCompletionResponse(candidates, 0);
                });
        CommandFactory factory = (CommandFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CommandFactory.class }, (proxy, method, args) -> null);
        completer = new JEditCompleter(new ShellCompleter(factory, executor, false), area);
        // The completer is given the area and is also set as its autocompletion delegate, with
        // autocompletion turned on.
        area.setAutocompletionEnabled(true);
        area.setAutocompletionDelegate(completer);
    }

    /**
     * Replaces the area text with the line, then asks for completions with the given context and
     * root, and returns the display names.
     */
    private List<String> complete(String line, String context, String root) {
        area.setText(line);
        List<String> names = new ArrayList<String>();
        for (AutocompletionItem item : completer.getPossibleCompletion(context, root)) {
            names.add(item.getDisplayName());
        }
        return names;
    }

    @Test
    public void ctrlSpaceInsertsServerCandidate() {
        candidates = Arrays.asList("$vmName", "$vmId");
        area.setText("x = $vm");
        area.setCaretPosition(7);
        // Ctrl+Space asks for completions at the caret and Enter takes the first candidate, so
        // only "$vm" is sent and the line becomes "x = $vmName".
        area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
        area.processKeyEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        assertEquals("[$vm]", buffers.toString());
        assertEquals("x = $vmName", area.getText());
    }

    @Test
    public void buildsBufferFromLine() {
        candidates = Arrays.asList("name");
        // Worked cases: "x = vm.runtime.na" sends "vm.runtime.na", "System.log(vm.na)" sends
        // "vm.na", and "n = 1 + na" sends "na".
        complete("x = vm.runtime.na", "", "na");
        complete("System.log(vm.na)", "", "na");
        complete("x = $vm.na", "", "na");
        complete("y = $vm", "", "");
        complete("n = 1 + na", "", "na");
        assertEquals("[vm.runtime.na, vm.na, $vm.na, $vm, na]", buffers.toString());
    }

    @Test
    public void newKeepsCapitalisedCandidates() {
        candidates = Arrays.asList("Date", "date", "Array");
        // With context "new" an empty buffer is sent, and the lowercase "date" is left out while
        // "Date" and "Array" stay.
        assertEquals("[Date, Array]", complete("d = new ", "new", "").toString());
        assertEquals(Arrays.asList(""), buffers);
    }

}

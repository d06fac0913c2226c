package ch.dunes.gui;

/**
 * Work run by ProcessDialog; its result is handed back to the caller.
 */
public interface Processable {

    Object execute() throws Exception;
}

package ch.dunes.gui.application;

/**
 * Holds the component of an object being edited.
 */
public interface EditionContainer {
}

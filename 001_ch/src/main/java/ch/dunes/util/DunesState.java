package ch.dunes.util;

/**
 * Marks an object that shows one of the Dunes states (none, error, warning, paused, running,
 * init, waiting, user-input, success, canceled, disabled).
 */
public interface DunesState {
}

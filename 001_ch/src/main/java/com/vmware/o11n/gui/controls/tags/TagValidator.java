/*
 * TagPanel.addTag calls this with each new tag's name and value, or null, before storing it.
 */
package com.vmware.o11n.gui.controls.tags;

public interface TagValidator {
	void isValid(String name, String value);
}

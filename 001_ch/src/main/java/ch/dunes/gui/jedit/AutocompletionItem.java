package ch.dunes.gui.jedit;

/**
 * One entry of the autocompletion list.
 */
public class AutocompletionItem {

    private final int type;
    private final Object value;
    private String description;
    private String displayName;
    private String completionCode;

    public AutocompletionItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCompletionCode(String completionCode) {
        this.completionCode = completionCode;
    }

    /**
     * The text inserted in place of the root; the display name when no completion code is set.
     */
    String getInsertedText() {
        return completionCode != null ? completionCode : displayName;
    }

}

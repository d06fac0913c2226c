package ch.dunes.gui.jedit;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class KeywordMap extends org.syntax.jedit.KeywordMap {

    private final Set<String> keys = new LinkedHashSet<String>();

    public KeywordMap(boolean ignoreCase) {
        super(ignoreCase);
    }

    @Override
    public void add(String keyword, byte id) {
        super.add(keyword, id);
        keys.add(keyword);
    }

    /**
     * @return the keywords added, each once, in the order first added
     */
    public Collection<String> getKeys() {
        return keys;
    }

}

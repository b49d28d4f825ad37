// Stand-in for the host platform, written from its callers.
package norian.swing.spell;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

/**
 * Spell checking of text fields. The stand-in has no dictionary, so the fields are registered
 * and no word is marked.
 */
public class HighlighterFactory {
	private static final HighlighterFactory one = new HighlighterFactory();
	private final List<JTextComponent> alChecked = new ArrayList<>();

	public static HighlighterFactory getInstance() {
		return one;
	}

	public void addChecker(JTextComponent tc) {
		alChecked.add(tc);
	}
}

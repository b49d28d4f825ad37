// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import istad.chs.UserContext;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** The editor windows opened in this session, in the order they opened. */
public class EditorListenerRegistry {
	private static final EditorListenerRegistry instance = new EditorListenerRegistry();
	private final List<Component> editors = new ArrayList<>();

	public static EditorListenerRegistry getInstance() {
		return instance;
	}

	/** An editor window is opening for the context. */
	public synchronized void editorOpening(Component editor, UserContext context) {
		editors.removeIf(c -> !c.isDisplayable());
		editors.add(editor);
	}
}

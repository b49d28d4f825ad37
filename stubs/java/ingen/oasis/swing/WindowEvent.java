// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing;

import java.util.EventObject;

/** Tells other windows what an editor window did ("edit", "Save CMD", "Close CMD", ...) with its data. */
public class WindowEvent extends EventObject {
	private final Object data;
	private final String strCommand;

	public WindowEvent(Object source, Object data, String strCommand) {
		super(source);
		this.data = data;
		this.strCommand = strCommand;
	}

	public Object getData() { return data; }
	public String getCommand() { return strCommand; }
}

// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.util.ArrayList;
import java.util.List;

/** The errors and notes gathered while a document is applied. */
public class Messages {
	final List<Integer> codes = new ArrayList<>();
	final List<String> errors = new ArrayList<>();
	final List<String> messages = new ArrayList<>();

	public void addErrorCode(int code) {
		codes.add(code);
	}

	public void addErrorMessage(String message) {
		errors.add(message);
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public boolean hasErrors() {
		return !errors.isEmpty() || !codes.isEmpty();
	}

	public boolean hasMessages() {
		return !messages.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String s : errors) sb.append(s).append('\n');
		for (String s : messages) sb.append(s).append('\n');
		if (!codes.isEmpty()) sb.append("Error codes: ").append(codes).append('\n');
		return sb.toString();
	}
}

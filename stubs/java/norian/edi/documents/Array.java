// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An EDI loop: a list of iterations, each an ordered group of segments and inner loops.
 * Values are set into the current (last) iteration; newLoop starts the next one.
 */
public class Array implements ICompound {
	/** One iteration: segments (String[] values) and inner loops (Array), in order. */
	static class Group {
		final List<Map.Entry<String, Object>> entries = new ArrayList<>();

		void setValues(String strSegment, String[] astrValues) {
			entries.add(new SimpleEntry<>(strSegment, astrValues.clone()));
		}

		Array get(String strLoop) {
			for (Map.Entry<String, Object> e : entries)
				if (e.getKey().equals(strLoop) && e.getValue() instanceof Array) return (Array) e.getValue();
			Array a = new Array();
			entries.add(new SimpleEntry<>(strLoop, a));
			return a;
		}

		Object find(String strName) {
			for (Map.Entry<String, Object> e : entries)
				if (e.getKey().equals(strName)) return e.getValue();
			return null;
		}

		String getStringPath(String strPath) {
			String[] astr = strPath.split("\\.");
			if (astr.length < 2) return null;
			Group g = this;
			for (int n = 0; n < astr.length - 2; n++) {
				Object o = g.find(astr[n]);
				if (!(o instanceof Array)) return null;
				g = ((Array) o).iterations.get(0);
			}
			Object o = g.find(astr[astr.length - 2]);
			String strLast = astr[astr.length - 1];
			int nOpen = strLast.indexOf('[');
			if (!(o instanceof String[]) || nOpen < 0) return null;
			int nIndex = Integer.parseInt(strLast.substring(nOpen + 1, strLast.indexOf(']')));
			String[] astrValues = (String[]) o;
			return nIndex >= 1 && nIndex <= astrValues.length ? astrValues[nIndex - 1] : null;
		}

		int countSegments() {
			int n = 0;
			for (Map.Entry<String, Object> e : entries)
				n += e.getValue() instanceof Array ? ((Array) e.getValue()).countSegments() : 1;
			return n;
		}

		void write(StringBuilder sb, char cElement, char cSegment) {
			for (Map.Entry<String, Object> e : entries) {
				if (e.getValue() instanceof Array) {
					((Array) e.getValue()).write(sb, cElement, cSegment);
					continue;
				}
				String[] astr = (String[]) e.getValue();
				int nLast = astr.length;
				while (nLast > 0 && (astr[nLast - 1] == null || astr[nLast - 1].isEmpty())) nLast--;
				sb.append(e.getKey());
				for (int n = 0; n < nLast; n++) sb.append(cElement).append(astr[n] == null ? "" : astr[n]);
				sb.append(cSegment).append('\n');
			}
		}
	}

	final List<Group> iterations = new ArrayList<>();

	Array() {
		iterations.add(new Group());
	}

	private Array(Group g) {
		iterations.add(g);
	}

	private Group current() {
		return iterations.get(iterations.size() - 1);
	}

	public void setValues(String strSegment, String[] astrValues) {
		current().setValues(strSegment, astrValues);
	}

	/** The inner loop of that name in the current iteration, made if missing. */
	public Array get(String strLoop) {
		return current().get(strLoop);
	}

	/** Starts the next iteration (an empty current one is reused). */
	public void newLoop() {
		if (!current().entries.isEmpty()) iterations.add(new Group());
	}

	/** Each iteration, as a loop of its own. */
	public List<ICompound> getAll() {
		List<ICompound> al = new ArrayList<>();
		for (Group g : iterations) if (!g.entries.isEmpty()) al.add(new Array(g));
		return al;
	}

	public ICompound get(int nIndex) {
		return getAll().get(nIndex);
	}

	@Override
	public String getStringPath(String strPath) {
		return current().getStringPath(strPath);
	}

	int countSegments() {
		int n = 0;
		for (Group g : iterations) n += g.countSegments();
		return n;
	}

	void write(StringBuilder sb, char cElement, char cSegment) {
		for (Group g : iterations) g.write(sb, cElement, cSegment);
	}
}

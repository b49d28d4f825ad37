// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.plu;

/** An entry of a catalog listing: a part (an end item) shown by its number and description. */
public class Item {
	private final Part part;

	public Item(Part part) {
		this.part = part;
	}

	public Part getPart() {
		return part;
	}

	public String getPartNumber() {
		return part.getPartNumber();
	}

	public String getDisplayable() {
		String s = part.getDescription();
		return s == null || s.isBlank() ? getPartNumber() : getPartNumber() + " - " + s;
	}

	/** A part listing has one level: each item is an end item, with no items below it. */
	public boolean isEndItem() {
		return true;
	}

	public Item[] getNextLevel() {
		return null;
	}
}

// Stand-in for the host platform, written from its callers.
package ingen.oasis.contacts.json;

public class ContactJson {
}

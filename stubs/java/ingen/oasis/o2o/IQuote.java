// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

public interface IQuote extends IDocument {
}

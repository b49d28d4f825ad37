// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** A web dialog: a page shown over another, made like a ListPanel from a layout file. */
public class Dialog extends ListPanel
{
  public Dialog(String strLayout)
  {
    super(strLayout);
  }
}

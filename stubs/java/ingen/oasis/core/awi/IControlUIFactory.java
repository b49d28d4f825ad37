// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi;

/** Makes the Swing or the web form of a piece of content. */
public interface IControlUIFactory
{
  java.awt.Component getSwingComponent();
  norian.web.widgets.Component getNWWComponent();
}

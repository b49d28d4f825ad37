// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.nww;

/** The registry web controls add themselves to. */
public interface IControlRegistry extends ingen.oasis.core.awi.IControlRegistry
{
  void addComponent(IControlNWW control);
}

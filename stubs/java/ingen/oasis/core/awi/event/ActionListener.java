// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.event;

/** Receives the actions (buttons, task bar) of a page. */
public interface ActionListener
{
  void actionPerformed(ActionEvent e);
}

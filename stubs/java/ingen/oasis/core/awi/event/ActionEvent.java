// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.awi.event;

/** An action of a page: its command and the environment it happened in. */
public class ActionEvent
{
  private final Environment environment;
  private final String strCommand;

  public ActionEvent(Environment environment, String strCommand)
  {
    this.environment = environment;
    this.strCommand = strCommand;
  }

  public Environment getEnvironment() { return environment; }
  public String getActionCommand() { return strCommand; }
}

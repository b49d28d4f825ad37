/*
 * Keeps one shared, replaceable factory that creates consolidation control factories.
 * `getInstance` creates the default lazily unless `setFactory` has installed another.
 */
package ingen.oasis.orders.consolidation;

public class ControlFactoryFactory
{
  static ControlFactoryFactory fact = null;

  /**
   * Replaces the instance that later `getInstance` calls return. Passing null makes the next call
   * create a default factory again.
   */
  public static void setFactory(ControlFactoryFactory f){fact = f;}
  public static ControlFactoryFactory getInstance()
  {
    if(fact==null){fact = new ControlFactoryFactory();}
    return fact;
  }

  public ControlFactory getNewControlFactory(OrderEditor ed)
  {
    return new ControlFactory(ed);
  }
}

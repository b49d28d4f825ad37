/*
 * Holds a replaceable shared factory: setFactory installs another instance, and getInstance
 * otherwise creates a default one that builds resell ControlFactory objects.
 */
package ingen.oasis.orders.resell;

public class ControlFactoryFactory
  {
   static ControlFactoryFactory fact;

   public static void setFactory(ControlFactoryFactory f)
     {
      fact=f;
     }

   public static ControlFactoryFactory getInstance()
     {
      if (fact == null)
        fact=new ControlFactoryFactory();

      return fact;
     }


   public ControlFactory getNewControlFactory(OrderEditor ed)
     {
      return new ControlFactory(ed);
     }

  }

/*
 * Hands out NOFMapOut and NOFMapIn instances through a lazily created shared factory. setInstance
 * can replace that shared factory.
 */
package ingen.oasis.orders.share;

public class NOFMapFactory
{
  static NOFMapFactory single = null;
  public static NOFMapFactory getInstance(){
    if ( single == null )
      single = new NOFMapFactory();
    return single;
  }
  public static void setInstance(NOFMapFactory single){
    NOFMapFactory.single = single;
  }

  public NOFMapOut getMapOut(){
    return new NOFMapOut();
  }

  public NOFMapIn getMapIn(){
    return new NOFMapIn();
  }

}

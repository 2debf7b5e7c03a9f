/*
 * Holds int ids in static fields that the static initializer sets once, when the class is first
 * used. Each value is the hex in its name read as an integer: 0x7F060016 is 2131099670. The class
 * is abstract and has only static members.
 */
package app.res;

public abstract class ColorIds {
  public static int color7f060016;
  
  public static int color7f060017;
  
  public static int color7f060029;
  
  public static int color7f06002a;
  
  public static int color7f060036;
  
  public static int color7f060037;
  
  public static int color7f06003b;
  
  public static int color7f06003c;
  
  public static int color7f06003d;
  
  public static int color7f06008c;
  
  public static int color7f06008d;
  
  public static int color7f06008f;
  
  public static int color7f060090;
  
  static {

    color7f060016 = 2131099670;





    color7f060017 = 2131099671;





    color7f060029 = 2131099689;





    color7f06002a = 2131099690;





    color7f060036 = 2131099702;





    color7f060037 = 2131099703;





    color7f06003b = 2131099707;





    color7f06003c = 2131099708;





    color7f06003d = 2131099709;





    color7f06008c = 2131099788;





    color7f06008d = 2131099789;





    color7f06008f = 2131099791;





    color7f060090 = 2131099792;
  }
}

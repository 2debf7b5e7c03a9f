/*
 * Holds int ids in static fields that the static initializer sets once, when the class is first
 * used. Each value is the hex number in its field's name read as an integer, so a field can be
 * checked against its value and a new one added the same way. The fields are not final, so callers
 * read them at run time instead of having them inlined.
 */
package app.res;

public abstract class DrawableIds {
  public static int drawable7f080028;
  
  public static int drawable7f080029;
  
  public static int drawable7f08002a;
  
  public static int drawable7f08002d;
  
  public static int drawable7f08002e;
  
  public static int drawable7f080030;
  
  public static int drawable7f08004f;
  
  public static int drawable7f080066;
  
  public static int drawable7f080067;
  
  public static int drawable7f080069;
  
  public static int drawable7f080070;
  
  public static int drawable7f08007a;
  
  public static int drawable7f08008f;
  
  public static int drawable7f0800ac;
  
  public static int drawable7f0800ad;
  
  public static int drawable7f0800ae;
  
  public static int drawable7f0800af;
  
  public static int drawable7f0800b0;
  
  public static int drawable7f0800b1;
  
  public static int drawable7f0800b2;
  
  public static int drawable7f0800b3;
  
  public static int drawable7f0800b5;
  
  public static int drawable7f0800ba;
  
  public static int drawable7f0800bc;
  
  public static int drawable7f0800c3;
  
  public static int drawable7f0800c4;
  
  public static int drawable7f0800d8;
  
  public static int drawable7f0800dc;
  
  static {

    // Worked example: 0x7F080000 is 2131230720, and adding 0x28 (40) gives 2131230760.
    drawable7f080028 = 2131230760;





    drawable7f080029 = 2131230761;





    drawable7f08002a = 2131230762;





    drawable7f08002d = 2131230765;





    drawable7f08002e = 2131230766;





    drawable7f080030 = 2131230768;





    drawable7f08004f = 2131230799;





    drawable7f080066 = 2131230822;





    drawable7f080067 = 2131230823;





    drawable7f080069 = 2131230825;





    drawable7f080070 = 2131230832;





    drawable7f08007a = 2131230842;





    drawable7f08008f = 2131230863;





    // From here through drawable7f0800b3 the values run without a gap, 2131230892 to 2131230899,
    // matching hex ac to b3.
    drawable7f0800ac = 2131230892;





    drawable7f0800ad = 2131230893;





    drawable7f0800ae = 2131230894;





    drawable7f0800af = 2131230895;





    drawable7f0800b0 = 2131230896;





    drawable7f0800b1 = 2131230897;





    drawable7f0800b2 = 2131230898;





    drawable7f0800b3 = 2131230899;





    drawable7f0800b5 = 2131230901;





    drawable7f0800ba = 2131230906;





    drawable7f0800bc = 2131230908;





    drawable7f0800c3 = 2131230915;





    drawable7f0800c4 = 2131230916;





    drawable7f0800d8 = 2131230936;





    // The largest value in the class: 0xDC is 220, and 2131230720 plus 220 is 2131230940.
    drawable7f0800dc = 2131230940;
  }
}

/*
 * Holds int ids in static fields that the static initializer sets once, when the class is first
 * used. Each value is the hex number in its field's name: 2130903042 is 0x7F030002. All 19 values
 * here also appear in StyleableIds.attrs01010057Of127, where attr7f030002 sits at position 4. The
 * fields are not final, so they are not compile-time constants and cannot serve as switch case
 * labels.
 */
package app.res;

public abstract class AttrIds {
  public static int attr7f030002;
  
  public static int attr7f030003;
  
  public static int attr7f030005;
  
  public static int attr7f03001c;
  
  public static int attr7f03001f;
  
  public static int attr7f030020;
  
  public static int attr7f030030;
  
  public static int attr7f03005e;
  
  public static int attr7f030060;
  
  public static int attr7f030061;
  
  public static int attr7f030062;
  
  public static int attr7f030063;
  
  public static int attr7f030068;
  
  public static int attr7f03009a;
  
  public static int attr7f0300d3;
  
  public static int attr7f030101;
  
  public static int attr7f03012d;
  
  public static int attr7f030143;
  
  public static int attr7f030144;
  
  static {

    attr7f030002 = 2130903042;





    attr7f030003 = 2130903043;





    attr7f030005 = 2130903045;





    attr7f03001c = 2130903068;





    attr7f03001f = 2130903071;





    attr7f030020 = 2130903072;





    attr7f030030 = 2130903088;





    attr7f03005e = 2130903134;





    attr7f030060 = 2130903136;





    attr7f030061 = 2130903137;





    attr7f030062 = 2130903138;





    attr7f030063 = 2130903139;





    attr7f030068 = 2130903144;





    attr7f03009a = 2130903194;





    attr7f0300d3 = 2130903251;





    attr7f030101 = 2130903297;





    attr7f03012d = 2130903341;





    attr7f030143 = 2130903363;





    attr7f030144 = 2130903364;
  }
}

/*
 * Supplies fixed int arrays of attribute ids and int positions into them, all assigned once by the
 * static initializer when the class is first used. A caller takes an array for a set of ids and a
 * position field to pick one entry, so a position only means something for the array its name
 * starts with: id 2130903325 is at position 26 of attrs7f030036Of29 but at position 4 of
 * attrs7f030036Of6. Every array lists its ids in ascending order, so the hex in its name is its
 * smallest entry. No field is final, so values are read at run time rather than inlined.
 */
package app.res;

/**
 * Styleable attribute arrays and the positions of single attributes inside them.
 * Each array is named after the hex id of its first attribute and its length;
 * each position field is named after its array and the position it holds.
 */
public abstract class StyleableIds {
  /**
   * Only some positions have fields; positions 4 to 6, 8, 11, 12, 14, 16, 18, 19, 21, 23 and 24
   * have none.
   */
  public static int[] attrs7f030036Of29;
  /**
   * Never assigned in the static block, so it keeps Java's default 0, which is the position it
   * names; the same holds for every Index0 field in this class.
   */
  public static int attrs7f030036Of29Index0;
  public static int attrs7f030036Of29Index1;
  public static int attrs7f030036Of29Index2;
  public static int attrs7f030036Of29Index3;
  public static int attrs7f030036Of29Index7;
  public static int attrs7f030036Of29Index9;
  public static int attrs7f030036Of29Index10;
  public static int attrs7f030036Of29Index13;
  public static int attrs7f030036Of29Index15;
  public static int attrs7f030036Of29Index17;
  public static int attrs7f030036Of29Index20;
  public static int attrs7f030036Of29Index22;
  public static int attrs7f030036Of29Index25;
  public static int attrs7f030036Of29Index26;
  public static int attrs7f030036Of29Index27;
  /**
   * The last of the 29 positions; it selects 2130903362, which is 0x7F030142.
   */
  public static int attrs7f030036Of29Index28;
  
  /**
   * Holds the single id 16842931, which is also the first entry of attrs010100b3Of4; only this
   * one-entry array has a position field.
   */
  public static int[] attrs010100b3Of1;
  public static int attrs010100b3Of1Index0;
  
  public static int[] attrs0101013fOf1;
  public static int attrs0101013fOf1Index0;
  
  /**
   * Length 0, so indexing it at any position throws ArrayIndexOutOfBoundsException.
   */
  public static int[] attrsEmpty;
  
  /**
   * Five of its six ids also appear in attrs7f030036Of29; only 2130903130 at position 2 does not.
   * Position 1 has no field.
   */
  public static int[] attrs7f030036Of6;
  public static int attrs7f030036Of6Index0;
  public static int attrs7f030036Of6Index2;
  public static int attrs7f030036Of6Index3;
  public static int attrs7f030036Of6Index4;
  public static int attrs7f030036Of6Index5;
  
  /**
   * Like several arrays here, this one has no position fields.
   */
  public static int[] attrs7f0300a1Of2;
  
  /**
   * Begins with one 0x0101 id, 16842994, followed by seven 0x7F03 ids, keeping the ascending
   * order.
   */
  public static int[] attrs010100f2Of8;
  
  public static int[] attrsNone;
  
  /**
   * Position fields cover 1 to 3; position 0, the id 16843033, has none.
   */
  public static int[] attrs01010119Of4;
  public static int attrs01010119Of4Index1;
  public static int attrs01010119Of4Index2;
  public static int attrs01010119Of4Index3;
  
  public static int[] attrs01010142Of4;
  
  /**
   * Shares its first id, 16842804, with attrs01010034Of22, but the rest differ, so the position
   * fields of the two arrays are not interchangeable.
   */
  public static int[] attrs01010034Of7;
  public static int attrs01010034Of7Index0;
  public static int attrs01010034Of7Index1;
  public static int attrs01010034Of7Index2;
  public static int attrs01010034Of7Index3;
  public static int attrs01010034Of7Index4;
  public static int attrs01010034Of7Index5;
  public static int attrs01010034Of7Index6;
  
  /**
   * Has no Index0 field at all, and no fields for positions 16, 17, 20 and 21.
   */
  public static int[] attrs01010034Of22;
  public static int attrs01010034Of22Index1;
  public static int attrs01010034Of22Index2;
  public static int attrs01010034Of22Index3;
  public static int attrs01010034Of22Index4;
  public static int attrs01010034Of22Index5;
  public static int attrs01010034Of22Index6;
  public static int attrs01010034Of22Index7;
  public static int attrs01010034Of22Index8;
  public static int attrs01010034Of22Index9;
  public static int attrs01010034Of22Index10;
  public static int attrs01010034Of22Index11;
  public static int attrs01010034Of22Index12;
  public static int attrs01010034Of22Index13;
  public static int attrs01010034Of22Index14;
  public static int attrs01010034Of22Index15;
  /**
   * Selects 2130903236, the entry at position 18 of the 22.
   */
  public static int attrs01010034Of22Index18;
  public static int attrs01010034Of22Index19;
  
  /**
   * The largest array, with 127 entries; it holds all 19 ids defined in AttrIds.
   */
  public static int[] attrs01010057Of127;
  /**
   * Its only position field, so the other 126 entries have no named positions here.
   */
  public static int attrs01010057Of127Index117;
  
  public static int[] attrs7f03002aOf1;
  public static int attrs7f03002aOf1Index0;
  
  /**
   * This array and attrs01010107Of4 start with neighbouring ids, 16843016 and 16843015, yet share
   * none of their other entries.
   */
  public static int[] attrs01010108Of4;
  
  public static int[] attrs01010107Of4;
  
  public static int[] attrs7f03002eOf8;
  
  /**
   * Positions 0 to 8 all have fields, so each of the nine entries can be picked by name.
   */
  public static int[] attrs010100afOf9;
  public static int attrs010100afOf9Index0;
  public static int attrs010100afOf9Index1;
  public static int attrs010100afOf9Index2;
  public static int attrs010100afOf9Index3;
  public static int attrs010100afOf9Index4;
  public static int attrs010100afOf9Index5;
  public static int attrs010100afOf9Index6;
  public static int attrs010100afOf9Index7;
  public static int attrs010100afOf9Index8;
  
  /**
   * Holds the same first id as attrs010100b3Of1 plus three more, and has no position fields.
   */
  public static int[] attrs010100b3Of4;
  
  /**
   * Two entries, 16843436 and 16843437, picked by Index0 and Index1.
   */
  public static int[] attrs010102acOf2;
  public static int attrs010102acOf2Index0;
  public static int attrs010102acOf2Index1;
  
  /**
   * Its first five ids also appear in attrs01010002Of23, at positions 1, 2, 4, 5 and 6, so the
   * same id needs a different position field in each array.
   */
  public static int[] attrs0101000eOf6;
  public static int attrs0101000eOf6Index0;
  public static int attrs0101000eOf6Index1;
  public static int attrs0101000eOf6Index2;
  public static int attrs0101000eOf6Index3;
  public static int attrs0101000eOf6Index4;
  public static int attrs0101000eOf6Index5;
  
  /**
   * All 23 positions have fields; from position 13 on the entries are 0x7F03 ids.
   */
  public static int[] attrs01010002Of23;
  public static int attrs01010002Of23Index0;
  public static int attrs01010002Of23Index1;
  public static int attrs01010002Of23Index2;
  public static int attrs01010002Of23Index3;
  public static int attrs01010002Of23Index4;
  public static int attrs01010002Of23Index5;
  public static int attrs01010002Of23Index6;
  public static int attrs01010002Of23Index7;
  public static int attrs01010002Of23Index8;
  public static int attrs01010002Of23Index9;
  public static int attrs01010002Of23Index10;
  public static int attrs01010002Of23Index11;
  public static int attrs01010002Of23Index12;
  public static int attrs01010002Of23Index13;
  public static int attrs01010002Of23Index14;
  public static int attrs01010002Of23Index15;
  public static int attrs01010002Of23Index16;
  public static int attrs01010002Of23Index17;
  public static int attrs01010002Of23Index18;
  public static int attrs01010002Of23Index19;
  public static int attrs01010002Of23Index20;
  public static int attrs01010002Of23Index21;
  public static int attrs01010002Of23Index22;
  
  /**
   * Only positions 1, 5, 7 and 8 have fields; there is no Index0 here.
   */
  public static int[] attrs010100aeOf9;
  public static int attrs010100aeOf9Index1;
  public static int attrs010100aeOf9Index5;
  public static int attrs010100aeOf9Index7;
  public static int attrs010100aeOf9Index8;
  
  /**
   * Fields exist for positions 0 and 2 only; position 1, 16843465, has none.
   */
  public static int[] attrs01010176Of3;
  public static int attrs01010176Of3Index0;
  public static int attrs01010176Of3Index2;
  
  /**
   * Holds the single id 2130903318 and has no position field.
   */
  public static int[] attrs7f030116Of1;
  
  /**
   * Two ids three apart, 2130903272 and 2130903275; the two ids between them, 2130903273 and
   * 2130903274, sit in attrs01010000Of5.
   */
  public static int[] attrs7f0300e8Of2;
  public static int attrs7f0300e8Of2Index0;
  public static int attrs7f0300e8Of2Index1;
  
  /**
   * All 17 positions have fields; the first four entries are 0x0101 ids and the other 13 are
   * 0x7F03 ids.
   */
  public static int[] attrs010100daOf17;
  public static int attrs010100daOf17Index0;
  public static int attrs010100daOf17Index1;
  public static int attrs010100daOf17Index2;
  public static int attrs010100daOf17Index3;
  public static int attrs010100daOf17Index4;
  public static int attrs010100daOf17Index5;
  public static int attrs010100daOf17Index6;
  public static int attrs010100daOf17Index7;
  public static int attrs010100daOf17Index8;
  public static int attrs010100daOf17Index9;
  public static int attrs010100daOf17Index10;
  public static int attrs010100daOf17Index11;
  public static int attrs010100daOf17Index12;
  public static int attrs010100daOf17Index13;
  public static int attrs010100daOf17Index14;
  public static int attrs010100daOf17Index15;
  public static int attrs010100daOf17Index16;
  
  /**
   * Its first id, 16843126, also opens attrs01010176Of3, and its last, 2130903281, is at position
   * 22 of attrs7f030036Of29; none of its five positions has a field.
   */
  public static int[] attrs010100b2Of5;
  
  /**
   * Position 2, 16843074, is the first id of attrs01010142Of4; none of the 14 entries has a
   * position field.
   */
  public static int[] attrs01010124Of14;
  
  /**
   * Fields cover positions 0 to 2 and 10 to 15, so positions 3 to 9 have no names.
   */
  public static int[] attrs01010095Of16;
  public static int attrs01010095Of16Index0;
  public static int attrs01010095Of16Index1;
  public static int attrs01010095Of16Index2;
  public static int attrs01010095Of16Index10;
  public static int attrs01010095Of16Index11;
  public static int attrs01010095Of16Index12;
  public static int attrs01010095Of16Index13;
  public static int attrs01010095Of16Index14;
  public static int attrs01010095Of16Index15;
  
  /**
   * Position 1, 16843072, is the only position without a field; from 2 to 29 each field's number
   * matches its position.
   */
  public static int[] attrs010100afOf30;
  public static int attrs010100afOf30Index0;
  public static int attrs010100afOf30Index2;
  public static int attrs010100afOf30Index3;
  public static int attrs010100afOf30Index4;
  public static int attrs010100afOf30Index5;
  public static int attrs010100afOf30Index6;
  public static int attrs010100afOf30Index7;
  public static int attrs010100afOf30Index8;
  public static int attrs010100afOf30Index9;
  public static int attrs010100afOf30Index10;
  public static int attrs010100afOf30Index11;
  public static int attrs010100afOf30Index12;
  public static int attrs010100afOf30Index13;
  public static int attrs010100afOf30Index14;
  public static int attrs010100afOf30Index15;
  public static int attrs010100afOf30Index16;
  public static int attrs010100afOf30Index17;
  public static int attrs010100afOf30Index18;
  public static int attrs010100afOf30Index19;
  public static int attrs010100afOf30Index20;
  public static int attrs010100afOf30Index21;
  public static int attrs010100afOf30Index22;
  public static int attrs010100afOf30Index23;
  public static int attrs010100afOf30Index24;
  public static int attrs010100afOf30Index25;
  public static int attrs010100afOf30Index26;
  public static int attrs010100afOf30Index27;
  public static int attrs010100afOf30Index28;
  public static int attrs010100afOf30Index29;
  
  /**
   * Starts at 16842752, the lowest id in any array here.
   */
  public static int[] attrs01010000Of5;
  
  /**
   * This array and attrs010100d0Of3 below have fields for all three positions.
   */
  public static int[] attrs010100d4Of3;
  public static int attrs010100d4Of3Index0;
  public static int attrs010100d4Of3Index1;
  public static int attrs010100d4Of3Index2;
  
  public static int[] attrs010100d0Of3;
  public static int attrs010100d0Of3Index0;
  public static int attrs010100d0Of3Index1;
  public static int attrs010100d0Of3Index2;
  
  static {

    // Arrays are assigned before their position fields, and each position assumes the list order
    // shown, so inserting an id into a list shifts every later position in that array.
    attrs7f030036Of29 = 
      new int[] { 
        2130903094, 2130903095, 2130903096, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903174, 
        2130903179, 2130903180, 2130903199, 2130903219, 2130903220, 2130903221, 2130903222, 2130903223, 2130903230, 2130903233, 
        2130903260, 2130903268, 2130903281, 2130903285, 2130903286, 2130903322, 2130903325, 2130903353, 2130903362 };
    
    // Each position value equals the number in its field name; here 1 selects 2130903095.
    attrs7f030036Of29Index1 = 1;
    
    attrs7f030036Of29Index2 = 2;
    
    attrs7f030036Of29Index3 = 3;
    
    attrs7f030036Of29Index7 = 7;
    
    attrs7f030036Of29Index9 = 9;
    
    attrs7f030036Of29Index10 = 10;
    
    attrs7f030036Of29Index13 = 13;
    
    attrs7f030036Of29Index15 = 15;
    
    attrs7f030036Of29Index17 = 17;
    
    attrs7f030036Of29Index20 = 20;
    
    attrs7f030036Of29Index22 = 22;
    
    attrs7f030036Of29Index25 = 25;
    
    attrs7f030036Of29Index26 = 26;
    
    attrs7f030036Of29Index27 = 27;
    
    attrs7f030036Of29Index28 = 28;
    
    // A one-element array: 0 is its only valid position.
    attrs010100b3Of1 = new int[] { 16842931 };
    
    attrs0101013fOf1 = new int[] { 16843071 };
    
    // attrsEmpty and attrsNone are created separately, so attrsEmpty == attrsNone is false even
    // though both have length 0.
    attrsEmpty = new int[0];
    
    attrs7f030036Of6 = new int[] { 2130903094, 2130903095, 2130903130, 2130903219, 2130903325, 2130903362 };
    
    attrs7f030036Of6Index2 = 2;
    
    attrs7f030036Of6Index3 = 3;
    
    attrs7f030036Of6Index4 = 4;
    
    attrs7f030036Of6Index5 = 5;
    
    // 2130903201 is 0x7F0300A1, the hex in this array's name.
    attrs7f0300a1Of2 = new int[] { 2130903201, 2130903231 };
    
    attrs010100f2Of8 = new int[] { 16842994, 2130903108, 2130903109, 2130903249, 2130903250, 2130903265, 2130903307, 2130903308 };
    
    attrsNone = new int[0];
    
    attrs01010119Of4 = new int[] { 16843033, 2130903317, 2130903351, 2130903352 };
    
    attrs01010119Of4Index1 = 1;
    
    attrs01010119Of4Index2 = 2;
    
    attrs01010119Of4Index3 = 3;
    
    attrs01010142Of4 = new int[] { 16843074, 2130903348, 2130903349, 2130903350 };
    
    // 16842804 is 0x01010034, matching the name; the same id opens the 22-entry array below.
    attrs01010034Of7 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    
    attrs01010034Of7Index1 = 1;
    
    attrs01010034Of7Index2 = 2;
    
    attrs01010034Of7Index3 = 3;
    
    attrs01010034Of7Index4 = 4;
    
    attrs01010034Of7Index5 = 5;
    
    attrs01010034Of7Index6 = 6;
    
    attrs01010034Of22 = 
      new int[] { 
        16842804, 2130903089, 2130903090, 2130903091, 2130903092, 2130903093, 2130903184, 2130903185, 2130903186, 2130903187, 
        2130903189, 2130903190, 2130903191, 2130903192, 2130903200, 2130903204, 2130903206, 2130903215, 2130903236, 2130903244, 
        2130903331, 2130903342 };
    
    attrs01010034Of22Index1 = 1;
    
    attrs01010034Of22Index2 = 2;
    
    attrs01010034Of22Index3 = 3;
    
    attrs01010034Of22Index4 = 4;
    
    attrs01010034Of22Index5 = 5;
    
    attrs01010034Of22Index6 = 6;
    
    attrs01010034Of22Index7 = 7;
    
    attrs01010034Of22Index8 = 8;
    
    attrs01010034Of22Index9 = 9;
    
    attrs01010034Of22Index10 = 10;
    
    attrs01010034Of22Index11 = 11;
    
    attrs01010034Of22Index12 = 12;
    
    attrs01010034Of22Index13 = 13;
    
    attrs01010034Of22Index14 = 14;
    
    attrs01010034Of22Index15 = 15;
    
    attrs01010034Of22Index18 = 18;
    
    attrs01010034Of22Index19 = 19;
    
    // Listed ten per row, so entry n sits in row n / 10 at column n % 10, both counted from 0.
    attrs01010057Of127 = 
      new int[] { 
        16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 
        2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 
        2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 
        2130903069, 2130903070, 2130903071, 2130903072, 2130903076, 2130903078, 2130903079, 2130903080, 2130903081, 2130903088, 
        2130903100, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903111, 2130903112, 2130903125, 2130903126, 
        2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903144, 
        2130903172, 2130903176, 2130903177, 2130903178, 2130903181, 2130903183, 2130903194, 2130903195, 2130903196, 2130903197, 
        2130903198, 2130903221, 2130903229, 2130903245, 2130903246, 2130903247, 2130903248, 2130903251, 2130903252, 2130903253, 
        2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903276, 2130903277, 2130903278, 2130903280, 
        2130903282, 2130903290, 2130903291, 2130903292, 2130903293, 2130903297, 2130903300, 2130903301, 2130903302, 2130903310, 
        2130903311, 2130903329, 2130903332, 2130903333, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 
        2130903340, 2130903341, 2130903363, 2130903364, 2130903365, 2130903366, 2130903372, 2130903374, 2130903375, 2130903376, 
        2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383 };
    
    // 117 is 11 times 10 plus 7: row 11, column 7 of the list above, which is 2130903374.
    attrs01010057Of127Index117 = 117;
    
    attrs7f03002aOf1 = new int[] { 2130903082 };
    
    attrs01010108Of4 = new int[] { 16843016, 2130903122, 2130903123, 2130903124 };
    
    attrs01010107Of4 = new int[] { 16843015, 2130903106, 2130903113, 2130903114 };
    
    attrs7f03002eOf8 = new int[] { 2130903086, 2130903087, 2130903099, 2130903133, 2130903188, 2130903217, 2130903309, 2130903344 };
    
    // Position 1 here is 16842948, while position 1 of attrs010100afOf30 is 16843072, though both
    // arrays start with 16842927.
    attrs010100afOf9 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903180, 2130903182, 2130903263, 2130903305 };
    
    attrs010100afOf9Index1 = 1;
    
    attrs010100afOf9Index2 = 2;
    
    attrs010100afOf9Index3 = 3;
    
    attrs010100afOf9Index4 = 4;
    
    attrs010100afOf9Index5 = 5;
    
    attrs010100afOf9Index6 = 6;
    
    attrs010100afOf9Index7 = 7;
    
    attrs010100afOf9Index8 = 8;
    
    attrs010100b3Of4 = new int[] { 16842931, 16842996, 16842997, 16843137 };
    
    attrs010102acOf2 = new int[] { 16843436, 16843437 };
    
    attrs010102acOf2Index1 = 1;
    
    attrs0101000eOf6 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    
    attrs0101000eOf6Index1 = 1;
    
    attrs0101000eOf6Index2 = 2;
    
    attrs0101000eOf6Index3 = 3;
    
    attrs0101000eOf6Index4 = 4;
    
    attrs0101000eOf6Index5 = 5;
    
    // Position 13 is the first 0x7F03 id, 2130903053, which is 0x7F03000D.
    attrs01010002Of23 = 
      new int[] { 
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
        16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903084, 2130903160, 2130903224, 2130903225, 
        2130903270, 2130903304, 2130903367 };
    
    attrs01010002Of23Index1 = 1;
    
    attrs01010002Of23Index2 = 2;
    
    attrs01010002Of23Index3 = 3;
    
    attrs01010002Of23Index4 = 4;
    
    attrs01010002Of23Index5 = 5;
    
    attrs01010002Of23Index6 = 6;
    
    attrs01010002Of23Index7 = 7;
    
    attrs01010002Of23Index8 = 8;
    
    attrs01010002Of23Index9 = 9;
    
    attrs01010002Of23Index10 = 10;
    
    attrs01010002Of23Index11 = 11;
    
    attrs01010002Of23Index12 = 12;
    
    attrs01010002Of23Index13 = 13;
    
    attrs01010002Of23Index14 = 14;
    
    attrs01010002Of23Index15 = 15;
    
    attrs01010002Of23Index16 = 16;
    
    attrs01010002Of23Index17 = 17;
    
    attrs01010002Of23Index18 = 18;
    
    attrs01010002Of23Index19 = 19;
    
    attrs01010002Of23Index20 = 20;
    
    attrs01010002Of23Index21 = 21;
    
    attrs01010002Of23Index22 = 22;
    
    // Positions 1, 5, 7 and 8 select 16843052, 16843056, 2130903283 and 2130903320.
    attrs010100aeOf9 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903283, 2130903320 };
    
    attrs010100aeOf9Index1 = 1;
    
    attrs010100aeOf9Index5 = 5;
    
    attrs010100aeOf9Index7 = 7;
    
    attrs010100aeOf9Index8 = 8;
    
    attrs01010176Of3 = new int[] { 16843126, 16843465, 2130903271 };
    
    attrs01010176Of3Index2 = 2;
    
    attrs7f030116Of1 = new int[] { 2130903318 };
    
    attrs7f0300e8Of2 = new int[] { 2130903272, 2130903275 };
    
    attrs7f0300e8Of2Index1 = 1;
    
    // The first id, 16842970, is also at position 1 of attrs01010000Of5.
    attrs010100daOf17 = 
      new int[] { 
        16842970, 16843039, 16843296, 16843364, 2130903129, 2130903159, 2130903175, 2130903218, 2130903226, 2130903237, 
        2130903287, 2130903288, 2130903295, 2130903296, 2130903321, 2130903326, 2130903373 };
    
    attrs010100daOf17Index1 = 1;
    
    attrs010100daOf17Index2 = 2;
    
    attrs010100daOf17Index3 = 3;
    
    attrs010100daOf17Index4 = 4;
    
    attrs010100daOf17Index5 = 5;
    
    attrs010100daOf17Index6 = 6;
    
    attrs010100daOf17Index7 = 7;
    
    attrs010100daOf17Index8 = 8;
    
    attrs010100daOf17Index9 = 9;
    
    attrs010100daOf17Index10 = 10;
    
    attrs010100daOf17Index11 = 11;
    
    attrs010100daOf17Index12 = 12;
    
    attrs010100daOf17Index13 = 13;
    
    attrs010100daOf17Index14 = 14;
    
    attrs010100daOf17Index15 = 15;
    
    attrs010100daOf17Index16 = 16;
    
    attrs010100b2Of5 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130903281 };
    
    attrs01010124Of14 = new int[] { 16843044, 16843045, 16843074, 2130903306, 2130903316, 2130903327, 2130903328, 2130903330, 2130903345, 2130903346, 2130903347, 2130903368, 2130903369, 2130903370 };
    
    // Positions 12 to 15 hold 2130903206, 2130903215, 2130903331 and 2130903342, the same four ids
    // found at positions 16, 17, 20 and 21 of attrs01010034Of22.
    attrs01010095Of16 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903206, 2130903215, 2130903331, 2130903342 };
    
    attrs01010095Of16Index1 = 1;
    
    attrs01010095Of16Index2 = 2;
    
    attrs01010095Of16Index10 = 10;
    
    attrs01010095Of16Index11 = 11;
    
    attrs01010095Of16Index12 = 12;
    
    attrs01010095Of16Index13 = 13;
    
    attrs01010095Of16Index14 = 14;
    
    attrs01010095Of16Index15 = 15;
    
    // Positions 5 to 10 hold 2130903161 through 2130903166, the same run that sits at positions 3
    // to 8 of attrs7f030036Of29.
    attrs010100afOf30 = 
      new int[] { 
        16842927, 16843072, 2130903107, 2130903131, 2130903132, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 
        2130903166, 2130903260, 2130903261, 2130903262, 2130903264, 2130903266, 2130903267, 2130903281, 2130903322, 2130903323, 
        2130903324, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903360, 2130903361 };
    
    attrs010100afOf30Index2 = 2;
    
    attrs010100afOf30Index3 = 3;
    
    attrs010100afOf30Index4 = 4;
    
    attrs010100afOf30Index5 = 5;
    
    attrs010100afOf30Index6 = 6;
    
    attrs010100afOf30Index7 = 7;
    
    attrs010100afOf30Index8 = 8;
    
    attrs010100afOf30Index9 = 9;
    
    attrs010100afOf30Index10 = 10;
    
    attrs010100afOf30Index11 = 11;
    
    attrs010100afOf30Index12 = 12;
    
    attrs010100afOf30Index13 = 13;
    
    attrs010100afOf30Index14 = 14;
    
    attrs010100afOf30Index15 = 15;
    
    attrs010100afOf30Index16 = 16;
    
    attrs010100afOf30Index17 = 17;
    
    attrs010100afOf30Index18 = 18;
    
    attrs010100afOf30Index19 = 19;
    
    attrs010100afOf30Index20 = 20;
    
    attrs010100afOf30Index21 = 21;
    
    attrs010100afOf30Index22 = 22;
    
    attrs010100afOf30Index23 = 23;
    
    attrs010100afOf30Index24 = 24;
    
    attrs010100afOf30Index25 = 25;
    
    attrs010100afOf30Index26 = 26;
    
    attrs010100afOf30Index27 = 27;
    
    attrs010100afOf30Index28 = 28;
    
    // Selects 2130903361, the last of the 30 entries.
    attrs010100afOf30Index29 = 29;
    
    // 16842752 is 0x01010000, the hex in this array's name.
    attrs01010000Of5 = new int[] { 16842752, 16842970, 2130903273, 2130903274, 2130903343 };
    
    attrs010100d4Of3 = new int[] { 16842964, 2130903097, 2130903098 };
    
    attrs010100d4Of3Index1 = 1;
    
    attrs010100d4Of3Index2 = 2;
    
    // 16842994 at position 1 is also the first id of attrs010100f2Of8.
    attrs010100d0Of3 = new int[] { 16842960, 16842994, 16842995 };
    
    attrs010100d0Of3Index1 = 1;
    
    attrs010100d0Of3Index2 = 2;
  }
}

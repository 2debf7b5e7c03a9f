/*
 * Enum of three constants whose EnumEntries list is built once from values() when the class loads.
 */
package kotlin.coroutines.intrinsics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineSingletons
{
    COROUTINE_SUSPENDED, 
    UNDECIDED, 
    RESUMED;
    
    private static final EnumEntries entries;
    
    static {
        entries = EnumEntriesKt.enumEntries(values());
    }
}

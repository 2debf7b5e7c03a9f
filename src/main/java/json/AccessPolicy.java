/*
 * Lists four access decisions, ranging from allowing access to blocking everything.
 */
package json;

public enum AccessPolicy {
    ALLOW,
    INDECISIVE,
    BLOCK_INACCESSIBLE,
    BLOCK_ALL;
}

/*
 * Mutable holder of two strings, each starting empty, not null.
 */
package app.models;

public class PairInfo {
    public String firstValue = "";
    public String secondValue = "";
}

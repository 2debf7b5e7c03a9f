/*
 * Mutable holder of three strings, each starting empty, not null.
 */
package app.models;

public class ContactInfo {
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
}

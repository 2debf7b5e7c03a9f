/*
 * Choices for where BitmapJob places its bitmap across the paper: left, centered or right.
 */
package printjob;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}

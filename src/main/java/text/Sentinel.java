/*
 * Memberless package-private marker interface, usable only inside this package.
 */
package text;

interface Sentinel {}

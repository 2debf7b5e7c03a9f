/*
 * Builds an EscPosPrinter for the given connection and printer id.
 */
package app.printer;

import printerapi.Connection;
import printerapi.Printer;

public abstract class PrinterFactory {

  public static Printer create(Connection connection, int printerId) {
    return new EscPosPrinter(connection, printerId);
  }
}

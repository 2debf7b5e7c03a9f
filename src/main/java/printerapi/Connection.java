package printerapi;

import printerror.PrinterException;

/**
 * The byte link a printer driver talks through.
 */
public interface Connection {

    /**
     * Returns the bytes received, at most size of them; an empty array when none came in time.
     */
    byte[] read(int size) throws PrinterException;

    /**
     * An implementation reports a failed send as PrinterException, as PrinterSocket does with code
     * -2.
     */
    void write(byte[] data) throws PrinterException;

    /**
     * Drops input that is still waiting, so the next read sees only the reply to the next command.
     */
    void reset();
}

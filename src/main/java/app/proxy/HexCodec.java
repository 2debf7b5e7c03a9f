/*
 * Static helpers that convert between text and hex-style forms; failures are logged and come back
 * as an empty string.
 */
package app.proxy;

import app.pos.transport.PosLogger;

import java.io.UnsupportedEncodingException;

public abstract class HexCodec {
   /**
    * Encodes with ISO-8859-1, one byte per char; if the encoding is unsupported, a stack trace is
    * printed and an empty string is returned.
    */
   public static String toByteString(String s) {
    try {
        byte[] bytes = s.getBytes("iso-8859-1");
        StringBuilder result = new StringBuilder();

        try {

            for(int i = 0; i < bytes.length; ++i) {
                result.append(String.format("", bytes[i]));
            }

            return result.toString();
        } catch (Exception e) {
            PosLogger.logException(e);
            return "";
        }
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }
    return "";
}

    /**
     * Reads the string two characters at a time as hex bytes, each becoming one char, so "4142"
     * gives 'A' then 'B'. A trailing odd digit is skipped because the loop stops at length-1, and
     * non-hex pairs or null input yield an empty string.
     */
    public static String fromHex(String hex){
        try {
            StringBuilder sb = new StringBuilder();
            for( int i=0; i<hex.length()-1; i+=2 ){

                String output = hex.substring(i, (i + 2));
                int decimal = Integer.parseInt(output, 16);
                sb.append((char)decimal);

            }
            return sb.toString();
        }catch(Exception e){
            PosLogger.logException(e);
        }
        return "";
    }


}

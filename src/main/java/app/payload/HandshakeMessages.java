package app.payload;

import app.pos.transport.Checksum;

import java.util.ArrayList;

public abstract class HandshakeMessages {

    /**
     * Adds an I00 message, framed by \u0002 and followed by its checksum
     * character, to the given list.
     */
    public static void addInitMessage(final ArrayList requestArray) {
        final StringBuilder sb = new StringBuilder();
        sb.append("I00");  //id
        sb.append("\u001c");
        sb.append("1.54");     //ver
        sb.append("\u0003");
        final char lrc = Checksum.compute(sb.toString());
        final StringBuilder overall = new StringBuilder();
        overall.append("\u0002");
        overall.append(sb.toString());
        overall.append(lrc);
        requestArray.add(overall.toString());
    }

}

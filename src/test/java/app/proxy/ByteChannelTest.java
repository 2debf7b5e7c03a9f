package app.proxy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteChannelTest {

    @Test
    public void readsThatTimeOutAddNothingToThePacket() {
        final byte[][] reads = {{2}, {'A'}, {}, {3}, {}, {'L'}};
        final int[] next = {0};
        StringBuffer packet = new StringBuffer();
        assertEquals(0, ByteChannel.PacketReader.readPacket(packet, 100, (buffer, length, timeout) -> {
            byte[] read = reads[next[0]++];
            System.arraycopy(read, 0, buffer, 0, read.length);
            return read.length;
        }));
        assertEquals("A\u0003L", packet.toString());
    }
}

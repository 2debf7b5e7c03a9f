/*
 * Declares the contract for a byte channel and static helpers that frame one incoming packet.
 * PacketReader pulls bytes from a ByteSource, drops everything before an STX byte and hands later
 * bytes to EtxReader. EtxReader appends them to the command text and reports whether ETX and the
 * byte after it were seen.
 */
package app.proxy;

import java.util.Arrays;

public interface ByteChannel {
   int open(String address, int timeout) ;

   int receive(String request, StringBuffer response) ;
   
   int available() ;

   void close() ;
   
   int readInto(StringBuffer buffer, int timeout) ;

   public interface ByteSource {
      int read(byte[] buffer, int length, int timeout) ;
   }

   abstract class PacketReader {
      // reads a packet from STX (0x02) up to ETX (0x03) plus the following byte
      public static int readPacket(StringBuffer strbuf, int timeout, ByteSource source) {
    	 
        // With a one-byte buffer, ETX and the byte after it arrive in separate reads, so readLrc
        // carries that state from one read to the next.
        final byte []buf=new byte[1];
    	int startFlagIndex=-1;
    	StringBuilder cmd=new StringBuilder();
    	boolean readLrc=false;
    	do{
    		Arrays.fill(buf,(byte) 0);
    		int bytesRead = source.read(buf, buf.length, timeout);
    		// A negative read ends the call at once and returns that code; any partial command is
    		// discarded.
    		if(bytesRead<0) return bytesRead;
    		if(bytesRead==0) continue;
			if(startFlagIndex==-1){
				for (int i = 0; (i < bytesRead); i++){
					if (buf[i] == 0x02) {
						startFlagIndex=i;
						break;
					}
				}
				int ret=-1;
				if(startFlagIndex!=-1){
					// STX itself is not copied; with a one-byte buffer startFlagIndex+1 is past
					// the end, so this returns 1 and the payload starts with the next read.
					ret=EtxReader.readUntilEtx(buf,startFlagIndex+1,cmd);
					if(ret==2){
						readLrc=true;
					}else if(ret==1){
						continue;
					}else if(ret==3){
						strbuf.append(cmd);
						return 0;
					}
				}
			}else{
				if(readLrc){
					// Example: bytes 0x41 0x02 'A' 'B' 0x03 0x7F give "AB", ETX, 0x7F, and the
					// leading 0x41 is dropped.
					cmd.append((char)buf[0]);
					break;
				}else{
					int ret=EtxReader.readUntilEtx(buf,0,cmd);
					if(ret==2){
						readLrc=true;
					}else if(ret==1){
						continue;
					}else if(ret==3){
						strbuf.append(cmd);
						return 0;
					}

				}
			}
		}while (true);
    	strbuf.append(cmd);
    	return 0;
      }
   }
   abstract class EtxReader {
	   
	   /**
	    * Appends each scanned byte as a char and returns 1 if no ETX is found, 2 if ETX is the
	    * last byte, or 3 if a byte follows it.
	    */
	   public static int readUntilEtx(byte[] bytes,int startIndex,StringBuilder cmd){
		   for(int i=startIndex;i<bytes.length;i++){
				byte b=bytes[i];
				if(b==0x03){
					cmd.append((char)b);
					if(i+1<bytes.length){
						cmd.append((char)bytes[i+1]);
						return 0x03;
					}else{
						return 0x02;
					}
				}else{
					cmd.append((char)b);
				}
		   }
		   return 0x01;
	   }
	   	   
   }
}

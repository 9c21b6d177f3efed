/*
 * Byte storage on a direct ByteBuffer, filled from an array, a file or a given ByteBuffer and read
 * back as a new byte array. data() rewinds first because puts and reads move the position. size()
 * reports capacity, not the number of bytes written.
 */
package morpho.rt;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Buffer
{   private ByteBuffer m__buffer = null;
    
    // .................................................................................................................................... C'tors
    public /*          */ Buffer(int size)          {           m__buffer = ByteBuffer.allocateDirect(size); }
	/**
	 * A null array leaves the storage unset, so size() returns 0 and data() returns null.
	 */
	public /*          */ Buffer(byte[] iBuffer)    { if (iBuffer != null) { m__buffer = ByteBuffer.allocateDirect(iBuffer.length); setBuffer(iBuffer); } }
	public /*          */ Buffer(ByteBuffer buffer) { this.m__buffer = buffer;                   }
    
    // .................................................................................................................................... Methods
    public /*          */ byte[] data() 				{ if (m__buffer != null) { m__buffer.rewind(); byte[] dst = new byte[size()]; m__buffer.get(dst); return dst; } return null; }
    public /*          */ int  size() 					{ return m__buffer != null ? m__buffer.capacity() : 0; }        
    
	/**
	 * Replaces any previous storage with one sized to the file; on IOException the storage becomes
	 * null.
	 */
	public void readFile(String file_name) 
	{   try {
       FileInputStream fis     = new FileInputStream(file_name);        
       FileChannel     channel = fis.getChannel(); 
       
       /**/            m__buffer  = ByteBuffer.allocateDirect( (int)channel.size() ); 
		                         channel.read(m__buffer); 
		                         channel.close(); 
       
                                 fis.close(); 
                                 
            } catch (IOException e) { m__buffer = null; }
    }         
    
	
	
	/**
	 * Writes at the current position, so once the array constructor has filled the buffer, a
	 * further put throws BufferOverflowException; with no storage the call does nothing.
	 */
	public void setBuffer  (byte[] buffer)  { if (this.m__buffer != null) this.m__buffer.put(buffer); }
}

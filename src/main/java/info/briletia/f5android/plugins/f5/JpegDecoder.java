/*
 * Parses the header of an in-memory JPEG up to its start-of-scan marker. It keeps quantization
 * tables, Huffman decode tables, frame size, per-component ids and the restart interval. The
 * constructor walks the bytes for 0xFF marker prefixes and dispatches on the byte that follows. It
 * stops after SOS, with the stream positioned at the scan header, or at EOI or end of data.
 * readBit, readBits, decodeHuffmanValue and extendSign then read the same stream bit by bit, with
 * componentIndex choosing which stored Huffman table is used.
 */
package info.briletia.f5android.plugins.f5;

import android.content.Context;

import info.briletia.f5android.plugins.PluginNotificationListener;
import info.briletia.f5android.plugins.f5.F5Buffers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class JpegDecoder {
	/**
	 * These hold decode tables in four slots, chosen in readHuffmanTables by the class/id byte:
	 * slot 0 for class 0 id 0, and slot 1 for a nonzero class with id 0. Slot 2 is for class 0
	 * with a nonzero id, and slot 3 for both nonzero.
	 */
	private final int[][] symbols = new int[4][];
	private final int[][] valPointers = new int[4][];
	private final int[][] minCodes = new int[4][];
	private final int[][] maxCodes = new int[4][];
	private int lastValue;
	private int tableId;
	private int tableSelector;
    private int bits;
	private int precision;
	/**
	 * Selects the Huffman slot that decodeHuffmanValue reads; the caller must set it before
	 * decoding.
	 */
	public int componentIndex;
    /**
     * Bits still unread in bitBuffer; 0 makes readBit fetch the next byte.
     */
    public int bitsLeft;
	private int bitBuffer;
	private int remainingSegments;
	
	
	private int[] componentIds;
	private int[] huffmanIds;
	public final int[] quantTable = new int[64];
	private final int[][] quantTables = new int[4][64];

	public int[] quantTableIds;
	public int samplingFactors[];
    public int index;
    public int scanStart;
    public int jfifFlag;
    public int width;
    public int height;
    public int sampleFlags;
    public int markerIndex;
    public int restartInterval;
    public int componentCount;
    public int markerCount;
    public int markerSize;
    public int markerStep;
    public int markerEnd;

    DataInputStream input;

    HuffmanTable dcTable0;
    HuffmanTable acTable0;
    HuffmanTable dcTable1;
    HuffmanTable acTable1;

    public DecodeThread worker;
    public F5Buffers f5Buffers;


    public JpegDecoder(Context context, byte[] JPEG, DecodeThread thread, PluginNotificationListener notificationListener) {
        f5Buffers = new F5Buffers(context, notificationListener);
        worker = thread;
        boolean inHeader = true;
        input = new DataInputStream(new ByteArrayInputStream(JPEG));

        while(inHeader) {
            if (bytesAvailable() == 0) {
                break;
            }
            // markers start with 0xff
            if (readByte() != 0xff) {
                // Any byte other than 0xFF is skipped, so segment payloads not parsed below are
                // also scanned byte by byte.
                continue;
            }
            // Marker codes without a case, including other SOF variants, are ignored, and scanning
            // resumes right after them.
            switch (readByte()) {
                case 0xdb: // DQT -- quantization table specification
                    readQuantTables();
                    break;
                case 0xda: // SOS -- start of scan
                    inHeader  = false;
                    break;
                case 0xc4: // DHT -- huffman table specification
                    readHuffmanTables();
                    break;
                case 0xdd: // DRI -- define restart interval
                    // The segment length is read and discarded; the restart interval follows it.
                    readShort();
                    restartInterval = readShort();
                    break;
                case 0xe0: // APP segments (some Jpegs have these)
                case 0xe1:// APP segments (some Jpegs have these)
                case 0xe2:// APP segments (some Jpegs have these)
                case 0xe3:// APP segments (some Jpegs have these)
                case 0xe4:// APP segments (some Jpegs have these)
                case 0xe5:
                case 0xe6:
                case 0xe7:
                case 0xe8:
                case 0xe9:
                case 0xea:
                case 0xeb:
                case 0xec:
                case 0xed:
                case 0xee:
                case 0xef:
                    try {
                        // The length field counts its own two bytes, so a value of 16 skips 14
                        // payload bytes. A failed skip is ignored.
                        input.skipBytes(readShort() - 2);
                    } catch (IOException e) {
                    }
                    break;
                case 0xc0:// SOF -- start of frame
                    readFrameHeader();
                    break;
                case 0xd9: // EOI  -- end of image
                    inHeader = false;
                    break;
                case 0xd8: // SOI -- start of image
                    break;
            }
        }
    }


    /**
     * Applies JPEG sign extension to a j-bit value: values below 2^(j-1) are negative. For j=3,
     * i=2 is below 4, so it becomes 2 - 8 + 1 = -5, while i=6 stays 6.
     */
    public static int extendSign(int i, int j) {
        if(i < 1 << j - 1)
            i += (-1 << j) + 1;
        return i;
    }

    private void readHuffmanTables() {
        // This is the segment length, including its own two bytes. Each table read subtracts its
        // symbolCount until nothing remains.
        remainingSegments = readShort();
        for(; remainingSegments > 0; System.gc())
        {
            bits = readByte();
            tableId = bits & 0xf;
            bits >>= 4;
            if(tableId == 0)
            {
                if(bits == 0)
                {
                    dcTable0 = new HuffmanTable(input);
                    remainingSegments -= dcTable0.symbolCount;
                    symbols[0] = dcTable0.symbols;
                    valPointers[0] = dcTable0.valPointers;
                    maxCodes[0] = dcTable0.maxCodes;
                    minCodes[0] = dcTable0.minCodes;
                    // Only the four arrays are kept; the HuffmanTable reference is dropped right
                    // after copying.
                    dcTable0 = null;
                } else
                {
                    dcTable1 = new HuffmanTable(input);
                    remainingSegments -= dcTable1.symbolCount;
                    this.symbols[1] = dcTable1.symbols;
                    valPointers[1] = dcTable1.valPointers;
                    this.maxCodes[1] = dcTable1.maxCodes;
                    this.minCodes[1] = dcTable1.minCodes;
                    dcTable1 = null;
                }
            } else
            if(bits == 0)
            {
                acTable0 = new HuffmanTable(input);
                remainingSegments -= acTable0.symbolCount;
                symbols[2] = acTable0.symbols;
                valPointers[2] = acTable0.valPointers;
                maxCodes[2] = acTable0.maxCodes;
                minCodes[2] = acTable0.minCodes;
                acTable0 = null;
            } else
            {
                acTable1 = new HuffmanTable(input);
                remainingSegments -= acTable1.symbolCount;
                symbols[3] = acTable1.symbols;
                valPointers[3] = acTable1.valPointers;
                maxCodes[3] = acTable1.maxCodes;
                minCodes[3] = acTable1.minCodes;
                acTable1 = null;
            }
        }

    }

    /**
     * Reads a single table from the segment: 64 one-byte entries into the slot chosen by the low
     * nibble. A selector above 3 reads no entries. The high nibble is kept in precision but does
     * not change how many bytes are read.
     */
    private void readQuantTables() {
    	readShort();
    	precision = readByte();
    	tableSelector = precision & 0xf;
    	precision >>= 4;
    	if (tableSelector == 0) {
    		index = 0;
            while (index < 64) {
           		quantTables[0][index] = readByte();
            	index++;
            }
    	}
    	if (tableSelector == 1) {
    		index = 0;
    		while(index < 64) {
        		quantTables[1][index] = readByte();
        		index++;
        	}
    	}
        	
        if (tableSelector == 2) {
        	index = 0;
        	while (index < 64) {
        		quantTables[2][index] = readByte();
        		index++;
        	}
        }
        	
        if (tableSelector == 3) {
        	index = 0;
        	while (index < 64) {
        		quantTables[3][index] = readByte();
        		index++;
        	}
        }
        	
    }

    /**
     * Returns bits most significant first: byte 0xA0 yields 1,0,1,0,0,0,0,0. After loading a 0xFF
     * byte it consumes one more byte, the stuffing byte JPEG puts after 0xFF in scan data.
     * bitBuffer keeps growing past 8 bits, but only bit 7 is ever tested.
     */
    private int readBit() {
    	if (bitsLeft == 0) {
    		bitsLeft = 8;
    		bitBuffer = readByte();
    		if (255 == bitBuffer) {
    			readByte();
    		}
    	}
        int buffer = bitBuffer;
        bitsLeft--;
        bitBuffer <<= 1;
        return (buffer & 0x80) >> 7;
    }

    /**
     * Reads an SOF segment, discarding the length and the precision byte, then height, width and
     * component count, followed by three bytes per component. The first byte goes to componentIds.
     * The second byte's low nibble goes to quantTableIds and its high nibble to samplingFactors,
     * so 0x21 gives sampling 2 and quant id 1. The third byte goes to huffmanIds.
     */
    private void readFrameHeader() {
    	readShort();
    	readByte();
    	height = readShort();
    	width = readShort();
    	componentCount = (int) readByte();
    	componentIds = new int[componentCount];
    	samplingFactors = new int[componentCount];
    	quantTableIds = new int[componentCount];
    	huffmanIds = new int[componentCount];
    	index = 0;
    	while (index < componentCount) {
    		componentIds[index] = readByte();
    		samplingFactors[index] = readByte();
    		quantTableIds[index] = samplingFactors[index] & 0xf;
    		samplingFactors[index] >>= 4;
    		huffmanIds[index] = readByte();
    		index++;
    	}
    }

    /**
     * An IOException counts as no bytes available, which ends the constructor's marker loop.
     */
    public final int bytesAvailable()
    {
        int bytes;
        try{
            bytes = input.available();
        } catch (IOException e) {
            return 0;
        }
        return bytes;
    }

    /**
     * Builds the value most significant bit first: bits 1,0,1 give 5, and a count of 0 returns 0.
     */
    public final int readBits(int i)
    {
    	int index = 0;
    	int bits2 = 0;
    	while(index != i) {
    		index++;
    		bits2 = (bits2 << 1) + readBit();
    	}
        return bits2;
    }


    /**
     * Canonical decoding grows the code one bit at a time until it is no greater than maxCodes for
     * its length; unused lengths hold -1, so they are always passed. With codes [0,2,3] for
     * lengths 2,3,3, bits 0,1,0 form code 2 at length 3. That code maps to index valPointers 1 + 2
     * - minCodes 2 = 1, so symbols[1] is returned.
     */
    public final int decodeHuffmanValue()
    {
        int bits = readBit();
        int index = 1;
        
        while(bits > maxCodes[componentIndex][index]) {
        	bits = (bits << 1) + readBit();
            index++;
        }
        lastValue = valPointers[componentIndex][index];
        lastValue = lastValue + bits - minCodes[componentIndex][index];
        return symbols[componentIndex][lastValue];
    }

    /**
     * Returns 0 instead of failing at end of input, so the constructor's loop relies on
     * bytesAvailable, not this value, to stop.
     */
    public final int readByte()
    {
    	int i = 0;
        try {
            i = input.readUnsignedByte();
        } catch (IOException e) {
            return i;
        }
        return i;
    }

    /**
     * Reads big-endian: bytes 0x01, 0x2C give 300, and the XOR acts as OR because the low byte is
     * still zero. If the stream ends, whatever was assembled so far is returned.
     */
    public final int readShort()
    {
    	int i = 0;
        try {
            i = input.readUnsignedByte() << 8;
            i ^= input.readUnsignedByte();
		} catch (IOException e) {
			return i;
		}

        return i;
    }

}

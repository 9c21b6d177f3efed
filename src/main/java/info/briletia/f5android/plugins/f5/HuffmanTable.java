/*
 * Builds the decoding tables for one JPEG Huffman table read from a DHT segment. The 16
 * code-length counts and the symbol list are read first. Canonical code lengths and code values
 * are then derived from them and turned into ranges per code length. The constructor's call order
 * is required: each step reads arrays the previous step filled, and the steps reuse the shared
 * index fields as scratch. JpegDecoder keeps symbols, minCodes, maxCodes and valPointers for
 * decoding and uses symbolCount to track the segment bytes consumed.
 */
package info.briletia.f5android.plugins.f5;

import java.io.DataInputStream;
import java.io.IOException;

public final class HuffmanTable
{
    
    DataInputStream	input;
    final int   symbolCount;
    /**
     * minCodes, maxCodes and valPointers are indexed by code length 1..16 and filled by
     * computeRanges.
     */
    final int[] minCodes; 
    final int[] maxCodes;
    final int[] valPointers;
    
    private final int[] lengthCounts;
    final int[] symbols;
    private final int[] codes;
    private final int[] codeSizes;
    private final int[] codeToSymbol;
    private final int[] sizeByCode;
    /**
     * Scratch counters shared by the build steps; each step resets the ones it uses before
     * looping.
     */
    private int codeIndex;
    private int lengthIndex;
    private int sizeIndex;
    private int code;
    private int currentLength;
    private int sizeCount;


    public HuffmanTable(DataInputStream datainputstream)
    {
        lengthCounts = new int[17];
        symbols = new int[256];
        codes = new int[257];
        codeSizes = new int[257];
        codeToSymbol = new int[257];
        sizeByCode = new int[257];
        minCodes = new int[17];
        maxCodes = new int[18];
        valPointers = new int[17];
        input = datainputstream;
        // symbolCount is the symbol total plus 19: 16 count bytes, the class/id byte and the two
        // segment-length bytes. A DHT segment holding one table with 12 symbols has length 31, so
        // subtracting 31 leaves 0.
        symbolCount = readHeader() + 19;
        computeCodeSizes();
        assignCodes();
        buildLookup();
        computeRanges();
    }

    // For each code length: first and last code, and where its symbols start; -1 marks an unused length
    private void computeRanges()
    {
        lengthIndex = 0;
        codeIndex = 0;
        do
        {
        	label0:
        	{
                int i = lengthIndex + 1;
                lengthIndex = i;
                if(i <= 16)
                {
                    if(lengthCounts[i] == 0)
                        break label0;
                    valPointers[i] = codeIndex;
                    minCodes[i] = codes[codeIndex];
                    // codeIndex jumps to the last code of this length to read maxCodes, then steps
                    // one past it to the first code of the next length. With codes [0,2,3] and
                    // counts L2=1, L3=2, length 3 gets valPointers 1, minCodes 2 and maxCodes 3.
                    // Length 1 gets maxCodes -1.
                    codeIndex = (codeIndex + lengthCounts[i]) - 1;
                    maxCodes[i] = codes[codeIndex];
                    codeIndex++;
                    continue;
                }
                else
                {
                    return;
                }
            }
            maxCodes[lengthIndex] = -1;
        } while(true);
    }

    /**
     * Assigns canonical codes: the code increases by one within a length and is shifted left once
     * for each step up in length. Sizes [2,3,3] give codes 0, 2, 3 (binary 00, 010, 011).
     */
    private void assignCodes()
    {
        sizeIndex = 0;
        code = 0;
        currentLength = codeSizes[0];
        do
        {
            codes[sizeIndex++] = code++;
            if(codeSizes[sizeIndex] != currentLength) {
            	if (codeSizes[sizeIndex] != 0) {
            		do
                    {
                        code <<= 1;
                        currentLength++;
                    } while(codeSizes[sizeIndex] != currentLength);
            	} else {
            		// The 0 that computeCodeSizes writes after the last size ends the loop.
            		break;
            	}
            }
        } while(true);
    }

    /**
     * Expands the length counts into one size per code, in order. Counts L2=1 and L3=2 give
     * [2,3,3] followed by a terminating 0, with sizeCount 3.
     */
    private void computeCodeSizes()
    {
        sizeIndex = 0;
        lengthIndex = 1;
        codeIndex = 1;
        do
        {
            if(codeIndex <= lengthCounts[lengthIndex])
            {
                codeSizes[sizeIndex++] = lengthIndex;
                codeIndex++;
                continue;
            }
            codeIndex = 1;
            lengthIndex++;
        } while(lengthIndex <= 16);
        codeSizes[sizeIndex] = 0;
        sizeCount = sizeIndex;
    }

    /**
     * Returns -1 when the read fails, which readHeader turns into a "Truncated" error.
     */
    private int readByte()
    {
        try {
            return input.readUnsignedByte();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The 16 counts must total between 1 and 256 so that every symbol fits in the symbols array.
     * Exactly that many symbol bytes are then read.
     */
    private int readHeader()
    {
        int index = 0;
        int i = 0;
        int j = 0;
        for(int k = 1; k < 17; k++)
        {
            i = readByte();
            if(i < 0)
                throw new IllegalArgumentException("Truncated Huffman table");
            lengthCounts[k] = i;
            j += i;
        }
        if(j < 1 || j > symbols.length)
            throw new IllegalArgumentException("Invalid Huffman table symbol count: " + j);

        do
        {
            if(index >= j)
                break;
            i = readByte();
            if(i < 0)
                throw new IllegalArgumentException("Truncated Huffman table");
            symbols[index] = i;
            index++;
        } while(true);
        return j;
    }

    /**
     * The lookup is indexed by symbol value, not position. For each code in order, it records that
     * symbol's code and code length in codeToSymbol and sizeByCode, and lengthIndex is borrowed to
     * hold the symbol.
     */
    private void buildLookup()
    {
        sizeIndex = 0;
        do
        {
            lengthIndex = symbols[sizeIndex];
            codeToSymbol[lengthIndex] = codes[sizeIndex];
            sizeByCode[lengthIndex] = codeSizes[sizeIndex];
            if(++sizeIndex >= sizeCount)
                break;
        } while(true);
    }

	
}

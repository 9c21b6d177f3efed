/*
 * Decodes a fixed 68-byte little-endian block into a version int, ten flag bytes and thirteen
 * floats, and writes them out as a JSON object. The constructor does all parsing at once, reading
 * each four-byte group through bytesToInt. It rejects null or wrong-length input with
 * IllegalArgumentException. The static strings supply the JSON keys, and the six reserved fields
 * are written under nothing1 to nothing6.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.results;

import com.jalravik.mph_bio_sdk.android.sdk.common.IJson;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

/** MFACS result parsed from a 68-byte little-endian structure */
public class MfacsResult
        implements IJson, Serializable
{
    /** structure version */
    int version;
    /** tracking check result */
    boolean slamResult;
    /** edges check result */
    boolean edgesResult;
    /** blur check result */
    boolean blurResult;
    /** gradient check result */
    boolean gradientResult;
    /** moirée check result */
    boolean moireeResult;
    /**
     * Flag from byte 9; any non-zero byte reads as true.
     */
    boolean crResult;
    /** illumination check result */
    boolean illuminationResult;

    /**
     * Bytes 11 and 12 feed this flag and the next one. Both are written to JSON, as nothing1 and
     * nothing2.
     */
    boolean reserved1;

    boolean reserved2;
    /** overall result */
    boolean finalResult;
    /** score for tracking */
    float slamScore;
    /** score for edges */
    float edgesScore;
    /** score for blur */
    float blurScore;
    /** score for gradient */
    float gradientScore;
    /** score for moirée */
    float moireeScore;
    /**
     * Bytes 36 to 51 hold these four values as raw float bits. The frame count is decoded with
     * intBitsToFloat like the rest, so it is held and written as a float.
     */
    float acquisitionDelay;
    float insertedFrameCount;
    float averageFrameComputeTime;

    float tooFastMovement;

    /**
     * Bytes 52 to 67 fill the four reserved floats, which are written to JSON as nothing3 to
     * nothing6.
     */
    float reserved3;

    float reserved4;

    float reserved5;

    float reserved6;


    /** JSON keys **/
    static final String VERSION = "version";

    static final String SLAMRESULT = "slamResult";

    static final String EDGESRESULT = "edgesResult";

    static final String BLURRESULT = "blurResult";

    static final String GRADIENTRESULT = "gradientResult";

    static final String MOIREERESULT = "moireeResult";

    static final String CRRESULT = "crResult";

    static final String ILLUMINATIONRESULT = "illuminationResult";

    /**
     * Keys for the six reserved fields; toJson writes reserved1 to reserved6 under them in order.
     */
    static final String NOTHINGRESULT1 = "nothing1";

    static final String NOTHINGRESULT2 = "nothing2";

    static final String NOTHINGRESULT3 = "nothing3";

    static final String NOTHINGRESULT4 = "nothing4";

    static final String NOTHINGRESULT5 = "nothing5";

    static final String NOTHINGRESULT6 = "nothing6";

    static final String FINALRESULT = "finalResult";

    static final String SLAMSCORE = "slamScore";

    static final String EDGESSCORE = "edgesScore";

    static final String BLURSCORE = "blurScore";

    static final String GRADIENTSCORE = "gradientScore";

    static final String MOIREESCORE = "moireeScore";

    static final String AQUISITIONDELAY = "aquisitionDelay";

    static final String NUMBEROFINSERTEDFRAMES = "numberOfInsertedFrames";

    static final String AVERAGETIMETOCOMPUTEFRAME = "averageTimeToComputeFrame";

    static final String TOOFASTMOVEMENT = "tooFastMovement";


    /**
     * Any length other than exactly 68 is rejected, including longer arrays. For example, a
     * 72-byte array fails with a message naming 72.
     */
    public MfacsResult( byte[] bytes ) throws IllegalArgumentException
    {
        if(bytes != null)
        {
            final int size = bytes.length;
            if(size == 68)
            {
                // Bytes 0 to 3 in little-endian order; for example, 01 00 00 00 gives version 1.
                this.version  = bytesToInt( bytes[0], bytes[1], bytes[2], bytes[3] );

                // Each flag takes one whole byte, and any non-zero value, such as 0x01 or 0xFF,
                // counts as true.
                this.slamResult =  ( bytes[4] != 0 );
                this.edgesResult = ( bytes[5] != 0 );
                this.blurResult = ( bytes[6] != 0 );
                this.gradientResult = ( bytes[7] != 0 );
                this.moireeResult = ( bytes[8] != 0 );
                this.crResult = ( bytes[9] != 0 );
                this.illuminationResult = ( bytes[10] != 0 );

                this.reserved1 = ( bytes[11] != 0 );
                this.reserved2 = ( bytes[12] != 0 );

                // Bytes 14 and 15 are not read; the floats resume at offset 16, a multiple of
                // four.
                this.finalResult = ( bytes[13] != 0 );

                // Each score reinterprets four little-endian bytes as IEEE 754 float bits. For
                // example, 00 00 80 3F becomes 0x3F800000, which is 1.0f.
                this.slamScore = Float.intBitsToFloat( bytesToInt( bytes[16], bytes[17], bytes[18], bytes[19] ) );
                this.edgesScore = Float.intBitsToFloat( bytesToInt( bytes[20], bytes[21], bytes[22], bytes[23] ) );
                this.blurScore = Float.intBitsToFloat( bytesToInt( bytes[24], bytes[25], bytes[26], bytes[27] ) );
                this.gradientScore = Float.intBitsToFloat( bytesToInt( bytes[28], bytes[29], bytes[30], bytes[31] ) );
                this.moireeScore = Float.intBitsToFloat( bytesToInt( bytes[32], bytes[33], bytes[34], bytes[35] ) );

                this.acquisitionDelay = Float.intBitsToFloat( bytesToInt( bytes[36], bytes[37], bytes[38], bytes[39] ) );
                this.insertedFrameCount= Float.intBitsToFloat( bytesToInt( bytes[40], bytes[41], bytes[42], bytes[43] ) );
                this.averageFrameComputeTime = Float.intBitsToFloat( bytesToInt( bytes[44], bytes[45], bytes[46], bytes[47] ) );
                this.tooFastMovement = Float.intBitsToFloat( bytesToInt( bytes[48], bytes[49], bytes[50], bytes[51] ) );

                this.reserved3 = Float.intBitsToFloat( bytesToInt( bytes[52], bytes[53], bytes[54], bytes[55] ) );
                this.reserved4 = Float.intBitsToFloat( bytesToInt( bytes[56], bytes[57], bytes[58], bytes[59] ) );
                this.reserved5 = Float.intBitsToFloat( bytesToInt( bytes[60], bytes[61], bytes[62], bytes[63] ) );
                this.reserved6 = Float.intBitsToFloat( bytesToInt( bytes[64], bytes[65], bytes[66], bytes[67] ) );
            }
            else
            {
                throw new IllegalArgumentException("MFACS structure is not valid, it has a length of: " + size + " instead of " + 68 + " bytes");
            }
        }
        else
        {
            throw new IllegalArgumentException("MFACS structure is null");
        }
    }

    /**
     * Wraps the four bytes and reads them in little-endian order, so a is the least significant
     * byte. For example, (0x10, 0x00, 0x00, 0x00) yields 16.
     */
    private static int bytesToInt( byte a, byte b, byte c, byte d )
    {
        byte[] bytes = new byte[]{a, b, c, d};
        ByteBuffer buffer = ByteBuffer.wrap( bytes );
        // ByteBuffer defaults to big-endian; without this call, every decoded value would come out
        // byte-reversed.
        buffer.order( ByteOrder.LITTLE_ENDIAN );
        return buffer.getInt();
    }

    /**
     * Builds a new object on each call. JSONObject.put rejects NaN and infinite doubles with
     * JSONException, so this method throws if any float field, reserved ones included, decoded to
     * such bits.
     */
    @Override
    public JSONObject toJson()
            throws JSONException, IllegalArgumentException
    {
        JSONObject ret = new JSONObject();
        ret.put( VERSION, version );
        ret.put( SLAMRESULT, slamResult );
        ret.put( EDGESRESULT , edgesResult );
        ret.put( BLURRESULT, blurResult );
        ret.put( GRADIENTRESULT, gradientResult );
        ret.put( MOIREERESULT, moireeResult );
        ret.put( CRRESULT, crResult );
        ret.put( ILLUMINATIONRESULT, illuminationResult );

        // Reserved fields are written too: first the two booleans, then the four floats, all under
        // the nothing keys.
        ret.put( NOTHINGRESULT1, reserved1 );
        ret.put( NOTHINGRESULT2, reserved2 );
        ret.put( NOTHINGRESULT3, reserved3 );
        ret.put( NOTHINGRESULT4, reserved4 );
        ret.put( NOTHINGRESULT5, reserved5 );
        ret.put( NOTHINGRESULT6, reserved6 );

        ret.put( FINALRESULT, finalResult );

        // put widens each float to double, so the JSON shows the float's exact double form. For
        // example, 0.1f appears as 0.10000000149011612.
        ret.put( SLAMSCORE, slamScore );
        ret.put( EDGESSCORE, edgesScore );
        ret.put( BLURSCORE, blurScore );
        ret.put( GRADIENTSCORE, gradientScore );
        ret.put( MOIREESCORE, moireeScore );

        ret.put( AQUISITIONDELAY, acquisitionDelay );
        ret.put( NUMBEROFINSERTEDFRAMES, insertedFrameCount );
        ret.put( AVERAGETIMETOCOMPUTEFRAME, averageFrameComputeTime );
        ret.put( TOOFASTMOVEMENT, tooFastMovement );
        return ret;
    }
}

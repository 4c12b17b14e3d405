/*
 * Runs Reed-Solomon error correction over the codewords BitMatrixParser reads from a MaxiCode
 * symbol, then hands the corrected data codewords to DecodedBitStreamParser. decodeWithHints
 * corrects the primary block first, reads the mode from it, and only then picks the secondary
 * block sizes. It corrects the even and odd interleaved halves separately, in place, within one
 * shared byte array.
 */
package app.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

/**
 * Corrects errors in the codewords read from a MaxiCode symbol and decodes them.
 */
public final class MaxiCodeDecoder {

    /**
     * These values select which codewords correctInterleaved uses: all of them, those at even
     * indexes (type 1 matches i % 2 == 0), or those at odd indexes (type 2 matches i % 2 == 1).
     */
    public static final int PARITY_ALL = 0;
    public static final int PARITY_EVEN = 1;
    public static final int PARITY_ODD = 2;

    public final ReedSolomonDecoder reedSolomon;

    public MaxiCodeDecoder() {
        reedSolomon = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * Corrects length data codewords plus numECCodewords parity codewords starting at offset, and
     * writes only the data codewords back into rawBytes. Any Reed-Solomon failure becomes a
     * ChecksumException.
     */
    public final void correctInterleaved(byte[] rawBytes, int offset, int length, int numECCodewords, int type) throws ChecksumException {
        int numTotalCodewords = length + numECCodewords;
        // with even/odd parity only every second codeword belongs to the block
        int divisor = type == PARITY_ALL ? 1 : 2;
        // With 84 data and 40 EC codewords under even parity there are 124 positions and 62 slots,
        // and index i lands in slot i / 2.
        int[] received = new int[numTotalCodewords / divisor];
        for (int i = 0; i < numTotalCodewords; i++) {
            if (type == PARITY_ALL || (i % 2) == (type - 1)) {
                received[i / divisor] = rawBytes[i + offset] & 0xFF;
            }
        }
        try {
            reedSolomon.decode(received, numECCodewords / divisor);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        for (int i = 0; i < length; i++) {
            if (type == PARITY_ALL || (i % 2) == (type - 1)) {
                rawBytes[i + offset] = (byte) received[i / divisor];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits) throws ChecksumException, FormatException {
        return decodeWithHints(bits, null);
    }

    public DecoderResult decodeWithHints(BitMatrix bits, Map<DecodeHintType,?> hints) throws FormatException, ChecksumException {
        byte[] rawBytes = new BitMatrixParser(bits).readCodewords();
        correctInterleaved(rawBytes, 0, 10, 10, PARITY_ALL);
        // The mode is the low nibble of the corrected first codeword.
        int mode = rawBytes[0] & 0x0F;
        byte[] datawords;
        switch (mode) {
            case 2:
            case 3:
            case 4:

                correctInterleaved(rawBytes, 20, 84, 40, PARITY_EVEN);
                correctInterleaved(rawBytes, 20, 84, 40, PARITY_ODD);
                datawords = new byte[94];
                break;

            case 5:

                correctInterleaved(rawBytes, 20, 68, 56, PARITY_EVEN);
                correctInterleaved(rawBytes, 20, 68, 56, PARITY_ODD);
                datawords = new byte[78];
                break;

            default:

                throw FormatException.getFormatInstance();
        }
        System.arraycopy(rawBytes, 0, datawords, 0, 10);
        System.arraycopy(rawBytes, 20, datawords, 10, datawords.length - 10);

        return DecodedBitStreamParser.decode(datawords, mode);

    }

}

package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;

/** A mode 4 symbol made with zxing's Reed-Solomon encoder, damaged, then read back. */
public class MaxiCodeDecoderTest {

    // "HELLO 123" in code set A after the mode codeword, padded
    private static final int[] MESSAGE = {4, 8, 5, 12, 12, 15, 32, 49, 50, 51};

    private static byte[] codewords() {
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] data = new int[94];
        java.util.Arrays.fill(data, 33);
        System.arraycopy(MESSAGE, 0, data, 0, MESSAGE.length);
        byte[] codewords = new byte[144];
        int[] primary = new int[20];
        System.arraycopy(data, 0, primary, 0, 10);
        encoder.encode(primary, 10);
        for (int i = 0; i < 20; i++) {
            codewords[i] = (byte) primary[i];
        }
        // the secondary message: even and odd codewords are two blocks of 42 data and 20 check
        for (int parity = 0; parity < 2; parity++) {
            int[] block = new int[62];
            for (int i = 0; i < 42; i++) {
                block[i] = data[10 + 2 * i + parity];
            }
            encoder.encode(block, 20);
            for (int i = 0; i < 62; i++) {
                codewords[20 + 2 * i + parity] = (byte) block[i];
            }
        }
        return codewords;
    }

    /** Sets the modules of the codewords, finding each module's place by reading it alone. */
    private static BitMatrix symbol(byte[] codewords) {
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                BitMatrix probe = new BitMatrix(30, 33);
                probe.set(x, y);
                byte[] read = new BitMatrixParser(probe).readCodewords();
                for (int i = 0; i < read.length; i++) {
                    if (read[i] != 0 && (codewords[i] & read[i]) != 0) {
                        bits.set(x, y);
                    }
                }
            }
        }
        return bits;
    }

    @Test
    public void correctsDamagedBlocks() throws Exception {
        byte[] codewords = codewords();
        assertEquals("HELLO 123", new MaxiCodeDecoder().decode(symbol(codewords)).getText());
        // three codewords of the primary block and four of the even secondary block
        for (int i : new int[] {1, 7, 15, 20, 40, 64, 110}) {
            codewords[i] ^= 0x2A;
        }
        assertEquals("HELLO 123", new MaxiCodeDecoder().decode(symbol(codewords)).getText());
    }

    @Test
    public void reportsBlockBeyondRepair() throws Exception {
        byte[] codewords = codewords();
        // six errors in the primary block, which can mend five
        for (int i : new int[] {0, 2, 4, 9, 12, 18}) {
            codewords[i] ^= 0x15;
        }
        try {
            new MaxiCodeDecoder().decode(symbol(codewords));
            fail("six errors in ten check codewords were accepted");
        } catch (ChecksumException expected) {
            // beyond repair
        }
    }
}

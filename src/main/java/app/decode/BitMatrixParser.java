package app.decode;

import com.google.zxing.common.BitMatrix;

/**
 * Reads the 144 six-bit codewords of a MaxiCode symbol from its grid of 30 columns by 33 rows
 * (odd rows are a module shorter). Most codewords sit in clusters of two columns by three rows,
 * the high bit at the top right; the primary message is laid around the finder.
 */
final class BitMatrixParser {

    private static final int HEIGHT = 33;
    private static final int CODEWORDS = 144;

    /** Codewords 0 to 8, on the ring round the finder: {row, column} of bit 1 (high) to bit 6. */
    private static final int[][][] RING = {
            {{15, 19}, {17, 19}, {9, 16}, {10, 16}, {11, 17}, {11, 16}},
            {{22, 13}, {22, 12}, {23, 13}, {23, 12}, {21, 17}, {22, 16}},
            {{9, 13}, {9, 12}, {10, 13}, {10, 12}, {12, 10}, {20, 10}},
            {{20, 18}, {12, 19}, {12, 18}, {13, 19}, {13, 18}, {14, 19}},
            {{23, 15}, {23, 14}, {18, 19}, {19, 19}, {19, 18}, {20, 19}},
            {{15, 8}, {17, 8}, {21, 10}, {23, 11}, {22, 15}, {22, 14}},
            {{9, 15}, {9, 14}, {10, 15}, {10, 14}, {10, 10}, {11, 10}},
            {{17, 21}, {9, 19}, {9, 18}, {10, 19}, {11, 19}, {11, 18}},
            {{15, 6}, {16, 6}, {17, 7}, {17, 6}, {15, 21}, {15, 20}},
    };

    /** Codewords 9 to 19: {row, column} of the top left module of each cluster. */
    private static final int[][] INNER_CLUSTERS = {
            {12, 8}, {18, 8}, {21, 18}, {21, 8}, {9, 8}, {12, 20}, {18, 20}, {18, 6}, {12, 6}, {9, 20}, {21, 20},
    };

    private final BitMatrix bitMatrix;

    BitMatrixParser(BitMatrix bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    /**
     * Returns all 144 codewords as six-bit values from 0 to 63, ring codewords first, then the
     * inner clusters, the bands and the right edge.
     */
    byte[] readCodewords() {
        byte[] result = new byte[CODEWORDS];
        for (int codeword = 0; codeword < RING.length; codeword++) {
            for (int bit = 0; bit < 6; bit++) {
                readBit(result, codeword, bit, RING[codeword][bit][0], RING[codeword][bit][1]);
            }
        }
        for (int i = 0; i < INNER_CLUSTERS.length; i++) {
            readCluster(result, RING.length + i, INNER_CLUSTERS[i][0], INNER_CLUSTERS[i][1]);
        }
        // Codewords 20 to 135 fill eleven bands of three rows, 14 clusters wide, left to right in
        // even bands and right to left in odd ones; bands 3 to 7 leave out the clusters of the middle.
        int codeword = 20;
        for (int band = 0; band < 11; band++) {
            // Bands 4 to 6 leave out clusters 3 to 10, and bands 3 and 7 only 4 to 10. That leaves
            // 154 - 38 = 116 clusters, so the codeword count ends at 136.
            int firstLeftOut = band == 3 || band == 7 ? 4 : 3;
            for (int i = 0; i < 14; i++) {
                int cluster = band % 2 == 0 ? i : 13 - i;
                if (band >= 3 && band <= 7 && cluster >= firstLeftOut && cluster <= 10) {
                    continue;
                }
                // A cluster's top left module sits at row band * 3 and column cluster * 2.
                readCluster(result, codeword++, band * 3, cluster * 2);
            }
        }
        // Codewords 136 to 143 run down columns 28 and 29 from row 1, column 29 first on even rows.
        int bit = 0;
        // Rows 1 to 32 give 16 odd rows of one bit and 16 even rows of two. That is 48 bits, which
        // makes 8 codewords.
        for (int row = 1; row < HEIGHT; row++) {
            if (row % 2 == 0) {
                readBit(result, codeword + bit / 6, bit % 6, row, 29);
                bit++;
            }
            readBit(result, codeword + bit / 6, bit % 6, row, 28);
            bit++;
        }
        return result;
    }

    private void readCluster(byte[] result, int codeword, int row, int column) {
        for (int bit = 0; bit < 6; bit++) {
            // Two bits per row over three rows, right module before left: bit 0 at (row, column +
            // 1), bit 1 at (row, column), bit 5 at (row + 2, column).
            readBit(result, codeword, bit, row + bit / 2, column + 1 - bit % 2);
        }
    }

    private void readBit(byte[] result, int codeword, int bit, int row, int column) {
        // BitMatrix.get takes the column first, then the row.
        if (bitMatrix.get(column, row)) {
            // Bit 0 is the high bit, 0x20, and bit 5 is 0x01. The array starts at zero, so the OR
            // sets only the dark modules.
            result[codeword] |= (byte) (0x20 >> bit);
        }
    }
}

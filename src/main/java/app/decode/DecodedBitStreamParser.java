package app.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.ECIStringBuilder;

/**
 * Turns the corrected data codewords of a MaxiCode symbol into text: the postal code, country
 * and service class of the structured carrier message (modes 2 and 3) and the message written
 * in code sets A to E.
 */
final class DecodedBitStreamParser {

    private static final char FS = '\u001C';
    private static final char GS = '\u001D';
    private static final char RS = '\u001E';

    // Codewords that steer the decoding rather than stand for a character
    private static final char ECI = '\uE000';
    private static final char NS = '\uE001';
    private static final char PAD = '\uE002';
    private static final char SHIFT_A = '\uE010';
    private static final char SHIFT_B = '\uE011';
    private static final char SHIFT_C = '\uE012';
    private static final char SHIFT_D = '\uE013';
    private static final char SHIFT_E = '\uE014';
    private static final char TWO_SHIFT_A = '\uE015';
    private static final char THREE_SHIFT_A = '\uE016';
    private static final char LATCH_A = '\uE017';
    private static final char LATCH_B = '\uE018';
    private static final char LOCK = '\uE019';

    /** Code sets A to E, 64 codeword values each. */
    private static final String[] SETS = {
            "\rABCDEFGHIJKLMNOPQRSTUVWXYZ" + ECI + FS + GS + RS + NS + ' ' + PAD
                    + "\"#$%&'()*+,-./0123456789:" + SHIFT_B + SHIFT_C + SHIFT_D + SHIFT_E + LATCH_B,
            "`abcdefghijklmnopqrstuvwxyz" + ECI + FS + GS + RS + NS + '{' + PAD
                    + "}~\u007F;<=>?[\\]^_ ,./:@!|" + PAD + TWO_SHIFT_A + THREE_SHIFT_A + PAD
                    + SHIFT_A + SHIFT_C + SHIFT_D + SHIFT_E + LATCH_A,
            "\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD"
                    + "\u00CE\u00CF\u00D0\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6\u00D7\u00D8\u00D9\u00DA"
                    + ECI + FS + GS + RS + NS
                    + "\u00DB\u00DC\u00DD\u00DE\u00DF\u00AA\u00AC\u00B1\u00B2\u00B3\u00B5\u00B9\u00BA\u00BC\u00BD\u00BE"
                    + "\u0080\u0081\u0082\u0083\u0084\u0085\u0086\u0087\u0088\u0089"
                    + LATCH_A + ' ' + LOCK + SHIFT_D + SHIFT_E + LATCH_B,
            "\u00E0\u00E1\u00E2\u00E3\u00E4\u00E5\u00E6\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED"
                    + "\u00EE\u00EF\u00F0\u00F1\u00F2\u00F3\u00F4\u00F5\u00F6\u00F7\u00F8\u00F9\u00FA"
                    + ECI + FS + GS + RS + NS
                    + "\u00FB\u00FC\u00FD\u00FE\u00FF\u00A1\u00A8\u00AB\u00AF\u00B0\u00B4\u00B7\u00B8\u00BB\u00BF"
                    + "\u008A\u008B\u008C\u008D\u008E\u008F\u0090\u0091\u0092\u0093\u0094"
                    + LATCH_A + ' ' + SHIFT_C + LOCK + SHIFT_E + LATCH_B,
            "\u0000\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\n\u000B\u000C\r"
                    + "\u000E\u000F\u0010\u0011\u0012\u0013\u0014\u0015\u0016\u0017\u0018\u0019\u001A"
                    + ECI + PAD + PAD + '\u001B' + NS + FS + GS + RS
                    + "\u001F\u009F\u00A0\u00A2\u00A3\u00A4\u00A5\u00A6\u00A7\u00A9\u00AD\u00AE\u00B6"
                    + "\u0095\u0096\u0097\u0098\u0099\u009A\u009B\u009C\u009D\u009E"
                    + LATCH_A + ' ' + SHIFT_C + SHIFT_D + LOCK + LATCH_B,
    };

    private DecodedBitStreamParser() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        String text;
        switch (mode) {
            case 2:
            case 3:
                // The primary message is one 60-bit number, codeword 0 lowest: the mode in bits 0
                // to 3, the postal code from bit 4, the country from bit 40, the service from bit 50.
                long primary = 0;
                for (int i = 9; i >= 0; i--) {
                    primary = (primary << 6) | (bytes[i] & 0x3F);
                }
                String postcode;
                if (mode == 2) {
                    int length = (int) (primary >> 34) & 0x3F;
                    postcode = String.format("%0" + Math.max(length, 1) + "d", (primary >> 4) & 0x3FFFFFFF);
                } else {
                    StringBuilder chars = new StringBuilder();
                    for (int shift = 34; shift >= 4; shift -= 6) {
                        chars.append(SETS[0].charAt((int) (primary >> shift) & 0x3F));
                    }
                    postcode = chars.toString();
                }
                String fields = postcode + GS + String.format("%03d", (primary >> 40) & 0x3FF)
                        + GS + String.format("%03d", (primary >> 50) & 0x3FF) + GS;
                String message = getMessage(bytes, 10, bytes.length - 10);
                // A message in the "[)>" RS "01" GS yy format takes the fields after its header.
                int at = message.startsWith("[)>" + RS + "01" + GS) ? Math.min(9, message.length()) : 0;
                text = message.substring(0, at) + fields + message.substring(at);
                break;
            case 4:
            case 5:
                text = getMessage(bytes, 1, bytes.length - 1);
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new DecoderResult(bytes, text, null, String.valueOf(mode));
    }

    private static String getMessage(byte[] bytes, int start, int length) throws FormatException {
        ECIStringBuilder result = new ECIStringBuilder(length);
        int set = 0;
        int lastSet = 0;
        // codewords left in a shifted set; -1 while no shift is pending
        int shift = -1;
        int end = start + length;
        for (int i = start; i < end; i++) {
            char c = SETS[set].charAt(bytes[i] & 0x3F);
            switch (c) {
                case LATCH_A:
                    set = 0;
                    shift = -1;
                    break;
                case LATCH_B:
                    set = 1;
                    shift = -1;
                    break;
                case SHIFT_A:
                case SHIFT_B:
                case SHIFT_C:
                case SHIFT_D:
                case SHIFT_E:
                    lastSet = set;
                    set = c - SHIFT_A;
                    shift = 1;
                    break;
                case TWO_SHIFT_A:
                case THREE_SHIFT_A:
                    lastSet = set;
                    set = 0;
                    shift = c == TWO_SHIFT_A ? 2 : 3;
                    break;
                case LOCK:
                    shift = -1;
                    break;
                case NS:
                    // the next five codewords hold a nine-digit number
                    if (i + 5 >= end) {
                        throw FormatException.getFormatInstance();
                    }
                    int number = 0;
                    for (int k = 0; k < 5; k++) {
                        number = (number << 6) | (bytes[++i] & 0x3F);
                    }
                    result.append(String.format("%09d", number));
                    break;
                case ECI:
                    i = appendEci(result, bytes, i + 1, end) - 1;
                    break;
                case PAD:
                    break;
                default:
                    result.append(c);
                    break;
            }
            if (shift > 0 && c != SHIFT_A && c != SHIFT_B && c != SHIFT_C && c != SHIFT_D && c != SHIFT_E
                    && c != TWO_SHIFT_A && c != THREE_SHIFT_A && --shift == 0) {
                set = lastSet;
                shift = -1;
            }
        }
        return result.toString();
    }

    /** Reads the ECI number from 1 to 4 codewords (the leading 1 bits tell how many), returns the index after it. */
    private static int appendEci(ECIStringBuilder result, byte[] bytes, int i, int end) throws FormatException {
        if (i >= end) {
            throw FormatException.getFormatInstance();
        }
        int first = bytes[i] & 0x3F;
        int more = (first & 0x20) == 0 ? 0 : (first & 0x10) == 0 ? 1 : (first & 0x08) == 0 ? 2 : 3;
        int value = first & (0x3F >> (more + 1));
        if (i + more >= end) {
            throw FormatException.getFormatInstance();
        }
        for (int k = 0; k < more; k++) {
            value = (value << 6) | (bytes[++i] & 0x3F);
        }
        result.appendECI(value);
        return i + 1;
    }
}

// Replaces Luban's image checker (top.zibin:Luban, served by no registry), under the name the
// project's image.ImageCompressor (Luban's compression engine) uses: it tells JPEG sources, reads
// their EXIF rotation and decides whether a file is large enough to compress. Each stream it is
// given is read and closed.
package image;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public enum ImageChecker {
    SINGLE;

    /** True when the stream starts with the JPEG start-of-image marker FF D8. */
    public boolean isJPG(InputStream input) {
        try (InputStream in = input) {
            // Only two bytes are compared here; Luban's checker requires the three bytes FF D8 FF.
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    /** The clockwise rotation in degrees that the image's EXIF orientation asks for, 0 when none. */
    public int getOrientation(InputStream input) {
        try (InputStream in = input) {
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /** True when the file is larger than leastCompressSize kilobytes (Luban's ignoreBy). */
    public boolean needCompress(int leastCompressSize, String path) {
        if (leastCompressSize > 0) {
            File source = new File(path);
            return source.exists() && source.length() > ((long) leastCompressSize << 10);
        }
        return true;
    }
}

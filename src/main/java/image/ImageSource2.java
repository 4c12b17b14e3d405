/*
 * An image's path, plus a way to open its bytes as a stream.
 */
package image;

import java.io.IOException;
import java.io.InputStream;

public interface ImageSource2 {

    String getPath();

    InputStream open() throws IOException;
}

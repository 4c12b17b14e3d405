package app.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java object streams to and from bytes (the beans are Serializable).
 */
public class SerializeUtils {

    /**
     * The bytes of obj, null when obj is null or cannot be written.
     */
    public static byte[] serialize(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The bytes are read only after the try block has closed the stream, because closing
        // flushes what the ObjectOutputStream still buffers.
        return bytes.toByteArray();
    }

    /**
     * The object written in data, null when data is null or cannot be read.
     */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        // The constructor reads the stream header, so data that is truncated or not an object
        // stream fails here as an IOException and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

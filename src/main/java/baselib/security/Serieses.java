/*
 * Turns objects into bytes and back with Java serialization held in memory; in both directions an
 * I/O or class-lookup failure comes out as IllegalArgumentException wrapping the cause.
 */
package baselib.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为字节，及字节还原为对象
 */
public class Serieses {

	public static byte[] ObjectToByte(Object obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			// Closing flushes the stream's buffered data into bytes, which toByteArray needs to
			// read the whole object.
			out.close();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return bytes.toByteArray();
	}

	public static Object BytesToObject(byte[] bytes) {
		// A null array gives null without reading anything.
		if (bytes == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

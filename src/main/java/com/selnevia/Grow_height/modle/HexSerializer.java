/*
 * Converts Serializable objects to strings of the letters 'a' to 'p' and back. serialize writes
 * the object with Java serialization into a byte array, and encodeLetters turns each byte into two
 * letters; deserialize runs decodeLetters and then ObjectInputStream. A null object becomes the
 * empty string, and an empty or null string becomes null.
 */
package com.selnevia.Grow_height.modle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class HexSerializer {
	
	// Each byte becomes two letters 'a'..'p', high nibble first.
	public static String encodeLetters(byte[] bArr) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bArr.length; i++) {
			// Masking with 0xff first turns the signed byte into 0..255, so the shift gives 0..15;
			// byte 0x3C yields 'd' and then 'm'.
			int h = ((((bArr[i] & 0xff) >> 4) + 97));
			sb.append((char) h);
			int l = (bArr[i] & 15) + 97;
			sb.append((char) l);
		}
		return sb.toString();
	}

	public static byte[] decodeLetters(String str) {
		byte[] bArr = new byte[(str.length() / 2)];
		for (int i = 0; i < str.length(); i += 2) {
			bArr[i / 2] = (byte) ((str.charAt(i) - 97) << 4);
			// Expects an even-length string in the form encodeLetters writes; "dm" gives 48 plus
			// 12, which is byte 0x3C.
			bArr[i / 2] += (byte) (str.charAt(i + 1) - 97);
		}
		return bArr;
	}

	public static String serialize(Serializable serializable) throws IOException {
		if (serializable == null) {
			return "";
		}
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(serializable);
		// Closing flushes the stream's buffered data into the byte array before toByteArray reads
		// it.
		objectOutputStream.close();
		return encodeLetters(byteArrayOutputStream.toByteArray());
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeLetters(str));
		return new ObjectInputStream(byteArrayInputStream).readObject();
	}
}

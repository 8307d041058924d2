/*
 * Turns a RequestModel into Base64 text of its Java serialized form, and back again. decode
 * rebuilds only classes that the filter pattern allows.
 */
package tr.com.ixvivio.edbys.common_model.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Base64;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;

public class RequestModelSerializationUtil {
	// Mesajlarda yalnizca modelin siniflari ve degerlerinin JDK siniflari cozulur.
	private static final ObjectInputFilter MODEL_FILTRESI = ObjectInputFilter.Config.createFilter(
			"tr.com.ixvivio.edbys.common_model.**;java.lang.*;java.math.BigInteger;java.util.*;java.sql.Timestamp;"
					+ "sun.util.calendar.ZoneInfo;java.io.IOException;!*");

	private RequestModelSerializationUtil() {

	}

	/**
	 * Serializes the whole object graph, so every reachable field type must be Serializable.
	 * Base64 output is plain ASCII, so the platform charset does not alter the text.
	 */
	public static String encode(final RequestModel requestModel) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SerializationUtils.serialize(requestModel, bos);
		return new String(Base64.getEncoder().encode(bos.toByteArray()));
	}

	public static RequestModel decode(final String encoded) {
		// Removes every double quote, so text still wrapped as a JSON string literal decodes. Bad
		// Base64 throws an unwrapped IllegalArgumentException.
		final String tempStr = encoded.replaceAll("\"", "");
		final byte[] bytes = Base64.getDecoder().decode(tempStr);
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			// The filter must be set before readObject. Classes not matched by earlier patterns
			// fall to !* and are rejected.
			ois.setObjectInputFilter(MODEL_FILTRESI);
			return (RequestModel) ois.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A filter rejection arrives as InvalidClassException and is rethrown wrapped here.
			throw new SerializationException(e);
		}
	}
}

package tr.com.ixvivio.edbys.common_model.util;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.apache.commons.lang3.SerializationUtils;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;

public class RequestModelSerializationUtil {
	private RequestModelSerializationUtil() {

	}

	public static String encode(final RequestModel requestModel) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SerializationUtils.serialize(requestModel, bos);
		return new String(Base64.getEncoder().encode(bos.toByteArray()));
	}

	public static RequestModel decode(final String encoded) {
		final String tempStr = encoded.replaceAll("\"", "");
		final byte[] bytes = Base64.getDecoder().decode(tempStr);
		return SerializationUtils.deserialize(bytes);
	}
}

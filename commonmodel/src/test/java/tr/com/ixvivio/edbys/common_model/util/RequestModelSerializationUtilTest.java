/*
 * Round-trip tests for RequestModelSerializationUtil: encode turns a RequestModel into a String
 * and decode rebuilds it. One test checks that decode still works when the encoded text arrives
 * wrapped in double quotes. The other checks that a payload built from model classes and common
 * JDK types (Date, Calendar, HashMap, BigInteger, byte[], an enum) survives the round trip, while
 * a java.awt.Point payload is rejected with a SerializationException.
 */
package tr.com.ixvivio.edbys.common_model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Point;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SerializationException;
import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.common_model.eimza.ImzaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.eimza.Sertifika;
import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;

class RequestModelSerializationUtilTest {

	@Test
	void tirnakliMesajDaCozulur() {
		String kodlu = RequestModelSerializationUtil.encode(new RequestModel(CommandType.SERTIFIKA_GETIR, "kart1"));
		// The encoded text arrives as a quoted string literal; decode has to accept the quotes and
		// still yield the same command and value.
		RequestModel rm = RequestModelSerializationUtil.decode("\"" + kodlu + "\"");
		assertEquals(CommandType.SERTIFIKA_GETIR, rm.getCommandType());
		assertEquals("kart1", rm.getValue());
	}

	@Test
	void yalnizcaModelinSiniflariCozulur() {
		Sertifika sertifika = new Sertifika();
		sertifika.setBaslangicTarihi(new Date());
		ImzaWebSocketRequest istek = new ImzaWebSocketRequest();
		istek.setSertifika(sertifika);
		istek.setSigningTime(Calendar.getInstance());
		istek.setIcerikVeriMap(new HashMap<>(Map.of(BigInteger.ONE, new byte[] { 1 })));
		istek.setImzaFormatiMap(new HashMap<>(Map.of(BigInteger.ONE, ImzaFormati.EYP)));
		RequestModel rm = RequestModelSerializationUtil.decode(RequestModelSerializationUtil.encode(new RequestModel(CommandType.IMZA, istek)));
		// Comparing the signing time shows the Calendar inside the nested request came back equal,
		// not merely that decode returned something.
		assertEquals(istek.getSigningTime(), ((ImzaWebSocketRequest) rm.getValue()).getSigningTime());

		String modelDisi = RequestModelSerializationUtil.encode(new RequestModel(CommandType.SCAN, new Point(1, 2)));
		// Point is serializable and encodes without error, but it is outside the model, so
		// decoding it must fail.
		assertThrows(SerializationException.class, () -> RequestModelSerializationUtil.decode(modelDisi));
	}
}

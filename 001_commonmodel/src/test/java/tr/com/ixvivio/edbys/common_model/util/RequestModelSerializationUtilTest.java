package tr.com.ixvivio.edbys.common_model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;

class RequestModelSerializationUtilTest {

	@Test
	void tirnakliMesajDaCozulur() {
		String kodlu = RequestModelSerializationUtil.encode(new RequestModel(CommandType.SERTIFIKA_GETIR, "kart1"));
		RequestModel rm = RequestModelSerializationUtil.decode("\"" + kodlu + "\"");
		assertEquals(CommandType.SERTIFIKA_GETIR, rm.getCommandType());
		assertEquals("kart1", rm.getValue());
	}
}

/* Stand-in for the TÜBİTAK ESYA API, which no registry serves: see stubs/README.md. */
package tr.gov.tubitak.uekae.esya.api.smartcard.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.tubitak.uekae.esya.api.common.ESYAException;

/** Reads the card types of smartcard-config.xml: &lt;card-type name=".."/&gt; elements. */
public class SmartCardConfigParser {

	public List<CardTypeConfig> readConfig(InputStream config) throws ESYAException {
		try {
			NodeList cardTypes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(config)
					.getElementsByTagName("card-type");
			List<CardTypeConfig> configs = new ArrayList<>();
			for (int i = 0; i < cardTypes.getLength(); i++) {
				Element cardType = (Element) cardTypes.item(i);
				configs.add(new CardTypeConfig(cardType.getAttribute("name")));
			}
			return configs;
		} catch (Exception e) {
			throw new ESYAException("smartcard-config.xml okunamadi", e);
		}
	}
}

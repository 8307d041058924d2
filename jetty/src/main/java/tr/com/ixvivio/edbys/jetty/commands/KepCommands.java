/*
 * Signs KEP digests on the smart card: either a list of base64 digests for messages, or a single
 * digest for login. Each digest is signed in CAdES format and returned as raw signature bytes. One
 * IstemciEsyaEntegrasyon is created with the singleton and reused by both handlers. Each handler
 * calls imzayaHazirla on it before signing. Replies are encoded RequestModels sent through the
 * static remoteEndpoint from a finally block, so setRemote must run before any command.
 */
package tr.com.ixvivio.edbys.jetty.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.common_model.posta.KepGirisOzetImzalaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.posta.KepGirisOzetImzalaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.posta.KepIletiOzetImzalaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.posta.KepIletiOzetImzalaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.eimza.entegrasyon.IstemciEsyaEntegrasyon;
import tr.com.ixvivio.edbys.eimza.exception.AkilliKartException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class KepCommands {

    private static final Logger LOGGER = LoggerFactory.getLogger(KepCommands.class);

    private static KepCommands instance;
    private static RemoteEndpoint remoteEndpoint;

    /**
     * Created once in the constructor and shared by every call. The preparation done by
     * imzayaHazirla carries over to the imzala calls that follow on this same object.
     */
    private final IstemciEsyaEntegrasyon istemciEsyaEntegrasyon;

    private KepCommands() {
        istemciEsyaEntegrasyon = new IstemciEsyaEntegrasyon();
        LOGGER.debug("KepCommands class is created. HashCode: " + this.hashCode());
    }

    /**
     * Creates the object only on the first call, which also creates the shared integration object.
     */
    public static KepCommands getInstance() {
        if (instance == null) {
            instance = new KepCommands();
        }
        return instance;
    }

    public static void setRemote(RemoteEndpoint remote) {
        remoteEndpoint = remote;
    }

    /**
     * Decodes each base64 digest and signs it as CAdES with no signing time, non-parallel and no
     * MIME type. Signatures are collected in input order; three digests give three signatures at
     * matching positions.
     */
    public void kepIletiOzetImzala(RequestModel request) {
        RequestModel response = new RequestModel();
        try {
            KepIletiOzetImzalaWebSocketRequest webSocketRequest = (KepIletiOzetImzalaWebSocketRequest) request.getValue();
            KepIletiOzetImzalaWebSocketResponse webSocketResponse = new KepIletiOzetImzalaWebSocketResponse();

            List<String> base64OzetList = webSocketRequest.getBase64OzetList();
            List<byte[]> imzaList = new ArrayList<>();

            istemciEsyaEntegrasyon.imzayaHazirla(webSocketRequest.getPin(),
                    webSocketRequest.getSertifika(),
                    webSocketRequest.getTerminal());

            for (String base64ozet : base64OzetList) {
                // Uses the basic decoder, which rejects malformed input with
                // IllegalArgumentException. That exception ends up in the general branch and
                // produces the fixed key.
                byte[] imzalanacakVeri = Base64.getDecoder().decode(base64ozet);
                byte[] imzaliIcerik = istemciEsyaEntegrasyon.imzala(imzalanacakVeri, ImzaFormati.CAdES, null, false, null);
                imzaList.add(imzaliIcerik);
            }

            webSocketResponse.setImzaList(imzaList);

            response.setCommandType(CommandType.KEP_ILETI_OZET_IMZALA);
            response.setValue(webSocketResponse);

        } catch (AkilliKartException ex) {
            LOGGER.error("Akıllı kart hatası oluştu.", ex);
            response.setCommandType(CommandType.KEP_ILETI_OZET_IMZALA_HATA);
            response.setValue(ex.getCode());
        } catch (Exception ex) {
            LOGGER.error("Kep özet imzalama hatası oluştu.", ex);
            response.setCommandType(CommandType.KEP_ILETI_OZET_IMZALA_HATA);
            response.setValue("err.kepIletiOzetImzala.hata");
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Signs a single base64 login digest the same way and returns it as a p7s signature.
     */
    public void kepGirisOzetImzala(RequestModel request) {
        RequestModel response = new RequestModel();
        try {
            KepGirisOzetImzalaWebSocketRequest webSocketRequest = (KepGirisOzetImzalaWebSocketRequest) request.getValue();
            KepGirisOzetImzalaWebSocketResponse webSocketResponse = new KepGirisOzetImzalaWebSocketResponse();

            istemciEsyaEntegrasyon.imzayaHazirla(
                    webSocketRequest.getPin(),
                    webSocketRequest.getSertifika(),
                    webSocketRequest.getTerminal()
            );

            byte[] imzalanacakVeri = Base64.getDecoder().decode(webSocketRequest.getOzet());
            byte[] imzaliIcerik = istemciEsyaEntegrasyon.imzala(imzalanacakVeri, ImzaFormati.CAdES, null, false, null);

            webSocketResponse.setP7sImza(imzaliIcerik);

            response.setCommandType(CommandType.KEP_GIRIS_OZET_IMZALA);
            response.setValue(webSocketResponse);
        } catch (AkilliKartException ex) {
            LOGGER.info("Akıllı kart hatası oluştu.", ex);
            response.setCommandType(CommandType.KEP_GIRIS_OZET_IMZALA_HATA);
            response.setValue(ex.getCode());
        } catch (SmartCardException ex) {
            LOGGER.error("SmartCardException.", ex);
            response.setCommandType(CommandType.KEP_GIRIS_OZET_IMZALA_HATA);
            response.setValue("err.kepGirisOzetImzala.hata");
        } catch (Exception ex) {
            LOGGER.error("Kep özet imzalama hatası oluştu.", ex);
            response.setCommandType(CommandType.KEP_GIRIS_OZET_IMZALA_HATA);
            response.setValue("err.kepGirisOzetImzala.hata");
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Encodes and sends the reply. A send failure is only logged.
     */
    public void sunucuyaCevapDon(RequestModel rm) {
        try {
            remoteEndpoint.sendString(RequestModelSerializationUtil.encode(rm));
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }

}

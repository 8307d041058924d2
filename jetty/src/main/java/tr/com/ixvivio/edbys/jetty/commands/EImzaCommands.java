/*
 * Handles smart-card e-signature commands that arrive over a websocket: listing card terminals,
 * listing the certificates on a terminal, signing a batch of contents, and reporting whether a
 * card is inserted. Each handler makes its own IstemciEsyaEntegrasyon, builds a RequestModel with
 * either a success or a matching error command type, and puts the result, an exception code or a
 * fixed message key in its value. Every reply leaves through sunucuyaCevapDon, mostly from a
 * finally block, so a reply goes out even when the work throws. All replies use the static
 * remoteEndpoint, so setRemote must be called before any handler runs.
 */
package tr.com.ixvivio.edbys.jetty.commands;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.eimza.ImzaFormati;
import tr.com.ixvivio.edbys.common_model.eimza.ImzaWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.eimza.ImzaWebSocketResponse;
import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.eimza.entegrasyon.IstemciEsyaEntegrasyon;
import tr.com.ixvivio.edbys.eimza.exception.BaseException;
import tr.gov.tubitak.uekae.esya.api.common.ESYAException;
import tr.gov.tubitak.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class EImzaCommands {

    private static final Logger LOGGER = LoggerFactory.getLogger(EImzaCommands.class);

    /**
     * Single shared object, created on the first getInstance call.
     */
    private static EImzaCommands instance;
    /**
     * Static, so setRemote works without an instance, and every reply goes to whichever endpoint
     * was set last.
     */
    private static RemoteEndpoint remoteEndpoint;

    private EImzaCommands() {
        LOGGER.debug("EImzaCommands class is created. HashCode: " + this.hashCode());
    }

    /**
     * Creates the object only on the first call and returns that same object on every later call.
     */
    public static EImzaCommands getInstance() {
        if (instance == null) {
            instance = new EImzaCommands();
        }
        return instance;
    }

    /**
     * Replacing the endpoint sends all later replies from every handler to the new one.
     */
    public static void setRemote(RemoteEndpoint remote) {
        remoteEndpoint = remote;
    }

    /**
     * Sends the terminal names on success. A BaseException sends its own code and a
     * SmartCardException sends a fixed key, both under TERMINAL_GETIR_HATA.
     */
    public void terminalleriGetir() {
        RequestModel response = new RequestModel();
        try {
            IstemciEsyaEntegrasyon istemci = new IstemciEsyaEntegrasyon();
            String[] terminals = istemci.terminalleriGetir();
            response.setCommandType(CommandType.TERMINAL_GETIR);
            response.setValue(terminals);
        } catch (BaseException ex) {
            response.setCommandType(CommandType.TERMINAL_GETIR_HATA);
            response.setValue(ex.getCode());
            LOGGER.info("Terminal bulunamadi:", ex);
        } catch (SmartCardException e) {
            response.setCommandType(CommandType.TERMINAL_GETIR_HATA);
            response.setValue("err.akilliKart.terminalErisimHata");
            LOGGER.info("Terminal bulunamadi:", e);
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Expects the request value to be the terminal name as a String. A failed cast is not caught
     * here, but the finally block still sends the response with no command type set before the
     * exception propagates.
     */
    public void sertifikalariGetir(RequestModel rm) {
        RequestModel response = new RequestModel();
        try {
            String terminal = (String) rm.getValue();
            IstemciEsyaEntegrasyon istemci = new IstemciEsyaEntegrasyon();
            response.setCommandType(CommandType.SERTIFIKA_GETIR);
            response.setValue(istemci.sertifikalariGetir(terminal));
        } catch (BaseException ex) {
            response.setCommandType(CommandType.SERTIFIKA_GETIR_HATA);
            response.setValue(ex.getCode());
            LOGGER.error("Sertifikalar getirilemedi", ex);
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Prepares the card once with the PIN, certificate and terminal, then signs every content
     * entry in turn with the same prepared session.
     */
    public void imzalamaYap(RequestModel rm) {
        RequestModel response = new RequestModel();
        // Created outside the try so that the finally block can call imzalamayiBitir even when
        // preparation or signing fails.
        IstemciEsyaEntegrasyon istemci = new IstemciEsyaEntegrasyon();
        try {
            ImzaWebSocketRequest imzaWebSocketRequest = (ImzaWebSocketRequest) rm.getValue();
            ImzaWebSocketResponse imzaWebSocketResponse = new ImzaWebSocketResponse();

            istemci.imzayaHazirla(imzaWebSocketRequest.getPin(),
                    imzaWebSocketRequest.getSertifika(),
                    imzaWebSocketRequest.getTerminal());

            // Both maps share the same BigInteger keys, and each content's signature format is
            // looked up by its key. A key missing from the format map makes imzala receive a null
            // format.
            HashMap<BigInteger, byte[]> icerikVeriMap = imzaWebSocketRequest.getIcerikVeriMap();
            HashMap<BigInteger, ImzaFormati> imzaFormatiMap = imzaWebSocketRequest.getImzaFormatiMap();

            // The content map is rewritten in place. For example, {7 → unsigned bytes} becomes {7
            // → signed bytes}, so the request's own map is what gets returned.
            for (Map.Entry<BigInteger, byte[]> icerikVeriEntrySet : icerikVeriMap.entrySet()) {
                byte[] imzaliIcerik = istemci.imzala(icerikVeriEntrySet.getValue(),
                        imzaFormatiMap.get(icerikVeriEntrySet.getKey()),
                        imzaWebSocketRequest.getSigningTime(),
                        imzaWebSocketRequest.isParallelSignature(),
                        imzaWebSocketRequest.getMimeType()
                );

                // After signing, an EYP_EPES entry is relabelled as EYP in the format map that is
                // sent back. Only the value of an existing key changes, and the map being iterated
                // is a different one.
                if (ImzaFormati.EYP_EPES.equals(imzaFormatiMap.get(icerikVeriEntrySet.getKey()))) {
                    imzaFormatiMap.put(icerikVeriEntrySet.getKey(), ImzaFormati.EYP);
                }

                // Setting an entry's value during iteration does not change the map's structure,
                // so the loop is not disturbed.
                icerikVeriEntrySet.setValue(imzaliIcerik);
            }

            // The response carries the same map objects taken from the request, not copies.
            imzaWebSocketResponse.setIcerikVeriMap(icerikVeriMap);
            imzaWebSocketResponse.setImzaFormatiMap(imzaFormatiMap);

            response.setCommandType(CommandType.IMZA);
            response.setValue(imzaWebSocketResponse);
        } catch (BaseException ex) {
            response.setCommandType(CommandType.IMZA_HATA);
            response.setValue(ex.getCode());
            LOGGER.info("Dokuman imzalanamadi:", ex);
        } catch (SmartCardException ex) {
            response.setCommandType(CommandType.IMZA_HATA);
            response.setValue("err.imzalama.hata");
            LOGGER.error("Dokuman imzalanamadi:", ex);
        } catch (ESYAException ex) {
            response.setCommandType(CommandType.IMZA_HATA);
            response.setValue("err.imzalama.hata");
            LOGGER.error("Dokuman imzalanamadi:", ex);
        } finally {
            // Signing is ended before the reply is sent, on both the success path and the failure
            // path.
            istemci.imzalamayiBitir();
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Replies with plain text, either "SESSION: active" or "SESSION: passive", rather than an
     * encoded RequestModel. Only a send failure is caught here.
     */
    public void akilliKartKontrolEt() {
        try {
            IstemciEsyaEntegrasyon istemciEsyaEntegrasyon = new IstemciEsyaEntegrasyon();
            boolean sessionActive = istemciEsyaEntegrasyon.akilliKartTakiliMi();
            remoteEndpoint.sendString(sessionActive ? "SESSION: active" : "SESSION: passive");
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }

    /**
     * Encodes the model and sends it as text. A send failure is logged and swallowed, so callers
     * never see it.
     */
    public void sunucuyaCevapDon(RequestModel rm) {
        try {
            remoteEndpoint.sendString(RequestModelSerializationUtil.encode(rm));
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }
}

/*
 * Runs printer commands from a websocket client: printing barcodes, printing addresses,
 * batch-printing PDFs, and greeting a newly connected client with the names of the system's
 * printers. Each print handler casts the request value to its own request type, wraps it in a
 * YaziciEntegrasyon and replies with a success type or a matching error type. A YaziciException
 * sends its code, while other failures send a fixed key. Replies go through the static
 * remoteEndpoint from a finally block, so setRemote must run before any command.
 */
package tr.com.ixvivio.edbys.jetty.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.com.ixvivio.edbys.common_model.request.CommandType;
import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.common_model.util.RequestModelSerializationUtil;
import tr.com.ixvivio.edbys.common_model.yazici.AdresYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.BarkodYazdirWebSocketRequest;
import tr.com.ixvivio.edbys.common_model.yazici.TopluCiktiWebSocketRequest;
import tr.com.ixvivio.edbys.printer.entegrasyon.YaziciEntegrasyon;
import tr.com.ixvivio.edbys.printer.exception.YaziciException;

public class YaziciCommands {

    private static final Logger LOGGER = LoggerFactory.getLogger(YaziciCommands.class);

    private static YaziciCommands instance;
    /**
     * Static, so every reply goes to the endpoint set most recently.
     */
    private static RemoteEndpoint remoteEndpoint;

    private YaziciCommands() {
        LOGGER.debug("YaziciCommands class is created. HashCode: " + this.hashCode());
    }

    /**
     * Creates the object only on the first call and returns that same object afterwards.
     */
    public static YaziciCommands getInstance() {
        if (instance == null) {
            instance = new YaziciCommands();
        }
        return instance;
    }

    public static void setRemote(RemoteEndpoint remote) {
        remoteEndpoint = remote;
    }

    /**
     * On success the reply carries only BARKOD_YAZDIR, with no value.
     */
    public void barkodYazdir(RequestModel rm) {
        RequestModel response = new RequestModel();
        try {
            BarkodYazdirWebSocketRequest request = (BarkodYazdirWebSocketRequest) rm.getValue();

            YaziciEntegrasyon entegrasyon = new YaziciEntegrasyon(request);
            entegrasyon.barkodlariYazdir();

            response.setCommandType(CommandType.BARKOD_YAZDIR);
        } catch (YaziciException ex) {
            LOGGER.error("Barkod yazdırma sırasında hata oluştu.", ex);
            response.setCommandType(CommandType.BARKOD_YAZDIR_HATA);
            response.setValue(ex.getCode());
        } catch (Exception ex) {
            LOGGER.error("Barkod yazdırma sırasında bilinmeyen bir oluştu.", ex);
            response.setCommandType(CommandType.BARKOD_YAZDIR_HATA);
            response.setValue("err.barkodYazdir.bilinmeyenHata");
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Works the same way as the barcode handler: ADRES_YAZDIR with no value on success.
     */
    public void adresYazdir(RequestModel rm) {
        RequestModel response = new RequestModel();
        try {
            AdresYazdirWebSocketRequest adresYazdirWebSocketRequest = (AdresYazdirWebSocketRequest) rm.getValue();

            YaziciEntegrasyon yaziciEntegrasyon = new YaziciEntegrasyon(adresYazdirWebSocketRequest);
            yaziciEntegrasyon.adresleriYazdir();

            response.setCommandType(CommandType.ADRES_YAZDIR);
        } catch (YaziciException ex) {
            LOGGER.error("Adres yazdırma sırasında hata oluştu.", ex);
            response.setCommandType(CommandType.ADRES_YAZDIR_HATA);
            response.setValue(ex.getCode());
        } catch (Exception ex) {
            LOGGER.error("Adres yazdırma sırasında bilinmeyen bir oluştu.", ex);
            response.setCommandType(CommandType.ADRES_YAZDIR_HATA);
            response.setValue("err.adresYazdir.bilinmeyenHata");
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Success is reported under TOPLU_CIKTI_AL in both cases. A false result from pdfYazdir gives
     * "inf.pdfYazdir.iptal" and a true result gives "inf.pdfYazdir.basarili".
     */
    public void pdfYazdir(RequestModel rm) {
        RequestModel response = new RequestModel();
        try {
            TopluCiktiWebSocketRequest topluCiktiWebSocketRequest = (TopluCiktiWebSocketRequest) rm.getValue();

            YaziciEntegrasyon yaziciEntegrasyon = new YaziciEntegrasyon(topluCiktiWebSocketRequest);
            boolean yazdirmaDurum = yaziciEntegrasyon.pdfYazdir();
            if (!yazdirmaDurum) {
                response.setValue("inf.pdfYazdir.iptal");
            } else {
                response.setValue("inf.pdfYazdir.basarili");
            }


            response.setCommandType(CommandType.TOPLU_CIKTI_AL);
        } catch (YaziciException ex) {
            LOGGER.error("Toplu çıktı alma sırasında hata oluştu.", ex);
            response.setCommandType(CommandType.TOPLU_CIKTI_AL_HATA);
            response.setValue(ex.getCode());
        } catch (Exception ex) {
            LOGGER.error("Toplu çıktı alma sırasında bilinmeyen bir oluştu.", ex);
            response.setCommandType(CommandType.TOPLU_CIKTI_AL_HATA);
            response.setValue("err.pdfYazdir.hata");
        } catch (Throwable t) {
            LOGGER.error("Toplu çıktı alma sırasında bilinmeyen bir hata oluştu.", t);
            response.setCommandType(CommandType.TOPLU_CIKTI_AL_HATA);
            response.setValue("err.pdfYazdir.hata");
        } finally {
            sunucuyaCevapDon(response);
        }
    }

    /**
     * Not guarded by try. The printer list itself cannot throw, because getYaziciList catches
     * every Throwable and returns an empty or partial list instead.
     */
    public void baglantiKuruldu() {
        RequestModel response = new RequestModel();
        YaziciEntegrasyon yaziciEntegrasyon = new YaziciEntegrasyon();
        yaziciEntegrasyon.sistemdekiYazicilariLogla();
        response.setCommandType(CommandType.ISTEMCI_BAGLANDI);
        response.setValue(getYaziciList());
        sunucuyaCevapDon(response);
    }

    public void sunucuyaCevapDon(RequestModel rm) {
        try {
            remoteEndpoint.sendString(RequestModelSerializationUtil.encode(rm));
        } catch (IOException e) {
            LOGGER.error("Lokal sunucu ile iletişim kurulamıyor.", e);
        }
    }

    /**
     * Returns printer names in the order the service list gives them. A failure part-way returns
     * the names collected so far.
     */
    public List<String> getYaziciList() {
        List<String> stringList = new ArrayList<String>();
        try {
            YaziciEntegrasyon yaziciEntegrasyon = new YaziciEntegrasyon();
            List<PrintService> printServiceList = yaziciEntegrasyon.getYaziciListesi();
            for (PrintService printService : printServiceList) {
                stringList.add(printService.getName());
            }

            return stringList;
        } catch (YaziciException e) {
            return stringList;
        } catch (Throwable e) {
            LOGGER.error("Yazıcı listesi alınamadı.", e);
            return stringList;
        }
    }

}

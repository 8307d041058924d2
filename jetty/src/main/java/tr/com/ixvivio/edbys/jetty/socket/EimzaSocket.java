/*
 * Dispatches decoded server commands for certificate listing, signing, KEP digest signing and
 * smart-card checks to the EImzaCommands and KepCommands singletons, and on connect gives
 * EImzaCommands this connection's remote endpoint before asking it for terminals.
 */
package tr.com.ixvivio.edbys.jetty.socket;

import tr.com.ixvivio.edbys.common_model.request.RequestModel;
import tr.com.ixvivio.edbys.jetty.commands.EImzaCommands;
import tr.com.ixvivio.edbys.jetty.commands.KepCommands;

public class EimzaSocket extends BaseSocket {

    /**
     * Called when a {@link tr.com.ixvivio.edbys.common_model.request.CommandType} is sent from server
     * @param rm Request model decoded from the message sent by server
     *
     */
    @Override
    public synchronized void onMessageEvent(RequestModel rm) {
        // A null command type makes this switch throw, and BaseSocket.onWebSocketText catches and
        // logs that; command types not listed here are ignored.
        switch (rm.getCommandType()) {
            case SERTIFIKA_GETIR:
                EImzaCommands.getInstance().sertifikalariGetir(rm);
                break;
            case IMZA:
                EImzaCommands.getInstance().imzalamaYap(rm);
                break;
            case KEP_ILETI_OZET_IMZALA:
                // KEP cases pass the remote endpoint on every message, just before the call,
                // rather than once on open.
                KepCommands.setRemote(getRemote());
                KepCommands.getInstance().kepIletiOzetImzala(rm);
                break;
            case KEP_GIRIS_OZET_IMZALA:
                KepCommands.setRemote(getRemote());
                KepCommands.getInstance().kepGirisOzetImzala(rm);
                break;
            case SCAN:
                EImzaCommands.getInstance().akilliKartKontrolEt();
                break;
        }
    }

    @Override
    public void onOpenEvent() {
        EImzaCommands.setRemote(getRemote());
        EImzaCommands.getInstance().terminalleriGetir();
    }

}

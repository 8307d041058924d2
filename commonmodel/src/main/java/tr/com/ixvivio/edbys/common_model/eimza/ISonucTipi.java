/*
 * Serializable result type exposing a description text and an icon name for screens.
 */
package tr.com.ixvivio.edbys.common_model.eimza;

import java.io.Serializable;

public interface ISonucTipi extends Serializable {
    String getAciklama();
    String getEkranIcon();
}

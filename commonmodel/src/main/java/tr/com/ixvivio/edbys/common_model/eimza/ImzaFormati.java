/*
 * Lists the signature formats as enum constants, each holding a description text set by its
 * constructor. The public setter replaces that text on the single shared constant, so every user
 * of the enum sees the change.
 */
package tr.com.ixvivio.edbys.common_model.eimza;

import java.io.Serializable;

public enum ImzaFormati implements Serializable {
    
    CAdES("CMS Advanced Electronic Signatures"),
    
    PAdES("PDF Advanced Electronic Signatures"),
    
    XAdES("XML Advanced Electronic Signatures"),
    
    EYP("CMS E-Yazisma Paketi Imzasi "),
    
    EYP_EPES("CMS E-Yazisma Paketi Politika Imzasi"),
    
    CryptographicSignature("Kriptografik İmza")


    ;
    private String aciklama;
    
    ImzaFormati(String aciklama){
    	this.aciklama = aciklama;
    }
    
    public String getAciklama() {
    	return aciklama;
    }
    
    public void setAciklama(String aciklama) {
    	this.aciklama = aciklama;
    }
}

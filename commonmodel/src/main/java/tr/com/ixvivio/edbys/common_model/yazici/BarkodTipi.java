/*
 * Barcode kinds; serialization writes only the constant name.
 */
package tr.com.ixvivio.edbys.common_model.yazici;

public enum BarkodTipi {
	QRCODE, CODE39, BARCODE;
}

/*
 * Carries a PDF as raw bytes together with a print job name. The array is stored and returned as
 * given, without copying, so later changes to it by either side show through.
 */
package tr.com.ixvivio.edbys.common_model.yazici;

import java.io.Serializable;

public class TopluCiktiWebSocketRequest implements Serializable {
	private static final long serialVersionUID = -1l;

	private byte[] pdfContent;
	private String printJobName;

	public TopluCiktiWebSocketRequest() {

	}

	public byte[] getPdfContent() {
		return pdfContent;
	}

	public void setPdfContent(byte[] pdfContent) {
		this.pdfContent = pdfContent;
	}

	public String getPrintJobName() {
		return printJobName;
	}

	public void setPrintJobName(String printJobName) {
		this.printJobName = printJobName;
	}

}

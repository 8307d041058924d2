/*
 * Checked exception that carries a code string alongside the usual message and cause; the code
 * comes only from the constructors and is read with getCode, staying null for the no-argument
 * constructor.
 */
package tr.com.ixvivio.edbys.printer.exception;

public class YaziciException extends Exception {
    private String code;

    public YaziciException() {
        super();
    }

    public YaziciException(String code) {
        super();
        this.code = code;
    }

    public YaziciException(final String message, final String code) {
        super(message);

        this.code = code;
    }

    public YaziciException(final String message, final Exception e) {
        super(message, e);
        this.code = message;
    }

    public String getCode() {
        return code;
    }

}

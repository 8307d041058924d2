/*
 * Describes one scanner device by name and serial, along with whether its feeder is loaded, its
 * ScanParameters and a user id. Identity rests on name and serial alone: equals and hashCode
 * ignore the feeder flag, the parameters and the user, so two entries for the same device compare
 * equal whatever their other settings.
 */
package tr.com.ixvivio.edbys.common_model.scanner;

import java.io.Serializable;
import java.util.Objects;

public class Scanner implements Serializable {

	private static final long serialVersionUID = -1L;

	private String name;
	private String serial;
	private boolean feederLoaded;
	private ScanParameters scanParameters;
	private Long userId;

	public Scanner(final String name, final String serial, final boolean feederLoaded) {
		super();
		this.name = name;
		this.serial = serial;
		this.feederLoaded = feederLoaded;
	}

	public String getName() {
		return name;
	}

	public String getSerial() {
		return serial;
	}

	public boolean isFeederLoaded() {
		return feederLoaded;
	}

	public ScanParameters getScanParameters() {
		return scanParameters;
	}

	public void setScanParameters(final ScanParameters scanParameters) {
		this.scanParameters = scanParameters;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(final Long userId) {
		this.userId = userId;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Scanner)) {
			return false;
		}
		final Scanner scanner = (Scanner) o;
		return Objects.equals(name, scanner.name) && Objects.equals(serial, scanner.serial);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, serial);
	}

	@Override
	public String toString() {
		// Renders e.g. "Test Tarayicisi []" when the serial is empty.
		return name + " [" + serial + "]";
	}

}

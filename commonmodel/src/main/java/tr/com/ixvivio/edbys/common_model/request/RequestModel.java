/*
 * Message envelope pairing a CommandType with a payload; the socket tests encode it, send it, then
 * read the command back to decide how to cast the value.
 */
package tr.com.ixvivio.edbys.common_model.request;

import java.io.Serializable;

public class RequestModel implements Serializable {

	private static final long serialVersionUID = -1L;

	private CommandType commandType;
	/**
	 * Payload type depends on the command, e.g. a String terminal name for SERTIFIKA_GETIR; it
	 * must itself be serializable for the model to serialize.
	 */
	private Object value;

	public RequestModel() {
		super();
	}

	public RequestModel(final CommandType commandType) {
		this();
		this.commandType = commandType;
	}

	public RequestModel(final CommandType commandType, final Object value) {
		this(commandType);
		this.value = value;
	}

	public CommandType getCommandType() {
		return commandType;
	}

	public void setCommandType(final CommandType commandType) {
		this.commandType = commandType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

}

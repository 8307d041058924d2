/*
 * Serializable class that declares no state or behaviour of its own.
 */
package tr.com.ixvivio.edbys.common_model.repository;

import java.io.Serializable;

public class RestUrl implements Serializable {

	private static final long serialVersionUID = -1L;

}

/* Stand-in for the Objective Systems ASN.1 runtime that the ESYA API uses: see stubs/README.md. */
package com.objsys.asn1j.runtime;

import java.util.Arrays;
import java.util.stream.Collectors;

public class Asn1ObjectIdentifier {

	public final int[] value;

	public Asn1ObjectIdentifier(int[] value) {
		this.value = value.clone();
	}

	@Override
	public String toString() {
		return Arrays.stream(value).mapToObj(Integer::toString).collect(Collectors.joining("."));
	}
}

/*
 * Serializable result holder with a code, a message array and an EdeKeys list, exposed only
 * through getters; resultCode starts at -1 and the others at null, and no member here assigns
 * them.
 */
package com.valsanix.smartflow.ica_smartflow.edeInterface;

import java.io.Serializable;
import java.util.List;

public class SubmitEdeResponse implements Serializable {
	private static final long	serialVersionUID	= -1882083667437833710L;
	private int resultCode = -1;
	private String[] resultMessages;
	private List<EdeKeys> edeKeys = null;

	public int getResultCode() {
		return resultCode;
	}

	public String[] getResultMessage() {
		return resultMessages;
	}

	public List<EdeKeys> getEdeKeys() {
		return edeKeys;
	}
}

package com.zenlania.lkms.shared.exception;

import com.zenlania.lkms.shared.dto.ErrorCode;

/**
 * Only the message reaches the superclass; the error code is not stored on the exception.
 */
public class LkmsException extends Exception {
	private static final long serialVersionUID = -4878216047308160876L;

	public LkmsException(ErrorCode code, String message) {
		super(message);
	}
	
	/**
	 * Uses the code's default message text as the exception message.
	 */
	public LkmsException(ErrorCode code) {
		this(code, code.getMessage());
	}
}

package com.zenlania.lkms.shared.exception;

import com.zenlania.lkms.shared.dto.ErrorCode;

/**
 * Only the message reaches the superclass; the error code is stored on the exception.
 */
public class LkmsException extends Exception {
	private static final long serialVersionUID = -4878216047308160876L;

	private final ErrorCode code;

	public LkmsException(ErrorCode code, String message) {
		super(message);
		this.code = code;
	}

	public ErrorCode getCode() {
		return code;
	}
	
	/**
	 * Uses the code's default message text as the exception message.
	 */
	public LkmsException(ErrorCode code) {
		this(code, code.getMessage());
	}
}

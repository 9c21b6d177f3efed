package com.jalravik.rt.MorphoLite;

	/**
	 * MorpholiteException are raised when an error occurs at wrapper level
	 * Please check the message to help tracking the issue.
	 */
	public class MorphoLiteException extends Exception {
		/**
		 * @param msg : Description of the error.
		 */
		public MorphoLiteException(String msg) {
			// Checked exception: callers must catch or declare every wrapper-level failure.
			super(msg);
		}

		/**
		 * @param msg : Description of the error
		 * @param e : Inner exception
		 */
		public MorphoLiteException(String msg, Throwable e) {
			// The inner exception is kept and is available through getCause().
			super(msg, e);
		}
	}

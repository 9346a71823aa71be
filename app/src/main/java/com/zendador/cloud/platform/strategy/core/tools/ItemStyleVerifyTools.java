package com.zendador.cloud.platform.strategy.core.tools;

/** Verification of entered test values. */
public class ItemStyleVerifyTools {

    /** A value that failed verification; the error is the text shown to the user. */
    public static class VerifyException extends Exception {
        private final String error;

        public VerifyException(String error) {
            super(error);
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }
}

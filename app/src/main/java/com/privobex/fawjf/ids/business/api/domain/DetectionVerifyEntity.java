package com.privobex.fawjf.ids.business.api.domain;

/** Whether a write menu needs the server's permit, and the permit (message, optional code). */
public class DetectionVerifyEntity {
    private boolean validate;
    private WritePermitBean writePermit;

    public boolean isValidate() {
        return validate;
    }

    public WritePermitBean getWritePermit() {
        return writePermit;
    }

    public static class WritePermitBean {
        private String msg;
        private String validateCode;

        public String getMsg() {
            return msg;
        }

        public String getValidateCode() {
            return validateCode;
        }
    }
}

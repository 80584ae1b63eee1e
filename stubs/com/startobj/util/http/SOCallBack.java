package com.startobj.util.http;

/**
 * Replacement for the startobj utility library: what SOHttpConnection answers to.
 */
public final class SOCallBack {

    public interface SOCommonCallBack {
        void onSuccess(Object result);

        void onHttpError(Throwable throwable, boolean isOnCallback);

        void onCodeError(CodeErrorException e);

        void onFinished();
    }

    /** A server answer whose code is not "0". */
    public static class CodeErrorException extends Exception {
        private final String code;

        public CodeErrorException(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "CodeErrorException{code=" + code + ", msg=" + getMessage() + "}";
        }
    }
}

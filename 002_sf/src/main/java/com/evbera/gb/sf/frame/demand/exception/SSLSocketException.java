/*
 * Unchecked wrapper, so a failed SSL socket setup can carry an IOException or another exception
 * through methods that declare no checked exceptions.
 */
package com.evbera.gb.sf.frame.demand.exception;

import java.io.IOException;

/**
 * SSLソケットの生成に失敗したことを表す非チェック例外クラス
 *
 */
public class SSLSocketException extends RuntimeException {

    public SSLSocketException(IOException e) {
        super(e);
    }

    public SSLSocketException(String message, Exception e) {
        super(message, e);
    }

}

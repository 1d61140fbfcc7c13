/*
 * Checked exception that, when thrown by a DemandErrorListener, makes ExecServerThread end its own
 * loop.
 */
package com.evbera.gb.sf.frame.demand.exception;

/**
 * ユーザービジネスロジック内の未処理例外により、受付処理を停止させるための例外クラス
 *
 */
public class EngineAbortException extends Exception {

    public EngineAbortException() {
        super();
    }

}

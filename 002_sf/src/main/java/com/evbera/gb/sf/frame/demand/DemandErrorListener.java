/*
 * Hook called with an unhandled exception; an implementation either ignores it or aborts.
 */
package com.evbera.gb.sf.frame.demand;

import com.evbera.gb.sf.frame.demand.exception.EngineAbortException;

/**
 * ユーザービジネスロジック内に未処理例外が発生した際のリスナーインターフェース
 * 
 */
public interface DemandErrorListener {
    public void execute(Throwable e) throws EngineAbortException;
}

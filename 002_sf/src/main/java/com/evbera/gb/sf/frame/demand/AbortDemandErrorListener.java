/*
 * Error listener that turns any unhandled user-logic exception into an EngineAbortException and
 * drops the original exception.
 */
package com.evbera.gb.sf.frame.demand;

import com.evbera.gb.sf.frame.demand.exception.EngineAbortException;

/**
 * ユーザービジネスロジック内に未処理例外が発生した際のリスナークラス
 * 
 */
public class AbortDemandErrorListener implements DemandErrorListener {

    /**
     * 未処理例外が発生した際に<code>EngineAbortException</code>をスローします。<br>
     */
    @Override
    public void execute(Throwable e) throws EngineAbortException {
        throw new EngineAbortException();
    }

}

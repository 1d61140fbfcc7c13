package com.evbera.gb.sf.frame.demand;

import com.evbera.gb.sf.frame.demand.exception.EngineAbortException;

/**
 * ユーザービジネスロジック内に未処理例外が発生した際のデフォルトのリスナークラス
 * 
 */
public class DefaultDemandErrorListener implements DemandErrorListener {

    /**
     * 未処理例外が発生した際に、何も実施しません。
     */
    @Override
    public void execute(Throwable e) throws EngineAbortException {
    }

}

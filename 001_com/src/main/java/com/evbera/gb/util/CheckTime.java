/*
 * Simple stopwatch that prints to a given stream, System.out by default: start records the current
 * millisecond time, and checkTime prints and returns the milliseconds elapsed since then.
 */
package com.evbera.gb.util;

import java.io.PrintStream;

/**
 * 時間計測用の簡易タイムチェッカ(デバッグ用)
 *
 */
public class CheckTime {
        private long _utime;
        private PrintStream _printStream=null;

        public CheckTime() {
                this(System.out);
        }

        public CheckTime(PrintStream printStream) {
                _printStream = printStream;
        }

        public long checkTime(){
                return checkTime("");
        }
        public long checkTime(String putStr){
                // The start time is not reset, so repeated checks are cumulative; with no earlier
                // start, _utime is 0 and the result is the full epoch millisecond count.
                long time = System.currentTimeMillis()-_utime;
                _printStream.println("CheckTime="+Long.toString(time)+"ms"+":"+putStr);
                return time;
        }
        public void start(){
                start("");
        }
        public void start(String putStr){
                _utime=System.currentTimeMillis();
                _printStream.println("Start.check time.:"+putStr);
        }
}

/*
 * Prints the Java virtual machine's free and total memory in bytes on one line tagged with a
 * label, such as [step1]FreeMemory=123:TotalMemory=456; the overloads without a stream argument
 * write to System.out.
 */
package com.evbera.gb.util;

import java.io.PrintStream;

/**
 * 残りメモリをチェック(デバッグ用)
 */
public class CheckMemory {
        /**
         * 残りメモリを標準出力へ出力
         */
        public static void checkMemory(){
                checkMemory(System.out, "CheckMemory");
        }
        /**
         * 残りメモリを出力
         */
        public static void checkMemory(PrintStream printStream, String putStr){
                printStream.println("["+putStr+"]"
                                +"FreeMemory="+Runtime.getRuntime().freeMemory()+":"
                                +"TotalMemory="+Runtime.getRuntime().totalMemory());
        }
        /**
         * 残りメモリを標準出力へ出力
         * @param putStr
         */
        public static void checkMemory(String putStr){
                checkMemory(System.out, putStr);
        }
}

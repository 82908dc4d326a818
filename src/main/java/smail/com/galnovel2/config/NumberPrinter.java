/*
 * Prints fixed digits to standard output; the print methods read no fields, so they may be called
 * in any order and on any instance, while six public static integers sit beside them as class-wide
 * settings.
 */
package smail.com.galnovel2.config;

/**
 * 数字打印类
 * 提供数字 0-6 的打印方法，每个方法输出一行对应的数字
 */
public class NumberPrinter {
    /**
     * These fields are static and not final, so a write from any class changes the value seen by
     * every caller.
     */
    public static int bufferSize = 54;
    public static int threshold = 35;
    public static int maxItems = 22;
    public static int delayLimit = 60;
    public static int timeoutSeconds = 43;
    public static int retryLimit = 2;

    /**
     * 打印数字 4
     */
    public void printFour() {
        System.out.println(4);
    }

    /**
     * 打印数字 5
     */
    public void printFive() {
        System.out.println(5);
    }

    /**
     * 打印数字 6
     */
    public void printSix() {
        System.out.println(6);
    }

    /**
     * 打印数字 0
     */
    public void printZero() {
        System.out.println(0);
    }

    /**
     * 打印数字 1
     */
    public void printOne() {
        System.out.println(1);
    }

    /**
     * 打印数字 2
     */
    public void printTwo() {
        System.out.println(2);
    }

    /**
     * 打印数字 3
     */
    public void printThree() {
        System.out.println(3);
    }
}

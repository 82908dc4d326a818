/*
 * Checks that NumberPrinter's methods printZero through printSix, called in that order, write the
 * digits 0 to 6 to System.out, each followed by the platform line separator.
 */
package smail.com.galnovel2.config;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NumberPrinterTest {
    @Test
    public void eachMethodPrintsItsDigitOnALine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush stream; the finally block puts the original System.out back even if a call
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            NumberPrinter printer = new NumberPrinter();
            printer.printZero();
            printer.printOne();
            printer.printTwo();
            printer.printThree();
            printer.printFour();
            printer.printFive();
            printer.printSix();
        } finally {
            System.setOut(out);
        }
        String n = System.lineSeparator();
        assertEquals("0" + n + "1" + n + "2" + n + "3" + n + "4" + n + "5" + n + "6" + n, printed.toString());
    }
}

package com.evrivel.ue4;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Collects the calls the engine's native side prints (through System.out) during a test, and
 * still passes everything on to the console.
 */
public class NativeCalls extends ExternalResource {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;

    @Override
    protected void before() {
        console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true));
    }

    @Override
    protected void after() {
        System.setOut(console);
    }

    /** The native calls printed so far, in order. */
    public List<String> lines() {
        List<String> calls = new ArrayList<String>();
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("native")) {
                calls.add(line);
            }
        }
        return calls;
    }
}

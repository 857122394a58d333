/*
 * Redirects System.err into an in-memory UTF-8 buffer while the action runs and returns what was
 * written.
 */
package com.quavovik.oreveines;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs an action and returns what it logged (slf4j-simple writes to System.err). */
public final class LogCapture {
    private LogCapture() {
    }

    public static String during(Runnable action) {
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // This is in finally, so a throwing action still restores the real stream; its
            // exception then propagates and nothing is returned.
            System.setErr(original);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }
}

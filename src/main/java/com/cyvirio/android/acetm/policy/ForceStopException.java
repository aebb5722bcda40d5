package com.cyvirio.android.acetm.policy;

/**
 * Thrown when the collect server answers with the header "Cp-Force-Stop: 1": the tracker stops and drops its policy.
 */
public class ForceStopException extends Exception {
    public ForceStopException() {
        super("Cp-Force-Stop");
    }
}

package com.cyravel.android.inpno.task.frw;

/**
 * Adds nothing to CyravelNetResult, so subclasses must implement all six methods.
 */
public abstract class CyravelNetProgressResult implements CyravelNetResult {
}

package com.nordara.theme;

/**
 * How far the target keyboard is set up, and its package.
 */
public class ActivationResult {
    public static final int STATE_NOT_INSTALLED = 1;
    public static final int STATE_INSTALLED = 2;
    public static final int STATE_ENABLED = 3;
    public static final int STATE_CURRENT = 4;

    private final int state;
    private final String packageName;

    public ActivationResult(int state, String packageName) {
        this.state = state;
        this.packageName = packageName;
    }

    /**
     * 1 not installed, 2 installed but not enabled, 3 enabled but not the current keyboard,
     * 4 the current keyboard.
     */
    public int getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }
}

package com.nordara.theme;

/**
 * The kind of theme a screen deals with; type 4 is a launcher theme.
 */
public class ThemeType {
    private final int type;

    public ThemeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

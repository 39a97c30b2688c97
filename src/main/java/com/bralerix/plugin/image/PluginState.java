package com.bralerix.plugin.image;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The theme packages that share the toolbar and plugin state. The string form joins them with ','
 * (no ';' or '|', which the state strings of PluginBase's subclasses use).
 */
public class PluginState {
    public List<String> packages = new ArrayList<>();

    public static PluginState parse(String text) {
        PluginState state = new PluginState();
        if (!TextUtils.isEmpty(text)) {
            state.packages.addAll(Arrays.asList(text.split(",")));
        }
        return state;
    }

    @Override
    public String toString() {
        return TextUtils.join(",", packages);
    }
}

/*
 * Holds one process-wide Gson instance configured to write null fields, created lazily behind a
 * synchronized accessor, along with a few shared string constants.
 */
package com.bralerix.plugin.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonManager {
    private Gson gson;
    private static GsonManager instance;

    public String dataKey;

    private static String recommendReadyAction = "RecommendDataReady";

    public static String dataCenterTag = "DataCenter";

    public static String defaultThemeFile = "theme_default_apk.json";

    public static synchronized GsonManager getInstance() {
        if (instance == null) {
            instance = new GsonManager();
        }
        return instance;
    }
    private GsonManager() {
        if (gson == null) {
            // serializeNulls makes null fields appear as JSON null instead of being omitted from
            // output.
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    public Gson getGson() {
        return gson;
    }

}

// Stand-in for the OX (Octopus) ad SDK (kk.octopusx): only what this app calls.
package kk.octopusx;

import android.app.Application;

public class OctopusManager {
    private static final OctopusManager INSTANCE = new OctopusManager();

    public static OctopusManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in needs no start-up. */
    public void init(Application application) {
    }
}

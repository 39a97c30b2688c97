// Stand-in for the OX (Octopus) ad SDK (kk.octopusx): only what this app calls.
package kk.octopusx;

import android.content.Context;

/** A request for one ad of a type ("banner") at a placement id. */
public class OXRequest {
    public final String type;
    public final String placementId;

    private OXRequest(String type, String placementId) {
        this.type = type;
        this.placementId = placementId;
    }

    public static OXRequest onBuild(Context context, String type, String placementId) {
        return new OXRequest(type, placementId);
    }
}

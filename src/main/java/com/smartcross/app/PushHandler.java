package com.smartcross.app;

import android.content.Context;

import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Receives each cross-promotion push message, parsed and as the JSON it came in.
 */
public interface PushHandler {
    void onPush(Context context, PushMsgContentSmartCrossList msg, String json);
}

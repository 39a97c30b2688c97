package com.smartcross.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * Entry point of the cross-promotion push library. No push server runs here: a broadcast of
 * {@link #ACTION_PUSH} whose extra "data" holds the message JSON stands in for its delivery.
 */
public class SmartCross {
    public static final String ACTION_PUSH = "com.smartcross.app.action.PUSH";
    public static final String EXTRA_DATA = "data";

    private static PushHandler handler;

    public static void init(Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra(EXTRA_DATA);
                PushMsgContentSmartCrossList msg;
                try {
                    msg = new Gson().fromJson(json, PushMsgContentSmartCrossList.class);
                } catch (JsonSyntaxException e) {
                    msg = null;
                }
                if (msg != null && handler != null) {
                    handler.onPush(context, msg, json);
                }
            }
        }, new IntentFilter(ACTION_PUSH));
    }

    public static void setHandler(PushHandler pushHandler) {
        handler = pushHandler;
    }
}

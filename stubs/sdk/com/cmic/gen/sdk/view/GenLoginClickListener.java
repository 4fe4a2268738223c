// Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk), which cannot be had here: only the members the app calls.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenLoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}

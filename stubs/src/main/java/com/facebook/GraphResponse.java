// Stand-in for com.facebook.GraphResponse (Facebook SDK core): the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }
}

/*
 * Fetches incoming follow requests from me/follow_requests. Each entry yields the requesting user
 * from its Owner object and the request id from its id field. The two are kept in parallel, so
 * index i of both refers to the same request. The parsed users are also written to local storage
 * on a background thread, while the response is returned straight away.
 */
package com.priberio.network.request;

import com.priberio.sync.UserSync;
import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.conversation.UserIdListResponse;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class PendingRequestsRequest extends NetworkRequest {
    public PendingRequestsRequest(Callback callback) {
        super(callback);
        // Asks for at most 200 per page and sends no paging id.
        this.params.put("max_per_page", "200");
        execute();
    }

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parsePendingRequests(json);
    }

    @Override
    public final String getUrl() {
        return ServerConfig.apiBaseUrl + "me/follow_requests";
    }

    private UserIdListResponse parsePendingRequests(JsonObjectWrapper json) {
        UserIdListResponse uidlResponse = null;
        if (json != null) {
            try {
                if (json.getBoolean("success")) {
                    List<PriberioUser> pendingUsers = new ArrayList<>();
                    if (json.has("payload")) {
                        JSONArray payload = json.getArray("payload");
                        int[] followRequestIds = new int[payload.length()];
                        for (int i = 0; i < payload.length(); i++) {
                            JsonObjectWrapper o = new JsonObjectWrapper(payload.getJSONObject(i));
                            pendingUsers.add(new PriberioUser(o.getObject("Owner")));
                            // pendingUsers.get(i) and followRequestIds[i] describe the same
                            // request.
                            followRequestIds[i] = o.getInt("id");
                        }
                        final List<PriberioUser> finalPendingUsers = pendingUsers;
                        // Store the pending users in the background
                        new Thread(new SafeRunnable() {
                            @Override
                            public final void safeRun() {
                                new UserSync().insertAll(finalPendingUsers, "adding pending requests from network");
                            }
                        }).start();
                        uidlResponse = new UserIdListResponse(pendingUsers, followRequestIds);
                    } else {
                        // A success without a payload gives a response with null lists rather than
                        // empty ones.
                        uidlResponse = new UserIdListResponse(null, null);
                    }
                } else {
                    // A false success flag returns null, and so does any exception.
                    uidlResponse = null;
                }
            } catch (Exception ex) {
                ErrorLogger.logError("GetMePendingRequests", ex.getMessage());
            }
        }
        return uidlResponse;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}

/*
 * Asks the short-link service for a short URL to one entity, given its type and id, and returns it
 * as a StringResult. The path is built from the entity type and id. Parsing starts from a link
 * built locally, so the method never returns null, even for a null or malformed reply.
 */
package com.priberio.network.request;

import com.priberio.log.ErrorLogger;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.StringResult;
import com.priberio.ui.widget.textbox.EntityType;
import com.priberio.ui.widget.textbox.TextBox;

public final class EntityShortUrlRequest extends NetworkRequest<StringResult> {

    private final EntityType entityType;

    private final long entityId;

    @Override
    public final ParsedResponse parseResponse(JsonObjectWrapper json) {
        return parseShortUrl(json);
    }

    public EntityShortUrlRequest(Callback<StringResult> callback, EntityType entityType, long entityId) {
        super(callback);
        this.entityType = entityType;
        this.entityId = entityId;
        execute();
    }

    @Override
    public final String getUrl() {
        String pathSegment;
        // MEDIA entities use the post segment and every other type uses its own value. For
        // example, a media item with id 42 maps to shortUrl + post/42.
        if (this.entityType == EntityType.MEDIA) {
            pathSegment = "post";
        } else {
            pathSegment = this.entityType.getValue();
        }
        return ServerConfig.shortUrl + pathSegment + '/' + this.entityId;
    }

    private StringResult parseShortUrl(JsonObjectWrapper json) {
        // Falls back to the locally built URL when the server gives none
        String entityUrl = TextBox.buildEntityUrl(this.entityType, this.entityId);
        StringResult stringResult = new StringResult(entityUrl);
        if (json != null) {
            try {
                // If payload or short_url is absent, the exception skips the reassignment and the
                // locally built link is kept.
                entityUrl = json.getObject("payload").getString("short_url");
                stringResult = new StringResult(entityUrl);
            } catch (Exception e) {
                ErrorLogger.logError("GetEntityShortUrl", "Short url fetching failed : " + e.getMessage());
            }
        }
        return stringResult;
    }

    @Override
    protected final HttpMethod getMethod() {
        return HttpMethod.CANCEL_PROTECTED_GET;
    }
}

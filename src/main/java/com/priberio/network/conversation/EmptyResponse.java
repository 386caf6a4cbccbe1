package com.priberio.network.conversation;

import com.priberio.network.request.ParsedResponse;

/**
 * Response without any content.
 */
public final class EmptyResponse extends ParsedResponse {
}

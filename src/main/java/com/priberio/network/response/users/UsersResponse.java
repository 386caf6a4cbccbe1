package com.priberio.network.response.users;

import com.priberio.scheme.PriberioUser;

import java.util.List;

/**
 * An answer that carries users (com.priberio.network.conversation.UserPageResponse).
 */
public interface UsersResponse {
	List<PriberioUser> getUsers();
}

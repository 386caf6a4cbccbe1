// Stand-in for the Facebook SDK 3.x (com.facebook.model.GraphUser): the Graph "me" user.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getFirstName();

	String getLastName();

	String getBirthday();
}

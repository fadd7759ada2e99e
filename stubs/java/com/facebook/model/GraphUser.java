/*
 * Stand-in for the Facebook SDK 3.x GraphUser: the Graph API's user object.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();
}

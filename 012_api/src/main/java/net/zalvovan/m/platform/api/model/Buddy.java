/*
 * Marker interface: Buddy adds no members beyond those inherited from User.
 */
package net.zalvovan.m.platform.api.model;

public interface Buddy extends User {

}

/*
 * Declares an empty user class with no members.
 */
package com.chinamobile.iot.onenet.db.domain;

public class User {
}

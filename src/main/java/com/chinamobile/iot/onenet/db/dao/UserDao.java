/*
 * Declares an empty user DAO class with no fields or methods.
 */
package com.chinamobile.iot.onenet.db.dao;

public class UserDao {
}

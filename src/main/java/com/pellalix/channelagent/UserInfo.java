/*
 * Has no fields; it goes to onRefreshUserInfo and OnUserInfoGet empty.
 */
package com.pellalix.channelagent;

public class UserInfo {
}

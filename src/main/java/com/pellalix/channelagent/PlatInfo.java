/*
 * Has no fields or methods, so an instance carries no information.
 */
package com.pellalix.channelagent;

public class PlatInfo {
}

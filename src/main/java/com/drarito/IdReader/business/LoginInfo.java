/*
 * Declares an empty class with no fields or methods.
 */
package com.drarito.IdReader.business;

public class LoginInfo {
}

/*
 * Holds an access token string and its expires_in value.
 */
package com.daltator.temperature;

class Token {
    public String access_token;
    public long expires_in;
}

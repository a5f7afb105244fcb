/*
 * Holds the access token, an optional authentication token and the granted and denied permission
 * sets returned by a login.
 */
package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

data class LoginResult (val accessToken: AccessToken,
                        val authenticationToken: AuthenticationToken? = null,
                        val recentlyGrantedPermissions: Set<String>,
                        val recentlyDeniedPermissions: Set<String>
) {
    /**
     * Lets callers leave out the authentication token, which is then set to null.
     */
    constructor(
        accessToken: AccessToken,
        recentlyGrantedPermissions: Set<String>,
        recentlyDeniedPermissions: Set<String>
    ) : this (accessToken, null, recentlyGrantedPermissions, recentlyDeniedPermissions)
}

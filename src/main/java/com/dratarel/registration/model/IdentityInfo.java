package com.dratarel.registration.model;

/**
 * Holder for login identity values. Every field is null until its setter runs, so callers must
 * handle null.
 */
public final class IdentityInfo {
    private String token = null;
    private String userId = null;
    private String sessionKey = null;
    private String deviceKey = null;

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getDeviceKey() {
        return deviceKey;
    }

    public final void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}

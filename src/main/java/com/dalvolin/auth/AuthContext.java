/*
 * Interface exposing whether an auth context is valid and its channel type.
 */
package com.dalvolin.auth;

import com.dalvolin.report.ChannelType;

public interface AuthContext {

    boolean isValid();

    ChannelType getSession();
}

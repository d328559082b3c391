package io.github.elbevex.hexagon2.utils;

import android.net.Uri;

import jcifs.smb.NtlmPasswordAuthentication;

public class UriUtil {
    /**
     * Builds an android.resource URI for the resource id within the named package.
     */
    public static String getLocalResourceUri(int resourceId) {
        return "android.resource://io.github.elbevex.hexagon2/" + resourceId;
    }

    public static String integrateAuthentication(String smbPath, NtlmPasswordAuthentication authentication) {
        String path = smbPath.replace("smb://", "");
        // A new login replaces the credentials that the path may already hold.
        path = path.substring(path.lastIndexOf('@', path.indexOf('/')) + 1);
        // Encoded, so that an '@', ':' or '/' in them cannot end the user info early.
        return String.format("smb://%s:%s@%s", Uri.encode(authentication.getUsername()), Uri.encode(authentication.getPassword()), path);
    }
}

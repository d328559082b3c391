/*
 * Collects SMB credentials. newInstance stores the domain and the anonymous flag in the arguments,
 * and onCreate reads the domain back. Each login attempt becomes an NtlmPasswordAuthentication and
 * goes to the listener; cancelling notifies the listener too. The listener lives only in a field
 * set through setAuthenticationListener, so it has to be set before the user acts, or both events
 * reach only the base class.
 */
package io.github.elbevex.hexagon2.lan.smb;

import android.os.Bundle;
import android.support.annotation.Nullable;

import io.github.elbevex.hexagon2.lan.AuthenticationDialog;

import jcifs.smb.NtlmPasswordAuthentication;

public class SmbAuthenticationDialog extends AuthenticationDialog {
    String domain;
    SmbAuthenticationListener authenticationListener;

    public static SmbAuthenticationDialog newInstance(
            String domain,
            boolean anonymous){
        Bundle arguments = new Bundle();
        arguments.putBoolean("anonymous", anonymous);
        arguments.putString("domain", domain);

        SmbAuthenticationDialog smbAuthenticationDialog = new SmbAuthenticationDialog();
        smbAuthenticationDialog.setArguments(arguments);

        return smbAuthenticationDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are null only when the dialog was built without newInstance. The domain then
        // stays null and is passed as-is to the NtlmPasswordAuthentication constructor.
        if (arguments != null){
            domain = arguments.getString("domain");
        }
    }

    @Override
    public void cancelAuthentication() {
        super.cancelAuthentication();
        if (authenticationListener != null)
            authenticationListener.onAuthenticationCanceled();
    }

    @Override
    public void onLoginAttempt(String username, String password, boolean anonymous) {
        super.onLoginAttempt(username, password, anonymous);

        NtlmPasswordAuthentication authentication;
        // When anonymous is chosen, the typed username and password are ignored and the shared
        // ANONYMOUS credentials are used.
        if (anonymous){
            authentication = NtlmPasswordAuthentication.ANONYMOUS;
        }else{
            authentication = new NtlmPasswordAuthentication(domain, username, password);
        }

        if (authenticationListener != null)
            authenticationListener.onLoginAttempt(authentication);
    }

    public void setAuthenticationListener(SmbAuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public interface SmbAuthenticationListener{
        void onLoginAttempt(NtlmPasswordAuthentication credentials);
        void onAuthenticationCanceled();
    }
}

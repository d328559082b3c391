/*
 * Shows a login dialog whose body is an AuthenticationView, created with an initial anonymous
 * choice read from the fragment arguments. The fragment registers itself as the view's listener,
 * so a login attempt reported by the view reaches onLoginAttempt, which closes the dialog. The
 * Connect button asks the view to authenticate. The Cancel button and any cancel of the dialog
 * both go through cancelAuthentication, which also just dismisses.
 */
package io.github.elbevex.hexagon2.lan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.lan.widget.AuthenticationView;

/**
 * Login dialog around an AuthenticationView: user name and password, or anonymous. The
 * "anonymous" argument sets the initial choice.
 */
public class AuthenticationDialog extends DialogFragment implements AuthenticationView.AuthenticationListener {
    /**
     * Set in onCreateDialog and read by the Connect button's listener, so it is null until the
     * dialog has been built.
     */
    private AuthenticationView authenticationView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments count as not anonymous, so the view starts on user name and password.
        boolean anonymous = arguments != null && arguments.getBoolean("anonymous");
        authenticationView = new AuthenticationView(getContext(), anonymous);
        authenticationView.setAuthenticationListener(this);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.authentication_required)
                .setView(authenticationView)
                .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the click to the view; any attempt it then reports arrives in
                        // onLoginAttempt through the listener set above.
                        authenticationView.authenticate();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shares the cancel path with onCancel, so both ways of backing out end
                        // the same way.
                        cancelAuthentication();
                    }
                })
                .create();
    }

    /**
     * Runs when the dialog is cancelled without a button, such as by the back key.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelAuthentication();
    }

    public void cancelAuthentication() {
        dismiss();
    }

    @Override
    public void onLoginAttempt(String username, String password, boolean anonymous) {
        dismiss();
    }
}

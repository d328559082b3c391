/*
 * Dialog that asks for a media link in a single-line text field and hands the trimmed text to
 * MediaPlaybackHelper.loadMedia when Play is pressed. MainActivity shows it from the drawer's
 * open-link entry.
 */
package io.github.elbevex.hexagon2.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.MediaPlaybackHelper;

public class OpenLinkDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText dialogView = new EditText(getContext());
        dialogView.setHint(R.string.dialog_open_link_hint);
        dialogView.setSingleLine(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(params);

        // getDimension returns pixels as a float, and the cast truncates the value, so 24.75
        // becomes 24.
        final int dialogPadding = (int) getContext().getResources().getDimension(R.dimen.dialog_padding);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.nav_drawer_open_link)
                .setView(dialogView, dialogPadding, dialogPadding, dialogPadding, 0)
                .setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String link = dialogView.getText().toString().trim();
                        // Blank or whitespace-only input loads nothing, and the dialog just
                        // closes.
                        if (!link.isEmpty())
                            MediaPlaybackHelper.loadMedia(getContext(), link);
                    }
                }).create();
    }

    private Uri validateLink(Uri link) {
        Uri uri;
        if (link.isRelative()) {
            uri = Uri.parse("file://" + link.getPath());
        } else {
            uri = link;
        }

        return uri;
    }
}

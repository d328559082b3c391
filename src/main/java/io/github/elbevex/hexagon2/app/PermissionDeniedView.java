/*
 * A placeholder view that fills itself with the permission-denied layout and turns its button into
 * a runtime request for read access to external storage. Every constructor inflates the same
 * layout into this view. Once inflation ends, the button gets its click listener, and the grant
 * result goes to the hosting activity rather than to this view.
 */
package io.github.elbevex.hexagon2.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.media.MediaPlaybackActivity;

public class PermissionDeniedView extends LinearLayout {
    public PermissionDeniedView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's children directly under this
        // LinearLayout, so findViewById on this view can reach the button.
        inflate(context, R.layout.view_permission_denied, this);
    }

    public PermissionDeniedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_permission_denied, this);
    }

    public PermissionDeniedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_permission_denied, this);
    }

    /**
     * The four-argument LinearLayout constructor exists from API level 21, so this overload needs
     * that level or later.
     */
    @TargetApi(21)
    public PermissionDeniedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_permission_denied, this);
    }

    /**
     * Runs when this view is built from XML; by then the constructor's inflate has already added
     * the button, so the lookup below finds it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.requestPermissionButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must be an AppCompatActivity, or this cast throws. The grant
                // result reaches that activity with the media screens' own request code.
                ActivityCompat.requestPermissions((AppCompatActivity) getContext(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MediaPlaybackActivity.CODE_REQUEST_PERMISSION);
            }
        });
    }

}

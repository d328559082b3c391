package io.github.elbevex.hexagon2.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * The landscape variant of activity_audio_player (layout-land/), picked by DataBinderMapper from
 * the root's tag. It holds the same five views, found by the same ids, as the portrait one.
 */
public class ActivityAudioPlayerBindingLandImpl extends ActivityAudioPlayerBindingImpl {

    public ActivityAudioPlayerBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

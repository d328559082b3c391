/*
 * Abstract data binding base for the audio player layout: it holds five views as final fields, set
 * by a subclass constructor, and offers static inflate and bind methods. Each method without a
 * binding component uses the default one. The methods that do the work leave the choice of
 * concrete subclass to DataBindingUtil or ViewDataBinding, based on the activity_audio_player
 * layout id.
 */
package io.github.elbevex.hexagon2.databinding;

import android.view.View;

public abstract class ActivityAudioPlayerBinding extends android.databinding.ViewDataBinding {
    public final android.widget.LinearLayout fullscreenContentControls;
    public final android.widget.FrameLayout imageContainer;
    public final io.github.elbevex.hexagon2.playback.widget.AudioMediaController mediaController;
    public final android.widget.ImageView mediaItemIcon;
    public final android.support.v7.widget.Toolbar toolbar;

    /**
     * Subclasses find the views and pass them in along with their own local field count. This
     * class only stores them.
     */
    protected ActivityAudioPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout fullscreenContentControls
        , android.widget.FrameLayout imageContainer
        , io.github.elbevex.hexagon2.playback.widget.AudioMediaController mediaController
        , android.widget.ImageView mediaItemIcon
        , android.support.v7.widget.Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.fullscreenContentControls = fullscreenContentControls;
        this.imageContainer = imageContainer;
        this.mediaController = mediaController;
        this.mediaItemIcon = mediaItemIcon;
        this.toolbar = toolbar;
    }
    public static ActivityAudioPlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAudioPlayerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAudioPlayerBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a parent, DataBindingUtil inflates the layout and returns its binding, cast to this
     * type.
     */
    public static ActivityAudioPlayerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityAudioPlayerBinding)android.databinding.DataBindingUtil.<ActivityAudioPlayerBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.activity_audio_player, root, attachToRoot, bindingComponent);
    }
    public static ActivityAudioPlayerBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated detached: no root and no attaching.
        return (ActivityAudioPlayerBinding)android.databinding.DataBindingUtil.<ActivityAudioPlayerBinding>inflate(inflater, io.github.elbevex.hexagon2.R.layout.activity_audio_player, null, false, bindingComponent);
    }
    public static ActivityAudioPlayerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Binds an existing view by layout id and casts the returned binding to this type.
        return (ActivityAudioPlayerBinding)bind(bindingComponent, view, io.github.elbevex.hexagon2.R.layout.activity_audio_player);
    }
}

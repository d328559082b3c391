/*
 * Media controller view for video playback that adds a screen-mode toggle, a closed-caption
 * picker, an elapsed-time label and a buffering bar on top of MediaController. onFinishInflate
 * binds the inflated views and wires the click handlers. Overridden callbacks then keep the
 * play/pause state, caption icon tint, progress and subtitle list in step with playback. The
 * subtitle list and the selected index are shared by the picker dialog, the file-open path and
 * session events, with -1 meaning no subtitles. Opening a subtitle file from storage needs the
 * cvp_adfree product to be owned.
 */
package io.github.elbevex.hexagon2.playback.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import io.github.elbevex.captions.TimedTextHelper;
import io.github.elbevex.captions.TimedTextResource;
import io.github.elbevex.captions.util.TimeUtils;
import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ViewVideoMediaControllerBinding;
import io.github.elbevex.hexagon2.files.File;
import io.github.elbevex.hexagon2.files.LocalFile;
import io.github.elbevex.hexagon2.files.ui.LocalFileListDialog;
import io.github.elbevex.hexagon2.iab.BuyProDialogFragment;
import io.github.elbevex.hexagon2.media.Player;
import io.github.elbevex.hexagon2.playback.VideoPlayerActivity;
import io.github.elbevex.iab3.InAppBillingCallbacksImpl;
import io.github.elbevex.iab3.InAppBillingManager;
import io.github.elbevex.iab3.Purchase;
import io.github.elbevex.hexagon2.media.MediaPlaybackService;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.HandlerScheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoMediaController extends MediaController {

    // Region Class Attributes
    private static final String TAG = "VideoMediaController";
    // End Region

    // Region Instance Attributes
    private ArrayList<TimedTextResource> timedTextResources;
    /**
     * Position of the selected subtitle in timedTextResources, or -1 when none is selected; the
     * picker dialog maps -1 to its final no-subtitles row.
     */
    private int timedTextResourcesIndex;
    /**
     * Data binding for the inflated layout; it stays null until onFinishInflate binds it, so every
     * callback that touches it assumes inflation has finished.
     */
    ViewVideoMediaControllerBinding binding;
    // End Region

    // Region Constructors
    public VideoMediaController(Context context) {
        // Each constructor adds the same layout as children of this view, so every creation path
        // ends up with the same views.
        super(context);

        inflate(context, R.layout.view_video_media_controller, this);
    }

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_video_media_controller, this);
    }

    public VideoMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_video_media_controller, this);
    }

    public VideoMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.view_video_media_controller, this);
    }
    // End Region

    // Region Lifecycle Methods
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Starts with an empty list so the picker works before any resources-detected event
        // arrives; that event later replaces the list outright.
        timedTextResources = new ArrayList<>();
        // Binds to the already inflated root view, so the views are reused rather than inflated a
        // second time.
        binding = DataBindingUtil.bind(findViewById(R.id.root));

        binding.screenModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode switching is handed to the session as a custom action; the icon changes
                // only when onVideoModeChanged is called back, not here.
                getSupportMediaController().getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_CHANGE_VIDEO_MODE, null);
            }
        });

        // The caption icon starts grey, the same tint onTimedTextDisabled applies, and turns white
        // in onTimedTextEnabled.
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_closed_caption_black_24dp));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.grey_800));
        binding.mediaControllerCc.setImageDrawable(drawable);

        binding.mediaControllerCc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One row per known resource plus a trailing no-subtitles row; with 2 resources,
                // items has length 3 and row 2 means none.
                String[] items = new String[timedTextResources.size() + 1];

                for(int i = 0; i < timedTextResources.size(); i++) {
                    items[i] = timedTextResources.get(i).getName();
                }

                items[items.length - 1] = getResources().getString(R.string.no_subtitles);

                // The current choice is pre-checked, with index -1 mapped to the last row. The
                // cancel button resumes playback through Player, and a back-press cancel resumes
                // it through the session transport controls.
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.select_subtitles)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Player.getInstance(getContext()).play();
                            }
                        })
                        .setSingleChoiceItems(items, timedTextResourcesIndex == -1 ? items.length - 1 : timedTextResourcesIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking the last row clears the track; any other row selects the
                                // resource at the same position, because items mirrors the list
                                // order.
                                if(which == items.length - 1) {
                                    timedTextResourcesIndex = -1;
                                    Player.getInstance(getContext()).setTimedTextResource(null);
                                } else {
                                    timedTextResourcesIndex = which;
                                    TimedTextResource timedTextResource = timedTextResources.get(which);
                                    Player.getInstance(getContext()).setTimedTextResource(timedTextResource);
                                }
                            }
                        })
                        .setPositiveButton(R.string.open_file, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // The row labels are passed on so that a picked file whose
                                    // name already appears reuses that entry instead of being
                                    // parsed again.
                                    openFileListDialog(items);
                                    dialog.dismiss();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getSupportMediaController().getTransportControls().play();
                            }
                        })
                        .create();
                dialog.show();
            }
        });

    }
    // End Region

    // Region Instance Methods
    private void openFileListDialog(final String[] items) {
        // Without cvp_adfree, a purchase listener is registered and the buy dialog shown; a later
        // purchase of that product calls this method again, which then takes the else branch.
        if(!InAppBillingManager.getInstance().getOwnedProducts().contains("cvp_adfree")) {
            InAppBillingManager.getInstance().addInAppBillingCallbacks(new InAppBillingCallbacksImpl() {
                @Override
                public void onItemPurchased(Purchase purchase) {
                    super.onItemPurchased(purchase);

                        if(purchase.productId.equals("cvp_adfree")) {
                            openFileListDialog(items);
                        }

                    // The listener removes itself after the first purchase of any product, so
                    // buying a different product also drops the pending reopen.
                    InAppBillingManager.getInstance().removeInAppBillingCallbacks(this);
                }
            });
            // Assumes the view's context is an AppCompatActivity; the same cast is used to show
            // the file dialog.
            BuyProDialogFragment.show((AppCompatActivity) getContext());
        } else {
            LocalFileListDialog dialog = new LocalFileListDialog();
            dialog.setLocalFileListDialogCallbacks(new LocalFileListDialog.LocalFileListDialogCallbacks() {

                @Override
                public void onFileSelected(final File file) {
                    // File lookup and parsing run on the io scheduler, and the result is delivered
                    // on the main looper, where the list, the index and the player are updated.
                    Observable.create(new Observable.OnSubscribe<TimedTextResource>() {
                        @Override
                        public void call(Subscriber<? super TimedTextResource> subscriber) {
                            // Playback resumes as soon as a file is picked, before the resource is
                            // found or parsed.
                            Player.getInstance(getContext()).play();
                            // The names are in track order, not sorted, so they are searched one by one.
                            int index = Arrays.asList(items).indexOf(((LocalFile) file).getInternalFile().getName());

                            // A name already in the list emits that resource only when it differs
                            // from the current selection; picking the current one again emits
                            // nothing.
                            if(index >= 0) {
                                if(index != timedTextResourcesIndex) {
                                    timedTextResourcesIndex = index;
                                    subscriber.onNext(timedTextResources.get(index));
                                }
                            } else {
                                // An unseen file is parsed; a null result emits nothing, so the
                                // selection stays as it was.
                                TimedTextResource timedTextResource = TimedTextHelper.getTimedTextResource(((LocalFile) file).getInternalFile());
                                if (timedTextResource != null) {
                                    // The resource is labelled with the picked file's name, which
                                    // is what the picker dialog then lists for it.
                                    timedTextResource.setName(file.getName());
                                    subscriber.onNext(timedTextResource);
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(HandlerScheduler.from(new Handler(Looper.getMainLooper())))
                            .subscribe(new Action1<TimedTextResource>() {
                                @Override
                                public void call(TimedTextResource timedTextResource) {
                                    // A new resource is appended; either way it becomes the
                                    // current selection.
                                    if (!timedTextResources.contains(timedTextResource))
                                        timedTextResources.add(timedTextResource);
                                    // indexOf goes by equals, so after the contains check this is
                                    // either the existing position or the slot just appended; with
                                    // 2 resources, a new one lands at index 2.
                                    timedTextResourcesIndex = timedTextResources.indexOf(timedTextResource);
                                    Player.getInstance(getContext()).setTimedTextResource(timedTextResource);
                                }
                            });
                }
            });

            // The dialog is shown in the activity's fragment manager under its simple class name
            // as the tag.
            dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), LocalFileListDialog.class.getSimpleName());
        }
    }
    // End Region

    // Region Overrided Callback Methods
    @Override
    public void setMetadata(MediaMetadataCompat metadata) {

    }

    /**
     * The play/pause button's selected state means playing; the check skips a redundant update
     * when it is already cleared.
     */
    @Override
    protected void onPaused() {
        if (binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(false);
        }
    }

    /**
     * Setting selected marks the button as playing; the check skips a redundant update when it is
     * already set.
     */
    @Override
    protected void onPlaying() {
        if (!binding.mediaControllerPlayPause.isSelected()) {
            binding.mediaControllerPlayPause.setSelected(true);
        }
    }

    @Override
    public void onPositionUpdate(long position) {
        super.onPositionUpdate(position);

        // The base class handles the update first, then the elapsed-time label is rendered from
        // the millisecond position.
        binding.mediaControllerProgressText.setText(TimeUtils.millisToString(position));
    }

    public void onVideoModeChanged(final VideoPlayerActivity.VideoMode videoMode) {
        int icon;

        // Only fullscreen shows the exit icon; every other mode shows the enter-fullscreen icon.
        switch (videoMode) {
            case MODE_FULLSCREEN:
                icon = R.drawable.ic_fullscreen_exit_black_24dp;
                break;
            default:
                icon = R.drawable.ic_fullscreen_black_24dp;
                break;
        }

        binding.screenModeView.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
    }

    public void onTimedTextResourcesChanged(ArrayList<TimedTextResource> timedTextResources) {

    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        super.onSessionEvent(event, extras);

        // Events not listed here are left to the base class, which has already seen them.
        switch (event) {
            case MediaPlaybackService.EVENT_TIMED_TEXT_ENABLED:
                onTimedTextEnabled();
                break;
            case MediaPlaybackService.EVENT_TIMED_TEXT_DISABLED:
                onTimedTextDisabled();
                break;
            case MediaPlaybackService.EVENT_TIMED_TEXT_RESOURCES_DETECTED:
                // Replaces the whole list and selection from the session's extras. The cast
                // assumes the extra holds an ArrayList of TimedTextResource. A picker dialog
                // opened earlier keeps its own snapshot of row names.
                timedTextResources = (ArrayList<TimedTextResource>) extras.getSerializable(MediaPlaybackService.EXTRA_TIMED_TEXT_RESOURCES);
                timedTextResourcesIndex = extras.getInt(MediaPlaybackService.EXTRA_SELECTED_SUBTITLES);
                break;
        }
    }

    /**
     * White tint marks captions as on; onTimedTextDisabled rebuilds the same icon in grey for off.
     */
    public void onTimedTextEnabled() {
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_closed_caption_black_24dp));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.white));
        binding.mediaControllerCc.setImageDrawable(drawable);
    }

    public void onTimedTextDisabled() {
        Drawable drawable = DrawableCompat.wrap(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_closed_caption_black_24dp));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.grey_800));
        binding.mediaControllerCc.setImageDrawable(drawable);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);

        // The buffering percentage is used unscaled as the bar's secondary progress.
        binding.mediaControllerProgress.setSecondaryProgress(percent);
    }
    // End Region

}

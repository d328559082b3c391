/*
 * Maps layout resource ids and layout tag strings to generated view-binding objects, and maps
 * binding variable ids to their names. A caller that knows a view's tag can turn it into a layout
 * id with getLayoutId, then pass that id with the view to getDataBinder, which picks the binding
 * class for that layout. The activity_audio_player layout is the one case where the id alone is
 * not enough: its two tag variants lead to two different binding classes, so getDataBinder reads
 * the view's tag again. The only state is the static name table behind convertBrIdToString, so the
 * methods can be called in any order.
 */
package android.databinding;

import android.view.View;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ActivityArtistBinding;
import io.github.elbevex.hexagon2.databinding.ActivityArtistContentBinding;
import io.github.elbevex.hexagon2.databinding.ActivityAudioPlayerBindingImpl;
import io.github.elbevex.hexagon2.databinding.ActivityAudioPlayerBindingLandImpl;
import io.github.elbevex.hexagon2.databinding.ActivityConnectToServerBinding;
import io.github.elbevex.hexagon2.databinding.ActivityMainBinding;
import io.github.elbevex.hexagon2.databinding.ActivityPlaylistBinding;
import io.github.elbevex.hexagon2.databinding.ActivitySpecialCodeBinding;
import io.github.elbevex.hexagon2.databinding.ActivityVideoPlayerBinding;
import io.github.elbevex.hexagon2.databinding.ContentPlaylistBinding;
import io.github.elbevex.hexagon2.databinding.FragmentFilesListBinding;
import io.github.elbevex.hexagon2.databinding.FragmentLocalAreaNetworkBinding;
import io.github.elbevex.hexagon2.databinding.FragmentLocalFilesListBinding;
import io.github.elbevex.hexagon2.databinding.FragmentMediaItemsListBinding;
import io.github.elbevex.hexagon2.databinding.FragmentMusicCatalogueBinding;
import io.github.elbevex.hexagon2.databinding.FragmentSmbFileListBinding;
import io.github.elbevex.hexagon2.databinding.FragmentSmbServerListBinding;
import io.github.elbevex.hexagon2.databinding.ViewAlbumItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewArtistItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewAudioMediaControllerBinding;
import io.github.elbevex.hexagon2.databinding.ViewAuthenticationBinding;
import io.github.elbevex.hexagon2.databinding.ViewCardVideoItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewConnectToServerBinding;
import io.github.elbevex.hexagon2.databinding.ViewCurrentLocationBinding;
import io.github.elbevex.hexagon2.databinding.ViewFileBinding;
import io.github.elbevex.hexagon2.databinding.ViewMiniControllerBinding;
import io.github.elbevex.hexagon2.databinding.ViewPlaylistBinding;
import io.github.elbevex.hexagon2.databinding.ViewQueueItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewServerBinding;
import io.github.elbevex.hexagon2.databinding.ViewSmbServerBinding;
import io.github.elbevex.hexagon2.databinding.ViewTrackItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewVideoItemBinding;
import io.github.elbevex.hexagon2.databinding.ViewVideoMediaControllerBinding;

/**
 * Holds no instance state; every method works only from its arguments and static data, so one
 * instance can serve any number of lookups.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 20;
  public DataBinderMapper() {
  }
  /**
   * Returns the binding for a single root view whose layout is layoutId. For most layouts it
   * delegates to that binding class's static bind with the view and component; for example,
   * R.layout.view_file returns ViewFileBinding.bind(view, bindingComponent).
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Every case returns or throws inside its own block, so no case falls through into the next
    // layout.
    switch(layoutId) {
        case R.layout.activity_artist: {
          return ActivityArtistBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_artist_content: {
          return ActivityArtistContentBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_audio_player: {
          // The tag is read here because both variants share one layout id, and the id cannot tell
          // them apart.
          final Object tag = view.getTag();
          // Without a tag there is no way to choose between the two binding classes, so this fails
          // at once with an unchecked exception.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // portrait and landscape variants of this layout have separate bindings
          if("layout/activity_audio_player_0".equals(tag)) {
            // These two cases construct the implementation classes directly rather than going
            // through a static bind method.
            return new ActivityAudioPlayerBindingImpl(bindingComponent, view);
          }
          if("layout-land/activity_audio_player_0".equals(tag)) {
            return new ActivityAudioPlayerBindingLandImpl(bindingComponent, view);
          }
          // Any tag other than the two exact variant strings is rejected, and the message includes
          // the value that was received.
          throw new IllegalArgumentException("The tag for activity_audio_player is invalid. Received: " + tag);
        }
        case R.layout.activity_connect_to_server: {
          return ActivityConnectToServerBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_main: {
          return ActivityMainBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_playlist: {
          return ActivityPlaylistBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_special_code: {
          return ActivitySpecialCodeBinding.bind(view, bindingComponent);
        }
        case R.layout.activity_video_player: {
          return ActivityVideoPlayerBinding.bind(view, bindingComponent);
        }
        case R.layout.content_playlist: {
          return ContentPlaylistBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_files_list: {
          return FragmentFilesListBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_local_area_network: {
          return FragmentLocalAreaNetworkBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_local_files_list: {
          return FragmentLocalFilesListBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_media_items_list: {
          return FragmentMediaItemsListBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_music_catalogue: {
          return FragmentMusicCatalogueBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_smb_file_list: {
          return FragmentSmbFileListBinding.bind(view, bindingComponent);
        }
        case R.layout.fragment_smb_server_list: {
          return FragmentSmbServerListBinding.bind(view, bindingComponent);
        }
        case R.layout.view_album_item: {
          return ViewAlbumItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_artist_item: {
          return ViewArtistItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_audio_media_controller: {
          return ViewAudioMediaControllerBinding.bind(view, bindingComponent);
        }
        case R.layout.view_authentication: {
          return ViewAuthenticationBinding.bind(view, bindingComponent);
        }
        case R.layout.view_card_video_item: {
          return ViewCardVideoItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_connect_to_server: {
          return ViewConnectToServerBinding.bind(view, bindingComponent);
        }
        case R.layout.view_current_location: {
          return ViewCurrentLocationBinding.bind(view, bindingComponent);
        }
        case R.layout.view_file: {
          return ViewFileBinding.bind(view, bindingComponent);
        }
        case R.layout.view_mini_controller: {
          return ViewMiniControllerBinding.bind(view, bindingComponent);
        }
        case R.layout.view_playlist: {
          return ViewPlaylistBinding.bind(view, bindingComponent);
        }
        case R.layout.view_queue_item: {
          return ViewQueueItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_server: {
          return ViewServerBinding.bind(view, bindingComponent);
        }
        case R.layout.view_smb_server: {
          return ViewSmbServerBinding.bind(view, bindingComponent);
        }
        case R.layout.view_track_item: {
          return ViewTrackItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_video_item: {
          return ViewVideoItemBinding.bind(view, bindingComponent);
        }
        case R.layout.view_video_media_controller: {
          return ViewVideoMediaControllerBinding.bind(view, bindingComponent);
        }
    }
    // Reached for any layoutId not listed above, including 0, which getLayoutId returns for an
    // unknown tag. Callers get null rather than an exception and must check for it.
    return null;
  }
  /**
   * This is the multi-root counterpart of getDataBinder. It returns null for every layout id and
   * argument, so no layout is bound from an array of root views through this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Turns a layout tag back into its layout resource id. It returns 0 for a null or unrecognized
   * tag, and that 0 is also the value getDataBinder treats as matching no layout.
   */
  int getLayoutId(String tag) {
    // The null check must come before the next step, because calling hashCode on a null tag would
    // throw NullPointerException.
    if (tag == null) {
      return 0;
    }
    // The switch narrows the search by String.hashCode first. Each case then confirms with equals,
    // since different strings can share a hash; a hash match with different text reaches break and
    // ends at return 0.
    final int code = tag.hashCode();
    switch(code) {
      case -2116618760: {
        if(tag.equals("layout/view_playlist_0")) {
          return R.layout.view_playlist;
        }
        break;
      }
      case -2015413053: {
        if(tag.equals("layout/activity_artist_0")) {
          return R.layout.activity_artist;
        }
        break;
      }
      case -1955085207: {
        if(tag.equals("layout/view_server_0")) {
          return R.layout.view_server;
        }
        break;
      }
      case -1941838698: {
        if(tag.equals("layout/fragment_music_catalogue_0")) {
          return R.layout.fragment_music_catalogue;
        }
        break;
      }
      case -1871021730: {
        if(tag.equals("layout/view_authentication_0")) {
          return R.layout.view_authentication;
        }
        break;
      }
      case -1679250866: {
        if(tag.equals("layout/view_connect_to_server_0")) {
          return R.layout.view_connect_to_server;
        }
        break;
      }
      case -1599246450: {
        if(tag.equals("layout/content_playlist_0")) {
          return R.layout.content_playlist;
        }
        break;
      }
      case -1236740095: {
        if(tag.equals("layout/fragment_files_list_0")) {
          return R.layout.fragment_files_list;
        }
        break;
      }
      case -1210655935: {
        if(tag.equals("layout/view_video_media_controller_0")) {
          return R.layout.view_video_media_controller;
        }
        break;
      }
      case -1200805882: {
        if(tag.equals("layout/view_audio_media_controller_0")) {
          return R.layout.view_audio_media_controller;
        }
        break;
      }
      case -1157305950: {
        if(tag.equals("layout/view_file_0")) {
          return R.layout.view_file;
        }
        break;
      }
      case -1136243923: {
        if(tag.equals("layout/view_track_item_0")) {
          return R.layout.view_track_item;
        }
        break;
      }
      case -577344119: {
        if(tag.equals("layout/view_album_item_0")) {
          return R.layout.view_album_item;
        }
        break;
      }
      case -467400473: {
        if(tag.equals("layout/view_artist_item_0")) {
          return R.layout.view_artist_item;
        }
        break;
      }
      case -193548182: {
        if(tag.equals("layout/fragment_smb_server_list_0")) {
          return R.layout.fragment_smb_server_list;
        }
        break;
      }
      case -79984896: {
        if(tag.equals("layout/view_smb_server_0")) {
          return R.layout.view_smb_server;
        }
        break;
      }
      case 14419105: {
        if(tag.equals("layout/view_current_location_0")) {
          return R.layout.view_current_location;
        }
        break;
      }
      // This landscape tag and the portrait tag further down both return the activity_audio_player
      // id. The variant is lost here, and getDataBinder recovers it from the view's tag.
      case 180340586: {
        if(tag.equals("layout-land/activity_audio_player_0")) {
          return R.layout.activity_audio_player;
        }
        break;
      }
      case 213589739: {
        if(tag.equals("layout/fragment_local_area_network_0")) {
          return R.layout.fragment_local_area_network;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
        break;
      }
      case 652353696: {
        if(tag.equals("layout/view_mini_controller_0")) {
          return R.layout.view_mini_controller;
        }
        break;
      }
      case 848165031: {
        if(tag.equals("layout/view_queue_item_0")) {
          return R.layout.view_queue_item;
        }
        break;
      }
      case 881406461: {
        if(tag.equals("layout/view_video_item_0")) {
          return R.layout.view_video_item;
        }
        break;
      }
      case 1090931842: {
        if(tag.equals("layout/view_card_video_item_0")) {
          return R.layout.view_card_video_item;
        }
        break;
      }
      case 1124458296: {
        if(tag.equals("layout/activity_connect_to_server_0")) {
          return R.layout.activity_connect_to_server;
        }
        break;
      }
      case 1307246461: {
        if(tag.equals("layout/activity_artist_content_0")) {
          return R.layout.activity_artist_content;
        }
        break;
      }
      case 1504382959: {
        if(tag.equals("layout/activity_special_code_0")) {
          return R.layout.activity_special_code;
        }
        break;
      }
      case 1508610261: {
        if(tag.equals("layout/fragment_local_files_list_0")) {
          return R.layout.fragment_local_files_list;
        }
        break;
      }
      case 1690979219: {
        if(tag.equals("layout/fragment_media_items_list_0")) {
          return R.layout.fragment_media_items_list;
        }
        break;
      }
      case 1812095953: {
        if(tag.equals("layout/fragment_smb_file_list_0")) {
          return R.layout.fragment_smb_file_list;
        }
        break;
      }
      case 1876996558: {
        if(tag.equals("layout/activity_playlist_0")) {
          return R.layout.activity_playlist;
        }
        break;
      }
      case 1943399398: {
        if(tag.equals("layout/activity_audio_player_0")) {
          return R.layout.activity_audio_player;
        }
        break;
      }
      case 2035309793: {
        if(tag.equals("layout/activity_video_player_0")) {
          return R.layout.activity_video_player;
        }
        break;
      }
    }
    // The switch has no default, so every unmatched hash and every failed equals check ends here
    // with 0 as the not-found result.
    return 0;
  }
  /**
   * Finds the name for a binding variable id by indexing the static table. The bounds check keeps
   * out-of-range ids from throwing: with ten names, ids 0 to 9 return a name (for example, 3 gives
   * "device"), while -1 or 10 return null.
   */
  String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
  /**
   * Holds the name table in a static nested class. The array index of each name is the id that
   * convertBrIdToString accepts for it, so reordering entries would change which name each id
   * returns; "_all" sits at index 0.
   */
  private static class InnerBrLookup {
    /**
     * "playList" and "playlist" differ only in case but are separate entries, at ids 7 and 8. A
     * lookup for either id returns its own spelling.
     */
    static String[] sKeys = new String[]{
      "_all",
      "anonymous",
      "artist",
      "device",
      "file",
      "mediaItem",
      "parent",
      "playList",
      "playlist",
      "track"};
  }
}

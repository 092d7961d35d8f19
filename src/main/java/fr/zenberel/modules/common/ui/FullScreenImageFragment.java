/*
 * Shows one image, given as a file or a URL, in a zoomable view with an optional title and share
 * menu item. afterViews sets up the state display and starts loadPicture, which sets the screen to
 * LOADING and hands the load to Picasso with this fragment as the callback. onSuccess then
 * switches to DATA, or onError to an error state. Zooming in past the minimum turns fullscreen on
 * and hides the title; back and stop both leave fullscreen. onStop remembers an unfinished load in
 * loadPending so that onStart restarts it.
 */
package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "common_fullscreen_image_fragment")
@OptionsMenu(resName = "lp_common_share")
public class FullScreenImageFragment extends AbstractModuleFragment implements Callback, TouchImageView.OnZoomListener {

  @ViewById
  TextView titleText;
  @ViewById
  TouchImageView pictureImage;
  @FragmentArg
  String title, url;
  @FragmentArg
  File file;
  /**
   * Defaults to true, so the share item shows unless an argument turns it off.
   */
  @FragmentArg
  boolean menuShareIsPresent = true;
  @OptionsMenuItem
  MenuItem menuShare;
  private UIStateDelegate stateDelegate;
  /**
   * Set in onStop when the state was still LOADING, and read in onStart to reload.
   */
  private boolean loadPending;

  @AfterViews
  void afterViews() {
    stateDelegate = new UIStateDelegate(getView(), R.id.container);

    if (StringUtils.isEmpty(title)) {
      titleText.setVisibility(View.GONE);
    } else {
      titleText.setText(title);
    }

    pictureImage.setOnZoomListener(this);
    loadPicture();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    if (menuShareIsPresent) {
      ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menuShare);
    } else {
      menuShare.setVisible(false);
    }
  }

  void loadPicture() {
    stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    try {
      // A file takes priority; url is used only when file is null.
      if (file != null) {
        Picasso.get()
               .load(file)
               .into(pictureImage, this);
      } else {
        // An absolute path passed as url becomes a file: URI, so /sdcard/a.jpg turns into
        // file:/sdcard/a.jpg.
        if (url.startsWith("/")) {
          url = "file:" + url;
        }
        Picasso.get()
               .load(url)
               .into(pictureImage, this);
      }
    } catch (Throwable e) {
      // Anything thrown synchronously is logged and shown as an error state.
      Logger.warn("Couldn't load pictureImage from %s or %s", file, url);
      onError(e instanceof Exception ? (Exception) e : new Exception(e));
    }
  }

  @Override
  public void setFullscreen(boolean fullscreen) {
    super.setFullscreen(fullscreen);
    if (!StringUtils.isEmpty(title)) {
      titleText.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public boolean onBackPressed() {
    if (isFullscreen()) {
      setFullscreen(false);
      // Besides leaving fullscreen, this resets the zoom to its minimum and consumes back, so the
      // fragment stays on screen.
      pictureImage.setZoom(pictureImage.getMinZoom());
      return true;
    }

    return super.onBackPressed();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (loadPending) {
      loadPicture();
    }
  }

  @Override
  public void onStop() {
    // Leaves fullscreen before stopping and cancels any pending load, so no Picasso callback runs
    // after stop. onStart loads it again.
    if (isFullscreen()) {
      setFullscreen(false);
    }
    loadPending = stateDelegate.getState() == UIStateDelegate.UIState.LOADING;
    Picasso.get().cancelRequest(pictureImage);
    super.onStop();
  }

  /**
   * Runs on a background thread. A file is shared through a bitmap path derived from its name;
   * otherwise title and url are shared as a link or text.
   */
  @Background
  @OptionsItem
  void menuShare() {
    if (file != null) {
      try {
        ShareUtils.shareFile(getActivity(), null, null,
                             StorageUtil.getFilePathBitmap(file.getName()), "image/*");
      } catch (Exception e) {
        Logger.warn("Can't share %s", e, file.getAbsolutePath());
      }
    } else {
      ShareUtils.shareUrlOrText(getActivity(), title, url);
    }
  }

  @Override
  protected String getDefaultTitle() {
    return title;
  }

  @Override
  public void onSuccess() {
    stateDelegate.setState(UIStateDelegate.UIState.DATA);
  }

  @Override
  public void onError(Exception e) {
    stateDelegate.error(e);
  }

  @Override
  public void notifyZoomChange() {
    if (pictureImage != null) {
      // Fullscreen lasts while the image is zoomed beyond its minimum, so zooming back out brings
      // the title back.
      setFullscreen(pictureImage.getCurrentZoom() > pictureImage.getMinZoom());
    }
  }
}

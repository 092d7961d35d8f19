/*
 * Hosts a WebView in a fragment and connects it to the device: navigation buttons, JavaScript
 * bridges, full-screen custom views, file picking, geolocation and PDF downloads. onViewCreated
 * finds the views and registers one bridge per module factory plus a common one. load then
 * installs the page client, chrome client, settings and download listener before loading the URL,
 * so it needs the view to exist. Permission answers and activity results come back through
 * onRequestPermissionsResult and onActivityResult, which match request codes and hand the pending
 * callback fields their values. Pages can push toolbar shortcuts through the common bridge; this
 * stores them and rebuilds the options menu, whose icons load asynchronously.
 */
package fr.zenberel.modules.common.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.UiThread.Propagation;

@EFragment
public abstract class BaseWebViewFragment extends AbstractModuleFragment {

    /**
     * Request codes that let onRequestPermissionsResult tell the three prompts apart, so they must
     * stay distinct from each other.
     */
    private static final int REQUEST_PERMISSION_READ_STORAGE_CODE = 5687;
    private static final int REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE = 2963;
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 4242;
    private static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Shared by both image pickers; onActivityResult ignores results carrying any other code.
     */
    private static final int CHOOSE_FILE_REQUEST = 2578;

    protected WebView          webView;
    private   View             webViewContainer;
    protected View             errorView;
    private   View             actionBar;
    private   View             previous;
    private   View             next;
    /**
     * Shortcuts last sent by the page through setNavigationBarRightShortcuts; while null, the menu
     * gets no extra items.
     */
    private   List<WebMenuIcon> menuIcons;
    /**
     * Picasso keeps only weak references to targets, so each pending DrawableTarget is held here
     * until its load succeeds or fails.
     */
    private final List<Target> iconTargets = new ArrayList<>();
    /**
     * Geolocation request waiting for the runtime permission answer; the callback and its origin
     * are set together and cleared together once the callback is invoked.
     */
    @Nullable
    private GeolocationPermissions.Callback mPermissionCallback = null;
    @Nullable
    private String mPermissionOrigin = null;

    /**
     * Holds the full-screen view a page asks for, such as a playing video, shown in place of
     * webViewContainer.
     */
    protected FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Single-Uri callback read only by the KitKat-and-older branch of onActivityResult.
     */
    ValueCallback<Uri>   mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; it gets exactly one value, null when nothing was
     * chosen, and is then cleared.
     */
    ValueCallback<Uri[]>   filePathCallback;

    /**
     * Target file of the camera capture started by openImageCompatIntent, used when the result
     * carries no data intent.
     */
    Uri     capturedImageURI;
    String  mCameraPhotoPath;

    private View mCustomView;
    /**
     * Orientation requested before a custom view was shown, put back by hideCustomView.
     */
    private int previousOrientationMode;

    /**
     * Uses the superclass view when it builds one, otherwise the default layout; either layout
     * must contain every id looked up here and in onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  super.onCreateView(inflater, container, savedInstanceState);
        if (root == null)
            root = inflater.inflate(R.layout.lp_common_webview_fragment, container, false);

        this.customViewContainer = root.findViewById(R.id.container);
        return root;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webViewContainer = view.findViewById(R.id.webViewContainer);
        webView = (WebView) view.findViewById(R.id.webView);
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop, third-party cookies are a per-WebView switch; older versions only have
        // the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        errorView = view.findViewById(R.id.errorView);

        actionBar = view.findViewById(R.id.actionBar);
        // refreshActionBar only dims these buttons to half opacity when that direction has no
        // history; the listeners stay attached.
        previous = actionBar.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                webView.goBack();
            }
        });
        next = actionBar.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                webView.goForward();
            }
        });
        actionBar.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                webView.reload();
            }
        });
        actionBar.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ShareUtils.shareUrlOrText(BaseWebViewFragment.this.getContext(), webView.getTitle(), webView.getUrl());
            }
        });
        // Each module factory may expose a bridge, registered under "Lmp_" followed by the factory
        // key so page scripts call it by that name; factories returning null add nothing.
        for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
            BaseJavascriptInterface jsInterface = factory.getJavascriptInterface(webView);
            if (jsInterface != null) {
                webView.addJavascriptInterface(jsInterface, "Lmp_" + factory.getKey());
            }
        }

        webView.addJavascriptInterface(new JavascriptInterfaceCommon(), "Lmp_common");
    }

    /**
     * Ask the user for geolocation permissions manually and cache his choice
     * if current GPS permissions are allowed
     * returns true if the permission has already been accepted, false otherwise
     *
     * @param origin origin requesting the permission
     * @param cb     permission callback
     * @return true if the permission has already been accepted, false otherwise
     */
    private boolean requestGeolocationPermissions(final String origin, final GeolocationPermissions.Callback cb) {
        // Do not invoke the callback once the activity is finishing
        if (isActivityFinished())
            return false;

        // The page is answered at once only when both location permissions are already granted;
        // the third argument makes WebView retain the grant for that origin.
        if (checkPermissions(PERMISSION_FINE_LOCATION) && checkPermissions(PERMISSION_COARSE_LOCATION)) {
            cb.invoke(origin, true, true);
            mPermissionOrigin = null;
            mPermissionCallback = null;
            return true;
        } else {
            // Otherwise the origin and callback wait here for onRequestPermissionsResult; a newer
            // prompt overwrites an older pending one.
            requestPermissions(new String[]{PERMISSION_FINE_LOCATION, PERMISSION_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION_CODE);
            mPermissionOrigin = origin;
            mPermissionCallback = cb;
        }
        return false;
    }

    /**
     * Only read access to external storage gates the file chooser.
     */
    private boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * forCompat selects the request code, so a grant later opens the camera-capable chooser rather
     * than the plain one.
     */
    private void requestPermissions(boolean forCompat) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, forCompat ? REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE : REQUEST_PERMISSION_READ_STORAGE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_READ_STORAGE_CODE: {
                // Only the first grant result is checked. On denial the pending file callback gets
                // null, which releases the page's file input so a later chooser can open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openImageIntent();
                else if(filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
            break;
            case REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openImageCompatIntent();
            }
            break;
            case REQUEST_PERMISSION_LOCATION_CODE: {
                // We should have a GeolocationPermissions.Callback and an origin set for the request
                // Otherwise, stop here
                if (mPermissionCallback != null) {
                    // Give the currently caught webview a permission for current origin depending on granted permissions
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Access follows the first requested permission, fine location, and the
                        // answer is retained for the origin.
                        mPermissionCallback.invoke(mPermissionOrigin, true, true);
                    }
                    else {
                        mPermissionCallback.invoke(mPermissionOrigin, false, false);
                    }
                    mPermissionOrigin = null;
                    mPermissionCallback = null;
                }
                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving full-screen on stop restores the toolbar, system bars and orientation before the
        // fragment goes away.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            // Forwarding the lifecycle pauses and resumes the WebView's page processing together
            // with the fragment.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves full-screen, then steps back in page history, and only then falls to
        // the default; true means the event was consumed.
        if (inCustomView()) {
            hideCustomView();
            return true;
        }
        if (canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    private boolean canGoBack() {
        // Besides WebView.canGoBack, needs no custom view and a history index above 0, so the
        // first loaded page never counts as having somewhere to go back.
        return mCustomView == null && webView != null && webView.copyBackForwardList().getCurrentIndex() > 0 && webView.canGoBack();
    }

    @Override
    protected String getDefaultTitle() {
        // Empty title until the WebView exists.
        return webView != null ? webView.getTitle() : "";
    }

    /**
     * Runs on the UI thread, at once when already there, and is skipped once the view is
     * destroyed; each call installs a fresh client pair and settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @UiThread(propagation = Propagation.REUSE)
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    public void load(String url) {
        if (url == null) {
            Logger.warn("Loading webview with null url");
            displayError();
            return;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = "http://" + url;
        }

        Logger.info("Loading webview with url %s", url);
        // The client is bound to the main domain of this URL, which its kiosk check compares every
        // later link against.
        webView.setWebViewClient(new CustomWebViewClient(StringUtils.getMainDomainName(url), getActivity()) {
            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                // This error callback swaps in the error view and stops the loading state.
                Logger.warn("Couldn't load webpage with url %s: [%d] %s", failingUrl, errorCode, description);
                displayError();
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Page start, finish and history updates each change what canGoBack and
                // canGoForward return, so each refreshes the action bar.
                super.onPageStarted(view, url, favicon);
                setLoadingState(true);
                refreshActionBar();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                setLoadingState(false);
                refreshActionBar();
            }

            @Override
            public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                refreshActionBar();
            }
        });
        // The chrome client handles custom views, file choosing, geolocation prompts and
        // new-window requests.
        this.webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String userAgent = settings.getUserAgentString();
        // Stripping the "; wv" token, which marks a WebView user agent, leaves a browser-style
        // string.
        settings.setUserAgentString(userAgent.replace("; wv",""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // that Lollipop blocks by default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only PDFs are handled, opening in the PDF screen instead of downloading; other
                // types are ignored. showUi gets 0 when the WebView has back history, else 1.
                if (mimetype.toLowerCase().equals("application/pdf"))
                    showUi(Config.getPdf(getTitle(), url), canGoBack() ? 0 : 1);
            }
        });
        webView.loadUrl(url);
    }

    @UiThread(propagation = Propagation.REUSE)
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    public void displayError() {
        // Stops the loading indicator and replaces the page container with the error view.
        setLoadingState(false);
        webViewContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    private void onShowCustomView(){
        // Hides the navigation and status bars and the toolbar, then lets the sensor rotate the
        // screen, remembering the earlier requested orientation for hideCustomView.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }

        // let the sensor drive the orientation while the custom view is shown
        previousOrientationMode = getActivity().getRequestedOrientation();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void hideCustomView() {
        // The early return makes a second call, from onStop, back or the chrome client, a no-op.
        if (mCustomView == null)
            return;

        webViewContainer.setVisibility(View.VISIBLE);
        customViewContainer.setVisibility(View.GONE);

        // Hide the custom view.
        mCustomView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        customViewContainer.removeView(mCustomView);
        // Tells WebView its custom view was dismissed; clearing mCustomView afterwards is what
        // makes inCustomView false again.
        customViewCallback.onCustomViewHidden();
        mCustomView = null;

        // Show the content view.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        if (getToolbar() != null) {
            getToolbar().setVisibility(View.VISIBLE);
        }

        // Restore previous orientation.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(previousOrientationMode);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            BaseWebViewFragment.this.onShowCustomView();

            mCustomView = view;
            webViewContainer.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty view stands in for a progress indicator while video buffers.
            return new View(getActivity());
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            BaseWebViewFragment.this.hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.debug("onShowFileChooser");
            if (BaseWebViewFragment.this.filePathCallback != null) {
                BaseWebViewFragment.this.filePathCallback.onReceiveValue(null);
            }
            BaseWebViewFragment.this.filePathCallback = filePathCallback;
            if (checkPermissions()) {
                openImageIntent();
            } else {
                requestPermissions(false);
            }

            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The answer comes now or later through onRequestPermissionsResult, so the returned
            // boolean is not needed here.
            requestGeolocationPermissions(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Instead of opening a new window, the link under the last touch, taken from the
            // hit-test extra, loads in the same WebView; returning false tells WebView no window
            // was created.
            view.loadUrl(view.getHitTestResult().getExtra());
            return false;
        }
    }

    private void openImageIntent() {
        // Offers every app that can hand back an openable image; the empty initial-intents array
        // adds no camera entry. The answer arrives in onActivityResult under CHOOSE_FILE_REQUEST.
        Intent cameraIntent = new Intent(Intent.ACTION_GET_CONTENT);
        cameraIntent.addCategory(Intent.CATEGORY_OPENABLE);
        cameraIntent.setType("image/*");

        Intent[] intentArray;
        intentArray = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, cameraIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, CHOOSE_FILE_REQUEST);
    }

    private void openImageCompatIntent() {
        // Puts a camera entry next to the image pickers, with the photo saved in a Pictures
        // subfolder named after the package as "IMG_" plus the current time in milliseconds and
        // ".jpg"; if that folder can't be made, nothing is launched.
        File cameraImageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
        if (cameraImageStorageDir.exists() || cameraImageStorageDir.mkdirs()) {
            File file = new File(cameraImageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

            // Kept because the camera writes to EXTRA_OUTPUT and the result may carry no data
            // intent; onActivityResult falls back to this Uri.
            capturedImageURI = Uri.fromFile(file);
            //We create an Intent that opens the source camera
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            startActivityForResult(chooserIntent, CHOOSE_FILE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only CHOOSE_FILE_REQUEST is handled; other request codes reach neither branch.
        if (requestCode == CHOOSE_FILE_REQUEST) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop and newer answer the array callback; with none pending the result goes
                // to the superclass.
                if(filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                // Stays null on cancel or on an empty result, which tells WebView nothing was
                // chosen.
                Uri results[] = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (mCameraPhotoPath != null) {
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                filePathCallback.onReceiveValue(results);
                // Clearing after answering lets the next onShowFileChooser start without sending a
                // stale null.
                filePathCallback = null;
            }
            else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // KitKat and older answer the single-Uri callback, using the captured camera file
                // when no data intent comes back.
                if(mUploadMessage == null) {
                    super.onActivityResult(requestCode, resultCode, intent);
                    return;
                }

                Uri results = null;

                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        results = capturedImageURI;
                    } else {
                        results = intent.getData();
                    }
                }

                mUploadMessage.onReceiveValue(results);
                mUploadMessage = null;
            }
        }
    }

    private void refreshActionBar() {
        // Once back history exists the action bar is shown and nothing here hides it again; alpha
        // 1 marks an available direction, 0.5 an empty one.
        if (webView.canGoBack())
            actionBar.setVisibility(View.VISIBLE);
        previous.setAlpha(webView.canGoBack() ? 1f : 0.5f);
        next.setAlpha(webView.canGoForward() ? 1f : 0.5f);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Adds one always-shown item per shortcut that has an icon URL, ids counting from 0;
        // shortcuts without an icon are skipped and use no id.
        int i = 0;

        final Context context = getContext();
        if (menuIcons != null && context != null) {
            final Resources resources = context.getResources();
            final int tintColor = ResourceUtil.getColor(context, R.attr.zenberel_style_navbar_color);
            for (final WebMenuIcon icon : menuIcons) {
                if (!StringUtils.hasLength(icon.getIcon()))
                    continue;

                MenuItem item = menu.add(0, i++, 0, icon.getTitle()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Clicking hands the shortcut's data to redirectDataModel.
                        redirectDataModel(icon.getData());
                        return true;
                    }
                });
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                DrawableTarget drawableTarget = new DrawableTarget(resources, item);
                iconTargets.add(drawableTarget);
                // Icons are fetched at the screen density's size, resized to the nav icon
                // dimension, tinted with the navbar colour and set when loaded.
                Picasso.get()
                        .load(ServerUtils.getIconUrlDependingOnScreenDPI(context, icon.getIcon()))
                        .resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size)
                        .transform(PicassoUtil.tintTransformation(tintColor))
                        .centerInside()
                        .into(drawableTarget);
            }
        }
    }

    /**
     * Sets a loaded bitmap as a menu item's icon and removes itself from iconTargets once Picasso
     * finishes either way.
     */
    private class DrawableTarget implements Target {
        private final Resources resources;
        private final MenuItem  target;

        DrawableTarget(@NonNull final Resources resources, @NonNull MenuItem target) {
            this.target = target;
            this.resources = resources;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            iconTargets.remove(this);
            // Reuses onPrepareLoad, so placeholder and final bitmap go through the same icon
            // setter.
            onPrepareLoad(new BitmapDrawable(resources, bitmap));
        }

        @Override
        public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
            iconTargets.remove(this);
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {
            target.setIcon(placeHolderDrawable);
        }
    }

    public class JavascriptInterfaceCommon {

        @JavascriptInterface
        public void setNavigationBarRightShortcuts(String jsMenu) {
            // Parses a JSON array of WebMenuIcon with the converter's mapper settings, stores it
            // and asks the activity to rebuild the menu through onPrepareOptionsMenu; a parse
            // error is only logged and keeps the previous shortcuts.
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                CustomJacksonHttpMessageConverter.configureObjectMapper(objectMapper);
                menuIcons = objectMapper.readValue(jsMenu, new TypeReference<List<WebMenuIcon>>(){});
                FragmentActivity activity = BaseWebViewFragment.this.getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
            }
            catch (Throwable t) {
                Logger.error("", t);
            }
        }
    }
}

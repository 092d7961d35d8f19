// Stand-in for the separate PDF component (fr.zenberel.components.pdf), which this repository does not hold.
package fr.zenberel.components.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.download.DownloadManager;
import fr.zenberel.modules.common.utils.Logger;

import java.io.File;

/**
 * Downloads the PDF at the url given in the "id" argument into the cache directory and shows its
 * pages one under the other. The "name" argument is the default title. Built by class name from
 * Config.getPdf and ArticleFragment.
 */
public class PDFFragment_ extends AbstractModuleFragment implements DownloadManager.DownloadListener {

    private static final String ID_ARG = "id";
    private static final String NAME_ARG = "name";

    private String url;
    private String name;

    private DownloadManager downloadManager;
    private String fileName;
    private PdfRenderer renderer;

    private RecyclerView pages;
    private ProgressBar progress;
    private TextView error;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(ID_ARG);
            name = args.getString(NAME_ARG);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());

        pages = new RecyclerView(inflater.getContext());
        pages.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(pages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progress = new ProgressBar(inflater.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        error = new TextView(inflater.getContext());
        error.setText(R.string.rest_errorGeneric);
        error.setVisibility(View.GONE);
        root.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileName = "pdf_" + Integer.toHexString(String.valueOf(url).hashCode()) + ".pdf";
        downloadManager = new DownloadManager(view.getContext());
        downloadManager.setListener(this);
        downloadManager.startDownloading(url, fileName);
    }

    @Override
    public void onDestroyView() {
        downloadManager.cancel();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        pages = null;
        progress = null;
        error = null;
        super.onDestroyView();
    }

    @Override
    protected String getDefaultTitle() {
        return name;
    }

    @Override
    public void downloadEnded() {
        if (pages == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(downloadManager.getFile(fileName)), ParcelFileDescriptor.MODE_READ_ONLY));
            pages.setAdapter(new PageAdapter());
        } catch (Exception e) {
            Logger.warn("Cannot open PDF", e);
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void downloadFailed() {
        if (pages == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void downloadProgressPercent(int percent) {
    }

    /**
     * Renders each page when it is bound, at the width of the list.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int width = pages.getWidth() > 0 ? pages.getWidth() : pages.getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(position);
            Bitmap bitmap = Bitmap.createBitmap(width, (int) ((long) width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }
    }
}

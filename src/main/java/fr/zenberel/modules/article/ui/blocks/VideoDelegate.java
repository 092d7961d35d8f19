/*
 * Builds the video section: for each of the article's videos a row from the video item layout is
 * inflated and appended to the section container, showing a Picasso-loaded thumbnail and the video
 * name. Tapping a row asks Config for that video's UI and starts it when the result is an Intent.
 * The stub is inflated only when the article has videos.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Video;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class VideoDelegate extends BlockDelegate {

    public VideoDelegate(Article article, ViewStub viewStub) {
        super(article, viewStub);
    }

    /**
     * Delegate initialisation.
     *
     * @param context Context
     */
    @Override
    public void init(@NonNull Context context) {

        List<Video> videos = article.getVideos();
        if (CollectionUtils.hasItems(videos) && viewStub != null) {

            // Inflate viewStub
            ViewStub stub = viewStub.get();
            if (stub != null) {

                // Inflate
                ViewGroup inflate = (ViewGroup) stub.inflate();

                // Header
                TextView headerView = inflate.findViewById(R.id.header);
                applySectionStyle(headerView, R.string.article_section_video);

                // Set Content
                LayoutInflater inflater = LayoutInflater.from(inflate.getContext());
                for (Video video : videos) {
                    // attachToRoot is false so the row gets the container's layout params but is
                    // added explicitly below, after it is filled.
                    View inflateItem = inflater.inflate(R.layout.lp_article_video_item, inflate, false);
                    inflateItem.setOnClickListener(v -> {

                        // Retrieve Content
                        Object dataModelUi = Config.getInstance().getDataModelUi(v.getContext(), video, null);
                        if (dataModelUi instanceof Intent) {
                            v.getContext().startActivity((Intent) dataModelUi);
                        }
                    });

                    ImageView image = inflateItem.findViewById(R.id.thumbnail);
                    // fit() waits until the ImageView has a size, and centerCrop fills that size
                    // while keeping the image's aspect ratio.
                    Picasso.get()
                            .load(video.getThumbnail())
                            .fit()
                            .centerCrop()
                            .into(image);

                    TextView titleView = inflateItem.findViewById(R.id.title);
                    titleView.setText(video.getName());

                    // Rows are appended to the end of the inflated container in the order of the
                    // video list.
                    inflate.addView(inflateItem);
                }
            }
        }
    }
}

/*
 * Displays the image of one tutorial screen, preferring a drawable bundled in the app under the
 * name the screen gives and otherwise loading the screen's URL with Picasso. The screen comes in
 * through setConfiguration, and onViewCreated reads it back from the arguments before drawing
 * anything.
 */
package fr.zenberel.modules.tutorial.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.tutorial.R;

public class TutorialScreenFragment extends Fragment {

    private static final String SCREEN_ARG = "screen";

    private TutorialScreen screen;

    public void setConfiguration(TutorialScreen screen) {
        this.screen = screen;
        Bundle args = new Bundle();
        args.putSerializable(SCREEN_ARG, screen);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_tutorial_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // setConfiguration also keeps the screen in the arguments, so a fragment the system
        // recreates gets it back from there.
        if (getArguments() != null) {
            screen = (TutorialScreen) getArguments().getSerializable(SCREEN_ARG);
        }
        // With no screen the inflated layout is left as it is.
        if (screen != null) {

            final ImageView image = (ImageView) view.findViewById(R.id.image);
            final View progress = view.findViewById(R.id.progress);

            // getIdentifier returns 0 when no drawable has that name, so 0 here means there is no
            // local image and the URL branch is tried instead.
            int imageId = 0;

            if (StringUtils.hasLength(screen.getImageResourceName())) {
                imageId = getResources().getIdentifier(screen.getImageResourceName(), "drawable", getContext().getPackageName());
            }

            if (imageId != 0) {
                Picasso.get().load(imageId).into(image);
            } else if (StringUtils.hasLength(screen.getImageUrl())) {

                // Only this remote load hides the progress view, on success and on error alike;
                // the local drawable path leaves the progress view as the layout set it.
                Picasso.get().load(StringUtils.getTransformedUri(screen.getImageUrl())).fit().centerCrop().into(image,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progress.setVisibility(View.GONE);
                            }
                        });

            }

        }
    }
}

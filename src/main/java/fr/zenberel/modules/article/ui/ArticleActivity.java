/*
 * Hosts the article screen. It reads an article id and a picker flag from its launch intent, sets
 * the layout, sets up the toolbar, and then places an ArticleFragment in the container.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ArticleActivity extends AbstractActivity
   {

      @Extra
      protected boolean picker;

      @Extra
      protected String id;

      @Override
      protected void onCreate(@Nullable final Bundle savedInstanceState)
         {
            super.onCreate(savedInstanceState);
            // Through ArticleActivity_, this call triggers afterViews, so the toolbar and fragment
            // are set up before onCreate returns.
            setContentView(R.layout.lp_article_activity);
         }

      @AfterViews
      void afterViews()
         {
            final Toolbar toolbar = findViewById(R.id.toolbar);
            new ToolbarDelegate(toolbar).init(this);

            // A recreated activity already holds its restored fragment.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null)
               {
                  return;
               }

            // Only id and picker are passed as fragment arguments, and importId and article are
            // not set here, so the fragment loads the article by id.
            getSupportFragmentManager().beginTransaction().add(R.id.container, ArticleFragment_.builder()
            // @formatter:off
                  .id(id)
                  .picker(picker)
                  .build())
                  // @formatter:on
                  .commit();
         }
   }

/*
 * Displays one article. afterViews prepares the state views, the retry button and the picker
 * button, then calls load. load uses the article argument if it is set; otherwise ArticleManager
 * fetches the article by importId, or by id when importId is empty. onDataLoaded runs on the main
 * thread only while the view exists. If the article has a link, it embeds a PDF fragment;
 * otherwise it fills the header, the dynamic data and the detail blocks and then shows the data
 * state. The share item appears only for a loaded article that has no link, outside kiosk mode.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.ui.blocks.AssociatedDataDelegate;
import fr.zenberel.modules.article.ui.blocks.DescriptionDelegate;
import fr.zenberel.modules.article.ui.blocks.GridBlockDelegate;
import fr.zenberel.modules.article.ui.blocks.HeaderDelegate;
import fr.zenberel.modules.article.ui.blocks.InformationDelegate;
import fr.zenberel.modules.article.ui.blocks.PaymentMethods;
import fr.zenberel.modules.article.ui.blocks.PrestationAccessibility;
import fr.zenberel.modules.article.ui.blocks.PrestationActivity;
import fr.zenberel.modules.article.ui.blocks.PrestationAmenities;
import fr.zenberel.modules.article.ui.blocks.PrestationCommodities;
import fr.zenberel.modules.article.ui.blocks.PrestationServices;
import fr.zenberel.modules.article.ui.blocks.PriceDelegate;
import fr.zenberel.modules.article.ui.blocks.ScheduleDelegate;
import fr.zenberel.modules.article.ui.blocks.SlidingDelegate;
import fr.zenberel.modules.article.ui.blocks.VideoDelegate;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.ui.DynamicDataDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment(resName = "lp_article_fragment")
public class ArticleFragment extends AbstractModuleFragment
   {

      /**
       * When set, load skips the fetch; onDataLoaded also stores every fetched article here, so
       * retry, the title and the menu reuse it.
       */
      @FragmentArg
      protected Article article;

      /**
       * Used only when article is null and importId is empty.
       */
      @FragmentArg
      protected String id;

      /**
       * When it has text, takes precedence over id for the fetch.
       */
      @FragmentArg
      protected String importId;

      @Bean
      protected ArticleManager articleManager;

      /**
       * When true, the add_to_dashboard button finishes the host activity with result 1; otherwise
       * the button is hidden.
       */
      @FragmentArg
      protected boolean picker;

      private String slidingSelectName;

      /**
       * Created in afterViews; load and both data callbacks use it, so they must not run before
       * afterViews has set it.
       */
      private UIStateDelegate stateDelegate;

      @AfterViews
      void afterViews()
         {

            // With no view, nothing is set up and no load starts.
            final View view = getView();
            if (view == null)
               {
                  return;
               }

            // Every later state change (loading, error, data) goes through this delegate, which
            // receives these five views from the layout.
            stateDelegate = new UIStateDelegate(//
               // @formatter:off
                  view.findViewById(R.id.loading),
                  view.findViewById(R.id.content),
                  view.findViewById(R.id.empty),
                  view.findViewById(R.id.error),
                  view.findViewById(R.id.container)
            );
            // @formatter:on

            final View retry = view.findViewById(R.id.retry_button);
            if (retry != null)
               {
                  // Retry reruns load as a whole; once an article is stored, it is rendered again
                  // without a fetch.
                  retry.setOnClickListener(v -> load());
               }

            // fab is used without a null check, so the layout must contain add_to_dashboard.
            View fab = view.findViewById(R.id.add_to_dashboard);
            if (picker)
               {
                  fab.setOnClickListener(v -> {
                     FragmentActivity activity = getActivity();
                     if (activity != null)
                        {
                           // The activity finishes with result code 1 and no data intent, so the
                           // caller must already know which article it opened.
                           activity.setResult(1);
                           activity.finish();
                        }

                  });
               }
            else
               {
                  fab.setVisibility(View.GONE);
               }
            load();

         }

      @Override
      protected String getDefaultTitle()
         {
            // Returns null until an article is known, for example while a fetch by id is still
            // running.
            return article != null ? article.getName() : null;
         }

      private void load()
         {
            // A passed or stored article is rendered at once; only the fetch path shows LOADING
            // first.
            if (article == null)
               {
                  stateDelegate.setState(UIStateDelegate.UIState.LOADING);
                  if (StringUtils.hasLength(importId))
                     {
                        articleManager.retrieveArticleByImportId(new CacheManager.CacheCallback<Article>() {

                           @Override
                           public void onDataRetrieved(@NonNull Article data, boolean fromCache, @Nullable Exception
                              e)
                              {
                                 // The fromCache flag and any exception sent along with the data
                                 // are ignored, so such a result is still rendered as success.
                                 onDataLoaded(data);
                              }

                           @Override
                           public void onDataNotRetrieved(Exception exception)
                              {
                                 onDataError(exception);

                              }
                        }, importId);
                     }
                  else
                     {
                        articleManager.retrieveArticle(new CacheManager.CacheCallback<Article>() {

                           @Override
                           public void onDataRetrieved(@NonNull Article data, boolean fromCache, @Nullable Exception
                              e)
                              {
                                 onDataLoaded(data);
                              }

                           @Override
                           public void onDataNotRetrieved(Exception exception)
                              {
                                 onDataError(exception);

                              }
                        }, id);
                     }
               }
            else
               {
                  onDataLoaded(article);
               }
         }

      /**
       * REUSE calls the method directly when it is already on the main thread and posts it
       * otherwise; the call is dropped once the view is destroyed, so late fetch results do not
       * touch dead views.
       */
      @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
      @UiThread(propagation = UiThread.Propagation.REUSE)
      protected void onDataLoaded(Article data)
         {
            // A finishing host activity also stops rendering, before the menu is refreshed.
            if (isActivityFinished())
               {
                  return;
               }
            FragmentActivity activity = getActivity();
            if (activity == null)
               {
                  return;
               }

            // A null article leads to the error state without an exception.
            if (data != null)
               {
                  this.article = data;

                  // An article with a link is shown as a PDF: the link becomes the "id" argument
                  // and the name the "name" argument of a fragment built from its class name; if
                  // that returns null, the state is not changed here.
                  if (StringUtils.hasLength(this.article.getLink()))
                     {
                        Bundle args = new Bundle();
                        args.putString("id", this.article.getLink());
                        args.putString("name", this.article.getName());
                        AbstractModuleFragment moduleFragment = buildInstanceOfClass(//
                           // @formatter:off
                           "fr.zenberel.components.pdf.PDFFragment_"
                           // @formatter:on
                           , args);
                        if (moduleFragment != null)
                           {
                              stateDelegate.setState(UIStateDelegate.UIState.PERMISSIONS);
                              // Exceptions thrown while adding the PDF fragment are caught and
                              // shown as the error state.
                              try
                                 {
                                    // The child fragment manager keeps the PDF fragment inside
                                    // this fragment, so it follows this fragment's lifecycle.
                                    getChildFragmentManager().beginTransaction().replace(R.id.container,
                                       // @formatter:off
									moduleFragment)
									// @formatter:on
									.commit();
                                 }
                              catch (Exception ignore)
                                 {
                                    stateDelegate.error(ignore);
                                 }
                           }
                     }
                  else
                     {
                        // Returning here also skips invalidateOptionsMenu at the end.
                        final View view = getView();
                        if (view == null)
                           {
                              return;
                           }

                        // Each block reads the stored article and binds to its own sub-view of the
                        // layout.
                        new HeaderDelegate().init(this, (ViewGroup) view, article);

                        // ADD HERE DYNAMIC DATAS
                        ViewGroup dynamicDataContainer = view.findViewById(R.id.dynamicDataContainer);
                        DynamicDataDelegate.populate(article, dynamicDataContainer);


                  // Contact info, description and sliding blocks; the description and sliding
                  // blocks also receive this fragment.
                  new InformationDelegate(article, view.findViewById(R.id.block_contact_info)).init(activity);

                  new DescriptionDelegate(article, view.findViewById(R.id.block_description), this).init(activity);

                  new SlidingDelegate(article, view.findViewById(R.id.block_sliding), this).init(activity);

                  if (article != null)
                     {
                        new VideoDelegate(article, view.findViewById(R.id.block_videos)).init(activity);
                        new ScheduleDelegate(article, view.findViewById(R.id.block_schedule)).init(activity);
                        new PriceDelegate(article, view.findViewById(R.id.block_prices)).init(activity);

                        // Each grid pairs one article list with an enum of known values, a title
                        // string and a target block; the final flag is false only for payment
                        // methods.
                        GridBlockDelegate paymentMethod = new GridBlockDelegate(//
                           article,
                           article.getPayments(),
                           PaymentMethods.values(),
                           R.string.article_section_paiement_way,
                           view.findViewById(R.id.block_payment_methods),
                           false
                        );
                        GridBlockDelegate amenitesGrid = new GridBlockDelegate(//
                           // @formatter:off
						   article,
						   article.getEquipments(), 
						   PrestationAmenities.values(),
						   R.string.article_section_equipment, 
						   view.findViewById(R.id.block_amenities),
						   true
                        // @formatter:on
                        );
                        GridBlockDelegate servicesGrid = new GridBlockDelegate(//
                           // @formatter:off
						   article,
						   article.getServices(), 
						   PrestationServices.values(),
						   R.string.article_section_services, 
						   view.findViewById(R.id.block_services),
						   true
                        // @formatter:on
                        );
                        GridBlockDelegate commoditiesGrid = new GridBlockDelegate(//
                           // @formatter:off
						   article,
						   article.getCommodities(), 
						   PrestationCommodities.values(),
						   R.string.article_section_commodities, 
						   view.findViewById(R.id.block_commodities),
						   true
                        // @formatter:on
                        );
                        GridBlockDelegate accessibilityGrid = new GridBlockDelegate(//
                           // @formatter:off
						   article,
						   article.getAccessibilities(), 
						   PrestationAccessibility.values(),
						   R.string.article_section_accessibility, 
						   view.findViewById(R.id.block_accessibility),
						   true
                        // @formatter:on
                        );
                        GridBlockDelegate activityGrid = new GridBlockDelegate(//
                           // @formatter:off
						   article,
						   article.getActivities(), 
						   PrestationActivity.values(),
						   R.string.article_section_activities, 
						   view.findViewById(R.id.block_activity),
						   true
                        // @formatter:on
                        );
                        AssociatedDataDelegate associatedArticleBlock = new AssociatedDataDelegate(article,
                           view.findViewById(R.id.block_associatedArticles), this);

                        // Every grid is initialised before isVisible is read below; the
                        // associated-articles block is initialised here too but does not count
                        // toward the prestations header.
                        paymentMethod.init(activity);
                        amenitesGrid.init(activity);
                        servicesGrid.init(activity);
                        commoditiesGrid.init(activity);
                        accessibilityGrid.init(activity);
                        associatedArticleBlock.init(activity);
                        activityGrid.init(activity);

                        // Show the prestations header when at least one grid block is visible
                        ViewStub prestationHeaderStub = view.findViewById(R.id.services_header);
                        if ((paymentMethod.isVisible() ||
                                 amenitesGrid.isVisible() ||
                                 servicesGrid.isVisible() ||
                                 commoditiesGrid.isVisible() ||
                                 accessibilityGrid.isVisible() ||
                                 activityGrid.isVisible()) && prestationHeaderStub != null)
                           {
                              // A ViewStub can be inflated only once, because inflating replaces
                              // the stub with its layout.
                              View inflatedHeader = prestationHeaderStub.inflate();
                              TextView header = inflatedHeader.findViewById(R.id.header);
                              header.setText(R.string.article_section_prestations);
                           }
                     }
                  // DATA is set only on this non-link path; the PDF path sets PERMISSIONS instead.
                  stateDelegate.setState(UIStateDelegate.UIState.DATA);
                  }
               }
            else
               {
                  stateDelegate.error();
               }

            // Runs after both a stored article and null data, so the share item reflects the
            // article stored above.
            activity.invalidateOptionsMenu();

         }

      @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
      @UiThread(propagation = UiThread.Propagation.REUSE)
      protected void onDataError(Exception exception)
         {
            // Same threading and destroyed-view rules as onDataLoaded; the menu is not refreshed
            // on this path.
            stateDelegate.error(exception);
         }

      @Override
      public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
         {

            // An article with a link (shown as a PDF) or kiosk mode in ClientConfig gets no share
            // item, and neither does the screen before any article is loaded.
            if (article != null && StringUtils.hasLength(this.article.getLink()) == false && ClientConfig.getInstance().kiosk == false)
               {
                  inflater.inflate(R.menu.lp_common_share, menu);
                  ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
               }
            super.onCreateOptionsMenu(menu, inflater);
         }

      @Override
      public boolean onOptionsItemSelected(MenuItem item)
         {
            if (item.getItemId() == R.id.menuShare)
               {
                  // Both values default to empty strings, so the share call never receives null;
                  // for example, a named article with no description shares its name and an empty
                  // text.
                  String shareTitle = "";
                  String shareText = "";
                  if (article != null)
                     {
                        if (StringUtils.hasLength(article.getName()))
                           {
                              shareTitle = this.article.getName();
                           }
                        if (StringUtils.hasLength(article.getDescription()))
                           {
                              shareText = this.article.getDescription();
                           }
                     }
                  ShareUtils.shareUrlOrText(getContext(), shareTitle, shareText);
                  // Returning true marks the item as handled, so the superclass never sees it.
                  return true;
               }

            return super.onOptionsItemSelected(item);
         }

      /**
       * Only stored and returned here; no other code in this class reads it.
       */
      public void setSlidingSelectName(String name)
         {
            this.slidingSelectName = name;
         }

      public String getSlidingSelectName()
         {
            return this.slidingSelectName;
         }
   }

/*
 * Adds runtime wiring to ArticleActivity. onCreate first copies intent extras into fields, then
 * routes every setContentView call through a view-changed notifier, so afterViews runs once a
 * layout exists. setLoadingState and startFragmentWithTag are forced onto the main thread.
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads. The order is: a
 * caller builds the intent with intent(...), onCreate injects the extras, and setIntent injects
 * them again whenever the intent is replaced.
 */
package fr.zenberel.modules.article.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleActivity_ extends ArticleActivity
   implements HasViews, OnViewChangedListener
   {

      /**
       * Keys for fields that ArticleActivity_ inherits but does not declare; the builder and
       * injectExtras_ must use identical strings.
       */
      public static final String SOURCE_ID_EXTRA = "sourceIdArg";

      public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";

      /**
       * injectExtras_ and the builder spell the id and picker keys as literals, so a change to
       * these constants must be repeated there.
       */
      public static final String ID_EXTRA = "id";

      public static final String PICKER_EXTRA = "picker";
      /**
       * Per-instance notifier; each setContentView override fires it, and it calls onViewChanged
       * on the listeners registered with it.
       */
      private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

      @Override
      public void onCreate(Bundle savedInstanceState)
         {
            // Installs this instance's notifier as the current one, so the registration in init_
            // lands on it; the previous notifier is put back after super.onCreate.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // Extras must be injected before super.onCreate, because that call sets the layout and
            // so runs afterViews, which reads id and picker.
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
         }

      @Override
      public <T extends View> T internalFindViewById(int id)
         {
            return findViewById(id);
         }

      private void init_(Bundle savedInstanceState)
         {
            injectExtras_();
            // Registers with whichever notifier is current, which onCreate has just set to
            // onViewChangedNotifier_.
            OnViewChangedNotifier.registerOnViewChangedListener(this);
         }

      @Override
      public void setContentView(int layoutResID)
         {
            super.setContentView(layoutResID);
            // Each setContentView variant notifies after the layout is set, so afterViews runs
            // after every content change, not only the first.
            onViewChangedNotifier_.notifyViewChanged(this);
         }

      @Override
      public void setContentView(View view, ViewGroup.LayoutParams params)
         {
            super.setContentView(view, params);
            onViewChangedNotifier_.notifyViewChanged(this);
         }

      @Override
      public void setContentView(View view)
         {
            super.setContentView(view);
            onViewChangedNotifier_.notifyViewChanged(this);
         }

      /**
       * Each intent overload returns a builder tied to its caller; the fragment variants keep the
       * fragment, so startForResult can deliver the result to it.
       */
      public static IntentBuilder_ intent(Context context)
         {
            return new IntentBuilder_(context);
         }

      public static IntentBuilder_ intent(android.app.Fragment fragment)
         {
            return new IntentBuilder_(fragment);
         }

      public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment)
         {
            return new IntentBuilder_(fragment);
         }

      private void injectExtras_()
         {
            // Only keys that are present overwrite fields, so a missing extra keeps the default or
            // earlier value, and a null bundle changes nothing.
            Bundle extras_ = getIntent().getExtras();
            if (extras_ != null)
               {
                  if (extras_.containsKey(SOURCE_ID_EXTRA))
                     {
                        sourceId = extras_.getLong(SOURCE_ID_EXTRA);
                     }
                  if (extras_.containsKey(OVERIDED_TITLE_EXTRA))
                     {
                        overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
                     }
                  if (extras_.containsKey("id"))
                     {
                        id = extras_.getString("id");
                     }
                  if (extras_.containsKey("picker"))
                     {
                        picker = extras_.getBoolean("picker");
                     }
               }
         }

      @Override
      public void setIntent(Intent newIntent)
         {
            // Extras are read again when the intent is replaced; afterViews does not run again, so
            // an already-added fragment keeps its original arguments.
            super.setIntent(newIntent);
            injectExtras_();
         }

      @Override
      public void onViewChanged(HasViews hasViews)
         {
            // Called by the notifier after setContentView and forwards to afterViews.
            afterViews();
         }

      @Override
      public void setLoadingState(final boolean active)
         {
            // On the main thread the call runs directly; from any other thread it is posted
            // through UiThreadExecutor with zero delay, so the caller does not wait for it.
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
               {
                  super.setLoadingState(active);
               }
            else
               {
                  UiThreadExecutor.runTask("", new Runnable() {
                     @Override
                     public void run()
                        {
                           ArticleActivity_.super.setLoadingState(active);
                        }
                  }, 0L);
               }
         }

      @Override
      protected void startFragmentWithTag(@Nullable final String tag, @Nullable final androidx.fragment.app.Fragment
         fragment, final boolean replace, final boolean allowStateLoss)
         {
            // Uses the same thread check as setLoadingState, so fragment transactions always run
            // on the main thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
               {
                  super.startFragmentWithTag(tag, fragment, replace, allowStateLoss);
               }
            else
               {
                  UiThreadExecutor.runTask("", new Runnable() {
                     @Override
                     public void run()
                        {
                           ArticleActivity_.super.startFragmentWithTag(tag, fragment, replace, allowStateLoss);
                        }
                  }, 0L);
               }
         }

      /**
       * Collects extras for ArticleActivity_ and remembers whether a plain context, a platform
       * fragment or a support fragment created it.
       */
      public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
         {

            private Fragment fragment_;

            private androidx.fragment.app.Fragment fragmentSupport_;

            public IntentBuilder_(Context context)
               {
                  super(context, ArticleActivity_.class);
               }

            public IntentBuilder_(Fragment fragment)
               {
                  // The fragment's host activity serves as the context, so the fragment must be
                  // attached when the builder is created.
                  super(fragment.getActivity(), ArticleActivity_.class);
                  fragment_ = fragment;
               }

            public IntentBuilder_(androidx.fragment.app.Fragment fragment)
               {
                  super(fragment.getActivity(), ArticleActivity_.class);
                  fragmentSupport_ = fragment;
               }

            /**
             * The result goes to the support fragment first, then the platform fragment, then an
             * Activity context. A context that is not an Activity only gets a plain start, and no
             * result comes back. Every path passes lastOptions.
             */
            @Override
            public PostActivityStarter startForResult(int requestCode)
               {
                  if (fragmentSupport_ != null)
                     {
                        fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
                     }
                  else if (fragment_ != null)
                     {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                     }
                  else
                     {
                        if (context instanceof Activity)
                           {
                              ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                           }
                        else
                           {
                              context.startActivity(intent, lastOptions);
                           }
                     }
                  return new PostActivityStarter(context);
               }

            /**
             * Each setter writes one extra under the key injectExtras_ reads and returns the
             * builder; for example, id("42").picker(true) yields extras id="42" and picker=true.
             */
            public ArticleActivity_.IntentBuilder_ sourceId(long sourceId)
               {
                  return super.extra(SOURCE_ID_EXTRA, sourceId);
               }

            public ArticleActivity_.IntentBuilder_ overidedTitle(String overidedTitle)
               {
                  return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
               }

            public ArticleActivity_.IntentBuilder_ id(String id)
               {
                  return super.extra("id", id);
               }

            public ArticleActivity_.IntentBuilder_ picker(boolean picker)
               {
                  return super.extra("picker", picker);
               }
         }
   }

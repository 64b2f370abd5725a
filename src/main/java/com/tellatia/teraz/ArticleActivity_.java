/*
 * Fills ArticleActivity's articleId from the launching intent, both at creation and whenever the
 * intent is replaced. IntentBuilder_ builds such intents and writes the same extra key that
 * injection reads. Injection has to run before ArticleActivity.onCreate, which passes articleId to
 * the article fragment.
 */
package com.tellatia.teraz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Subclass that injects the articleId extra into ArticleActivity, and is the class that must be
 * started.
 */
public final class ArticleActivity_ extends ArticleActivity {

    /**
     * Shared by the builder's articleId setter and by injectExtras_, so the two agree on the key.
     */
    public final static String ARTICLE_ID_EXTRA = "articleId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fragment built there gets the injected id instead of
        // the field's default of 0.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        // A missing bundle or key leaves articleId unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARTICLE_ID_EXTRA)) {
                articleId = extras_.getLong(ARTICLE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new intent. Only the field is refreshed here.
        injectExtras_();
    }

    public static ArticleActivity_.IntentBuilder_ intent(Context context) {
        return new ArticleActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArticleActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ArticleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A non-activity context cannot receive results, so it only starts the activity.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public ArticleActivity_.IntentBuilder_ articleId(long articleId) {
            // Stored as a long extra to match the getLong read in injectExtras_. For example,
            // articleId(1001) makes the new screen show article 1001.
            return super.extra(ARTICLE_ID_EXTRA, articleId);
        }

    }

}

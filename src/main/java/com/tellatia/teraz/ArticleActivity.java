package com.tellatia.teraz;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows one article, e.g. the one a push notification names, through ArticleFragment_ with its
 * copy and share menu. ArticleActivity_ injects articleId from the intent before onCreate runs.
 */
public class ArticleActivity extends FragmentActivity {

    protected long articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager puts the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, ArticleFragment_.builder().articleId(articleId).build())
                    .commit();
        }
    }
}

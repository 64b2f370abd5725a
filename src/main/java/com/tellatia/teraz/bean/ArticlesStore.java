/*
 * Caches articles and galleries fetched by id, up to 100 entries in least-recently-used order. A
 * lookup returns what is cached or null. On a miss it starts a background fetch, whose result is
 * stored and announced on the UI thread with an event.
 */
package com.tellatia.teraz.bean;

import androidx.collection.LruCache;

import com.tellatia.teraz.Events;
import com.tellatia.teraz.gservices.AnalyticsHelper;
import com.tellatia.teraz.net.Article;
import com.tellatia.teraz.net.TerazService;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ArticlesStore {
	@Bean
	protected AnalyticsHelper analyticsHelper;

	@Bean
	protected TerazService terazService;

	private LruCache<Long, Article> articleCache;

	public ArticlesStore() {
		articleCache = new LruCache<Long, Article>(100);
	}

	/**
	 * A null return means the caller must wait for the ArticleLoaded event; each miss starts
	 * another fetch.
	 */
	public Article getArticle(long id) {
		Article article = articleCache.get(id);

		if (article == null) {
			loadArticle(id);
		}

		return article;
	}

	@Background
	protected void loadArticle(long id) {
		Article article = terazService.getArticle(id);
		// The id and gallery flag are set here from the request.
		article.id = id;
		article.isGallery = false;
		articleCache.put(id, article);

		onArticleLoaded(article);
	}

	public Article getGallery(long id) {
		// galleries are cached under negated ids
		Article article = articleCache.get(-id);

		if (article == null) {
			loadGallery(id);
		}

		return article;
	}

	@Background
	protected void loadGallery(long id) {
		Article article = terazService.getGallery(id);
		article.id = id;
		article.isGallery = true;
		articleCache.put(-id, article);

		onArticleLoaded(article);
	}

	@UiThread
	protected void onArticleLoaded(Article article) {
		EventBus.getDefault().post(new Events.ArticleLoaded(article));
	}
}

/*
 * Fetches articles, contacts and generic items through RestClientProxy, wrapping each fetch in
 * CacheManager.execute under a key built from the lookup value. Each method passes an executor
 * that performs the network call and a callback that receives the result, so results arrive
 * through the callback, not a return value. The cache strategy decides whether the executor runs.
 * Article, import-id and contact lookups use ASYNC_IF_NEEDED, while generic items let the caller
 * pick the strategy.
 */
package fr.zenberel.modules.article.core;

import android.text.TextUtils;

import fr.zenberel.modules.article.core.rest.RestClientProxy;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.Contact;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ArticleManager extends AbstractManager {
	@Bean
	RestClientProxy restClientProxy;
	@Bean
	CacheManager cacheManager;

	/**
	 * Keys are prefixed per lookup kind, so an article and a contact with the same id "12" land in
	 * separate entries, "Article_12" and "Contact_12"; import ids get their own prefix because
	 * they are a different identifier space.
	 */
	private static final String CACHE_KEY_ARTICLE = "Article_%s";
	private static final String CACHE_KEY_ARTICLE_EXTERNAL = "Article_external_%s";
	private static final String CACHE_KEY_CONTACT = "Contact_%s";

	public void retrieveArticle(CacheManager.CacheCallback<Article> callback, final String id) {
		// Locale.US keeps the cache key format independent of the device locale.
		cacheManager.execute(String.format(Locale.US, CACHE_KEY_ARTICLE, id), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<Article>() {
			@Override
			public Article execute() throws Exception {
				return loadArticle(id);
			}
		}, callback);
	}

	public void retrieveArticleByImportId(CacheManager.CacheCallback<Article> callback, final String importId) {
		cacheManager.execute(String.format(Locale.US, CACHE_KEY_ARTICLE_EXTERNAL, importId), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<Article>() {
			@Override
			public Article execute() throws Exception {
				// The import-id request also carries the application id, which RestClientProxy
				// reads from Config.
				return restClientProxy.getArticleImportId(importId);
			}
		}, callback);
	}

	public void retrieveContact(CacheManager.CacheCallback<Contact> callback, final String id) {
		cacheManager.execute(String.format(Locale.US, CACHE_KEY_CONTACT, id), CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.AsyncExecutor<Contact>() {
			@Override
			public Contact execute() throws Exception {
				return restClientProxy.getContact(id);
			}
		}, callback);
	}

	private Article loadArticle(String id) throws RestException {
		Logger.info("Loading article %s from WS", id);
		return restClientProxy.getArticle(id);
	}

	/**
	 * One cache entry per exact id list, so order matters: ["1","2"] caches under
	 * "Article_Item_by_id_1,2" and ["2","1"] under a different key.
	 */
	private static final String CACHE_KEY_ITEMS_BY_ID = "Article_Item_by_id_%s";

	public void getGenericItems(List<String> ids, int cacheStrategy, CacheManager.CacheCallback<List<DynamicItem>> callback) {
		// The same joined string serves as the cache key suffix and the ids query value, so the
		// two always match; an empty list joins to "".
		final String idsAsString = TextUtils.join(",", ids);

		cacheManager.execute(String.format(CACHE_KEY_ITEMS_BY_ID, idsAsString), cacheStrategy, new CacheManager.AsyncExecutor<List<DynamicItem>>() {
			@Override
			public List<DynamicItem> execute() throws Exception {
				// This calls the private String overload, not this method recursively.
				return getGenericItems(idsAsString);
			}
		}, callback);
	}

	private List<DynamicItem> getGenericItems(String ids) throws RestException {
		// getSourceId comes from AbstractManager and fills the {sourceId} segment of the request
		// path.
		return restClientProxy.getGenericItems(getSourceId(), ids);
	}
}

/*
 * Performs each TerazService call as an HTTP GET to rootUrl plus an action name and query, and
 * decodes JSON bodies with Jackson through a RestTemplate. Query placeholders are filled by name
 * from a map, and getBody returns the decoded object. On an HTTP error status RestTemplate throws
 * a RestClientException, which is unchecked and is not caught here.
 */
package com.tellatia.teraz.net;

import android.content.Context;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TerazService_
    implements TerazService
{

    /**
     * Ends in "action=", so each method appends its action name and the query parameters. The
     * teraz.rootUrl system property points the app at another server.
     */
    private String rootUrl = System.getProperty("teraz.rootUrl", "https://www.news-agency.example/api.php?action=");
    /**
     * Field initializers run before the constructor body, so the template already exists when its
     * converters are replaced.
     */
    private RestTemplate restTemplate = new RestTemplate();

    public TerazService_(Context context) {
        // Clearing the defaults leaves Jackson as the only converter, so a body is decoded only
        // when the server labels it as JSON.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public GetSectionsListResponse getSectionsList() {
        return restTemplate.exchange(rootUrl.concat("getSectionList"), HttpMethod.GET, null, GetSectionsListResponse.class).getBody();
    }

    @Override
    public GetArticlesListResponse getArticlesList(long section, long timestamp) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("section", section);
        map.put("timestamp", timestamp);
        // The {section} and {timestamp} placeholders are filled by name from the map and encoded.
        // For example, section 3 with timestamp 0 gives
        // "getSectionArticles&sectionId=3&timestamp=0".
        return restTemplate.exchange(rootUrl.concat("getSectionArticles&sectionId={section}&timestamp={timestamp}"), HttpMethod.GET, null, GetArticlesListResponse.class, map).getBody();
    }

    @Override
    public Article getArticle(long id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        // For id 42 the request ends with "getArticle&articleId=42&platform=android".
        return restTemplate.exchange(rootUrl.concat("getArticle&articleId={id}&platform=android"), HttpMethod.GET, null, Article.class, map).getBody();
    }

    @Override
    public Article getGallery(long id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        // Galleries decode into the same Article class, filled from whichever keys the reply
        // carries.
        return restTemplate.exchange(rootUrl.concat("getGallery&galleryId={id}&platform=android"), HttpMethod.GET, null, Article.class, map).getBody();
    }

    @Override
    public void registerGcm(String registrationId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("registrationId", registrationId);
        // No response body is expected
        restTemplate.exchange(rootUrl.concat("registerAndroidGCM&id={registrationId}"), HttpMethod.GET, null, (Class<Object>) null, map);
    }

    @Override
    public About aboutContent() {
        return restTemplate.exchange(rootUrl.concat("about&platform=android"), HttpMethod.GET, null, About.class).getBody();
    }

}

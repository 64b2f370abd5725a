/*
 * Lists the remote calls the app makes, which TerazService_ carries out as HTTP GET requests.
 */
package com.tellatia.teraz.net;

public interface TerazService
{

    GetSectionsListResponse getSectionsList();

    GetArticlesListResponse getArticlesList(long section, long timestamp);

    Article getArticle(long id);

    Article getGallery(long id);

    void registerGcm(String registrationId);

    About aboutContent();

}

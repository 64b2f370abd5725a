/*
 * Holds the message classes posted on the EventBus, where each subscriber picks events by the
 * parameter type of its onEvent method. Six of them carry no data and only signal that something
 * happened; the rest hold final fields set once in their constructor. SectionEventSource is not
 * posted itself: it is an id and name pair carried by ArticleSelected and SectionChanged.
 */
package com.tellatia.teraz;

import com.tellatia.teraz.net.Article;
import com.tellatia.teraz.view.SectionsListItem;

public class Events {

    /**
     * ArticleFragment accepts it only when both the article's id and its gallery flag match its
     * own.
     */
    static public class ArticleLoaded {

        public final Article article;

        public ArticleLoaded(Article article) {
            this.article = article;
        }
    }

    static public class ArticlesListLoaded {
    }

    static public class SectionsListLoaded {

    }

    static public class SectionSelected {

    }

    static public class ArticleSelected {

        /**
         * ArticlesListFragment scrolls its list to the row with this id.
         */
        public final long id;
        public final Article article;
        public final SectionEventSource eventSource;

        public ArticleSelected(long id, Article article, SectionEventSource eventSource) {
            this.id = id;
            this.article = article;
            this.eventSource = eventSource;
        }
    }

    static public class ArticlesListSelected {

    }

    static public class ArticlesListItemClick {

        /**
         * The adapter's item id of the tapped row, not its position.
         */
        public final long id;

        public ArticlesListItemClick(long id) {
            this.id = id;
        }

    }

    static public class NextArticle {

    }

    static public class SectionChanged {

        public final SectionsListItem section;
        public final Events.SectionEventSource eventSource;

        public SectionChanged(SectionsListItem section, Events.SectionEventSource eventSource) {
            this.section = section;
            this.eventSource = eventSource;
        }

    }

    static public class SectionEventSource {

        public final long id;
        public final String name;

        public SectionEventSource(long id, String name) {
            this.id = id;
            this.name = name;
        }

    }

    static public class ConnectionError {

    }

}

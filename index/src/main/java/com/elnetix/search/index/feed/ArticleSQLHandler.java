/*
 * Loads the articles to index by passing a time window straight to the injected DAO and returning
 * its list unchanged. SearchIndexer supplies the bounds as seconds-since-epoch strings for the
 * last thirty days.
 */
package com.elnetix.search.index.feed;

import com.elnetix.search.common.dao.ArticleDAO;
import com.elnetix.search.common.domain.Article;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ArticleSQLHandler {
    private static final Logger logger = LogManager.getLogger(ArticleSQLHandler.class);
    @Autowired
    private ArticleDAO articleDAO;

    public List<Article> queryDataFromDB(final String startTime, final String endTime) {
        return articleDAO.getArticleForindex(startTime, endTime);
    }
}

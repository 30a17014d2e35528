/*
 * Rebuilds a Lucene article index from scratch using the articles created in the last thirty days.
 * The config-path constructor reads the index directory from a classpath properties resource and
 * takes the database handler from a Spring bean lookup. doIndex then opens a writer in CREATE
 * mode, turns each article into a document, merges the segments into one and closes the writer.
 * main runs that sequence once and logs the elapsed time. The delete and update helpers match
 * documents on the id term and commit right away.
 */
package com.elnetix.search.index.core;

import com.google.common.base.Stopwatch;
import com.google.common.base.Strings;
import com.elnetix.search.common.domain.Article;
import com.elnetix.search.index.feed.ArticleSQLHandler;
import com.elnetix.search.index.feedQuality.ScoreFeedQuality;
import com.elnetix.search.index.util.SpringBeanUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoubleField;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.wltea.analyzer.lucene.IKSynonymAnalyzer;

@Service
public class SearchIndexer {
    private static final Logger logger = LogManager.getLogger(SearchIndexer.class);

    private String indexPath;

    private ScoreFeedQuality scoreFeedQuality;

    private ArticleSQLHandler articleSQLHandler;

    /**
     * A failed properties load is only printed, which leaves indexPath null; the quality scorer
     * and handler are still set up.
     */
    public SearchIndexer(String configPath) {
        Properties properties = new Properties();
        InputStream inStream = getClass().getClassLoader().getResourceAsStream(configPath);
        try {
            properties.load(inStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.indexPath = properties.getProperty("indexPath");
        this.scoreFeedQuality = new ScoreFeedQuality();
        this.articleSQLHandler = SpringBeanUtil.getInstance().getBean(ArticleSQLHandler.class);
    }

    /**
     * Leaves indexPath, scoreFeedQuality and articleSQLHandler null, so doIndex needs an instance
     * built by the config-path constructor.
     */
    public SearchIndexer() {

    }

    public boolean doIndex() throws IOException {
        logger.info("doIndex to directory : {}", indexPath);
        Directory directory = FSDirectory.open(new File(indexPath));
        Analyzer analyzer = new IKSynonymAnalyzer(Version.LUCENE_4_9, true);
        IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_4_9, analyzer);
        // CREATE drops whatever index is already in the directory, so after each run the index
        // holds only the current window's articles.
        config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
        config.setUseCompoundFile(true);
        IndexWriter iwriter = new IndexWriter(directory, config);
        //get days data
        final Calendar calendar = Calendar.getInstance();
        // The window bounds are whole seconds since the epoch, passed as strings: a clock of
        // 1,700,000,000,123 ms gives endTime "1700000000".
        final String endTime = String.valueOf(calendar.getTimeInMillis() / 1000);
        // Moving back 30 calendar days puts startTime 2,592,000 seconds before endTime, except
        // across a daylight-saving change.
        calendar.add(Calendar.DATE, -30);
        final String startTime = String.valueOf(calendar.getTimeInMillis() / 1000);
        final List<Article> articles = articleSQLHandler.queryDataFromDB(startTime, endTime);
        // An empty result is only logged and indexing carries on, so the writer still produces an
        // empty index that replaces the old one.
        if (CollectionUtils.isEmpty(articles)) {
            logger.info("no data for index......");
        }
        //write data to index
        for (Article article : articles) {
            // addArticle logs and swallows a failure on one document, so the remaining articles
            // are still indexed.
            addArticle(article, iwriter);
        }
        // Merging down to one segment before close makes the single pass over the window end in
        // one compact segment.
        iwriter.forceMerge(1);
        logger.info("max doc: " + iwriter.maxDoc());
        System.out.println("max doc: " + iwriter.maxDoc());
        // Closing the writer commits the added documents; until then readers still see the earlier
        // index.
        iwriter.close();
        return true;
    }

    private void addArticle(Article article, IndexWriter writer) {
        Document doc = addArticleDocument(article);
        try {
            writer.addDocument(doc);
        } catch (IOException e) {
            logger.error(e, e);
        }
    }

    /**
     * Numeric id and create_time are stored for display. title is analyzed and stored. content is
     * analyzed but not stored, so it can be searched but never returned. cover and has_cover are
     * added together, and only when a cover is present. A missing writer adds no writer field.
     */
    private Document addArticleDocument(final Article article) {
        Document doc = new Document();
        doc.add(new LongField("id", article.getId(), Field.Store.YES));
        doc.add(new TextField("title", article.getTitle(), Field.Store.YES));
        doc.add(new TextField("content", article.getContent(), Field.Store.NO));
        // ScoreFeedQuality.computeQuality returns 0, so every document gets display_order 0.0.
        doc.add(new DoubleField("display_order", scoreFeedQuality.computeQuality(), Field.Store.YES));
        doc.add(new LongField("create_time", article.getCreateTime(), Field.Store.YES));
        if (!Strings.isNullOrEmpty(article.getCover())) {
            doc.add(new StringField("cover", article.getCover(), Field.Store.YES));
            doc.add(new StringField("has_cover", "1", Field.Store.YES));
        }
        if (!Strings.isNullOrEmpty(article.getWriter())) {
            doc.add(new StringField("writer", article.getWriter(), Field.Store.YES));
        }
        // A null source becomes "", and every occurrence of "spider_transfer" is shortened, so
        // "spider_transfer" is stored as "spider".
        doc.add(new StringField("source",
                Strings.nullToEmpty(article.getSource()).replace("spider_transfer", "spider"), Field.Store.YES));
        return doc;
    }

    /**
     * Deletes the documents whose id term equals the id's decimal text and commits at once. It
     * returns false only when an IOException occurs.
     */
    private boolean delArticleIndex(Article article, IndexWriter writer) {
        try {
            writer.deleteDocuments(new Term("id", article.getId().toString()));
            writer.commit();
            return true;
        } catch (IOException e) {
            logger.error(e, e);
            return false;
        }

    }

    /**
     * updateDocument deletes the documents matching the id term and adds the rebuilt document; the
     * commit makes that visible to newly opened readers.
     */
    private boolean updateArticleIndex(Article article, IndexWriter writer) {
        Document doc = addArticleDocument(article);
        try {
            writer.updateDocument(new Term("id", article.getId().toString()), doc);
            writer.commit();
        } catch (IOException e) {
            logger.error(e, e);
            return false;
        }
        return true;
    }

    /**
     * Reads its settings from the index.properties resource, and an IOException from indexing is
     * logged rather than rethrown, so the timing is still reported.
     */
    public static void main(String[] args) {
        logger.info("running Search indexer!");
        final String confPath = "index.properties";
        SearchIndexer index = new SearchIndexer(confPath);
        final Stopwatch stopwatch = Stopwatch.createStarted();
        try {
            index.doIndex();
        } catch (IOException e) {
            logger.info(" caught a " + e.getClass() +
                    "\n with message: " + e.getMessage());
        }
        stopwatch.stop();
        System.out.println(stopwatch);
        logger.info("create index use time:" + stopwatch);
    }
}

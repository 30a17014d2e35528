/*
 * Seeds the article table once, runs the indexer over it, and then checks the result in two ways.
 * One test reads the Lucene files directly to see which rows became documents and how their fields
 * were stored. The other goes through the search service to check dispatch on "from", synonym
 * matching, and that articleList leaves the shared reader's reference count unchanged. Both tests
 * rely on the @BeforeClass setup having run first.
 */
package com.elnetix.search.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnetix.search.index.core.SearchIndexer;
import com.elnetix.search.index.core.Searcher;
import com.elnetix.search.index.service.IArticleSearchService;
import com.elnetix.search.index.service.impl.ArticleSearchServiceImpl;
import com.elnetix.search.index.util.SpringBeanUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.lang.reflect.Field;

import javax.sql.DataSource;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The two jobs on an in-memory H2 article table (test index.properties):
 * SearchIndexer writes the index, ArticleSearchServiceImpl searches it.
 */
public class ArticleSearchJobsTest {
    /**
     * Both tests open this directory directly, so it has to be where SearchIndexer writes when it
     * uses the test properties.
     */
    private static final String INDEX_PATH = "target/test-index";

    private static final ObjectMapper mapper = new ObjectMapper();

    /** Seconds, as the indexer's window of the last 30 days; article 4 lies outside it. */
    private static final long NOW = System.currentTimeMillis() / 1000;

    @BeforeClass
    public static void indexThreeArticles() throws Exception {
        // Deleting first leaves the four inserts below as the table's only rows, even if the
        // database was used before.
        JdbcTemplate db = new JdbcTemplate(SpringBeanUtil.getInstance().getBean(DataSource.class));
        db.update("delete from article");
        // The creation times are 1, 2, 3 and 60 days before NOW, at 86400 seconds per day. Article
        // 2 is the only spider_transfer source, only article 1 has a non-empty cover, and article
        // 3 has an empty-string cover.
        db.update("insert into article (id, title, content, cover, source, user_id, writer, create_time) values"
                + " (1, '搜索引擎入门', '全文搜索引擎的原理', 'http://img/1.jpg', 'user', 7, '王五', ?),"
                + " (2, '电脑维修', '我的电脑坏了', null, 'spider_transfer', 8, '张三', ?),"
                + " (3, '读书笔记', '今天读了一本书', '', 'user', 9, '李四', ?),"
                + " (4, '旧闻', '去年的搜索引擎新闻', null, 'user', 10, '赵六', ?)",
                NOW - 86400, NOW - 2 * 86400, NOW - 3 * 86400, NOW - 60 * 86400);
        new SearchIndexer("index.properties").doIndex();
    }

    @Test
    public void indexerWritesOneDocumentPerRow() throws Exception {
        try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(new File(INDEX_PATH)))) {
            IndexSearcher searcher = new IndexSearcher(reader);
            // The count is 3 because article 4, at 60 days old, lies outside the 30-day window and
            // is not indexed.
            assertEquals(3, reader.maxDoc());
            // An exact term query finds nothing for spider_transfer but finds article 2 for
            // spider. The indexer must therefore store that source as spider.
            assertEquals(0, searcher.search(new TermQuery(new Term("source", "spider_transfer")), 3).totalHits);
            TopDocs spider = searcher.search(new TermQuery(new Term("source", "spider")), 3);
            assertEquals(1, spider.totalHits);
            assertEquals("张三", searcher.doc(spider.scoreDocs[0].doc).get("writer"));
            // Only article 1 matches, because the null cover of article 2 and the empty cover of
            // article 3 do not count as a cover.
            TopDocs covered = searcher.search(new TermQuery(new Term("has_cover", "1")), 3);
            assertEquals(1, covered.totalHits);
            Document doc = searcher.doc(covered.scoreDocs[0].doc);
            assertEquals("1", doc.get("id"));
            assertEquals("http://img/1.jpg", doc.get("cover"));
            // The long boxes to a Long, and Long.equals rejects other Number types. The check
            // therefore passes only if create_time is stored as a Long holding the inserted
            // seconds.
            assertEquals(NOW - 86400, doc.getField("create_time").numericValue());
        }
    }

    @Test
    public void searchDispatchesOnFromAndArticleListFindsSynonyms() throws Exception {
        ArticleSearchServiceImpl service = new ArticleSearchServiceImpl(new Searcher(INDEX_PATH));
        ObjectNode message = mapper.createObjectNode().put("from", "articleList").put("query", "搜索引擎的原理");
        JsonNode result = mapper.readTree(service.search(message));
        // The query matches only article 1, because article 4, which also mentions 搜索引擎, was never
        // indexed.
        assertEquals(1, result.get("data").size());
        assertEquals("1", result.get("data").get(0).get("id").asText());
        assertEquals("王五", result.get("data").get(0).get("writer").asText());
        assertTrue(result.hasNonNull("qid"));

        // A "from" value that names no method makes search return null rather than throw.
        assertNull(service.search(mapper.createObjectNode().put("from", "noSuchMethod").put("query", "搜索引擎")));

        IArticleSearchService articles = service;
        // Reflection reads the private field so the test can acquire the same SearcherManager the
        // service searches with.
        Field field = ArticleSearchServiceImpl.class.getDeclaredField("searcherManager");
        field.setAccessible(true);
        SearcherManager manager = (SearcherManager) field.get(service);
        IndexSearcher searcher = manager.acquire();
        int refCount = searcher.getIndexReader().getRefCount();
        // No inserted row contains 计算机, so finding article 2, whose text says 电脑, depends on the
        // analyzer treating the two words as synonyms.
        JsonNode computer = articles.articleList(mapper.createObjectNode().put("query", "计算机")).get("data");
        assertEquals(1, computer.size());
        assertEquals("2", computer.get(0).get("id").asText());
        assertEquals("张三", computer.get(0).get("writer").asText());
        // An equal count shows that articleList released every searcher it acquired; a leaked
        // acquisition would leave the count higher.
        assertEquals(refCount, searcher.getIndexReader().getRefCount());
        manager.release(searcher);
    }
}

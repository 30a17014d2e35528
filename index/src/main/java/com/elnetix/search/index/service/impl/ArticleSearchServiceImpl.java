/*
 * Answers JSON search requests against a Lucene index through a SearcherManager, which is opened
 * once per instance. search routes a request by its from field to a same-named two-parameter
 * method in this class, found by reflection and cached statically. It adds a random qid to both
 * the request and the result. articleList runs an analyzed content query and returns up to ten
 * stored articles as JSON. Every path acquires a searcher and releases it in a finally block, so
 * readers are never held past one request.
 */
package com.elnetix.search.index.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elnetix.search.index.core.Searcher;
import com.elnetix.search.index.service.IArticleSearchService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.QueryBuilder;
import org.apache.lucene.util.Version;
import org.springframework.stereotype.Service;
import org.wltea.analyzer.lucene.IKSynonymAnalyzer;

@Service
public class ArticleSearchServiceImpl implements IArticleSearchService {

    private static final Logger logger = LogManager.getLogger(ArticleSearchServiceImpl.class);

    private static final ObjectMapper mapper = new ObjectMapper();

    private static final Analyzer analyzer = new IKSynonymAnalyzer(Version.LUCENE_4_9, true);

    private SearcherManager searcherManager;

    /**
     * The directory is opened at the Searcher's confPath. If opening fails, the error is logged
     * and searcherManager stays null.
     */
    public ArticleSearchServiceImpl(Searcher searcher){
        try {
            this.searcherManager = new SearcherManager(FSDirectory.open(new File(searcher.getConfPath())), null);
        } catch (IOException e) {
            logger.error(e,e);
        }
    }

    /**
     * Opens a fixed filesystem directory; the same null-on-failure rule applies.
     */
    public ArticleSearchServiceImpl(){
        try {
            this.searcherManager = new SearcherManager(FSDirectory.open(new File("/Users/devuser/work/lecene_workspace/search-system/data")), null);
        } catch (IOException e) {
            logger.error(e,e);
        }
    }

    private static final Map<String, Method> methodMap = Maps.newConcurrentMap();

    static {
        // Every declared method with exactly two parameters is registered under its name. A from
        // value of "articleList" therefore reaches articleList(ObjectNode, IndexSearcher), while
        // the one-argument overload is left out by the count check.
        Method[] methods = ArticleSearchServiceImpl.class.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getParameterCount() == 2) {
                methodMap.put(method.getName(), method);
            }
        }
    }

    /**
     * Returns the result JSON as text, or null when from names no registered method. Any
     * exception, including a missing from field, is logged and also yields null.
     */
    public String search(ObjectNode message) {
        JsonNode from = message.get("from");
        String qid;
        IndexSearcher indexSearcher = null;
        try {
            indexSearcher = searcherManager.acquire();
            qid = UUID.randomUUID().toString();
            // The same qid is written into the request before dispatch and into the result
            // afterwards, so log lines for one request can be matched.
            message.put("qid", qid);

            logger.info(message);
            if (methodMap.containsKey(from.asText())) {
                Method method = methodMap.get(from.asText());
                ObjectNode result = (ObjectNode) method.invoke(this, message, indexSearcher);
                result.put("qid", qid);
                logger.info(result.toString());
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // The searcher is released only if it was acquired, so a failed acquire does not lead
            // to a release of null.
            if (searcherManager != null && indexSearcher != null) {
                try {
                    searcherManager.release(indexSearcher);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public ObjectNode articleList(ObjectNode message) throws Exception {
        // This overload does its own acquire/release around the two-argument version, which
        // expects the caller to manage the searcher.
        IndexSearcher indexSearcher = searcherManager.acquire();
        try {
            return articleList(message, indexSearcher);
        } finally {
            searcherManager.release(indexSearcher);
        }
    }

    public ObjectNode articleList(ObjectNode message, IndexSearcher indexSearcher) throws Exception {
        JsonNode queryText = message.get("query");
        BooleanQuery query = new BooleanQuery();
        // The text is analyzed with the shared IK synonym analyzer, and every resulting term must
        // appear in content. When analysis produces no terms the builder returns null, the outer
        // BooleanQuery stays empty and nothing matches.
        Query content = new QueryBuilder(analyzer).createBooleanQuery("content", queryText.asText(), BooleanClause.Occur.MUST);
        if (content != null) {
            query.add(content, BooleanClause.Occur.MUST);
        }
        System.out.println(query.toString());
        ObjectNode data = mapper.createObjectNode();
        ArrayNode nodes = mapper.createArrayNode();
        // Takes the top ten hits by Lucene relevance score, with no paging.
        ScoreDoc[] docs = indexSearcher.search(query, 10).scoreDocs;
        for (int i = 0; i < docs.length; i++) {
            docToArticle(nodes, indexSearcher.doc(docs[i].doc));
        }
        data.set("data", nodes);
        return data;
    }

    /**
     * Reads only stored fields, as strings. content is not stored and so never appears, a missing
     * writer is put as null, a missing cover becomes "", and source is always "article".
     */
    private void docToArticle(ArrayNode data, Document doc) {
        ObjectNode item = mapper.createObjectNode();
        item.put("id", doc.get("id"));
        item.put("title", doc.get("title"));
        item.put("writer", doc.get("writer"));
        item.put("createTime", doc.get("create_time"));
        item.put("source", "article");
        item.put("cover", Strings.nullToEmpty(doc.get("cover")));
        data.add(item);
    }
}

/*
 * This command-line demo opens the index directory named by the first argument and wraps the
 * second argument as the query of a JSON message. It then prints the results of three searches:
 * one through the dispatching search call, one through the articleList interface method directly,
 * and one with a "from" value that names no method.
 */
import com.elnetix.search.index.core.Searcher;
import com.elnetix.search.index.service.IArticleSearchService;
import com.elnetix.search.index.service.impl.ArticleSearchServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * README example: java -cp ... example/SearchExample.java INDEX_DIR QUERY
 */
public class SearchExample {
    public static void main(String[] args) throws Exception {
        ArticleSearchServiceImpl service = new ArticleSearchServiceImpl(new Searcher(args[0]));
        ObjectNode message = new ObjectMapper().createObjectNode();
        message.put("from", "articleList");
        message.put("query", args[1]);
        System.out.println("search:      " + service.search(message));
        // This is the same object seen through the interface, so articleList runs directly without
        // the dispatch on "from".
        IArticleSearchService articles = service;
        System.out.println("articleList: " + articles.articleList(message));
        // The message is reused with only "from" changed; the test expects search to return null
        // for such a value, so this line prints null.
        message.put("from", "noSuchMethod");
        System.out.println("unknown from: " + service.search(message));
    }
}

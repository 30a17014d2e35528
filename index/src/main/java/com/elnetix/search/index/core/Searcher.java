/*
 * Holds the path that ArticleSearchServiceImpl opens as its index directory. The path constructor
 * also publishes the instance through the static INSTANCE field.
 */
package com.elnetix.search.index.core;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class Searcher {

    private static final Logger logger = LogManager.getLogger(Searcher.class);

    /**
     * The most recently path-constructed instance is stored here; the no-arg constructor leaves it
     * untouched.
     */
    public static Searcher INSTANCE;

    private String confPath;

    public String getConfPath() {
        return confPath;
    }

    public void setConfPath(String confPath) {
        this.confPath = confPath;
    }

    public Searcher(final String path) {
        this.confPath = path;
        INSTANCE = this;
        // This system property makes object sorting through Arrays use the legacy merge sort
        // instead of TimSort, for the whole JVM.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }
    
    public Searcher(){
    	
    }

}

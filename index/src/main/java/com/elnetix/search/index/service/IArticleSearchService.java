/*
 * A search entry point that takes a JSON request and returns a JSON result.
 */
package com.elnetix.search.index.service;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface IArticleSearchService {
    public ObjectNode articleList(ObjectNode jsonNodes) throws Exception;
}

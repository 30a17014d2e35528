/*
 * A mutable holder for one result set: the result list, the hit count and the total document
 * count. Each has a plain getter and setter, with no validation or defaults beyond null and 0.
 */
package com.elnetix.search.index.service.bussiness;

import java.util.List;

public class SearchResult {
    private List<SearchTechResult> results;
    private int numHits;
    private int totalDocs;

    public List<SearchTechResult> getResults() {
        return results;
    }

    public void setResults(List<SearchTechResult> results) {
        this.results = results;
    }

    public int getNumHits() {
        return numHits;
    }

    public void setNumHits(int numHits) {
        this.numHits = numHits;
    }

    public int getTotalDocs() {
        return totalDocs;
    }

    public void setTotalDocs(int totalDocs) {
        this.totalDocs = totalDocs;
    }
}

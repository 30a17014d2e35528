/*
 * An abstract source of a quality score for a document.
 */
package com.elnetix.search.index.feedQuality;

public abstract class FeedQuality {
    public abstract double computeQuality();
}

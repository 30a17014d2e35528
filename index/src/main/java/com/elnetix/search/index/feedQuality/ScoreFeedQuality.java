/*
 * A quality score that is always 0, so every article's display_order is 0.
 */
package com.elnetix.search.index.feedQuality;

public class ScoreFeedQuality extends FeedQuality {

    @Override
    public double computeQuality() {
        return 0;
    }
}

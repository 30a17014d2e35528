/*
 * A Lucene collector that keeps the offset+limit best documents for paging. It ranks them by
 * display_order or by a value derived from create_time instead of by relevance. Before ranking,
 * each hit is filtered by an exclusion set on number, by first-seen title and, when enabled, by
 * first-seen teacher_number. Lucene calls setScorer and setNextReader before collect for each
 * segment, and collect depends on the reader and baseDoc set there. The title and teacher sets
 * live for the whole search, so duplicates are removed across segments and not only within one.
 */
package com.elnetix.search.index.service.impl;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.index.AtomicReader;
import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.util.PriorityQueue;

public class ArticleCollector extends TopDocsCollector<ScoreDoc> {
    static final ScoreDoc EMPTY = new ScoreDoc(0, 0.0f);

    /**
     * Once the queue is full, this is the lowest-ranked entry, the one a better document replaces.
     */
    protected ScoreDoc top = EMPTY;

    Scorer scorer;
    AtomicReaderContext context;
    AtomicReader reader;
    int baseDoc;
    int offset;
    int limit;
    final String sortBy;
    protected boolean queueFull;

    private int matchSize;

    private Set<String> excludes;

    private HashSet<String> uniqTitle = new HashSet<String>();

    private boolean useUniqUser;

    private HashSet<String> uniqUser;

    protected ArticleCollector(int offset, int limit, String sortBy, Set<String> excludes) {
        // Capacity is offset+limit, so offset 20 and limit 10 keeps 30 entries for the caller to
        // page over. lessThan orders entries by ascending score, which puts the lowest score at
        // the head.
        super(new PriorityQueue<ScoreDoc>(offset + limit, false) {
            @Override
            protected boolean lessThan(ScoreDoc source, ScoreDoc target) {
                return target.score - source.score > 0.0f;
            }
        });

        this.offset = offset;
        this.limit = limit;
        this.sortBy = sortBy;
        this.excludes = excludes;
        this.uniqUser = new HashSet<String>();
    }

    protected ArticleCollector(int offset, int limit, String sortBy, Set<String> excludes, boolean useUniqUser) {
        super(new PriorityQueue<ScoreDoc>(offset + limit, false) {
            @Override
            protected boolean lessThan(ScoreDoc source, ScoreDoc target) {
                return target.score - source.score > 0.0f;
            }
        });

        this.offset = offset;
        this.limit = limit;
        this.sortBy = sortBy;
        this.excludes = excludes;
        this.useUniqUser = useUniqUser;
        this.uniqUser = new HashSet<String>();
    }

    public void setScorer(Scorer scorer) throws IOException {
        this.scorer = scorer;
    }

    public void setNextReader(AtomicReaderContext context) throws IOException {
        this.context = context;
        this.reader = context.reader();
        // docBase turns a segment-local doc number into an index-wide one, so doc 3 in a segment
        // starting at 1000 is recorded as 1003.
        this.baseDoc = context.docBase;
    }

    public boolean acceptsDocsOutOfOrder() {
        return false;
    }

    public void collect(int doc) throws IOException {
        // A document whose number is in excludes is dropped before the dedup sets and matchSize
        // are touched.
        String number = FieldCache.DEFAULT.getTerms(reader, "number", false).get(doc).utf8ToString();
        if (excludes.contains(number)) {
            return;
        }
        String title = FieldCache.DEFAULT.getTerms(reader, "title", false).get(doc).utf8ToString();
        // The first document seen with a given title wins, even when a later duplicate would score
        // higher.
        if (uniqTitle.contains(title)) {
            return;
        } else {
            uniqTitle.add(title);
        }
        // teacher_number is read on every call, but it is only deduplicated when useUniqUser is
        // set.
        String teacher_number = FieldCache.DEFAULT.getTerms(reader, "teacher_number", false).get(doc).utf8ToString();
        if (useUniqUser) {
            if (uniqUser.contains(teacher_number)) {
                return;
            } else {
                uniqUser.add(teacher_number);
            }
        }
        float score = score(doc);
        // matchSize counts every document that passed the filters, including those that rank too
        // low to enter the queue.
        matchSize++;
        // When the queue is full, a score equal to the current lowest is rejected, so on ties the
        // earlier document keeps its place.
        if (queueFull && score <= top.score) {
            return;
        } else if (queueFull) {
            // The head entry is overwritten in place, and updateTop re-sorts the queue and returns
            // the new lowest entry.
            top.doc = baseDoc + doc;
            top.score = score;
            top = pq.updateTop();
        } else {
            top = pq.add(new ScoreDoc(baseDoc + doc, score));
            // totalHits counts only the insertions made while filling, so it stops at
            // offset+limit; matchSize is the full count.
            super.totalHits++;
            queueFull = (super.totalHits == offset + limit);
        }
    }

    protected float score(int doc) throws IOException {
        if ("display_order".equals(sortBy)) {
            return (float) FieldCache.DEFAULT.getDoubles(reader, "display_order", false).get(doc);
        } else {
            // The offset subtraction and the division by 1000 are done in long arithmetic, so the
            // value is truncated before it becomes a float. For example, the constant plus 5,999
            // scores 5.
            return (FieldCache.DEFAULT.getLongs(reader, "create_time", false).get(doc) - 1262275200000L) / 1000;
        }
    }

    public int getMatchSize() {
        return matchSize;
    }
}

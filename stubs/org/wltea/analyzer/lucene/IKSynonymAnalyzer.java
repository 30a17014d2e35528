/*
 * Stand-in for IKSynonymAnalyzer, which no registry serves: ikanalyzer's IKTokenizer
 * segments the text and Lucene's synonym filter adds the synonyms of synonyms.txt
 * (on the classpath, comma-separated lines such as "电脑,计算机").
 */
package org.wltea.analyzer.lucene;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.synonym.SynonymFilterFactory;
import org.apache.lucene.analysis.util.ClasspathResourceLoader;
import org.apache.lucene.util.Version;

public class IKSynonymAnalyzer extends Analyzer {
    private final boolean useSmart;

    private final SynonymFilterFactory synonyms;

    public IKSynonymAnalyzer(Version version, boolean useSmart) {
        this.useSmart = useSmart;
        Map<String, String> args = new HashMap<String, String>();
        args.put("luceneMatchVersion", version.toString());
        args.put("synonyms", "synonyms.txt");
        this.synonyms = new SynonymFilterFactory(args);
        try {
            synonyms.inform(new ClasspathResourceLoader(getClass().getClassLoader()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
        Tokenizer tokenizer = new IKTokenizer(reader, useSmart);
        return new TokenStreamComponents(tokenizer, synonyms.create(tokenizer));
    }
}

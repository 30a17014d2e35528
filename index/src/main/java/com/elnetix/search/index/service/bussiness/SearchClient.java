/*
 * Declares a logger, a shared JSON mapper, the OR/AND keywords and tag constants, plus business,
 * host, partition, topic and config-file fields. It has no methods or constructors of its own, so
 * nothing shown here reads or sets those fields.
 */
package com.elnetix.search.index.service.bussiness;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SearchClient {
    private static final Log logger = LogFactory.getLog(SearchClient.class);
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final String OR = "OR";
    private static final String AND = "AND";
    private static final String QUXUE_TAG = "quxue";
    public static final int TEACHER = 1;
    private static final Double MAX_DISTANCE = 20010.0;
    private String business;

    private String host;

    private int partition;

    private String topic;

    private String configFile;

}

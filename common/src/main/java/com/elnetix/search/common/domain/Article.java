/*
 * Holds one article record in seven fields, read only through getters. No setter or constructor
 * appears here, so the values must be filled in from outside these methods.
 */
package com.elnetix.search.common.domain;

/**
 * article表的一行，由ArticleDAO映射（create_time -> createTime）。
 */
public class Article {
    private Long id;
    private String title;
    private String content;
    private String cover;
    private String source;
    private String writer;
    /**
     * This is a primitive long, so an unset value reads as 0, whereas an unset id reads as null.
     */
    private long createTime;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getSource() {
        return source;
    }

    public String getWriter() {
        return writer;
    }

    public long getCreateTime() {
        return createTime;
    }
}

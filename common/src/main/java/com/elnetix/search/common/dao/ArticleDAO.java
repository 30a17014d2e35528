/*
 * MyBatis mapper that Spring registers as a component and that is tagged for the search master
 * data source; its one query loads articles in a creation-time window for indexing.
 */
package com.elnetix.search.common.dao;

import com.elnetix.search.common.annotation.DataSourceSearchMaster;
import com.elnetix.search.common.domain.Article;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

@Component
@DataSourceSearchMaster
public interface ArticleDAO {
    /**
     * BETWEEN includes both bounds, and the LIMIT without ORDER BY caps each call at 10000 rows in
     * no guaranteed order.
     */
    @Select("select id,title,content,cover,source,user_id,writer,create_time from article where create_time between #{start} and #{end} limit 10000")
    List<Article> getArticleForindex(@Param("start") String start, @Param("end") String end);
}

/*
 * Builds one Spring context, eagerly when the class loads, and hands out its beans by type.
 */
package com.elnetix.search.index.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 单例，只创建一次Spring上下文（applicationContext.xml）。
 */
public class SpringBeanUtil {
    private static final SpringBeanUtil INSTANCE = new SpringBeanUtil();

    private final ApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");

    public static SpringBeanUtil getInstance() {
        return INSTANCE;
    }

    public <T> T getBean(Class<T> type) {
        // Spring throws an exception here if no bean of the type is defined, or if more than one
        // is.
        return context.getBean(type);
    }
}

/*
 * Keeps the context Spring hands over in a static field so that objects built with new can look up
 * beans through a static call.
 */
package com.dravator.common.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Hands out beans of the running application context to code that Spring does not create.
 */
public class SpringUtil implements ApplicationContextAware {

    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        // Throws a NullPointerException if it is called before Spring has set the context.
        return applicationContext.getBean(clazz);
    }
}

package com.galnovel.csj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * 标记方法所需的最低 API 版本
 */
@Target(ElementType.METHOD)
public @interface MinApi {
    int level();
}

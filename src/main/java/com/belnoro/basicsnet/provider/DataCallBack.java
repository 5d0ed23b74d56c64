/*
 * Abstract callback for a request whose result is of type T, with hooks before and after the
 * request and for failure or typed success; a static helper recovers T at runtime.
 */
package com.belnoro.basicsnet.provider;

import com.belnoro.basicsnet.network.internet.Request;
import com.belnoro.global.devtools.json.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>描述：自定义返回网络数据类。</p>
 */
public abstract class DataCallBack<T> {
    Type mType;

    /**
     * Only works on a direct subclass that gives a type argument: new DataCallBack<User>(){}
     * yields User, while a subclass extending the raw type throws.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("未知返回类型");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onBefore(Request request);

    public abstract void onAfter();

    public abstract void requestFailure(Request request, Exception e);

    public abstract void requestSuccess(T result);

}

package com.solvazo.common.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

final class TypeArguments {
    /**
     * A new instance of the index-th type argument of owner's generic superclass, or null when
     * owner extends it raw.
     */
    @SuppressWarnings("unchecked")
    static <X> X newInstance(Object owner, int index) {
        Type type = owner.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            return ((Class<X>) ((ParameterizedType) type).getActualTypeArguments()[index]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

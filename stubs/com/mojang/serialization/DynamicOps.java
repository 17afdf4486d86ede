// Stand-in for DataFixerUpper.
package com.mojang.serialization;

import java.util.*;

public interface DynamicOps<T> {
    T createString(String value);
    T createNumeric(Number value);
    T createBoolean(boolean value);
    T createList(List<T> values);
    T createMap(Map<String, T> values);
    <U> U convertTo(DynamicOps<U> outOps, T input);
}

/*
 * Builds a short name for a reflective Type. A Class gives its simple name, and a parameterized
 * type joins its raw name and each argument's name with underscores, recursing into nested
 * arguments.
 */
package common;

import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeNames {
    public TypeNames() {
    }

    public static String typeName(Type t) {
        if (t == null) {
            return null;
        } else {
            String typeName = null;
            if (t instanceof Class) {
                typeName = ((Class)t).getSimpleName();
            } else if (t instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType)t;
                typeName = typeName(pt.getRawType());
                Type[] types = pt.getActualTypeArguments();
                if (types != null && types.length > 0) {
                    Type[] argTypes = types;
                    int count = types.length;

                    for(int index = 0; index < count; ++index) {
                        Type type = argTypes[index];
                        String argName = typeName(type);
                        // Arguments that are neither Class nor ParameterizedType, such as
                        // wildcards, yield null and are skipped. So List<?> becomes "List", while
                        // Map<String, List<Integer>> becomes "Map_String_List_Integer".
                        if (!TextUtils.isEmpty(argName)) {
                            if (TextUtils.isEmpty(typeName)) {
                                typeName = argName;
                            } else {
                                typeName = typeName + "_" + argName;
                            }
                        }
                    }
                }
            }

            return typeName;
        }
    }
}

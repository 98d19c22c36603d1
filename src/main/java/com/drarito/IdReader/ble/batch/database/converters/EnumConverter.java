/*
 * Maps enum constants of the class given to the constructor to and from integer database columns,
 * using reflection. The first call to toSqlValue or to either getEnumObject overload looks up the
 * enum's values, ordinal, getValue and valueOf methods once and caches them in the fields. A
 * declared getValue method takes priority over ordinal as the stored number. toJavaValue resolves
 * digit strings and numbers by that number, and other strings by a case-insensitive toString
 * match. JSON output reuses the SQL string form.
 */
package com.drarito.IdReader.ble.batch.database.converters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EnumConverter<T> extends BaseConverter {

    /**
     * Enum class to convert; when null, both getEnumObject overloads return null without using
     * reflection.
     */
    Class<T> clazz = null;
    /**
     * Cached static values() method; while null it also marks that getMethodForAll has not run
     * yet.
     */
    Method getMethod = null;
    Method getValueMethod = null;
    Method getOrdinalMethod = null;
    Method initWithNameMethod = null;


    public EnumConverter() {
    }

    public EnumConverter(Class<T> _clazz) {
        clazz = _clazz;
    }

    @Override
    public Object toSqlValue(Object javaValue) {
        try {
            if (getMethod == null) {
                getMethodForAll();
            }
            if (getValueMethod != null) {
                // The getValue result is turned into text and parsed back as an int, so a getValue
                // returning 7 is stored as "7".
                return String.format("%d", Integer.parseInt(getValueMethod.invoke(javaValue).toString()));
            } else if (getOrdinalMethod != null) {
                return String.format("%d", Integer.parseInt(getOrdinalMethod.invoke(javaValue).toString()));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when no numbering method was found or reflection threw; the plain ordinal is
        // stored.
        return String.format("%d", ((Enum) javaValue).ordinal());
    }

    @Override
    public Object toJavaValue(Object sqlValue) {
        if (sqlValue instanceof String) {
            // Digit strings with surrounding whitespace, such as " 3 ", are trimmed, parsed and
            // matched by number; other strings are matched by name.
            if (((String) sqlValue).matches("^\\s*\\d+\\s*$")) {
                return getEnumObject(Integer.parseInt(((String) sqlValue).trim()));
            } else {
                return getEnumObject((String) sqlValue);
            }
        }
        if(sqlValue instanceof Number)
            return getEnumObject(((Number) sqlValue).intValue());
        // Values of any other type, including null, pass through unchanged.
        return sqlValue;
    }


    public Object getEnumObject(String sqlValue) {
        if (clazz == null || sqlValue == null)
            return null;
        try {
            if (getMethod == null) {
                getMethodForAll();
            }

            if (getMethod != null) {
                // values() is static, so the argument passed to invoke is ignored; it returns
                // every constant in declaration order.
                Object[] arr = (Object[]) getMethod.invoke(clazz);
                for(Object obj : arr) {
                    // Matching uses toString, not name(), so an enum that overrides toString is
                    // matched on that text.
                    if(obj.toString().equalsIgnoreCase(sqlValue)) {
                        return obj;
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    public Object getEnumObject(int sqlValue)
    {
        if(clazz == null)
            return null;

        try {
            if(getMethod == null)
                getMethodForAll();

            if(getMethod != null) {
                Object[] arr = (Object[]) getMethod.invoke(clazz);
                for(Object obj : arr) {
                    // Constants that yield no number compare as 0.
                    int i = 0;
                    if(getValueMethod != null)
                        i = (int) getValueMethod.invoke(obj);
                    else if(getOrdinalMethod != null)
                        i = (int) getOrdinalMethod.invoke(obj);

                    // The first constant whose number equals the input wins, so duplicate getValue
                    // results resolve to the earlier constant.
                    if(i == sqlValue) {
                        return obj;
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void getMethodForAll() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method[] arr = clazz.getDeclaredMethods();
        for (Method m : arr) {
            // Method names match case-insensitively, and only the first declared match for each
            // name is kept.
            if (getMethod == null && m.getName().equalsIgnoreCase("values")) {
                getMethod = m;
            } else if (getOrdinalMethod == null && m.getName().equalsIgnoreCase("ordinal")) {
                getOrdinalMethod = m;
            } else if (getValueMethod == null && m.getName().equalsIgnoreCase("getvalue")) {
                getValueMethod = m;
            } else if (initWithNameMethod == null && m.getName().equalsIgnoreCase("valueof")) {
                initWithNameMethod = m;
            }
            System.out.println(m.getName());
        }

        // fall back to the enum's ordinal when no getValue method is declared
        if (getValueMethod == null && getOrdinalMethod == null) {
            // ordinal is declared on Enum rather than on the enum class itself, so it is fetched
            // through the public getMethod lookup.
            getOrdinalMethod = clazz.getMethod("ordinal");
        }
    }


    @Override
    public DBType getDBType() {
        // Converted values are stored in integer columns.
        return DBType.INTEGER;
    }

    @Override
    public String toJsonString(Object value) {
        // The JSON form is the same decimal string that toSqlValue produces.
        return (String) toSqlValue(value);
    }
}

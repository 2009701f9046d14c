// Stand-in for Health Kit's data types: heart-rate samples, and their daily statistics.
package com.huawei.hms.hihealth.data;

import java.util.Arrays;
import java.util.List;

/**
 * Two fixed heart-rate types; each field's list position picks a sample point's value.
 */
public class DataType {
    public static final DataType DT_INSTANTANEOUS_HEART_RATE =
            new DataType("heart_rate", new Field("bpm"));
    public static final DataType DT_HEART_RATE_STATISTICS =
            new DataType("heart_rate.statistics", new Field("avg"), new Field("max"), new Field("min"));

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }
}

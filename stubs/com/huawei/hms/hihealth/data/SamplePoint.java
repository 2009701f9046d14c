// Stand-in for Health Kit's sample point: a span of time with one value for each field of its type.
package com.huawei.hms.hihealth.data;

import java.util.concurrent.TimeUnit;

public class SamplePoint {
    private final DataType dataType;
    private final long startMillis;
    private final long endMillis;
    private final double[] values;

    public SamplePoint(DataType dataType, long startMillis, long endMillis, double... values) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.values = values;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public DataType getDataType() {
        return dataType;
    }

    public Double getFieldValue(Field field) {
        return values[dataType.getFields().indexOf(field)];
    }
}

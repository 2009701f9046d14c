// Stand-in for Health Kit's data reads: the device's heart-rate samples are the "begin,end,bpm"
// lines of the file named by the system property hihealth.samples (README), or none without it.
package com.huawei.hms.hihealth;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SamplePoint;
import com.huawei.hms.hihealth.data.SampleSet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class DataController {
    private final Context context;

    DataController(Context context) {
        this.context = context;
    }

    public Task<SampleSet> readDailySummation(DataType dataType, int startDate, int endDate) {
        if (!readGranted()) {
            return HuaweiHiHealth.failed(HiHealthStatusCodes.NO_PERMISSION);
        }
        if (startDate > endDate) {
            return HuaweiHiHealth.failed(HiHealthStatusCodes.INVALID_TIME_RANGE);
        }
        Map<LocalDate, DoubleSummaryStatistics> days = new TreeMap<>();
        for (SamplePoint sample : samples(dataType)) {
            LocalDate day = Instant.ofEpochMilli(sample.getStartTime(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault()).toLocalDate();
            int date = Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE));
            if (date >= startDate && date <= endDate) {
                days.computeIfAbsent(day, d -> new DoubleSummaryStatistics())
                        .accept(sample.getFieldValue(dataType.getFields().get(0)));
            }
        }
        List<SamplePoint> points = new ArrayList<>();
        days.forEach((day, stats) -> points.add(new SamplePoint(DataType.DT_HEART_RATE_STATISTICS,
                millis(day.atStartOfDay()), millis(day.plusDays(1).atStartOfDay()) - 1,
                stats.getAverage(), stats.getMax(), stats.getMin())));
        return new Task<>(new SampleSet(points), null);
    }

    public Task<Map<DataType, SamplePoint>> readLatestData(List<DataType> dataTypes) {
        if (!readGranted()) {
            return HuaweiHiHealth.failed(HiHealthStatusCodes.NO_PERMISSION);
        }
        Map<DataType, SamplePoint> latest = new HashMap<>();
        for (DataType dataType : dataTypes) {
            for (SamplePoint sample : samples(dataType)) {
                latest.merge(dataType, sample, (last, next) ->
                        next.getEndTime(TimeUnit.MILLISECONDS) > last.getEndTime(TimeUnit.MILLISECONDS) ? next : last);
            }
        }
        return new Task<>(latest, null);
    }

    private boolean readGranted() {
        return HuaweiHiHealth.grants(context).getStringSet(HuaweiHiHealth.GRANTED, Collections.emptySet())
                .contains(HuaweiHiHealth.HEART_RATE_READ);
    }

    private static List<SamplePoint> samples(DataType dataType) {
        List<SamplePoint> samples = new ArrayList<>();
        String file = System.getProperty("hihealth.samples");
        if (file == null || dataType != DataType.DT_INSTANTANEOUS_HEART_RATE) {
            return samples;
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] cells = line.split(",");
                if (cells.length == 3) {
                    // Lines without exactly three cells are skipped, but a bad time or number
                    // throws out of the read itself; Health Kit reads its own store, not a file.
                    samples.add(new SamplePoint(dataType, millis(LocalDateTime.parse(cells[0].trim(), format)),
                            millis(LocalDateTime.parse(cells[1].trim(), format)), Double.parseDouble(cells[2].trim())));
                }
            }
        } catch (IOException e) {
            // A read error also escapes the call instead of failing the task, whereas Health Kit
            // reports failures through the task's listeners.
            throw new UncheckedIOException(e);
        }
        return samples;
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}

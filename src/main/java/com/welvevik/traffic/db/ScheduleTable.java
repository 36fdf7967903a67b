package com.welvevik.traffic.db;

import android.database.Cursor;

import com.welvevik.traffic.model.ScheduleEntry;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScheduleTable {

    /**
     * No selection is set here. Only the argument values are passed, in the order station id, day,
     * route number.
     */
    public static CursorQuery queryScheduleEntries(long stationId, int day, String routeNumber) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationSchedulesFullUri;
        query.selectionArgs = new String[]{
                Long.toString(stationId),
                Integer.toString(day),
                routeNumber,
        };
        return query;
    }

    public static String getTime(Cursor cursor) {
        return CursorHelper.readString(cursor, "scheduleTime");
    }

    public static int getDay(Cursor cursor) {
        return CursorHelper.readInt(cursor, "scheduleDay", -1);
    }

    public static CursorQuery queryScheduleDays(long stationId, String routeNumber) {
        CursorQuery query = new CursorQuery();
        query.uri = DataProvider.stationSchedulesUri;
        query.selectionArgs = new String[]{
                Long.toString(stationId),
                routeNumber,
        };
        return query;
    }

    /**
     * Returns entries for one route station whose flags share a bit with flags. The stream is
     * blocks of short route-station id and short byte size followed by entries. Blocks must be
     * sorted by id, because reading stops after the first id above routeStationId. A read error or
     * end of stream returns what was collected, and an absent route station gives an empty list.
     */
    public static Iterable<ScheduleEntry> readSchedule(InputStream inputStream, int routeStationId, int flags) {
        List<ScheduleEntry> result = new ArrayList<ScheduleEntry>();
        DataInputStream stream = new DataInputStream(inputStream);
        short dataSize = 0;
        short curId = 0;

        try {
            do {
                if (dataSize == 0) {
                    curId = stream.readShort();
                    dataSize = stream.readShort();
                }
                if (curId == routeStationId) {
                    // Counts the flags and hour bytes; each minute byte takes one more.
                    dataSize -= 2;
                    byte schedFlags = stream.readByte();
                    byte hourCode = stream.readByte();
                    StringBuilder sb = new StringBuilder();
                    sb.append(':');
                    long minutes;
                    // minute bytes continue until one of 60 or more; only the low 7 bits are the minute
                    do {
                        minutes = stream.readUnsignedByte();
                        dataSize--;
                        if (sb.length() > 1) {
                            sb.append(',');
                        }
                        sb.append(0x7F & minutes);
                    } while (minutes < 60);
                    if ((schedFlags & flags) != 0) {
                        // The hour goes in front last, as a decimal number. Hour 7 with minute
                        // bytes 5, 35, 143 gives "7:5,35,15": 143 ends the list, and its low 7
                        // bits are 15.
                        sb.insert(0, hourCode);
                        result.add(new ScheduleEntry(curId, schedFlags, sb.toString()));
                    }
                } else {
                    // Another station's block is skipped whole, and the next header is read.
                    stream.skipBytes(dataSize);
                    dataSize = 0;
                }
            } while (curId <= routeStationId);
        } catch (IOException ignored) {}

        return result;
    }
}

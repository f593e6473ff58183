/*
 * Declares the calls the program makes through com4j to the attendance machine: connecting by
 * network address and port, then, per machine number, setting the time, registering events,
 * reading and clearing log records, and signalling by voice, beep or display text.
 */
package com.torlario.retail_base;

import com4j.Com4jObject;
import com4j.Holder;

/**
 * COM interface of the fingerprint attendance machine (ZKEM SDK), as the program calls it through
 * com4j.
 */
public interface IZKEM extends Com4jObject {
    boolean connect_Net(String ipAddress, int port);

    boolean setDeviceTime(int machineNumber);

    boolean regEvent(int machineNumber, int eventMask);

    boolean readGeneralLogData(int machineNumber);

    /**
     * The Holders are com4j out-parameters: one call writes one log record's enrollment number,
     * modes, date and time parts and work code into them.
     */
    boolean ssR_GetGeneralLogData(int machineNumber, Holder<String> enrollNumber, Holder<Integer> verifyMode, Holder<Integer> inOutMode,
            Holder<Integer> year, Holder<Integer> month, Holder<Integer> day, Holder<Integer> hour, Holder<Integer> minute,
            Holder<Integer> second, Holder<Integer> workCode);

    boolean clearGLog(int machineNumber);

    boolean refreshData(int machineNumber);

    boolean playVoiceByIndex(int index);

    boolean beep(int delayMs);

    boolean writeLCD(int row, int column, String text);

    void disconnect();
}

package com.videogo.openapi;

/**
 * The values an app hands to OblatixAPI and EZPlayer.
 */
public class EZConstants {

    /** Which alarms to list or set: unread, read or all. */
    public enum EZAlarmStatus {
        EZAlarmStatusUnRead(0), EZAlarmStatusRead(1), EZAlarmStatusAll(2);

        private final int alarmStatus;

        EZAlarmStatus(int alarmStatus) {
            this.alarmStatus = alarmStatus;
        }

        public int getAlarmStatus() {
            return alarmStatus;
        }
    }

    /** Which alarm type to list; -1 is every type. */
    public enum EZAlarmType {
        EZAlarmTypeAll(-1);

        private final int typeId;

        EZAlarmType(int typeId) {
            this.typeId = typeId;
        }

        public int getTypeId() {
            return typeId;
        }
    }

    /** A PTZ move, by the device's command number. */
    public enum EZPTZCommand {
        EZPTZCommandUP(0), EZPTZCommandDOWN(1), EZPTZCommandLEFT(2), EZPTZCommandRIGHT(3),
        EZPTZCommandZOOMIN(5), EZPTZCommandZOOMOUT(6);

        private final int command;

        EZPTZCommand(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
    }

    /** Starts or stops a PTZ move. */
    public enum EZPTZAction {
        EZPTZActionSTART("START"), EZPTZActionSTOP("STOP");

        private final String action;

        EZPTZAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /** A display command; 4 centres the picture on a point. */
    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandCENTER(4);

        private final int command;

        EZPTZDisplayCommand(int command) {
            this.command = command;
        }

        public int getCommand() {
            return command;
        }
    }

    /** The picture quality of a live view. */
    public enum EZVideoLevel {
        EZVideoLevelFLUENT(0), EZVideoLevelBALANCED(1), EZVideoLevelHD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    /** What an SMS code is asked for. */
    public enum EZSMSType {
        EZSMSTypeSECURE
    }
}

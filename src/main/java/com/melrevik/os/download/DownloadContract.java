/*
 * Defines the column names and integer constants that the download code stores in its records and
 * compares against: status codes for each stage of a download and its outcome, two-valued flags,
 * visibility and network type. The outer class only holds Columns and cannot be instantiated.
 * Every member of Columns is static, and statusToString turns a status number into a readable
 * label for logs.
 */
package com.melrevik.os.download;

import android.provider.BaseColumns;

public final class DownloadContract {
    private DownloadContract() {
    }

    /**
     * Implementing BaseColumns makes the standard _ID and _COUNT column names available through
     * Columns alongside the custom names below.
     */
    public static final class Columns implements BaseColumns {
        private Columns() {

        }

        public static final String SOURCE_FROM_COLUMN = "sourcefrom";
        public static final String SERVER_MD5_COLUMN = "serverMD5";
        public static final String PLATFORM_COLUMN = "platform";
        public static final String SIGNATURE_ERROR_COLUMN = "signatureError";

        /**
         * Package-private, unlike the other status codes, so only classes in this package can
         * refer to it.
         */
        static final int STATUS_PACKAGE_HIJACKED = 705;
        /* Constants for Download Status and error codes */
        public static final int STATUS_PENDING = 190;
        /**
         * Codes from 190 to 199 sit below STATUS_SUCCESS (200), while several of the 4xx codes
         * below reuse the standard HTTP status numbers.
         */
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;

        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;

        public static final int STATUS_QUEUED_FOR_WIFI = 196;
        public static final int STATUS_RESERVED_197 = 197;
        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;
        public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 199;
        public static final int STATUS_SUCCESS = 200;

        public static final int STATUS_BAD_REQUEST = 400;
        public static final int STATUS_NOT_ACCEPTABLE = 406;
        public static final int STATUS_LENGTH_REQUIRED = 411;
        public static final int STATUS_FORBIDDEN = 403;
        public static final int STATUS_NOT_FOUND = 404;
        public static final int STATUS_PRECONDITION_FAILED = 412;
        /**
         * Shares the 600 range with the installing, installed and uninstalled codes declared after
         * statusToString.
         */
        public static final int STATUS_CHECKING = 600;

        public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;
        public static final int STATUS_CANNOT_RESUME = 489;
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_UNKNOWN_ERROR = 491;
        public static final int STATUS_FILE_ERROR = 492;
        public static final int STATUS_UNHANDLED_REDIRECT = 493;
        public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
        public static final int STATUS_HTTP_DATA_ERROR = 495;
        public static final int STATUS_HTTP_EXCEPTION = 496;
        public static final int STATUS_TOO_MANY_REDIRECTS = 497;

        /**
         * Has the same value, 488, as STATUS_FILE_ALREADY_EXISTS_ERROR, so the two compare equal
         * and only one of them can appear as a case label in a switch.
         */
        public static final int STATUS_FILE_ALREADY_EXISTS_ALIAS = STATUS_FILE_ALREADY_EXISTS_ERROR;

        /**
         * Codes without a case fall through to their decimal text. For example, 404, 403, 197, 600
         * and the 7xx codes all come back as numbers, so 404 gives "404".
         */
        public static String statusToString(int status) {
            switch (status) {
                case STATUS_RUNNING://  192; //0x000000c0;
                    return "RUNNING";
                case STATUS_PENDING://   190; 0x000000be;
                    return "PENDING";
                case STATUS_PAUSED_BY_APP://  193; 0x000000c1;
                    return "PAUSED_BY_APP";
                case STATUS_WAITING_TO_RETRY://   194;
                    return "WAITING_TO_RETRY";
                case STATUS_WAITING_FOR_NETWORK: //0x000000c3
                    return "WAITING_FOR_NETWORK";
                case STATUS_QUEUED_FOR_WIFI://: //0x000000c4
                    return "QUEUED_FOR_WIFI";
                case STATUS_INSUFFICIENT_SPACE_ERROR://: //0x000000c6
                    return "INSUFFICIENT_SPACE_ERROR";
                case STATUS_DEVICE_NOT_FOUND_ERROR://: //0x000000c7
                    return "DEVICE_NOT_FOUND_ERROR";
                case STATUS_SUCCESS://: //:200 0x000000c8
                    return "SUCCESS";
                case STATUS_BAD_REQUEST://: //: 400  0x00000190;
                    return "BAD_REQUEST";
                case STATUS_NOT_ACCEPTABLE://: 406
                    return "NOT_ACCEPTABLE";
                case STATUS_LENGTH_REQUIRED: //=: 411
                    return "LENGTH_REQUIRED";
                case STATUS_PRECONDITION_FAILED: //: 412
                    return "PRECONDITION_FAILED";
                case STATUS_FILE_ALREADY_EXISTS_ERROR://: //0x000001e8
                    return "FILE_ALREADY_EXISTS_ERROR";
                case STATUS_CANNOT_RESUME://: //: 489
                    return "CANNOT_RESUME";
                case STATUS_CANCELED:// 0x000001ea;
                    return "CANCELED";
                case STATUS_UNKNOWN_ERROR:// 491
                    return "UNKNOWN_ERROR";
                case STATUS_FILE_ERROR:// 0x000001ec;
                    return "FILE_ERROR";
                case STATUS_UNHANDLED_REDIRECT:// 0x000001ed;
                    return "UNHANDLED_REDIRECT";
                case STATUS_UNHANDLED_HTTP_CODE:// 0x000001ee;
                    return "UNHANDLED_HTTP_CODE";
                case STATUS_HTTP_DATA_ERROR:// 0x000001ef;
                    return "HTTP_DATA_ERROR";
                case STATUS_HTTP_EXCEPTION:// 0x000001f0;
                    return "HTTP_EXCEPTION";
                case STATUS_TOO_MANY_REDIRECTS:// 0x000001f1;
                    return "TOO_MANY_REDIRECTS";
                default:
                    return Integer.toString(status);
            }
        }

        /**
         * Statics can be declared after the method that precedes them, because declaration order
         * inside the class does not limit their use.
         */
        public static final int STATUS_FILE_DELETED = 498;
        public static final int STATUS_TOO_MANY_RETRIES = 499;
        public static final int STATUS_FIRST_VALIDATE_ERROR = 700;
        public static final int STATUS_SECOND_VALIDATE_ERROR = 701;
        public static final int STATUS_TOO_MANY_DELETES = 702;
        public static final int STATUS_SIGNATURE_ERROR = 703;
        public static final int STATUS_704 = 704;

        public static final int STATUS_INSTALLING = 601;
        public static final int STATUS_INSTALLED = 602;
        public static final int STATUS_UNINSTALLED = 603;

        /**
         * These pairs all use 0 and 1, so any of them fits an integer column; which pair applies
         * depends on the column being read.
         */
        public static final int VALUE_NO = 0;
        public static final int VALUE_YES = 1;
        public static final int STATE_OFF = 0;
        public static final int STATE_ON = 1;
        public static final int DISABLED = 0;
        public static final int ENABLED = 1;

        public static final int SET = 1;
        public static final int UNSET = 0;

        /**
         * Zero means visible and one means hidden, the reverse of the 0 = no / 1 = yes pattern
         * above.
         */
        public static final int VISIBILITY_VISIBLE = 0;
        public static final int VISIBILITY_HIDDEN = 1;

        /**
         * Mobile is 0 and Wi-Fi is 1.
         */
        public static final int NETWORK_MOBILE = 0;
        public static final int NETWORK_WIFI = 1;
    }

}

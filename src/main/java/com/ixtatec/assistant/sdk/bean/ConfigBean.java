/*
 * Holds a game's configuration and backup rules in private fields that have getters but no
 * setters, so they get values only by reflection, such as JsonUtils' Gson parsing.
 */
package com.ixtatec.assistant.sdk.bean;

import java.util.List;

public class ConfigBean {

    /* a game's configuration */
    public static class ConfigData {
    }

    /* what a backup takes from each place: the paths matching include, or all but those matching exclude */
    public static class BackupRule {
        private BackupFiles files;

        public BackupFiles getFiles() {
            return files;
        }

        public static class BackupFiles {
            /**
             * Any of the three places can be missing from parsed data and then reads as null, so
             * callers must check each getter.
             */
            private DataData data;
            private SdcardData sdcardData;
            private SdcardRoot sdcardRoot;

            public DataData getData() {
                return data;
            }

            public SdcardData getSdcardData() {
                return sdcardData;
            }

            public SdcardRoot getSdcardRoot() {
                return sdcardRoot;
            }
        }

        public static class DataData {
            private List<String> include;
            private List<String> exclude;

            public List<String> getInclude() {
                return include;
            }

            public List<String> getExclude() {
                return exclude;
            }
        }

        /**
         * SdcardData and SdcardRoot add nothing to DataData; they only give each place its own
         * type with the same include and exclude lists.
         */
        public static class SdcardData extends DataData {
        }

        public static class SdcardRoot extends DataData {
        }
    }
}

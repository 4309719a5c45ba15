/*
 * Holds the parsed config response: an int code, a message and a data object of per-feature int
 * values plus a last_update string. Gson fills it through the Retrofit converter by matching field
 * names to JSON keys, because no field has a serialized-name annotation. Renaming a field
 * therefore stops that key from being read. The toString methods feed the log lines in both fetch
 * services.
 */
package com.dorvalia.desktopwidgets.service.fetch_ad_service.bo;

public class FetchADBO {

    /**
     * A key missing from the JSON leaves an int field at 0 and a String or object field null,
     * because Gson only sets the keys it finds.
     */
    private int code;
    private String msg;
    /**
     * Null when the response has no data object; FetchADJobService checks this before reading
     * ScreenRecording.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The nested DataBean is printed through its own toString, so a missing data prints as
     * data=null.
     */
    @Override
    public String toString() {
        return "FetchADBO{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Each field is read from the JSON key spelled exactly like it, including the upper-case
     * ScreenRecording and the underscore in last_update. Keys in the JSON with no matching field
     * are ignored.
     */
    public static class DataBean {

        private String last_update;
        private int prompter;
        private int weathercamera;
        private int timer;
        private int moodiary;
        private int dbmeter;
        private int petdiary;
        /**
         * The only DataBean field read elsewhere in this document: FetchADJobService saves it
         * through SPManager.setFetchADTime, which widens it to long.
         */
        private int ScreenRecording;
        private int tongxuetimer;
        private int metronome;
        private int gamehelper;
        private int clock;

        public String getLast_update() {
            return last_update;
        }

        public void setLast_update(String last_update) {
            this.last_update = last_update;
        }

        public int getPrompter() {
            return prompter;
        }

        public void setPrompter(int prompter) {
            this.prompter = prompter;
        }

        public int getWeathercamera() {
            return weathercamera;
        }

        public void setWeathercamera(int weathercamera) {
            this.weathercamera = weathercamera;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getMoodiary() {
            return moodiary;
        }

        public void setMoodiary(int moodiary) {
            this.moodiary = moodiary;
        }

        public int getDbmeter() {
            return dbmeter;
        }

        public void setDbmeter(int dbmeter) {
            this.dbmeter = dbmeter;
        }

        public int getPetdiary() {
            return petdiary;
        }

        public void setPetdiary(int petdiary) {
            this.petdiary = petdiary;
        }

        public int getScreenRecording() {
            return ScreenRecording;
        }

        /**
         * The parameter differs from the field only in its first letter's case, so the plain
         * assignment still targets the field.
         */
        public void setScreenRecording(int screenRecording) {
            ScreenRecording = screenRecording;
        }

        public int getTongxuetimer() {
            return tongxuetimer;
        }

        public void setTongxuetimer(int tongxuetimer) {
            this.tongxuetimer = tongxuetimer;
        }

        public int getMetronome() {
            return metronome;
        }

        public void setMetronome(int metronome) {
            this.metronome = metronome;
        }

        public int getGamehelper() {
            return gamehelper;
        }

        public void setGamehelper(int gamehelper) {
            this.gamehelper = gamehelper;
        }

        public int getClock() {
            return clock;
        }

        public void setClock(int clock) {
            this.clock = clock;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "last_update='" + last_update + '\'' +
                    ", prompter=" + prompter +
                    ", weathercamera=" + weathercamera +
                    ", timer=" + timer +
                    ", moodiary=" + moodiary +
                    ", dbmeter=" + dbmeter +
                    ", petdiary=" + petdiary +
                    ", ScreenRecording=" + ScreenRecording +
                    ", tongxuetimer=" + tongxuetimer +
                    ", metronome=" + metronome +
                    ", gamehelper=" + gamehelper +
                    ", clock=" + clock +
                    '}';
        }
    }
}

package com.dalridex.balajimtk.api.response;

/**
 * Reply of timesNowKg: status "true" or "false", the date code ("1" or "2" running, "0" closed,
 * "3" holiday) and a message when the status is "false".
 */
public class TimesNowKg {
    /**
     * Gson fills these from the same-named JSON keys; an absent key leaves null.
     */
    private String status;
    private String date;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}

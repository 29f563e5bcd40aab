package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A question a tour operator asks when a tour is booked, with the answer given so far; field names
 * as the booking server sends them.
 */
public class ViatorBookingQuestions implements Serializable {
    private int questionId;
    private String title;
    private String subTitle;
    private String message;
    private String answer;

    public int getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /** The hint shown in the empty answer field. */
    public String getMessage() {
        return message;
    }

    /** The answer given so far; null until the user has answered. */
    public String getAnswer() {
        return answer;
    }
}

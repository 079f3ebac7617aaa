/*
 * Supplies the application id that SendFeedback puts into each feedback submission.
 */
package com.galdarix.uhome.uplus.feedback.domain;

public interface AppDataSource {

    String getAppId();

}

package com.synoria.chat.bean;

/**
 * Told by ExperienceLogic about moments: more were loaded, one was sent or changed.
 */
public interface ExperienceListener {
	void sendExperience(SendExperienceSuccessEvent sendExperienceSuccessEvent);
}
